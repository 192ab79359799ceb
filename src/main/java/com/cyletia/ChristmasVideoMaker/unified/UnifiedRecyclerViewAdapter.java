/*
 * Shows one list of mixed items in a grid, with each item's Java type deciding its row kind.
 * getItemViewType picks the layout, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Video items get a thumbnail made from the file path, and ad items get
 * their headline through NativeAdsUtils. The caller's list is kept by reference, so its changes
 * show only after the caller notifies the adapter.
 */
package com.cyletia.ChristmasVideoMaker.unified;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

/**
 * The Creations grid with native ads mixed in: a String item is a video path (type 0, its
 * thumbnail), any other item is a UnifiedNativeAd (type 1).
 */
public class UnifiedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIDEO_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;

    private final Context context;
    private final List<Object> recyclerViewItems;

    public UnifiedRecyclerViewAdapter(Context context, List<Object> recyclerViewItems) {
        this.context = context;
        this.recyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return recyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a String counts as an ad, so an object of any other type would
        // later fail the cast in onBindViewHolder.
        return recyclerViewItems.get(position) instanceof String ? VIDEO_ITEM_VIEW_TYPE : NATIVE_AD_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the ad type gets the video layout.
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            return new AdViewHolder(inflater.inflate(R.layout.ad_unified, parent, false));
        }
        return new VideoViewHolder(inflater.inflate(R.layout.square_frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = recyclerViewItems.get(position);
        // Branches on the holder class, which matches the view type chosen from the same item, so
        // the casts agree. The video thumbnail is built from the file on every bind, on the
        // calling thread; if no thumbnail can be made, createVideoThumbnail gives null and the
        // image is cleared.
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Replaces the frame's contents with the ad headline and hides the loading title.
            NativeAdsUtils.getInstance().showUnifiedNativeAd(context, adHolder.adFrame, adHolder.adTitle, (UnifiedNativeAd) item);
        } else {
            ((VideoViewHolder) holder).imageItem.setImageBitmap(ThumbnailUtils.createVideoThumbnail((String) item, MediaStore.Video.Thumbnails.MINI_KIND));
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageItem;

        VideoViewHolder(View view) {
            super(view);
            imageItem = view.findViewById(R.id.iv_recycle);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout adFrame;
        final TextView adTitle;

        AdViewHolder(View view) {
            super(view);
            adFrame = view.findViewById(R.id.frameLayout);
            adTitle = view.findViewById(R.id.adload);
        }
    }
}
