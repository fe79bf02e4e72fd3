/*
 * Robolectric tests with native graphics that drive the editor activity and its beauty dialog end
 * to end. Helpers write a solid-colour PNG to a temp file, start the activity on it, and call the
 * render view's surface callbacks themselves. They then pump the main looper, the GL queue and the
 * save task until the dialog accepts touches again. The tests check the opening state; each body
 * tool's tip, highlight, handles and slider range; drag strokes and their reset; the smooth filter
 * config; the compare button; the zoom handle; and save and close.
 */
package beauty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import daily.tools.selfiecamera.R;
import daily.tools.selfiecamera.activities.EditImageActivity;
import daily.tools.selfiecamera.filters.DegreeSeekBar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.nativePort.CGEDeformFilterWrapper;

import sticker.StickerItem;
import tools.ToolType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyFragmentTest {
    private EditImageActivity activity;
    private BeautyFragment fragment;

    /**
     * A single-colour bitmap gives a photo of known size. PNG is lossless, so the decoded photo
     * keeps these exact dimensions.
     */
    static Uri photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 90));
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static EditImageActivity start(Uri uri) {
        // setup() takes the activity through create, start and resume, so onCreate has already
        // decoded the photo when this returns.
        return Robolectric.buildActivity(EditImageActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    /** Runs the task on the render view's GL thread and waits for it and what was queued before it. */
    static void gl(FilterGLSurfaceView view, Runnable task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // After the view leaves its window, queueEvent runs the task inline, so the latch is
        // already counted down before await is reached.
        view.queueEvent(() -> {
            task.run();
            done.countDown();
        });
        // Fails the test, rather than hanging, if the task has not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Lets the UI thread, the GL thread and the save task run until the dialog takes touches again. */
    void settle() throws Exception {
        // At most 300 rounds, each sleeping 10 ms, bound the wait to a few seconds plus the GL
        // round trips.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Once the fragment has been removed, as after save or close, there is no dialog or
            // render view left to wait on.
            if (!fragment.isAdded()) {
                return;
            }
            // An empty GL event flushes whatever the UI step queued. Idling again runs anything
            // that work posted back to the main thread.
            gl(fragment.renderView, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
            // Returns once that bit of the dialog window's flags is clear. Otherwise it sleeps so
            // background work such as the save task can progress.
            if ((fragment.dialog.getWindow().getAttributes().flags & 16) == 0) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Opens the beauty screen on a photo and plays the GL host's part for its render view. */
    void open() throws Exception {
        activity = start(photo(400, 300));
        activity.findViewById(R.id.beauty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (BeautyFragment) activity.getSupportFragmentManager().findFragmentByTag("beauty");
        FilterGLSurfaceView view = fragment.renderView;
        // These calls create the image handler and report the view's own size as the surface size,
        // so getRenderViewport can fit the photo.
        gl(view, () -> {
            view.onSurfaceCreated(null, null);
            view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        });
        settle();
    }

    void click(int id) throws Exception {
        fragment.getView().findViewById(id).performClick();
        settle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void startShowsThePhotoItIsHandedAndSaysWhenThereIsNone() throws Exception {
        // A width of 400 shows that the decoded photo reached the editor view.
        assertEquals(400, start(photo(400, 300)).photoEditorView.currentBitmap.getWidth());
        // Covers both a missing URI and an empty file that fails to decode. Each must show the
        // toast and leave the beauty button inert.
        for (Uri uri : new Uri[]{null, Uri.fromFile(File.createTempFile("broken", ".png"))}) {
            ShadowToast.reset();
            EditImageActivity empty = start(uri);
            assertEquals(empty.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());
            empty.findViewById(R.id.beauty).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The click and idle would have committed the fragment had the null check let it
            // through.
            assertNull(empty.getSupportFragmentManager().findFragmentByTag("beauty"));
        }
    }

    @Test
    public void beautyOpensOnThePhotoWithEveryView() throws Exception {
        open();
        // The check is by identity: the fragment works on the editor's own bitmap.
        assertSame(activity.photoEditorView.currentBitmap, fragment.sourceBitmap);
        assertEquals(ToolType.BEAUTY, activity.currentMode);
        assertTrue(fragment.dialog.isShowing());
        for (int id : new int[]{R.id.photoEditorView, R.id.loadingView, R.id.imgClose, R.id.compare, R.id.imgSave,
            R.id.intensitySmooth, R.id.intensityTwoDirection, R.id.resetWaist, R.id.magicLayout, R.id.wrapBoobs,
            R.id.wrapWaist, R.id.wrapHip, R.id.wrapFace, R.id.boobs, R.id.waist, R.id.seat, R.id.face}) {
            assertNotNull(fragment.getView().findViewById(id));
        }
        assertEquals(View.GONE, fragment.loadingLayout.getVisibility());
        // Once the surface callbacks have run, the image handler holds the source bitmap and the
        // deform filter's native address.
        assertSame(fragment.sourceBitmap, fragment.renderView.imageHandler.bitmap);
        assertEquals(fragment.deformFilter.getNativeAddress(), fragment.renderView.imageHandler.filterAddress);
    }

    @Test
    public void eachToolShowsItsTipOnceHighlightsItselfAndSetsItsHandlesAndSlider() throws Exception {
        open();
        int[] wraps = {R.id.wrapBoobs, R.id.wrapWaist, R.id.wrapHip, R.id.wrapFace};
        int[] labels = {R.id.tvBoobs, R.id.tvWaist, R.id.tvSeat, R.id.tvFace};
        // Expected sticker counts per tool: two chest handles, none for the waist, one for the hip
        // and one for the face.
        int[] handles = {2, 0, 1, 1};
        // Slider range per tool. A range of 0 means the tool shows the reset row instead of the
        // slider.
        int[] ranges = {30, 0, 30, 15};
        for (int tool = 0; tool < 4; tool++) {
            click(wraps[tool]);
            // The first click on a tool shows its tip. The second click must not show a new
            // dialog, so the latest dialog is still the same one.
            ShadowDialog tip = shadowOf(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(wraps[tool]);
            assertSame(tip, shadowOf(ShadowDialog.getLatestDialog()));
            for (int other = 0; other < 4; other++) {
                int color = ((TextView) fragment.getView().findViewById(labels[other])).getCurrentTextColor();
                assertEquals(other == tool, color == activity.getColor(R.color.btn_orange));
            }
            assertEquals(handles[tool], fragment.photoEditorView.getStickers().size());
            DegreeSeekBar bar = fragment.deformSeekBar;
            assertEquals(ranges[tool] == 0 ? View.GONE : View.VISIBLE, bar.getVisibility());
            assertEquals(ranges[tool] == 0 ? View.VISIBLE : View.GONE, fragment.resetLayout.getVisibility());
            if (ranges[tool] == 0) {
                continue;
            }
            touch(bar, MotionEvent.ACTION_DOWN, 0, 10);
            // Dragging two widths either way overshoots the range, so the value clamps at plus or
            // minus that tool's range.
            touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 2, 10);
            assertEquals(ranges[tool], bar.getCurrentDegrees());
            touch(bar, MotionEvent.ACTION_MOVE, -bar.getWidth() * 2, 10);
            assertEquals(-ranges[tool], bar.getCurrentDegrees());
        }
    }

    @Test
    public void dragDeformsAndResetAndToolSwitchRestore() throws Exception {
        open();
        View photo = fragment.photoEditorView;
        // Each move after the down records one stroke from the previous touch point to the new
        // one, with the render viewport's size and two fixed values. The down itself records none.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 50);
        touch(photo, MotionEvent.ACTION_MOVE, 120, 60);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 80);
        settle();
        CGEDeformFilterWrapper filter = fragment.deformFilter;
        float width = fragment.renderView.getRenderViewport().width, height = fragment.renderView.getRenderViewport().height;
        assertArrayEquals(new float[]{100, 50, 120, 60, width, height, 200, 0.02F}, filter.strokes.get(0), 0);
        assertArrayEquals(new float[]{120, 60, 130, 80, width, height, 200, 0.02F}, filter.strokes.get(1), 0);
        // Reset clears every stroke.
        click(R.id.resetWaist);
        assertTrue(filter.strokes.isEmpty());
        // A stray move without a down precedes the tool switch. After the switch no strokes
        // remain, and the editor holds a new bitmap with the same pixels as before.
        touch(photo, MotionEvent.ACTION_MOVE, 140, 90);
        Bitmap before = fragment.photoEditorView.currentBitmap;
        click(R.id.wrapHip);
        assertTrue(filter.strokes.isEmpty());
        assertTrue(before != fragment.photoEditorView.currentBitmap && before.sameAs(fragment.photoEditorView.currentBitmap));
    }

    @Test
    public void smoothSliderSetsTheBeautifyFilterOnRelease() throws Exception {
        open();
        for (int progress : new int[]{40, 0}) {
            // Setting the progress alone changes nothing; the filter is applied only when tracking
            // stops. Progress 40 gives the beautify config, and 0 gives the empty config that
            // clears the filter.
            fragment.smoothSeekBar.setProgress(progress);
            fragment.smoothChangeListener.onStopTrackingTouch(fragment.smoothSeekBar);
            settle();
            assertEquals(progress == 0 ? "" : "@beautify face 1 40 640", fragment.renderView.imageHandler.filterConfig);
        }
    }

    @Test
    public void compareHidesTheFilteredSurfaceWhileHeld() throws Exception {
        open();
        View compare = fragment.getView().findViewById(R.id.compare);
        // Holding compare sets the render view's alpha to 0, and lifting the finger restores it to
        // 1.
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0, fragment.renderView.getAlpha(), 0);
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1, fragment.renderView.getAlpha(), 0);
    }

    @Test
    public void zoomHandleResizesTheHandlingSticker() throws Exception {
        open();
        click(R.id.wrapFace);
        StickerItem chin = fragment.photoEditorView.getHandlingSticker();
        float[] corners = chin.getCorners();
        float width = chin.getBounds().width();
        // Pair 6, 7 is the right-bottom corner, where the test expects the zoom icon. Dragging
        // half a width further out on both axes must enlarge the chin handle by more than 20
        // percent.
        touch(fragment.photoEditorView, MotionEvent.ACTION_DOWN, corners[6], corners[7]);
        touch(fragment.photoEditorView, MotionEvent.ACTION_MOVE, corners[6] + width / 2, corners[7] + width / 2);
        assertTrue(chin.getBounds().width() > width * 1.2);
    }

    @Test
    public void saveHandsTheResultToTheEditorAndCloses() throws Exception {
        open();
        // Save must give the editor a new bitmap with pixels equal to the source, remove the
        // fragment and set the mode back to NONE.
        click(R.id.imgSave);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("beauty"));
        assertTrue(fragment.sourceBitmap.sameAs(activity.photoEditorView.currentBitmap));
        assertTrue(fragment.sourceBitmap != activity.photoEditorView.currentBitmap);
        assertEquals(ToolType.NONE, activity.currentMode);
    }

    @Test
    public void closeKeepsThePhotoAndReleasesTheFilters() throws Exception {
        open();
        CGEDeformFilterWrapper filter = fragment.deformFilter;
        org.wysaid.nativePort.CGEImageHandler handler = fragment.renderView.imageHandler;
        // Close must leave the editor's bitmap as the same object and release both the deform
        // filter and the image handler.
        click(R.id.imgClose);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("beauty"));
        assertSame(fragment.sourceBitmap, activity.photoEditorView.currentBitmap);
        assertTrue(filter.released);
        assertTrue(handler.released);
    }
}
