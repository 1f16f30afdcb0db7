package io.flutter.plugin.platform;

/** Stand-in for Flutter's PlatformViewRegistry (the host program, which no registry serves). */
public interface PlatformViewRegistry {
    /** Returns false when a factory is already registered under viewTypeId. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
