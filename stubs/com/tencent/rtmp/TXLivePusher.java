/*
 * Keeps the config, the listener and a pushing flag but never calls the listener. startPusher sets
 * pushing and returns 0 for any URL, where the SDK's pusher returns a negative code for an
 * unusable one.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent's live video SDK (needs native Android libraries): a pusher that captures and
 * sends nothing and fires no events. It is pushing from startPusher until stopPusher and gives back
 * the config last set; each call logs what it was asked.
 */
public class TXLivePusher {
    private static final String TAG = "TXLivePusher";

    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private ITXLivePushListener pushListener;
    private TXLivePushConfig config;
    private boolean pushing;

    public TXLivePusher(Context context) {
        Log.i(TAG, "TXLivePusher(" + context + ")");
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
        Log.i(TAG, "setConfig(" + config + ")");
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
        Log.i(TAG, "setPushListener(" + listener + ")");
    }

    public void startCameraPreview(TXCloudVideoView view) {
        Log.i(TAG, "startCameraPreview(" + view + ")");
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        Log.i(TAG, "stopCameraPreview(" + isNeedClearLastImg + ")");
    }

    public int startPusher(String rtmpURL) {
        pushing = true;
        Log.i(TAG, "startPusher(" + rtmpURL + ")");
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        Log.i(TAG, "stopPusher()");
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
        Log.i(TAG, "pausePusher()");
    }

    public void resumePusher() {
        Log.i(TAG, "resumePusher()");
    }

    public void setMute(boolean mute) {
        Log.i(TAG, "setMute(" + mute + ")");
    }

    public void setMirror(boolean enable) {
        Log.i(TAG, "setMirror(" + enable + ")");
    }

    public void setRenderRotation(int rotation) {
        Log.i(TAG, "setRenderRotation(" + rotation + ")");
    }

    public void switchCamera() {
        Log.i(TAG, "switchCamera()");
    }

    public void turnOnFlashLight(boolean enable) {
        Log.i(TAG, "turnOnFlashLight(" + enable + ")");
    }

    public void setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddinessLevel) {
        Log.i(TAG, "setBeautyFilter(" + style + ", " + beautyLevel + ", " + whiteningLevel + ", " + ruddinessLevel + ")");
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        Log.i(TAG, "setVideoQuality(" + quality + ", " + adjustBitrate + ", " + adjustResolution + ")");
    }

    /**
     * Never calls listener, unlike the SDK's pusher, which hands it the captured frame as a
     * Bitmap.
     */
    public void snapshot(ITXSnapshotListener listener) {
        Log.i(TAG, "snapshot(" + listener + ")");
    }

    public void sendMessage(byte[] message) {
        Log.i(TAG, "sendMessage(" + new String(message) + ")");
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
}
