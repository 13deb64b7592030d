package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the MP3Recorder that AudioRecorder calls (not served here).
 * Records 16-bit mono PCM from the microphone into the file on its own thread; MP3 encoding is not
 * rebuilt. start() starts, stop() stops and closes the file, getRealVolume() is the amplitude of the
 * latest samples.
 */
public class MP3Recorder {

    private static final int RATE = 44100;

    private final File file;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean running;
    private volatile int volume;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        final int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final OutputStream out = new FileOutputStream(file);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        audioRecord.startRecording();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[size / 2];
                byte[] bytes = new byte[size];
                try (OutputStream stream = out) {
                    while (running) {
                        int n = audioRecord.read(samples, 0, samples.length);
                        int max = 0;
                        for (int i = 0; i < n; i++) {
                            max = Math.max(max, Math.min(32767, Math.abs(samples[i])));
                            // Stores each sample as raw 16-bit little-endian PCM (low byte, then
                            // high byte), so the file holds no MP3 at all, unlike the public
                            // MP3Recorder, which encodes the samples to MP3 with LAME before
                            // writing them.
                            bytes[2 * i] = (byte) samples[i];
                            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                        }
                        if (n > 0) {
                            stream.write(bytes, 0, 2 * n);
                            volume = max;
                        }
                    }
                } catch (IOException e) {
                    running = false;
                }
            }
        });
        thread.start();
    }

    public void stop() {
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
    }

    public int getRealVolume() {
        return volume;
    }
}
