/*
 * Runs a full-screen dialog where the user reshapes parts of a photo on a GL surface and smooths
 * skin. The source bitmap goes to a plain image view and to the GL surface. Once the surface
 * exists, a deform filter sized to fit the render viewport is attached to its image handler on the
 * GL thread. Finger moves queue deform strokes from the last touch point. Each body tool first
 * bakes the current render into the editor's source through SaveImageTask, which then restores the
 * filter, before showing that tool's stickers and controls; Save bakes, hands the result to the
 * host activity and closes.
 */
package beauty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import common.Viewport;
import daily.tools.selfiecamera.PhotoEditorView;
import daily.tools.selfiecamera.R;
import daily.tools.selfiecamera.activities.EditImageActivity;
import daily.tools.selfiecamera.filters.DegreeSeekBar;
import event.ZoomIconEvent;
import fragment.BaseDialogFragment;
import gl.FilterGLSurfaceView;
import gl.GLEventRunnable;
import gl.ReleaseRunnable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;

import sticker.BeautySticker;
import sticker.BitmapStickerIcon;
import sticker.StickerItem;
import sticker.StickerLayout;
import tools.ToolType;
import util.DisplayUtils;

/**
 * Window setup in onStart, onCreateView, onActivityCreated and the save task goes through the
 * dialog field of the base class.
 */
public class BeautyFragment extends BaseDialogFragment {

    /**
     * Read when the view is created and again when the GL surface is created; if it is null at
     * that point, no deform filter is made.
     */
    public Bitmap sourceBitmap;
    public PhotoEditorView photoEditorView;
    /**
     * Only read when saving with close, where it is cast to EditImageActivity, so on that path it
     * has to be one.
     */
    public EditorHost host;
    public SeekBar smoothSeekBar;
    public RelativeLayout loadingLayout;
    public FilterGLSurfaceView renderView;
    /**
     * Shown for the boobs, face and hip tools, each of which sets its own range (±30, ±15, ±30)
     * and resets its degrees to 0; it starts at ±20 before any tool is picked.
     */
    public DegreeSeekBar deformSeekBar;
    /**
     * Created on the GL thread in the surface callback and null until then, so strokes, reset, the
     * post-save restore and onDestroy each check it first.
     */
    public CGEDeformFilterWrapper deformFilter;
    /**
     * Last touch point in view coordinates: each move draws a stroke from here to the new point
     * and then advances it.
     */
    public float touchX, touchY;
    public ImageView boobsImage, faceImage, seatImage, waistImage;
    public LinearLayout magicLayout;
    public TextView boobsLabel, faceLabel, seatLabel, waistLabel;
    public RelativeLayout resetLayout;
    /**
     * Ordered boobs, waist, seat, face; highlightTool indexes this list, so the indices 0 to 3
     * passed in the click listener depend on this order.
     */
    public List<ToolItem> toolItems;
    /**
     * Set by each tool click: 7 for boobs, which is also the starting value, 3 for waist, 9 for
     * hip and 4 for face.
     */
    public int currentPart = 7;
    /**
     * Used as the parent when tip layouts are inflated without attaching, so their root layout
     * params are built for it.
     */
    public ViewGroup instructionParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same instance survives configuration changes, so these public fields, including the
        // bitmap and filter, are not built again by a new instance.
        setRetainInstance(true);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Size and background are applied only when a dialog exists: it fills the screen on both
        // axes over black.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is set on the window, so this comes
        // before anything else here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View lView = inflater.inflate(R.layout.beauty_layout, container, false);
        deformSeekBar = lView.findViewById(R.id.intensityTwoDirection);
        // Initial range only; every tool that shows this bar sets its own range.
        deformSeekBar.setDegreeRange(-20, 20);

