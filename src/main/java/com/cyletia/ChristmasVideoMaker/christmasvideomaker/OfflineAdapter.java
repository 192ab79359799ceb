/*
 * Shows a thumbnail for each video in a list of file paths, one per RecyclerView cell in the
 * square frame layout.
 */
package com.cyletia.ChristmasVideoMaker.christmasvideomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.R;

import java.util.ArrayList;

public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.MyViewHolder> {

    private ArrayList<String> moviesListr = new ArrayList<String>();

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * change the item count or the paths shown.
     */
    public OfflineAdapter(Context context, ArrayList<String> moviesList) {
        for (int i = 0; i < moviesList.size(); i++) {
            moviesListr.add(moviesList.get(i));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_item;

        public MyViewHolder(View view) {
            super(view);
            image_item = view.findViewById(R.id.iv_recycle);
        }
    }

    @Override
    public int getItemCount() {
        return moviesListr.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Builds the thumbnail from the file each time a cell is bound, on the calling thread;
        // when no thumbnail can be made the result is null and the cell shows no image.
        Bitmap thumb = ThumbnailUtils
                .createVideoThumbnail(moviesListr.get(position), MediaStore.Video.Thumbnails.MINI_KIND);

        holder.image_item.setImageBitmap(thumb);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_frame_item, parent, false);
        return new MyViewHolder(itemView);
    }
}
