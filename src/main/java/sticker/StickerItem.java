package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on a StickerLayout by a matrix.
 */
public abstract class StickerItem {
    public final Drawable drawable;
    public final Matrix matrix = new Matrix();

    public StickerItem(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are the intrinsic size; the matrix alone moves and scales the sticker.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Places the sticker where it first stands on a layout of the given size.
     */
    public abstract void place(int layoutWidth, int layoutHeight);

    /**
     * Scales the sticker to the given width and centres it on the point.
     */
    protected void placeAt(float centerX, float centerY, float width) {
        // E.g. 100x50 intrinsic at width 200: scale 2, top-left at (centerX - 100, centerY - 50).
        float scale = width / drawable.getIntrinsicWidth();
        // setScale replaces the whole matrix, so placing again discards any earlier zoom.
        matrix.setScale(scale, scale);
        matrix.postTranslate(centerX - width / 2, centerY - drawable.getIntrinsicHeight() * scale / 2);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The corners left-top, right-top, left-bottom and right-bottom, as x, y pairs on the layout.
     */
    public float[] getCorners() {
        float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        // This order matches the BitmapStickerIcon positions: corner p is at indices 2p and 2p +
        // 1.
        float[] corners = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(corners);
        return corners;
    }

    public RectF getBounds() {
        // The axis-aligned box around the mapped drawable.
        RectF bounds = new RectF(drawable.getBounds());
        matrix.mapRect(bounds);
        return bounds;
    }
}
