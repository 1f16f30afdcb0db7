/*
 * Each setter only logs and keeps nothing, so a config read back through the pusher's getConfig
 * holds none of the values that the SDK's config would keep.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for Tencent's live video SDK (needs native Android libraries): the pusher's config. Each
 * call logs what it was asked.
 */
public class TXLivePushConfig {
    private static final String TAG = "TXLivePushConfig";

    public void setVideoEncodeGop(int seconds) {
        Log.i(TAG, "setVideoEncodeGop(" + seconds + ")");
    }

    public void setVideoResolution(int resolution) {
        Log.i(TAG, "setVideoResolution(" + resolution + ")");
    }

    public void setHomeOrientation(int orientation) {
        Log.i(TAG, "setHomeOrientation(" + orientation + ")");
    }

    public void setPauseFlag(int flag) {
        Log.i(TAG, "setPauseFlag(" + flag + ")");
    }

    public void setPauseImg(Bitmap bitmap) {
        Log.i(TAG, "setPauseImg(" + bitmap + ")");
    }

    public void setTouchFocus(boolean enable) {
        Log.i(TAG, "setTouchFocus(" + enable + ")");
    }

    public void setEnableZoom(boolean enable) {
        Log.i(TAG, "setEnableZoom(" + enable + ")");
    }

    public void enablePureAudioPush(boolean enable) {
        Log.i(TAG, "enablePureAudioPush(" + enable + ")");
    }

    public void enableAudioEarMonitoring(boolean enable) {
        Log.i(TAG, "enableAudioEarMonitoring(" + enable + ")");
    }

    public void setWatermark(Bitmap bitmap, float x, float y, float width) {
        Log.i(TAG, "setWatermark(" + bitmap + ", " + x + ", " + y + ", " + width + ")");
    }

    public void setHardwareAcceleration(int mode) {
        Log.i(TAG, "setHardwareAcceleration(" + mode + ")");
    }

    public void setAudioChannels(int channels) {
        Log.i(TAG, "setAudioChannels(" + channels + ")");
    }

    public void setAudioSampleRate(int sampleRate) {
        Log.i(TAG, "setAudioSampleRate(" + sampleRate + ")");
    }
}
