/*
 * Resolves each visual setting for the scanner views. Each getter reads the override from
 * AppState's display style and falls back to a built-in default or an app resource when the
 * override is absent or out of range. Colors arrive as strings and are parsed with
 * Color.parseColor; a blank value falls back silently, and an unparsable one is logged before
 * falling back. Drawables fall back to resource drawables, dp overrides are converted to pixels
 * with the display metrics, and a few getters pass the style value through unchanged. The frame
 * ratio getters also weigh scenario values.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.ImageView;

import app.scenario.ScenarioSettings;
import app.util.DeviceChecks;
import app.util.Logger;

import org.json.JSONObject;

class ViewStyleDefaults {
    /**
     * Falls back to ROUND when the style sets no cap.
     */
    static Paint.Cap getStrokeCap() {
        Paint.Cap cap = Paint.Cap.ROUND;
        AppState ctrl = AppState.getInstance();
        Paint.Cap c = ctrl.getDisplayStyle().getStrokeCap();
        if (c != null)
            cap = c;
        return cap;
    }

    /**
     * For the "Capture" and "FullAuth" scenarios, the hint also needs either non-legacy capture
     * for this camera or an unsupported device. Other scenarios follow the state flag
     * alone. The name comparison is case-sensitive, and pp.name must not be null.
     */
    static boolean shouldShowHint(ScenarioSettings pp, int cameraId) {
        // Example: the Capture scenario on a supported device whose camera uses legacy capture
        // gives false, whatever the style flag says.
        if (pp.name.equals("Capture") || pp.name.equals("FullAuth")) {
            return (!ReaderHelper.isLegacyCapture(cameraId) || !DeviceChecks.isSupportedDevice()) && AppState.getInstance().getDisplayStyle().shouldShowHint();
        }
        return AppState.getInstance().getDisplayStyle().shouldShowHint();
    }

    static int getDefaultColor(Context context) {
        // The resource color is read even when the override wins; an unparsable string is logged
        // and the resource color is returned.
        int defaultColor = context.getResources().getColor(ColorResIds.defaultColor);
        AppState ctrl = AppState.getInstance();
        String s = ctrl.getDisplayStyle().getDefaultColor();
        if (s != null && !s.isEmpty()) {
            try {
                return Color.parseColor(s);
            } catch (Exception e) {
                Logger.debugException(e);
            }

        }
        return defaultColor;
    }

    static Drawable getProgressDrawable(Context context) {
        // The resource drawable is always loaded first and is replaced only when the style
        // supplies one; the other drawable getters follow the same pattern.
        Drawable val = context.getResources().getDrawable(RegulaViewR.progressDrawable);
        if (AppState.getInstance().getDisplayStyle().getProgressDrawable() != null)
            val = AppState.getInstance().getDisplayStyle().getProgressDrawable();
        return val;
    }

    static double getZoom() {

        double val = 1;
        // Only zooms from 0 to 2 inclusive are accepted; for example, 2.5 or -1 give 1.
        if (AppState.getInstance().getDisplayStyle().getZoom() != null && AppState.getInstance().getDisplayStyle().getZoom() >= 0 && AppState.getInstance().getDisplayStyle().getZoom() <= 2) {
            val = AppState.getInstance().getDisplayStyle().getZoom();
        }
        return val;

    }

    static Drawable getGuideDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.guideDrawable);
        if (AppState.getInstance().getDisplayStyle().getGuideDrawable() != null)
            val = AppState.getInstance().getDisplayStyle().getGuideDrawable();
        return val;
    }

    static int getTintColor(Context context) {
        // An unset or invalid tint falls back to getDefaultColor, so it follows the default color
        // override before the resource color.
        int colorSchemeColor = getDefaultColor(context);

        AppState ctrl = AppState.getInstance();
        String s = ctrl.getDisplayStyle().getTintColor();
        if (s != null && !s.isEmpty()) {
            try {
                return Color.parseColor(s);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return colorSchemeColor;
    }

    static Drawable getCloseIcon(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.closeIcon);
        Drawable icon = AppState.getInstance().getDisplayStyle().getCloseIcon();
        if (icon != null)
            val = icon;
        return val;
    }

    static double getHeightRatio(String aspectRatio, boolean isDoublePageSpread, ScenarioSettings pp) {
        // aspectRatio must not be null; "max" returns 0 before anything else is read.
        if (aspectRatio.equals("max")) {
            return 0;
        }
        // A positive style height ratio wins over every scenario value.
        if (AppState.getInstance().getDisplayStyle().getHeightRatio() != null && AppState.getInstance().getDisplayStyle().getHeightRatio() > 0) {
            return AppState.getInstance().getDisplayStyle().getHeightRatio();
        }
        double ratio = 1.42;
        // A positive double-page portrait ratio wins even for "document". Otherwise "document"
        // forces 1.42, and the scenario's portrait ratio is used only when positive. Example:
        // "custom" with no spread and frameKWHPortrait 0 gives 1.42.
        if (isDoublePageSpread && pp.frameKWHDoublePageSpreadPortrait > 0) {
            ratio = pp.frameKWHDoublePageSpreadPortrait;
        } else if (aspectRatio.equals("document")) {
            ratio = 1.42;
        } else if (pp.frameKWHPortrait > 0) {
            ratio = pp.frameKWHPortrait;
        }
        return ratio;
    }

    static Drawable getLogoDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.logoDrawable);
        if (AppState.getInstance().getDisplayStyle().getLogoDrawable() != null)
            val = AppState.getInstance().getDisplayStyle().getLogoDrawable();
        return val;
    }

    static double getBorderWidth() {
        AppState ctrl = AppState.getInstance();
        double bw = -1;
        // A result of -1 means no usable width; 0 is accepted as a real width.
        if (ctrl.getDisplayStyle().getBorderWidth() != null && ctrl.getDisplayStyle().getBorderWidth() >= 0) {
            bw = ctrl.getDisplayStyle().getBorderWidth();
        }
        return bw;
    }

    static float getAlphaValue() {
        float val = 0.3f;
        // Only values from 0 to 1 are taken; anything else gives 0.3.
        if (AppState.getInstance().getDisplayStyle().getAlphaValue() != null && AppState.getInstance().getDisplayStyle().getAlphaValue() >= 0 && AppState.getInstance().getDisplayStyle().getAlphaValue() <= 1) {
            val = AppState.getInstance().getDisplayStyle().getAlphaValue();
        }
        return val;
    }

    static Matrix getClipMatrix() {
        // Returns the style matrix as is, with no default applied.
        return AppState.getInstance().getDisplayStyle().getClipMatrix();
    }

    static int getFlashMode() {
        int flashState = 0;
        Integer i = AppState.getInstance().getDisplayStyle().getFlashMode();
        // Only 0 or 1 pass; any other integer, or none, gives 0.
        if (i != null && i >= 0 && i <= 1) {
            flashState = i;
        }
        return flashState;
    }

    /**
     * Mirrors getHeightRatio with landscape values and 1.59 as the default.
     */
    static double getWidthRatio(String aspectRatio, boolean isDoublePageSpread, ScenarioSettings pp) {
        if (aspectRatio.equals("max")) {
            return 0;
        }
        if (AppState.getInstance().getDisplayStyle().getWidthRatio() != null && AppState.getInstance().getDisplayStyle().getWidthRatio() > 0) {
            // The override is narrowed to float before being widened back to double, so 1.1 comes
            // out as about 1.100000024.
            return AppState.getInstance().getDisplayStyle().getWidthRatio().floatValue();
        }
        double ratio = 1.59;
        if (isDoublePageSpread && pp.frameKWHDoublePageSpreadLandscape > 0) {
            ratio = pp.frameKWHDoublePageSpreadLandscape;
        } else if (aspectRatio.equals("document")) {
            ratio = 1.59;
        } else if (pp.frameKWHLandscape > 0) {
            ratio = pp.frameKWHLandscape;
        }
        return ratio;
    }

    static Drawable getHintDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.documentDrawable);
        if (AppState.getInstance().getDisplayStyle().getHintDrawable() != null)
            val = AppState.getInstance().getDisplayStyle().getHintDrawable();
        return val;
    }

    static ImageView.ScaleType getScaleType() {
        // CENTER_INSIDE is used unless the style sets a scale type; the result and photo scale
        // types follow the same rule.
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType st = AppState.getInstance().getDisplayStyle().getScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    static Drawable getFrameDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.frameDrawable);
        if (AppState.getInstance().getDisplayStyle().getFrameDrawable() != null)
            val = AppState.getInstance().getDisplayStyle().getFrameDrawable();
        return val;
    }

    /**
     * Unlike the tint, header and footer colors, this falls back to plain white rather than the
     * default color.
     */
    static int getBorderColor() {
        AppState ctrl = AppState.getInstance();
        String s = ctrl.getDisplayStyle().getBorderColor();
        if (s != null && !s.isEmpty()) {
            try {
                return Color.parseColor(s);
            } catch (Exception e) {
                Logger.debugException(e);
            }

        }
        return Color.WHITE;
    }

    static Drawable getCardBackground(Context context, ScenarioSettings pp) {
        Drawable val;
        // The CreditCard scenario's drawable is tinted white with SRC_ATOP. A style card
        // background replaces either choice, although the scenario drawable is still loaded first.
        if (pp.name.equals("CreditCard")) {
            val = context.getResources().getDrawable(RegulaViewR.creditCardDrawable);
            val.setColorFilter(context.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            val = context.getResources().getDrawable(RegulaViewR.documentDrawable);
        }
        Drawable background = AppState.getInstance().getDisplayStyle().getCardBackground();
        if (background != null)
            return background;
        else
            return val;
    }

    static Matrix getInverseMatrix() {
        return AppState.getInstance().getDisplayStyle().getInverseMatrix();
    }

    static Drawable getForeground() {
        return AppState.getInstance().getDisplayStyle().getForeground();
    }

    static float getCornerRadius(Context context) {
        float val = context.getResources().getDimension(DimenResIds.cornerRadius);
        if (AppState.getInstance().getDisplayStyle().getCornerRadius() != null && AppState.getInstance().getDisplayStyle().getCornerRadius() > 0) {
            // A positive override is taken as dp and converted to pixels, for example 8 dp at
            // density 2 gives 16 px; the resource dimension is already in pixels.
            val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppState.getInstance().getDisplayStyle().getCornerRadius(), context.getResources().getDisplayMetrics());
        }
        return val;
    }

    static JSONObject getJsonConfig() {
        return AppState.getInstance().getDisplayStyle().getJsonConfig();
    }

    static Drawable getBackgroundDrawable(Context context) {
        // Defaults to a transparent drawable when the style sets no background.
        Drawable val = context.getResources().getDrawable(android.R.color.transparent);
        Drawable background = AppState.getInstance().getDisplayStyle().getBackgroundDrawable();
        if (background != null)
            val = background;
        return val;
    }

    static boolean isAnimationEnabled() {
        return AppState.getInstance().getDisplayStyle().isAnimationEnabled();
    }

    static Drawable getOverlayDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.overlayDrawable);
        if (AppState.getInstance().getDisplayStyle().getOverlayDrawable() != null)
            val = AppState.getInstance().getDisplayStyle().getOverlayDrawable();
        return val;
    }

    static boolean isVibrationEnabled() {
        return AppState.getInstance().getDisplayStyle().isVibrationEnabled();
    }

    static boolean isSoundEnabled() {
        return AppState.getInstance().getDisplayStyle().isSoundEnabled();
    }

    static int getTextSize() {
        AppState ctrl = AppState.getInstance();
        int val = 14;
        // Sizes below 8 are ignored in favour of 14; the title text size uses the same floor.
        if (ctrl.getDisplayStyle().getTextSize() != null && ctrl.getDisplayStyle().getTextSize() >= 8) {
            val = ctrl.getDisplayStyle().getTextSize();
        }
        return val;
    }

    static double getRotationAngle() {
        AppState ctrl = AppState.getInstance();
        double ra = -1;
        // A result of -1 means no angle was set; 0 is accepted.
        if (ctrl.getDisplayStyle().getRotationAngle() != null && ctrl.getDisplayStyle().getRotationAngle() >= 0) {
            ra = ctrl.getDisplayStyle().getRotationAngle();
        }
        return ra;
    }


    static int getButtonColor(Context context) {

        int i = 0;

        AppState ctrl = AppState.getInstance();
        getDefaultColor(context);
        String s = ctrl.getDisplayStyle().getButtonColor();
        if (s != null && !s.isEmpty()) {
            try {
                return Color.parseColor(s);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        // Falls back to 0, which as a color int is fully transparent black, rather than the
        // default color.
        return i;
    }

    static Drawable getBackIcon(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.backIcon);
        Drawable icon = AppState.getInstance().getDisplayStyle().getBackIcon();
        if (icon != null)
            val = icon;
        return val;
    }

    static SpannableString getStyledText() {
        return AppState.getInstance().getDisplayStyle().getStyledText();
    }

    static float getElevation() {
        float val = 10;
        // Only positive elevations override the default of 10.
        if (AppState.getInstance().getDisplayStyle().getElevation() != null && AppState.getInstance().getDisplayStyle().getElevation() > 0) {
            val = AppState.getInstance().getDisplayStyle().getElevation();
        }
        return val;
    }

    static int getIndicatorSize(Context context) {
        AppState ctrl = AppState.getInstance();
        Integer is = ctrl.getDisplayStyle().getIndicatorSize();
        int val = 25;
        if (is != null && is > 0) {
            val = is;
        }
        // The value, default or override, is always converted from dp to pixels and truncated to
        // int; for example, 25 dp at density 3 gives 75.
        val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, context.getResources().getDisplayMetrics());
        return val;
    }

    static int getShadowColor() {
        // Defaults to white when the shadow color is unset or cannot be parsed.
        int val = Color.WHITE;
        String shadowColor = AppState.getInstance().getDisplayStyle().getShadowColor();
        if (shadowColor != null && !shadowColor.isEmpty()) {
            try {
                val = Color.parseColor(shadowColor);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return val;
    }

    static ImageView.ScaleType getResultScaleType() {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType st = AppState.getInstance().getDisplayStyle().getResultScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    static int getFooterColor(Context context) {
        // Starts from getDefaultColor, so a missing footer color follows the default color chain;
        // the header color works the same way.
        int val = getDefaultColor(context);
        String footerColor = AppState.getInstance().getDisplayStyle().getFooterColor();
        if (footerColor != null && !footerColor.isEmpty()) {
            try {
                val = Color.parseColor(footerColor);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return val;
    }

    static Typeface getTitleTypeface() {
        Typeface val = Typeface.DEFAULT;
        Typeface f = AppState.getInstance().getDisplayStyle().getTitleTypeface();
        if (f != null)
            val = f;
        return val;
    }

    static int getTitleTextSize() {
        AppState ctrl = AppState.getInstance();
        int val = 14;
        if (ctrl.getDisplayStyle().getTitleTextSize() != null && ctrl.getDisplayStyle().getTitleTextSize() >= 8) {
            val = ctrl.getDisplayStyle().getTitleTextSize();
        }
        return val;
    }


    static Matrix getScaleMatrix() {
        return AppState.getInstance().getDisplayStyle().getScaleMatrix();
    }

    static Drawable getMarkerDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.markerDrawable);
        if (AppState.getInstance().getDisplayStyle().getMarkerDrawable() != null)
            val = AppState.getInstance().getDisplayStyle().getMarkerDrawable();
        return val;
    }

    static ImageView.ScaleType getPhotoScaleType() {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType st = AppState.getInstance().getDisplayStyle().getPhotoScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    static String getLabel() {
        return AppState.getInstance().getDisplayStyle().getLabel();
    }

    static Matrix getTransformMatrix() {
        return AppState.getInstance().getDisplayStyle().getTransformMatrix();
    }

    static double getStrokeWidth() {
        AppState ctrl = AppState.getInstance();
        double bw = -1;
        // A result of -1 means no usable stroke width; 0 is accepted.
        if (ctrl.getDisplayStyle().getStrokeWidth() != null && ctrl.getDisplayStyle().getStrokeWidth() >= 0) {
            bw = ctrl.getDisplayStyle().getStrokeWidth();
        }
        return bw;
    }

    static int getStrokeColor() {
        AppState ctrl = AppState.getInstance();
        String s = ctrl.getDisplayStyle().getStrokeColor();
        if (s != null && !s.isEmpty()) {
            try {
                return Color.parseColor(s);
            } catch (Exception e) {
                Logger.debugException(e);
            }

        }
        return Color.WHITE;
    }

    static int getAccentColor() {
        AppState ctrl = AppState.getInstance();

        String s = ctrl.getDisplayStyle().getAccentColor();
        if (s != null && !s.isEmpty()) {
            try {
                return Color.parseColor(s);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        // Falls back to green when no valid accent color is set.
        return Color.GREEN;
    }

    static int getPadding(Context context) {

        // The resource dimension is truncated to int pixels; a positive override is taken as dp,
        // converted and truncated the same way.
        int val = (int) context.getResources().getDimension(DimenResIds.padding);
        Integer padding = AppState.getInstance().getDisplayStyle().getPadding();
        if (padding != null && padding > 0) {
            val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
        }
        return val;
    }

    static Typeface getTypeface() {
        Typeface val = Typeface.DEFAULT;
        Typeface f = AppState.getInstance().getDisplayStyle().getTypeface();
        if (f != null)
            val = f;
        return val;
    }

    static double getScaleFactor() {
        double val = 1;
        // Any non-negative factor is taken, 0 included; only a negative or missing value gives 1.
        if (AppState.getInstance().getDisplayStyle().getScaleFactor() != null && AppState.getInstance().getDisplayStyle().getScaleFactor() >= 0) {
            val = AppState.getInstance().getDisplayStyle().getScaleFactor();
        }
        return val;
    }

    static int getHeaderColor(Context context) {
        int val = getDefaultColor(context);
        String headerColor = AppState.getInstance().getDisplayStyle().getHeaderColor();
        if (headerColor != null && !headerColor.isEmpty()) {
            try {
                val = Color.parseColor(headerColor);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return val;
    }

    static ImageView.ScaleType getImageScaleType() {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType st = AppState.getInstance().getDisplayStyle().getImageScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    static int getOffset() {
        // A missing, zero or negative offset gives 0.
        if (AppState.getInstance().getDisplayStyle().getOffset() != null && AppState.getInstance().getDisplayStyle().getOffset() > 0) {
            return AppState.getInstance().getDisplayStyle().getOffset();
        }
        return 0;
    }

    static String getTitle() {
        return AppState.getInstance().getDisplayStyle().getTitle();
    }

    static boolean isOverlayEnabled() {
        return AppState.getInstance().getDisplayStyle().isOverlayEnabled();
    }

}
