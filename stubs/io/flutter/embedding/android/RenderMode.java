// Plain stand-in for the Flutter engine's render mode (io.flutter, not served).
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
