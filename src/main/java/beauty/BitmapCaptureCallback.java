package beauty;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that PhotoEditorView.captureBitmap captures and stores it in the slot that
 * the save task polls.
 */
public class BitmapCaptureCallback {
    public final BeautyFragment.SaveImageTask task;
    public final Bitmap[] result;

    public BitmapCaptureCallback(BeautyFragment.SaveImageTask task, Bitmap[] result) {
        this.task = task;
        this.result = result;
    }

    public void onBitmapReady(Bitmap bitmap) {
        // May run on the GL thread; a later call overwrites the slot, so the task sees the last
        // bitmap handed over.
        result[0] = bitmap;
    }
}
