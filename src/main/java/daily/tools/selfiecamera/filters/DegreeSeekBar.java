/*
 * Draws a tick scale from minDegrees to maxDegrees across the view's width, with a coloured tick
 * at zero and a white line and label at the current value. Horizontal drags become whole-number
 * values clamped to that range. Each drag is measured from where it started, not from the previous
 * move. The optional ScrollingListener hears the start on down, the clamped value on each move,
 * and the end on up.
 */
package daily.tools.selfiecamera.filters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-way slider: a scale across its range with a mark at zero and the current value. A
 * horizontal drag moves the value within the range.
 */
public class DegreeSeekBar extends View {

    /**
     * All three callbacks default to no-ops, so a listener overrides only the ones it needs.
     */
    public interface ScrollingListener {
        default void onScrollStart() {
        }

        default void onScroll(int currentDegrees) {
        }

        default void onScrollEnd() {
        }
    }

    /**
     * The range defaults to -20..20. startDegrees and startX hold the value and the finger's x at
     * ACTION_DOWN, so each move is computed from the start of the drag.
     */
    private int minDegrees = -20, maxDegrees = 20, currentDegrees, startDegrees;
    private float startX;
    private ScrollingListener scrollingListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setStrokeWidth(density);
    }

    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        // Re-clamps the current value into the new range. For example, 18 becomes 15 after
        // setDegreeRange(-15, 15).
        setCurrentDegrees(currentDegrees);
    }

    public void setCurrentDegrees(int degrees) {
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public int getCurrentDegrees() {
        return currentDegrees;
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    /**
     * Pixels per degree. A 400-pixel-wide view over -20..20 gives 400 / 40 = 10.
     */
    private float step() {
        return (float) getWidth() / (maxDegrees - minDegrees);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() * 0.65F;
        for (int degrees = minDegrees; degrees <= maxDegrees; degrees++) {
            float x = (degrees - minDegrees) * step();
            // Half-heights of the ticks: longest at zero, medium at each multiple of five, short
            // otherwise.
            float half = (degrees == 0 ? 10 : degrees % 5 == 0 ? 7 : 4) * density;
            paint.setColor(degrees == 0 ? Color.rgb(255, 160, 64) : Color.LTGRAY);
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
        float x = (currentDegrees - minDegrees) * step();
        paint.setColor(Color.WHITE);
        canvas.drawLine(x, middle - 12 * density, x, middle + 12 * density, paint);
        canvas.drawText(String.valueOf(currentDegrees), x, middle - 15 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startDegrees = currentDegrees;
                if (scrollingListener != null) {
                    scrollingListener.onScrollStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Worked example: at 10 px per degree, a drag that starts at 3 and moves 47 px
                // right gives 3 + round(4.7) = 8. A drag far past either end is clamped to min or
                // max.
                setCurrentDegrees(startDegrees + Math.round((event.getX() - startX) / step()));
                if (scrollingListener != null) {
                    scrollingListener.onScroll(currentDegrees);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollingListener != null) {
                    scrollingListener.onScrollEnd();
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of a gesture after
        // ACTION_DOWN.
        return true;
    }
}
