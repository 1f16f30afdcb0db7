package com.tencent.rtmp;

import android.util.Log;

/**
 * Stand-in for Tencent's live video SDK (needs native Android libraries): the player's config. Each
 * call logs what it was asked.
 */
public class TXLivePlayConfig {
    private static final String TAG = "TXLivePlayConfig";

    public void setAutoAdjustCacheTime(boolean enable) {
        Log.i(TAG, "setAutoAdjustCacheTime(" + enable + ")");
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        Log.i(TAG, "setMaxAutoAdjustCacheTime(" + seconds + ")");
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        Log.i(TAG, "setMinAutoAdjustCacheTime(" + seconds + ")");
    }
}
