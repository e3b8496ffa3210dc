/*
 * Builds Android views from a customization JSON and places them inside an existing
 * ConstraintLayout. applyCustomization parses the JSON through CustomizationParser and adds an
 * ImageView or a TextView for each entry. Each view is styled, given layout params and added to
 * the root, and only then positioned by a ConstraintSet cloned from the root, so constraints set
 * for earlier views are kept. Sizes, margins, padding and corner radii are given in dp and pass
 * through dpToPx. Positions are made either from edge margins or from percentage guidelines added
 * to the root.
 */
package com.ralnevio.documentreader.api.internal.customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.res.ResourcesCompat;

import com.ralnevio.documentreader.api.BatteryIcons;

import java.util.List;

import org.json.JSONObject;

public class CustomizationViewBuilder {

    private static void addImage(ConstraintLayout rootView, Image image) {
        Context context = rootView.getContext();

        ImageView imageView = new ImageView(context);
        // A generated id is needed because ConstraintSet addresses views by id.
        imageView.setId(View.generateViewId());

        applyBackground(context, image.getBackground(), image.getBorderRadius(), imageView);
        applyPadding(context, image.getPadding(), imageView);

        imageView.setLayoutParams(createLayoutParams(context, image.getSize(), image.getMargin()));
        applyContentMode(image.getContentMode(), imageView);
        // Added before positioning, since ConstraintSet.applyTo only updates views that are
        // already children of the root.
        rootView.addView(imageView);

        // Inline Base64 data takes precedence over name. Otherwise the name is looked up as a
        // drawable of this app, and an unknown name (identifier 0) falls back to
        // BatteryIcons.defaultImage.
        if (image.getData() != null) {
            byte[] decodedBytes = Base64.decode(image.getData(), Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            imageView.setImageBitmap(bitmap);
        } else {
            int id = rootView.getResources().getIdentifier(image.getName(), "drawable", context.getPackageName());
            if (id == 0) id = BatteryIcons.defaultImage;
            imageView.setImageResource(id);
        }

        imageView.requestLayout();

        // Apply position constraints
        ConstraintSet constraintSet = applyPositionConstraints(context, rootView, imageView, image.getPosition(), image.getMargin());
        constraintSet.applyTo(rootView);
    }

    private static void addLabel(ConstraintLayout rootView, Label label) {
        Context context = rootView.getContext();

        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        textView.setText(label.getText());

        // A font size of zero or less keeps the TextView's default size; positive values are in
        // sp.
        if (label.getFontSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) label.getFontSize());
        }
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise, and
        // nothing here catches it.
        if (label.getFontColor() != null) {
            textView.setTextColor(Color.parseColor(label.getFontColor()));
        }

        applyBackground(context, label.getBackground(), label.getBorderRadius(), textView);
        applyPadding(context, label.getPadding(), textView);
        applyAlignment(label.getAlignment(), textView);
        // The style is applied before the custom font so the font step below can reuse it; for
        // example, bold together with a font name gives that font in bold.
        applyFontStyle(label.getFontStyle(), textView);

        if (label.getFontName() != null) {
            int fontId = rootView.getResources().getIdentifier(label.getFontName(), "font", context.getPackageName());
            // An unknown font name (identifier 0) keeps the default family. Resources.getFont
            // exists only from API 26, so older devices go through ResourcesCompat.
            if (fontId != 0) {
                Typeface typeface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        rootView.getResources().getFont(fontId) : ResourcesCompat.getFont(context, fontId);
                Typeface styled = textView.getTypeface();
                textView.setTypeface(typeface, styled != null ? styled.getStyle() : Typeface.NORMAL);
            }
        }

        textView.setLayoutParams(createLayoutParams(context, label.getSize(), label.getMargin()));
        rootView.addView(textView);

