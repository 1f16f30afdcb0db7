package com.tencent.liteav.beauty;

import android.util.Log;

/**
 * Stand-in for Tencent's live video SDK (needs native Android libraries): the beauty filter. Each
 * call logs what it was asked.
 */
public class TXBeautyManager {
    private static final String TAG = "TXBeautyManager";

    public void setBeautyStyle(int beautyStyle) {
        Log.i(TAG, "setBeautyStyle(" + beautyStyle + ")");
    }

    public void setBeautyLevel(int beautyLevel) {
        Log.i(TAG, "setBeautyLevel(" + beautyLevel + ")");
    }
}
