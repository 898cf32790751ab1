/*
 * Lists the sticker packs found under the "sticker" asset folder in a side drawer and shows the
 * chosen pack's stickers in a four-column grid where taps toggle selection. onCreate wires the
 * buttons and the drawer, then an AsyncTask fills packs through loadStickers and, after dismissing
 * its progress dialog, setupPackList attaches PackAdapter and clicks the first row. Selection is
 * kept on the Sticker objects that both adapters share, so switching packs keeps earlier picks and
 * getSelectedStickers collects them across every pack. Done returns that list as the "imgSticker"
 * extra with RESULT_OK.
 */
package com.talrorix.photocollageeditor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.Sticker;
import model.StickerPack;

import res.Ids;
import res.Layouts;
import res.Strings;

import com.bumptech.glide.Glide;

public class StrickerListActivity extends AppCompatActivity {

    private RecyclerView packList;
    private DrawerLayout drawerLayout;
    private PackAdapter packAdapter;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Filled only by loadStickers; PackAdapter keeps a reference to this same list, and
     * getSelectedStickers reads it directly.
     */
    ArrayList<StickerPack> packs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(Layouts.activityStickerList);

        packList = findViewById(Ids.packList);

        packList.setLayoutManager(new LinearLayoutManager(this));

        drawerLayout = findViewById(Ids.drawerLayout);
        closeButton = findViewById(Ids.closeButton);
        doneButton = findViewById(Ids.doneButton);
        drawerButton = findViewById(Ids.drawerButton);
        selectionCountText = findViewById(Ids.selectionCount);

