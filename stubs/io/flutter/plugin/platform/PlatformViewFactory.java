package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Stand-in for Flutter's PlatformViewFactory (the host program, which no registry serves). The
 * creation args reach create as the caller gave them, so the codec is not used.
 */
public abstract class PlatformViewFactory {
    protected PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
