/*
 * MoviewThemeAdapter lists every THEME_EFFECTS value as a thumbnail loaded with Glide. A row's
 * check box is ticked when its theme is the static MyApplication.selectedTheme, and the row at
 * selectedPosition is drawn scaled down. Tapping a theme other than the current one does several
 * things in order: it starts deleting the old theme's directory on a background thread, clears the
 * application's videoImages and makes the tapped theme current. It then resets the preview
 * activity, tells the activity through ThemeClick, and rebinds. The activity given to the
 * constructor serves as both the preview and the ThemeClick receiver.
 */
package com.cyletia.ChristmasVideoMaker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.Splash_Activity;
import com.cyletia.ChristmasVideoMaker.THEME_EFFECTS;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;

import java.util.ArrayList;
import java.util.Arrays;

public class MoviewThemeAdapter extends RecyclerView.Adapter<MoviewThemeAdapter.Holder> {
    private static int mDeleteFileCount;
    /**
     * selectedPosition starts at 0 regardless of MyApplication.selectedTheme, so the scaled row
     * and the checked row can differ until the first tap.
     */
    int selectedPosition = 0;
    private MyApplication application = MyApplication.getInstance();
    private boolean deletedAllFiles;
    private boolean do_change = false;
    private LayoutInflater inflater;
    private ArrayList<Object> list;
    private Video_preview_activity previewActivity;
    private final Animation scale_in;
    private View selectedView;
    public ThemeClick themeClick;

    public MoviewThemeAdapter(Video_preview_activity previewActivity) {
        this.previewActivity = previewActivity;
        this.themeClick = previewActivity;
        // The list holds the enum constants in declaration order, so row i is
        // THEME_EFFECTS.values()[i].
        this.list = new ArrayList<>(Arrays.asList(THEME_EFFECTS.values()));
        this.inflater = LayoutInflater.from(previewActivity);
        this.scale_in = AnimationUtils.loadAnimation(previewActivity, R.anim.scale_in);
        this.scale_in.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            // When scale_in ends, the row last bound as selected is left at 0.8 scale.
            public void onAnimationEnd(Animation animation) {
                if (MoviewThemeAdapter.this.selectedView != null) {
                    MoviewThemeAdapter.this.selectedView.setScaleX(0.8f);
                    MoviewThemeAdapter.this.selectedView.setScaleY(0.8f);
                }
            }
        });
    }

    public interface ThemeClick {
        void themeOnClick(int i, int i2);
    }

    /**
     * Each call starts a new thread and returns at once, so the old directory may still be deleted
     * while the new theme is loading.
     */
    public static void deleteThemeDir(final String themeName) {
        new Thread() {
            public final void run() {
                Constants.deleteThemeDir(themeName);
            }
        }.start();
    }

    public int getItemCount() {
        return this.list.size();
    }

    /**
     * This returns the adapter's own list, so changes a caller makes to it change the rows after
     * the next notify.
     */
    public ArrayList<Object> getList() {
        return this.list;
    }

    public void onBindViewHolder(final Holder holder, final int position) {
        THEME_EFFECTS theme = (THEME_EFFECTS) this.list.get(position);
        holder.checkBox.setChecked(theme == MyApplication.selectedTheme);
        if (position == this.selectedPosition) {
            // selectedView is set only while the selected row is bound, so it follows whichever
            // view currently holds that row.
            this.selectedView = holder.clickableView;
            holder.clickableView.animate().scaleX(0.9f).scaleY(0.9f);
        } else {
            holder.clickableView.animate().scaleX(1.0f).scaleY(1.0f);
            holder.clickableView.clearAnimation();
        }
        // The drawable resource id is loaded through Glide with the application as the context,
        // and the placeholder shows until the image is ready.
        Glide.with(this.application).load(Integer.valueOf(theme.getThemeDrawable())).placeholder(R.drawable.loadff).into(holder.ivThumb);
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the theme that is already current does nothing, so its directory and the
                // collected images are kept.
                if (((THEME_EFFECTS) MoviewThemeAdapter.this.list.get(position)) != MyApplication.selectedTheme) {
                    MoviewThemeAdapter.this.selectedPosition = position;
                    // This must run before selectedTheme is reassigned below, so that the name
                    // deleted is the old theme's name.
                    MoviewThemeAdapter.deleteThemeDir(MyApplication.selectedTheme.toString());
                    MoviewThemeAdapter.this.application.videoImages.clear();
                    MyApplication.selectedTheme = (THEME_EFFECTS) MoviewThemeAdapter.this.list.get(position);
                    MoviewThemeAdapter.this.application.setCurrentTheme(MyApplication.selectedTheme.toString());
                    previewActivity.reset();
                    // The activity is reset before themeOnClick runs, and the call receives the
                    // tapped position with a constant 1 as its second argument.
                    themeClick.themeOnClick(position, 1);
                    MoviewThemeAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(this.inflater.inflate(R.layout.movie_theme_items2, parent, false));
    }

    public class Holder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private ImageView ivThumb;
         private ImageView right;
        private View mainView;
        private final RelativeLayout clickableView;

        public Holder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            this.ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.right = (ImageView) itemView.findViewById(R.id.right);
            this.clickableView = (RelativeLayout) itemView.findViewById(R.id.clickableView);
            // The height comes from a static value on the splash screen, which must be set before
            // any holder is built.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Splash_Activity.theme_height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.ivThumb.setLayoutParams(layoutParams);
            this.mainView = itemView;
        }
    }
}
