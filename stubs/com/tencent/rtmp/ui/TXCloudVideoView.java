package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for Tencent's live video SDK (needs native Android libraries): the video view, an empty
 * FrameLayout. Each call logs what it was asked.
 */
public class TXCloudVideoView extends FrameLayout {
    private static final String TAG = "TXCloudVideoView";

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void showLog(boolean enable) {
        Log.i(TAG, "showLog(" + enable + ")");
    }

    public void onResume() {
        Log.i(TAG, "onResume()");
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
    }
}
