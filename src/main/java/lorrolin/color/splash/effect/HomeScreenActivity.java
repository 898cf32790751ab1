/*
 * Android home screen that routes the user into image workflows and shows a banner ad. onCreate
 * picks the permission sets for the API level, loads the banner and wires four buttons; onClick
 * then checks runtime permissions or asks for them. Each request code comes back through
 * onRequestPermissionsResult, which opens a chooser, the camera or a gallery fragment.
 * onActivityResult turns a picked image into either Utils.proccessPhoto or a stored bitmap that is
 * sent to an editor through AdActivity. The permission arrays, progressBar, imageHelper and
 * outputUri are shared across these callbacks, so onCreate must finish before any click is
 * handled.
 */
package lorrolin.color.splash.effect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorrolin.common.ADSingleton;
import com.lorrolin.common.AppSettings;
import com.lorrolin.common.IFileFinished;
import com.lorrolin.common.IPrivacyOptionsRequirementStatus;
import com.lorrolin.common.SessionManager;
import com.lorrolin.common.Settings;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;
import com.lorrolin.socialnetwork.activity.AdActivity;
import com.lorrolin.socialnetwork.activity.BaseDrawerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dialogs.GalleryDialog;
import gallery.GalleryFragment;
import gallerymanager.GalleryFragmentManager;
import imagechooser.ImageChooserManager;
import imageutils.ImageSizeUtils;

/**
 * Acts as the click listener for its own four buttons, telling them apart by reference in onClick.
 */
public class HomeScreenActivity extends BaseDrawerActivity implements View.OnClickListener {

    LinearLayout adsLayout;
    /**
     * Looked up by the same view id as mainLayout, so both fields point to the same view.
     */
    RelativeLayout mainContainer;
    /**
     * Assigned in initViews; onClick compares the clicked view against these references.
     */
    LinearLayout singleEditorButton, cameraButton, galleryButton;
    RelativeLayout collageButton;
    RelativeLayout mainLayout;
    /**
     * Request code constants
     */
    public static int pickRequestCode = 3;
    /**
     * Request code for the capture intent started once cameraPermissionRequest is granted.
     */
    int cameraRequestCode = 100;
    /**
     * Media capture constants
     */
    int mediaTypeImage = 1;

    /**
     * Target of the camera capture. It is saved under "file_uri" and restored, so it survives
     * recreation of the activity while the camera app is in front.
     */
    Uri outputUri;
    /**
     * Application's album name
     */
    String albumName = "LorroLin";
    /**
     * Permission requests code constants
     */
    int readPermissionRequest = 11;
    int storagePermissionRequest = 22;
    int galleryPermissionRequest = 33;
    int cameraPermissionRequest = 44;
    int pickPermissionRequest = 55;

