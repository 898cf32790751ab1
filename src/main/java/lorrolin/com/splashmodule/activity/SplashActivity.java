/*
 * Lets the user recolor a photo by hand. A grayscale copy is shown, and strokes are drawn with
 * shader-backed paints: the pencil reveals the background image (Utils.unSplashImage, or else the
 * original), the marker restores gray, and the eraser lays down a tinted gray. onCreate finds the
 * views and then loads the stored original asynchronously into initImage, which builds the
 * bitmaps, paints, layout matrix and touch listener. Touches either build and record strokes
 * through handleDrawTouch or pan and pinch one Matrix shared by all overlay views. The tool
 * adapter switches paints and mode flags, and the save actions store displayBitmap before opening
 * the main editor.
 */
package lorrolin.com.splashmodule.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.ArrayIds;
import resources.ColorIds;
import resources.DimenIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.MenuIds;
import resources.StringIds;
import resources.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lorrolin.common.AppSettings;
import com.lorrolin.common.DialogInfo;
import com.lorrolin.common.IFileFinished;
import com.lorrolin.common.LZActivityOnResume;
import com.lorrolin.common.Settings;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;

import model.ImageSources;
import model.StrokeData;

import java.util.ArrayList;

import lorrolin.com.editormodulecommon.IEditorMainPhoto;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Paints, bitmaps and matrices are shared by the touch handlers, dialogs and tool adapter.
 * initImage and its first layout pass must run before any touch, tool or width change, because
 * updateStrokeWidth, handleDrawTouch and replayStrokes use imageMatrix, baseMatrix, drawCanvas and
 * the paints directly.
 */
public class SplashActivity extends AppCompatActivity implements LZActivityOnResume {
    ImageViewTouch photoView;
    ImageView backgroundView;
    ImageView grayscaleView;
    ImageView drawView;
    ImageView previewView;
    /**
     * Full-size copy of the loaded original. On save it also becomes Utils.unSplashImage when that
     * field is still null.
     */
    Bitmap scaledBitmap;
    /**
     * Desaturated image the user paints on. After initImage, displayBitmap and drawCanvas refer to
     * this same object, so strokes change it in place.
     */
    Bitmap grayscaleBitmap;
    Bitmap backgroundSource;
    Bitmap grayscaleScaled;
    /**
     * Scaled to the grayscale bitmap's size so the pencil shader samples background pixel (x, y)
     * exactly where a stroke covers pixel (x, y) of displayBitmap.
     */
    Bitmap backgroundScaled;
    private RelativeLayout pencilPanel;
    private RelativeLayout markerPanel;
    private RelativeLayout zoomPanel;
    private RelativeLayout eraserPanel;
    Canvas drawCanvas;
    // Отдельные Paint для кисти и ластика
    private Path currentPath;
    private Paint pencilPaint;
    private Paint markerPaint;
    private Paint activePaint;
    Paint eraserPaint;
    Bitmap filterBitmap;
    /**
     * Tint chosen in the filter dialog. Each eraser stroke stores it so replayStrokes can rebuild
     * the same eraser shader later.
     */
    int filterColor;
    /**
     * Snapshot of displayBitmap taken before any stroke; renderRecentStrokes replays strokes onto
     * mutable copies of it.
     */
    Bitmap originalBitmap;
    private Paint guidePaint;
    private Paint guideCopyPaint;
    private Paint overlayPaint;
    /**
     * Current tool id, equal to the adapter position: 0 pencil, 1 marker, 2 pan and zoom, 3
     * eraser. updateStrokeWidth uses it to pick the paint to resize.
     */
    private int toolMode = 0;
    private float touchX,touchY;
    /**
     * View transform edited by panning and pinching. It is only ever assigned from baseMatrix, so
     * once set it is the same Matrix object, and its edits also change baseMatrix.
     */
    private Matrix imageMatrix = null;
    int lastToolId = 0;
    /**
     * Zero until the first layout pass has captured baseMatrix; the layout listener checks it so
     * that setup happens once.
     */
    int layoutInitialized=0;
    Bitmap savedBitmap;
    Matrix savedMatrix;
    private int pencilSizePx = Utils.dpToPx(40);   // размер кисти в пикселях
    private int markerSizePx = Utils.dpToPx(40);   // размер кисти в пикселях
    private int eraserSizePx = Utils.dpToPx(40);   // размер кисти в пикселях
    private TextView pencilSizeLabel;
    private TextView markerSizeLabel;
    private TextView eraserSizeLabel;
    private boolean moveMode = false;
    private boolean markerMode = false;
    private boolean pencilMode = true;
    private boolean eraserMode = false;
    /**
     * Every finished stroke in drawing order. replayStrokes indexes into it, and the undo button
     * is enabled only while it is non-empty.
     */
    private ArrayList<StrokeData> strokes = new ArrayList<>();
    private SeekBar pencilSizeBar = null;
    private SeekBar markerSizeBar = null;
    private SeekBar eraserSizeBar = null;
    /**
     * Fit-to-screen matrix from photoView's first layout, applied to every overlay view so they
     * line up with the photo.
     */
    Matrix baseMatrix=null;
    float touchDownX = -1;
    float touchDownY = -1;
    /**
     * Time in milliseconds of the last save accepted from the next button, used for a 9-second
     * debounce. The starting value 0 lets the first tap through.
     */
    long lastSaveTime = 0;
    private Bitmap cachedBitmap = null;
    int drawState = 1;
    private boolean showHint = true;
    private int unusedCounter = 0;
    Bitmap displayBitmap;
    RecyclerView toolList;
    ToolAdapter toolAdapter;
    int defaultIconId;
    TypedArray iconArray, labelArray;
    int newStrokeFlag = 1;
    /**
     * Count of the oldest strokes that renderRecentStrokes bakes into its base image; undo and
     * replay also pass it to StrokeReplayer.
     */
    int historyOffset=0;
    /**
     * Static, so it outlives the activity instance; the ToolAdapter constructor resets it to 0 so
     * the pencil item starts highlighted.
     */
    static int selectedToolIndex;
    /**
     * Draws the whole in-progress path onto displayBitmap and refreshes drawView. It does nothing
     * in pan mode, where activePaint is null. The path is redrawn from its start on each call, so
     * earlier segments are painted again every time.
     */
    private void redrawPath() {
        if (activePaint != null) {
            drawCanvas.drawPath(currentPath, activePaint);
            drawView.setImageBitmap(displayBitmap);
            drawView.invalidate();
        }
    }