        // Apply position constraints
        ConstraintSet constraintSet = applyPositionConstraints(context, rootView, textView, label.getPosition(), label.getMargin());
        constraintSet.applyTo(rootView);
    }

    public static void applyCustomization(ConstraintLayout rootView, JSONObject customization) {
        JsonCustomization jsonCustomization = CustomizationParser.parseCustomization(String.valueOf(customization));
        // A parse failure gives null, and then nothing is added to the root.
        if (jsonCustomization == null) return;
        List<ViewObject> objects = jsonCustomization.getObjects();
        for (ViewObject viewObject : objects) {
            // An entry with both an image and a label adds only the image, and an entry with
            // neither adds nothing.
            if (viewObject.getImage() != null) {
                addImage(rootView, viewObject.getImage());
            } else if (viewObject.getLabel() != null) {
                addLabel(rootView, viewObject.getLabel());
            }
        }
    }

    /**
     * Scales by display density and truncates: 3 dp at density 1.5 gives 4.5, which is returned as
     * 4.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static ConstraintLayout.LayoutParams createLayoutParams(Context context, Size size, Margin margin) {
        // Without a size, an axis becomes MATCH_CONSTRAINT only when both of its margins are set,
        // so the view stretches between them. For example, start 16 and end 16 with no top or
        // bottom give a stretched width and a wrapped height.
        if (size == null) {
            int width = margin != null && margin.getStart() != null && margin.getEnd() != null ? ConstraintLayout.LayoutParams.MATCH_CONSTRAINT : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            int height = margin != null && margin.getTop() != null && margin.getBottom() != null ? ConstraintLayout.LayoutParams.MATCH_CONSTRAINT : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            return new ConstraintLayout.LayoutParams(width, height);
        } else {
            // A positive size is in dp, so 100 at density 2.0 gives 200 px; zero or a negative
            // value wraps that axis instead.
            int width = size.getWidth() > 0 ? dpToPx(context, size.getWidth()) : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            int height = size.getHeight() > 0 ? dpToPx(context, size.getHeight()) : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            return new ConstraintLayout.LayoutParams(width, height);
        }
    }

    /**
     * Creates a guideline that is not yet attached, with its own id; the caller sets its
     * percentage and adds it to the root.
     */
    private static Guideline createGuideline(Context context, int orientation) {
        Guideline guideline = new Guideline(context);
        guideline.setId(View.generateViewId());
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.orientation = orientation;
        guideline.setLayoutParams(lp);
        return guideline;
    }

    /**
     * Does nothing when background is null, which leaves the view's existing background; otherwise
     * the string goes to Color.parseColor.
     */
    private static void applyBackground(Context context, String background, int borderRadius, View view) {
        if (background != null) {
            int radiusPx = dpToPx(context, borderRadius);
            // There are eight values, an x and a y radius for each of the four corners, all equal
            // so every corner is rounded the same; a radius of 0 gives square corners.
            float[] radii = new float[]{
                    radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx
            };
            android.graphics.drawable.ShapeDrawable shapeDrawable = new android.graphics.drawable.ShapeDrawable(new android.graphics.drawable.shapes.RoundRectShape(radii, null, null));
            shapeDrawable.getPaint().setColor(Color.parseColor(background));
            view.setBackground(shapeDrawable);
        }
    }

    /**
     * Each non-null margin pins that edge to the same edge of the root, offset by the margin in
     * dp; null edges stay unconstrained.
     */
    private static void applyAllMargins(Context context, ConstraintSet constraintSet, Margin margin, int viewId, int rootId) {
        if (margin.getTop() != null) {
            constraintSet.connect(viewId, ConstraintSet.TOP, rootId, ConstraintSet.TOP, dpToPx(context, margin.getTop()));
        }
        if (margin.getBottom() != null) {
            constraintSet.connect(viewId, ConstraintSet.BOTTOM, rootId, ConstraintSet.BOTTOM, dpToPx(context, margin.getBottom()));
        }
        if (margin.getStart() != null) {
            constraintSet.connect(viewId, ConstraintSet.START, rootId, ConstraintSet.START, dpToPx(context, margin.getStart()));
        }
        if (margin.getEnd() != null) {
            constraintSet.connect(viewId, ConstraintSet.END, rootId, ConstraintSet.END, dpToPx(context, margin.getEnd()));
        }
    }

    /**
     * A null style leaves the typeface as it is, and any value other than bold or italic resets it
     * to normal. The family is reset to the default here, and addLabel replaces it afterwards when
     * a font name is given.
     */
    private static void applyFontStyle(String fontStyle, TextView textView) {
        if (fontStyle != null) {
            switch (fontStyle) {
                case "bold":
                    textView.setTypeface(null, Typeface.BOLD);
                    break;
                case "italic":
                    textView.setTypeface(null, Typeface.ITALIC);
                    break;
                case "normal":
                default:
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;
            }
        }
    }

    /**
     * These are the horizontal and vertical halves of applyAllMargins, used when the other axis is
     * placed by a guideline.
     */
    private static void applyHorizontalMargins(Context context, ConstraintSet constraintSet, Margin margin, int viewId, int rootId) {
        if (margin.getStart() != null) {
            constraintSet.connect(viewId, ConstraintSet.START, rootId, ConstraintSet.START, dpToPx(context, margin.getStart()));
        }
        if (margin.getEnd() != null) {
            constraintSet.connect(viewId, ConstraintSet.END, rootId, ConstraintSet.END, dpToPx(context, margin.getEnd()));
        }
    }

    /**
     * Unrecognised modes and null keep the ImageView's default scale type. The center mode also
     * lets the view bounds follow the drawable's aspect ratio.
     */
    private static void applyContentMode(String contentMode, ImageView imageView) {
        if (contentMode != null) {
            switch (contentMode) {
                case "fill":
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case "crop":
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case "center":
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setAdjustViewBounds(true);
                    break;
            }
        }
    }

    /**
     * Null or any other value leaves the gravity unchanged.
     */
    private static void applyAlignment(String alignment, TextView textView) {
        if (alignment != null) {
            switch (alignment) {
                case "left":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "center":
                    textView.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    textView.setGravity(Gravity.RIGHT);
                    break;
            }
        }
    }

    private static void applyVerticalMargins(Context context, ConstraintSet constraintSet, Margin margin, int viewId, int rootId) {
        if (margin.getTop() != null) {
            constraintSet.connect(viewId, ConstraintSet.TOP, rootId, ConstraintSet.TOP, dpToPx(context, margin.getTop()));
        }
        if (margin.getBottom() != null) {
            constraintSet.connect(viewId, ConstraintSet.BOTTOM, rootId, ConstraintSet.BOTTOM, dpToPx(context, margin.getBottom()));
        }
    }

    /**
     * Clones the root's current constraints, so applying the returned set keeps earlier views in
     * place. With a position, each axis is handled on its own: a null h or v falls back to that
     * axis's margins, and otherwise the margins on that axis are ignored.
     */
    private static ConstraintSet applyPositionConstraints(Context context, ConstraintLayout rootView, View view, Position position, Margin margin) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);

        if (position != null) {
            if (position.getH() == null) {
                if (margin != null) {
                    applyHorizontalMargins(context, constraintSet, margin, view.getId(), rootView.getId());
                }
            } else {
                Guideline guideline = createGuideline(context, ConstraintLayout.LayoutParams.VERTICAL);
                // The guideline sits at h times 0.5 of the root's width, so h = 1 gives 0.5
                // (halfway) and h = 2 gives 1.0 (the far edge). Pinning both start and end to it
                // centres the view on that line.
                guideline.setGuidelinePercent((float) ((position.getH() * 50.0) / 100));
                rootView.addView(guideline);
                // Both sides are tied to one guideline, so a MATCH_CONSTRAINT width would shrink
                // to nothing; the width is switched to wrap content instead.
                if (view.getLayoutParams().width == ConstraintLayout.LayoutParams.MATCH_CONSTRAINT) {
                    constraintSet.constrainWidth(view.getId(), ConstraintSet.WRAP_CONTENT);
                }
                constraintSet.connect(view.getId(), ConstraintSet.START, guideline.getId(), ConstraintSet.START);
                constraintSet.connect(view.getId(), ConstraintSet.END, guideline.getId(), ConstraintSet.END);
            }

            if (position.getV() == null) {
                if (margin != null) {
                    applyVerticalMargins(context, constraintSet, margin, view.getId(), rootView.getId());
                }
            } else {
                Guideline guideline = createGuideline(context, ConstraintLayout.LayoutParams.HORIZONTAL);
                // Uses the same mapping on the vertical axis, so v = 1 puts the view's centre
                // halfway down the root.
                guideline.setGuidelinePercent((float) ((position.getV() * 50.0) / 100));
                rootView.addView(guideline);
                if (view.getLayoutParams().height == ConstraintLayout.LayoutParams.MATCH_CONSTRAINT) {
                    constraintSet.constrainHeight(view.getId(), ConstraintSet.WRAP_CONTENT);
                }
                constraintSet.connect(view.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.TOP);
                constraintSet.connect(view.getId(), ConstraintSet.BOTTOM, guideline.getId(), ConstraintSet.BOTTOM);
            }
        } else {
            // With no position, margins alone decide placement, and a view with no margins gets no
            // constraints from here.
            if (margin != null) {
                applyAllMargins(context, constraintSet, margin, view.getId(), rootView.getId());
            }
        }

        return constraintSet;
    }

    /**
     * Uses relative padding, so start and end swap sides in right-to-left layouts; null padding
     * leaves the view's padding untouched.
     */
    private static void applyPadding(Context context, Padding padding, View view) {
        if (padding != null) {
            view.setPaddingRelative(
                    dpToPx(context, padding.getStart()),
                    dpToPx(context, padding.getTop()),
                    dpToPx(context, padding.getEnd()),
                    dpToPx(context, padding.getBottom())
            );
        }
    }

}
