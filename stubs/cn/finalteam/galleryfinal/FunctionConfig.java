/* Stand-in for the GalleryFinal photo-picker library: the picker's function flags. */
package cn.finalteam.galleryfinal;

/** Flags and a maximum, held as given; the stand-in picker offers no functions they switch. */
public class FunctionConfig {
    /** The values given to the Builder's a(boolean) to h(boolean), in that order. */
    final boolean[] flags = new boolean[8];
    /** The most photos a pick may return, as given to setMutiSelectMaxSize; 0 when not given. */
    int max;

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder a(boolean on) { return flag(0, on); }
        public Builder b(boolean on) { return flag(1, on); }
        public Builder c(boolean on) { return flag(2, on); }
        public Builder d(boolean on) { return flag(3, on); }
        public Builder e(boolean on) { return flag(4, on); }
        public Builder f(boolean on) { return flag(5, on); }
        public Builder g(boolean on) { return flag(6, on); }
        public Builder h(boolean on) { return flag(7, on); }

        private Builder flag(int index, boolean on) {
            config.flags[index] = on;
            return this;
        }

        public Builder setMutiSelectMaxSize(int max) {
            config.max = max;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
