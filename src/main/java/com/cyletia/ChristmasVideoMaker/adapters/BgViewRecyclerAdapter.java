/*
 * BgViewRecyclerAdapter shows a list of bitmaps as tiles and paints the tile at selectedPosition
 * black and every other tile white. A tap stores the tile's position, reports it to the
 * OnEffectsImageClicked listener, and rebinds every row so the highlight moves. selectedPosition
 * starts at 0 and is public, so the first tile is highlighted until a caller or a tap changes it.
 * The listener must be set before the first tap, because onClick calls it without a null check.
 */
package com.cyletia.ChristmasVideoMaker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BgViewRecyclerAdapter extends RecyclerView.Adapter<BgViewRecyclerAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list by reference, so later
     * changes to that list appear after a notify.
     */
    private List<Bitmap> mData = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    private OnEffectsImageClicked mClickListener;
    public int selectedPosition;


    public BgViewRecyclerAdapter(Context context, ArrayList<Bitmap> list) {
        this.mData = list;
        init(context);
    }

    private void init(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final  int position) {
        if (position == this.selectedPosition) {
            holder.root_layout.setBackgroundColor(Color.BLACK);
        } else {
            holder.root_layout.setBackgroundColor(Color.WHITE);
        }
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is stored before the listener runs, so the listener can already
                // read the new selection. The notify comes last and repaints the old and new
                // highlighted tiles.
                BgViewRecyclerAdapter.this.selectedPosition = position;
                BgViewRecyclerAdapter.this.mClickListener.OnEffectsImageClick(v, position);
                BgViewRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
        holder.img.setImageBitmap(this.mData.get(position));
    }

    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so layout_ attributes on the root of the item XML
        // are not applied and RecyclerView supplies default layout params.
        return new MyViewHolder(this.inflater.inflate(R.layout.sticker2, null));
    }

    public interface OnEffectsImageClicked {
        void OnEffectsImageClick(View view, int position);
    }

    public void setClickListener(OnEffectsImageClicked onEffectsImageClicked) {
        this.mClickListener = onEffectsImageClicked;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private final RelativeLayout root_layout;

        MyViewHolder(View view) {
            super(view);
            this.img = (ImageView) view.findViewById(R.id.img_view_item);
            this.root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
        }
    }
}
