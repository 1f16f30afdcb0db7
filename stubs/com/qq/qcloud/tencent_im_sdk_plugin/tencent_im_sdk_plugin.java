package com.qq.qcloud.tencent_im_sdk_plugin;

import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Stand-in for the Tencent IM Flutter plug-in (a chat service that no registry serves): a plain
 * plug-in that logs when the engine adds it.
 */
public class tencent_im_sdk_plugin implements FlutterPlugin {
    private static final String TAG = "tencent_im_sdk_plugin";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Log.i(TAG, "onAttachedToEngine");
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.i(TAG, "onDetachedFromEngine");
    }
}
