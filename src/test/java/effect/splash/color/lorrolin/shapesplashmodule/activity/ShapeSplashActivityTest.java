/*
 * Robolectric tests for the shape splash screen, reached from the mirror editor's Shape button.
 * Before each test, the colour splash test's storeEditedPhoto stores the photo that both screens
 * read; the checks below show it is 120 wide and 60 high. Each test opens the screen through
 * open(). It then chooses shapes, drags and pinches the result view, toggles the colour layers,
 * saves or backs out. It checks the outcome through the screen's package-visible fields and the
 * photo stored by StoreManager.
 */
package effect.splash.color.lorrolin.shapesplashmodule.activity;

import static lorrolin.color.splash.effect.HomeScreenActivityTest.storedPhoto;
import static lorrolin.com.splashmodule.activity.SplashActivityTest.pinch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorrolin.common.StoreManager;
import com.talrorix.photocollageeditor.activities.MirrorNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lorrolin.com.splashmodule.activity.SplashActivityTest;

import resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ShapeSplashActivityTest {
    @Before
    public void storePhoto() {
        SplashActivityTest.storeEditedPhoto();
    }

    /** The editor opens the screen, as its Shape button does. */
    private ShapeSplashActivity open() {
        MirrorNewActivity editor = Robolectric.buildActivity(MirrorNewActivity.class).setup().get();
        editor.findViewById(res.Ids.shapeButton).performClick();
        // The Shape button finishes the editor and starts this screen; the intent it started is
        // used to build the screen.
        assertTrue(editor.isFinishing());
        ShapeSplashActivity activity = Robolectric.buildActivity(ShapeSplashActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Idles the main looper so work posted during setup has run before the test reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void chooseShape(ShapeSplashActivity activity, int position) {
        // Picks a shape by its thumbnail's child index, then idles so anything the tap posted has
        // run.
        activity.thumbnailList.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(android.widget.ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void opensOnTheCurrentPhotoGrayWithEveryShapeListed() {
        ShapeSplashActivity activity = open();
        String[] names = activity.getResources().getStringArray(resources.ArrayIds.stickerNames);
        // There is one thumbnail per name in the stickerNames array.
        assertEquals(names.length, activity.thumbnailList.getAdapter().getItemCount());
        assertEquals(names.length, activity.thumbnailList.getChildCount());
        // Before any shape is chosen, the result view shows the gray picture at the stored photo's
        // 120 width, over the visible left colour layer.
        assertEquals(120, activity.grayBitmap.getWidth());
        assertSame(activity.grayBitmap, shown(activity.resultView));
        assertEquals(View.VISIBLE, activity.leftLayerView.getVisibility());
        assertSame(activity.leftBitmap, shown(activity.leftLayerView));
    }

    @Test
    public void choosingAShapeMarksItAndCutsItCentredAtTwoThirdsOfTheShorterSide() {
        ShapeSplashActivity activity = open();
        chooseShape(activity, 0);
        chooseShape(activity, 1);

        // selectedIndex is static, so it holds the last choice, 1, across instances of the screen.
        assertEquals(1, ShapeSplashActivity.selectedIndex);
        assertTrue(activity.thumbnailList.getChildAt(1).findViewById(ViewIds.thumbnailBackground).getBackground() instanceof GradientDrawable);
        assertFalse(activity.thumbnailList.getChildAt(0).findViewById(ViewIds.thumbnailBackground).getBackground() instanceof GradientDrawable);
        // For the 120x60 photo, two thirds of the shorter side (60) is 40, so the mask is 40 wide
        // and centred at (60, 30), the photo's middle.
        assertEquals(40, activity.scaledShape.getWidth());
        assertEquals(60, activity.shapeCenterX);
        assertEquals(30, activity.shapeCenterY);
        assertSame(activity.compositeBitmap, shown(activity.resultView));
        // DST_IN keeps the gray only where the mask is opaque: the shape is clear in its square,
        // so the colour layer behind shows through it
        assertEquals(0, Color.alpha(activity.scaledShape.getPixel(20, 20)));
        // A corner pixel outside the shape stays opaque, so the gray covers the colour there.
        assertEquals(255, Color.alpha(activity.scaledShape.getPixel(1, 1)));
    }

    @Test
    public void aDragMovesTheShapeAndAPinchScalesItWithinItsBounds() {
        ShapeSplashActivity activity = open();
        chooseShape(activity, 0);
        // The view scales the bitmap to fit, so mapRadius(1) gives screen pixels per bitmap pixel.
        // Moves are multiplied by it so that they mean bitmap pixels.
        float scale = activity.resultView.getImageMatrix().mapRadius(1);

        activity.resultView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.resultView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + 20 * scale, 100 - 10 * scale, 0));
        activity.resultView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + 20 * scale, 100 - 10 * scale, 0));
        // A drag of (20, -10) bitmap pixels moves the centre from (60, 30) to (80, 20), within one
        // pixel.
        assertEquals(80, activity.shapeCenterX, 1);
        assertEquals(20, activity.shapeCenterY, 1);

        activity.resultView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pinch(activity.resultView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100);
        // With the first finger at (100, 100), moving the second from (200, 100) to (220, 100)
        // widens the spread from 100 to 120, and 40 × 1.2 = 48.
        pinch(activity.resultView, MotionEvent.ACTION_MOVE, 220, 100);
        assertEquals(48, activity.scaledShape.getWidth());
        pinch(activity.resultView, MotionEvent.ACTION_MOVE, 340, 100);
        // Spreading to 240 would double the shape again, but the width stays 48: a scale past the
        // shape's bound is refused.
        assertEquals(48, activity.scaledShape.getWidth());
    }

    @Test
    public void theToggleSwapsTheLayersAndTheOutlineIsDrawnOverTheShape() {
        ShapeSplashActivity activity = open();
        chooseShape(activity, 2);
        // With the outline off, the icon of shape 2 has empty bounds, so it draws nothing.
        assertTrue(activity.shapeIcon.getBounds().isEmpty());

        activity.findViewById(ViewIds.toggleButton).performClick();
        assertEquals(View.VISIBLE, activity.rightLayerView.getVisibility());
        assertEquals(View.GONE, activity.leftLayerView.getVisibility());
        // After the toggle, the right layer shows its own bitmap in place of the hidden left
        // layer.
        assertSame(activity.rightBitmap, shown(activity.rightLayerView));

        activity.outlineCheck.performClick();
        // Checking the outline places the icon on the 40-pixel square centred at (60, 30): left
        // 40, top 10, right 80, bottom 50.
        assertEquals(new android.graphics.Rect(40, 10, 80, 50), activity.shapeIcon.getBounds());
    }

    @Test
    public void saveStoresTheMergedPictureOnceWithinNineSecondsAndOpensTheEditor() {
        ShapeSplashActivity activity = open();
        chooseShape(activity, 0);
        // Stores a 10x10 bitmap first, so a width of 120 afterwards proves that save stored the
        // merged picture.
        StoreManager.setCurrentBitmap(activity, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), b -> { });
        View save = activity.findViewById(ViewIds.saveButton);
        save.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorNewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(120, storedPhoto().getWidth());
        MirrorNewActivity shown = Robolectric.buildActivity(MirrorNewActivity.class, editor).setup().get();
        assertEquals(120, shown((android.widget.ImageView) shown.findViewById(res.Ids.editorPhoto)).getWidth());
        save.performClick();
        // A second tap straight after the first starts no further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = open();
        ((Toolbar) activity.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.saveItem, 0);
        // A fresh screen also saves through the toolbar menu's save item and opens the editor.
        assertEquals(MirrorNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksFirstAndConfirmingReturnsToTheEditorWithoutStoring() {
        ShapeSplashActivity activity = open();
        chooseShape(activity, 0);
        // The 10x10 stored photo lets the final check show that backing out stored nothing.
        StoreManager.setCurrentBitmap(activity, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), b -> { });
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative answer only dismisses the dialog; the screen stays open.
        assertFalse(activity.isFinishing());

        ((Toolbar) activity.findViewById(ViewIds.toolbar)).getChildAt(1).performClick();
        // The toolbar's second child is taken as its navigation button, and tapping it opens a new
        // confirmation dialog.
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(second != dialog);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MirrorNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Confirming opens the editor and finishes the screen, and the stored photo is still the
        // 10x10 one.
        assertEquals(10, storedPhoto().getWidth());
    }
}
