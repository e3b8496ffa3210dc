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

/**
 * Resolves each UI style value. An override from the controller's RFID state wins when it is
 * present and within range; otherwise a resource or hard-coded default applies. Every call reads
 * the state again, so nothing is cached here.
 */
class ViewStyleDefaults {
    /**
     * ROUND is used when the state sets no cap.
     */
    static Paint.Cap getStrokeCap() {
        Paint.Cap cap = Paint.Cap.ROUND;
        AppState ctrl = AppState.getInstance();
        Paint.Cap c = ctrl.getRfidState().getStrokeCap();
        if (c != null)
            cap = c;
        return cap;
    }

    /**
     * For the "Capture" and "FullAuth" scenarios, the hint also needs either non-legacy capture
     * for this camera bitness or an unsupported device. Other scenarios follow the state flag
     * alone. The name comparison is case-sensitive, and pp.name must not be null.
     */
    static boolean shouldShowHint(ScenarioSettings pp, int cameraBitness) {
        if (pp.name.equals("Capture") || pp.name.equals("FullAuth")) {
            return (!ReaderHelper.isLegacyCapture(cameraBitness) || !DeviceChecks.isSupportedDevice()) && AppState.getInstance().getRfidState().shouldShowHint();
        }
        return AppState.getInstance().getRfidState().shouldShowHint();
    }

    /**
     * The resource color is the default. A non-empty state string replaces it only if
     * Color.parseColor accepts it. A string it rejects is logged and falls back, and an empty
     * string is ignored.
     */
    static int getDefaultColor(Context context) {
        int cls = context.getResources().getColor(ColorResIds.defaultColor);
        AppState ctrl = AppState.getInstance();
        String s = ctrl.getRfidState().getDefaultColor();
        if (s != null && !s.isEmpty()) {
            try {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few color names. It throws
                // IllegalArgumentException for anything else.
                int i = Color.parseColor(s);
                return i;
            } catch (Exception e) {
                Logger.debugException(e);
            }

        }
        return cls;
    }

