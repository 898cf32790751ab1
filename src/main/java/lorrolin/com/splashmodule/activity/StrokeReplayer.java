package lorrolin.com.splashmodule.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.ArrayList;

import model.StrokeData;

/**
 * Undoes the last stroke of the colour splash screen: the picture is rebuilt from the base that
 * SplashActivity.renderRecentStrokes gives, with the remaining recent strokes replayed over it.
 */
public class StrokeReplayer {
    private final CanvasCallback callback;
    private final ArrayList<StrokeData> strokes;
    private final ImageView drawView;
    private final SplashActivity activity;

    public StrokeReplayer(CanvasCallback callback, Bitmap savedBitmap, ArrayList<StrokeData> strokes, int historyOffset,
                          Bitmap displayBitmap, SplashActivity.ToolAdapter toolAdapter, Canvas drawCanvas,
                          ImageView drawView, SplashActivity activity) {
        this.callback = callback;
        this.strokes = strokes;
        this.drawView = drawView;
        this.activity = activity;
    }

    public void start() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        // The replay rewrites the eraser's colour and paint and the tools' widths; the next stroke
        // keeps what the user set before the undo.
        int filterColor = activity.filterColor;
        Paint eraserPaint = activity.eraserPaint;
        Bitmap base = activity.renderRecentStrokes();
        if (base == null) {
            base = activity.originalBitmap.copy(activity.originalBitmap.getConfig(), true);
        }
        Bitmap picture = activity.replayStrokes(base.copy(base.getConfig(), true), activity.historyOffset, strokes.size());
        activity.filterColor = filterColor;
        activity.eraserPaint = eraserPaint;
        activity.updateStrokeWidth();
        drawView.setImageBitmap(picture);
        drawView.invalidate();
        callback.onResult(base, picture, new Canvas(picture));
        activity.updateUndoButton();
    }
}
