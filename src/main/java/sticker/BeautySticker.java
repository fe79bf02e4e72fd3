package sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A handle of the body tools. Types 0 and 1 are the two chest circles, left and right of the
 * centre; 2 the hip handle; 4 the chin handle.
 */
public class BeautySticker extends StickerItem {
    public final int type;

    public BeautySticker(Context context, int type, Drawable drawable) {
        super(drawable);
        this.type = type;
    }

    @Override
    public void place(int layoutWidth, int layoutHeight) {
        switch (type) {
            case 0:
            case 1:
                // E.g. a 1000 px wide layout: circles 200 px wide centred at x 375 and 625, at 40%
                // of the height.
                placeAt(layoutWidth * (type == 0 ? 0.375F : 0.625F), layoutHeight * 0.4F, layoutWidth / 5F);
                break;
            case 2:
                placeAt(layoutWidth / 2F, layoutHeight * 0.65F, layoutWidth / 2F);
                break;
            // Every type other than 0, 1 and 2, 4 included, gets this placement.
            default:
                placeAt(layoutWidth / 2F, layoutHeight * 0.45F, layoutWidth / 3F);
        }
    }
}
