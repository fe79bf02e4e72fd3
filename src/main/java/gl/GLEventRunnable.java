package gl;

/**
 * Runs a task on the GL thread; with processFilters set, the handler's filters run again and a
 * render is requested.
 */
public class GLEventRunnable implements Runnable {
    public final FilterGLSurfaceView view;
    public final Runnable task;
    public final boolean processFilters;

    public GLEventRunnable(FilterGLSurfaceView view, Runnable task, boolean processFilters) {
        this.view = view;
        this.task = task;
        this.processFilters = processFilters;
    }

    public void run() {
        // The task runs first, so the filters process its changes.
        task.run();
        // With the handler released, only the task runs.
        if (processFilters && view.imageHandler != null) {
            view.imageHandler.processFilters();
            view.requestRender();
        }
    }
}
