/*
 * Records audio to a new MP3 file through MP3Recorder and reports loudness while recording. start
 * creates the recorder and file name when none exists, records the start time and begins a polling
 * loop that reposts itself every 100 ms. stop and cancel end the recording and remove the loop.
 * stop passes the file path and duration to the StatusListener, while cancel deletes the file.
 */
package com.tortelix.recorder.util;

import android.os.Handler;

import com.czt.mp3recorder.MP3Recorder;
import com.tortelix.recorder.application.AppConfig;

import java.io.File;
import java.io.IOException;

public class AudioRecorder{
	private long endTime;
	private long startTime;
	private StatusListener statusListener;
	private final Handler handler = new Handler();
	private Runnable pollTask = new Runnable() {  
        @Override
        public void run() {  
            pollAmplitude();  
        }  
    };
	private int amplitudeDivisor = 1; // 音量除数
	private int pollInterval = 100; // 更新间隔

	private String filePath,dir; //保存路径
	private MP3Recorder recorder;  //录制器


	public AudioRecorder(){
		// start joins AppConfig.recordDir directly to the file name, so it needs a trailing
		// separator.
		this(AppConfig.recordDir);
	}
	private AudioRecorder(String dir){
		File file=new File(dir);
		if(!file.exists()){
			file.mkdirs();
		}
		this.dir=dir;

	}
	/**
	 * Does nothing when not recording; otherwise the partial file is deleted and the path cleared.
	 */
	public void cancel() {
		if (null == recorder) return;
		try {
			recorder.stop();
			recorder = null;
			handler.removeCallbacks(pollTask);
		}catch (RuntimeException e) {
			recorder = null;
		}

		File  file=new File(filePath);
		if(file.exists()){
			file.delete();
		}

		filePath = "";
	}

	public void start(){
		if(null == recorder) {
			// A millisecond timestamp names each file.
			filePath = dir + "record_" + System.currentTimeMillis() + ".mp3";
			recorder = new MP3Recorder(new File(filePath));
		}
		try {
			recorder.start();
			startTime = System.currentTimeMillis();
			pollAmplitude();
		} catch (IllegalStateException e)  {
			// On failure the recorder is dropped, so the next start builds a fresh one.
			recorder = null;
			Logger.info("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
		} catch (IOException e) {
			recorder = null;
			Logger.info("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
		}
	}
	/**
	 * 停止
	 */
	public long stop() {
		// Returns 0 without notifying when nothing is recording; otherwise returns the
		// milliseconds since start.
		if (null == recorder) { return 0;}
		endTime = System.currentTimeMillis();
		try {
			recorder.stop();
			recorder = null;
			handler.removeCallbacks(pollTask);
		} catch (RuntimeException e) {
			recorder = null;
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			// Clearing the path here keeps the listener from being told about a deleted file.
			filePath = "";
		}
		if (null != statusListener && !filePath.isEmpty()) {
			statusListener.onRecordFinished(filePath, (int) (endTime - startTime));
		}
		filePath = "";
		return endTime - startTime;
	}

	/**
	 * 轮询
	 */  
    private void pollAmplitude() {
        if(null != recorder){
            // With a divisor of 1 the ratio is the raw value from getRealVolume. Example: 1000
            // gives 20 × log10(1000) = 60 dB. Values of 1 or less are skipped, since they would
            // give 0 dB or less.
            double ratio = (double) recorder.getRealVolume() / amplitudeDivisor;
            if (ratio > 1){
                double db = 20 * Math.log10(ratio);//分贝计算
				if(null != statusListener){
                    statusListener.onAmplitude(db, (int) (System.currentTimeMillis()-startTime));  
                }   
            }
            // Reposting stops once recorder is null, so a poll still queued after stop or cancel
            // ends the loop.
            handler.postDelayed(pollTask, pollInterval);
        }

    }

	/**
	 * 设置状态监听器
	 */
	public void setOnAudioStatusUpdateListener(StatusListener listener) {
		statusListener = listener;
	}
	public interface StatusListener {
		void onAmplitude(double db, int time);
		void onRecordFinished(String file,int time);
	}
}
