/*
 * Checks the file tab against two stored recordings: older.mp3 of 2048 bytes with create time
 * 1000, and newer.mp3 of 4096 bytes with create time 2000. Both are written as real files and
 * saved as rows before the app starts. populateItems makes the ListView create its row views, so
 * tests can read and click rows by position. The tests cover ordering and row text, renaming,
 * deleting with its confirmation, sharing through FileProvider, playback taps, and keeping long
 * press apart from click.
 */
package com.tortelix.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.recorder.activity.RecorderFileActivity;
import com.tortelix.recorder.adapter.base.BaseListAdapter;
import com.tortelix.recorder.application.AppConfig;
import com.tortelix.recorder.data.RecorderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

public class RecorderFileActivityTest extends AppTestBase {

    private RecorderFileActivity files;
    private ListView list;
    private File older;

    @Before
    public void twoRecordingsOnTheFilesTab() throws Exception {
        new File(AppConfig.recordDir).mkdirs();
        older = save("older.mp3", 2048, 1000L);
        save("newer.mp3", 4096, 2000L);
        startMain(true).findViewById(R.id.rl_tab_two).performClick();
        files = tab("file");
        list = files.findViewById(R.id.lv_files);
        shadowOf(list).populateItems();
    }

    private File save(String name, int size, long time) throws Exception {
        File file = new File(AppConfig.recordDir, name);
        Files.write(file.toPath(), new byte[size]);
        // The given time is used as create_time instead of the clock, which fixes the order: 2000
        // sorts above 1000.
        new RecorderInfo(name, file.getPath(), size, time).save();
        return file;
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheRecordingsNewestFirst() {
        assertEquals(2, list.getChildCount());
        assertEquals("newer.mp3", text(0, R.id.tv_name));
        assertEquals("4KB", text(0, R.id.tv_size));
        // Create times of 1000 and 2000 ms fall on the first day of the epoch; the hour varies
        // with the time zone, so only the shape is checked.
        assertTrue(text(0, R.id.tv_time).matches("1970-01-01 \\d\\d:\\d\\d"));
        assertEquals("older.mp3", text(1, R.id.tv_name));
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_show_while).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_show_while).getVisibility());
    }

    @Test
    public void renameNeedsANameAndIsStored() {
        row(1).findViewById(R.id.iv_rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.et_name);
        View confirm = dialog.findViewById(R.id.tv_confirm);
        // The confirm button follows the text: it starts enabled, and a blank or whitespace-only
        // name disables it.
        assertTrue(confirm.isEnabled());
        name.setText("  ");
        assertFalse(confirm.isEnabled());
        name.setText("");
        assertFalse(confirm.isEnabled());
        name.setText("interview");
        confirm.performClick();
        shadowOf(list).populateItems();
        assertEquals("interview", text(1, R.id.tv_name));
        // refresh rereads the database, so the new name surviving it shows the rename was stored
        // and not only displayed.
        files.refresh();
        shadowOf(list).populateItems();
        assertEquals("interview", text(1, R.id.tv_name));
    }

    @Test
    public void deleteRemovesOnlyWhenConfirmed() {
        row(1).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        row(1).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's posted click handling run before the counts are checked; the
        // earlier negative press left both rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, RecorderInfo.findAll().size());
        assertEquals("newer.mp3", RecorderInfo.findAll().get(0).getFileName());
        // Deleting removes both the database row and the file on disk.
        assertFalse(older.exists());
    }

    @Test
    public void shareSendsAFileProviderUri() {
        row(1).findViewById(R.id.iv_share).performClick();
        // Share goes out as a chooser wrapping an ACTION_SEND whose stream is a content uri from
        // the app's FileProvider authority, not a file path.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.tortelix.recorder.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/older.mp3"));
    }

    @Test
    public void tapPlaysPausesAndCompletes() {
        // Every media source reports a 3000 ms length, so playback completes after three seconds
        // of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        TextView playing = files.findViewById(R.id.tv_play);
        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second in, the label shows the file name and one played second.
        assertEquals("newer.mp3  00:01", playing.getText().toString());

        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The second tap pauses, so five more seconds leave the label unchanged.
        assertEquals("newer.mp3  00:01", playing.getText().toString());

        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The third tap resumes, three more seconds run past the 3000 ms end, and completion
        // blanks the label.
        assertEquals("", playing.getText().toString());
    }

    @Test
    public void longPressDoesNotAlsoClick() {
        BaseListAdapter<?> adapter = (BaseListAdapter<?>) list.getAdapter();
        final String[] fired = {""};
        // Both listeners are swapped for ones that record what fired, and the rows are rebound so
        // the new listeners take effect.
        adapter.clickListeners.put(R.id.ll_item, (parent, view, position, object) -> fired[0] += "click");
        adapter.longClickListeners = new HashMap<>();
        adapter.longClickListeners.put(R.id.ll_item, (parent, view, position, object) -> fired[0] += "long");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long down = SystemClock.uptimeMillis();
        row(0).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for twice the long-press timeout fires the long press before the up event
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        row(0).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Only long fires: once a long press has run, releasing the finger must not also count as
        // a click.
        assertEquals("long", fired[0]);
    }
}
