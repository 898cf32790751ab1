/*
 * Gives subclass screens their layout's Toolbar as the action bar and a privacy-options menu item
 * that shows only after setPrivacyMenuVisibility turns it on. It also starts a camera capture
 * whose photo goes to Utils.proccessPhoto, keeping the camera uri between openCameraActivity and
 * the result callback.
 */
package com.lorrolin.socialnetwork.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrolin.common.Utils;

import lorrolin.color.splash.effect.R;

/**
 * A screen with its layout's Toolbar as the action bar, a privacy-options menu item and the
 * camera.
 */
public abstract class BaseDrawerActivity extends AppCompatActivity {
    private static final int CAMERA_REQUEST = 1001;
    private Toolbar toolbar;
    private boolean privacyMenuVisible;
    private Uri cameraUri;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up only after the layout is inflated, so getToolbar and the action bar refer to
        // that layout's Toolbar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setPrivacyMenuVisibility(boolean visible) {
        privacyMenuVisible = visible;
        // Makes the menu be prepared again, so onPrepareOptionsMenu applies the new flag.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.privacyOptions, Menu.NONE, R.string.privacy_options);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem privacyItem = menu.findItem(R.id.privacyOptions);
        if (privacyItem != null) {
            privacyItem.setVisible(privacyMenuVisible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Where the camera is to write the photo it takes.
     */
    public abstract Uri getOutputMediaFileUri(int mediaType);

    public void openCameraActivity() {
        // Kept in a field because the photo is read from where the camera wrote it, not from the
        // returned Intent.
        cameraUri = getOutputMediaFileUri(1);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // A null progress bar is passed; proccessPhoto skips hiding it in that case.
            Utils.proccessPhoto(cameraUri, this, "CameraActivity", null);
        }
    }
}
