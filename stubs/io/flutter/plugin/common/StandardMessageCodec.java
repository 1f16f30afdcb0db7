package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's StandardMessageCodec (the host program, which no registry serves). The
 * stand-in messenger passes objects as they are, so there is nothing to encode.
 */
public final class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
