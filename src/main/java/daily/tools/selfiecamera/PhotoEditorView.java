package daily.tools.selfiecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import beauty.BitmapCaptureCallback;
import gl.FilterGLSurfaceView;
import sticker.StickerLayout;

/**
 * The editor's photo: the plain image underneath, the GL render over it, and the stickers over
 * both.
 */
public class PhotoEditorView extends StickerLayout {

    public ImageView imageView;
    public FilterGLSurfaceView glSurfaceView;
    public Bitmap currentBitmap;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        glSurfaceView = new FilterGLSurfaceView(context, null);
        // Order matters: the image goes in first and the GL surface over it, and StickerLayout
        // draws the stickers after both children.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(glSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FilterGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void setImageSource(Bitmap bitmap) {
        // Kept even when the surface has no handler yet, because captureBitmap falls back to it
        // and the beauty button reads it.
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // the bitmap can only go to the surface once its image handler exists
        if (glSurfaceView.getImageHandler() != null) {
            glSurfaceView.setImageBitmap(bitmap);
        }
    }

    /**
     * Hands the GL render's result to the callback, from the GL thread, when the surface has an
     * image handler; else the current bitmap.
     */
    public void captureBitmap(final BitmapCaptureCallback callback) {
        // With no handler the callback runs at once, on the caller's thread.
        if (glSurfaceView.getImageHandler() == null) {
            callback.onBitmapReady(currentBitmap);
            return;
        }
        // Queued behind earlier GL events, so any filter set before the capture is in the result.
        glSurfaceView.queueEvent(new Runnable() {
            public void run() {
                callback.onBitmapReady(glSurfaceView.getImageHandler().getResultBitmap());
            }
        });
    }
}
