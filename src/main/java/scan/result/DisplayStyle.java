/*
 * Holds display settings (drawables, matrices, scale types, texts, fonts, sizes and flags) that
 * public getters read and only package-private setters change. Many fields can also be read
 * through a second getter name that returns the very same field, so both names always report one
 * value. Edits go through StyleBuilder: toBuilder snapshots the copied fields into a fresh
 * instance, withBold changes that snapshot, and build copies the snapshot back over the original
 * in place. The copy is shallow, so the original and its snapshot share the same Drawable, Matrix,
 * SpannableString and JSONObject instances.
 */
package scan.result;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView;

import org.json.JSONObject;

public class DisplayStyle {
    private Drawable background;
    private Matrix backgroundMatrix;
    /**
     * Boxed fields with no initializer, such as scaleRatio, offsetX, offsetY, rotation and skew,
     * stay null until set, so unboxing their getter results without a null check throws
     * NullPointerException.
     */
    private Float scaleRatio;
    /**
     * These are non-null from construction: a new instance reports dimension 1, opacity 1 and
     * blurRadius 0.3 without any setter call.
     */
    private Float dimension = 1F;
    private Float offsetY;
    private Float offsetX;
    private Float opacity = 1F;
    private Float rotation;
    private Float skew;
    private Float blurRadius = 0.3F;
    private Paint.Cap strokeCap = Paint.Cap.ROUND;
    private Drawable headerIcon;
    private Drawable footerIcon;
    private Drawable photo;
    private Matrix photoMatrix;
    private ImageView.ScaleType photoScale;
    private Drawable signature;
    private Drawable uvImage;
    private Drawable irImage;
    private Matrix footerMatrix;
    private ImageView.ScaleType footerScale;
    private Matrix headerMatrix;
    private ImageView.ScaleType headerScale;
    private ImageView.ScaleType backdropScale;
    private String hint;
    private String headerText;
    private String footerText;
    private String subtitle;
    private String title;
    private String caption;
    private String label;
    private String description;
    private Drawable topBanner;
    private Drawable frontPhoto;
    private Drawable rearPhoto;
    private Drawable sidePhoto;
    private Drawable bottomBanner;
    /**
     * visible, clickable, italic and underlined start true and bold starts false; five alias
     * getters further down read these same flags.
     */
    private boolean visible = true;
    private boolean clickable = true;
    private boolean italic = true;
    private boolean underlined = true;
    private boolean bold;
    private Integer padding;
    private Integer margin;
    private Integer maxLines;
    private Integer lineCount;
    /**
     * Among the Integer fields, only cornerRadius (0) and alpha (25) start non-null, and the Float
     * shadowRadius starts at 10.
     */
    private Integer cornerRadius = 0;
    private Integer alpha = 25;
    private Float shadowRadius = 10F;
    private String bodyText;
    private String footnote;
    private Typeface bodyFont;
    private Typeface titleFont;
    private String heading;
    private SpannableString styledText;
    /**
     * Stored by reference, and builders pass the same JSONObject along, so edits made through
     * getExtras or getJsonConfig show in every style sharing it.
     */
    private JSONObject extras;
    private Float spacing;
    private Integer flashMode;

    public Float getDimension() {
        return dimension;
    }

    public Float getRotation() {
        return rotation;
    }

    public Float getSkew() {
        return skew;
    }

    public Float getOffsetX() {
        return offsetX;
    }

    public Float getOffsetY() {
        return offsetY;
    }

    public Float getSpacing() {
        return spacing;
    }

    public Paint.Cap getStrokeCap() {
        return strokeCap;
    }

    public Float getBlurRadius() {
        return blurRadius;
    }

    public Integer getCornerRadius() {
        return cornerRadius;
    }

    public Drawable getPhoto() {
        return photo;
    }

    public Matrix getPhotoMatrix() {
        return photoMatrix;
    }

    public ImageView.ScaleType getPhotoScale() {
        return photoScale;
    }

    public Float getScaleRatio() {
        return scaleRatio;
    }

    public Integer getPadding() {
        return padding;
    }

    public Drawable getBackground() {
        return background;
    }

    public Matrix getBackgroundMatrix() {
        return backgroundMatrix;
    }

    public Float getShadowRadius() {
        return shadowRadius;
    }

