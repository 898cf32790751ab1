/*
 * Lets the user mask a photo with a chosen shape, so one region stays in color and the other turns
 * gray, then hands the merged result back to the main editor. onCreate wires the controls and asks
 * StoreManager for the current bitmap. When it arrives, setupImages builds a grayscale copy and
 * fills the layer views and the shape thumbnail list. Picking a thumbnail, dragging, pinching,
 * toggling the layer or clicking the outline checkbox each call drawShape, which rebuilds
 * compositeBitmap and masks it with the scaled shape at the stored center. The layer bitmaps share
 * the loaded image's size and the overlay views share the main view's display matrix, so touch
 * points map straight to bitmap pixels. Saving overlays the composite on the visible layer, stores
 * it and restarts the main activity.
 */
package effect.splash.color.lorrolin.shapesplashmodule.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorrolin.common.AppSettings;
import com.lorrolin.common.IFileFinished;
import com.lorrolin.common.LZActivityOnResume;
import com.lorrolin.common.Settings;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;

import lorrolin.com.editormodulecommon.IEditorMainPhoto;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import resources.ArrayIds;
import resources.ColorIds;
import resources.DimenIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.MenuIds;
import resources.StringIds;
import resources.ViewIds;

public class ShapeSplashActivity extends AppCompatActivity implements LZActivityOnResume {
    /**
     * When true, the composite is the color image cut by the shape, shown over the gray
     * rightLayerView.
     */
    private boolean useRightLayer = false; // false = show the source image behind the gray layer
    /**
     * Desaturated copy of the source, built in setupImages at the loaded bitmap's size. In the
     * default mode drawShape copies it as the composite's starting point, so it is not drawn on
     * itself.
     */
    Bitmap grayBitmap;
    Bitmap initialBitmap = null;

    ImageView resultView;
    ImageView leftLayerView;
    ImageView rightLayerView;
    ImageView hiddenView;
    /**
     * Display matrix of mainImageView, captured after the first layout and copied to the overlay
     * views; null until then.
     */
    Matrix baseMatrix = null;
    int layoutCount = 0;
    /**
     * leftBitmap holds the color source and rightBitmap the gray copy, each at grayBitmap's size.
     * compositeBitmap is the masked layer shown in resultView, and each drawShape call replaces
     * it.
     */
    Bitmap leftBitmap, rightBitmap, compositeBitmap;
    /**
     * Time of the last accepted save-button click in milliseconds; the starting zero lets the
     * first click through.
     */
    long lastClickTime = 0;
    /**
     * Center of the shape in bitmap pixels. drawShape clamps it to the bitmap bounds, so the shape
     * may hang half off an edge while its center stays inside.
     */
    int shapeCenterX = 0;
    int shapeCenterY = 0;
    private Bitmap shapeBitmap = null;
    /**
     * Ratio applied to scaledShape on the next drawShape call; 1 keeps the size.
     */
    float shapeScale = 1;

    /**
     * Shape bitmap at its current size. null makes drawShape rebuild it at the default two-thirds
     * size.
     */
    Bitmap scaledShape = null;
    Drawable shapeIcon = null;
    RecyclerView thumbnailList;
    /**
     * Adapter position of the highlighted thumbnail, or -1 for none. It is static, so all
     * instances of the activity share it, and each new adapter resets it.
     */
    static int selectedIndex = -1;
    int iconResId;
    // touch state for dragging (mode 1) and pinching (mode 2)
    Matrix currentMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int touchMode = 0;
    /**
     * lastTouch is in view coordinates and feeds the matrix translation. shapePosition is the same
     * point in bitmap coordinates and feeds the shape move.
     */
    PointF lastTouch = new PointF();
    PointF shapePosition = new PointF();
    /**
     * Drawable resource names from the sticker array. Each name gives the thumbnail image and the
     * mask, and "ic_" plus the name gives the outline icon.
     */
    String[] stickerNames;
    /**
     * Midpoint of the first two pointers, written into the given point. Needs an event with at
     * least two pointers; e.g. (0,0) and (40,20) give (20,10).
     */
    private void computeMidpoint(PointF point, MotionEvent motionEvent) {
        float x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
        float y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
        point.set(x, y);
    }

