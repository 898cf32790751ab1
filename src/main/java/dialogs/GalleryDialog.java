/*
 * Builds one list dialog whose three items lead to two gallery-fragment variants and to the system
 * image picker, each gated by an ensure method of the home screen.
 */
package dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import lorrolin.color.splash.effect.HomeScreenActivity;
import lorrolin.color.splash.effect.R;

/**
 * The gallery button's choices. Each one asks for its permission first; once it is granted, the
 * home screen's permission callback carries on with the same step.
 */
public class GalleryDialog {
    private final AlertDialog dialog;

    public GalleryDialog(final HomeScreenActivity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setItems(R.array.gallery_choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Positions 0, 1 and 2 follow the order of R.array.gallery_choices; a
                        // false result from an ensure method does nothing here.
                        if (which == 0 && activity.ensureReadPermission()) {
                            activity.showGalleryFragment(false, false, false);
                        } else if (which == 1 && activity.ensureGalleryPermission()) {
                            activity.showGalleryFragment(false, true, false);
                        } else if (which == 2 && activity.ensurePickPermission()) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_PICK);
                            // Started on the activity, so the chosen image returns to
                            // HomeScreenActivity under pickRequestCode.
                            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                    HomeScreenActivity.pickRequestCode);
                        }
                    }
                })
                .create();
    }

    /**
     * The dialog is built once in the constructor, so show can be called again on the same
     * instance.
     */
    public void show() {
        dialog.show();
    }
}
