/*
 * On down, records the handling sticker's matrix, the centre of its bounds and the finger's
 * distance from that centre. Each move rebuilds the matrix from that saved copy, scaled about the
 * centre by the ratio of the current distance to the starting one, so scaling never compounds
 * across moves. Up reports the finished zoom to the layout's listener.
 */
package event;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import sticker.StickerItem;
import sticker.StickerLayout;

/**
 * Scales the handling sticker about its centre as the finger moves away from it or towards it.
 */
public class ZoomIconEvent implements StickerIconEvent {
    private final Matrix startMatrix = new Matrix();
    private float centerX, centerY, startDistance;

    public void onActionDown(StickerLayout layout, MotionEvent event) {
        StickerItem sticker = layout.getHandlingSticker();
        RectF bounds = sticker.getBounds();
        // Copying the values keeps the starting transform intact while moves rewrite the sticker's
        // matrix.
        startMatrix.set(sticker.matrix);
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        startDistance = distance(event);
    }

    public void onActionMove(StickerLayout layout, MotionEvent event) {
        // For example, a finger that starts 50 px from the centre and is now 75 px away gives a
        // scale of 1.5.
        float scale = distance(event) / startDistance;
        StickerItem sticker = layout.getHandlingSticker();
        sticker.matrix.set(startMatrix);
        sticker.matrix.postScale(scale, scale, centerX, centerY);
        layout.invalidate();
    }

    public void onActionUp(StickerLayout layout, MotionEvent event) {
        if (layout.operationListener != null) {
            layout.operationListener.onStickerZoomFinished(layout.getHandlingSticker());
        }
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX() - centerX, event.getY() - centerY);
    }
}
