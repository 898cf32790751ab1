/*
 * Robolectric tests for two Utils helpers: the sampled decode of a picked photo and the overlay of
 * one bitmap on another. The photo is built with the home screen test's picked and png helpers.
 * The overlay check reads the drawing record that Robolectric keeps in a bitmap's description, not
 * pixels.
 */
package com.lorrolin.common;

import static lorrolin.color.splash.effect.HomeScreenActivityTest.picked;
import static lorrolin.color.splash.effect.HomeScreenActivityTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void thePhotoIsHalvedUntilItFitsTheBounds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // png(8, new int[32]) gives an 8-wide picture of 32 pixels, so it is 8x4.
        Uri photo = picked("wide", png(8, new int[32])).getData();
        Bitmap fits = Utils.decodeSampledBitmapFromUri(context, photo, 8, 8, "test");
        assertEquals(8, fits.getWidth());
        // Bounds of 7x4: the width 8 exceeds 7, so the picture is halved once to 4x2, which fits.
        Bitmap halved = Utils.decodeSampledBitmapFromUri(context, photo, 7, 4, "test");
        assertEquals(4, halved.getWidth());
        // Bounds of 8x1: the height 4 must come down to 1, so it is halved twice, and the width
        // follows from 8 to 2, even though 8 already fitted.
        Bitmap quartered = Utils.decodeSampledBitmapFromUri(context, photo, 8, 1, "test");
        assertEquals(2, quartered.getWidth());
        assertEquals(1, quartered.getHeight());
        try {
            // A null uri must surface as an IOException; any other exception fails the test.
            Utils.decodeSampledBitmapFromUri(context, null, 8, 8, "test");
            throw new AssertionError("a missing photo must throw");
        } catch (IOException expected) {
        }
    }

    @Test
    public void overlayDrawsTheBaseFirstAndTheTopOverIt() {
        Bitmap base = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        shadowOf(base).setDescription("base");
        Bitmap top = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        shadowOf(top).setDescription("top");
        Bitmap merged = Utils.overlay(base, top);
        // The result takes the base's 6x4 size, not the smaller top's 3x2.
        assertEquals(6, merged.getWidth());
        assertEquals(4, merged.getHeight());
        String drawn = shadowOf(merged).getDescription();
        assertTrue(drawn, drawn.indexOf("base") < drawn.indexOf("top"));
        // Without this check, a missing "base" gives -1, and the order check above would pass
        // anyway.
        assertTrue(drawn, drawn.indexOf("base") >= 0);
    }
}
