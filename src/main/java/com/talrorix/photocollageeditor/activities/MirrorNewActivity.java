/*
 * Loads the current photo from StoreManager into the image view, and showPhoto keeps the photo
 * field and the view in step each time a photo is stored. When launched with from_ad_to_mirror,
 * the loaded photo is mirrored and stored back as the current photo before it is shown. Stickers
 * handed back by the picker are painted onto a copy of the shown photo, and that copy goes through
 * the same store-then-show path.
 */
package com.talrorix.photocollageeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrolin.common.IFileFinished;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import effect.splash.color.lorrolin.shapesplashmodule.ShapeSplashEditorModule;
import lorrolin.com.editormodulecommon.IEditorMainPhoto;
import lorrolin.com.splashmodule.activity.SplashActivity;
import model.Sticker;
import res.Ids;
import res.Layouts;

/**
 * The editor: shows the current photo and opens the colour splash, the shape splash and the
 * sticker picker on it. Opened after a pick with from_ad_to_mirror, it first mirrors the photo.
 */
public class MirrorNewActivity extends AppCompatActivity implements IEditorMainPhoto {
    private static final int STICKER_REQUEST = 7;
    ImageView photoView;
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.mirrorNewActivity);
        // Must be assigned before getCurrentBitmap below, since StoreManager calls its listener at
        // once and showPhoto writes to this view.
        photoView = findViewById(Ids.editorPhoto);
        findViewById(Ids.splashButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.restartActivity(MirrorNewActivity.this);
            }
        });
        findViewById(Ids.shapeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShapeSplashEditorModule().onIconClick(MirrorNewActivity.this);
            }
        });
        findViewById(Ids.stickersButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MirrorNewActivity.this, StrickerListActivity.class), STICKER_REQUEST);
            }
        });
        StoreManager.getCurrentBitmap(this, new IFileFinished() {
            @Override
            public void finish(Bitmap bitmap) {
                // A missing file gives a null bitmap, which skips mirroring and leaves the view
                // empty.
                if (bitmap != null && getIntent().getBooleanExtra("from_ad_to_mirror", false)) {
                    StoreManager.setCurrentBitmap(MirrorNewActivity.this, mirror(bitmap), showPhoto);
                } else {
                    showPhoto.finish(bitmap);
                }
            }
        });
    }

    /**
     * An instance field initializer, so it is already set when onCreate runs; photo is what
     * onActivityResult draws stickers onto.
     */
    private final IFileFinished showPhoto = new IFileFinished() {
        @Override
        public void finish(Bitmap bitmap) {
            photo = bitmap;
            photoView.setImageBitmap(bitmap);
        }
    };

    /**
     * The left half reflected onto the right half.
     */
    static Bitmap mirror(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            // Reads only from the left half, or from the middle column itself, so rewriting the
            // array in place never reads a pixel already overwritten; for width 5, x = 2, 3, 4
            // copy columns 2, 1, 0.
            for (int x = width / 2; x < width; x++) {
                pixels[y * width + x] = pixels[y * width + width - 1 - x];
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the chosen stickers side by side from the top-left corner, each a quarter of the
     * photo's shorter side, and stores the result as the current photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != STICKER_REQUEST || resultCode != RESULT_OK || photo == null) {
            return;
        }
        ArrayList<?> stickers = (ArrayList<?>) data.getSerializableExtra("imgSticker");
        // A mutable copy is needed because Canvas draws only into mutable bitmaps, and photo stays
        // untouched until the result is stored.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // For an 800 by 600 photo, size is 150 and perRow is 5, so sticker 6 lands at left 150,
        // top 150; the max with 1 keeps photos under 4 pixels from giving zero and dividing by it.
        int size = Math.max(1, Math.min(result.getWidth(), result.getHeight()) / 4);
        int perRow = Math.max(1, result.getWidth() / size);
        for (int i = 0; i < stickers.size(); i++) {
            String path = "sticker/" + ((Sticker) stickers.get(i)).getPath();
            try (InputStream in = getAssets().open(path)) {
                int left = (i % perRow) * size;
                int top = (i / perRow) * size;
                canvas.drawBitmap(BitmapFactory.decodeStream(in), null, new Rect(left, top, left + size, top + size), null);
            } catch (IOException e) {
                // A sticker asset that fails to open is logged and skipped, and the others are
                // still drawn.
                Utils.lorrolinLog("MirrorNewActivity: no sticker " + path, this);
            }
        }
        StoreManager.setCurrentBitmap(this, result, showPhoto);
    }
}
