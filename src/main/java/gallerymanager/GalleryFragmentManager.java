/*
 * Adds a new GalleryFragment under a fixed tag, optionally on the back stack, and finds it later
 * by that same tag.
 */
package gallerymanager;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import gallery.GalleryFragment;

/**
 * Adds the gallery fragment to a screen and finds it again.
 */
public class GalleryFragmentManager {
    private static final String TAG = "gallery_fragment";

    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId, Bundle arguments,
                                                     boolean addToBackStack, String backStackName) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(arguments);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, TAG);
        // With the back stack, Back undoes the add and removes the gallery.
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        // The commit is scheduled, so findGalleryFragment may not see the fragment until the
        // transaction runs.
        transaction.commit();
        return fragment;
    }

    public static GalleryFragment findGalleryFragment(Activity activity) {
        // The activity must be a FragmentActivity, or the cast fails.
        return (GalleryFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(TAG);
    }
}
