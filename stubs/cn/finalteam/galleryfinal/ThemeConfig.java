/* Stand-in for the GalleryFinal photo-picker library: the picker's theme. */
package cn.finalteam.galleryfinal;

import android.graphics.drawable.Drawable;

/** Two drawables and the colours a(int) to g(int), held as given; the stand-in picker is plain. */
public class ThemeConfig {
    /** The drawables given to the Builder's a(Drawable) and b(Drawable). */
    final Drawable[] drawables = new Drawable[2];
    /** The values given to a(int) to g(int), by letter (e and f are never set). */
    final int[] colors = new int[7];

    public static class Builder {
        private final ThemeConfig config = new ThemeConfig();

        public Builder a(Drawable drawable) { return drawable(0, drawable); }
        public Builder b(Drawable drawable) { return drawable(1, drawable); }
        public Builder a(int color) { return color(0, color); }
        public Builder b(int color) { return color(1, color); }
        public Builder c(int color) { return color(2, color); }
        public Builder d(int color) { return color(3, color); }
        public Builder g(int color) { return color(6, color); }

        private Builder drawable(int index, Drawable drawable) {
            config.drawables[index] = drawable;
            return this;
        }

        private Builder color(int index, int color) {
            config.colors[index] = color;
            return this;
        }

        public ThemeConfig build() {
            return config;
        }
    }
}
