/*
 * Shows the device's photos in a three-column grid and the current selection in a horizontal
 * strip, with both lists kept in sync through the selection list held by MyApplication. A tap in
 * the grid adds a photo, and every change goes through selectionChanged, which refreshes the
 * counter and both adapters. A tap on a strip item decodes a downscaled copy into a shared static
 * field and starts the editor. When the editor returns, its PNG replaces that entry at the
 * remembered position. Done moves on to the preview only once the selection holds two or more
 * items.
 */
package com.cyletia.ChristmasVideoMaker.slideshow.multi_imagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.GridBitmaps_Activity2;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.ImageEditActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.ImageData;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks the slideshow's photos from the device's gallery: a tap on a photo adds it (the same photo
 * may be added again), the strip below shows the selection in order, where a photo can be
 * removed or opened for editing, and Done goes on to the preview with at least two photos.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult tell the editor's result apart from any other.
     */
    private static final int REQUEST_EDIT = 121;
    /** The screen height, set by the preview. */
    public static int height;

    /**
     * Filled once by loadPhotos in onCreate, in cursor order, and only read after that; the grid
     * indexes into it directly.
     */
    private final ArrayList<ImageData> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private SelectedAdapter selectedAdapter;
    private RecyclerView selectedList;
    private TextView countText;
    /**
     * Index into the selection of the item being edited, set by edit and read back by
     * onActivityResult to know which entry to replace.
     */
    private int editPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // Each visit to the picker starts a new slideshow.
        MyApplication.getInstance().removeAllSelectedImages();
        // Must run before the grid adapter is built and before the empty check, since both read
        // the photos list.
        loadPhotos();
        RecyclerView grid = (RecyclerView) findViewById(R.id.picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter();
        grid.setAdapter(photoAdapter);
        // The empty view also shows when the query returned no cursor.
        findViewById(R.id.picker_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        selectedList = (RecyclerView) findViewById(R.id.picker_selected);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedAdapter();
        selectedList.setAdapter(selectedAdapter);
        // countText must be found before selectionChanged at the end of onCreate, which writes to
        // it.
        countText = (TextView) findViewById(R.id.picker_count);
        findViewById(R.id.picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is reached only with two or more entries; duplicates of one photo
                // count separately, so tapping the same photo twice passes.
                if (MyApplication.getInstance().getSelectedImages().size() < 2) {
                    Toast.makeText(PhotoPickerActivity.this, "Select at least two photos", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(PhotoPickerActivity.this, Video_preview_activity.class));
                }
            }
        });
        // Sets the counter text on first show; the selection was just cleared, so it reads 0.
        selectionChanged();
    }

    /** The device's photos, newest first. */
    private void loadPhotos() {
        // Only the file path column is asked for, so the loop reads it at index 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves photos empty, which onCreate then shows with the empty view.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            photos.add(new ImageData(cursor.getString(0)));
        }
        cursor.close();
    }

    private void selectionChanged() {
        // Both adapters are refreshed because the grid's badges and the strip's items change
        // together.
        int size = MyApplication.getInstance().getSelectedImages().size();
        countText.setText(size + " selected (at least 2): tap one below to edit it, × to remove it");
        photoAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        // Scrolls to the last entry so a newly added photo comes into view; skipped for an empty
        // selection, where size - 1 would be -1.
        if (size > 0) {
            selectedList.scrollToPosition(size - 1);
        }
    }

    /** Opens the editor on a selected photo, read at most about 1280 pixels on its longer side. */
    private void edit(int position) {
        // Stored before the editor starts because onActivityResult has no other way to learn which
        // entry was opened.
        editPosition = position;
        String path = MyApplication.getInstance().getSelectedImages().get(position).getImagePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving again would still leave the longer side at 1280 or
        // more. For a 4000x3000 photo: 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 stops, so
        // it decodes at 2000x1500. If the bounds cannot be read, outWidth is -1, the test fails at
        // once and the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoded bitmap reaches the editor through GridBitmaps_Activity2's static thumbnail
        // field, not through the intent.
        GridBitmaps_Activity2.thumbnail = BitmapFactory.decodeFile(path, options);
        startActivityForResult(new Intent(this, ImageEditActivity.class), REQUEST_EDIT);
    }

    /** The edited photo ("path", a PNG) takes the place of the one that was opened. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or one that returns no path, leaves the selection unchanged.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null && data.getStringExtra("path") != null) {
            ArrayList<ImageData> selected = MyApplication.getInstance().getSelectedImages();
            ImageData edited = new ImageData(data.getStringExtra("path"));
            edited.imageCount = 1;
            // set returns the replaced entry; its count drops by one because one occurrence left
            // the selection, while the edited copy starts at 1 since it appears once.
            ImageData opened = selected.set(editPosition, edited);
            opened.imageCount--;
            selectionChanged();
        }
    }

    /** The gallery grid; each photo shows how many times it is in the selection. */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ImageData photo = photos.get(position);
            // The badge reads imageCount on this same object and is hidden at zero.
            Glide.with(PhotoPickerActivity.this).load(new File(photo.getImagePath())).centerCrop().into(holder.thumb);
            holder.count.setVisibility(photo.imageCount > 0 ? View.VISIBLE : View.GONE);
            holder.count.setText(String.valueOf(photo.imageCount));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds the grid's ImageData object itself; selectionChanged then redraws the
                    // badges.
                    MyApplication.getInstance().addSelectedImage(photo);
                    selectionChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final TextView count;

            Holder(View view) {
                super(view);
                thumb = (ImageView) view.findViewById(R.id.photo_thumb);
                count = (TextView) view.findViewById(R.id.photo_count);
            }
        }
    }

    /** The selection strip, in slideshow order. */
    class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_picker_selected_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            // Reads the selection from MyApplication on every bind, so the strip always mirrors
            // the shared list.
            ImageData photo = MyApplication.getInstance().getSelectedImages().get(position);
            Glide.with(PhotoPickerActivity.this).load(new File(photo.getImagePath())).centerCrop().into(holder.thumb);
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind, because removals
                    // shift the positions of the holders still on screen.
                    edit(holder.getAdapterPosition());
                }
            });
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same reason: after an earlier removal, the position from bind time could
                    // point at the wrong entry.
                    MyApplication.getInstance().removeSelectedImage(holder.getAdapterPosition());
                    selectionChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return MyApplication.getInstance().getSelectedImages().size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final TextView remove;

            Holder(View view) {
                super(view);
                thumb = (ImageView) view.findViewById(R.id.selected_thumb);
                remove = (TextView) view.findViewById(R.id.selected_remove);
            }
        }
    }
}