    /**
     * Euclidean distance between the first two pointers, e.g. (0,0) and (30,40) give 50. Needs at
     * least two pointers.
     */
    private float pinchSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // after the bitmaps are loaded, this will configure the bitmaps and setup the overlay drawing
    private void setupImages(Bitmap bitmap) {

        // The thumbnail list is built only here, so no shape can be picked before the photo has
        // loaded.
        thumbnailList = findViewById(ViewIds.thumbnailList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailList.setLayoutManager(linearLayoutManager);
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter();
        thumbnailList.setAdapter(thumbnailAdapter);
        Bitmap unSplashImage = Utils.unSplashImage;
        // When Utils.unSplashImage is set (both save paths set it to sourceBitmap), it becomes the
        // color source instead of the loaded bitmap. It is then scaled to the loaded bitmap's size
        // below.
        if (unSplashImage != null) {
            sourceBitmap = unSplashImage;
        } else {
            sourceBitmap = bitmap;
        }

        // Scaling to the loaded bitmap's size makes every layer match the image mainImageView
        // displays, so one display matrix fits them all.
        Bitmap scaledSource = Bitmap.createScaledBitmap(sourceBitmap, bitmap.getWidth(), bitmap.getHeight(), true);


        // Saturation 0 turns each pixel into its luminance, giving the gray layer. ARGB_8888 keeps
        // an alpha channel for the later masking.
        grayBitmap = Bitmap.createBitmap(scaledSource.getWidth(), scaledSource.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(grayBitmap);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);
        c.drawBitmap(scaledSource, 0, 0, p);

        compositeBitmap = Bitmap.createScaledBitmap(grayBitmap, grayBitmap.getWidth(), grayBitmap.getHeight(), true);


        rightBitmap = Bitmap.createScaledBitmap(grayBitmap, grayBitmap.getWidth(), grayBitmap.getHeight(), true);

        // The color source at the gray layer's size. In the default mode it is what shows outside
        // the shape.
        leftBitmap = Bitmap.createScaledBitmap(sourceBitmap, grayBitmap.getWidth(), grayBitmap.getHeight(), true);


        leftLayerView.setImageBitmap(leftBitmap);
        rightLayerView.setImageBitmap(rightBitmap);

        // load up the ImageViewTouchBase
        mainImageView.setImageBitmap(bitmap); // my background
        // Scaling is turned off, so the matrix that FIT_TO_SCREEN produces is the one the overlays
        // copy.
        mainImageView.setScaleEnabled(false);
        mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // now set up result view
        resultView.setImageBitmap(grayBitmap);
        grayBitmap.setHasAlpha(true);

        // The fit matrix exists only after layout, so the overlays are aligned in a global layout
        // callback rather than right away.
        mainImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the alignment run once; later layouts do not
                // update baseMatrix.
                mainImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                baseMatrix = mainImageView.getImageViewMatrix();
                layoutCount++;
                // The three overlays take the same matrix as mainImageView, so their equal-size
                // bitmaps cover the photo pixel for pixel. onTouchImage inverts this matrix to
                // find bitmap coordinates.
                resultView.setImageMatrix(baseMatrix);
                rightLayerView.setImageMatrix(baseMatrix);
                leftLayerView.setImageMatrix(baseMatrix);

                leftLayerView.setImageBitmap(leftBitmap);
                rightLayerView.setImageBitmap(rightBitmap);
                resultView.setImageBitmap(grayBitmap);

                resultView.invalidate();
                leftLayerView.invalidate();
                rightLayerView.invalidate();
            }
        });


        // set up touch listener

        if (initialBitmap == null) {
            initialBitmap = grayBitmap;
        }

        // Touches go to the top view, resultView. Any exception or error from onTouchImage is
        // logged and the event is still consumed, so the rest of the gesture keeps arriving.
        resultView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    onTouchImage(v, event);
                } catch (Exception e) {
                    Utils.lorrolinLog("ShapeSplashActivity888888888=" + e.getMessage(), ShapeSplashActivity.this);
                } catch (Error e) {
                    Utils.lorrolinLog("ShapeSplashActivity888888888=" + e.getMessage(), ShapeSplashActivity.this);
                }
                return true;
            }
        });
    }

    boolean dragged = false;


    /**
     * Rebuilds the masked layer. moveStepX and moveStepY move the shape center in bitmap pixels,
     * and moveScale is a size ratio where -1 means no change. A non-null stickerName loads a new
     * shape and recenters it. Any exception or error is only logged.
     */
    public void drawShape(int moveStepX, int moveStepY, float moveScale, String stickerName) {

        try {
            if (moveScale == -1) {
                shapeScale = 1;
            } else {
                shapeScale = moveScale;
            }
            Log.d("ssssssssssss", "=" + shapeScale);
            // Starts from a fresh copy each call, so earlier masks do not accumulate. In the
            // default mode the gray layer is masked over the visible color leftLayerView;
            // otherwise the color source is masked over the gray rightLayerView.
            if (!useRightLayer) {
                compositeBitmap = grayBitmap.copy(grayBitmap.getConfig(), true);//mutable
                leftLayerView.setVisibility(View.VISIBLE);
                rightLayerView.setVisibility(View.GONE);
            } else {
                Bitmap scaledSource = Bitmap.createScaledBitmap(sourceBitmap, grayBitmap.getWidth(), grayBitmap.getHeight(), true);
                compositeBitmap = scaledSource.copy(scaledSource.getConfig(), true);
                compositeBitmap.setHasAlpha(true);
                leftLayerView.setVisibility(View.GONE);
                rightLayerView.setVisibility(View.VISIBLE);
            }

            // A new sticker resets the scale, discards the sized shape and centers it; e.g. a
            // 900x600 composite puts the center at (450, 300).
            if (stickerName != null) {
                shapeScale = 1;
                scaledShape = null;
                int resId = getResources().getIdentifier(stickerName, "drawable", getApplicationContext().getPackageName());
                shapeBitmap = BitmapFactory.decodeResource(getResources(), resId);


                int shapeIconId = getResources().getIdentifier("ic_" + stickerName, "drawable", getApplicationContext().getPackageName());
                shapeIcon = ContextCompat.getDrawable(this, shapeIconId);
                shapeCenterX = compositeBitmap.getWidth() / 2;
                shapeCenterY = compositeBitmap.getHeight() / 2;
            }
            // Nothing is drawn until both the mask and its icon are loaded. Toggles and touches
            // before a thumbnail is chosen return here without updating resultView.
            if (shapeBitmap != null && shapeIcon != null) {
                //do nothing
            } else return;

            int shorterSide = 0;

            // shorterSide is the smaller dimension, e.g. 600 for 900x600. It sets both the default
            // size and the rescale bounds.
            if (compositeBitmap.getWidth() > compositeBitmap.getHeight()) {
                shorterSide = (compositeBitmap.getHeight());
            } else shorterSide = (compositeBitmap.getWidth());

            shapeCenterX += moveStepX;
            shapeCenterY += moveStepY;

            // Clamps the center to 0..width and 0..height inclusive; e.g. a center at x 880 moved
            // by 40 on a 900 wide bitmap stops at 900.
            if (shapeCenterX < 0) {
                shapeCenterX = 0;
            }
            if (shapeCenterY < 0) {
                shapeCenterY = 0;
            }

            if (shapeCenterX > compositeBitmap.getWidth()) {
                shapeCenterX = compositeBitmap.getWidth();
            }
            if (shapeCenterY > compositeBitmap.getHeight()) {
                shapeCenterY = compositeBitmap.getHeight();
            }


            // Default shape size is two thirds of shorterSide in integer math, e.g. 400 for 600.
            // The floor of 1 keeps createScaledBitmap from getting a zero size on tiny images.
            int defaultSize = shorterSide * 2 / 3;


            if (defaultSize <= 0) defaultSize = 1;
            // rescale the shape only while it stays between 1/5 and 1.3 of the shorter side
            if (scaledShape == null) {
                // The mask is square at this size, whatever the shape resource's own aspect ratio.
                scaledShape = Bitmap.createScaledBitmap(shapeBitmap, defaultSize, defaultSize, true);

            } else if (scaledShape.getWidth() * shapeScale > shorterSide / 5 && scaledShape.getWidth() * shapeScale < shorterSide * 1.3) {
                // Worked example with shorterSide = 600: the bounds are 120 and 780, since
                // shorterSide / 5 uses integer division. A 400 px shape pinched by 1.1 becomes
                // 440. Pinched by 2 it would be 800, so it stays 400. Each call scales the
                // previous scaled bitmap, so moveScale is a ratio relative to the last move. With
                // moveScale -1 the factor is 1 and the size is kept.
                scaledShape = Bitmap.createScaledBitmap(
                        scaledShape, (int) (scaledShape.getWidth() * shapeScale),
                        (int) (scaledShape.getHeight() * shapeScale), true);
            }

            // The canvas draws into compositeBitmap itself, which is mutable because it came from
            // copy with the mutable flag set.
            Canvas paintCanvas = new Canvas(compositeBitmap);

            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps composite pixels only where the shape is opaque, scaled by its alpha.
            // Everything outside the shape becomes transparent, and the layer view behind shows
            // through.
            shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            paintCanvas.drawBitmap(compositeBitmap, 0, 0, null);

            //draw shape on top
            paintCanvas.drawBitmap(scaledShape, shapeCenterX - scaledShape.getWidth() / 2, shapeCenterY - scaledShape.getHeight() / 2, shapePaint);

            // draw the shape's icon as an outline when the checkbox is on
            if (outlineCheck.isChecked()) {
                // Icon bounds match the mask rectangle, so the outline sits on the cut edge; e.g.
                // a 400 px shape centered at (450, 300) spans 250..650 by 100..500.
                shapeIcon.setBounds(shapeCenterX - scaledShape.getWidth() / 2, shapeCenterY - scaledShape.getHeight() / 2, shapeCenterX + scaledShape.getWidth() / 2, shapeCenterY + scaledShape.getHeight() / 2);

                shapeIcon.draw(paintCanvas);
            }
            shapePaint.setXfermode(null);
            resultView.setImageBitmap(compositeBitmap);
            resultView.invalidate();
        } catch (Exception e) {
            Utils.lorrolinLog("ShapeSplashActivity00000=" + e.getMessage(), this);

        } catch (Error e) {
            Utils.lorrolinLog("ShapeSplashActivity00000=" + e.getMessage(), this);

        }
    }

    /**
     * Shows the loaded photo at the bottom of the stack and supplies the fit matrix; its zoom is
     * off.
     */
    ImageViewTouch mainImageView;

    /**
     * Signed horizontal distance between the first two pointers at the previous move. It is the
     * denominator for the next pinch ratio.
     */
    float pinchSpan;

    /**
     * Converts each touch into bitmap coordinates, turning drags into drawShape moves and
     * two-finger gestures into drawShape resizes. Returns true.
     */
    public boolean onTouchImage(View v, MotionEvent event) {
        if (baseMatrix != null) {
            currentMatrix = baseMatrix;
        }

        int x = 0, y = 0;
        Matrix inverse = new Matrix();
        // Inverting the view's image matrix maps screen points to bitmap pixels; e.g. with the
        // image shown at scale 0.5 and offset 0, a touch at (100, 40) maps to (200, 80).
        resultView.getImageMatrix().invert(inverse);
        float[] touchPoint = new float[]{event.getX(), event.getY()};
        inverse.mapPoints(touchPoint);

        x = (int) touchPoint[0];
        y = (int) touchPoint[1];


        Log.d("hhhhhhhhhhh2=", "" + grayBitmap.getHeight());

        if (initialBitmap == null) {
            initialBitmap = grayBitmap;
        }

        Log.d("hhhhhhhhhhh3=", "" + ((ImageView) v).getHeight());


        dragged = false;


        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // ACTION_MASK strips the pointer index, so second-finger down and up events match
            // their cases. A first finger starts a drag and records both the raw point and the
            // bitmap point, so moves can be applied as deltas.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(currentMatrix);
                lastTouch.set(event.getX(), event.getY());
                shapePosition.set(x, y);
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger starts a pinch. Its horizontal span is the baseline for the
                // first move's ratio.
                initialSpan = pinchSpacing(event);
                pinchSpan = event.getX(0) - event.getX(1);
                savedMatrix.set(currentMatrix);
                computeMidpoint(pinchMidpoint, event);
                touchMode = 2;

                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture. After a pinch, the remaining finger does not
            // drag until it is put down again.
            case MotionEvent.ACTION_UP:
                touchMode = 0;

                break;
            case MotionEvent.ACTION_MOVE:

                // The shape moves by the bitmap-space change since the previous move event; e.g.
                // from (200, 80) to (230, 70) it shifts by 30 and -10. The stored points are then
                // advanced, so the same step is not applied twice.
                if (touchMode == 1) {
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    // x, y movements
                    drawShape((int) (x - shapePosition.x), (int) (y - shapePosition.y), -1, null);
                    lastTouch.set(event.getX(), event.getY());
                    shapePosition.set(x, y);

                } else if (touchMode == 2) {
                    // currentMatrix and lastScale track the total pinch since it started, but the
                    // shape uses the frame-to-frame ratio below.
                    float span = pinchSpacing(event);

                    currentMatrix.set(savedMatrix);
                    lastScale = span / initialSpan; // basically how much it changes from the initial touch
                    currentMatrix.postScale(lastScale, lastScale, pinchMidpoint.x, pinchMidpoint.y);

                    // The ratio uses only the horizontal finger distance between consecutive
                    // moves, e.g. 200 then 220 gives 1.1. A zero previous span gives an infinite
                    // or NaN ratio, and a finger swap gives a negative one. Both fail drawShape's
                    // range check, so the size is kept.
                    float newPinchSpan = event.getX(0) - event.getX(1);
                    float scale = newPinchSpan / pinchSpan;


                    drawShape(0, 0, scale, null);
                    pinchSpan = newPinchSpan;

                }
                break;
        }

        return true;

    }

    Bitmap sourceBitmap;
    PointF pinchMidpoint = new PointF();
    float initialSpan = 1f;


    float lastScale = 1;

    /**
     * Horizontal list of shape thumbnails. Tapping one highlights it and loads that shape through
     * drawShape.
     */
    class ThumbnailAdapter
            extends RecyclerView.Adapter {

        /**
         * Resets the shared selection, since selectedIndex is static and can hold a position from
         * an earlier instance.
         */
        ThumbnailAdapter() {
            selectedIndex = -1;
            iconResId = DrawableIds.iconDefault;

            stickerNames = getResources().getStringArray(ArrayIds.stickerNames);
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutIds.thumbnailItem, parent, false);
            return new ThumbnailHolder(view);
        }

        class ThumbnailHolder extends RecyclerView.ViewHolder {
            View itemRoot;
            LinearLayout thumbnailBackground;
            ImageView thumbnailView;

            ThumbnailHolder(View v) {
                super(v);
                itemRoot = v;
                thumbnailView = v.findViewById(ViewIds.thumbnailImage);
                thumbnailBackground = v.findViewById(ViewIds.thumbnailBackground);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumbnail((ThumbnailHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            // One item per sticker name; the constructor fills stickerNames before the list asks
            // for a count.
            return stickerNames.length;
        }

        /**
         * Binds by the holder's current adapter position rather than the passed position, and the
         * click listener captures that index. The thumbnail uses the sticker's own drawable, not
         * the ic_ icon.
         */
        public void bindThumbnail(ThumbnailHolder holder, int position) {
            final int index = holder.getBindingAdapterPosition();
            int shapeIconId = getResources().getIdentifier(stickerNames[index], "drawable", getApplicationContext().getPackageName());

            holder.thumbnailView.setImageResource(shapeIconId);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            (int) getResources().getDimension(DimenIds.thumbnailSize),
                            (int) getResources().getDimension(DimenIds.thumbnailSize));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            holder.thumbnailView.setLayoutParams(layoutParams);
            // The background is cleared first because holders are recycled; only the selected
            // index gets the accent color.
            holder.thumbnailBackground.setBackgroundColor(Color.TRANSPARENT);
            if (selectedIndex == index) {
                //draw it as selected
                holder.thumbnailBackground.setBackgroundColor(
                        ContextCompat.getColor(ShapeSplashActivity.this.getApplicationContext(),
                                ColorIds.accentColor));
                Utils.setBackgroundDrawable(ShapeSplashActivity.this, holder.thumbnailBackground, false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    highlightItem(index, v);	//mark selected
                    selectSticker(index, v);
                }
            });

        }

        /**
         * Moves the highlight to index. The old item is rebound through notifyItemChanged with
         * change animations off, and visible holders are restyled directly. Exceptions are only
         * logged, so selectedIndex stays unchanged if styling fails.
         */
        private void highlightItem(int index, View v) {
            try {
                int accentColor = ContextCompat.getColor(v.getContext(), ColorIds.accentColor);

                //remove the current select mark from the selected
                if (selectedIndex != index) {
                    notifyItemChanged(selectedIndex);
                    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) thumbnailList.getItemAnimator();
                    itemAnimator.setSupportsChangeAnimations(false);
                }

                // findViewHolderForAdapterPosition returns null for an item that is off screen.
                // That item gets its unselected look when it is next bound.
                if (selectedIndex != -1 && thumbnailList.findViewHolderForAdapterPosition(selectedIndex) != null) {
                    ThumbnailAdapter.ThumbnailHolder previousHolder =
                            (ThumbnailAdapter.ThumbnailHolder) thumbnailList.findViewHolderForAdapterPosition(selectedIndex);
                    Utils.setBackgroundDrawable(ShapeSplashActivity.this, previousHolder.thumbnailBackground, true);
                }

                ThumbnailAdapter.ThumbnailHolder selectedHolder =
                        (ThumbnailAdapter.ThumbnailHolder) thumbnailList.findViewHolderForAdapterPosition(index);

                Utils.setBackgroundDrawable(ShapeSplashActivity.this, selectedHolder.thumbnailBackground, false);
                //inform that this is selected
                selectedIndex = index;
            } catch (Exception e) {
                Utils.lorrolinLog("ShapeSplashActivity11111=" + e.getMessage(), ShapeSplashActivity.this);
            } catch (Error e) {
                Utils.lorrolinLog("ShapeSplashActivity11111=" + e.getMessage(), ShapeSplashActivity.this);
            }

        }

        /**
         * Passes the picked name to drawShape, which recenters the shape and resets it to the
         * default size.
         */
        void selectSticker(int index, View v) {
            drawShape(0, 0, -1, stickerNames[index]);
        }

    }

    CheckBox outlineCheck;

    /**
     * Opens this screen from an editor screen and then finishes the caller. The caller must be an
     * Activity for the cast, and its two origin flags are forwarded.
     */
    public static void launch(IEditorMainPhoto editorMainPhoto) {
        Activity activity = (Activity) editorMainPhoto;
        Intent intent = new Intent(activity, ShapeSplashActivity.class);
        intent.putExtra("from_collage", activity.getIntent().getBooleanExtra("from_collage", false));
        intent.putExtra("from_edit_image_activity", activity.getIntent().getBooleanExtra("from_edit_image_activity", false));
        activity.startActivity(intent);
        activity.finish();
    }
    /**
     * Starts the main activity whose class name comes from AppSettings, passes the flags and
     * finishes this one. If the class cannot be found, the stack trace is printed and the current
     * screen stays open.
     */
    public static void startMainActivity(Activity activity, boolean is_camera, boolean contain_sticker, boolean from_collage, boolean from_edit_activity) {
        Class aClass = null;
        try {
            Settings settings = AppSettings.getInstance(activity);
            aClass = Class.forName(settings.mainCoreActivity);
            Intent intent = new Intent(activity, aClass);
            intent.putExtra("from_edit_image_activity", from_edit_activity);
            intent.putExtra("from_collage", from_collage);
            intent.putExtra("arg_is_camera", is_camera);
            intent.putExtra("contain_sticker", contain_sticker);
            activity.startActivity(intent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks before leaving. Confirming returns to the main activity without storing
     * compositeBitmap; cancelling just dismisses the dialog.
     */
    private void onClose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(StringIds.closeDialogMessage))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(StringIds.closeDialogCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton(getResources().getString(StringIds.closeDialogConfirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ShapeSplashActivity
                                .startMainActivity(ShapeSplashActivity.this, false, true,
                                        getIntent().getBooleanExtra("from_collage", false),
                                        getIntent().getBooleanExtra("from_edit_image_activity", false));
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Back goes through the confirmation dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        onClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityLayout);

        Button button = findViewById(ViewIds.saveButton);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example of the guard: a click at 0 s is accepted, one at 5 s is ignored, and one
                // at 10 s is accepted again. An ignored click does not extend the window.
                long clickTime = System.currentTimeMillis();

                // ignore repeated clicks within 9 seconds
                if (clickTime - lastClickTime > 9000) {
                    lastClickTime = clickTime;
                }else return;

                // Keeps the color source in Utils.unSplashImage, which setupImages prefers as its
                // source on a later load.
                if (Utils.unSplashImage == null) {
                    Utils.unSplashImage = sourceBitmap;
                }
                Bitmap mergedBitmap;
                // The merged image is the visible layer with the composite drawn over it by
                // Utils.overlay, matching what the screen shows. Nothing is stored if that layer
                // is null.
                if (compositeBitmap != null) {
                    if (!useRightLayer) {
                        mergedBitmap = leftBitmap == null? null : Utils.overlay(leftBitmap, compositeBitmap);
                    } else {
                        mergedBitmap = rightBitmap == null? null : Utils.overlay(rightBitmap, compositeBitmap);
                    }
                    if (mergedBitmap != null) {
                        // The main activity starts only after StoreManager reports through its
                        // callback.
                        StoreManager.setCurrentBitmap(ShapeSplashActivity.this, mergedBitmap, new IFileFinished() {

                            @Override
                            public void finish(Bitmap bitmap) {
                                ShapeSplashActivity.startMainActivity(ShapeSplashActivity.this, false, true,
                                        getIntent().getBooleanExtra("from_collage", false),
                                        getIntent().getBooleanExtra("from_edit_image_activity", false));
                            }
                        });

                    }
                }
            }
        });

        mainImageView = findViewById(ViewIds.mainImage);

        outlineCheck = findViewById(ViewIds.outlineCheck);
        ImageView toggle = findViewById(ViewIds.toggleButton);
        // Switching modes rebuilds the composite at the current position and size.
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                useRightLayer = !useRightLayer;
                drawShape(0, 0, -1, null);
            }
        });
        // Redraws, so the outline appears or disappears at once.
        outlineCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawShape(0, 0, -1, null);
            }
        });

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, DrawableIds.navigationIcon));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("uuuuuuuuuu", "pppppppppp");
                // Clears the shared changed flag before asking to close.
                Utils.isChanged = false;
                onClose();

            }
        });
        leftLayerView = findViewById(ViewIds.leftLayer);
        rightLayerView = findViewById(ViewIds.rightLayer);
        resultView = findViewById(ViewIds.resultView);

        hiddenView = findViewById(ViewIds.hiddenView);
        hiddenView.setVisibility(View.INVISIBLE);

        // setupImages reads the views looked up above, so this call must stay after them. Its
        // exceptions and errors are only logged.
        StoreManager.getCurrentBitmap(this, new IFileFinished() {
            @Override
            public void finish(Bitmap bitmap) {
                try {
                    setupImages(bitmap);
                } catch (Error e) {
                    Utils.lorrolinLog("ShapeSplashActivity setupImages=" + e.getMessage(), ShapeSplashActivity.this);
                } catch (Exception e) {
                    Utils.lorrolinLog("ShapeSplashActivity setupImages=" + e.getMessage(), ShapeSplashActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.shapeSplashMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item acts; it repeats the save button's work without the nine-second
        // guard. true is returned for every item.
        if (item.getItemId() == ViewIds.saveItem) {
            if (Utils.unSplashImage == null) {
                Utils.unSplashImage = sourceBitmap;
            }
            Bitmap mergedBitmap;
            if (this.compositeBitmap != null) {
                if (!this.useRightLayer) {
                    mergedBitmap = this.leftBitmap == null ? null : Utils.overlay(this.leftBitmap, this.compositeBitmap);
                } else {
                    mergedBitmap = this.rightBitmap == null ? null : Utils.overlay(this.rightBitmap, this.compositeBitmap);
                }
                if (mergedBitmap != null) {
                    StoreManager.setCurrentBitmap(this, mergedBitmap, new IFileFinished() {

                        @Override
                        public void finish(Bitmap bitmap) {
                            ShapeSplashActivity.startMainActivity(ShapeSplashActivity.this, false, true,
                                    getIntent().getBooleanExtra("from_collage", false),
                                    getIntent().getBooleanExtra("from_edit_image_activity", false));
                        }
                    });

                }
            }
        }
        return true;
    }

    /**
     * Pause and resume only defer to the superclass; nothing is saved or reloaded here.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
