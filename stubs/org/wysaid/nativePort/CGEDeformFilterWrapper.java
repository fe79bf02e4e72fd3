package org.wysaid.nativePort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plain stand-in for the GL filter library's deform filter, which is native code built for Android
 * devices only. It deforms nothing: it keeps the strokes it was given since its last restore, up
 * to its undo steps, so that a run can see what reached it. As in the library, a filter attached to
 * an image handler is the handler's, and freeing a native filter twice fails.
 */
public class CGEDeformFilterWrapper {
    public final int width, height;
    public final List<float[]> strokes = new ArrayList<>();
    public int undoSteps;
    public boolean released;
    /** Addresses of the native filters made and not yet freed. */
    private static final Set<Long> live = new HashSet<>();

    private CGEDeformFilterWrapper(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        CGEDeformFilterWrapper filter = new CGEDeformFilterWrapper(width, height);
        live.add(filter.getNativeAddress());
        return filter;
    }

    static void free(long address) {
        if (!live.remove(address)) {
            throw new IllegalStateException("native filter freed twice");
        }
    }

    public void setUndoSteps(int steps) {
        undoSteps = steps;
    }

    public long getNativeAddress() {
        return System.identityHashCode(this);
    }

    public void forwardDeform(float startX, float startY, float endX, float endY, float width, float height,
                              float radius, float intensity) {
        strokes.add(new float[]{startX, startY, endX, endY, width, height, radius, intensity});
        if (strokes.size() > undoSteps) {
            strokes.remove(0);
        }
    }

    public void restore() {
        strokes.clear();
    }

    /** Lets go of the filter, and frees the native one too when deleteFilter is set. */
    public void release(boolean deleteFilter) {
        released = true;
        if (deleteFilter) {
            free(getNativeAddress());
        }
    }
}
