// Plain stand-in for the Flutter engine's transparency mode (io.flutter, not served).
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque, transparent
}
