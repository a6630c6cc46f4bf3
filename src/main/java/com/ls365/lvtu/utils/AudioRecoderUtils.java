/*
 * Runs one MediaRecorder per recording. startRecord configures and starts it, then begins a poll
 * on a main-thread handler that reposts updateMicStatus every SPACE milliseconds. stopRecord and
 * cancelRecord end the recording. release removes any pending poll and drops the recorder, and the
 * poll also stops by itself once the recorder is null. A failed start or stop releases the
 * recorder, so the next startRecord builds a fresh one.
 */
package com.ls365.lvtu.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records voice messages as AMR files into a folder, reporting the level and elapsed time every
 * 100 ms while recording.
 */
public class AudioRecoderUtils {
    private static final int SPACE = 100;
    private final String folderPath;
    private String filePath;
    private MediaRecorder mediaRecorder;
    private long startTime;
    private OnAudioStatusUpdateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that release can remove exactly the callback that was posted.
     */
    private final Runnable updateStatus = this::updateMicStatus;

    public interface OnAudioStatusUpdateListener {
        /**
         * @param db   current level in decibels
         * @param time milliseconds recorded so far
         */
        void onUpdate(double db, long time);

        void onStop(String filePath, long time);
    }

    public AudioRecoderUtils(String folderPath) {
        this.folderPath = folderPath;
        new File(folderPath).mkdirs();
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The folder path is joined with no separator, so it needs a trailing slash to put the
            // file inside the folder; for example "/a/" gives "/a/" followed by the current
            // milliseconds and ".amr".
            filePath = folderPath + System.currentTimeMillis() + ".amr";
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTime = System.currentTimeMillis();
            updateMicStatus();
        } catch (IllegalStateException | IOException e) {
            release();
        }
    }

    /**
     * Ends the recording and hands the file to onStop.
     */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        long time = System.currentTimeMillis() - startTime;
        try {
            mediaRecorder.stop();
            release();
            if (listener != null) {
                listener.onStop(filePath, time);
            }
        } catch (RuntimeException e) {
            release();
            new File(filePath).delete();
        }
    }

    /**
     * Ends the recording and deletes its file.
     */
    public void cancelRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException ignored) {
        }
        release();
        new File(filePath).delete();
    }

    private void release() {
        handler.removeCallbacks(updateStatus);
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void updateMicStatus() {
        if (mediaRecorder == null) {
            return;
        }
        double ratio = mediaRecorder.getMaxAmplitude();
        // getMaxAmplitude returns the peak since its last call, scaled here as 20·log10. For
        // example, 1000 gives 60 dB, and 0 or 1 give 0 rather than a negative or infinite level.
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (listener != null) {
            listener.onUpdate(db, System.currentTimeMillis() - startTime);
        }
        handler.postDelayed(updateStatus, SPACE);
    }
}
