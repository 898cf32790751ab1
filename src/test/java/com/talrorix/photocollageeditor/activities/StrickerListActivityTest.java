/*
 * Robolectric tests for the sticker picker opened from the mirror editor. They cover the pack list
 * in its drawer, the grid of the current pack's stickers, the selection count across packs, and
 * the results of Done and Close. Every test starts from open(editor()). That call stores a blank
 * 200x100 photo, builds the editor, taps its Stickers button and builds the picker from the intent
 * the editor started. The packs come from the assets: "basic" holds two stickers and "bright"
 * holds three.
 */
package com.talrorix.photocollageeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolin.common.StoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import model.Sticker;
import res.Ids;

@RunWith(RobolectricTestRunner.class)
public class StrickerListActivityTest {

    /** The editor opens the picker, as its Stickers button does, and the packs load. */
    static StrickerListActivity open(MirrorNewActivity editor) throws InterruptedException {
        // Peeking rather than taking the intent leaves it queued, so a test can later answer the
        // editor's request with the picker's result.
        editor.findViewById(Ids.stickersButton).performClick();
        StrickerListActivity activity = Robolectric.buildActivity(StrickerListActivity.class,
                shadowOf(editor).peekNextStartedActivityForResult().intent).setup().get();
        RecyclerView packList = activity.findViewById(Ids.packList);
        // Waits up to 100 rounds of 10 ms, about a second, for the first pack row. It sleeps in
        // real time as well as idling the looper, so the wait also covers loading that the looper
        // alone does not advance.
        for (int i = 0; i < 100 && packList.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // One more second of looper time lets the rows and the first pack's grid finish binding
        // after the first row appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static MirrorNewActivity editor() {
        // The editor reads its photo from the mirror slot of StoreManager, so the 200x100 bitmap
        // is stored there before the editor is built. MirrorNewActivityTest's sticker positions
        // depend on this size.
        StoreManager.setCurrentBitmapMirror(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), b -> { });
        return Robolectric.buildActivity(MirrorNewActivity.class).setup().get();
    }

    /** The pack row of that name; Robolectric's asset listing also adds a row for each file. */
    private static View packRow(StrickerListActivity activity, String name) {
        RecyclerView packList = activity.findViewById(Ids.packList);
        for (int i = 0; i < packList.getChildCount(); i++) {
            View row = packList.getChildAt(i);
            // Matching on the shown name skips the extra rows made for asset files without needing
            // to know their positions.
            if (name.equals(((TextView) row.findViewById(Ids.packName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no pack " + name);
    }

    /** Runs the drawer's slide, which Robolectric does not draw. */
    private static void settle(DrawerLayout drawer) {
        // Runs 100 steps of 16 ms, about 1.6 s of looper time, and calls computeScroll on each
        // step to move the drawer forward.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void tapSticker(StrickerListActivity activity, int position) {
        // Taps by child index, which equals the sticker's position while every sticker of the pack
        // has a laid-out child.
        activity.stickerGrid.getChildAt(position).performClick();
    }

    @Test
    public void opensWithARowPerPackAndTheFirstPacksStickers() throws Exception {
        StrickerListActivity activity = open(editor());
        // packRow throws unless a row named basic and a row named bright both exist.
        packRow(activity, "basic");
        packRow(activity, "bright");
        // basic is the first pack, and its icon path is built from its folder name.
        assertEquals("basic", activity.packs.get(0).getFolder());
        assertEquals("basic/icon.png", activity.packs.get(0).getIcon());
        // The grid opens on basic's two stickers, both in its adapter and as laid-out children.
        assertEquals(2, activity.stickerGrid.getAdapter().getItemCount());
        assertEquals(2, activity.stickerGrid.getChildCount());
    }

    @Test
    public void tappingAPackShowsItsStickersAndClosesTheDrawer() throws Exception {
        StrickerListActivity activity = open(editor());
        DrawerLayout drawer = activity.findViewById(Ids.drawerLayout);
        activity.drawerButton.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Tapping bright closes the drawer and swaps the grid to bright's three stickers.
        packRow(activity, "bright").performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(3, activity.stickerGrid.getChildCount());
    }

    @Test
    public void tappingAStickerChecksItAndTheCountSpansEveryPack() throws Exception {
        StrickerListActivity activity = open(editor());
        tapSticker(activity, 1);
        assertTrue(((CheckBox) activity.stickerGrid.getChildAt(1).findViewById(Ids.stickerCheck)).isChecked());
        // Selecting basic's second sticker checks its box and sets the count text to 1.
        assertEquals("1 Items Selected", activity.selectionCountText.getText().toString());

        packRow(activity, "bright").performClick();
        // Lets the grid rebind to bright's stickers before they are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapSticker(activity, 0);
        tapSticker(activity, 2);
        // The basic selection survives the switch to bright: 1 + 2 = 3.
        assertEquals("3 Items Selected", activity.selectionCountText.getText().toString());
        // A second tap on the same sticker unselects it, so the count falls back to 2.
        tapSticker(activity, 2);
        assertFalse(((CheckBox) activity.stickerGrid.getChildAt(2).findViewById(Ids.stickerCheck)).isChecked());
        assertEquals("2 Items Selected", activity.selectionCountText.getText().toString());
    }

    @Test
    public void doneReturnsTheChosenStickersOfEveryPackOrAsksForOne() throws Exception {
        StrickerListActivity activity = open(editor());
        // With nothing selected, Done only shows the toast and the picker stays open.
        activity.doneButton.performClick();
        assertEquals("Please select at least one stricker", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tapSticker(activity, 0);
        packRow(activity, "bright").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapSticker(activity, 1);
        activity.doneButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the chosen Sticker objects as a serializable ArrayList under
        // imgSticker. They are ordered pack by pack, and each path starts with its folder: basic's
        // first sticker, then bright's second.
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("imgSticker");
        assertEquals(2, chosen.size());
        assertEquals("basic/green_square.png", ((Sticker) chosen.get(0)).getPath());
        assertEquals("bright/purple_diamond.png", ((Sticker) chosen.get(1)).getPath());
    }

    @Test
    public void closeFinishesWithoutAResult() throws Exception {
        StrickerListActivity activity = open(editor());
        tapSticker(activity, 0);
        // Close drops the selection: the code stays RESULT_CANCELED and no result intent is set.
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(null, shadowOf(activity).getResultIntent());
    }
}
