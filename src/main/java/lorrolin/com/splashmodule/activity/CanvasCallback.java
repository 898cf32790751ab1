package lorrolin.com.splashmodule.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Receives the pictures that StrokeReplayer rebuilt: the base, the shown picture and a Canvas on
 * it for the next strokes.
 */
public interface CanvasCallback {
    void onResult(Bitmap base, Bitmap display, Canvas canvas);
}
