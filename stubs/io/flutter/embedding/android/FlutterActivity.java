package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter engine's FlutterActivity (the host program, which no registry serves).
 * Like the real one it makes its engine in onCreate and hands it to configureFlutterEngine; no Dart
 * code runs.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The real one adds the generated plug-in registrant's plug-ins here; there are none. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
