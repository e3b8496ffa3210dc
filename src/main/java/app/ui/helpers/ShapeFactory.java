/*
 * Builds pieces for drawing a frame: a shape, which is a rounded rectangle or four separate corner
 * brackets, a stroke-only LayerDrawable around a shape, and a frame size fitted to screen limits
 * and returned as a Size2.
 */
package app.ui.helpers;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public final class ShapeFactory {

    public static Shape createShape(int shapeType, float cornerRadius, int strokeWidth, int width, int height) {
        float radius = cornerRadius;
        // The eight values give the x and y radius for each of the four corners, all equal here.
        float[] corners = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        Shape shape = null;

        switch (shapeType) {
            case 0: // Rounded Rect
                // A null inset means there is no inner hole, so the inner radii are unused.
                shape = new RoundRectShape(corners, null, corners);
                break;

            case 1: // Custom Path with Corners and Strokes
                // Each corner starts with moveTo, so the four brackets are separate open subpaths
                // with nothing drawn between them. With radius 10 and strokeWidth 4, the top-left
                // bracket runs from (0,14) to (0,10), curves to (10,0), then runs to (14,0).
                Path path = new Path();
                float startX = 0f;
                float startY = 0f;

                // Top-left corner
                path.moveTo(startX, startY + radius + strokeWidth);
                path.rLineTo(0, -strokeWidth);
                path.quadTo(startX, startY, startX + radius, startY);
                path.rLineTo(strokeWidth, 0);

                // Bottom-left corner
                path.moveTo(startX + radius + strokeWidth, startY + height);
                path.rLineTo(-strokeWidth, 0);
                path.quadTo(startX, startY + height, startX, startY + height - radius);
                path.rLineTo(0, -strokeWidth);

                // Top-right corner
                path.moveTo(startX + width - strokeWidth - radius, startY);
                path.rLineTo(strokeWidth, 0);
                path.quadTo(startX + width, startY, startX + width, startY + radius);
                path.rLineTo(0, strokeWidth);

                // Bottom-right corner
                path.moveTo(startX + width - strokeWidth - radius, startY + height);
                path.rLineTo(strokeWidth, 0);
                path.quadTo(startX + width, startY + height, startX + width, startY + height - radius);
                path.rLineTo(0, -strokeWidth);

                // The path is drawn in width-by-height coordinates, which PathShape scales to the
                // drawable's bounds.
                shape = new PathShape(path, width, height);
                break;
        }

        // Any shapeType other than 0 or 1 returns null.
        return shape;
    }

    public static Size2 calculateSize(String size, int orientation, int screenWidth, int screenHeight, int defaultWidth, int defaultHeight, double aspectRatio, double reverseAspectRatio, float circleRadius, int padding) {
        Size2 dimens = new Size2(0, 0);

        // size must not be null, because switching on a null String throws.
        switch (size) {
            case "document":
            case "id1":
                // Orientation 0 fits the width first. With screenWidth 1080, defaultWidth 1000,
                // padding 20 and aspectRatio 1.5 the result is 960 by 640; a height limit of 600
                // would turn it into 900 by 600.
                if (orientation == 0) {
                    dimens.width = Math.min(screenWidth, defaultWidth) - 2 * padding;
                    dimens.height = (int) (dimens.width / aspectRatio);
                    if (dimens.height > Math.min(screenHeight, defaultHeight)) {
                        dimens.height = Math.min(screenHeight, defaultHeight);
                        dimens.width = (int) (dimens.height * aspectRatio);
                    }
                } else {
                    // Other orientations fit the height first, use defaultWidth as the height cap
                    // and defaultHeight as the width cap, and apply no padding.
                    dimens.height = Math.min(screenHeight, defaultWidth);
                    dimens.width = (int) (dimens.height * reverseAspectRatio);
                    if (dimens.width > Math.min(screenWidth, defaultHeight)) {
                        dimens.width = Math.min(screenWidth, defaultHeight);
                        dimens.height = (int) (dimens.width / reverseAspectRatio);
                    }
                }
                break;

            case "max":
            case "none":
                if (orientation == 0) {
                    dimens.width = Math.min(screenWidth, defaultWidth);
                    dimens.height = Math.min(screenHeight, defaultHeight);
                } else {
                    dimens.width = Math.min(screenWidth, defaultHeight);
                    dimens.height = Math.min(screenHeight, defaultWidth);
                }
                break;

            // An unknown size leaves the frame at 0 by 0, so the subtraction below makes both
            // sides negative for any positive circleRadius.
            default:
                // No adjustment for unknown sizes
                break;
        }

        // The compound assignment computes in float and narrows back to int, so 960 minus 2 times
        // 5.5 gives 949.
        dimens.width -= 2.0f * circleRadius;
        dimens.height -= 2.0f * circleRadius;
        return dimens;
    }

    public static LayerDrawable createStrokeDrawable(Shape shape, Paint.Cap cap, int strokeWidth, int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        Paint paint = shapeDrawable.getPaint();
        if (cap != null) {
            paint.setStrokeCap(cap);
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // Create a LayerDrawable and set inset so the stroke is centered on the shape
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
        // Integer division: a stroke width of 5 gives an inset of 2.
        int inset = strokeWidth / 2;
        layerDrawable.setLayerInset(0, inset, inset, inset, inset);

        return layerDrawable;
    }

    /**
     * Mutable result holder; calculateSize sets its private fields directly, which nesting allows.
     */
    public static final class Size2 {
        private int height;
        private int width;

        public Size2(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return this.height;
        }

        public int getWidth() {
            return this.width;
        }
    }

}
