package com.lorrolin.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

import imageutils.ImageSizeUtils;
import lorrolin.color.splash.effect.R;
import resources.ColorIds;

/**
 * Helpers and shared state of the app's screens.
 */
public class Utils {
    /**
     * The colour source that the effect screens keep once a first save is done.
     */
    public static Bitmap unSplashImage;
    public static boolean isChanged;
    public static float scaleX;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void lorrolinLog(String message, Context context) {
        Log.d("lorrolin", message);
    }

    /**
     * A new bitmap of base's size: base drawn first, top over it.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    /**
     * A copy of the bitmap tinted by the colour, or null when there is no bitmap.
     */
    public static Bitmap getFilteredBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * With clear false, frames the view as the selected one; with true, takes that frame off.
     */
    public static void setBackgroundDrawable(Context context, View view, boolean clear) {
        if (clear) {
            view.setBackground(null);
            return;
        }
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dpToPx(3), ContextCompat.getColor(context, ColorIds.accentColor));
        view.setBackground(frame);
    }

    /**
     * Reads the image at the uri with the largest power-of-two inSampleSize that keeps it within
     * the bounds. Throws when there is no uri or nothing decodes.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight, String source) throws IOException {
        if (uri == null) {
            throw new IOException("no image from " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("no image at " + uri + " from " + source);
        }
        return bitmap;
    }

    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Stores the photo as a newly picked one and opens the editor on it; a photo that can't be
     * read gives a short message instead.
     */
    public static void proccessPhoto(Uri uri, final Activity activity, String source, final ProgressBar progressBar) {
        lorrolinLog("photo from " + source + ": " + uri, activity);
        int maxSize = ImageSizeUtils.getMaxSize(activity, 1, 1500.0F);
        Bitmap bitmap;
        try {
            bitmap = decodeSampledBitmapFromUri(activity, uri, maxSize, maxSize, source);
        } catch (IOException | RuntimeException e) {
            hide(progressBar);
            Toast.makeText(activity, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        StoreManager.setCurrentBitmapMirror(activity, bitmap, new IFileFinished() {
            @Override
            public void finish(Bitmap bitmap) {
                hide(progressBar);
                activity.startActivity(new Intent().setClassName(activity, AppSettings.getInstance(activity).mainCoreActivity));
            }
        });
    }

    private static void hide(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether the user loves the app: Yes opens its store page, No closes the screen.
     */
    public static void doYouLoveThisAppDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.love_this_app)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Opens the system picker for one image; HomeScreenActivity takes its result as request 18.
     */
    public static void openNewBlur(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select picture using"), 18);
    }
}
