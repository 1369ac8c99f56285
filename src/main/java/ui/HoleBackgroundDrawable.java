/*
 * Paints one colour over the drawable's bounds and can leave a rounded rectangle unpainted, so
 * what lies beneath shows through it. Setting or clearing the hole invalidates the drawable, and
 * draw then rebuilds the path from the current bounds and hole.
 */
package ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A mask colour over the whole bounds, with an optional rounded hole (where a card shows through). */
public class HoleBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private float holeRadius;
    /**
     * Stays false until setHole is called. While it is false, draw fills the whole bounds and
     * ignores hole and holeRadius.
     */
    private boolean hasHole;

    public HoleBackgroundDrawable(int color, float radius) {
        paint.setColor(color);
        holeRadius = radius;
    }

    public void setHole(float left, float top, float right, float bottom, float radius) {
        hole.set(left, top, right, bottom);
        holeRadius = radius;
        hasHole = true;
        invalidateSelf();
    }

    public void clearHole() {
        hasHole = false;
        invalidateSelf();
    }

    public boolean hasHole() {
        return hasHole;
    }

    public RectF getHole() {
        // Returns a copy, so editing the result cannot move the hole without going through
        // setHole. Null means that no hole is set.
        return hasHole ? new RectF(hole) : null;
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        // With even-odd fill, a pixel inside both the bounds and the hole is covered twice and is
        // left unpainted. For example, bounds 0,0,100,100 with hole 20,20,80,80 leave a 60 by 60
        // gap.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(new RectF(getBounds()), Path.Direction.CW);
        if (hasHole) {
            path.addRoundRect(hole, holeRadius, holeRadius, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