        stickerGrid = findViewById(Ids.stickerGrid);
        // Four columns per row; the grid stays empty until a pack row is clicked and sets a
        // StickerAdapter.
        stickerGrid.setLayoutManager(new GridLayoutManager(this, 4));


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // packAdapter is only set once onPostExecute has run setupPackList; until
                // then, as with an empty selection, the activity stays open.
                if (packAdapter != null && packAdapter.getSelectedStickers().size() > 0) {
                    Intent data = new Intent();
                    // The caller reads the selected Sticker objects under the "imgSticker" key.
                    data.putExtra("imgSticker", packAdapter.getSelectedStickers());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(StrickerListActivity.this, "Please select at least one stricker", Toast.LENGTH_SHORT).show();
                }


            }
        });

        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START, true);
            }
        });

        // drawerToggle must exist before onPostCreate calls syncState on it, so the drawer is set
        // up here rather than after loading.
        setupDrawer();

        new AsyncTask<Void, Void, Void>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(StrickerListActivity.this);
                // onPreExecute runs on the UI thread, so the dialog is visible before loading
                // starts.
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Asset listing is posted to the UI thread, ahead of onPostExecute
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadStickers();
                    }
                });
                return null;
            }


            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The loadStickers runnable was queued on the main thread before this callback, so
                // packs is already filled here.
                setupPackList();
            }


        }.execute();


    }

    private void setupPackList() {

        packAdapter = new PackAdapter(this, packs);
        packList.setAdapter(packAdapter);

        // Select the first pack once the list has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // performClick runs the row listener set in bindPack, which closes the drawer and
                // fills the grid with the first pack.
                packList.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        }, 1);


    }


    private void setupDrawer() {
        // Hides the drawer button while the drawer is open and shows it again when closed; both
        // transitions refresh the selection count.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                Strings.drawerOpen,
                Strings.drawerClose) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                drawerButton.setVisibility(View.VISIBLE);
                updateCount();
                invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                drawerButton.setVisibility(View.GONE);
                updateCount();
                invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.setDrawerListener(drawerToggle);
    }


    /**
     * Every toggle recounts across all packs, not only the pack shown in the grid. The count
     * stays as it is until the packs have loaded and packAdapter is set.
     */
    void updateCount() {
        if (packAdapter != null) {
            selectionCountText.setText(packAdapter.getSelectedStickers().size() + " Items Selected");
        }
    }


    public void loadStickers() {

        try {
            String[] folders = this.getAssets().list("sticker");
            for (int i = 0; i < folders.length; i++) {
                String[] files = this.getAssets().list("sticker/" + folders[i]);
                StickerPack pack = new StickerPack();
                pack.setFolder(folders[i]);
                ArrayList<Sticker> stickerList = new ArrayList<>();


                for (int j = 0; j < files.length; j++) {
                    if (files[j].equals("icon.png")) {
                        pack.setIcon(folders[i] + "/" + files[j]);
                    } else {
                        Sticker stickerItem = new Sticker();
                        stickerItem.setPath(folders[i] + "/" + files[j]);
                        stickerList.add(stickerItem);
                    }

                }
                pack.setStickers(stickerList);
                packs.add(pack);

            }

        } catch (Exception e) {
            // On a failed listing the stack trace is printed and packs keeps whatever packs were
            // added before the failure.
            e.printStackTrace();
        }
    }


    /**
     * Drawer list with one row per pack, showing the pack icon and its folder name as the title.
     */
    class PackAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private ArrayList<StickerPack> packs;

        public class PackViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView title;


            PackViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(Ids.packIcon);
                title = itemView.findViewById(Ids.packName);

            }


        }


        @Override
        public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(Layouts.itemStickerPack, parent, false);

            return new PackViewHolder(view);
        }

        PackAdapter(Context context, ArrayList<StickerPack> packs) {
            inflater = LayoutInflater.from(context);
            this.packs = packs;
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }

        /**
         * Builds a new list on each call, ordered by pack and then by sticker position within the
         * pack. It reads the activity's list, which is the same object as this adapter's packs
         * field.
         */
        public ArrayList<Sticker> getSelectedStickers() {
            ArrayList<Sticker> selectedStickers = new ArrayList<>();

            for (int p = 0; p < StrickerListActivity.this.packs.size(); p++) {

                for (int i = 0; i < StrickerListActivity.this.packs.get(p).getStickers().size(); i++) {
                    if (StrickerListActivity.this.packs.get(p).getStickers().get(i).isSelected()) {
                        selectedStickers.add(StrickerListActivity.this.packs.get(p).getStickers().get(i));
                    }
                }
            }


            return selectedStickers;
        }

        public void bindPack(final PackViewHolder holder, int pos) {


            // During onBindViewHolder the binding position matches pos, so either value picks the
            // same pack.
            int adapterPosition = holder.getBindingAdapterPosition();


            final StickerPack pack = packs.get(adapterPosition);

            // Glide loads the icon straight from the APK assets through the android_asset file
            // URL.
            Glide.with(getBaseContext()).load("file:///android_asset/sticker/" + pack.getIcon()).into(holder.thumbnail);

            holder.title.setText(pack.getFolder());


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(GravityCompat.START, true);
                    // A fresh adapter is built on each click; no selection is lost because it
                    // lives in the Sticker objects, not in the adapter.
                    stickerGrid.setAdapter(new StickerAdapter(StrickerListActivity.this, pack));

                }
            });


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPack((PackViewHolder) holder, position);
        }

    }

    /**
     * Grid adapter for one pack. Its rows read and change the selected flag on that pack's Sticker
     * objects.
     */
    class StickerAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        private StickerPack pack;

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            CheckBox checkBox;


            StickerViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(Ids.stickerImage);
                checkBox = itemView.findViewById(Ids.stickerCheck);


            }


        }


        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(Layouts.itemSticker, parent, false);

            return new StickerViewHolder(view);
        }

        StickerAdapter(Context context, StickerPack pack) {
            inflater = LayoutInflater.from(context);
            this.pack = pack;
        }

        @Override
        public int getItemCount() {
            return pack.getStickers().size();
        }


        public void bindSticker(final StickerViewHolder holder, int pos) {

            int adapterPosition = holder.getBindingAdapterPosition();

            final Sticker sticker = pack.getStickers().get(adapterPosition);

            Glide.with(getBaseContext()).load("file:///android_asset/sticker/" + sticker.getPath()).into(holder.thumbnail);

            // View holders are recycled, so the checkbox is always reset from the model. Otherwise
            // a reused row would show another sticker's state.
            holder.checkBox.setChecked(sticker.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is flipped first and the checkbox mirrors it. updateCount then
                    // recounts across all packs so the header stays correct.
                    boolean selected = !sticker.isSelected();
                    sticker.setSelected(selected);
                    holder.checkBox.setChecked(selected);
                    updateCount();
                }
            });


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSticker((StickerViewHolder) holder, position);
        }

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Called after state restore so the drawer indicator matches whether the drawer is open or
        // closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toggle must also see configuration changes to keep its indicator in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // stickers.
        super.onBackPressed();
    }

    /**
     * These views are looked up in onCreate; the listeners and updateCount assume they are
     * non-null after that.
     */
    RecyclerView stickerGrid;
    ImageView closeButton, doneButton, drawerButton;
    TextView selectionCountText;
}
