/*
 * ColorAdapter4 shows one swatch per color, like ColorAdapter3, but its palette can be swapped at
 * runtime. changeColor replaces the array, moves the selection back to the first swatch and
 * rebinds. The selected index is a static field shared by all ColorAdapter4 instances. A tap
 * stores the index, rebinds, and reports the swatch view and index to the Color_fragment through
 * colorhanged.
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
import com.cyletia.ChristmasVideoMaker.interfaces.ColorAdapterInterface4;
import com.cyletia.ChristmasVideoMaker.interfaces.ItemClickListener;

public class ColorAdapter4 extends RecyclerView.Adapter<ColorAdapter4.Myholder> {
    public static int position;
     public final Animation bounce;
    public int[] colors;
    public Context mcontext;
      ColorAdapterInterface4 colorListener;
    public ItemClickListener clickListener;

    public ColorAdapter4(Color_fragment color_fragment, Context context, int[] colors) {
        this.mcontext = context;
        this.colors = colors;
        this.colorListener = color_fragment;
        this.bounce = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
    }

    /**
     * The selection is reset because an old index may not exist in the new palette. For example,
     * with index 7 selected, switching to a 5-color array would otherwise leave no swatch marked.
     */
    public void changeColor(int[] colors) {
        this.colors = colors;
        position = 0;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.colors.length;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final Myholder myholder, final int i) {
        myholder.backgroundView.setBackgroundColor(this.colors[i]);
        // The marker is cleared on every bind, so that a rebind after a selection change hides it
        // on the swatch that was selected before.
        myholder.upView.setVisibility(View.INVISIBLE);
        myholder.upView.clearAnimation();
        if (i == position) {
            myholder.upView.setVisibility(View.VISIBLE);
        }
        myholder.backgroundView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The index is stored before the notify, so the rebind marks the tapped swatch
                // before the listener receives it.
                ColorAdapter4.position = i;
                ColorAdapter4.this.notifyDataSetChanged();
                ColorAdapter4.this.colorListener.colorhanged(myholder.backgroundView, i);
            }
        });
    }

    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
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
            // With recycling turned off, RecyclerView does not reuse these holders for other
            // positions, so each row keeps its own holder views.
            setIsRecyclable(false);
            this.backgroundView = (LinearLayout) view.findViewById(R.id.background);
            this.upView = (LinearLayout) view.findViewById(R.id.upview);
        }
    }
}
