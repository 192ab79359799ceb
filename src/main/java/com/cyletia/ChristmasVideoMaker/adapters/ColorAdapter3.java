/*
 * ColorAdapter3 shows one swatch per entry in a fixed color array and makes the marker view
 * visible only on the selected swatch. The selected index lives in a static field, so every
 * instance shares it and it survives the adapter being rebuilt. A tap stores the index, rebinds
 * all rows, and then reports the swatch view and index to the Color_fragment through colorClick.
 */
package com.cyletia.ChristmasVideoMaker.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.Color_fragment;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.interfaces.ColorAdapterInterface3;
import com.cyletia.ChristmasVideoMaker.interfaces.ItemClickListener;

public class ColorAdapter3 extends RecyclerView.Adapter<ColorAdapter3.Myholder> {
    /**
     * The static field starts at 0, so the first swatch is marked before any tap. It is separate
     * from ColorAdapter4's own static position.
     */
    public static int position;
    public final Animation bounce;
    public final int[] colors;
    public Context mcontext;
    ColorAdapterInterface3 colorListener;
    public ItemClickListener clickListener;

    public ColorAdapter3(Color_fragment color_fragment, Context context, int[] colors, int i) {
        this.mcontext = context;
        this.colors = colors;
        this.bounce = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        this.colorListener = color_fragment;
    }

    public int getItemCount() {
        return this.colors.length;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final Myholder myholder, final int i) {
        myholder.backgroundView.setBackgroundColor(this.colors[i]);
        // Holders are recycled, so the marker is hidden and its animation cleared on every bind.
        // Without this, a holder that last showed the selected swatch would keep its marker on a
        // different color.
        myholder.upView.setVisibility(View.INVISIBLE);
        myholder.upView.clearAnimation();
        if (i == position) {
            myholder.upView.setVisibility(View.VISIBLE);
        }
        myholder.backgroundView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorAdapter3.position = i;
                // The index i is captured when the row is bound. The rebind brought on by this
                // notify refreshes both the index and the marker before the listener sees the
                // change.
                ColorAdapter3.this.notifyDataSetChanged();
                ColorAdapter3.this.colorListener.colorClick(myholder.backgroundView, i);
            }
        });
    }

    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row its layout params,
        // while leaving RecyclerView to attach the view itself.
        return new Myholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_view_layout, parent, false));
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class Myholder extends RecyclerView.ViewHolder {
        LinearLayout backgroundView;
        LinearLayout upView;

        public Myholder(View view) {
            super(view);
            this.backgroundView = (LinearLayout) view.findViewById(R.id.background);
            this.upView = (LinearLayout) view.findViewById(R.id.upview);
        }
    }
}
