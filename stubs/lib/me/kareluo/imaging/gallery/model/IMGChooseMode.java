// Stand-in for the image picker of me.kareluo.imaging (not served): how many images the gallery
// lets the user choose, and whether a tap chooses one at once.
package me.kareluo.imaging.gallery.model;

public class IMGChooseMode {
    private final boolean singleChoose;
    private final int maxChooseCount;

    private IMGChooseMode(Builder builder) {
        this.singleChoose = builder.singleChoose;
        this.maxChooseCount = builder.maxChooseCount;
    }

    public boolean isSingleChoose() {
        return singleChoose;
    }

    public int getMaxChooseCount() {
        return maxChooseCount;
    }

    public static class Builder {
        private boolean singleChoose;
        private int maxChooseCount = 1;

        public Builder setSingleChoose(boolean singleChoose) {
            this.singleChoose = singleChoose;
            return this;
        }

        public Builder setMaxChooseCount(int maxChooseCount) {
            this.maxChooseCount = maxChooseCount;
            return this;
        }

        public IMGChooseMode build() {
            return new IMGChooseMode(this);
        }
    }
}