        photoEditorView = lView.findViewById(R.id.photoEditorView);
        this.renderView = photoEditorView.getGLSurfaceView();
        loadingLayout = lView.findViewById(R.id.loadingView);
        boobsImage = lView.findViewById(R.id.boobs);
        (lView.findViewById(R.id.wrapBoobs)).setOnClickListener(this.toolClickListener);
        boobsLabel = lView.findViewById(R.id.tvBoobs);
        waistImage = lView.findViewById(R.id.waist);
        (lView.findViewById(R.id.wrapWaist)).setOnClickListener(this.toolClickListener);
        waistLabel = lView.findViewById(R.id.tvWaist);
        resetLayout = lView.findViewById(R.id.resetWaist);
        resetLayout.setOnClickListener(this.toolClickListener);
        seatImage = lView.findViewById(R.id.seat);
        (lView.findViewById(R.id.wrapHip)).setOnClickListener(this.toolClickListener);
        seatLabel = lView.findViewById(R.id.tvSeat);
        faceImage = lView.findViewById(R.id.face);
        (lView.findViewById(R.id.wrapFace)).setOnClickListener(this.toolClickListener);
        faceLabel = lView.findViewById(R.id.tvFace);

        this.magicLayout = lView.findViewById(R.id.magicLayout);
        instructionParent = container;
        smoothSeekBar = lView.findViewById(R.id.intensitySmooth);
        smoothSeekBar.setOnSeekBarChangeListener(this.smoothChangeListener);
        toolItems = new ArrayList<>();
        // Each item pairs an icon and label with a normal and a selected drawable, in the order
        // highlightTool expects.
        toolItems.add(new ToolItem(boobsImage, boobsLabel, R.drawable.boobs, R.drawable.boobs_selected));
        toolItems.add(new ToolItem(waistImage, waistLabel, R.drawable.waist, R.drawable.waist_selected));
        toolItems.add(new ToolItem(seatImage, seatLabel, R.drawable.seat, R.drawable.seat_selected));
        toolItems.add(new ToolItem(faceImage, faceLabel, R.drawable.beauty_face, R.drawable.beauty_face_selected));


