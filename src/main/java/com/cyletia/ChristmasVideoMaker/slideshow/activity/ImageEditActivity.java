/*
 * Lets the user adjust one image, taken from GridBitmaps_Activity2.thumbnail, with brightness,
 * contrast and saturation sliders or thirty ColorEffects presets, then returns the path of a PNG
 * of the edited frame. Every edit reads and replaces one shared base bitmap, rgbbitmaps: a slider
 * previews from the base while it moves and commits the preview as the new base on release, and a
 * preset becomes the base when its background task ends, so edits stack. Five tabs choose which
 * slider panel slides in or toggle the preset strip. The done button captures capture_rel_layout,
 * writes it on a worker thread and finishes.
 */
package com.cyletia.ChristmasVideoMaker.slideshow.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyletia.ChristmasVideoMaker.AspectRatio;
import com.cyletia.ChristmasVideoMaker.ColorEffects;
import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.adapters.BgViewRecyclerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ImageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, BgViewRecyclerAdapter.OnEffectsImageClicked {
    /**
     * Width and height the frame was sized to in the pre-draw listener in onCreate; being static,
     * they are read through the class without an instance and keep the values of the last activity
     * that set them.
     */
    public static int original_height;
    public static int original_width;
    BgViewRecyclerAdapter recycle_Adapter;
    private LinearLayout aspect;
    private RelativeLayout all_seeks;
    private LinearLayout bright_sek_lin_layout;
    private LinearLayout cntrst_seek_lin_layout;
    /**
     * Divisor for contrast bar progress: the bar runs 0..5, so contrast runs 0, 0.33, 0.67 up to
     * 1.67, and the scale in changeBitmapContrast runs up to about 2.67.
     */
    private float contrast_deflt_value = 3.0f;
    private RecyclerView effects_recycle;
    private RelativeLayout capture_rel_layout;
    /**
     * The input image as received; it gives the aspect ratio for the frame and is the first value
     * of rgbbitmaps.
     */
    private Bitmap img_final_bitmap;
    /**
     * Folder and file of the last saveImageToExternalStorage call.
     */
    File photoDir;
    /**
     * Current base for every edit: slider previews and presets are all rendered from it, and it is
     * replaced on slider release and when a preset finishes. It starts as img_final_bitmap.
     */
    private Bitmap rgbbitmaps;
    /**
     * Latest saturation preview waiting to be committed to rgbbitmaps on release; null after each
     * commit.
     */
    private Bitmap saturatedBitmap;
    private LinearLayout saturation_layout;
    private ImageView sel_img_view;
    private LinearLayout smooth_sek_lin_layout;
    private Animation anim_slide_down;
    private Animation anim_slide_up;
    private SeekBar seek_bar_bright_ness;
    private SeekBar seek_bar_saturation;
    /**
     * Sample image from resources that the thirty preset thumbnails are rendered from; it is
     * decoded before default_background starts.
     */
    private Bitmap default_effect_image;
    private LinearLayout whitskin_sek_lin_layout;
    /**
     * Brightness and contrast previews, committed to rgbbitmaps and set to null the same way on
     * release of their bars.
     */
    private Bitmap final_bright_bitmap;
    private Bitmap final_cntrst_bitmap;
    private SeekBar seek_bar_smooth;
    File savedFile;
    private float brightnessvalue = 256.0f;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private Typeface typeface;
    /**
     * Preset thumbnails shown by recycle_Adapter; list position p holds effect p + 1, and the list
     * is appended to only on the UI thread.
     */
    private ArrayList<Bitmap> image_effects = new ArrayList<>();

    /**
     * Toggles the brightness panel. It first hides the preset strip and shows the slider
     * container; if the panel is hidden, it slides out the first other panel found visible,
     * checked as contrast, saturation, smooth, then white skin, and slides brightness in, so one
     * panel replaces another. The contrast, saturation, smooth and whiteSkin methods follow the
     * same steps for their own panel.
     */
    private void bright() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (bright_sek_lin_layout
                .getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout
                    .getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout
                        .setVisibility(View.INVISIBLE);
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);
            } else if (smooth_sek_lin_layout
                    .getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout
                        .setVisibility(View.INVISIBLE);
                bright_sek_lin_layout.startAnimation(anim_slide_up);
                bright_sek_lin_layout.setVisibility(View.VISIBLE);
            } else {
                if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                    whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                    whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                    bright_sek_lin_layout.startAnimation(anim_slide_up);
                    bright_sek_lin_layout.setVisibility(View.VISIBLE);
                } else {
                    bright_sek_lin_layout.startAnimation(anim_slide_up);
                    bright_sek_lin_layout.setVisibility(View.VISIBLE);
                }
                return;
            }
            return;
        }
        // Reached only when the brightness panel was already visible, so a repeated tap closes it
        // while the slider container stays shown.
        bright_sek_lin_layout.startAnimation(anim_slide_down);
        bright_sek_lin_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size: the background drawable
     * first, or white when there is none, so transparent areas come out white, then the view
     * itself. The view must already be laid out, as createBitmap throws on a width or height of
     * zero.
     */
    private Bitmap capture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Same toggle as bright() for the contrast panel; the other panels are checked in the order
     * brightness, saturation, smooth, white skin.
     */
    private void contrast() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (cntrst_seek_lin_layout
                .getVisibility() == View.INVISIBLE) {
            if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);
            } else if (smooth_sek_lin_layout
                    .getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout
                        .setVisibility(View.INVISIBLE);
                cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                cntrst_seek_lin_layout.setVisibility(View.VISIBLE);
            } else {
                if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                    whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                    whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                    cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                    cntrst_seek_lin_layout.setVisibility(View.VISIBLE);
                } else {
                    cntrst_seek_lin_layout.startAnimation(anim_slide_up);
                    cntrst_seek_lin_layout.setVisibility(View.VISIBLE);
                }
                return;
            }
            return;
        }
        cntrst_seek_lin_layout.startAnimation(anim_slide_down);
        cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on release of the smooth and white skin bars through onStopTrackingTouch; at progress 0
     * it shows rgbbitmaps again, and at any other value it changes nothing.
     */
    private void doBeautyTask(SeekBar seekBar) {
        if (seekBar.getProgress() == 0) {
            sel_img_view.setImageBitmap(rgbbitmaps);
        }
    }

    /**
     * Same toggle as bright() for the saturation panel, checking brightness, contrast, smooth,
     * then white skin.
     */
    private void saturation() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (saturation_layout.getVisibility() == View.INVISIBLE) {
            if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);
            } else if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);
            } else if (smooth_sek_lin_layout
                    .getVisibility() == View.VISIBLE) {
                smooth_sek_lin_layout.startAnimation(anim_slide_down);
                smooth_sek_lin_layout
                        .setVisibility(View.INVISIBLE);
                saturation_layout.startAnimation(anim_slide_up);
                saturation_layout.setVisibility(View.VISIBLE);
            } else {
                if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                    whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                    whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                    saturation_layout.startAnimation(anim_slide_up);
                    saturation_layout.setVisibility(View.VISIBLE);
                } else {
                    saturation_layout.startAnimation(anim_slide_up);
                    saturation_layout.setVisibility(View.VISIBLE);
                }
                return;
            }
            return;
        }
        saturation_layout.startAnimation(anim_slide_down);
        saturation_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves a bitmap as a PNG under a photo folder on external storage, or under the app files
     * directory when external storage is not mounted, and returns its path. The name carries a
     * random number from 0 to 9999, so a repeated number replaces the older file. A write error is
     * only printed, and the path is returned anyway.
     */
    private String saveImageToExternalStorage(Bitmap bitmap) {
        File externalFilesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalFilesDir = Environment.getExternalStorageDirectory();
        } else {
            externalFilesDir = getFilesDir();
        }
        photoDir = new File(externalFilesDir.getAbsolutePath() + "/girl makeup/photo");
        photoDir.mkdirs();
        savedFile = new File(photoDir, "LovePhotoFrames-" + new Random().nextInt(10000) + ".png");
        if (savedFile.exists()) {
            savedFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(savedFile);
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Asks the media scanner to index the new file so gallery apps can list it; the callback
        // only logs the path and content URI.
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        return savedFile.toString();
    }

    /**
     * Replaces each of the five tab views with a custom view holding the icon and label at the
     * same index. The tabs must exist already, which setupWithViewPager followed by setUpViewPager
     * gives in onCreate; getTabAt returns null for an index with no tab.
     */
    private void setUpTabIcons() {
        int[] icons = new int[]{R.drawable.imgly_icon_tool_filters, R.drawable.imgly_icon_option_brightness_active, R.drawable.imgly_icon_option_contrast_active, R.drawable.imgly_icon_option_saturation_active, R.drawable.imgly_icon_option_highlight_active};
        String[] labels = new String[]{"Effects", "Brightness", "Contrast", "Saturation", "WhiteSkin"};
        if (tab_layout != null) {
            for (int i = 0; i < icons.length; i++) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.nav_tab2, null);
                ImageView imageView = (ImageView) tabView.findViewById(R.id.nav_icon);
                TextView textView = (TextView) tabView.findViewById(R.id.nav_label);
                textView.setTypeface(typeface);
                // The tag holds the tab index that the click handler reads back.
                tabView.setTag(Integer.valueOf(i));
                imageView.setImageResource(icons[i]);
                textView.setText(labels[i]);
                textView.setTextColor(Color.WHITE);
                tab_layout.getTabAt(i).setCustomView(tabView);
                // The click reads views and animations that onCreate assigns after this method
                // runs; it can only fire once onCreate has returned.
                tabView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int tab = (int) view.getTag();
                        // Tab 0 toggles the preset strip and hides the slider container; tabs 1 to
                        // 4 open brightness, contrast, saturation and white skin. The smooth panel
                        // has no tab.
                        if (tab == 0) {
                            if (effects_recycle.getVisibility() == View.INVISIBLE) {
                                effects_recycle.setVisibility(View.VISIBLE);
                            } else {
                                effects_recycle.setVisibility(View.INVISIBLE);
                            }
                            all_seeks.setVisibility(View.INVISIBLE);
                        } else if (tab == 1) {
                            bright();
                        } else if (tab == 2) {
                            contrast();
                        } else if (tab == 3) {
                            saturation();
                        } else if (tab == 4) {
                            whiteSkin();
                        }
                        // Moving the pager to the tapped index also moves the tab selection,
                        // because the tabs are linked to the pager.
                        view_pager.setCurrentItem(tab);
                    }
                });
            }
        }
    }


    /**
     * Gives the pager five placeholder pages, one for each tab, so the tabs that
     * setupWithViewPager builds match the five icons. newInstance keeps only the position; the int
     * array is not stored.
     */
    private void setUpViewPager(ViewPager viewPager) {
        StickerAdapter stickerAdapter = new StickerAdapter(getSupportFragmentManager());
        for (int i = 0; i <= 4; i++) {
            RecyclerViewFragment newInstance = RecyclerViewFragment.newInstance(new int[]{1, 1, 1}, i);
            stickerAdapter.fragments.add(newInstance);
        }
        viewPager.setAdapter(stickerAdapter);
    }

    /**
     * Same toggle as bright() for the smooth panel, checking contrast, saturation, brightness,
     * then white skin; no tab calls it, only the bounceAnimSmoth listener.
     */
    private void smooth() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (smooth_sek_lin_layout
                .getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout
                    .getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout
                        .setVisibility(View.INVISIBLE);
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout
                        .setVisibility(View.VISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout
                        .setVisibility(View.VISIBLE);
            } else if (bright_sek_lin_layout
                    .getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                smooth_sek_lin_layout.startAnimation(anim_slide_up);
                smooth_sek_lin_layout
                        .setVisibility(View.VISIBLE);
            } else {
                if (whitskin_sek_lin_layout.getVisibility() == View.VISIBLE) {
                    whitskin_sek_lin_layout.startAnimation(anim_slide_down);
                    whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
                    smooth_sek_lin_layout.startAnimation(anim_slide_up);
                    smooth_sek_lin_layout
                            .setVisibility(View.VISIBLE);
                } else {
                    smooth_sek_lin_layout.startAnimation(anim_slide_up);
                    smooth_sek_lin_layout
                            .setVisibility(View.VISIBLE);
                }
                return;
            }
            return;
        }
        smooth_sek_lin_layout.startAnimation(anim_slide_down);
        smooth_sek_lin_layout
                .setVisibility(View.INVISIBLE);
    }

    /**
     * Maps saturation bar progress to a ColorMatrix saturation, where 0 is greyscale and 1 leaves
     * colours unchanged: progress 128 gives 0.5, half saturation, and 256 gives 1. It always
     * starts from rgbbitmaps, so moving back and forth before release does not compound.
     */
    private void updateBackground() {
        float progress = (float) seek_bar_saturation.getProgress();
        saturatedBitmap = updateSat(rgbbitmaps, progress / 256.0f);
        sel_img_view.setImageBitmap(saturatedBitmap);
    }

    /**
     * Draws the bitmap through a saturation colour filter into a new ARGB_8888 bitmap of the same
     * size. A null input finishes the activity and returns null, which the caller then sets as the
     * shown image.
     */
    private Bitmap updateSat(Bitmap bitmap, float saturation) {
        if (bitmap != null) {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(saturation);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return result;
        } else {
            finish();
            return null;
        }
    }

    private void whiteSkin() {
        if (effects_recycle.getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        }
        if (all_seeks.getVisibility() == View.INVISIBLE) {
            all_seeks.setVisibility(View.VISIBLE);
        }
        if (whitskin_sek_lin_layout.getVisibility() == View.INVISIBLE) {
            if (cntrst_seek_lin_layout.getVisibility() == View.VISIBLE) {
                cntrst_seek_lin_layout.startAnimation(anim_slide_down);
                cntrst_seek_lin_layout.setVisibility(View.INVISIBLE);
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);
            } else if (saturation_layout.getVisibility() == View.VISIBLE) {
                saturation_layout.startAnimation(anim_slide_down);
                saturation_layout.setVisibility(View.INVISIBLE);
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);
            } else if (bright_sek_lin_layout.getVisibility() == View.VISIBLE) {
                bright_sek_lin_layout.startAnimation(anim_slide_down);
                bright_sek_lin_layout.setVisibility(View.INVISIBLE);
                whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                whitskin_sek_lin_layout.setVisibility(View.VISIBLE);
            } else {
                if (smooth_sek_lin_layout.getVisibility() == View.VISIBLE) {
                    smooth_sek_lin_layout.startAnimation(anim_slide_down);
                    smooth_sek_lin_layout.setVisibility(View.INVISIBLE);
                    whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                    whitskin_sek_lin_layout.setVisibility(View.VISIBLE);
                } else {
                    whitskin_sek_lin_layout.startAnimation(anim_slide_up);
                    whitskin_sek_lin_layout.setVisibility(View.VISIBLE);
                }
                return;
            }
            return;
        }
        whitskin_sek_lin_layout.startAnimation(anim_slide_down);
        whitskin_sek_lin_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Adapter callback for a tap on a preset thumbnail; the effect is applied on a worker thread
     * to the base as it is at the moment of the tap.
     */
    public void OnEffectsImageClick(View view, int position) {
        new CreatingSelectedEffect(position, rgbbitmaps).execute(new Bitmap[0]);
    }

    /**
     * Returns a copy of the bitmap, with the same size and config, with a constant added to red,
     * green and blue; results above 255 clamp, so the brightest areas turn white first. A null
     * input finishes the activity and returns null.
     */
    public Bitmap changeBitmapBrightness(Bitmap bitmap, float brightness) {
        if (bitmap != null) {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            float[] matrix = new float[20];
            // The offset is brightness + 1, so even 0 brightens slightly. The brightness bar runs
            // 0..180 and its caller halves it with integer division. For example, progress 37
            // gives 18 and an offset of 19, and progress 180 gives an offset of 91 on the
            // 0..255 channel scale.
            brightness += 1.0f;
            // identity matrix with the offset added to the red, green and blue channels
            matrix[0] = 1.0f;
            // In the row-major 4x5 matrix, indices 4, 9 and 14 are the constants added to red,
            // green and blue; 18 keeps alpha at scale 1 and 19 adds nothing to it.
            matrix[4] = brightness;
            matrix[5] = 0.0f;
            matrix[1] = 0.0f;
            matrix[2] = 0.0f;
            matrix[3] = 0.0f;
            matrix[6] = 1.0f;
            matrix[7] = 0.0f;
            matrix[8] = 0.0f;
            matrix[9] = brightness;
            matrix[10] = 0.0f;
            matrix[11] = 0.0f;
            matrix[12] = 1.0f;
            matrix[13] = 0.0f;
            matrix[14] = brightness;
            matrix[15] = 0.0f;
            matrix[16] = 0.0f;
            matrix[17] = 0.0f;
            matrix[18] = 1.0f;
            matrix[19] = 0.0f;
            ColorMatrix colorMatrix = new ColorMatrix(matrix);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return result;
        }
        finish();
        return null;
    }

    /**
     * Returns a copy with red, green and blue scaled about mid-grey and alpha kept; a null input
     * finishes the activity and returns null. Bar progress 0 gives contrast 0, scale 1 and offset
     * 0, an unchanged copy, while progress 5 gives contrast 1.67, scale 2.67 and offset about
     * -212.5.
     */
    public Bitmap changeBitmapContrast(Bitmap bitmap, float contrast) {
        if (bitmap != null) {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            // The scale is contrast + 1, and the offset (-0.5 * scale + 0.5) * 255 keeps a channel
            // value of 127.5 fixed. For example, contrast = 1 gives scale 2 and offset -127.5, so
            // 127.5 maps to 127.5, 200 clamps to 255 and 50 maps to 0.
            float scale = contrast + 1.0f;
            float offset = (((-0.5f) * scale) + 0.5f) * 255.0f;
            ColorMatrix colorMatrix = new ColorMatrix(new float[]{scale, 0.0f, 0.0f, 0.0f, offset, 0.0f, scale, 0.0f, 0.0f, offset,
                    0.0f, 0.0f, scale, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return result;
        }
        finish();
        return null;
    }

    /**
     * The first back press closes an open preset strip; otherwise the activity finishes without
     * setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onBackPressed() {
        if (effects_recycle
                .getVisibility() == View.VISIBLE) {
            effects_recycle.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_crop);
        Constants.deleteFile(Constants.TEMP_DIRECTORY);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        final CardView tit = findViewById(R.id.done);
        typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
        TextView headerTxt = findViewById(R.id.toolbarText1);
        headerTxt.setTypeface(typeface);
        TextView headerTxtTwo = findViewById(R.id.tv_smoothaa);
        TextView fourth = findViewById(R.id.tv_rgb_colr);
        TextView sec = findViewById(R.id.tv_contrast);
        TextView one = findViewById(R.id.tv_brightness);
        TextView firsT = findViewById(R.id.tv_effects);

        headerTxtTwo.setTypeface(typeface);
        fourth.setTypeface(typeface);
        sec.setTypeface(typeface);
        one.setTypeface(typeface);
        firsT.setTypeface(typeface);
        // The done button bounces, and when the bounce ends a task saves the framed image and
        // returns its path to the caller.
        tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                tit.startAnimation(bounceAnim);

                bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        // The dialog and the capture run on the UI thread in onPreExecute, the
                        // file write in doInBackground, and the result and finish in
                        // onPostExecute.
                        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            Bitmap bitmap;
                            File file;
                            Dialog dialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                dialog = Constants.getDialog(ImageEditActivity.this, "Loading");
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }

                                // The frame is drawn here rather than in doInBackground because
                                // views are drawn only on the UI thread.
                                bitmap = Bitmap.createBitmap(capture(capture_rel_layout));

                                if (!Constants.TEMP_DIRECTORY_IMAGE.exists()) {
                                    Constants.TEMP_DIRECTORY_IMAGE.mkdirs();
                                }
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Random name from 0 to 9999; a file already under that name is
                                // deleted and written again.
                                String nameOfFile = "image" + new Random().nextInt(10000) + ".png";
                                file = new File(Constants.TEMP_DIRECTORY_IMAGE, nameOfFile);

                                if (file.exists()) {
                                    file.delete();
                                }
                                try {
                                    FileOutputStream out = new FileOutputStream(file);
                                    // compress returns false when it could not encode the image;
                                    // the stream is closed before the check, so the partial file
                                    // is deleted after its handle is released.
                                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                    out.flush();
                                    out.close();
                                    if (!written) {
                                        file.delete();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    file.delete();
                                }
                                MediaScannerConnection.scanFile(ImageEditActivity.this,
                                        new String[]{file.toString()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri=" + uri);
                                            }
                                        });
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                Intent intent = new Intent();
                                intent.putExtra("path", file.toString());
                                // The caller reads the saved PNG path from the "path" extra; an
                                // image that could not be written is cancelled.
                                setResult(file.isFile() ? RESULT_OK : RESULT_CANCELED, intent);
                                finish();
                            }
                        };
                        task.execute();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        // Linking before the adapter is set lets TabLayout build one tab per page when
        // setUpViewPager attaches it, which setUpTabIcons then relies on.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.white), ContextCompat.getColor(getBaseContext(), R.color.white));
        setUpViewPager(view_pager);
        setUpTabIcons();
        capture_rel_layout = (RelativeLayout) findViewById(R.id.capture_rel_layout);
        all_seeks = (RelativeLayout) findViewById(R.id.all_seeks);
        sel_img_view = (ImageView) findViewById(R.id.sel_img_view);
        default_effect_image = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_effect);
        effects_recycle = (RecyclerView) findViewById(R.id.effects_recycle);
        whitskin_sek_lin_layout = (LinearLayout) findViewById(R.id.whitskin_sek_lin_layout);
        smooth_sek_lin_layout = (LinearLayout) findViewById(R.id.smooth_sek_lin_layout);
        bright_sek_lin_layout = (LinearLayout) findViewById(R.id.bright_sek_lin_layout);
        cntrst_seek_lin_layout = (LinearLayout) findViewById(R.id.cntrst_seek_lin_layout);
        saturation_layout = (LinearLayout) findViewById(R.id.saturation_layout_main);
        aspect = (LinearLayout) findViewById(R.id.aspect);
        seek_bar_bright_ness = (SeekBar) findViewById(R.id.seek_bar_bright_ness);
        SeekBar contrastSeekBar = (SeekBar) findViewById(R.id.seek_bar_cont_rast);
        seek_bar_saturation = (SeekBar) findViewById(R.id.seek_bar_red);
        seek_bar_smooth = (SeekBar) findViewById(R.id.seek_bar_smooth);
        SeekBar seekSkin = (SeekBar) findViewById(R.id.seek_bar_whitskin);
        // The smooth and white skin bars use the activity as listener, where only a release does
        // work, through doBeautyTask.
        seek_bar_smooth.setOnSeekBarChangeListener(this);
        seekSkin.setOnSeekBarChangeListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effects_recycle.setLayoutManager(linearLayoutManager);
        // The adapter shares image_effects, which starts empty and which default_background fills.
        recycle_Adapter = new BgViewRecyclerAdapter(getApplicationContext(), image_effects);
        effects_recycle.setAdapter(recycle_Adapter);
        recycle_Adapter.setClickListener(this);
        // Started after default_effect_image and recycle_Adapter are set, since the task reads
        // both.
        new default_background().execute(new Void[0]);
        Animation bounceAnimEffect = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation bounceAnimSkin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation bounceAnimSmoth = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation bounceAnimbright = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation bounceAnimContrst = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        Animation bounceAnimSaturated = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        // Slide animations shared by all five panel toggles.
        anim_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left_2);
        anim_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right_2);
        new ProgressDialog(this).setMessage("Saving Your Image.....");
        // The input comes from a static field of GridBitmaps_Activity2; when it is null, the
        // pre-draw listener finishes the activity.
        img_final_bitmap = GridBitmaps_Activity2.thumbnail;
        rgbbitmaps = img_final_bitmap;
        sel_img_view.setImageBitmap(rgbbitmaps);
        // Runs before the first draw, once aspect has its measured size.
        // AspectRatio.checkAspectRatio turns the image size and the aspect box size into a frame
        // size, which sizes capture_rel_layout, so a later capture has that size.
        aspect.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Removed at once so later layout passes do not resize the frame again.
                aspect.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = aspect.getMeasuredHeight();
                int finalWidth = aspect.getMeasuredWidth();
                new RelativeLayout.LayoutParams(finalWidth, finalHeight).addRule(RelativeLayout.CENTER_IN_PARENT);
                if (img_final_bitmap != null) {
                    Point point = AspectRatio.checkAspectRatio(img_final_bitmap.getWidth(), img_final_bitmap.getHeight(), aspect.getWidth(), aspect.getHeight());
                    LinearLayout.LayoutParams frame_params = new LinearLayout.LayoutParams(point.x, point.y);
                    capture_rel_layout.setLayoutParams(frame_params);
                    original_width = point.x;
                    original_height = point.y;
                } else {
                    finish();
                }
                // Returning true lets this first draw go ahead.
                return true;
            }
        });
        // Each move renders a new preview from the uncommitted base.
        seek_bar_saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessvalue = (float) seek_bar_saturation
                        .getProgress();
                updateBackground();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the saturated image as the new base for all later edits; a touch that
                // changed nothing since the last commit keeps the base.
                if (saturatedBitmap != null) {
                    rgbbitmaps = saturatedBitmap;
                    saturatedBitmap = null;
                }
            }
        });
        seek_bar_bright_ness.setMax(180);
        seek_bar_bright_ness.setProgress(0);
        // Progress is not reset after a commit, so edits add up: releasing at 100 commits an
        // offset of 51, and moving on to 102 then adds 52 more to that new base, 103 in all.
        seek_bar_bright_ness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final_bright_bitmap = changeBitmapBrightness(rgbbitmaps,
                        (float) (seek_bar_bright_ness
                                .getProgress() / 2));
                sel_img_view
                        .setImageBitmap(final_bright_bitmap);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Committing on release makes the next adjustment build on this one; a touch that
                // changed nothing since the last commit keeps the base.
                if (final_bright_bitmap != null) {
                    rgbbitmaps = final_bright_bitmap;
                    final_bright_bitmap = null;
                }
            }
        });
        // Five steps; progress is divided by contrast_deflt_value, so step 3 gives contrast 1.
        contrastSeekBar.setMax(5);
        contrastSeekBar.setProgress(0);
        contrastSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        final_cntrst_bitmap = changeBitmapContrast(rgbbitmaps,
                                progress / contrast_deflt_value);
                        sel_img_view
                                .setImageBitmap(final_cntrst_bitmap);
                    }

                    // Commits the contrast preview as the base, like the other bars.
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (final_cntrst_bitmap != null) {
                            rgbbitmaps = final_cntrst_bitmap;
                            final_cntrst_bitmap = null;
                        }
                    }
                });
        // Unlike the other bounce listeners, this one acts when its animation starts.
        bounceAnimEffect.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (effects_recycle.getVisibility() == View.INVISIBLE) {
                    effects_recycle.setVisibility(View.VISIBLE);
                } else {
                    effects_recycle.setVisibility(View.INVISIBLE);
                }
                all_seeks.setVisibility(View.INVISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        // This listener and the ones after it run their panel toggle, or saveimage, once their
        // bounce ends.
        bounceAnimSkin.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                whiteSkin();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bounceAnimSmoth.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                smooth();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bounceAnimbright.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                bright();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bounceAnimContrst.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                contrast();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bounceAnimSaturated.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                saturation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bounceAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                saveimage();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Activity-level listener for the smooth and white skin bars: moving them does nothing, and
     * only a release calls doBeautyTask.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        doBeautyTask(seekBar);
    }

    /**
     * Captures the frame and saves it through saveImageToExternalStorage; the returned path is
     * dropped and the activity stays open.
     */
    public void saveimage() {
        saveImageToExternalStorage(Bitmap.createBitmap(capture(capture_rel_layout)));
    }

    /**
     * Pager adapter over a list that setUpViewPager fills before attaching it; the count and pages
     * come straight from that list.
     */
    class StickerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();

        StickerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }

    /**
     * Placeholder page with a plain layout; it is a public static nested class because the
     * framework re-creates fragments through a public no-argument constructor.
     */
    public static class RecyclerViewFragment extends Fragment {
        public static RecyclerViewFragment newInstance(int[] iArr, int position) {
            RecyclerViewFragment recyclerViewFragment = new RecyclerViewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            recyclerViewFragment.setArguments(bundle);
            return recyclerViewFragment;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dummy1, container, false);
        }
    }

    /**
     * Applies one of the preset colour effects off the main thread, shows the result and makes it
     * rgbbitmaps, so a later slider drag or effect starts from the image with the effect.
     */
    public class CreatingSelectedEffect extends AsyncTask<Bitmap, Void, Bitmap> {
        Dialog dialog;
        int effectIndex;
        Bitmap sourceBitmap;

        CreatingSelectedEffect(int position, Bitmap bitmap) {
            // The thumbnails are built from effects 1 to 30, with effect i at list position i - 1,
            // so adding 1 maps a tapped position back to its effect: position 0 gives effect 1.
            this.effectIndex = position + 1;
            this.sourceBitmap = bitmap;
        }

        protected void onPreExecute() {
            this.dialog = Constants.getDialog(ImageEditActivity.this, "Loading");
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
            }
        }

        /**
         * Works on the base passed at construction, off the UI thread.
         */
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return ColorEffects.colorEffects(this.effectIndex, this.sourceBitmap);
        }

        protected void onPostExecute(Bitmap bitmap) {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            // Shows the preset result and makes it the base for later slider moves and presets.
            sel_img_view.setImageBitmap(bitmap);
            rgbbitmaps = bitmap;
        }
    }


    /**
     * Renders the thirty preset thumbnails from default_effect_image on a worker thread, effects 1
     * to 30 in order, so the strip fills one image at a time as each one is posted.
     */
    public class default_background extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... voidArr) {
            for (int i = 1; i < 31; i++) {
                final Bitmap colorEffects = ColorEffects.colorEffects(i, default_effect_image);
                // Each thumbnail joins the list on the UI thread, where the adapter reads it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        image_effects.add(colorEffects);
                        recycle_Adapter.notifyDataSetChanged();
                    }
                });
            }
            return null;
        }

        /**
         * One last refresh on the UI thread once all thumbnails have been rendered.
         */
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            recycle_Adapter.notifyDataSetChanged();
        }
    }
}
