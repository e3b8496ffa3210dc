/*
 * Four aliases, each passing its three arguments unchanged to FontOverride.setDefaultFont, so
 * every one loads the asset font and swaps it into the named static Typeface field in the same
 * way.
 */
package app.search.forms;

import android.content.Context;

/** The font helper {@link FontOverride} under the other names its callers use. */
public final class FontUtils {

    /**
     * Choosing among the four names changes nothing; each call replaces the font again.
     */
    public static void applyFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        FontOverride.setDefaultFont(context, staticTypefaceFieldName, fontAssetName);
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        FontOverride.setDefaultFont(context, staticTypefaceFieldName, fontAssetName);
    }

    public static void setFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        FontOverride.setDefaultFont(context, staticTypefaceFieldName, fontAssetName);
    }

    public static void overrideFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        FontOverride.setDefaultFont(context, staticTypefaceFieldName, fontAssetName);
    }
}
