/*
 * Drives the record tab with a fake microphone. Before each test, ShadowAudioRecord gets a source
 * that returns one 200-sample sine tone on the first read and nothing after, and the app is
 * started with the agreement accepted. The tests follow the raw 16-bit samples written to a file
 * under AppConfig.recordDir and the row stored on stop. They also cover the permission request and
 * the cleanup when the tab is destroyed mid-recording.
 */
package com.tortelix.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortelix.recorder.activity.RecordSoundActivity;
import com.tortelix.recorder.activity.RecorderFileActivity;
import com.tortelix.recorder.application.AppConfig;
import com.tortelix.recorder.data.RecorderInfo;
import com.tortelix.recorder.util.AudioRecorder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class RecordSoundActivityTest extends AppTestBase {

    private static final short[] TONE = new short[200];
    private RecordSoundActivity record;
    private Button button;

    @Before
    public void feedATone() throws Exception {
        for (int i = 0; i < TONE.length; i++) {
            // An amplitude of 10000 out of 32767 gives a loud steady level, and a period of about
            // 31 samples fits several full waves into the 200 samples.
            TONE[i] = (short) (10000 * Math.sin(i / 5.0));
        }
        final boolean[] fed = {false};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
                // fed is a one-element array so the anonymous class can change it; only the first
                // read returns data.
                if (fed[0]) {
                    return 0;
                }
                fed[0] = true;
                System.arraycopy(TONE, 0, audioData, offset, TONE.length);
                return TONE.length;
            }
        });
        startMain(true);
        record = tab("recorder");
        button = record.findViewById(R.id.btn_record);
    }

    @Test
    public void recordThenStopSavesTheFileAndShowsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        File file = new File(AppConfig.recordDir).listFiles()[0];
        // Each short takes two bytes, so the file holds 400 bytes once the whole tone has been
        // written.
        idleUntil(() -> file.length() == 2 * TONE.length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((TextView) record.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The reported level for this tone must put the progress bar above 70.
        assertTrue(((ProgressBar) record.findViewById(R.id.pb_level)).getProgress() > 70);

        button.performClick();
        byte[] bytes = Files.readAllBytes(file.toPath());
        // With no header before the data, samples are stored little-endian: sample 1 fills bytes 2
        // and 3, low byte first.
        assertEquals(TONE[1] & 0xff, bytes[2] & 0xff);
        assertEquals(TONE[1] >> 8, bytes[3]);
        List<RecorderInfo> rows = RecorderInfo.findAll();
        assertEquals(1, rows.size());
        assertEquals(file.getName(), rows.get(0).getFileName());
        assertEquals(file.getPath(), new File(rows.get(0).getFilePath()).getPath());
        assertEquals(400, rows.get(0).getSize());
        // Stopping switches to the file tab at index 1, whose list now shows the new row.
        assertEquals(1, controller.get().getTabHost().getCurrentTab());
        RecorderFileActivity files = tab("file");
        assertEquals(1, ((ListView) files.findViewById(R.id.lv_files)).getAdapter().getCount());
    }

    @Test
    public void recordWithoutPermissionAsksForIt() {
        button.performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(record).getLastRequestedPermission().requestedPermissions);
        assertEquals("Record", button.getText().toString());
        // No file is created until recording actually starts.
        assertEquals(0, new File(AppConfig.recordDir).listFiles().length);
    }

    @Test
    public void leavingWhileRecordingDropsTheFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        button.performClick();
        File file = new File(AppConfig.recordDir).listFiles()[0];
        idleUntil(() -> file.length() > 0);
        // Destroying the tab cancels the recorder, which removes the partial file and stores no
        // row.
        controller.pause().stop().destroy();
        assertEquals(0, new File(AppConfig.recordDir).listFiles().length);
        assertEquals(0, RecorderInfo.findAll().size());
    }

    @Test
    public void stopWithoutAListenerKeepsTheFile() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecorder recorder = new AudioRecorder();
        recorder.start();
        recorder.stop();
        assertEquals(1, new File(AppConfig.recordDir).listFiles().length);
    }
}
