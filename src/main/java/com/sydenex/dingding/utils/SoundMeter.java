package com.sydenex.dingding.utils;

import android.media.MediaRecorder;

/**
 * 录音工具: records the microphone to an AMR file and reports the loudness.
 */
public class SoundMeter {

    private static final String TAG = "SoundMeter";

    private MediaRecorder mRecorder = null;

    /**
     * Starts recording into filePath. A failure is logged; the file is then missing, which the
     * caller reports when it sends.
     */
    public void start(String filePath) {
        if (mRecorder != null) {
            return;
        }
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(filePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "start failed: " + e);
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop right after start records nothing and throws
                LogUtil.e(TAG, "stop failed: " + e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * The peak since the last call on a 0 to about 12 scale (the recorder's 0..32767 / 2700).
     */
    public double getAmplitude() {
        if (mRecorder != null) {
            return mRecorder.getMaxAmplitude() / 2700.0;
        }
        return 0;
    }
}
