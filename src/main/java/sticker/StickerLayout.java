/*
 * Keeps stickers in insertion order and draws them after the child views. For the handling sticker
 * it then draws an optional border through the mapped corners and each icon at the corner its
 * position names, plus a circle under the finger when enabled. Each gesture is routed once: one
 * that starts on an icon goes to that icon's event until the finger lifts; otherwise, when locked
 * and a listener is set, the touch points go to the listener. A sticker is placed only after
 * layout, through a posted runnable.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that draws its stickers over its children. While locked, touches go to the
 * operationListener, except those that start on an icon of the handling sticker.
 */
public class StickerLayout extends FrameLayout {

    public interface OperationListener {
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(float x, float y);

        void onStickerAdded(StickerItem sticker);

        void onStickerReady(StickerItem sticker);

        void onStickerZoomFinished(StickerItem sticker);
    }

    public boolean locked;
    public boolean showBorder;
    public OperationListener operationListener;
    private final List<StickerItem> stickers = new ArrayList<>();
    /**
     * setIcons replaces this list as a whole. Each icon's position indexes an x, y pair from
     * getCorners.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private StickerItem handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean drawCirclePoint, touching;
    private int circleRadius;
    private float touchX, touchY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    /**
     * The sticker that the icons and the border belong to, while it is on the layout.
     */
    public StickerItem getHandlingSticker() {
        // Returns null once the sticker is gone from the list, so drawing and hit tests never act
        // on a removed one.
        return stickers.contains(handlingSticker) ? handlingSticker : null;
    }

    public void setHandlingSticker(StickerItem sticker) {
        handlingSticker = sticker;
        invalidate();
    }

    public void setDrawCirclePoint(boolean drawCirclePoint) {
        this.drawCirclePoint = drawCirclePoint;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    /**
     * Adds the sticker as the handling one and places it once the layout has its size.
     */
    public void addSticker(final StickerItem sticker) {
        // The new sticker becomes the handling one at once, before it has a position;
        // onStickerAdded therefore sees an unplaced sticker.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (operationListener != null) {
            operationListener.onStickerAdded(sticker);
        }
        // Posting defers placement until after the pending layout, so place() gets the measured
        // width and height. onStickerReady then reports a sticker that has been placed.
        post(new Runnable() {
            public void run() {
                sticker.place(getWidth(), getHeight());
                invalidate();
                if (operationListener != null) {
                    operationListener.onStickerReady(sticker);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        StickerItem sticker = getHandlingSticker();
        if (sticker != null) {
            float[] c = sticker.getCorners();
            if (showBorder) {
                // The edges run left-top to right-top, right-top to right-bottom, right-bottom to
                // left-bottom, then back to left-top. This follows the corner order of getCorners:
                // pairs 0, 1, 3, 2.
                canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, paint);
            }
            for (BitmapStickerIcon icon : icons) {
                // Position p reads the pair c[2p], c[2p+1]. For example, position 3 draws at the
                // right-bottom corner.
                icon.draw(canvas, c[icon.position * 2], c[icon.position * 2 + 1]);
            }
        }
        // The circle shows only while a finger is down and the circle point is enabled. Its radius
        // comes from setCircleRadius.
        if (drawCirclePoint && touching) {
            canvas.drawCircle(touchX, touchY, circleRadius, paint);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        StickerItem sticker = getHandlingSticker();
        if (sticker != null) {
            float[] c = sticker.getCorners();
            for (BitmapStickerIcon icon : icons) {
                // A touch hits an icon when it lies within the icon's radius, half its drawable's
                // intrinsic width, of that icon's corner. The first matching icon in list order
                // wins.
                if (Math.hypot(x - c[icon.position * 2], y - c[icon.position * 2 + 1]) <= icon.getRadius()) {
                    return icon;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // This is computed from the state before this event. The icon branch is tested first, so a
        // gesture that starts on an icon never reaches the listener.
        boolean toListener = currentIcon == null && locked && operationListener != null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(touchX, touchY);
                touching = true;
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionDown(this, event);
                } else if (toListener) {
                    operationListener.onTouchDown(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (toListener) {
                    operationListener.onTouchMove(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    // Clearing the icon ends its gesture, so the next down is hit-tested afresh.
                    currentIcon = null;
                } else if (toListener) {
                    operationListener.onTouchUp(touchX, touchY);
                }
                break;
        }
        // Redraws on every event so the circle and a zoomed sticker follow the finger. Returning
        // true keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }
}
