package imageutils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the bitmaps that the editor works on.
 */
public class ImageSizeUtils {

    /**
     * The display's longer side divided by the divider, at most the limit.
     */
    public static int getMaxSize(Context context, int divider, float limit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longerSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return (int) Math.min(longerSide / divider, limit);
    }

    public static void freeMemory(Context context) {
        Runtime.getRuntime().gc();
    }
}
