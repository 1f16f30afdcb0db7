/*
 * Lets Flutter build a native player for each player platform view: the factory keeps the engine's
 * messenger and hands it, with the view id and the creation arguments that the standard codec
 * decoded, to a new FlutterPlayerView.
 */
package com.miralix.augo.live.player;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** Makes a FlutterPlayerView for each player view that Dart shows. */
public class FlutterPlayerViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public FlutterPlayerViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Casting null gives null, so a view created without arguments receives a null map.
        return new FlutterPlayerView(context, messenger, viewId, (Map<String, Object>) args);
    }
}
