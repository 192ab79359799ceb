/*
 * FrameAdapter lists frame drawable ids as thumbnails for Video_preview_activity. Each row's check
 * box is ticked when its id equals the activity's getFrame(), and the last tapped row is drawn
 * scaled down to 0.9. A tap records the row, passes the row index (not the drawable id) to the
 * activity's setFrame, and rebinds all rows so the check boxes and the scaling update.
 */
package com.cyletia.ChristmasVideoMaker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {
    int defaultPosition = 0;
    /**
     * tappedPosition starts at 0, so the first thumbnail is scaled down before any tap, whichever
     * frame the activity holds.
     */
    private int tappedPosition;
    private MyApplication application;
    private OnItemClickListner<Object> clickListner;
    private LayoutInflater inflater;
    int[] frameIds;
    Video_preview_activity previewActivity;

    public FrameAdapter(Video_preview_activity previewActivity,int [] frameIds) {
        this.previewActivity = previewActivity;
        this.application = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(previewActivity);
        this.frameIds = frameIds;
    }

    public int getItem(int position) {
        return this.frameIds[position];
    }

    public int getItemCount() {
        return this.frameIds.length;
    }

    public void onBindViewHolder(final Holder holder, final int position) {
        int frameId = getItem(position);
        holder.ivThumb.setImageResource(frameIds[position]);
        // The check compares the activity's frame with the drawable id at this row, not with the
        // row index.
        holder.checkBox.setChecked(frameId == this.previewActivity.getFrame());
        if (position == this.tappedPosition) {
            holder.clickableView.animate().scaleX(0.9f).scaleY(0.9f);
        } else {
            // The scale is set back to 1 and any view animation is cleared, so that a reused
            // holder or the previously tapped row loses the 0.9 shrink.
            holder.clickableView.animate().scaleX(1.0f).scaleY(1.0f);
            holder.clickableView.clearAnimation();
        }
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FrameAdapter.this.tappedPosition = position;
                FrameAdapter.this.previewActivity.setFrame(position);
                // position is captured at bind time, and the full rebind refreshes each row's
                // listener along with its state.
                FrameAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(this.inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    public void setOnItemClickListner(OnItemClickListner<Object> onItemClickListner) {
        this.clickListner = onItemClickListner;
    }

    public interface FrameClicked {
        void OnFrameClicked(View view, int position);
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView right;
        CheckBox checkBox;
        private ImageView ivThumb;
        private View clickableView;
        private View mainView;

        public Holder(View itemView) {
            super(itemView);
            this.right = (ImageView) itemView.findViewById(R.id.right);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            this.ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.clickableView = itemView.findViewById(R.id.clickableView);
            this.mainView = itemView;
        }
    }
}
