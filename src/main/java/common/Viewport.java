package common;

/**
 * The rectangle that the image is drawn in.
 */
public class Viewport {
    /**
     * Pixels; FilterGLSurfaceView passes all four straight to glViewport.
     */
    public int x, y, width, height;

    public Viewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
