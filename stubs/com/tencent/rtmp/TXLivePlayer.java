package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent's live video SDK (needs native Android libraries): a player that plays
 * nothing and fires no events. startPlay accepts any non-empty URL; each call logs what it was
 * asked.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    private static final String TAG = "TXLivePlayer";

    public TXLivePlayer(Context context) {
        Log.i(TAG, "TXLivePlayer(" + context + ")");
    }

    public void setPlayerView(TXCloudVideoView view) {
        Log.i(TAG, "setPlayerView(" + view + ")");
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        Log.i(TAG, "setPlayListener(" + listener + ")");
    }

    public void setConfig(TXLivePlayConfig config) {
        Log.i(TAG, "setConfig(" + config + ")");
    }

    public void setRenderMode(int mode) {
        Log.i(TAG, "setRenderMode(" + mode + ")");
    }

    public void setRenderRotation(int rotation) {
        Log.i(TAG, "setRenderRotation(" + rotation + ")");
    }

    public int startPlay(String playUrl, int playType) {
        Log.i(TAG, "startPlay(" + playUrl + ", " + playType + ")");
        return playUrl == null || playUrl.isEmpty() ? -1 : 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        Log.i(TAG, "stopPlay(" + clearLastFrame + ")");
        return 0;
    }

    public void pause() {
        Log.i(TAG, "pause()");
    }

    public void resume() {
        Log.i(TAG, "resume()");
    }
}
