/*
 * Shows a TextView's text turned a quarter turn. Measurement lays the text out with width and
 * height swapped and reports the result swapped back. Drawing rotates the canvas before painting
 * the text layout. Bottom vertical gravity selects a counterclockwise turn; every other gravity
 * turns the text clockwise.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {

    final boolean rotatedClockwise;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int gravity = getGravity();
        // Bottom gravity is replaced by top gravity, keeping the horizontal part, and marks the
        // view as counterclockwise.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotatedClockwise = false;
        } else
            rotatedClockwise = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the stock horizontal text is never painted. A null layout
        // means the text has not been laid out yet, and nothing is drawn.
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            paint.setColor(getCurrentTextColor());
            paint.drawableState = getDrawableState();

            canvas.save();

            // Clockwise: moving the origin to the top-right corner and rotating 90 degrees makes
            // the layout's x run down the view and its y run leftward. Counterclockwise: moving
            // the origin to the bottom-left and rotating -90 degrees makes x run up and y run
            // right.
            if (rotatedClockwise) {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }

            // Applies the text padding inside the rotated frame, matching where TextView places
            // its layout.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width limit becomes the text's height limit and the other way round. With
        // 100 wide by 400 tall available, the text is laid out up to 400 wide and 100 tall, then
        // reported as rotated.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

}
