package com.ralnevio.documentreader.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Draws a circle bullet point of specified radius, gap, and color to the left of each
 * block.
 */
class CircleBulletSpan implements LeadingMarginSpan {
    /**
     * Constructor-set and never changed, so a span keeps one size and colour for its whole life.
     */
    private final int gap;
    private final int color;
    private final int radius;
    private final boolean useColor;

    /**
     * Shared by every instance, created on the first hardware-accelerated draw and rebuilt on each
     * draw using the drawing span's radius.
     */
    private static Path sBulletPath = null;

    /**
     * Creates a circle bullet span with the specified radius, gap, and color.
     */
    public CircleBulletSpan(int radius, int gap, int color) {
        this.gap = gap;
        this.radius = radius;
        this.useColor = true;
        this.color = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Width is the diameter plus the gap. For example, radius 4 and gap 10 reserve 18 px.
        return radius*2 + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Draws only on the line where the span begins, so a wrapped paragraph gets one bullet and
        // not one per line.
        if (((Spanned) text).getSpanStart(this) == start) {
            // The Paint is shared with text drawing, so its style and colour are saved here and
            // restored below.
            Paint.Style style = p.getStyle();
            int oldcolor = 0;

            if (useColor) {
                oldcolor = p.getColor();
                p.setColor(color);
            }

            p.setStyle(Paint.Style.FILL);
            // For example, radius 5 gives a 6 px path radius.
            float bulletRadius = 1.2f * radius;
            if (c.isHardwareAccelerated()) {
                if (sBulletPath == null) {
                    sBulletPath = new Path();
                }
                sBulletPath.reset();
                sBulletPath.addCircle(0.0f, 0.0f, bulletRadius, Path.Direction.CW);

                c.save();
                // dir is +1 or -1, so the centre moves away from x on the side the text runs. It
                // is centred vertically between top and bottom.
                c.translate(x + dir * (radius * 1.2f + 1.0f), (top + bottom) / 2.0f);
                c.drawPath(sBulletPath, p);
                c.restore();
            } else {
                c.drawCircle(x + dir * (radius + 1), (top + bottom) / 2.0f, radius, p);
            }

            if (useColor) {
                p.setColor(oldcolor);
            }

            p.setStyle(style);
        }
    }
}
