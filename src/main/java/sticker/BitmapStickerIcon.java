package sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import event.StickerIconEvent;

/**
 * A handle drawn at one corner of the handling sticker: position 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom. A touch that starts on it goes to its iconEvent.
 */
public class BitmapStickerIcon {
    public final Drawable drawable;
    /**
     * Used as an index into StickerItem.getCorners, so it must be 0 to 3.
     */
    public final int position;
    public final String name;
    public StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int position, String name) {
        this.drawable = drawable;
        this.position = position;
        this.name = name;
    }

    public int getRadius() {
        // Half the intrinsic width; used both to draw the icon and to hit-test touches in
        // StickerLayout.
        return drawable.getIntrinsicWidth() / 2;
    }

    public void draw(Canvas canvas, float x, float y) {
        int radius = getRadius();
        // Centred on the corner, with the float position truncated to whole pixels.
        drawable.setBounds((int) x - radius, (int) y - radius, (int) x + radius, (int) y + radius);
        drawable.draw(canvas);
    }
}
