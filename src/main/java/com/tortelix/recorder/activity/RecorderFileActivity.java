/*
 * Lists the stored recordings from RecorderInfo.findAll and plays the tapped one through a single
 * AudioPlayer. The static instance lets other screens reach the live tab, for example to call
 * refresh. It is set in onCreate and cleared in onDestroy, so getInstance returns null before and
 * after. The playing field names the row being played and is cleared by the player's stop or
 * completion callback. The paused field tracks the toggle for repeated taps on that same row.
 */
package com.tortelix.recorder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.recorder.R;
import com.tortelix.recorder.adapter.RecorderFileAdapter;
import com.tortelix.recorder.adapter.base.BaseListAdapter;
import com.tortelix.recorder.data.RecorderInfo;
import com.tortelix.recorder.util.AppUtils;
import com.tortelix.recorder.util.AudioPlayer;

import java.util.HashMap;

/**
 * The file tab: lists the recordings and plays one when its row is tapped.
 */
public class RecorderFileActivity extends Activity implements BaseListAdapter.OnItemClickListener {

    private static RecorderFileActivity instance;

    public static RecorderFileActivity getInstance() {
        return instance;
    }

    private RecorderFileAdapter adapter;
    private final AudioPlayer player = new AudioPlayer();
    private RecorderInfo playing;
    private boolean paused;
    private TextView tvPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_file);
        instance = this;
        tvPlay = findViewById(R.id.tv_play);
        ListView listView = findViewById(R.id.lv_files);
        listView.setEmptyView(findViewById(R.id.tv_empty));

        adapter = new RecorderFileAdapter(this, RecorderInfo.findAll());
        // Taps are routed by view id, so only taps on a row's ll_item view reach onItemClick.
        adapter.clickListeners = new HashMap<Integer, BaseListAdapter.OnItemClickListener>();
        adapter.clickListeners.put(R.id.ll_item, this);
        listView.setAdapter(adapter);
        player.setOnAudioPlayListener(new AudioPlayer.PlayListener() {
            @Override
            public void onProgress(int progress) {
                // progress arrives in milliseconds and is shown in whole seconds after the file
                // name, for example 1000 ms as 00:01; this reads playing, which onStop clears.
                tvPlay.setText(playing.getFileName() + "  " + AppUtils.formatDuration(progress / 1000));
            }

            @Override
            public void onComplete() {
                // Completion reuses onStop, so the row is forgotten and the label blanked the same
                // way in both cases.
                onStop();
            }

            @Override
            public void onStop() {
                playing = null;
                tvPlay.setText("");
            }

            @Override
            public void onPause() {
            }
        });
    }

    public void refresh() {
        adapter.setItems(RecorderInfo.findAll());
    }

    @Override
    public void onItemClick(View parent, View view, Integer position, Object object) {
        RecorderInfo info = (RecorderInfo) object;
        if (playing != null && playing.getFilePath().equals(info.getFilePath())) {
            // A tap on the playing row pauses it, the next one resumes it.
            if (paused) {
                player.start();
            } else {
                player.pause();
            }
            paused = !paused;
            return;
        }
        // Any other row first stops the current playback, then loads and starts the new file with
        // the pause toggle reset.
        player.stop();
        playing = info;
        paused = false;
        player.load(info.getFilePath());
        player.start();
    }

    @Override
    protected void onDestroy() {
        player.stop();
        instance = null;
        super.onDestroy();
    }
}
