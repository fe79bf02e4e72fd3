package org.wysaid.nativePort;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the GL filter library's deform filter, which is native code built for Android
 * devices only. It deforms nothing: it keeps the strokes it was given since its last restore, up
 * to its undo steps, so that a run can see what reached it.
 */
public class CGEDeformFilterWrapper {
    public final int width, height;
    public final List<float[]> strokes = new ArrayList<>();
    public int undoSteps;
    public boolean released;

    private CGEDeformFilterWrapper(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        return new CGEDeformFilterWrapper(width, height);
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

    public void release(boolean glContextAlive) {
        released = true;
    }
}
