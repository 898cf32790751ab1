/*
 * Queries MediaStore for image ids when its view is created, shows them in a three-column grid and
 * records taps in the selected list. On Done, each selected image is decoded with sampling to a
 * cell size and the results are joined by join. StoreManager then stores the picture as a new
 * original, and the editor named in AppSettings is started with the fragment's flags as extras.
 * close takes the fragment off again.
 */
package gallery;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrolin.common.AppSettings;
import com.lorrolin.common.IFileFinished;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;

import java.io.IOException;
import java.util.ArrayList;

import imageutils.ImageSizeUtils;
import lorrolin.color.splash.effect.R;

/**
 * A grid of the device's photos, newest first. Done joins the selected ones into one picture and
 * opens the editor on it.
 */
public class GalleryFragment extends Fragment {
    /**
     * Only forwarded as extras to the editor in done.
     */
    private boolean isSession, isCamera, isCollage;
    /**
     * 0 means no limit.
     */
    private int maxCount = 0;
    /**
     * Content uris of all images, in the order the grid shows them.
     */
    private final ArrayList<Uri> photos = new ArrayList<>();
    /**
     * Kept in tap order, which is also the order the photos take in the joined picture.
     */
    private final ArrayList<Uri> selected = new ArrayList<>();

    public void setIsSession(boolean isSession) {
        this.isSession = isSession;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    public void setIsCollage(boolean isCollage) {
        this.isCollage = isCollage;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        loadPhotos();
        RecyclerView grid = view.findViewById(R.id.galleryGrid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(new PhotoAdapter());
        view.findViewById(R.id.galleryDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        return view;
    }

    private void loadPhotos() {
        // Cleared first because each new view runs the query again; without it photos would
        // repeat.
        photos.clear();
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is _ID, the only projected column.
            photos.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
        }
        cursor.close();
    }

    /**
     * Selects or unselects the photo; past the max count a new selection is refused.
     */
    void toggle(Uri photo) {
        // Removal is checked first, so a selected photo can still be unselected at the limit; with
        // maxCount 3 and three selected, only a fourth new photo is refused.
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (maxCount > 0 && selected.size() >= maxCount) {
            Toast.makeText(getContext(), getString(R.string.gallery_max_count, maxCount), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(photo);
        }
    }

    private void done() {
        if (selected.isEmpty()) {
            return;
        }
        final Context context = requireContext();
        // One photo gives one column and a cell of the display's longer side capped at 1500; five
        // photos give three columns, so on a 1920-pixel display each cell is 640.
        int columns = Math.min(3, selected.size());
        int cell = ImageSizeUtils.getMaxSize(context, columns, 1500.0F);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            for (Uri photo : selected) {
                // Sampling is by powers of two, so each bitmap comes out at about cell pixels or
                // less on each side.
                bitmaps.add(Utils.decodeSampledBitmapFromUri(context, photo, cell, cell, "GalleryFragment"));
            }
        } catch (IOException e) {
            // One unreadable photo cancels the whole join, and nothing is stored.
            Toast.makeText(context, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        StoreManager.setCurrentBitmapMirror(context, join(bitmaps, columns, cell), new IFileFinished() {
            @Override
            public void finish(Bitmap bitmap) {
                Intent intent = new Intent().setClassName(context, AppSettings.getInstance(context).mainCoreActivity);
                intent.putExtra("from_collage", isCollage);
                intent.putExtra("arg_is_camera", isCamera);
                intent.putExtra("isSession", isSession);
                intent.putExtra("arg_is_gallery", true);
                startActivity(intent);
            }
        });
    }

    /**
     * One photo stays itself; more are laid out in cells, at most three a row.
     */
    static Bitmap join(ArrayList<Bitmap> bitmaps, int columns, int cell) {
        if (bitmaps.size() == 1) {
            return bitmaps.get(0);
        }
        // Rounds up: five photos in three columns give two rows, a collage of 3 by 2 cells.
        int rows = (bitmaps.size() + columns - 1) / columns;
        Bitmap collage = Bitmap.createBitmap(columns * cell, rows * cell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        for (int i = 0; i < bitmaps.size(); i++) {
            int left = (i % columns) * cell;
            int top = (i / columns) * cell;
            // A null source rect scales the whole bitmap into the square cell, so its aspect ratio
            // is not kept.
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(left, top, left + cell, top + cell), null);
        }
        return collage;
    }

    /**
     * Shows the toolbar again and takes the gallery off the screen.
     */
    public void close(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        // The removal is committed, not executed at once, so the fragment leaves when the fragment
        // manager next runs its pending transactions.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            CheckBox check;

            PhotoHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.galleryPhoto);
                check = itemView.findViewById(R.id.galleryCheck);
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(final PhotoHolder holder, int position) {
            final Uri photo = photos.get(position);
            // Holders are recycled, so the image, check state and click listener are set again on
            // each bind.
            Glide.with(GalleryFragment.this).load(photo).into(holder.photo);
            holder.check.setChecked(selected.contains(photo));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(photo);
                    // Reset from the list rather than toggled, so a refused selection leaves the
                    // box unchecked.
                    holder.check.setChecked(selected.contains(photo));
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
