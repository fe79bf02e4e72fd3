package gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import common.Viewport;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.wysaid.nativePort.CGEImageHandler;

/**
 * GL surface that renders the photo through the filter library's image handler. The handler is
 * made with the surface, and every change to it runs on the GL thread.
 */
public class FilterGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public interface SurfaceCreatedCallback {
        void onSurfaceCreated();
    }

    public CGEImageHandler imageHandler;
    private SurfaceCreatedCallback surfaceCreatedCallback;
    private int imageWidth, imageHeight, surfaceWidth, surfaceHeight;
    private boolean glThreadEnded;

    public FilterGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OpenGL ES 2 context, as the drawing uses GLES20.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only after requestRender, so every change that should show must request
        // one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    public void setSurfaceCreatedCallback(SurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    /**
     * The image fitted inside the surface with its aspect ratio kept, centred; the view's own size
     * until the image and the surface's size are known.
     */
    public Viewport getRenderViewport() {
        // Avoids dividing by zero: imageWidth is set only once setImageBitmap's event has run, and
        // surfaceWidth only in onSurfaceChanged.
        if (imageWidth == 0 || surfaceWidth == 0) {
            return new Viewport(0, 0, getWidth(), getHeight());
        }
        // E.g. a 1080x1920 surface and a 400x300 image: scale min(2.7, 6.4) = 2.7 gives 1080x810
        // at y offset 555.
        float scale = Math.min((float) surfaceWidth / imageWidth, (float) surfaceHeight / imageHeight);
        int width = Math.round(imageWidth * scale);
        int height = Math.round(imageHeight * scale);
        return new Viewport((surfaceWidth - width) / 2, (surfaceHeight - height) / 2, width, height);
    }

    public void setImageBitmap(final Bitmap bitmap) {
        queueEvent(new Runnable() {
            public void run() {
                // Sizes are taken after the handler has the bitmap, and the render request comes
                // last.
                imageHandler.initWithBitmap(bitmap);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                requestRender();
            }
        });
    }

    /**
     * Sets the handler's filter from a config string; an empty one clears the filter.
     */
    public void setFilterWithConfig(final String config) {
        queueEvent(new Runnable() {
            public void run() {
                // Before the surface exists or after release, the config is dropped, not kept for
                // later.
                if (imageHandler != null) {
                    imageHandler.setFilterWithConfig(config);
                    requestRender();
                }
            }
        });
    }

    public void queueRenderEvent(boolean processFilters, Runnable task) {
        queueEvent(new GLEventRunnable(this, task, processFilters));
    }

    /**
     * The GL thread ends when the view leaves its window, and its context with it: an event queued
     * after that, such as the release of the image handler when the beauty tool closes, runs at once.
     */
    @Override
    public void queueEvent(Runnable event) {
        if (glThreadEnded) {
            event.run();
        } else {
            super.queueEvent(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once attached again, events go to the GL thread again.
        glThreadEnded = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        glThreadEnded = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Created on the GL thread with its context; the callback runs on that thread too.
        imageHandler = new CGEImageHandler();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Read by getRenderViewport for every frame.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Before the surface is created or after release, nothing is drawn.
        if (imageHandler != null) {
            Viewport viewport = getRenderViewport();
            GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
            imageHandler.drawResult();
        }
    }
}
