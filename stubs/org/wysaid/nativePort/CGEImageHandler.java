package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Plain stand-in for the GL filter library's image handler, which is native code built for
 * Android devices only. It draws nothing and changes no pixel: it keeps the bitmap it is given and
 * hands back a copy of it as its result, and keeps the filter that reached it, which it frees on
 * release.
 */
public class CGEImageHandler {
    public Bitmap bitmap;
    public String filterConfig;
    public long filterAddress;
    public boolean released;

    public void initWithBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterWithAddres(long address) {
        filterAddress = address;
    }

    /**
     * Empty here, while the library applies the set filters to the image.
     */
    public void processFilters() {
    }

    public void drawResult() {
    }

    public Bitmap getResultBitmap() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void release() {
        released = true;
        bitmap = null;
        if (filterAddress != 0) {
            CGEDeformFilterWrapper.free(filterAddress);
        }
    }
}