        deformSeekBar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
        });
        // Two zoom handles share the ZOOM name and a ZoomIconEvent; they differ only in drawable
        // and in the second constructor argument, 3 and 2.
        BitmapStickerIcon zoomIcon =
            new BitmapStickerIcon(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_sticker_ic_scale_black_18dp),
                3, "ZOOM");
        zoomIcon.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon zoomIcon2 =
            new BitmapStickerIcon(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_sticker_ic_scale_black_2_18dp), 2,
                "ZOOM");
        zoomIcon2.iconEvent = new ZoomIconEvent();
        this.photoEditorView.setIcons(Arrays.asList(zoomIcon, zoomIcon2));
        this.photoEditorView.setBackgroundColor(Color.BLACK);
        photoEditorView.showBorder = false;
        photoEditorView.invalidate();
        photoEditorView.locked = true;
        photoEditorView.postInvalidate();
        // Only touch-down, touch-move and sticker-ready do work here; the other callbacks are
        // empty.
        photoEditorView.operationListener = new StickerLayout.OperationListener() {

            public void onTouchDown(float x, float y) {

                // Marks where the first stroke of a gesture starts.
                touchX = x;
                touchY = y;
            }

            public void onTouchUp(float x, float y) {

            }

            public void onTouchMove(final float x, final float y) {

                // The viewport is read on the UI thread when the move arrives and handed to the GL
                // job, which passes its size with the stroke.
                final Viewport viewport = BeautyFragment.this.renderView.getRenderViewport();
                // The start point is captured too: the GL thread runs the stroke after touchX and
                // touchY have advanced below.
                final float startX = touchX, startY = touchY;
                BeautyFragment.this.renderView.queueRenderEvent(true, new Runnable() {
                    public final void run() {

                        if (deformFilter != null) {
                            // The stroke runs from the captured start to this point; 200 and 0.02
                            // are the radius and intensity arguments of the library call.
                            deformFilter.forwardDeform(startX, startY, x, y, viewport.width, viewport.height, 200.0F, 0.02F);
                        }
                    }
                });
                // The start point advances to this point for the next stroke.
                touchX = x;
                touchY = y;
            }

            public void onStickerZoomFinished(StickerItem sticker) {

            }

            public void onStickerAdded(StickerItem sticker) {

            }

            public void onStickerClicked(StickerItem sticker) {

            }

            public void onStickerDeleted(StickerItem sticker) {

            }

            public void onStickerDragFinished(StickerItem sticker) {

            }

            public void onStickerCleared() {

            }

            public void onStickerReady(StickerItem sticker) {

                // Besides the end of a save, a sticker reporting ready also hides the loading
                // overlay.
                loadingLayout.setVisibility(View.GONE);
            }

            public void onStickerDoubleTapped(StickerItem sticker) {

            }

            public void onStickerFlipped(StickerItem sticker) {

            }
        };
        // while pressed, the filtered surface is hidden so the original image shows through
        (lView.findViewById(R.id.compare)).setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                // Any action other than ACTION_DOWN and ACTION_UP, such as a move, is
                // consumed with no change.
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        return true;
                    } else {
                        // Releasing shows the filtered surface again, and the up event is returned
                        // unconsumed.
                        photoEditorView.getGLSurfaceView().setAlpha(1.0F);
                        return false;
                    }
                } else {
                    photoEditorView.getGLSurfaceView().setAlpha(0.0F);
                    return true;
                }
            }
        });
        (lView.findViewById(R.id.imgSave)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                // Bakes the current render and, because close is true, passes the result to the
                // host and dismisses.
                new SaveImageTask(true).execute();
            }
        });
        (lView.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                // Dismisses without starting a save task, so nothing is handed to the host from
                // here.
                dismissInternal(false, false);
            }
        });

        FilterGLSurfaceView.SurfaceCreatedCallback surfaceCreatedCallback = new FilterGLSurfaceView.SurfaceCreatedCallback() {
            public final void onSurfaceCreated() {

                // Kept in a local so a null source ends setup before anything is sent to the
                // surface.
                Bitmap lSourceBitmap = BeautyFragment.this.sourceBitmap;
                if (lSourceBitmap == null) {
                    return;
                } else {
                    // The bitmap is set first; filter creation is then queued to run on the GL
                    // thread.
                    renderView.setImageBitmap(lSourceBitmap);
                    renderView.queueEvent(new Runnable() {
                        public final void run() {

                            // Fits the image into the viewport without enlarging it: 2000x1000 in
                            // 1000x800 gives scale min(0.5, 0.8) = 0.5 and a 1000x500 filter,
                            // while 500x400 in 1000x800 gives scale 2, so it stays 500x400.
                            float width = sourceBitmap.getWidth();
                            float height = sourceBitmap.getHeight();
                            float scale = Math.min(renderView.getRenderViewport().width / width,
                                renderView.getRenderViewport().height / height);
                            if (scale < 1.0F) {
                                width *= scale;
                                height *= scale;
                            }

                            deformFilter = CGEDeformFilterWrapper.create((int) width, (int) height, 10.0F);
                            deformFilter.setUndoSteps(200);
                            if (deformFilter != null) {
                                CGEImageHandler lCGEImageHandler = renderView.getImageHandler();
                                // Attaches the filter by its native address and runs the filter
                                // chain once so the surface shows it.
                                lCGEImageHandler.setFilterWithAddres(deformFilter.getNativeAddress());
                                lCGEImageHandler.processFilters();
                            }
                        }
                    });
                    return;
                }
            }
        };
        // The plain image view holds the untouched source, which is what shows while the compare
        // button hides the surface.
        photoEditorView.imageView.setImageBitmap(this.sourceBitmap);
        // the bitmap can only go to the surface once its image handler exists
        if (photoEditorView.glSurfaceView.getImageHandler() != null) {
            photoEditorView.glSurfaceView.setImageBitmap(this.sourceBitmap);
        } else {
            photoEditorView.glSurfaceView.setSurfaceCreatedCallback(surfaceCreatedCallback);
        }
        // Starts as the source; a bake replaces the editor's image through setImageSource.
        photoEditorView.currentBitmap = this.sourceBitmap;
        photoEditorView.post(new Runnable() {
            public final void run() {

                // Posted so that it runs after layout, when the viewport has its size. It applies
                // RelativeLayout.CENTER_IN_PARENT, which centres a view sized exactly to the
                // render viewport.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(renderView.getRenderViewport().width,
                    renderView.getRenderViewport().height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                photoEditorView.setLayoutParams(params);
            }
        });

        // Tool controls and the loading overlay start hidden; each tool click shows only the ones
        // it needs.
        deformSeekBar.setVisibility(View.GONE);
        resetLayout.setVisibility(View.GONE);

        magicLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        return lView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Sets the window animation once the dialog exists.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Smoothing is applied only when the thumb is released, because the other two callbacks are
     * empty.
     */
    public SeekBar.OnSeekBarChangeListener smoothChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Progress 0 sets an empty config; progress 45 gives "@beautify face 1 45 640". The
            // value is passed as a String, so MessageFormat inserts the digits with no locale
            // number formatting.
            renderView.setFilterWithConfig(smoothSeekBar.getProgress() == 0 ? "" :
                MessageFormat.format("@beautify face 1 {0} 640", "" + smoothSeekBar.getProgress()));
        }
    };


    /**
     * Every body tool bakes the current render through processImage before putting up new
     * stickers, so the strokes from the previous tool are kept in the source; the reset button
     * only restores the filter.
     */
    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.wrapBoobs: {
                    // The tip shows while the flag reads true, which is also the default when the
                    // key was never written; its Done button stores false.
                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_boob", true)) {
                        View instructionView = LayoutInflater.from(getContext())
                            .inflate(R.layout.boobs_instruction, instructionParent, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        // The tip can't be cancelled: only its Done button closes it.
                        builder.setCancelable(false);
                        builder.setView(instructionView);
                        AlertDialog instructionDialog = builder.create();
                        instructionView.findViewById(R.id.btnDone)
                            .setOnClickListener(new BoobTipClickListener(BeautyFragment.this, instructionDialog));
                        instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        instructionDialog.show();
                    }
                    // processImage runs asynchronously: the lines below take effect at once while
                    // the capture continues with the window made untouchable.
                    processImage();
                    deformSeekBar.setVisibility(View.VISIBLE);
                    // Wider than the initial ±20.
                    deformSeekBar.setDegreeRange(-30, 30);
                    resetLayout.setVisibility(View.GONE);
                    // Circle-point drawing is turned on only by the waist tool.
                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(0);
                    magicLayout.setVisibility(View.GONE);
                    currentPart = 7;
                    deformSeekBar.setCurrentDegrees(0);
                    // Replaces every handle with two circle stickers whose ids, 0 and 1, are
                    // passed to BeautySticker as given.
                    photoEditorView.getStickers().clear();
                    photoEditorView.addSticker(new BeautySticker(getContext(), 0, ContextCompat.getDrawable(getContext(), R.drawable.circle)));
                    photoEditorView.addSticker(new BeautySticker(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.circle)));
                    break;
                }
                case R.id.wrapFace: {
                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_face", true)) {
                        View instructionView = LayoutInflater.from(getContext())
                            .inflate(R.layout.chin_instruction, instructionParent, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(instructionView);
                        AlertDialog instructionDialog = builder.create();
                        instructionView.findViewById(R.id.btnDone)
                            .setOnClickListener(new FaceTipClickListener(BeautyFragment.this, instructionDialog));
                        instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        instructionDialog.show();
                    }
                    processImage();
                    deformSeekBar.setVisibility(View.VISIBLE);
                    // Narrower range than the body tools.
                    deformSeekBar.setDegreeRange(-15, 15);
                    resetLayout.setVisibility(View.GONE);
                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(3);
                    currentPart = 4;
                    magicLayout.setVisibility(View.GONE);
                    deformSeekBar.setCurrentDegrees(0);
                    photoEditorView.getStickers().clear();
                    // A single chin sticker, id 4, replaces the handles.
                    photoEditorView.addSticker(new BeautySticker(getContext(), 4, ContextCompat.getDrawable(getContext(), R.drawable.chin)));
                    break;
                }
                case R.id.wrapHip: {
                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_hip", true)) {
                        View instructionView = LayoutInflater.from(getContext())
                            .inflate(R.layout.hip_instruction, instructionParent, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(instructionView);
                        AlertDialog instructionDialog = builder.create();
                        instructionView.findViewById(R.id.btnDone)
                            .setOnClickListener(new HipTipClickListener(BeautyFragment.this, instructionDialog));
                        instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        instructionDialog.show();
                    }
                    processImage();
                    deformSeekBar.setVisibility(View.VISIBLE);
                    deformSeekBar.setDegreeRange(-30, 30);

                    resetLayout.setVisibility(View.GONE);

                    photoEditorView.setDrawCirclePoint(false);
                    highlightTool(2);
                    deformSeekBar.setCurrentDegrees(0);
                    currentPart = 9;
                    photoEditorView.getStickers().clear();
                    // A single hip sticker, id 2, replaces the handles.
                    photoEditorView.addSticker(new BeautySticker(getContext(), 2, ContextCompat.getDrawable(getContext(), R.drawable.hip_1)));
                    break;
                }
                case R.id.resetWaist: {
                    Runnable restoreTask = new Runnable() {
                        public void run() {

                            if (deformFilter != null) {
                                // Restoring touches the GL filter, so it runs inside the queued
                                // job, and a redraw is requested afterwards.
                                deformFilter.restore();
                                renderView.requestRender();
                            }
                        }
                    };
                    // Skipped entirely when the surface has no image handler yet.
                    if (renderView.imageHandler != null) {
                        renderView.queueEvent(new GLEventRunnable(renderView, restoreTask, true));
                    }
                    break;
                }
                case R.id.wrapWaist: {

                    if (getContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("first_waise", true)) {
                        View instructionView = LayoutInflater.from(getContext())
                            .inflate(R.layout.waise_instruction, instructionParent, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setView(instructionView);
                        AlertDialog instructionDialog = builder.create();
                        instructionView.findViewById(R.id.btnDone)
                            .setOnClickListener(new WaistTipClickListener(BeautyFragment.this, instructionDialog));
                        instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        instructionDialog.show();
                    }
                    processImage();
                    highlightTool(1);
                    magicLayout.setVisibility(View.GONE);
                    // The waist tool drags no sticker: the handling sticker is cleared and the
                    // list emptied, leaving only the circle point of 20 dp radius.
                    photoEditorView.setHandlingSticker(null);

                    photoEditorView.setDrawCirclePoint(true);
                    // Reset replaces the degree bar for this tool.
                    resetLayout.setVisibility(View.VISIBLE);
                    deformSeekBar.setVisibility(View.GONE);
                    currentPart = 3;
                    deformSeekBar.setCurrentDegrees(0);
                    photoEditorView.setCircleRadius(DisplayUtils.dpToPx(getContext(), 20));
                    photoEditorView.getStickers().clear();
                    break;
                }
            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();


    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // The deform filter is attached to the image handler, which owns and frees it, so the
        // wrapper lets go of it without freeing it. The handler release is queued on the render
        // view, which runs it at once when its GL thread has ended with the dialog's window,
        // before the view is paused.
        if (deformFilter != null) {
            deformFilter.release(false);
            deformFilter = null;
        }
        if (this.renderView.imageHandler != null) {
            this.renderView.queueEvent(new ReleaseRunnable(this.renderView));
        }
        this.renderView.onPause();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * The host field is cast to EditImageActivity when saving rather than used through this
     * interface.
     */
    public interface EditorHost {
    }

    /**
     * Bakes without closing, since the no-argument task leaves closeAfterSave false.
     */
    public final void processImage() {
        new SaveImageTask().execute();

    }


    //region method for all tools

    public final void highlightTool(int selectedIndex) {

        // The chosen index gets its selected drawable and an orange label, and every other item is
        // reset, so one call also clears the previous pick; highlightTool(2) selects seat, and an
        // index outside 0 to 3 selects none.
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItem item = toolItems.get(i);
            if (i == selectedIndex) {
                item.icon.setImageResource(item.selectedIcon);
                item.label.setTextColor(ContextCompat.getColor(getContext(), R.color.btn_orange));
            } else {
                item.icon.setImageResource(item.unselectedIcon);
                item.label.setTextColor(ContextCompat.getColor(getContext(), R.color.purpulr_toolbar));
            }
        }
    }

    /**
     * Holds one tool tile: the views to update and the two drawables highlightTool switches
     * between.
     */
    public class ToolItem {
        public int unselectedIcon;
        public int selectedIcon;
        public ImageView icon;
        public TextView label;

        public ToolItem(ImageView icon, TextView label, int unselectedIcon, int selectedIcon) {
            this.unselectedIcon = unselectedIcon;
            this.selectedIcon = selectedIcon;
            this.icon = icon;
            this.label = label;
        }
    }

    public class SaveImageTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * False for the no-argument task used by processImage; true from the save button, which
         * then hands the result to the host and dismisses.
         */
        public boolean closeAfterSave;

        public SaveImageTask() {
        }

        public SaveImageTask(boolean closeAfterSave) {
            this.closeAfterSave = closeAfterSave;
        }

        /**
         * Runs on the UI thread before the background work, which shows the loading overlay.
         */
        public void onPreExecute() {
            // FLAG_NOT_TOUCHABLE blocks input while the capture runs and is cleared
            // in onPostExecute.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        public final Bitmap doInBackground(final Void[] ignored) {
            // A one-element array lets the capture callback, a separate object, hand the bitmap
            // back to this method; the loop checks it every 100 ms, and an interrupt is printed
            // while the wait goes on.
            final Bitmap[] res = {null};
            photoEditorView.captureBitmap(new BitmapCaptureCallback(this, res));
            // poll until the captured bitmap has been delivered
            while (res[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return res[0];
        }

        public void onPostExecute(Bitmap result) {
            // The baked bitmap becomes the editor's source, so later strokes apply on top of it.
            photoEditorView.setImageSource(result);
            loadingLayout.setVisibility(View.GONE);
            try {
                // Any exception from clearing the flag is caught and ignored, so the steps below
                // still run.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }

            // The bake already holds the strokes, so the filter is restored on the GL thread; this
            // is queued only when an image handler exists.
            PostSaveRunnable postSaveTask = new PostSaveRunnable(this);
            if (renderView.imageHandler != null) {
                renderView.queueEvent(new GLEventRunnable(renderView, postSaveTask, true));
            }
            if (closeAfterSave) {
                // Hands the baked image to the host's own editor and sets its mode to NONE before
                // this dialog is dismissed.
                EditImageActivity editImageActivity = (EditImageActivity) host;

                editImageActivity.photoEditorView.setImageSource(result);

                editImageActivity.currentMode = ToolType.NONE;


                dismissInternal(false, false);
            }
        }
    }

    /**
     * Queued on the GL thread after a bake: the deform strokes now stand in the new image, so the
     * deform filter is restored.
     */
    public class PostSaveRunnable implements Runnable {
        public final SaveImageTask task;

        public PostSaveRunnable(SaveImageTask task) {
            this.task = task;
        }

        /**
         * The filter may not exist yet, or may already be released in onDestroy.
         */
        public void run() {
            if (deformFilter != null) {
                deformFilter.restore();
            }
        }
    }
    //endregion

}
