/*
 * Drags one corner handle of a PolygonView crop outline with the finger and recolors the outline
 * when the finger lifts. ACTION_DOWN stores the touch point inside the handle and the handle's
 * position. Each ACTION_MOVE adds the finger's shift to that position and commits it only if the
 * whole handle stays inside the PolygonView. Every event redraws the polygon and is consumed.
 */
package com.ralnevio.documentreader.api.internal.utils.crop;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.ralnevio.documentreader.api.ColorResIds;

@SuppressLint("ClickableViewAccessibility")
class PolygonCornerTouchListener implements View.OnTouchListener {

    private PointF touchOffset;
    private PolygonView polygonView;
    private PointF lastPosition;

    PolygonCornerTouchListener(PolygonView polygonView) {
        this.polygonView = polygonView;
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
                PointF totalOffset = new PointF(event.getX() - touchOffset.x,
                        event.getY() - touchOffset.y);

                // Both axes are checked together. For example, with PolygonView width 1000 and
                // handle width 40, x 950 moved by +20 gives 1010, so the move is dropped on both
                // axes.
                if ((lastPosition.x + totalOffset.x + view.getWidth() < polygonView.getWidth() &&
                        lastPosition.y + totalOffset.y + view.getHeight() < polygonView.getHeight() &&
                        lastPosition.x + totalOffset.x > 0 && lastPosition.y + totalOffset.y > 0)) {
                    //Если уголок находится в области поля зрения двигаем, иначе ждем его появления
                    view.setX((int) (lastPosition.x + totalOffset.x));
                    view.setY((int) (lastPosition.y + totalOffset.y));
                    lastPosition = new PointF(view.getX(), view.getY());

                }
                break;
            case MotionEvent.ACTION_UP:
                // The paint color shows whether the current corner points form a valid shape.
                int color = polygonView.isValidShape(polygonView.getPoints()) ? polygonView.getResources().getColor(ColorResIds.validShape) : polygonView.getResources().getColor(ColorResIds.invalidShape);
                polygonView.paint.setColor(color);
                break;
        }
        polygonView.invalidate();
        return true;
    }
}
