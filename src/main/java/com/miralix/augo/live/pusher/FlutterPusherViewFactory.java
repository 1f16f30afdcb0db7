/*
 * Lets Flutter build a native camera pusher for each pusher platform view: the factory keeps the
 * engine's messenger and hands it, with the view id and the creation arguments that the standard
 * codec decoded, to a new FlutterPusherView.
 */
package com.miralix.augo.live.pusher;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** Makes a FlutterPusherView for each pusher view that Dart shows. */
public class FlutterPusherViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public FlutterPusherViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Casting null gives null, so a view created without arguments receives a null map.
        return new FlutterPusherView(context, messenger, viewId, (Map<String, Object>) args);
    }
}
