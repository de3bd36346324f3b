/*
 * An empty final class in the platform's wallpaper package, kept among the test sources.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
