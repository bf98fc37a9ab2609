/*
 * Converts density-independent pixels to pixels using the system display density, rounded to the
 * nearest whole pixel.
 */
package brasario.utils;

import android.content.res.Resources;

public class GraphicUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
