package com.miralix.augo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Starts the app as a user would, with MainActivity created and resumed, and plays the Dart side's
 * part: a few calls, the native page, a player and a pusher. Run it with
 * mvn -q test -Dtest=MainActivityExample (the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {
    private MainActivity activity;
    private DartExecutor dart;

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        dart = engine.getDartExecutor();

        send("com.miralix.flutter/flutter", "getApkDownloadPath", null);
        send("com.miralix.flutter/flutter", "getAbsolutePath", "file:///sdcard/Download/photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        send("com.miralix.flutter/flutter", "shareSingleImage", png.toByteArray());
        send("com.miralix.flutter/flutter", "getBatteryLevel", null);

        Intent page = send("com.miralix.flutter/native", "openNativePage", Map.of("name", "example"));
        TextView text = Robolectric.buildActivity(NativePageActivity.class, page).setup().get().findViewById(R.id.tv_text);
        System.out.println("native page shows: " + text.getText());

        engine.createPlatformView("azgo.live.player", 1, Map.of("playUrl", "rtmp://localhost/live/demo", "renderMode", 0));
        send("azgo.live.player_1", "Play", Map.of("type", 0));
        send("azgo.live.player_1", "Stop", null);
        engine.createPlatformView("azgo.live.camera_push", 2, Map.of("pushUrl", "rtmp://localhost/push/demo"));
        send("azgo.live.camera_push_2", "Play", null);
        send("azgo.live.camera_push_2", "Stop", null);
    }

    /** Sends a call as Dart does, prints its reply and the activity that it started, if any. */
    private Intent send(String channel, String method, Object arguments) {
        System.out.println(channel + " " + method + " -> " + DartRecorder.call(dart, channel, method, arguments).received);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("  started " + started);
        }
        return started;
    }
}
