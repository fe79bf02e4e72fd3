package daily.tools.selfiecamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import daily.tools.selfiecamera.activities.EditImageActivity;
import gl.FilterGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Android runs here under Robolectric, and this plays the host's part. It
 * hands the photo named by -Dphoto to EditImageActivity as a gallery would, plays the GL host's
 * part for the render view, and writes what the window shows to a PNG (-Dscreen, by default
 * target/screen.png) whose path it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        String photo = System.getProperty("photo");
        Intent intent = new Intent(Intent.ACTION_VIEW)
            .setDataAndType(photo == null ? null : Uri.fromFile(new File(photo)), "image/*");
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        FilterGLSurfaceView view = activity.photoEditorView.glSurfaceView;
        CountDownLatch created = new CountDownLatch(1);
        // Done on the view's GL queue, as a GL host would, so the callbacks run in order before
        // the window is drawn.
        view.queueEvent(() -> {
            // These callbacks get null GL10 and config here, so they must not use them.
            view.onSurfaceCreated(null, null);
            view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            created.countDown();
        });
        // A timeout is not checked: after five seconds the window is drawn anyway.
        created.await(5, TimeUnit.SECONDS);
        View window = activity.getWindow().getDecorView();
        // A zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File file = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
