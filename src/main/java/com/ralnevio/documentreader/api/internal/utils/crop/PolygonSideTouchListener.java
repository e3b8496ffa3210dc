/*
 * Drags a side handle of a PolygonView crop outline, moving the handle and the two corner views at
 * that side's ends together. The drag axis comes from the corners. When they lie farther apart
 * horizontally than vertically, the side is treated as horizontal and moves only in y; otherwise
 * it moves only in x. ACTION_DOWN records the touch point and handle position, ACTION_MOVE applies
 * the finger's shift, and ACTION_UP recolors the outline from isValidShape. Every event redraws
 * the polygon and is consumed.
 */
package com.ralnevio.documentreader.api.internal.utils.crop;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.ColorResIds;

@SuppressLint("ClickableViewAccessibility")
class PolygonSideTouchListener implements View.OnTouchListener {

    private PointF touchOffset;
    private PolygonView polygonView;
    /**
     * The corner views at the two ends of this side; this listener moves them directly.
     */
    private ImageView cornerOne, cornerTwo;
    private PointF lastPosition;

    PolygonSideTouchListener(PolygonView polygonView, Paint polygonPaint, ImageView cornerOne, ImageView cornerTwo) {
        this.polygonView = polygonView;
        this.cornerOne = cornerOne;
        this.cornerTwo = cornerTwo;
        this.touchOffset = new PointF();
        this.lastPosition = new PointF();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffset.x = event.getX();
                touchOffset.y = event.getY();
                lastPosition = new PointF(view.getX(), view.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                PointF totalOffset = new PointF(event.getX() - touchOffset.x, event.getY() - touchOffset.y);
                // For example, corners at (100, 200) and (500, 220) differ by 400 in x and 20 in
                // y, so the side moves vertically.
                if (Math.abs(cornerOne.getX() - cornerTwo.getX()) > Math.abs(cornerOne.getY() - cornerTwo.getY())) {
                    //Если стороны двигаем по y
                    if ((cornerTwo.getY() + totalOffset.y + view.getHeight() < polygonView.getHeight() &&
                            cornerTwo.getY() + totalOffset.y > 0)) {
                        view.setY((int) (lastPosition.y + totalOffset.y));
                        lastPosition = new PointF(view.getX(), view.getY());
                        cornerTwo.setY((int) (cornerTwo.getY() + totalOffset.y));
                    }
                    if ((cornerOne.getY() + totalOffset.y + view.getHeight() < polygonView.getHeight() &&
                            cornerOne.getY() + totalOffset.y > 0)) {
                        view.setY((int) (lastPosition.y + totalOffset.y));
                        lastPosition = new PointF(view.getX(), view.getY());
                        cornerOne.setY((int) (cornerOne.getY() + totalOffset.y));
                    }
                } else {
                    //Если стороны двигаем по x
                    if ((cornerTwo.getX() + totalOffset.x + view.getWidth() < polygonView.getWidth() &&
                            cornerTwo.getX() + totalOffset.x > 0)) {
                        view.setX((int) (lastPosition.x + totalOffset.x));
                        lastPosition = new PointF(view.getX(), view.getY());
                        cornerTwo.setX((int) (cornerTwo.getX() + totalOffset.x));
                    }
                    if ((cornerOne.getX() + totalOffset.x + view.getWidth() < polygonView.getWidth() &&
                            cornerOne.getX() + totalOffset.x > 0)) {
                        view.setX((int) (lastPosition.x + totalOffset.x));
                        lastPosition = new PointF(view.getX(), view.getY());
                        cornerOne.setX((int) (cornerOne.getX() + totalOffset.x));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int color = polygonView.isValidShape(polygonView.getPoints()) ? polygonView.getResources().getColor(ColorResIds.validShape) : polygonView.getResources().getColor(ColorResIds.invalidShape);
                polygonView.paint.setColor(color);
                break;
        }
        polygonView.invalidate();
        // Returning true for ACTION_DOWN is what makes Android deliver the following MOVE and UP
        // events to this listener.
        return true;
    }
}
