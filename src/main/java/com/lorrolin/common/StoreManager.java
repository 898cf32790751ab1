package com.lorrolin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands the photo from screen to screen: bitmaps are kept as PNG files in the app's files folder,
 * the dialog flags in SharedPreferences.
 */
public class StoreManager {
    private static final String CURRENT = "current.png";
    private static final String ORIGINAL = "original.png";
    private static final String SHOWN_SPLASH_DIALOG = "is_shown_splash_dialog";

    /**
     * The photo as edited so far.
     */
    public static void setCurrentBitmap(Context context, Bitmap bitmap, IFileFinished listener) {
        save(context, CURRENT, bitmap);
        listener.finish(bitmap);
    }

    public static void getCurrentBitmap(Context context, IFileFinished listener) {
        listener.finish(load(context, CURRENT));
    }

    /**
     * The photo as it was picked, before any edit.
     */
    public static void getCurrentOriginalBitmap(Context context, IFileFinished listener) {
        listener.finish(load(context, ORIGINAL));
    }

    /**
     * A newly picked photo becomes both the original and the current one. The colour source that
     * the effect screens keep from the previous photo no longer applies.
     */
    public static void setCurrentBitmapMirror(Context context, Bitmap bitmap, IFileFinished listener) {
        Utils.unSplashImage = null;
        save(context, ORIGINAL, bitmap);
        save(context, CURRENT, bitmap);
        listener.finish(bitmap);
    }

    /**
     * Null until setCurrentDialogInfo has been called once.
     */
    public static DialogInfo getCurrentDialogInfo(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains(SHOWN_SPLASH_DIALOG)) {
            return null;
        }
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.is_shown_splash_dialog = preferences.getBoolean(SHOWN_SPLASH_DIALOG, false);
        return dialogInfo;
    }

    public static void setCurrentDialogInfo(DialogInfo dialogInfo, Context context) {
        preferences(context).edit().putBoolean(SHOWN_SPLASH_DIALOG, dialogInfo.is_shown_splash_dialog).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SessionManager.PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String name, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Utils.lorrolinLog("StoreManager: " + name + " not saved: " + e.getMessage(), context);
        }
    }

    private static Bitmap load(Context context, String name) {
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
    }
}
