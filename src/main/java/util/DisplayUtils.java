package util;

import android.content.Context;

public class DisplayUtils {

    /**
     * Converts dp to whole pixels by the display's density.
     */
    public static int dpToPx(Context context, int dp) {
        // Rounded, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