    public Float getOpacity() {
        return opacity;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getHeading() {
        return heading;
    }

    public Typeface getTitleFont() {
        return titleFont;
    }

    public String getDescription() {
        return description;
    }

    public Typeface getBodyFont() {
        return bodyFont;
    }

    public String getBodyText() {
        return bodyText;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public Integer getAlpha() {
        return alpha;
    }

    public String getFootnote() {
        return footnote;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public SpannableString getStyledText() {
        return styledText;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public Integer getLineCount() {
        return lineCount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCaption() {
        return caption;
    }

    public String getLabel() {
        return label;
    }

    public Matrix getHeaderMatrix() {
        return headerMatrix;
    }

    public ImageView.ScaleType getHeaderScale() {
        return headerScale;
    }

    public Drawable getHeaderIcon() {
        return headerIcon;
    }

    public String getHeaderText() {
        return headerText;
    }

    public Matrix getFooterMatrix() {
        return footerMatrix;
    }

    public ImageView.ScaleType getFooterScale() {
        return footerScale;
    }

    public Drawable getFooterIcon() {
        return footerIcon;
    }

    public String getFooterText() {
        return footerText;
    }

    public ImageView.ScaleType getBackdropScale() {
        return backdropScale;
    }

    public Drawable getUvImage() {
        return uvImage;
    }

    public Drawable getIrImage() {
        return irImage;
    }

    public Drawable getSignature() {
        return signature;
    }

    public Drawable getTopBanner() {
        return topBanner;
    }

    public Drawable getFrontPhoto() {
        return frontPhoto;
    }

    public Drawable getRearPhoto() {
        return rearPhoto;
    }

    public Drawable getSidePhoto() {
        return sidePhoto;
    }

    public Drawable getBottomBanner() {
        return bottomBanner;
    }

    public String getHint() {
        return hint;
    }

    public Integer getMargin() {
        return margin;
    }

    public JSONObject getExtras() {
        return extras;
    }

    /*
     * The names under which the reader screens' style defaults (ViewStyleDefaults) read these
     * values.
     */

    public boolean shouldShowHint() {
        // Reads the clickable flag, so it always equals isClickable and follows setClickable.
        return clickable;
    }

    /**
     * Reads the italic flag: true by default and changed only through setItalic.
     */
    public boolean isAnimationEnabled() {
        return italic;
    }

    /**
     * Reads the bold flag, so it starts false and follows setBold and withBold after build.
     */
    public boolean isVibrationEnabled() {
        return bold;
    }

    /**
     * Reads the underlined flag, true on a new instance and changed by setUnderlined.
     */
    public boolean isSoundEnabled() {
        return underlined;
    }

    /**
     * Reads the visible flag, matching isVisible; setVisible(false) turns both false.
     */
    public boolean isOverlayEnabled() {
        return visible;
    }

    /**
     * Returns the bottomBanner drawable, the same object getBottomBanner gives.
     */
    public Drawable getProgressDrawable() {
        return bottomBanner;
    }

    /**
     * Returns the irImage drawable, identical to getIrImage.
     */
    public Drawable getGuideDrawable() {
        return irImage;
    }

    /**
     * Returns the headerIcon drawable, identical to getHeaderIcon.
     */
    public Drawable getCloseIcon() {
        return headerIcon;
    }

    /**
     * Returns the topBanner drawable, identical to getTopBanner.
     */
    public Drawable getLogoDrawable() {
        return topBanner;
    }

    /**
     * Returns the uvImage drawable, identical to getUvImage.
     */
    public Drawable getHintDrawable() {
        return uvImage;
    }

    /**
     * Returns the rearPhoto drawable, identical to getRearPhoto.
     */
    public Drawable getFrameDrawable() {
        return rearPhoto;
    }

    /**
     * Returns the frontPhoto drawable, identical to getFrontPhoto.
     */
    public Drawable getCardBackground() {
        return frontPhoto;
    }

    /**
     * Returns the photo drawable, identical to getPhoto.
     */
    public Drawable getForeground() {
        return photo;
    }

    /**
     * Same field as getBackground; both read background.
     */
    public Drawable getBackgroundDrawable() {
        return background;
    }

    /**
     * Returns the sidePhoto drawable, identical to getSidePhoto.
     */
    public Drawable getOverlayDrawable() {
        return sidePhoto;
    }

    /**
     * Returns the footerIcon drawable, identical to getFooterIcon.
     */
    public Drawable getBackIcon() {
        return footerIcon;
    }

    /**
     * Returns the signature drawable, identical to getSignature.
     */
    public Drawable getMarkerDrawable() {
        return signature;
    }

    /**
     * Returns photoMatrix, the same Matrix object as getPhotoMatrix, so changes made to it show
     * through both.
     */
    public Matrix getClipMatrix() {
        return photoMatrix;
    }

    /**
     * Returns backgroundMatrix, identical to getBackgroundMatrix.
     */
    public Matrix getTransformMatrix() {
        return backgroundMatrix;
    }

    /**
     * Returns headerMatrix, identical to getHeaderMatrix.
     */
    public Matrix getScaleMatrix() {
        return headerMatrix;
    }

    /**
     * Returns footerMatrix as stored, identical to getFooterMatrix.
     */
    public Matrix getInverseMatrix() {
        return footerMatrix;
    }

    /**
     * Same field as getPhotoScale: both read photoScale.
     */
    public ImageView.ScaleType getPhotoScaleType() {
        return photoScale;
    }

    /**
     * Returns backdropScale, identical to getBackdropScale.
     */
    public ImageView.ScaleType getScaleType() {
        return backdropScale;
    }

    /**
     * Returns headerScale, identical to getHeaderScale.
     */
    public ImageView.ScaleType getImageScaleType() {
        return headerScale;
    }

    /**
     * Returns footerScale, identical to getFooterScale.
     */
    public ImageView.ScaleType getResultScaleType() {
        return footerScale;
    }

    /**
     * Same Typeface as getTitleFont, read from titleFont.
     */
    public Typeface getTitleTypeface() {
        return titleFont;
    }

    /**
     * Returns bodyFont, identical to getBodyFont.
     */
    public Typeface getTypeface() {
        return bodyFont;
    }

    /**
     * Returns the extras object, identical to getExtras.
     */
    public JSONObject getJsonConfig() {
        return extras;
    }

    /**
     * Returns the caption text unchanged, so it equals getCaption and is null until setCaption
     * runs.
     */
    public String getDefaultColor() {
        return caption;
    }

    /**
     * Returns the hint text, identical to getHint.
     */
    public String getTintColor() {
        return hint;
    }

    /**
     * Returns the description text, identical to getDescription.
     */
    public String getBorderColor() {
        return description;
    }

    /**
     * Returns the footnote text, identical to getFootnote.
     */
    public String getShadowColor() {
        return footnote;
    }

    /**
     * Returns the heading text, identical to getHeading.
     */
    public String getStrokeColor() {
        return heading;
    }

    /**
     * Returns the subtitle text, identical to getSubtitle.
     */
    public String getAccentColor() {
        return subtitle;
    }

    /**
     * Returns bodyText, identical to getBodyText.
     */
    public String getButtonColor() {
        return bodyText;
    }

    /**
     * Returns footerText, identical to getFooterText.
     */
    public String getFooterColor() {
        return footerText;
    }

    /**
     * Returns headerText, identical to getHeaderText.
     */
    public String getHeaderColor() {
        return headerText;
    }

    /**
     * Reads dimension, so a new instance reports 1, and setDimension changes both this and
     * getDimension.
     */
    public Float getZoom() {
        return dimension;
    }

    /**
     * Reads blurRadius: a new instance reports 0.3, the same as getBlurRadius.
     */
    public Float getAlphaValue() {
        return blurRadius;
    }

    /**
     * Reads shadowRadius, which is 10 on a new instance, identical to getShadowRadius.
     */
    public Float getElevation() {
        return shadowRadius;
    }

    /**
     * Reads rotation, identical to getRotation and null until set.
     */
    public Float getRotationAngle() {
        return rotation;
    }

    /**
     * Reads scaleRatio, identical to getScaleRatio and null until set.
     */
    public Float getScaleFactor() {
        return scaleRatio;
    }

    /**
     * Reads offsetX, identical to getOffsetX and null until set.
     */
    public Float getWidthRatio() {
        return offsetX;
    }

    /**
     * Reads offsetY, identical to getOffsetY and null until set.
     */
    public Float getHeightRatio() {
        return offsetY;
    }

    /**
     * Reads skew, identical to getSkew and null until set.
     */
    public Float getBorderWidth() {
        return skew;
    }

    /**
     * Reads spacing, identical to getSpacing and null until set.
     */
    public Float getStrokeWidth() {
        return spacing;
    }

    /**
     * Reads alpha, so a new instance reports 25, identical to getAlpha.
     */
    public Integer getIndicatorSize() {
        return alpha;
    }

    /**
     * Reads maxLines, identical to getMaxLines and null until set.
     */
    public Integer getTextSize() {
        return maxLines;
    }

    /**
     * Reads lineCount, identical to getLineCount and null until set.
     */
    public Integer getTitleTextSize() {
        return lineCount;
    }

    /**
     * Reads margin, identical to getMargin and null until set.
     */
    public Integer getOffset() {
        return margin;
    }

    public Integer getFlashMode() {
        return flashMode;
    }

    /**
     * The setters are package-private, so only code in scan.result, such as StyleBuilder, can
     * change a style.
     */
    void setLabel(String label) {
        this.label = label;
    }

    void setPhoto(Drawable photo) {
        this.photo = photo;
    }

    void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    void setPhotoMatrix(Matrix photoMatrix) {
        this.photoMatrix = photoMatrix;
    }

    void setPhotoScale(ImageView.ScaleType photoScale) {
        this.photoScale = photoScale;
    }

    void setSignature(Drawable signature) {
        this.signature = signature;
    }

    void setScaleRatio(Float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    void setSpacing(Float spacing) {
        this.spacing = spacing;
    }

    void setCaption(String caption) {
        this.caption = caption;
    }

    void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    void setShadowRadius(Float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    void setBlurRadius(Float blurRadius) {
        this.blurRadius = blurRadius;
    }

    void setFooterScale(ImageView.ScaleType footerScale) {
        this.footerScale = footerScale;
    }

    void setFootnote(String footnote) {
        this.footnote = footnote;
    }

    void setStyledText(SpannableString styledText) {
        this.styledText = styledText;
    }

    void setOffsetY(Float offsetY) {
        this.offsetY = offsetY;
    }

    void setUvImage(Drawable uvImage) {
        this.uvImage = uvImage;
    }

    void setOpacity(Float opacity) {
        this.opacity = opacity;
    }

    void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setHeaderScale(ImageView.ScaleType headerScale) {
        this.headerScale = headerScale;
    }

    void setSkew(Float skew) {
        this.skew = skew;
    }

    void setBodyFont(Typeface bodyFont) {
        this.bodyFont = bodyFont;
    }

    void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    void setCornerRadius(Integer cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    void setTopBanner(Drawable topBanner) {
        this.topBanner = topBanner;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setPadding(Integer padding) {
        this.padding = padding;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    void setFooterIcon(Drawable footerIcon) {
        this.footerIcon = footerIcon;
    }

    void setFooterMatrix(Matrix footerMatrix) {
        this.footerMatrix = footerMatrix;
    }

    void setAlpha(Integer alpha) {
        this.alpha = alpha;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setBottomBanner(Drawable bottomBanner) {
        this.bottomBanner = bottomBanner;
    }

    void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    void setLineCount(Integer lineCount) {
        this.lineCount = lineCount;
    }

    void setTitleFont(Typeface titleFont) {
        this.titleFont = titleFont;
    }

    void setRearPhoto(Drawable rearPhoto) {
        this.rearPhoto = rearPhoto;
    }

    void setSidePhoto(Drawable sidePhoto) {
        this.sidePhoto = sidePhoto;
    }

    void setBackgroundMatrix(Matrix backgroundMatrix) {
        this.backgroundMatrix = backgroundMatrix;
    }

    void setMaxLines(Integer maxLines) {
        this.maxLines = maxLines;
    }

    void setStrokeCap(Paint.Cap strokeCap) {
        this.strokeCap = strokeCap;
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    void setDimension(Float dimension) {
        this.dimension = dimension;
    }

    void setOffsetX(Float offsetX) {
        this.offsetX = offsetX;
    }

    void setHeaderIcon(Drawable headerIcon) {
        this.headerIcon = headerIcon;
    }

    void setHeading(String heading) {
        this.heading = heading;
    }

    void setIrImage(Drawable irImage) {
        this.irImage = irImage;
    }

    void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    void setMargin(Integer margin) {
        this.margin = margin;
    }

    void setFrontPhoto(Drawable frontPhoto) {
        this.frontPhoto = frontPhoto;
    }

    void setBackdropScale(ImageView.ScaleType backdropScale) {
        this.backdropScale = backdropScale;
    }

    void setHeaderMatrix(Matrix headerMatrix) {
        this.headerMatrix = headerMatrix;
    }

    void setItalic(boolean italic) {
        this.italic = italic;
    }

    void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Each call makes a fresh snapshot, and two builders from one style each write their full
     * snapshot on build, so the later build wins for every field.
     */
    public StyleBuilder toBuilder() {
        return new StyleBuilder(this);
    }

    /**
     * Edits a DisplayStyle through a private snapshot; nothing reaches the original until build
     * copies the snapshot back over it.
     */
    public static class StyleBuilder {
        /**
         * The instance that build overwrites; copy holds the pending values.
         */
        private DisplayStyle original;
        private DisplayStyle copy;

        /**
         * Snapshots original at creation, so a direct change made on the original afterwards is
         * overwritten by build; for example, setTitle("A") on the original after toBuilder is lost
         * when build runs.
         */
        StyleBuilder(DisplayStyle original) {
            this.original = original;
            this.copy = new DisplayStyle();
            copyFrom(copy, original);
        }

        /**
         * Copies second into first, field by field through the setters, sharing references rather
         * than cloning them; a field left out of this list is neither snapshotted nor written back
         * by build.
         */
        private static void copyFrom(DisplayStyle first, DisplayStyle second) {
            first.setStyledText(second.getStyledText());
            first.setFootnote(second.getFootnote());
            first.setBlurRadius(second.getBlurRadius());
            first.setBackground(second.getBackground());
            first.setDescription(second.getDescription());
            first.setMaxLines(second.getMaxLines());
            first.setShadowRadius(second.getShadowRadius());
            first.setHeading(second.getHeading());
            first.setOffsetY(second.getOffsetY());
            first.setStrokeCap(second.getStrokeCap());
            first.setAlpha(second.getAlpha());
            first.setRotation(second.getRotation());
            first.setCornerRadius(second.getCornerRadius());
            first.setSkew(second.getSkew());
            first.setMargin(second.getMargin());
            first.setDimension(second.getDimension());
            first.setPhoto(second.getPhoto());
            first.setPhotoMatrix(second.getPhotoMatrix());
            first.setPhotoScale(second.getPhotoScale());
            first.setIrImage(second.getIrImage());
            first.setFooterMatrix(second.getFooterMatrix());
            first.setFooterScale(second.getFooterScale());
            first.setUvImage(second.getUvImage());
            first.setHeaderMatrix(second.getHeaderMatrix());
            first.setHeaderScale(second.getHeaderScale());
            first.setHint(second.getHint());
            first.setHeaderText(second.getHeaderText());
            first.setSubtitle(second.getSubtitle());
            first.setVisible(second.isVisible());
            first.setOffsetX(second.getOffsetX());
            first.setFooterText(second.getFooterText());
            first.setTitleFont(second.getTitleFont());
            first.setPadding(second.getPadding());
            first.setCaption(second.getCaption());
            first.setUnderlined(second.isUnderlined());
            first.setBold(second.isBold());
            first.setItalic(second.isItalic());
            first.setClickable(second.isClickable());
            first.setScaleRatio(second.getScaleRatio());
            first.setTitle(second.getTitle());
            first.setLabel(second.getLabel());
            first.setBodyFont(second.getBodyFont());
            first.setLineCount(second.getLineCount());
            first.setBodyText(second.getBodyText());
            first.setSignature(second.getSignature());
            first.setOpacity(second.getOpacity());
            first.setBackdropScale(second.getBackdropScale());
            first.setBackgroundMatrix(second.getBackgroundMatrix());
            first.setHeaderIcon(second.getHeaderIcon());
            first.setFooterIcon(second.getFooterIcon());
            first.setTopBanner(second.getTopBanner());
            first.setFrontPhoto(second.getFrontPhoto());
            first.setRearPhoto(second.getRearPhoto());
            first.setSidePhoto(second.getSidePhoto());
            first.setBottomBanner(second.getBottomBanner());
            first.setSpacing(second.getSpacing());
            first.setExtras(second.getExtras());
        }

        /**
         * Writes the snapshot back through copyFrom, changing the original instance in place and
         * returning nothing; calling build again reapplies the same values.
         */
        public void build() {
            copyFrom(original, copy);
        }

        /**
         * Changes only the snapshot; the original's bold flag, and isVibrationEnabled that reads
         * it, change only after build.
         */
        public StyleBuilder withBold(boolean bold) {
            copy.setBold(bold);
            return this;
        }
    }
}
