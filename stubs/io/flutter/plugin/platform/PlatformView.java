package io.flutter.plugin.platform;

import android.view.View;

/** Stand-in for Flutter's PlatformView (the host program, which no registry serves). */
public interface PlatformView {
    View getView();

    void dispose();
}
