/*
 * Robolectric tests for SplashActivity, opened as the editor opens it, over a stored photo. They
 * synthesize touch and pinch events on the drawing view. Through the canvas shadow and reflection
 * on private fields, they read which bitmap each stroke paints from, its width, and the recorded
 * strokes list. They cover the four tools, zoom, undo and replay, the eraser's colour dialog,
 * saving, back and the first-start hint.
 */
package lorrolin.com.splashmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorrolin.common.DialogInfo;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;
import com.talrorix.photocollageeditor.activities.MirrorNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import model.StrokeData;

import resources.ColorIds;
import resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The picked photo is 200x100; the editor has since stored a 120x60 edit of it. */
    public static void storeEditedPhoto() {
        // The tests show that the screen works on the 200-wide mirror photo. Next and Save store a
        // 200-wide result, while confirming back leaves the 120-wide edit in place. The callbacks
        // are ignored.
        StoreManager.setCurrentBitmapMirror(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), b -> { });
        StoreManager.setCurrentBitmap(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888), b -> { });
    }

    @Before
    public void storePhoto() {
        storeEditedPhoto();
        // Marking the hint as already shown keeps it from being the latest dialog in most tests.
        // theHintShowsOnTheFirstStartOnly replaces this with a fresh DialogInfo.
        DialogInfo shown = new DialogInfo();
        shown.is_shown_splash_dialog = true;
        StoreManager.setCurrentDialogInfo(shown, RuntimeEnvironment.getApplication());
    }

    /** The editor opens the screen, as its Splash button does. */
    private SplashActivity open() {
        // The screen is built from the intent the editor actually recorded, so it receives
        // whatever extras the editor's button sets.
        MirrorNewActivity editor = Robolectric.buildActivity(MirrorNewActivity.class).setup().get();
        editor.findViewById(res.Ids.splashButton).performClick();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        // This creates a single pointer at (x, y) in view coordinates, with down and event times
        // of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void stroke(SplashActivity activity, float x, float y) {
        // Each stroke is one drag from (x, y) to (x + 40, y + 20).
        touch(activity.drawView, MotionEvent.ACTION_DOWN, x, y);
        touch(activity.drawView, MotionEvent.ACTION_MOVE, x + 40, y + 20);
        touch(activity.drawView, MotionEvent.ACTION_UP, x + 40, y + 20);
    }

    public static void pinch(View view, int action, float x0, float x1) {
        // Two pointers, ids 0 and 1, sit at x0 and x1 on the line y = 100. Moving them from 100
        // and 200 to 50 and 200 widens their gap from 100 to 150, a zoom of 1.5.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 100;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The paint of the last stroke drawn on the picture, and the bitmap that it paints from. */
    private static Paint lastPaint(SplashActivity activity) {
        // The canvas shadow records each drawPath with its paint, and the last one sits at count -
        // 1. With no path drawn, the index is -1.
        return shadowOf(activity.drawCanvas).getDrawnPathPaint(shadowOf(activity.drawCanvas).getPathPaintHistoryCount() - 1);
    }

    private static Bitmap paintSource(Paint paint) {
        // This reads the private bitmap of the paint's shader. It needs the paint to carry a
        // BitmapShader, and identity with a known bitmap tells which picture a tool paints from.
        return ReflectionHelpers.getField(paint.getShader(), "mBitmap");
    }

    /** Moves the pencil's size bar to progress and lets go of it. */
    private static void setPencilSize(SplashActivity activity, int progress) {
        SeekBar pencilSize = activity.findViewById(ViewIds.PencilSizeBar);
        // setProgress does not end a drag, so onStopTrackingTouch is called by hand, as when the
        // user lets go.
        pencilSize.setProgress(progress);
        shadowOf(pencilSize).getOnSeekBarChangeListener().onStopTrackingTouch(pencilSize);
    }

    private static void selectTool(SplashActivity activity, int position) {
        // Positions follow the labels: 0 is Pencil, 1 Marker, 2 Move, 3 Eraser.
        activity.toolList.getChildAt(position).performClick();
    }

    private static List<?> strokes(SplashActivity activity) {
        // The strokes list holds StrokeData entries; lastStroke casts to that type.
        return ReflectionHelpers.getField(activity, "strokes");
    }

    private static StrokeData lastStroke(SplashActivity activity) {
        return (StrokeData) strokes(activity).get(strokes(activity).size() - 1);
    }

    @Test
    public void opensOnTheOriginalPhotoInGrayWithThePencilSelected() {
        SplashActivity activity = open();

        // The 200-wide mirror photo is used, not the 120-wide edit. The display starts as the gray
        // bitmap itself, and only the Pencil row carries the selected colour, while the others
        // have colour 0.
        assertEquals(200, activity.scaledBitmap.getWidth());
        assertSame(activity.grayscaleBitmap, activity.displayBitmap);
        assertEquals(4, activity.toolList.getChildCount());
        String[] labels = {"Pencil", "Marker", "Move", "Eraser"};
        int selected = ContextCompat.getColor(activity, ColorIds.SelectedToolColor);
        for (int i = 0; i < 4; i++) {
            View item = activity.toolList.getChildAt(i);
            assertEquals(labels[i], ((TextView) item.findViewById(ViewIds.LabelView)).getText().toString());
            assertEquals(i == 0 ? selected : 0, ((ColorDrawable) item.findViewById(ViewIds.ItemBackground).getBackground()).getColor());
        }
        assertFalse(activity.undoButton.isEnabled());
    }

    @Test
    public void pencilPaintsThePhotoBackMarkerPaintsGrayAndTheSizeBarsSetTheWidth() {
        SplashActivity activity = open();
        // For a uniform scale, mapRadius(1) is the base matrix's zoom. Widths are set in screen
        // pixels and divided by it. For example, a 40-pixel width at a zoom of 2 gives 20 bitmap
        // pixels.
        float scale = activity.baseMatrix.mapRadius(1);

        stroke(activity, 100, 100);
        // The pencil paints the colour photo back, and the marker paints from the gray picture.
        // Each stroke adds one entry, so three strokes give three.
        assertSame(activity.backgroundScaled, paintSource(lastPaint(activity)));
        assertEquals(Utils.dpToPx(40) / scale, lastPaint(activity).getStrokeWidth(), 0.01);
        assertTrue(activity.undoButton.isEnabled());

        setPencilSize(activity, 20);
        stroke(activity, 100, 100);
        assertEquals(Utils.dpToPx(20) / scale, lastPaint(activity).getStrokeWidth(), 0.01);

        selectTool(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.MarkerPanel).getVisibility());
        stroke(activity, 100, 100);
        assertSame(activity.grayscaleScaled, paintSource(lastPaint(activity)));
        assertEquals(3, strokes(activity).size());
    }

    @Test
    public void moveDragsAndPinchesThePictureAndTheStrokeWidthFollowsTheZoom() {
        SplashActivity activity = open();
        selectTool(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.ZoomPanel).getVisibility());
        float[] before = new float[9];
        activity.baseMatrix.getValues(before);

        // A drag by (30, 10) must shift the image matrix by exactly that amount.
        touch(activity.drawView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity.drawView, MotionEvent.ACTION_MOVE, 130, 110);
        touch(activity.drawView, MotionEvent.ACTION_UP, 130, 110);
        float[] moved = new float[9];
        activity.drawView.getImageMatrix().getValues(moved);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 10, moved[Matrix.MTRANS_Y], 0.01);

        touch(activity.drawView, MotionEvent.ACTION_DOWN, 100, 100);
        // ACTION_POINTER_DOWN with index 1 shifted into the action's pointer-index bits announces
        // the second finger.
        pinch(activity.drawView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        pinch(activity.drawView, MotionEvent.ACTION_MOVE, 50, 200);
        // The pinch must zoom by 1.5, and moving or zooming must record no strokes.
        assertEquals(before[Matrix.MSCALE_X] * 1.5f, activity.drawView.getImageMatrix().mapRadius(1), 0.01);
        assertTrue(strokes(activity).isEmpty());

        selectTool(activity, 0);
        stroke(activity, 100, 100);
        // After the zoom, the same 40 dp covers fewer bitmap pixels, so the width is divided by
        // the new scale.
        assertEquals(Utils.dpToPx(40) / (before[Matrix.MSCALE_X] * 1.5f), lastPaint(activity).getStrokeWidth(), 0.01);
    }

    /** Picks the eraser and, in its colour dialog, the colour at item (30 degrees of hue each), then OK. */
    private static void chooseEraserColour(SplashActivity activity, int item) {
        // Picking the eraser opens the colour dialog at once. For example, item 4 is 4 x 30 = 120
        // degrees, green, and item 8 is 240 degrees, blue.
        selectTool(activity, 3);
        android.app.AlertDialog filter = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        shadowOf(filter).clickOnItem(item);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eraserPaintsTheGrayPictureTintedByTheChosenFilter() {
        SplashActivity activity = open();
        chooseEraserColour(activity, 4);

        // A chosen colour makes a tinted copy of the gray picture, shows it in the preview, paints
        // from it, and records the colour in the stroke.
        Bitmap filtered = activity.filterBitmap;
        assertNotSame(activity.grayscaleScaled, filtered);
        assertSame(filtered, ((BitmapDrawable) activity.previewView.getDrawable()).getBitmap());
        stroke(activity, 100, 100);
        assertSame(filtered, paintSource(lastPaint(activity)));
        assertEquals(Color.HSVToColor(new float[]{120, 1, 1}), lastStroke(activity).filterColor);

        selectTool(activity, 3);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(filtered, activity.filterBitmap);
        stroke(activity, 100, 100);
        assertSame(activity.filterBitmap, paintSource(lastPaint(activity)));
        assertEquals(ContextCompat.getColor(activity, ColorIds.DefaultFilterColor), lastStroke(activity).filterColor);
        assertEquals(3, lastStroke(activity).toolType);
    }

    @Test
    public void undoTakesOffTheLastStrokeAndKeepsTheOlderOnes() {
        SplashActivity activity = open();
        stroke(activity, 100, 100);
        Object first = strokes(activity).get(0);
        stroke(activity, 150, 120);
        stroke(activity, 60, 140);
        Bitmap painted = activity.displayBitmap;

        // Undo drops only the newest stroke, keeps the older entries as the same objects, and
        // redraws into a new bitmap shown by the view.
        activity.undoButton.performClick();
        assertEquals(2, strokes(activity).size());
        assertSame(first, strokes(activity).get(0));
        assertNotSame(painted, activity.displayBitmap);
        assertSame(activity.displayBitmap, ((BitmapDrawable) activity.drawView.getDrawable()).getBitmap());

        Toolbar toolbar = activity.findViewById(ViewIds.Toolbar);
        // performIdentifierAction returns true when the item is handled. Replay empties the
        // strokes and disables undo, and drawing afterwards starts a new list.
        assertTrue(toolbar.getMenu().performIdentifierAction(ViewIds.ReplayItem, 0));
        toolbar.getMenu().performIdentifierAction(ViewIds.ReplayItem, 0);
        assertTrue(strokes(activity).isEmpty());
        assertFalse(activity.undoButton.isEnabled());
        stroke(activity, 100, 100);
        assertEquals(1, strokes(activity).size());

        // after an undo, the next stroke takes the size bar's width, not the replayed stroke's
        setPencilSize(activity, 20);
        stroke(activity, 150, 120);
        activity.undoButton.performClick();
        stroke(activity, 60, 140);
        assertEquals(Utils.dpToPx(20) / activity.baseMatrix.mapRadius(1), lastStroke(activity).strokeWidth, 0.01);

        // and the eraser colour chosen before the undo: blue is drawn and recorded, not green
        chooseEraserColour(activity, 4);
        stroke(activity, 100, 100);
        chooseEraserColour(activity, 8);
        Bitmap blue = activity.filterBitmap;
        stroke(activity, 100, 100);
        activity.undoButton.performClick();
        stroke(activity, 100, 100);
        assertSame(blue, paintSource(lastPaint(activity)));
        assertEquals(Color.HSVToColor(new float[]{240, 1, 1}), lastStroke(activity).filterColor);
    }

    @Test
    public void nextAndTheSaveItemStoreThePaintedPictureAndOpenTheEditorOnIt() {
        SplashActivity activity = open();
        stroke(activity, 100, 100);
        activity.findViewById(ViewIds.NextButton).performClick();
        assertEditorOpensOn(activity, 200);

        activity = open();
        ((Toolbar) activity.findViewById(ViewIds.Toolbar)).getMenu().performIdentifierAction(ViewIds.SaveItem, 0);
        assertEditorOpensOn(activity, 200);
    }

    /**
     * This rebuilds the editor from the started intent and checks the width of the photo it shows,
     * which is 200 for the painted picture and 120 for the stored edit.
     */
    private static void assertEditorOpensOn(SplashActivity activity, int width) {
        android.content.Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorNewActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MirrorNewActivity shown = Robolectric.buildActivity(MirrorNewActivity.class, editor).setup().get();
        assertEquals(width, ((BitmapDrawable) ((android.widget.ImageView) shown.findViewById(res.Ids.editorPhoto)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backAsksFirstAndConfirmingReturnsToTheEditorUnchanged() {
        SplashActivity activity = open();
        stroke(activity, 100, 100);
        // Back with a stroke asks first. The negative answer keeps the screen and starts nothing.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((Toolbar) activity.findViewById(ViewIds.Toolbar)).getChildAt(1).performClick();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEditorOpensOn(activity, 120);
    }

    @Test
    public void theHintShowsOnTheFirstStartOnly() {
        // A fresh DialogInfo means the hint is not yet shown. Confirming it stores the flag, so
        // the second open shows no new dialog and the latest dialog stays the same object.
        StoreManager.setCurrentDialogInfo(new DialogInfo(), RuntimeEnvironment.getApplication());
        open();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StoreManager.getCurrentDialogInfo(RuntimeEnvironment.getApplication()).is_shown_splash_dialog);

        open();
        assertSame(hint, ShadowDialog.getLatestDialog());
    }
}
