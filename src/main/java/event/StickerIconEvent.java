package event;

import android.view.MotionEvent;

import sticker.StickerLayout;

/**
 * What a touch that starts on a sticker icon does.
 */
public interface StickerIconEvent {
    /**
     * Move and up go to the same icon that the down started on, until the up.
     */
    void onActionDown(StickerLayout layout, MotionEvent event);

    void onActionMove(StickerLayout layout, MotionEvent event);

    void onActionUp(StickerLayout layout, MotionEvent event);
}
