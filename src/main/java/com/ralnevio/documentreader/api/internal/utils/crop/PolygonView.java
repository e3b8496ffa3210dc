package com.ralnevio.documentreader.api.internal.utils.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.ColorResIds;
import com.ralnevio.documentreader.api.DimenResIds;
import com.ralnevio.documentreader.api.DrawableIds;

import java.util.HashMap;
import java.util.Map;

/**
 * The four draggable corners of a crop (keys 0 to 3: left-top, right-top, left-bottom,
 * right-bottom) with a handle on each side, joined by lines in {@link #paint}. The view is larger
 * than the image by the polygon padding on every side, and a corner handle is twice that padding
 * wide, so a handle's position equals its point on the image. Points are given in view pixels and
 * read back in bitmap pixels (multiplied by the scale).
 */
public class PolygonView extends FrameLayout {
    public Paint paint;
    private final ImageView[] corners = new ImageView[4];
    private final ImageView[] sides = new ImageView[4];
    private static final int[][] SIDE_CORNERS = {{0, 1}, {2, 3}, {0, 2}, {1, 3}};
    private float scaleX = 1f;
    private float scaleY = 1f;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(ColorResIds.validShape));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        int size = 2 * (int) getResources().getDimension(DimenResIds.polygonPadding);
        for (int i = 0; i < 4; i++) {
            corners[i] = handle(size);
            corners[i].setOnTouchListener(new PolygonCornerTouchListener(this));
        }
        for (int i = 0; i < 4; i++) {
            sides[i] = handle(size);
            sides[i].setOnTouchListener(new PolygonSideTouchListener(this, paint,
                    corners[SIDE_CORNERS[i][0]], corners[SIDE_CORNERS[i][1]]));
        }
    }

    private ImageView handle(int size) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(DrawableIds.cropCorner);
        addView(view, new LayoutParams(size, size));
        return view;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setPoints(Map<Integer, PointF> points) {
        if (points == null || points.size() != 4)
            return;
        for (int i = 0; i < 4; i++) {
            corners[i].setX(points.get(i).x);
            corners[i].setY(points.get(i).y);
        }
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        for (int i = 0; i < 4; i++)
            points.put(i, new PointF(corners[i].getX() * scaleX, corners[i].getY() * scaleY));
        return points;
    }

    /**
     * Four points whose left corners lie left of the right ones and whose top corners lie above
     * the bottom ones.
     */
    public boolean isValidShape(Map<Integer, PointF> points) {
        if (points == null || points.size() != 4)
            return false;
        for (int i = 0; i < 4; i++)
            if (points.get(i) == null)
                return false;
        return points.get(0).x < points.get(1).x && points.get(2).x < points.get(3).x
                && points.get(0).y < points.get(2).y && points.get(1).y < points.get(3).y;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float half = corners[0].getWidth() / 2f;
        for (int i = 0; i < 4; i++) {
            ImageView one = corners[SIDE_CORNERS[i][0]];
            ImageView two = corners[SIDE_CORNERS[i][1]];
            canvas.drawLine(one.getX() + half, one.getY() + half, two.getX() + half, two.getY() + half, paint);
            sides[i].setX((one.getX() + two.getX()) / 2);
            sides[i].setY((one.getY() + two.getY()) / 2);
        }
        super.dispatchDraw(canvas);
    }
}
