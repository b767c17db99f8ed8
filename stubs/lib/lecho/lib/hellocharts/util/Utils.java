// Stand-in for hellocharts, old API (not served): chart colours: a darkened grey for preview lines
// and a random pick from a palette of distinct colours.
package lecho.lib.hellocharts.util;

import java.util.Random;

public class Utils {
    public static final int DEFAULT_DARKEN_COLOR = 0xFF5A5A5A;

    private static final int[] COLORS = {
            0xFF33B5E5, 0xFFAA66CC, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444, 0xFF0099CC, 0xFF669900, 0xFFFF8800
    };
    private static final Random RANDOM = new Random();

    private Utils() {
    }

    public static int pickColor() {
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }
}