    static Drawable getProgressDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.progressDrawable);
        if (AppState.getInstance().getRfidState().getProgressDrawable() != null)
            val = AppState.getInstance().getRfidState().getProgressDrawable();
        return val;
    }

    /**
     * The override is used only within 0..2 inclusive. Null or an out-of-range value gives 1.
     */
    static double getZoom() {

        double val = 1;
        if (AppState.getInstance().getRfidState().getZoom() != null && AppState.getInstance().getRfidState().getZoom() >= 0 && AppState.getInstance().getRfidState().getZoom() <= 2) {
            val = AppState.getInstance().getRfidState().getZoom();
        }
        return val;

    }

    static Drawable getGuideDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.guideDrawable);
        if (AppState.getInstance().getRfidState().getGuideDrawable() != null)
            val = AppState.getInstance().getRfidState().getGuideDrawable();
        return val;
    }

    /**
     * With no usable tint this falls back to getDefaultColor, so it still follows a default-color
     * override.
     */
    static int getTintColor(Context context) {
        int defaultColor = getDefaultColor(context);
        int colorSchemeColor = defaultColor;

        AppState ctrl = AppState.getInstance();
        String s = ctrl.getRfidState().getTintColor();
        if (s != null && !s.isEmpty()) {
            try {
                int i = Color.parseColor(s);
                return i;
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return colorSchemeColor;
    }

    static Drawable getCloseIcon(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.closeIcon);
        Drawable icon = AppState.getInstance().getRfidState().getCloseIcon();
        if (icon != null)
            val = icon;
        return val;
    }

    /**
     * "max" returns 0 before any override is looked at. After that, a positive override wins.
     * Otherwise a double-page spread uses its portrait ratio if positive, "document" uses 1.42,
     * and anything else uses frameKWHPortrait if positive, else 1.42. For example, "other" with
     * frameKWHPortrait 0 gives 1.42. aspectRatio must not be null.
     */
    static double getHeightRatio(String aspectRatio, boolean isDoublePageSpread, ScenarioSettings pp) {
        if (aspectRatio.equals("max")) {
            return 0;
        }
        if (AppState.getInstance().getRfidState().getHeightRatio() != null && AppState.getInstance().getRfidState().getHeightRatio() > 0) {
            return AppState.getInstance().getRfidState().getHeightRatio();
        }
        double ratio = 1.42;
        // The spread check comes before "document", so a positive spread ratio wins even when
        // aspectRatio is "document".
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
        if (AppState.getInstance().getRfidState().getLogoDrawable() != null)
            val = AppState.getInstance().getRfidState().getLogoDrawable();
        return val;
    }

    /**
     * -1 means no border width is set. 0 is accepted as a real override.
     */
    static double getBorderWidth() {
        AppState ctrl = AppState.getInstance();
        double bw = -1;
        if (ctrl.getRfidState().getBorderWidth() != null && ctrl.getRfidState().getBorderWidth() >= 0) {
            bw = ctrl.getRfidState().getBorderWidth();
        }
        return bw;
    }

    /**
     * Alpha must be within 0..1 inclusive; otherwise 0.3 is used.
     */
    static float getAlphaValue() {
        float val = 0.3f;
        if (AppState.getInstance().getRfidState().getAlphaValue() != null && AppState.getInstance().getRfidState().getAlphaValue() >= 0 && AppState.getInstance().getRfidState().getAlphaValue() <= 1) {
            val = AppState.getInstance().getRfidState().getAlphaValue();
        }
        return val;
    }

    static Matrix getClipMatrix() {
        return AppState.getInstance().getRfidState().getClipMatrix();
    }

    /**
     * Only 0 or 1 is accepted; any other value gives 0.
     */
    static int getFlashMode() {
        int flashState = 0;
        Integer i = AppState.getInstance().getRfidState().getFlashMode();
        if (i != null && i >= 0 && i <= 1) {
            flashState = i;
        }
        return flashState;
    }

    /**
     * Follows the same order as getHeightRatio, but with the landscape ratios and a default of
     * 1.59.
     */
    static double getWidthRatio(String aspectRatio, boolean isDoublePageSpread, ScenarioSettings pp) {
        if (aspectRatio.equals("max")) {
            return 0;
        }
        if (AppState.getInstance().getRfidState().getWidthRatio() != null && AppState.getInstance().getRfidState().getWidthRatio() > 0) {
            return AppState.getInstance().getRfidState().getWidthRatio().floatValue();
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
        if (AppState.getInstance().getRfidState().getHintDrawable() != null)
            val = AppState.getInstance().getRfidState().getHintDrawable();
        return val;
    }

    static ImageView.ScaleType getScaleType() {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType st = AppState.getInstance().getRfidState().getScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    static Drawable getFrameDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.frameDrawable);
        if (AppState.getInstance().getRfidState().getFrameDrawable() != null)
            val = AppState.getInstance().getRfidState().getFrameDrawable();
        return val;
    }

    /**
     * Falls back to white, not to the default color.
     */
    static int getBorderColor() {
        AppState ctrl = AppState.getInstance();
        String s = ctrl.getRfidState().getBorderColor();
        if (s != null && !s.isEmpty()) {
            try {
                int i = Color.parseColor(s);
                return i;
            } catch (Exception e) {
                Logger.debugException(e);
            }

        }
        int clr = Color.WHITE;
        return clr;
    }

    /**
     * The "CreditCard" drawable is tinted white with SRC_ATOP, which keeps the drawable's own
     * alpha shape. A background from the state replaces either resource drawable.
     */
    static Drawable getCardBackground(Context context, ScenarioSettings pp) {
        Drawable val;
        if (pp.name.equals("CreditCard")) {
            val = context.getResources().getDrawable(RegulaViewR.creditCardDrawable);
            int clr = context.getResources().getColor(android.R.color.white);
            val.setColorFilter(clr, PorterDuff.Mode.SRC_ATOP);
        } else {
            val = context.getResources().getDrawable(RegulaViewR.documentDrawable);
        }
        Drawable background = AppState.getInstance().getRfidState().getCardBackground();
        if (background != null)
            return background;
        else
            return val;
    }

    static Matrix getInverseMatrix() {
        return AppState.getInstance().getRfidState().getInverseMatrix();
    }

    static Drawable getForeground() {
        return AppState.getInstance().getRfidState().getForeground();
    }

    /**
     * The resource dimension is already in pixels, while the override is given in dp and
     * converted. For example, 8 dp at density 2.0 gives 16 px. Zero or a negative value keeps the
     * resource value.
     */
    static float getCornerRadius(Context context) {
        float val = context.getResources().getDimension(DimenResIds.cornerRadius);
        if (AppState.getInstance().getRfidState().getCornerRadius() != null && AppState.getInstance().getRfidState().getCornerRadius() > 0) {
            val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppState.getInstance().getRfidState().getCornerRadius(), context.getResources().getDisplayMetrics());
        }
        return val;
    }

    static JSONObject getJsonConfig() {
        return AppState.getInstance().getRfidState().getJsonConfig();
    }

    static Drawable getBackgroundDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(android.R.color.transparent);
        Drawable background = AppState.getInstance().getRfidState().getBackgroundDrawable();
        if (background != null)
            val = background;
        return val;
    }

    static boolean isAnimationEnabled() {
        return AppState.getInstance().getRfidState().isAnimationEnabled();
    }

    static Drawable getOverlayDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.overlayDrawable);
        if (AppState.getInstance().getRfidState().getOverlayDrawable() != null)
            val = AppState.getInstance().getRfidState().getOverlayDrawable();
        return val;
    }

    static boolean isVibrationEnabled() {
        return AppState.getInstance().getRfidState().isVibrationEnabled();
    }

    static boolean isSoundEnabled() {
        return AppState.getInstance().getRfidState().isSoundEnabled();
    }

    /**
     * Sizes below 8 are ignored and the default is 14.
     */
    static int getTextSize() {
        AppState ctrl = AppState.getInstance();
        int val = 14;
        if (ctrl.getRfidState().getTextSize() != null && ctrl.getRfidState().getTextSize() >= 8) {
            val = ctrl.getRfidState().getTextSize();
        }
        return val;
    }

    /**
     * -1 means unset; any non-negative angle is accepted.
     */
    static double getRotationAngle() {
        AppState ctrl = AppState.getInstance();
        double ra = -1;
        if (ctrl.getRfidState().getRotationAngle() != null && ctrl.getRfidState().getRotationAngle() >= 0) {
            ra = ctrl.getRfidState().getRotationAngle();
        }
        return ra;
    }


    /**
     * With no parsable button color this returns 0, which is fully transparent, not the default
     * color.
     */
    static int getButtonColor(Context context) {

        int i = 0;

        AppState ctrl = AppState.getInstance();
        getDefaultColor(context);
        String s = ctrl.getRfidState().getButtonColor();
        if (s != null && !s.isEmpty()) {
            try {
                return Color.parseColor(s);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return i;
    }

    static Drawable getBackIcon(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.backIcon);
        Drawable icon = AppState.getInstance().getRfidState().getBackIcon();
        if (icon != null)
            val = icon;
        return val;
    }

    static SpannableString getStyledText() {
        return AppState.getInstance().getRfidState().getStyledText();
    }

    /**
     * Zero or a negative elevation keeps the default of 10.
     */
    static float getElevation() {
        float val = 10;
        if (AppState.getInstance().getRfidState().getElevation() != null && AppState.getInstance().getRfidState().getElevation() > 0) {
            val = AppState.getInstance().getRfidState().getElevation();
        }
        return val;
    }

    /**
     * The size is in dp, default 25, and is converted to px and truncated. For example, 25 dp at
     * density 1.5 gives 37 px.
     */
    static int getIndicatorSize(Context context) {
        AppState ctrl = AppState.getInstance();
        Integer is = ctrl.getRfidState().getIndicatorSize();
        int val = 25;
        if (is != null && is > 0) {
            val = is;
        }
        val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, context.getResources().getDisplayMetrics());
        return val;
    }

    /**
     * val is assigned only when parsing succeeds, so a rejected string leaves white.
     */
    static int getShadowColor() {
        int val = Color.WHITE;
        String shadowColor = AppState.getInstance().getRfidState().getShadowColor();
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
        ImageView.ScaleType st = AppState.getInstance().getRfidState().getResultScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    /**
     * With no parsable footer color this falls back to the default color.
     */
    static int getFooterColor(Context context) {
        int val = getDefaultColor(context);
        String footerColor = AppState.getInstance().getRfidState().getFooterColor();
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
        Typeface f = AppState.getInstance().getRfidState().getTitleTypeface();
        if (f != null)
            val = f;
        return val;
    }

    static int getTitleTextSize() {
        AppState ctrl = AppState.getInstance();
        int val = 14;
        // Title sizes follow the same rule as getTextSize: at least 8, otherwise 14.
        if (ctrl.getRfidState().getTitleTextSize() != null && ctrl.getRfidState().getTitleTextSize() >= 8) {
            val = ctrl.getRfidState().getTitleTextSize();
        }
        return val;
    }


    static Matrix getScaleMatrix() {
        return AppState.getInstance().getRfidState().getScaleMatrix();
    }

    static Drawable getMarkerDrawable(Context context) {
        Drawable val = context.getResources().getDrawable(RegulaViewR.markerDrawable);
        if (AppState.getInstance().getRfidState().getMarkerDrawable() != null)
            val = AppState.getInstance().getRfidState().getMarkerDrawable();
        return val;
    }

    static ImageView.ScaleType getPhotoScaleType() {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType st = AppState.getInstance().getRfidState().getPhotoScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    static String getLabel() {
        return AppState.getInstance().getRfidState().getLabel();
    }

    static Matrix getTransformMatrix() {
        return AppState.getInstance().getRfidState().getTransformMatrix();
    }

    /**
     * -1 means unset; 0 is a valid width.
     */
    static double getStrokeWidth() {
        AppState ctrl = AppState.getInstance();
        double bw = -1;
        if (ctrl.getRfidState().getStrokeWidth() != null && ctrl.getRfidState().getStrokeWidth() >= 0) {
            bw = ctrl.getRfidState().getStrokeWidth();
        }
        return bw;
    }

    static int getStrokeColor() {
        AppState ctrl = AppState.getInstance();
        String s = ctrl.getRfidState().getStrokeColor();
        if (s != null && !s.isEmpty()) {
            try {
                int i = Color.parseColor(s);
                return i;
            } catch (Exception e) {
                Logger.debugException(e);
            }

        }
        int clr = Color.WHITE;
        return clr;
    }

    static int getAccentColor() {
        AppState ctrl = AppState.getInstance();

        String s = ctrl.getRfidState().getAccentColor();
        if (s != null && !s.isEmpty()) {
            try {
                int i = Color.parseColor(s);
                return i;
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        // Green is used when no accent color parses.
        int clr = Color.GREEN;
        return clr;
    }

    /**
     * The override is in dp and is converted and truncated. For example, 10 dp at density 2.75
     * gives 27 px. Zero or a negative value keeps the resource padding.
     */
    static int getPadding(Context context) {

        int val = (int) context.getResources().getDimension(DimenResIds.padding);
        Integer padding = AppState.getInstance().getRfidState().getPadding();
        if (padding != null && padding > 0) {
            val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
        }
        return val;
    }

    static Typeface getTypeface() {
        Typeface val = Typeface.DEFAULT;
        Typeface f = AppState.getInstance().getRfidState().getTypeface();
        if (f != null)
            val = f;
        return val;
    }

    /**
     * Negative values are ignored, but 0 is accepted.
     */
    static double getScaleFactor() {
        double val = 1;
        if (AppState.getInstance().getRfidState().getScaleFactor() != null && AppState.getInstance().getRfidState().getScaleFactor() >= 0) {
            val = AppState.getInstance().getRfidState().getScaleFactor();
        }
        return val;
    }

    /**
     * With no parsable header color this falls back to the default color.
     */
    static int getHeaderColor(Context context) {
        int val = getDefaultColor(context);
        String headerColor = AppState.getInstance().getRfidState().getHeaderColor();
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
        ImageView.ScaleType st = AppState.getInstance().getRfidState().getImageScaleType();
        if (st != null)
            scaleType = st;
        return scaleType;
    }

    /**
     * Only positive offsets are returned; anything else gives 0.
     */
    static int getOffset() {
        if (AppState.getInstance().getRfidState().getOffset() != null && AppState.getInstance().getRfidState().getOffset() > 0) {
            return AppState.getInstance().getRfidState().getOffset();
        }
        return 0;
    }

    static String getTitle() {
        return AppState.getInstance().getRfidState().getTitle();
    }

    static boolean isOverlayEnabled() {
        return AppState.getInstance().getRfidState().isOverlayEnabled();
    }

}
