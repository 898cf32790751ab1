/*
 * Keeps the picked image's uri as a string in selectedImagePath, then notifies the listener, which
 * reads it from there.
 */
package imagechooser;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes the image that a picker hands back.
 */
public class ImageChooserManager {

    public interface Listener {
        void onImageChosen();
    }

    public String selectedImagePath;
    private Listener listener;

    public ImageChooserManager(Activity activity) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void handleActivityResult(Intent data, Activity activity) {
        // The result Intent and its data uri must be non-null here.
        selectedImagePath = data.getData().toString();
        if (listener != null) {
            listener.onImageChosen();
        }
    }
}
