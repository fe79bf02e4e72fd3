package gl;

/**
 * Releases the view's image handler on the GL thread and clears the field.
 */
public class ReleaseRunnable implements Runnable {
    public final FilterGLSurfaceView view;

    public ReleaseRunnable(FilterGLSurfaceView view) {
        this.view = view;
    }

    public void run() {
        if (view.imageHandler != null) {
            view.imageHandler.release();
            // Cleared so that later events and frames skip the handler, and a second run does
            // nothing.
            view.imageHandler = null;
        }
    }
}