    /**
     * Largest selection count given to the gallery fragment in modes other than camera.
     */
    public static int fragmentSize = 9;
    /**
     * Replaced by mediaPermissions in onCreate on API 33+, so checkStoragePermissionAndPick checks
     * the permission set that fits the running platform.
     */
    private String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
    };

    /**
     * Replaced by cameraMediaPermissions on API 33+. Both the camera click and the 931 result
     * check this same array, so they always agree.
     */
    String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private String[] cameraMediaPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
    };


    /**
     * Holds the fragment most recently added by showGalleryFragment.
     */
    GalleryFragment galleryFragment;
    /**
     * Created in onCreate. Its selectedImagePath is read by launchMirrorEditor, after
     * handleActivityResult has run on the pick result.
     */
    ImageChooserManager imageHelper;
    /**
     * Shown when a chooser opens and hidden on results other than 18. For 18 it is handed to
     * Utils.proccessPhoto still visible.
     */
    ProgressBar progressBar;
    /**
     * Set to true on the UI thread each time the chooser opens.
     */
    boolean pickerOpened = false;

    /**
     * Called from the IFileFinished callback, so the editor starts only after the picked bitmap
     * has been stored.
     */
    private void launchMirrorEditorAfterPick() {
        launchMirrorEditor();
    }

    /**
     * Has to run after setContentView, because findViewById returns null before the layout is
     * inflated.
     */
    private void initViews() {
        mainLayout = findViewById(R.id.mainLayout);
        singleEditorButton = findViewById(R.id.linearSingleEditor);
        cameraButton = findViewById(R.id.linearCamera);
        collageButton = findViewById(R.id.linearCollage);
        galleryButton = findViewById(R.id.linearGallery);

        singleEditorButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        collageButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    /**
     * Sends the user to AdActivity. The extras name the next activity by class string and carry
     * the selected path and a size limit.
     */
    private void launchMirrorEditor() {
        // The size limit is computed before freeMemory runs and is passed as the MAX_SIZE extra.
        final int max_size = ImageSizeUtils.getMaxSize(this, 1, 1500.0F);
        AppSettings.getInstance(this);

        Intent i = new Intent(HomeScreenActivity.this, AdActivity.class);
        i.putExtra("from_collage", false);
        i.putExtra("arg_is_camera", false);
        i.putExtra("contain_sticker", false);
        i.putExtra("arg_is_gallery", true);
        i.putExtra("arg_activity_path_to_ad", "com.talrorix.photocollageeditor.activities.MirrorNewActivity");
        i.putExtra("from_ad_to_mirror", true);
        i.putExtra("selectedImagePath", imageHelper.selectedImagePath);
        i.putExtra("isSession", false);
        i.putExtra("MAX_SIZE", max_size);

        // Runs after every extra has been set and right before the new activity starts.
        ImageSizeUtils.freeMemory(this);
        startActivity(i);
    }

    /**
     * Checks the single read permission for the API level: READ_MEDIA_IMAGES on 33+,
     * READ_EXTERNAL_STORAGE below. It returns true when that permission is already granted and the
     * caller may go on. Otherwise it asks with readPermissionRequest and returns false, and the
     * grant handler later opens the gallery fragment in plain mode.
     */
    public boolean ensureReadPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 33) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    readPermissionRequest);
            return false;
        }

        return true;
    }

    /**
     * Same check as ensureReadPermission. A request made here uses pickPermissionRequest, and its
     * grant opens an ACTION_PICK chooser whose result comes back under pickRequestCode.
     */
    public boolean ensurePickPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 33) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    pickPermissionRequest);
            return false;
        }

        return true;
    }

    /**
     * Same check again. Its galleryPermissionRequest grant opens the gallery fragment in camera
     * mode.
     */
    public boolean ensureGalleryPermission() {

        int permissionCheck = ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 33) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    galleryPermissionRequest);
            return false;
        }

        return true;
    }


    /**
     * Builds a path Pictures/<albumName>/IMG_<yyyyMMdd_HHmmss>.jpg but does not create the file.
     * The timestamp is precise only to the second, so two calls within the same second return the
     * same path.
     */
    public File createOutputImageFile(
            final int mediaTypeImage) {

        // get or create a directory for the output file
        final File directory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);

        // mkdirs is tried only when the folder is missing. If it can't be created the method
        // returns null.
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d(albumName, "Oops! Failed create " + albumName + " directory");
            return null;
        }

        // get the current time
        final String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale
                .getDefault()).format(new Date());

        // create new output media file
        if (mediaTypeImage == this.mediaTypeImage) {
            return new File(directory.getPath() + File.separator + "IMG_" + timestamp + ".jpg");
        }

        // Any media type other than mediaTypeImage gives no file.
        return null;
    }

    /**
     * Shows the progress bar and opens a system chooser for any openable image. The result comes
     * back under the literal 18.
     */
    public void openImageChooser() {

        // Create an intent to pick image from device
        // Then start the image chooser
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                pickerOpened = true;
            }
        });
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 18 is matched literally by the first branch of onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select picture using"), 18);

    }

    /**
     * Hides the toolbar and adds a gallery fragment into gallery_fragment_container2.
     * onBackPressed later closes the fragment and passes the toolbar along. In camera mode the
     * fragment keeps its own maximum count.
     */
    public void showGalleryFragment(boolean isSession, boolean isCamera, boolean isCollage) {
        getToolbar().setVisibility(View.GONE);
        galleryFragment = GalleryFragmentManager.addGalleryFragment(HomeScreenActivity.this,
                R.id.gallery_fragment_container2,
                null,
                true,
                null);
        galleryFragment.setIsSession(isSession);
        galleryFragment.setIsCamera(isCamera);
        galleryFragment.setIsCollage(isCollage);
        if ((!isCamera)) {
            galleryFragment.setMaxCount(fragmentSize);
        }
    }

    /**
     * Checks permissions against this activity but sends the request through the given activity.
     * Callback routing therefore depends on that activity.
     */
    public void checkStoragePermissionAndPick(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts true and is ANDed with each check, so a single missing permission is enough
            // to trigger the request.
            boolean permission = true;
            for (String storagePermission : storagePermissions) {
                // The permission request reuses the caller's code as its request code, so its
                // result comes back to onRequestPermissionsResult under that same number. When
                // permissions are already granted, only pickRequestCode goes on to the chooser,
                // and every other code returns here. Below API 23 there is no runtime check and the
                // chooser always opens.
                permission &= ContextCompat.checkSelfPermission(this, storagePermission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!permission) {
                ActivityCompat.requestPermissions(activity,
                        storagePermissions,
                        requestCode);
                return;
            }
            if (requestCode != pickRequestCode) return;
        }

        openImageChooser();
    }

    @Override
    public Uri getOutputMediaFileUri(final int mediaType) {
        return Uri.fromFile(createOutputImageFile(mediaType));
    }

    /**
     * Two paths. Code 18 goes to Utils.proccessPhoto. An OK result for pickRequestCode is decoded,
     * stored, and then opens the editor. Every other result just hides the progress bar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 && resultCode == RESULT_OK && null != data) {
            progressBar.setVisibility(View.VISIBLE);
            Utils.proccessPhoto(data.getData(), HomeScreenActivity.this, "AllPhotosActivity", progressBar);
        } else {
            progressBar.setVisibility(View.GONE);
            // pickRequestCode is both a permission request code and this activity request code.
            // The two never meet because they arrive through separate callbacks.
            if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
                try {
                    imageHelper.handleActivityResult(data, HomeScreenActivity.this);
                    // Decodes the picked image bounded by 800×800, so a large photo doesn't have
                    // to be loaded at full resolution.
                    final Bitmap b = Utils.decodeSampledBitmapFromUri(HomeScreenActivity.this, data.getData(), 800, 800, "" + false);
                    StoreManager.setCurrentBitmapMirror(HomeScreenActivity.this, b, new IFileFinished() {
                        @Override
                        public void finish(Bitmap bitmap) {
                            // Resets the stored sample size to 1 before the editor starts.
                            SessionManager.setInSampleSize(1f, HomeScreenActivity.this);
                            launchMirrorEditorAfterPick();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeScreenActivity.this, "" + getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * super.onBackPressed is never called. Back either closes a visible gallery fragment or shows
     * the Utils dialog, so this method never finishes the activity itself.
     */
    @Override
    public void onBackPressed() {
        GalleryFragment visibleGalleryFragment = GalleryFragmentManager.findGalleryFragment(HomeScreenActivity.this);
        if (visibleGalleryFragment != null && visibleGalleryFragment.isVisible()) {
            // Passes the toolbar along, the same one showGalleryFragment hid.
            visibleGalleryFragment.close(getToolbar());
            Log.d("ttttttttt", "bbbbbbbbb");
        } else {
            Utils.doYouLoveThisAppDialog(HomeScreenActivity.this);
        }

    }

    /**
     * The checks are separate ifs, not else-ifs. Only one can match, because each compares against
     * a different view.
     */
    @Override
    public void onClick(View view) {
        if (collageButton == view) {
            Utils.openNewBlur(this);
        }
        if (singleEditorButton == view) {
            checkStoragePermissionAndPick(HomeScreenActivity.this, pickRequestCode);
        }

        if (cameraButton == view) {
            // Below API 23 permissions are granted at install time, so the camera opens right
            // away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> listPermissionsNeeded = new ArrayList<>();
                for (String p : cameraPermissions) {
                    int result = ContextCompat.checkSelfPermission(this, p);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(p);
                    }
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    // Only the missing permissions are requested. 931 is handled in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this,
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            931);
                } else {
                    openCameraActivity();
                }
            } else {
                openCameraActivity();
            }
        }

        if (galleryButton == view) {
            GalleryDialog dialog = new GalleryDialog(this);
            dialog.show();

        }
    }

    /**
     * Order matters. The permission arrays are swapped before any click can read them. progressBar
     * and imageHelper are set before initViews enables the buttons that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_activity);

        adsLayout = findViewById(R.id.linearAds);
        mainContainer = findViewById(R.id.mainLayout);
        mainContainer.setVisibility(View.VISIBLE);
        // On API 33+ image access needs READ_MEDIA_IMAGES, so both permission sets switch to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermissions = mediaPermissions;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cameraPermissions = cameraMediaPermissions;
        }

        // Lets the ad singleton show or hide the privacy menu entry once the requirement status is
        // known.
        ADSingleton.getInstance().setPrivacyOptionsRequirementStatus(new IPrivacyOptionsRequirementStatus() {
            @Override
            public void status(boolean status) {
                setPrivacyMenuVisibility(status);
            }
        });
        ADSingleton.getInstance().initInterstitialAd(this);
        progressBar = findViewById(R.id.progress_bar_for_gallery);
        Settings settings = AppSettings.getInstance(HomeScreenActivity.this);
        // The banner is built in code with the ad unit from settings and added to linerUnderNews
        // before it loads.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(settings.currentAdInfo.adMobBannerAdUnit);
        mAdView.setAdSize(AdSize.BANNER);
        LinearLayout linerUnderNews = findViewById(R.id.linerUnderNews);
        linerUnderNews.addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().build());
        // The chooser helper is set up with an empty listener. Results are processed in
        // onActivityResult.
        imageHelper = new ImageChooserManager(this);
        imageHelper.setListener(new ImageChooserManager.Listener() {
            @Override
            public void onImageChosen() {
            }
        });
        initViews();
    }

    /**
     * Returning true keeps the menu from the base class visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returning true keeps the menu shown each time it is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * The whole body runs inside a try. Any exception, such as reading permissions[0] from an
     * empty array after a cancelled request, ends in a "Permission denied" toast.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            if (requestCode == readPermissionRequest) {

                // Checks the current permission state again instead of reading grantResults. The
                // result is the same whenever permissions has at least one entry.
                if (ContextCompat.checkSelfPermission(this, permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this,
                            "Permission denied",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showGalleryFragment(false, false, false);
                    Toast.makeText(this,
                            "Permission granted",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == galleryPermissionRequest) {

                if (ContextCompat.checkSelfPermission(this, permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this,
                            "Permission denied",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Camera mode, so setMaxCount is skipped and fragmentSize does not apply.
                    showGalleryFragment(false, true, false);
                    Toast.makeText(this,
                            "Permission granted",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == pickPermissionRequest) {
                if (ContextCompat.checkSelfPermission(this, permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this,
                            "Permission denied",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // ACTION_PICK here, while openImageChooser uses ACTION_GET_CONTENT. This
                    // result comes back under pickRequestCode and goes to the decode-and-edit
                    // path.
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
                    Toast.makeText(this,
                            "Permission granted",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }


            // Checks every camera permission again. A partial grant counts as denied and the
            // camera does not open.
            if (requestCode == 931) {
                List<String> listPermissionsNeeded = new ArrayList<>();
                for (String p : cameraPermissions) {
                    int result = ContextCompat.checkSelfPermission(this, p);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(p);
                    }
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    Toast.makeText(HomeScreenActivity.this, getString(R.string.text_permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,
                            "Permission granted",
                            Toast.LENGTH_SHORT)
                            .show();
                    openCameraActivity();
                }
            }

            // Stays empty for the pickRequestCode branch and for unknown codes, so the final toast
            // is skipped.
            String message = "";
            // pickRequestCode is the single-editor button's storage request from
            // checkStoragePermissionAndPick. Only that request reads grantResults; the length
            // check covers a cancelled request that comes back with no results.
            if (requestCode == pickRequestCode) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openImageChooser();
            } else if (requestCode == storagePermissionRequest)
                message = ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED ? getString(R.string.text_permission_granted) : getString(R.string.text_permission_denied);
            else if (requestCode == cameraPermissionRequest) {
                // outputUri is set before capture starts, so onSaveInstanceState can keep it if
                // the activity is recreated.
                if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    outputUri = getOutputMediaFileUri(mediaTypeImage);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    // Starts the capture under cameraRequestCode.
                    startActivityForResult(cameraIntent, cameraRequestCode);
                    message = getString(R.string.text_permission_granted);
                } else
                    message = getString(R.string.text_permission_denied);
            }

            if (!message.isEmpty())
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the same "file_uri" key that onSaveInstanceState writes, so the capture target is
     * restored after recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        outputUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves outputUri, null included, so onRestoreInstanceState always finds the key.
        outState.putParcelable("file_uri", outputUri);
    }
}
