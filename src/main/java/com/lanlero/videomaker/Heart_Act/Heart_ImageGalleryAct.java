/*
 * Lets the user browse device images grouped by folder and either pick several for a video or, in
 * crop mode, open one image for cropping. A worker thread queries MediaStore and fills the static
 * folders list, where each Folder holds ImageItems; FolderAdapter shows the folders, and tapping
 * one swaps in a SubImageAdapter grid for that folder. Outside crop mode, each image tap raises
 * that ImageItem's select count and appends a SelectedImage (folder index, image index, path) to
 * the static selectedImages list, which the horizontal SelectedImageAdapter strip shows and which
 * a strip tap reverses. Next accepts 2 to 50 picks, then decodes them into Application.bitmapList
 * on a worker thread before moving on to Heart_ImageDragAct.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanlero.videomaker.Heart_Ucrop.CroupActivity;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;
import com.lanlero.videomaker.Until.BannerHelper;
import com.lanlero.videomaker.Until.BitmapLoader;

import app.common.data.model.EditIntentData;
import app.data.gallery.model.Folder;
import app.data.gallery.model.ImageItem;
import app.data.gallery.model.SelectedImage;

import java.io.File;
import java.util.ArrayList;

public class Heart_ImageGalleryAct extends AppCompatActivity {
    /**
     * Static list rebuilt by loadFolders. SelectedImage entries and SubImageAdapter refer to
     * folders and images by position, so the order must stay fixed while picks exist.
     */
    public static ArrayList<Folder> folders = new ArrayList<>();
    /**
     * Picks in tap order. The same image can appear more than once, because every tap appends a
     * new entry.
     */
    static ArrayList<SelectedImage> selectedImages = new ArrayList<>();
    /**
     * Set again each time initViews runs, so it always belongs to the newest instance of this
     * screen.
     */
    static SelectedImageAdapter selectedAdapter;
    /**
     * Position in folders of the folder last opened from the folder grid.
     */
    int selectedFolderPos;
    SubImageAdapter subImageAdapter;
    private ImageView backButton;
    private TextView titleText, selectCountText;
    private GridView folderGrid, imageGrid;
    RecyclerView selectedRecycler;
    LinearLayout nextLayout, bottomLayout;
    /**
     * Read from the launching intent. When true, an image tap opens the crop screen instead of
     * adding a pick, and the bottom selection bar is hidden.
     */
    boolean cropMode;
    /**
     * Shown while loadFolders scans and dismissed on the UI thread once the folder grid has its
     * adapter.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_gallery);
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The list is static and outlives this screen, so picks from an earlier visit are cleared
        // here.
        selectedImages = new ArrayList<>();
        initViews();
        // Must follow initViews, because loadFolders reads folderGrid's visibility and its
        // completion step writes to titleText and folderGrid.
        loadFolders();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        folderGrid = findViewById(R.id.grid_imgfolder);
        imageGrid = findViewById(R.id.grid_subimage);
        selectCountText = findViewById(R.id.tv_select_count);
        selectedRecycler = findViewById(R.id.selectimg_recyclerView);
        nextLayout = findViewById(R.id.lin_next);
        bottomLayout = findViewById(R.id.linBottom);
        // The launching intent must carry an EditIntentData under "mIntentData"; without it this
        // line throws before any view is wired.
        cropMode = ((EditIntentData) getIntent().getSerializableExtra("mIntentData")).isCropMode();
        if (cropMode) {
            bottomLayout.setVisibility(View.GONE);
        }
        // Horizontal, non-reversed strip, so the newest pick sits at the right end.
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter();
        selectedRecycler.setAdapter(selectedAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation has two levels. With the folder grid showing, back leaves through
                // onBackPressed; with an image grid showing, it returns to the folder grid and
                // resets the title.
                if (folderGrid.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                } else {
                    try {
                        titleText.setText("Gallery");
                        imageGrid.setVisibility(View.GONE);
                        folderGrid.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

    }

    /**
     * Repeated taps on one image count separately. One pick shows the "at least 2" toast, 51 shows
     * the limit toast, and anything from 2 to 50 inclusive goes on to saveTempImages.
     */
    private void onNextClicked() {
        if (selectedImages.size() < 2) {
            Toast.makeText(this, "Please Add atleast 2 Images", Toast.LENGTH_SHORT).show();
        } else if (selectedImages.size() > 50) {
            Toast.makeText(this, "Max 50 Images", Toast.LENGTH_SHORT).show();
        } else {
            saveTempImages();
        }

    }

    /**
     * Builds a non-cancelable, full-width dialog on a transparent background and passes its
     * nativeAd frame and a newly inflated ad view to AdHelper.loadNativeAd. Any exception is
     * printed and swallowed.
     */
    public void showLoadingDialog() {
        try {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.custom_loding_dialog_save_video);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            FrameLayout adFrame = loadingDialog.findViewById(R.id.nativeAd);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.custom_native_content_layout, null);
            AdHelper.loadNativeAd(this, adFrame, adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog, then scans on a new thread only when the folder grid is visible.
     * It returns the list reference at once, before the scan has filled it; the filled data
     * becomes visible through the UI-thread step that installs FolderAdapter.
     */
    public ArrayList<Folder> loadFolders() {
        showLoadingDialog();
        if (folderGrid.getVisibility() == View.VISIBLE) {
            // Starts from an empty list so that a rescan does not add folders a second time.
            folders.clear();
            folders = new ArrayList<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ImageItem> arrayList;
                    ImageItem imageData;
                    Uri allimagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                    // Asks only for file path and bucket name, newest first by date taken. Rows
                    // are appended in cursor order, so each folder's first image, used as its
                    // thumbnail, is its newest.
                    Cursor cursor = getApplicationContext().getContentResolver().query(allimagesuri, projection, null, null, "datetaken DESC");
                    int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int folderCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int folderID = 0;
                    while (cursor.moveToNext()) {
                        try {
                            String imgpath = cursor.getString(dataCol);
                            // Linear search by bucket name. On a match it sets folderFound and
                            // keeps the index in folderID. For example, rows Camera, Camera,
                            // Screenshots give two folders: Camera with 2 images and Screenshots
                            // with 1. On the first row the loop is skipped, and the field's
                            // initial false creates a new folder.
                            for (int k = 0; k < folders.size(); k++) {
                                if (folders.get(k).getName().equals(cursor.getString(folderCol))) {
                                    folderFound = true;
                                    folderID = k;
                                    break;
                                } else
                                    folderFound = false;
                            }
                            // Copies the folder's current images into a new list, appends the new
                            // item and stores the new list back. Each row therefore costs a copy
                            // in proportion to that folder's size.
                            if (folderFound) {
                                arrayList = new ArrayList<>();
                                imageData = new ImageItem();
                                imageData.setPath(imgpath);
                                imageData.setSelected(false);
                                imageData.setSelectCount(0);
                                arrayList.addAll(folders.get(folderID).getImages());
                                arrayList.add(imageData);
                                folders.get(folderID).setImages(arrayList);
                            } else {
                                arrayList = new ArrayList<>();
                                imageData = new ImageItem();
                                imageData.setPath(imgpath);
                                imageData.setSelected(false);
                                imageData.setSelectCount(0);
                                arrayList.add(imageData);
                                Folder folderData = new Folder();
                                folderData.setName(cursor.getString(folderCol));
                                folderData.setImages(arrayList);
                                folders.add(folderData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    // Grid and adapter changes must run on the UI thread. The dialog is dismissed
                    // only after the grid has its data.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            folderAdapter = new FolderAdapter();
                            folderGrid.setHorizontalSpacing(5);
                            folderGrid.setVerticalSpacing(5);
                            folderGrid.setNumColumns(3);
                            titleText.setText("Gallery");
                            folderGrid.setAdapter(folderAdapter);
                            loadingDialog.dismiss();
                        }
                    });
                }
            }).start();
        }

        return folders;
    }

    /**
     * Created when a scan completes.
     */
    FolderAdapter folderAdapter;
    /**
     * Scratch flag that the scan thread writes for each cursor row.
     */
    boolean folderFound;

    /**
     * From the folder grid, starts Heart_HomeAct and finishes this screen. From an image grid, it
     * returns to the folder grid instead.
     */
    @Override
    public void onBackPressed() {
        if (folderGrid.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(Heart_ImageGalleryAct.this, Heart_HomeAct.class));
            finish();
        } else {
            try {
                titleText.setText("Gallery");
                imageGrid.setVisibility(View.GONE);
                folderGrid.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * One cell per folder, showing its first image, its name and its image count; tapping a cell
     * opens that folder's images.
     */
    class FolderAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(Heart_ImageGalleryAct.this.getApplicationContext());
        /**
         * A single holder field reused across calls. It always points at the holder of the cell
         * being bound in the current getView call.
         */
        FolderHolder holder;

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Folder.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                View rowView = this.inflater.inflate(R.layout.custom_gallery_folder, parent, false);
                // Runs BannerHelper.instance.applyTo on the grid each time a new cell is inflated.
                BannerHelper.instance.applyTo(Heart_ImageGalleryAct.this, parent);
                holder = new FolderHolder();
                holder.thumbnail = rowView.findViewById(R.id.img_galleryfolder);
                holder.nameText = rowView.findViewById(R.id.txt_foldername);
                holder.countText = rowView.findViewById(R.id.txt_folder_imgCount);
                rowView.setTag(holder);
                v = rowView;
            } else {
                this.holder = (FolderHolder) convertView.getTag();
            }
            // Index 0 is safe here, because the scan creates every folder with one image, and that
            // image is the newest one.
            Glide.with(getApplicationContext()).load(folders.get(position).getImages().get(0).getPath()).into(this.holder.thumbnail);
            try {
                // Wraps the name in a File only to take its last path segment. A plain bucket name
                // such as "Camera" comes back unchanged and is used for both the label and the
                // title.
                final File folder = new File(folders.get(position).getName());
                this.holder.nameText.setText(folder.getName());
                this.holder.countText.setText("" + folders.get(position).getImages().size());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            selectedFolderPos = position;
                            // A new adapter is built each time a folder opens, bound to this
                            // folder's index. SelectedImageAdapter compares against that index to
                            // decide whether the open grid needs a refresh.
                            subImageAdapter = new SubImageAdapter(position);
                            imageGrid.setAdapter(subImageAdapter);
                            imageGrid.setNumColumns(3);
                            folderGrid.setVisibility(View.GONE);
                            imageGrid.setVisibility(View.VISIBLE);
                            titleText.setText(folder.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        class FolderHolder {
            ImageView thumbnail;
            TextView nameText, countText;
        }
    }
    /**
     * Grid over one folder's images, reached through folderIndex into folders. Each cell shows the
     * image with a checked or unchecked overlay chosen by that item's select count.
     */
    class SubImageAdapter extends BaseAdapter {

        /**
         * Shared across calls; after getView returns it refers to the holder of the cell bound
         * last.
         */
        SubImageHolder currentHolder;
        private LayoutInflater inflater;
        int folderIndex;

        SubImageAdapter(int index) {
            folderIndex = index;
            inflater = LayoutInflater.from(Heart_ImageGalleryAct.this);
        }

        int getFolderIndex() {
            return folderIndex;
        }

        @Override
        public int getCount() {
            return folders.get(folderIndex).getImages().size();
        }

        @Override
        public Object getItem(int i) {
            return folders.get(folderIndex).getImages().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.custom_user_sub_images, parent, false);
                currentHolder = new SubImageHolder();
                currentHolder.thumbImage = view.findViewById(R.id.img_subPhotos);
                currentHolder.selectedIcon = view.findViewById(R.id.img_subPhotos_select);
                currentHolder.uncheckedLayout = view.findViewById(R.id.rel_unchek);
                currentHolder.checkedLayout = view.findViewById(R.id.rel_chek);

                view.setTag(currentHolder);
            } else {
                currentHolder = (SubImageHolder) view.getTag();
            }

            try {
                // The same image goes into both the plain thumbnail and the view inside the
                // checked overlay, so switching overlay visibility is enough to change the look.
                Glide.with(Heart_ImageGalleryAct.this).load(folders.get(folderIndex).getImages().get(position).getPath()).into(currentHolder.thumbImage);
                Glide.with(Heart_ImageGalleryAct.this).load(folders.get(folderIndex).getImages().get(position).getPath()).into(currentHolder.selectedIcon);
                // A select count of zero shows the unchecked overlay; any other value shows the
                // checked one.
                if (folders.get(folderIndex).getImages().get(position).getSelectCount() == 0) {
                    currentHolder.uncheckedLayout.setVisibility(View.VISIBLE);
                    currentHolder.checkedLayout.setVisibility(View.GONE);

                } else {
                    currentHolder.uncheckedLayout.setVisibility(View.GONE);
                    currentHolder.checkedLayout.setVisibility(View.VISIBLE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Paths ending in .gif or .GIF are refused with a toast. Other case
                            // mixes such as .Gif pass this check.
                            if (folders.get(folderIndex).getImages().get(position).getPath().endsWith(".gif") || folders.get(folderIndex).getImages().get(position).getPath().endsWith(".GIF")) {
                                Toast.makeText(Heart_ImageGalleryAct.this, "Please Select only Images", Toast.LENGTH_SHORT).show();
                            } else {
                                // In crop mode the file path goes to CroupActivity under "imgUri",
                                // and the selection is left untouched.
                                if (cropMode) {
                                    Intent cropImage = new Intent(getApplicationContext(), CroupActivity.class);
                                    cropImage.putExtra("imgUri", folders.get(folderIndex).getImages().get(position).getPath());
                                    startActivity(cropImage);
                                } else {
                                    // Every tap adds another entry, even for an image already
                                    // checked. The SelectedImage keeps the folder and image
                                    // positions so the strip can find this item again and undo its
                                    // count.
                                    folders.get(folderIndex).getImages().get(position).increaseSelectCount();
                                    SelectedImage selectedImage = new SelectedImage(folderIndex, position, folders.get(folderIndex).getImages().get(position).getPath());
                                    selectedImages.add(selectedImage);

                                    selectCountText.setText("" + selectedImages.size());

                                    // Shows the checked overlay at once, before the full rebind
                                    // that follows.
                                    currentHolder.uncheckedLayout.setVisibility(View.GONE);
                                    currentHolder.checkedLayout.setVisibility(View.VISIBLE);
                                    selectedAdapter.notifyDataSetChanged();
                                    subImageAdapter.notifyDataSetChanged();
                                    // Scrolls the strip toward its end so the newest pick comes
                                    // into view.
                                    selectedRecycler.smoothScrollToPosition(selectedImages.size());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class SubImageHolder {
            ImageView thumbImage, selectedIcon;
            RelativeLayout uncheckedLayout, checkedLayout;
        }

    }

    /**
     * Clears Application.bitmapList, makes sure the temp folder under AppConstants.storagePath
     * exists and shows a processing dialog. A worker thread then decodes each pick in order and
     * saves it with its index, so bitmapList position i, temp index i and selection order i all
     * match.
     */
    private void saveTempImages() {
        Application.bitmapList.clear();
        File root = new File(AppConstants.storagePath + "/" + getResources().getString(R.string.mainFolder));
        File folder = new File(root, getString(R.string.temp_folder));
        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A local dialog, kept separate from the loadingDialog field used by the folder scan.
        Dialog loadingDialog = null;

        try {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.custom_loding_dialog_save_video);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingDialog.show();
            // Hides the txtvlu view and shows "Processing..." in the wait text.
            loadingDialog.findViewById(R.id.txtvlu).setVisibility(View.GONE);
            ((TextView) loadingDialog.findViewById(R.id.wait)).setText("Processing...");
            FrameLayout adFrame = loadingDialog.findViewById(R.id.nativeAd);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.custom_native_content_layout, null);
            AdHelper.loadNativeAd(this, adFrame, adView);
        } catch (Exception e) {
            Log.w("Catch", e.getMessage());
        }

        // Effectively final copy so the worker Runnable can capture it. It stays null if Dialog
        // construction threw, which is why it is checked before dismiss.
        Dialog finalLoadingDialog = loadingDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdHelper.logDebug("SaveTempImages", "********************START IMAGE PROCESSING********************************");
                // Reads selectedImages from the worker thread while the dialog, which cannot be
                // cancelled, covers the screen.
                for (int i = 0; i < selectedImages.size(); i++) {
                    Bitmap bitmap = BitmapLoader.loadBitmap(selectedImages.get(i).getPath());
                    AdHelper.saveTempImage(bitmap, i);
                    Application.bitmapList.add(bitmap);
                }
                AdHelper.logDebug("SaveTempImages", "********************COMPLETE IMAGE PROCESSING********************************");
                if (finalLoadingDialog != null) {
                    finalLoadingDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after every bitmap has been stored;
                        // AdHelper.showInterstitialAd gets Heart_ImageDragAct as the target and a
                        // new EditIntentData.
                        AdHelper.showInterstitialAd(Heart_ImageGalleryAct.this, Heart_ImageDragAct.class, true, new EditIntentData(), false);
                    }
                });
            }
        }).start();
    }

    /**
     * Strip over selectedImages in tap order. Tapping a thumbnail undoes that one pick.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

        @NonNull
        @Override
        public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectedViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.custom_selected_multimages, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final SelectedViewHolder holder, final int position) {
            try {
                Glide.with(Heart_ImageGalleryAct.this).load(selectedImages.get(position).getPath()).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads both indices before the entry is removed. The position
                            // captured at bind time stays correct because notifyDataSetChanged
                            // below rebinds the visible cells after each removal.
                            int folderIndex = selectedImages.get(position).getFolderIndex();
                            int imgIndex = selectedImages.get(position).getImageIndex();
                            // Lowers the image's select count. The open grid is refreshed only
                            // when it shows the same folder, since other folders rebind when they
                            // are next opened.
                            folders.get(folderIndex).getImages().get(imgIndex).decreaseSelectCount();
                            if (subImageAdapter.getFolderIndex() == selectedImages.get(position).getFolderIndex()) {
                                subImageAdapter.notifyDataSetChanged();
                            }
                            // Removes by position, so a picture picked twice loses only this entry
                            // and keeps its other one.
                            selectedImages.remove(position);
                            selectCountText.setText("" + selectedImages.size());
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public int getItemCount() {
            return selectedImages.size();
        }

        class SelectedViewHolder extends RecyclerView.ViewHolder {

            /**
             * Loaded by Glide in onBindViewHolder and used as the tap target that removes the
             * pick.
             */
            ImageView imageView;

            SelectedViewHolder(@NonNull final View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
            }
        }
    }
}
