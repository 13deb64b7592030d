/*
 * Drives one recording from a single button: a tap while idle checks the RECORD_AUDIO permission
 * and starts the AudioRecorder, and a tap while recording stops it. The recorder reports back
 * through StatusListener, with the level and elapsed time while recording, and the file path once
 * stopped. At that point the file is stored as a RecorderInfo row and the main screen switches to
 * the file tab. Only the recording flag decides what a tap does, so it is set before start and
 * cleared before stop.
 */
package com.tortelix.recorder.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortelix.recorder.R;
import com.tortelix.recorder.data.RecorderInfo;
import com.tortelix.recorder.util.AppUtils;
import com.tortelix.recorder.util.AudioRecorder;

import java.io.File;

/**
 * The record tab: Record starts the recorder, Stop saves the recording and shows the file tab.
 */
public class RecordSoundActivity extends Activity implements View.OnClickListener, AudioRecorder.StatusListener {

    private AudioRecorder recorder;
    private boolean recording;

    private Button btnRecord;
    private TextView tvTime;
    private ProgressBar pbLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sound);
        btnRecord = findViewById(R.id.btn_record);
        tvTime = findViewById(R.id.tv_time);
        pbLevel = findViewById(R.id.pb_level);
        btnRecord.setOnClickListener(this);

        recorder = new AudioRecorder();
        recorder.setOnAudioStatusUpdateListener(this);
    }

    @Override
    public void onClick(View view) {
        if (recording) {
            recording = false;
            btnRecord.setText(R.string.record);
            recorder.stop();
        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            recording = true;
            btnRecord.setText(R.string.stop);
            recorder.start();
        }
    }

    @Override
    public void onAmplitude(double db, int time) {
        // time arrives in milliseconds and is cut to whole seconds, so 65400 ms shows as 01:05;
        // the cast of db truncates the level to the progress value.
        tvTime.setText(AppUtils.formatTime(time / 1000, false));
        pbLevel.setProgress((int) db);
    }

    @Override
    public void onRecordFinished(String file, int time) {
        File recording = new File(file);
        // The size is read from the file on disk after the recorder has finished, and the create
        // time is when this callback runs, not when recording began.
        new RecorderInfo(recording.getName(), file, recording.length(), System.currentTimeMillis()).save();
        MainTabActivity.getInstance().switchToFileTab();
    }

    @Override
    protected void onDestroy() {
        // Leaving mid-way drops the unfinished recording.
        recorder.cancel();
        super.onDestroy();
    }
}