    /**
     * Rebuilds the pencil and marker paints, keeping their current widths (50 on the first call)
     * but not their shaders, and makes the pencil active. Callers must attach the shaders again
     * afterwards, as initImage and its layout listener do.
     */
    private void initPaints() {
        float markerStrokeWidth = 50;
        float pencilStrokeWidth = 50;
        if (pencilPaint != null) {
            pencilStrokeWidth = pencilPaint.getStrokeWidth();
        }
        if (markerPaint != null) {
            markerStrokeWidth = markerPaint.getStrokeWidth();
        }

        pencilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pencilPaint.setAntiAlias(true);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeWidth(pencilStrokeWidth);
        activePaint = pencilPaint;

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeJoin(Paint.Join.ROUND);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);
        markerPaint.setStrokeWidth(markerStrokeWidth);
    }

    /**
     * Replaces the eraser paint with a new one that keeps the old width; the caller must attach
     * the shader. Passing true makes it active, which the filter dialog needs because activePaint
     * would otherwise still point at the replaced object. Replay passes false so the user's
     * current tool does not change.
     */
    private void createEraserPaint(boolean isSetActivePaint) {
        try {
            float eraserStrokeWidth = 50;
            if (eraserPaint != null) {
                eraserStrokeWidth = eraserPaint.getStrokeWidth();
            }
            eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            eraserPaint.setStyle(Paint.Style.STROKE);
            eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            eraserPaint.setStrokeCap(Paint.Cap.ROUND);
            eraserPaint.setStrokeWidth(eraserStrokeWidth);
            if (isSetActivePaint) {
                activePaint = eraserPaint;
            }
        }catch (IndexOutOfBoundsException e) {

        }

    }

    /**
     * Averages the first two pointers: (100, 200) and (300, 400) give (200, 300). handleZoomTouch
     * calls it only on a second pointer going down, so two pointers are present and it yields the
     * pinch pivot.
     */
    private void computeMidpoint(PointF outPoint, MotionEvent event) {
        try {
            float x = (event.getX(0) + event.getX(1)) / 2f;
            float y = (event.getY(0) + event.getY(1)) / 2f;
            outPoint.set(x, y);
        }catch (IndexOutOfBoundsException e) {

        }
    }
    /**
     * Opens a color wheel that starts at the current filterColor. Both buttons rebuild the eraser
     * shader from the grayscale image and make the eraser the active paint.
     */
    private void showFilterDialog() {
        clickCount++;
        OnColorSelectedListener callback = new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {

            }
        };
        Dialog openFilterDialog = ColorPickerDialogBuilder
                .with(SplashActivity.this)
                .setTitle(getString(StringIds.FilterTitle))
                .initialColor(filterColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(callback)
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The tint is applied to a fresh copy of grayscaleScaled, not to the
                        // previous filterBitmap, so picking several colors in a row never stacks
                        // tints. If Utils.getFilteredBitmap returns null, the preview and eraser
                        // paint keep their old state even though filterColor has changed.
                        filterColor = selectedColor;
                        if (grayscaleScaled != null) {
                            filterBitmap = grayscaleScaled.copy(grayscaleScaled.getConfig(), true);
                        }
                        filterBitmap = Utils.getFilteredBitmap(filterBitmap, selectedColor);
                        if (filterBitmap != null) {
                            previewView.setImageBitmap(filterBitmap);
                            previewView.invalidate();
                            createEraserPaint(true);
                            // With CLAMP tiling the shader samples filterBitmap at canvas
                            // coordinates, so an eraser stroke lays down the tinted pixel from the
                            // same position.
                            eraserPaint.setShader(new BitmapShader(filterBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        }
                    }
                }).setNegativeButton(getString(StringIds.FilterNeutral),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (grayscaleScaled != null) {
                                    filterBitmap = grayscaleScaled.copy(grayscaleScaled.getConfig(), true);
                                }
                                // The neutral choice goes back to DefaultFilterColor, the same
                                // value onCreate stores in filterColor, so that later eraser
                                // strokes replay with the filter they were drawn with.
                                filterColor = ContextCompat.getColor(SplashActivity.this, ColorIds.DefaultFilterColor);
                                filterBitmap = Utils.getFilteredBitmap(filterBitmap, filterColor);
                                if (filterBitmap != null) {
                                    previewView.setImageBitmap(filterBitmap);
                                    previewView.invalidate();
                                    createEraserPaint(true);
                                    eraserPaint.setShader(new BitmapShader(filterBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                                }

                            }
                        })
                .build();
        // Not cancelable, so the user must pick a tint or the neutral choice before the eraser
        // gets its new shader.
        openFilterDialog.setCancelable(false);
        openFilterDialog.show();
    }

    // Корректируем ширину пера при зуме/загрузке
    void updateStrokeWidth() {
        // Divides the on-screen size by the matrix's horizontal scale, which includes the
        // fit-to-screen scale, so a stroke covers the same screen width at any zoom. Example: a
        // 2000 px image fitted to a 1000 px view has scale 0.5, so a 100 px pencil becomes 200
        // bitmap pixels; after a 2x zoom the scale is 1.0 and the width is 100. Only the current
        // tool's paint changes, and pan mode (2) changes none; applyToolMode calls this again
        // after a switch, which catches up with zooms made in pan mode.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];

        if (toolMode == 0) { // Brush
            pencilPaint.setStrokeWidth(pencilSizePx / scale);
        }
        else if (toolMode == 1) { // Marker
            markerPaint.setStrokeWidth(markerSizePx / scale);
        } else if (toolMode == 3) { // Eraser
            eraserPaint.setStrokeWidth(eraserSizePx / scale);
        }
    }

    /**
     * Shows the hint dialog, whose image Glide loads asynchronously into the custom view. The
     * button records in the stored DialogInfo that the dialog was shown, so onCreate skips it on
     * later launches. If the record already says it was shown, nothing is saved again.
     */
    private void showSplashDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert = builder.setPositiveButton(getResources().getString(StringIds.HintMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DialogInfo di = StoreManager.getCurrentDialogInfo(getApplicationContext());
                if (di == null) {
                    di = new DialogInfo();
                } else if (di.is_shown_splash_dialog == true) {
                    return;
                }
                di.is_shown_splash_dialog = true;
                StoreManager.setCurrentDialogInfo(di, getApplicationContext());
            }
        }).create();
        LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
        View customView = inflater.inflate(LayoutIds.HintLayout, null);
        ImageView hintImage = customView.findViewById(ViewIds.HintImage);
        DrawableImageViewTarget target = new DrawableImageViewTarget(hintImage);
        Glide.with(SplashActivity.this).load(ImageSources.hintImage).into(target);
        alert.setView(customView);
        alert.setTitle(getResources().getString(StringIds.HintTitle));
        alert.show();
    }

    /**
     * Distance between the first two pointers: (0, 0) and (30, 40) give 50. If a second pointer is
     * missing the exception is caught and 0 is returned, which is below the 10 px threshold in
     * handleZoomTouch, so no pinch starts.
     */
    private float getPointerDistance(MotionEvent ev) {
        try {
            float dx = ev.getX(0) - ev.getX(1);
            float dy = ev.getY(0) - ev.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        } catch (IllegalArgumentException e) {

        } catch (IndexOutOfBoundsException ex) {

        }
        return 0;
    }

    /**
     * Resolves the main editor class by name from AppSettings, starts it with the three flags as
     * extras, and finishes this activity. If the class is not found, the stack trace is printed
     * and the current activity stays open.
     */
    public static void openMainActivity(Activity activity, boolean backToMain, boolean useContainSticker, boolean isFromCollage) {
        Settings settings = AppSettings.getInstance(activity);
        try {
            Intent intent = new Intent(activity, Class.forName(settings.mainCoreActivity));
            intent.putExtra("from_collage", isFromCollage);
            intent.putExtra("arg_is_camera", backToMain);
            intent.putExtra("contain_sticker", useContainSticker);
            activity.startActivity(intent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is cast, so it must be an Activity. Relaunches this screen with the caller's
     * from_collage flag carried over and finishes the caller.
     */
    public static void restartActivity(IEditorMainPhoto editorMainPhoto) {
        Activity activity = (Activity) editorMainPhoto;
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("from_collage", activity.getIntent().getBooleanExtra("from_collage", false));
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns null when there are no strokes. Otherwise it keeps the newest ten out of the base
     * image: with 14 strokes historyOffset becomes 4 and strokes 0 to 3 are replayed onto a copy
     * of originalBitmap; with ten or fewer it returns a plain copy and historyOffset is 0. Replay
     * also leaves the paints at the widths and tint of the last replayed strokes.
     */
    public Bitmap renderRecentStrokes() {
        Bitmap picture = null;
        if (strokes.size() > 0) {
            if (strokes.size() > 10) {
                historyOffset = strokes.size() - 10;
            } else {
                historyOffset = 0;
            }

            if (historyOffset>0) {
                picture = replayStrokes(originalBitmap.copy(originalBitmap.getConfig(), true),
                        0,
                        historyOffset
                        );
            }else{
                picture = originalBitmap.copy(originalBitmap.getConfig(), true);
            }
        }
        return picture;
    }

    /**
     * Runs when the stored original has loaded. It expects onCreate to have already found
     * photoView, the four overlay views, the panels and undoButton. It builds every working bitmap
     * at the loaded image's size, so all of them share one pixel grid with the touch coordinates.
     */
    public void initImage(Bitmap orgBitmap) {
        toolList = findViewById(ViewIds.ToolList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        toolList.setLayoutManager(layoutManager);
        toolAdapter = new ToolAdapter();
        toolList.setAdapter(toolAdapter);
         // These three paints start at width 50 with no shader. initPaints below rebuilds pencil
         // and marker with the same widths, and the eraser gets its shader only from the filter
         // dialog or from replay.
         pencilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pencilPaint.setAntiAlias(true);
        pencilPaint.setStyle(Paint.Style.STROKE);
        pencilPaint.setStrokeJoin(Paint.Join.ROUND);
        pencilPaint.setStrokeCap(Paint.Cap.ROUND);
        pencilPaint.setStrokeWidth(50);
        activePaint = pencilPaint;

         markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeJoin(Paint.Join.ROUND);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);
        markerPaint.setStrokeWidth(50);

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(50);

        currentPath = new Path();
         guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(ContextCompat.getColor(SplashActivity.this, ColorIds.GuidePaintColor));
        guidePaint.setAntiAlias(true);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setDither(true);
        guideCopyPaint = new Paint(guidePaint);
        overlayPaint = new Paint();

        scaledBitmap = Bitmap.createScaledBitmap(orgBitmap, orgBitmap.getWidth(), orgBitmap.getHeight(), true);
        photoView.setImageBitmap(orgBitmap);
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // The grayscale image is drawn through a saturation-0 color matrix into a new ARGB_8888
        // bitmap of the original's size.
        grayscaleBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas grayscaleCanvas = new Canvas(grayscaleBitmap);
        Paint paintGrayscale = new Paint();
        ColorMatrix colorMatrixGrayscale = new ColorMatrix();
        colorMatrixGrayscale.setSaturation(0);
        ColorMatrixColorFilter grayscaleColorFilter = new ColorMatrixColorFilter(colorMatrixGrayscale);
        paintGrayscale.setColorFilter(grayscaleColorFilter);
        grayscaleCanvas.drawBitmap(scaledBitmap, 0, 0, paintGrayscale);
        grayscaleScaled = Bitmap.createScaledBitmap(grayscaleBitmap, grayscaleBitmap.getWidth(), grayscaleBitmap.getHeight(), true);
        // The pencil reveals Utils.unSplashImage when it is set, and otherwise the original
        // itself.
        backgroundSource = (Utils.unSplashImage != null) ? Utils.unSplashImage : scaledBitmap;
        backgroundScaled = Bitmap.createScaledBitmap(backgroundSource, grayscaleBitmap.getWidth(), grayscaleBitmap.getHeight(), true);
        backgroundView.setImageBitmap(backgroundScaled);
        grayscaleView.setImageBitmap(grayscaleScaled);
        initPaints();
        // With these shaders the pencil copies pixels from backgroundScaled and the marker copies
        // pixels from grayscaleScaled, so strokes reveal one image or restore gray instead of
        // laying down a flat color.
        pencilPaint.setShader(new BitmapShader(backgroundScaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        markerPaint.setShader(new BitmapShader(grayscaleScaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Drawing goes straight into grayscaleBitmap. originalBitmap is copied now, before any
        // stroke, so replay always starts from the untouched gray image.
        displayBitmap = grayscaleBitmap;
        drawCanvas = new Canvas(displayBitmap);
        drawView.setImageBitmap(displayBitmap);
        originalBitmap = displayBitmap.copy(displayBitmap.getConfig(), true);
        backgroundView.setVisibility(View.VISIBLE);
        grayscaleView.setVisibility(View.GONE);
        // Waits for photoView's first layout, when its fit-to-screen matrix is known, before
        // aligning the overlays and sizing the strokes.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener removes itself first so later layout passes do not run
                            // it again; layoutInitialized is a second guard.
                            photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            if(layoutInitialized==0) {
                                baseMatrix = photoView.getImageViewMatrix();
                                layoutInitialized++;
                                drawView.setImageMatrix(baseMatrix);
                                grayscaleView.setImageMatrix(baseMatrix);
                                backgroundView.setImageMatrix(baseMatrix);
                                previewView.setImageMatrix(baseMatrix);
                                // Rebuilding the paints drops their shaders, so both are attached
                                // again. toolMode is reset to 0 and the pencil width is scaled for
                                // the fit-to-screen matrix.
                                initPaints();
                                pencilPaint.setShader(new BitmapShader(backgroundScaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                                markerPaint.setShader(new BitmapShader(grayscaleScaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                                backgroundView.setImageBitmap(backgroundScaled);
                                grayscaleView.setImageBitmap(grayscaleScaled);
                                displayBitmap=grayscaleBitmap;
                                if (imageMatrix == null) {
                                    imageMatrix = baseMatrix;
                                }
                                toolMode = 0;
                                updateStrokeWidth();
                                drawView.setImageBitmap(displayBitmap);
                                drawCanvas=new Canvas(displayBitmap);
                                drawView.invalidate();
                                backgroundView.invalidate();
                                grayscaleView.invalidate();
                                drawView.invalidate();
                                backgroundView.setVisibility(View.VISIBLE);
                                grayscaleView.setVisibility(View.GONE);

                                zoomPanel.setVisibility(View.GONE);
                                markerPanel.setVisibility(View.GONE);
                                pencilPanel.setVisibility(View.VISIBLE);
                                eraserPanel.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {

                        } catch (Error e) {

                        }
                    }
                });
        if (displayBitmap == null) {
            displayBitmap = grayscaleBitmap;
        }

        // Sends events to the zoom handler in pan mode and to the draw handler otherwise. It
        // always returns true so drawView keeps receiving the move and up events of the gesture;
        // any exception or error is swallowed.
        drawView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (!moveMode) {
                        handleDrawTouch(v, event);
                    } else {
                        handleZoomTouch(v, event);
                    }
                } catch (Exception ex) {

                } catch (Error e) {

                }
                return true;
            }
        });
        // Starts with undo greyed out while strokes is empty.
        updateUndoButton();
    }

    float scale;
    /**
     * 0 idle, 1 one-finger pan, 2 two-finger pinch.
     */
    int touchState = 0;
    /**
     * Where the panning finger went down; pan offsets are measured from here.
     */
    PointF lastTouchPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom ratio is the current spacing divided by this
     * value.
     */
    float touchSpacing = 1;
    int defaultSizeA = 40;
    int defaultSizeB = 40;
    boolean flagW=false;
    float defaultStrokeSize = 40;
    /**
     * Each gesture starts from savedMatrix, a copy of imageMatrix taken on the down event. Each
     * move rebuilds the transform from that copy plus the total offset or ratio, so rounding does
     * not build up across moves.
     */
    public boolean handleZoomTouch(View v, MotionEvent event) {
        if (imageMatrix == null) {
            imageMatrix = baseMatrix;
        }
        if (savedMatrix == null) {
            savedMatrix = new Matrix();
        }
        Log.d("hhhhhhhhhhh2=","" + grayscaleBitmap.getHeight());
        Log.d("hhhhhhhhhhh3=","" + ((ImageView) v).getHeight());
            if (moveMode) {
                flagW=false;
                int actionMask = event.getAction() & MotionEvent.ACTION_MASK;

                switch (actionMask) {
                    case MotionEvent.ACTION_DOWN:

                        savedMatrix.set(imageMatrix);
                        lastTouchPoint.set(event.getX(), event.getY());
                        touchState = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchSpacing = getPointerDistance(event);
                        // Fingers closer than 10 px do not start a pinch, which keeps the divisor
                        // of the zoom ratio away from zero.
                        if (touchSpacing > 10f) {
                            savedMatrix.set(imageMatrix);
                            computeMidpoint(midPoint, event);
                            touchState = 2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting any finger ends the gesture. The remaining finger does nothing
                        // until a new down event.
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchState == 1) {
                            // Панорамирование
                            imageMatrix.set(savedMatrix);
                                imageMatrix.postTranslate(
                                        event.getX() - lastTouchPoint.x,
                                        event.getY() - lastTouchPoint.y
                                );
                        } else if (touchState == 2) {
                            // Масштабирование
                            float newSpacing = getPointerDistance(event);
                            if (newSpacing > 10f) {
                                imageMatrix.set(savedMatrix);
                                // Example: fingers that started 200 px apart and are now 300 px
                                // apart give 1.5, applied around the midpoint captured at the
                                // start of the pinch.
                                scale = newSpacing / touchSpacing;
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                Log.d("aaaaaaascale=","" + scale);
                                // Pan mode always has toolMode 2, so this call changes no width;
                                // the width is corrected when a drawing tool is chosen again.
                                updateStrokeWidth();
                            }
                        }
                        break;
                }
                // The same matrix goes to all four overlays so the photo, the painted layer and
                // the preview stay aligned.
                drawView.setImageMatrix(imageMatrix);
                backgroundView.setImageMatrix(imageMatrix);
                grayscaleView.setImageMatrix(imageMatrix);
                previewView.setImageMatrix(imageMatrix);

            }
        return true;
    }

    /**
     * Maps the touch through the inverse of baseMatrix. That is the same object as imageMatrix, so
     * the current pan and zoom are included. Example: with a fit scale of 0.5 and no translation,
     * a touch at (300, 100) lands on bitmap pixel (600, 200). The int casts truncate to whole
     * pixels.
     */
    public boolean handleDrawTouch(View v, MotionEvent event) {
        Log.d("aaaaaaaaaaaaaa","wwwwwwwwww");
        Log.d("motionEvent.getY()=","" + event.getY());
        int viewCoords[] = new int[2];
        ImageView imgVw = (ImageView) v;
        v.getLocationInWindow(viewCoords);
        displayBitmap.getDensity();
        imgVw.getDrawable().getBounds();
        Log.d("viewCoords=","" + viewCoords[0]);
        Log.d("viewCoords=","" + viewCoords[1]);
        Log.d("wwwwtop=",""+event.getRawX());
        Log.d("wwwwsssstop2=",""+ Utils.scaleX);
        // Переводим координаты касания в координаты изображения
        Matrix inverse=new Matrix();
        baseMatrix.invert(inverse);
        float[] touchPoint = { event.getX(), event.getY() };
        inverse.mapPoints(touchPoint);
        float x = (int) touchPoint[0];
        float y = (int) touchPoint[1];

        int action = event.getAction();

        // The raw action value is compared, so only the DOWN, MOVE and UP cases draw; other
        // actions fall through.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d("aaaaaaaaaaaaaa","wwwwwwwwww1");
                try {
                    startStroke(x, y);
                }catch (IndexOutOfBoundsException e) {

                }
                try{
                    redrawPath();
                }catch (Exception ex) {
                    Utils.lorrolinLog("SplashActivity00000=" + ex.getMessage(), SplashActivity.this);
                }catch (Error e) {
                    Utils.lorrolinLog("SplashActivity00000=" + e.getMessage(), SplashActivity.this);
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                Log.d("aaaaaaaaaaaaaa","wwwwwwwwww2");
                try {
                    extendStroke(x, y);
                    redrawPath();
                }  catch (Exception ex) {
                    Utils.lorrolinLog("SplashActivity111111=" + ex.getMessage(), SplashActivity.this);
                }catch (Error e) {
                    Utils.lorrolinLog("SplashActivity111111=" + e.getMessage(), SplashActivity.this);
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                Log.d("aaaaaaaaaaaaaa","wwwwwwwwww3");
                try {
                    finishStroke(x, y);
                    redrawPath();
                } catch (Exception ex) {
                    Utils.lorrolinLog("SplashActivity22222=" + ex.getMessage(), SplashActivity.this);
                }catch (Error e) {
                    Utils.lorrolinLog("SplashActivity22222=" + e.getMessage(), SplashActivity.this);
                }
            }
            break;
        }

        return true;

    }

    /**
     * Draws strokes from index min (inclusive) to max (exclusive) onto bitmap in list order, and
     * returns bitmap. It rewrites shared state: pencil and marker widths end at the last replayed
     * stroke's width, and filterColor and eraserPaint take the last eraser stroke's values. Eraser
     * strokes saved with filterColor -1 are skipped, as are strokes of any other tool type.
     */
    public Bitmap replayStrokes(Bitmap bitmap, int min, int max) {
        Canvas memCanvas = null;
        try {
            // Canvas needs a mutable bitmap; the callers shown pass copy(..., true).
            memCanvas = new Canvas(bitmap);
        }catch (IndexOutOfBoundsException e) {
            return  bitmap;
        }
        try {
            for (int k = min; k < max; k++) {
                Paint currentPaint = null;
                if(strokes.get(k).toolType==0) {
                    pencilPaint.setStrokeWidth(strokes.get(k).strokeWidth);
                    currentPaint=pencilPaint;
                }else if(strokes.get(k).toolType==1) {
                    markerPaint.setStrokeWidth(strokes.get(k).strokeWidth);
                    currentPaint=markerPaint;
                }else if (strokes.get(k).toolType==3 && strokes.get(k).filterColor != -1) {
                    filterColor=strokes.get(k).filterColor;
                    // Each eraser stroke gets a shader built from a fresh grayscale copy tinted
                    // with its own stored color, so strokes drawn with different tints replay
                    // differently.
                    filterBitmap=grayscaleScaled.copy(grayscaleScaled.getConfig(), true);
                    try {
                        filterBitmap = Utils.getFilteredBitmap(filterBitmap, filterColor);
                        if (filterBitmap != null) {
                            createEraserPaint(false);
                            eraserPaint.setShader(new BitmapShader(filterBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                            // The width is set after createEraserPaint because that method carries
                            // over the previous eraser's width.
                            eraserPaint.setStrokeWidth(strokes.get(k).strokeWidth);
                            currentPaint=eraserPaint;
                        }
                    } catch (OutOfMemoryError err) {

                    }
                }
                if (currentPaint != null) {
                    try {
                        // A failed draw is logged and the loop continues with the next stroke.
                        memCanvas.drawPath(strokes.get(k).path, currentPaint);
                    } catch(Exception | Error err) {
                        Utils.lorrolinLog("SplashActivity9999999999999=" + err.getMessage(), SplashActivity.this);
                    }
                }
            }
        }catch (IndexOutOfBoundsException e) {

        }
        return bitmap;
    }

    /**
     * Sets up the pencil bar once. The range is 0 to 65 dp and the start is 40, which matches the
     * initial pencilSizePx. Progress 0 converts to 0 px and is raised to 1. The new width reaches
     * the paint on release through updateStrokeWidth, but only while the pencil is the current
     * tool; otherwise it applies when the pencil is chosen again.
     */
    public void initPencilSizeBar() {
        try {
            if (pencilSizeBar == null) {
                pencilSizeBar = findViewById(ViewIds.PencilSizeBar);
                pencilPanel = findViewById(ViewIds.PencilPanel);
                pencilSizeLabel = findViewById(ViewIds.PencilSizeLabel);
                pencilPanel.setVisibility(View.VISIBLE);
                pencilSizeBar.setMax(65);
                pencilSizeBar.setProgress(40);
                pencilSizeLabel.setText("40");
                pencilSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        pencilSizePx = Utils.dpToPx(progress);
                        if (pencilSizePx <= 0) {
                            pencilSizePx = 1;
                        }
                        pencilSizeLabel.setText("" + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        updateStrokeWidth();
                    }
                });
            }
        }catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Same scheme as the pencil bar, for the eraser size; the width applies on release only while
     * toolMode is 3.
     */
    public void initEraserSizeBar() {
        if (eraserSizeBar == null) {
            eraserSizeBar = findViewById(ViewIds.EraserSizeBar);
            eraserPanel = findViewById(ViewIds.EraserPanel);
            eraserSizeLabel = findViewById(ViewIds.EraserSizeLabel);
            eraserPanel.setVisibility(View.VISIBLE);
            eraserSizeBar.setMax(65);
            eraserSizeBar.setProgress(40);
            eraserSizeLabel.setText("40");
            eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    eraserSizePx = Utils.dpToPx(progress);
                    if (eraserSizePx <= 0) {
                        eraserSizePx = 1;
                    }
                    eraserSizeLabel.setText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateStrokeWidth();
                }
            });
        }
    }

    /**
     * Same scheme as the pencil bar, for the marker size; the width applies on release only while
     * toolMode is 1.
     */
    public void initMarkerSizeBar() {
        if (markerSizeBar == null) {
            markerSizeBar = findViewById(ViewIds.MarkerSizeBar);
            markerPanel = findViewById(ViewIds.MarkerPanel);
            markerSizeLabel = findViewById(ViewIds.MarkerSizeLabel);
            markerPanel.setVisibility(View.VISIBLE);
            markerSizeBar.setMax(65);
            markerSizeLabel.setText("40");
            markerSizeBar.setProgress(40);
            markerSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    markerSizePx = Utils.dpToPx(progress);
                    if (markerSizePx <= 0) {
                        markerSizePx = 1;
                    }
                    markerSizeLabel.setText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updateStrokeWidth();
                }
            });
        }
    }

    /**
     * Smooths the line by ending each curve at the midpoint between the previous and new points,
     * with the previous point as the control. Example: from (10, 10) a move to (20, 30) adds a
     * curve ending at (15, 20).
     */
    public boolean extendStroke(final float eventX, final float eventY) {
        currentPath.quadTo(touchX, touchY, (eventX + touchX) / 2, (eventY + touchY) / 2);
        touchX = eventX;
        touchY = eventY;
        return true;
    }

    /**
     * Clears the previous path and anchors the new one at the touch point, which also becomes the
     * control point for the first extendStroke.
     */
    public boolean startStroke(final float eventX, final float eventY) {
        currentPath.reset();
        currentPath.moveTo(eventX, eventY);
        touchX = eventX;
        touchY = eventY;
        return true;
    }

    /**
     * Ends the path at the last point recorded by the down or move events; the up coordinates
     * passed in are not used. It draws the finished path once more, stores a copy of the path with
     * its tool type, width and tint, then clears currentPath for the next stroke.
     */
    public boolean finishStroke(final float eventX, final float eventY) {
        currentPath.lineTo(touchX, touchY);
        try {
            drawCanvas.drawPath(currentPath, activePaint);
        }catch (Exception | Error e) {
            Utils.lorrolinLog("SplashActivity123456789=" + e.getMessage(), SplashActivity.this);
        }
        StrokeData strokeData = new StrokeData();
        strokeData.path = new Path(currentPath);
        // The tool type is taken from the mode flags as 3 for eraser, 0 for pencil and 1 for
        // marker, the same ids replayStrokes checks.
        if(eraserMode) {
            strokeData.toolType = 3;
            strokeData.filterColor = filterColor;
        }else if (pencilMode) {
            strokeData.toolType = 0;
        }else  if (markerMode) {
            strokeData.toolType = 1;
        }
        // The width is already in bitmap pixels for the zoom at drawing time, so a replay draws
        // the same thickness whatever the zoom is later.
        strokeData.strokeWidth = activePaint.getStrokeWidth();
        strokes.add(strokeData);
        newStrokeFlag = 1;
        updateUndoButton();
        currentPath.reset();
        return true;
    }

    /**
     * Alpha uses the 0 to 255 scale: fully opaque when there is something to undo, faded to 80
     * otherwise.
     */
    public void updateUndoButton() {
        if (strokes.size() > 0) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(255);
        } else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(80);
        }
    }
    ImageView undoButton;

    /**
     * Asks for confirmation. Cancel does nothing; confirm opens the main editor without storing
     * displayBitmap.
     */
    private void onClose(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(StringIds.CloseTitle))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(StringIds.CloseCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(getResources().getString(StringIds.CloseConfirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openMainActivity(SplashActivity.this, false, true, getIntent().getBooleanExtra("from_collage", false));
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    /**
     * The order matters: the size bars must look up their panels before the panels are hidden, and
     * undoButton must be found before initImage calls updateUndoButton. The image is requested
     * last, after every view it uses has been found. Any exception in setup is swallowed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(LayoutIds.ActivityLayout);
            Button nextButton = findViewById(ViewIds.NextButton);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a tap at 0 ms saves, a tap at 5000 ms is ignored, and a tap at 9500
                    // ms saves again.
                    long now = System.currentTimeMillis();
                    if (now - lastSaveTime > 9000) {
                        lastSaveTime = now;
                        // Keeps the pencil's background image available after leaving: if none was
                        // set, the original is stored.
                        if (Utils.unSplashImage == null) {
                            Utils.unSplashImage = scaledBitmap;
                        }
                        StoreManager.setCurrentBitmap(SplashActivity.this,
                                displayBitmap,
                                new IFileFinished() {
                                    @Override
                                    public void finish(Bitmap bitmap) {
                                        openMainActivity(SplashActivity.this, false,true,getIntent().getBooleanExtra("from_collage", false));
                                    }
                                }
                        );
                    }
                }
            });
            undoButton = findViewById(ViewIds.UndoButton);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the current bitmaps, stroke list and historyOffset to StrokeReplayer.
                    // Its callback replaces savedBitmap, displayBitmap and drawCanvas, so later
                    // strokes draw on the canvas it returns.
                    StrokeReplayer sr = new StrokeReplayer(new CanvasCallback() {
                        @Override
                        public void onResult(Bitmap base, Bitmap display, Canvas canvas) {
                            savedBitmap = base;
                            displayBitmap = display;
                            drawCanvas = canvas;
                        }
                    },savedBitmap,strokes,historyOffset,displayBitmap,toolAdapter,drawCanvas,drawView,SplashActivity.this);
                    sr.start();
                }
            });
            // Инициализация всех SeekBar
            initPencilSizeBar();
            initMarkerSizeBar();
            initEraserSizeBar();

            // Each size-bar setup made its own panel visible. Only the pencil panel is kept,
            // matching the pencil as the starting tool.
            markerPanel.setVisibility(View.GONE);
            pencilPanel.setVisibility(View.VISIBLE);
            eraserPanel.setVisibility(View.GONE);
            Toolbar toolbar = findViewById(ViewIds.Toolbar);
            DialogInfo dialogInfo = StoreManager.getCurrentDialogInfo(SplashActivity.this);
            if (dialogInfo == null) {
                dialogInfo = new DialogInfo();
                StoreManager.setCurrentDialogInfo(dialogInfo, SplashActivity.this);
            }
            // The hint is shown only while the stored record says it has not been shown yet.
            if (dialogInfo.is_shown_splash_dialog == false) {
                showSplashDialog();
            }
            // Default tint for eraser strokes, also restored by the filter dialog's neutral
            // choice.
            filterColor=ContextCompat.getColor(SplashActivity.this, ColorIds.DefaultFilterColor);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this,DrawableIds.NavigationIcon));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("uuuuuuuuuu","pppppppppp");
                    // Clears Utils.isChanged before asking whether to leave.
                    Utils.isChanged=false;
                    onClose();
                }
            });
            photoView = findViewById(ViewIds.PhotoView);
            backgroundView = findViewById(ViewIds.BackgroundView);
            previewView = findViewById(ViewIds.PreviewView);
            grayscaleView = findViewById(ViewIds.GrayscaleView);
            drawView = findViewById(ViewIds.DrawView);
            zoomPanel = findViewById(ViewIds.ZoomPanel);
            // The bitmap arrives in a callback. Image setup errors are logged there rather than
            // lost in the outer catch.
            StoreManager.getCurrentOriginalBitmap(SplashActivity.this, new IFileFinished() {
                @Override
                public void finish(Bitmap bitmap) {
                    try {
                        initImage(bitmap);
                    } catch (Exception ex) {
                        Utils.lorrolinLog("SplashActivity initImage=" + ex.getMessage(), SplashActivity.this);
                    }
                }
            });
        } catch (Exception ex) {

        } catch (Error e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.SplashMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The replay item does the same as the undo button. The save item does the same as the
        // next button but without the 9-second debounce. Every item returns true.
        if (item.getItemId() == ViewIds.ReplayItem) {
            StrokeReplayer sr = new StrokeReplayer(new CanvasCallback() {
                @Override
                public void onResult(Bitmap base, Bitmap display, Canvas canvas) {
                    savedBitmap = base;
                    displayBitmap = display;
                    drawCanvas = canvas;
                }
            },savedBitmap,strokes,historyOffset,displayBitmap,toolAdapter,drawCanvas,drawView,SplashActivity.this);
            sr.start();

        }else if (item.getItemId() == ViewIds.SaveItem) {
            if (Utils.unSplashImage == null) {
                Utils.unSplashImage = scaledBitmap;
            }
            StoreManager.setCurrentBitmap(SplashActivity.this,
                    displayBitmap,
                    new IFileFinished() {
                        @Override
                        public void finish(Bitmap bitmap) {
                            openMainActivity(SplashActivity.this, false, true, getIntent().getBooleanExtra("from_collage", false));
                        }
                    }
            );
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
    }
    private int clickCount = 0;

    /**
     * Shows one item per entry of the label array. An item's position is the tool id passed to
     * selectTool and applyToolMode.
     */
    class ToolAdapter extends RecyclerView.Adapter {

        class ToolViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            ImageView iconView;
            TextView labelView;
            LinearLayout itemBackground;

            ToolViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                iconView = itemView.findViewById(ViewIds.IconView);
                labelView = itemView.findViewById(ViewIds.LabelView);
                itemBackground = itemView.findViewById(ViewIds.ItemBackground);
            }
        }

        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.ToolItemLayout, parent, false);
            return new ToolViewHolder(view);

        }

        /**
         * Removes the old highlight only when that item's holder is currently bound. Id 5 gets no
         * highlight and leaves selectedToolIndex unchanged.
         */
        public void selectTool(int toolId, View view) {
            int selectedToolColor = ContextCompat.getColor(getApplicationContext(), ColorIds.SelectedToolColor);
            if (selectedToolIndex != -1  && toolList.findViewHolderForAdapterPosition(selectedToolIndex)!=null) {
                ((ToolViewHolder) toolList.findViewHolderForAdapterPosition(selectedToolIndex)).itemBackground.setBackgroundColor(Color.TRANSPARENT);
            }

            if (toolId != 5) {
                ((ToolViewHolder) toolList.findViewHolderForAdapterPosition(toolId)).itemBackground.setBackgroundColor(selectedToolColor);
                selectedToolIndex = toolId;
            }
        }

        /**
         * Sets toolMode and rescales that tool's width before switching paints. Ids 0 to 3 each
         * set exactly one of the four mode flags; any other id changes only drawState, toolMode
         * and lastToolId. Pan mode clears activePaint so redrawPath draws nothing.
         */
        void applyToolMode(int toolId, View view) {
            drawState = 2;
            toolMode= toolId;
            updateStrokeWidth();
            if (toolId == 0) {
                activePaint = pencilPaint;
                zoomPanel.setVisibility(View.GONE);
                markerPanel.setVisibility(View.GONE);
                pencilPanel.setVisibility(View.VISIBLE);
                eraserPanel.setVisibility(View.GONE);
                moveMode = false;
                markerMode = false;
                pencilMode = true;
                eraserMode = false;
            } else if (toolId == 1) {
                activePaint = markerPaint;
                zoomPanel.setVisibility(View.GONE);
                markerPanel.setVisibility(View.VISIBLE);
                pencilPanel.setVisibility(View.GONE);
                eraserPanel.setVisibility(View.GONE);
                moveMode = false;
                markerMode = true;
                pencilMode = false;
                eraserMode = false;
            } else if (toolId == 2) {
                activePaint = null;
                zoomPanel.setVisibility(View.VISIBLE);
                markerPanel.setVisibility(View.GONE);
                pencilPanel.setVisibility(View.GONE);
                eraserPanel.setVisibility(View.GONE);
                moveMode = true;
                markerMode = false;
                pencilMode = false;
                eraserMode = false;
            } else if (toolId == 3) {
                activePaint = eraserPaint;
                zoomPanel.setVisibility(View.GONE);
                markerPanel.setVisibility(View.GONE);
                pencilPanel.setVisibility(View.GONE);
                eraserPanel.setVisibility(View.VISIBLE);
                moveMode = false;
                markerMode = false;
                pencilMode = false;
                eraserMode = true;
                // Choosing the eraser always opens the filter dialog; its buttons replace
                // eraserPaint and make the new one active.
                showFilterDialog();
            }
            lastToolId = toolId;
        }


        /**
         * The position is read at bind time and used by the click listener. The highlight is
         * reset, then applied again from selectedToolIndex, because recycled holders keep their
         * old background.
         */
        public void bindToolView(ToolViewHolder holder, int position) {
            int adapterPosition = holder.getBindingAdapterPosition();
            // defaultIconId is the fallback for an entry without a resource.
            holder.iconView.setImageResource(iconArray.getResourceId(adapterPosition, defaultIconId));
            int iconSize = (int) getResources().getDimension(DimenIds.ToolIconSize);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            holder.iconView.setLayoutParams(layoutParams);
            holder.labelView.setText(labelArray.getString(adapterPosition));
            holder.itemBackground.setBackgroundColor(Color.TRANSPARENT);
            if (selectedToolIndex == adapterPosition) {
                int selectedToolColor = ContextCompat.getColor(getApplicationContext(), ColorIds.SelectedToolColor);
                holder.itemBackground.setBackgroundColor(selectedToolColor);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTool(adapterPosition, v);
                    applyToolMode(adapterPosition, v);
                }
            });
        }

        /**
         * The typed arrays are obtained once and kept for the adapter's lifetime; getItemCount
         * reads the label array's length.
         */
        ToolAdapter() {
            selectedToolIndex = 0;
            defaultIconId = DrawableIds.DefaultIcon;
            iconArray = getResources().obtainTypedArray(ArrayIds.IconArray);
            labelArray = getResources().obtainTypedArray(ArrayIds.LabelArray);
        }

        @Override
        public int getItemCount() {
            return labelArray.length();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindToolView((ToolViewHolder) holder, position);
        }
    }

}
