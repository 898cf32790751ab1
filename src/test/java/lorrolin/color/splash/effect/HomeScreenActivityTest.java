/*
 * Robolectric tests that drive HomeScreenActivity through its four buttons and its back key, then
 * check three things: which activity it starts, what photo StoreManager holds afterwards, and what
 * the screen shows. The static helpers feed the screen fake input. One builds PNG bytes and
 * another serves them at a content URI as a picker's result. Another answers a permission request
 * and another taps a list dialog, which lets the next step go on. The order matters in every flow:
 * a permission request must be answered with grant before the next activity started for a result
 * is the picker or camera. Photos imitates MediaStore for the gallery.
 */
package lorrolin.color.splash.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lorrolin.common.StoreManager;
import com.talrorix.photocollageeditor.activities.MirrorNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import gallery.GalleryFragment;
import gallerymanager.GalleryFragmentManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * setup() runs create, start and resume; idling the main looper then runs any work posted
     * during them, so views and the banner are in place before a test looks.
     */
    static HomeScreenActivity launch() {
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A PNG photo of opaque pixels whose blue parts are the given values, width columns a row. */
    public static byte[] png(int width, int... blues) {
        // Each blue value is ORed with an alpha of 0xFF, so every pixel is opaque. The height is
        // the value count divided by width, so png(3, 1, 2, 3, 4, 5, 6) gives a 3x2 photo and
        // png(5, 1, 2, 3, 4, 5) gives 5x1.
        int[] colors = new int[blues.length];
        for (int i = 0; i < blues.length; i++) {
            colors[i] = 0xFF000000 | blues[i];
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, colors.length / width, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect and the pixels come back
        // exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The photo that a picker hands back, served by the content resolver. */
    public static Intent picked(String name, byte[] photo) {
        // A distinct name per call gives each test its own URI. The supplier builds a fresh stream
        // on every open, so the screen may read the photo more than once.
        Uri uri = Uri.parse("content://photos/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
        return new Intent().setData(uri);
    }

    /** Answers the permission request that the screen has just made. */
    public static void grant(Activity activity, int requestCode, String... permissions) {
        // Robolectric records a permission request as an activity started for a result, with the
        // names in EXTRA_REQUEST_PERMISSIONS_NAMES. This checks the request code and the exact
        // names in order, then consumes that entry.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(Arrays.asList(permissions), Arrays.asList(request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        // The grant is made on the application shadow first, so later checkSelfPermission calls
        // pass; only then is the callback delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] results = new int[permissions.length];
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void choose(int item) {
        // The cast needs the latest dialog to be an androidx AlertDialog with a list. The row view
        // built by the adapter is passed in, and position and id are both the item index.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bitmap storedPhoto() {
        // A one-slot array lets the lambda hand the bitmap out. If StoreManager does not call back
        // before returning, this gives null.
        Bitmap[] photo = new Bitmap[1];
        StoreManager.getCurrentBitmap(RuntimeEnvironment.getApplication(), b -> photo[0] = b);
        return photo[0];
    }

    private static void assertEditorStarted(HomeScreenActivity activity) {
        // getNextStartedActivity takes the oldest plain start off the queue, so an earlier
        // unconsumed start would be checked instead of the editor.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorNewActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void startsWithItsFourButtonsAndTheBanner() {
        HomeScreenActivity activity = launch();
        // All four entry buttons must be shown, and the area under the news must hold exactly one
        // child, the AdView banner.
        for (int id : new int[]{R.id.linearSingleEditor, R.id.linearCamera, R.id.linearCollage, R.id.linearGallery}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        LinearLayout underNews = activity.findViewById(R.id.linerUnderNews);
        assertEquals(1, underNews.getChildCount());
        assertTrue(underNews.getChildAt(0) instanceof AdView);
    }

    @Test
    public void singleEditorAsksForStorageThenPicksAPhotoForTheEditor() {
        HomeScreenActivity activity = launch();
        // The first tap asks for READ_MEDIA_IMAGES with request code 3. Once that is answered, the
        // chooser follows with code 18 and wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        activity.findViewById(R.id.linearSingleEditor).performClick();
        grant(activity, 3, Manifest.permission.READ_MEDIA_IMAGES);

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(18, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_for_gallery).getVisibility());
        // The 3x2 photo picked here must reach both the editor and the store, and the progress bar
        // shown while the chooser was open must be hidden again.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked("single", png(3, 1, 2, 3, 4, 5, 6)));
        assertEditorStarted(activity);
        assertEquals(3, storedPhoto().getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_for_gallery).getVisibility());

        // The permission is now held, so the second tap opens the chooser directly without a new
        // request. Other queued starts are cleared so that assertNull checks only what the
        // cancelled result starts.
        activity.findViewById(R.id.linearSingleEditor).performClick();
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_for_gallery).getVisibility());
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_for_gallery).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraAsksForItsPermissionsThenTakesAPhotoForTheEditor() throws Exception {
        HomeScreenActivity activity = launch();
        activity.findViewById(R.id.linearCamera).performClick();
        // Camera asks for CAMERA and READ_MEDIA_IMAGES together under code 931, in that order. The
        // grant shows a toast and then opens the camera at once.
        grant(activity, 931, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // with its permissions held, Camera opens the camera at once
        activity.findViewById(R.id.linearCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its photo to the EXTRA_OUTPUT location, not into the result intent.
        // The test therefore writes a 5x1 PNG to the file at that URI's path and returns RESULT_OK
        // with no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(png(5, 1, 2, 3, 4, 5));
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEditorStarted(activity);
        assertEquals(5, storedPhoto().getWidth());
    }

    @Test
    public void collagePicksANewPhotoForTheEditor() {
        HomeScreenActivity activity = launch();
        // Unlike the single editor, Collage asks for no permission here and goes straight to the
        // picker with code 18.
        activity.findViewById(R.id.linearCollage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(18, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked("collage", png(2, 1, 2)));
        assertEditorStarted(activity);
        assertEquals(2, storedPhoto().getWidth());

        activity.findViewById(R.id.linearCollage).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        // A RESULT_OK whose intent carries no URI must start nothing and show the
        // error_img_not_found toast.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** MediaStore's images, as the gallery reads them. */
    public static class Photos extends ContentProvider {
        /**
         * This static field keeps the sort order of the latest gallery-list query and is never
         * reset between tests.
         */
        static String sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the full image-list query is recorded. Queries for single photos go to other
            // URIs and leave the field alone.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                Photos.sortOrder = sortOrder; // the gallery's list; Glide's own queries, on one photo each, run on its threads
            }
            // Every query, whatever its URI, projection or selection, returns one _ID column with
            // rows 2 then 1.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{2L});
            cursor.addRow(new Object[]{1L});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded. Insert, delete and update do
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static GalleryFragment showGallery(HomeScreenActivity activity) {
        // The provider is installed under the MediaStore authority. Each id 1 and 2 gets a 1x1
        // photo whose blue value is its id, served at the image URI with that id appended, so the
        // grid can load both cells.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        for (long id = 1; id <= 2; id++) {
            byte[] photo = png(1, (int) id);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id), () -> new ByteArrayInputStream(photo));
        }
        // Gallery opens a list dialog first. Item 0 leads to a permission request with code 11,
        // and no fragment exists until that request is answered.
        activity.findViewById(R.id.linearGallery).performClick();
        choose(0);
        assertNull(GalleryFragmentManager.findGalleryFragment(activity));
        grant(activity, 11, Manifest.permission.READ_MEDIA_IMAGES);
        return GalleryFragmentManager.findGalleryFragment(activity);
    }

    @Test
    public void galleryJoinsTheSelectedPhotosForTheEditor() {
        HomeScreenActivity activity = launch();
        GalleryFragment gallery = showGallery(activity);
        assertTrue(gallery.isVisible());
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        // The gallery must ask for the newest photos first, by date added descending.
        assertEquals("date_added DESC", Photos.sortOrder);

        RecyclerView grid = gallery.getView().findViewById(R.id.galleryGrid);
        assertEquals(2, grid.getChildCount());
        // With a maximum of 1, the first tap selects a photo and the second is refused with the
        // gallery_max_count toast. After the maximum is raised to 9, the second cell is tapped
        // again so that two photos are selected.
        gallery.setMaxCount(1);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.gallery_max_count, 1), ShadowToast.getTextOfLatestToast());
        gallery.setMaxCount(9);
        grid.getChildAt(1).performClick();
        gallery.getView().findViewById(R.id.galleryDone).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorNewActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("arg_is_gallery", false));
        // getBooleanExtra defaults to true here, so the camera flag must be present and false.
        assertFalse(editor.getBooleanExtra("arg_is_camera", true));
        // The two 1x1 photos are joined side by side, so the stored picture is twice as wide as it
        // is high. For example, 2x1 gives 2 / 1 = 2.
        assertEquals(2, storedPhoto().getWidth() / storedPhoto().getHeight());
    }

    @Test
    public void backClosesTheGalleryThenAsksWhetherTheUserLovesTheApp() {
        HomeScreenActivity activity = launch();
        GalleryFragment gallery = showGallery(activity);
        // The first back removes the gallery fragment and shows the toolbar again. Only the next
        // back reaches the rating dialog.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gallery.isAdded());
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive answer opens the store page for this package and keeps the screen open. The
        // negative answer, on a later back, finishes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=lorrolin.color.splash.effect"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePrivacyItemFollowsTheConsentStatus() {
        HomeScreenActivity activity = launch();
        // The privacy item starts hidden. The looper is idled after the change so that an update
        // posted to the main thread is also counted.
        assertFalse(activity.getToolbar().getMenu().findItem(R.id.privacyOptions).isVisible());
        activity.setPrivacyMenuVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getToolbar().getMenu().findItem(R.id.privacyOptions).isVisible());
    }
}
