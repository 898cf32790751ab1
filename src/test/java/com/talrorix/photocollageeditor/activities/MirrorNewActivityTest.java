/*
 * Robolectric tests for the mirror editor. The first runs the whole path from the home screen's
 * gallery pick, through the ad screen, into the editor, and checks the mirrored pixels it shows
 * and stores. The second runs the sticker picker from the editor and checks where the chosen
 * stickers are drawn on the photo. Both tests lean on helpers from the home screen and sticker
 * picker tests, and both read the stored photo back through storedPhoto.
 */
package com.talrorix.photocollageeditor.activities;

import static lorrolin.color.splash.effect.HomeScreenActivityTest.choose;
import static lorrolin.color.splash.effect.HomeScreenActivityTest.picked;
import static lorrolin.color.splash.effect.HomeScreenActivityTest.png;
import static lorrolin.color.splash.effect.HomeScreenActivityTest.storedPhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lorrolin.common.StoreManager;
import com.lorrolin.socialnetwork.activity.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import lorrolin.color.splash.effect.HomeScreenActivity;
import lorrolin.color.splash.effect.R;
import res.Ids;

@RunWith(RobolectricTestRunner.class)
public class MirrorNewActivityTest {

    /**
     * Assumes the editor's photo view holds a BitmapDrawable; any other drawable fails the cast.
     */
    private static Bitmap shown(MirrorNewActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(Ids.editorPhoto)).getDrawable()).getBitmap();
    }

    @Test
    public void aMirrorPickOpensTheEditorThroughTheAdScreenOnTheMirroredPhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.linearGallery).performClick();
        // Takes option 2 of the choice that follows the gallery tap, the one that, as the rest of
        // this test shows, ends in the mirror editor.
        choose(2);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeScreenActivity.pickRequestCode, pick.requestCode);
        // The started intent wraps the ACTION_PICK intent, so the action is read from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the pick with a 4x2 PNG whose pixel ints are 1 to 8, in the rows 1 2 3 4 and 5 6
        // 7 8.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, picked("mirror", png(4, 1, 2, 3, 4, 5, 6, 7, 8)));

        Intent toAd = shadowOf(home).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), toAd.getComponent().getClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, toAd).setup().get();
        Intent toEditor = shadowOf(ad).getNextStartedActivity();
        // The ad screen starts the editor at once, finishes itself and passes the
        // selectedImagePath extra through unchanged.
        assertTrue(ad.isFinishing());
        assertEquals(MirrorNewActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(toAd.getStringExtra("selectedImagePath"), toEditor.getStringExtra("selectedImagePath"));

        MirrorNewActivity editor = Robolectric.buildActivity(MirrorNewActivity.class, toEditor).setup().get();
        int[] pixels = new int[8];
        shown(editor).getPixels(pixels, 0, 4, 0, 0, 4, 2);
        for (int i = 0; i < 8; i++) {
            // Only the low byte of each pixel is compared: the channel that carries the values 1
            // to 8.
            pixels[i] &= 0xFF;
        }
        // The left half of each row is mirrored onto its right half: 1 2 3 4 becomes 1 2 2 1, and
        // 5 6 7 8 becomes 5 6 6 5.
        assertArrayEquals(new int[]{1, 2, 2, 1, 5, 6, 6, 5}, pixels);
        // The stored photo holds the mirrored picture, so column 2 reads 2, while the original
        // kept by StoreManager still reads 3 there.
        assertEquals(2, storedPhoto().getPixel(2, 0) & 0xFF);
        Bitmap[] stored = new Bitmap[1];
        // The assertion below relies on the callback having filled the one-slot array before
        // getCurrentOriginalBitmap returns.
        StoreManager.getCurrentOriginalBitmap(editor, b -> stored[0] = b);
        assertEquals(3, stored[0].getPixel(2, 0) & 0xFF);
    }

    @Test
    public void chosenStickersAppearOnThePhoto() throws Exception {
        // The editor opens on a blank 200x100 photo; the picker is then opened from it.
        MirrorNewActivity editor = StrickerListActivityTest.editor();
        StrickerListActivity picker = StrickerListActivityTest.open(editor);
        picker.stickerGrid.getChildAt(0).performClick();
        picker.stickerGrid.getChildAt(1).performClick();
        picker.doneButton.performClick();
        // Hands the picker's result to the editor's pending request, as the system would do when
        // the picker finishes.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // a 200x100 photo: stickers 25 pixels wide, side by side from the top-left corner
        String drawn = shadowOf(shown(editor)).getDescription();
        assertTrue(drawn, drawn.contains("Bitmap at (0,0) with height=25 and width=25\nBitmap at (25,0) with height=25 and width=25"));
        // Adding stickers leaves the stored photo at its 200 width.
        assertEquals(200, storedPhoto().getWidth());
    }
}
