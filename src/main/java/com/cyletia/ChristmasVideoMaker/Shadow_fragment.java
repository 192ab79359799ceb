/*
 * Fragment that edits the drop shadow of the static Text_Activity2.mainText. It offers a colour
 * dialog button, a radius SeekBar and a SeekBarColorPicker. Each control updates one of the fields
 * shadowRadius, shadowDx, shadowDy or shadowColor, then reapplies setShadowLayer with all four, so
 * the shadow is always rebuilt from this fragment's own state. Offsets and radius start at 0 and
 * the colour starts as black.
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Shadow_fragment extends Fragment {

    View rootView;
    Text_Activity2 activity;
    AmbilWarnaDialog colorDialog;
    int screenHeight, screenWidth;
    int previousColor;
    int shadowDx, shadowDy, shadowRadius;
    int shadowColor = Color.BLACK;
    ImageView pickerButton;

    SeekBar radiusBar;
    SeekBarColorPicker colorPicker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not a Text_Activity2, the ClassCastException is caught and activity
            // stays null.
            activity = (Text_Activity2) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.shadow_fragment2, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width in pixels is used below to size the colour slider.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        pickerButton = rootView.findViewById(R.id.picker2);
        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation zoomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                pickerButton.startAnimation(zoomAnimation);

                // The dialog opens on the current shadow colour.
                colorDialog = new AmbilWarnaDialog(getActivity(), shadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // previousColor keeps the colour that was in place before the latest
                        // dialog choice.
                        previousColor = shadowColor;
                        shadowColor = color;

                        // Android removes the shadow layer when the radius is 0, so a colour
                        // picked here stays invisible until the radius or the colour slider has
                        // set a non-zero radius.
                        Text_Activity2.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                        // cancel was selected by the user
                    }

                });

                colorDialog.show();
                // LightingColorFilter multiplies each channel by 0 and adds 255, so the dialog
                // window background becomes white.
                colorDialog.getDialog().getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));

            }
        });

        colorPicker = rootView.findViewById(R.id.sc);
        ViewGroup.LayoutParams layoutParams = colorPicker.getLayoutParams();
        // Sets the slider to 80% of the screen width; for example, 1080 px gives 864.
        layoutParams.width = (int) (screenWidth * 0.8);

        radiusBar = (SeekBar) rootView.findViewById(R.id.radius);
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The radius follows progress directly, and progress 0 removes the shadow.
                shadowRadius = progress;
                Text_Activity2.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorPicker.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnColorChangedListener() {
            @Override
            public void onProgressColorChanged(int color, int index) {

                // Offsets start at 0 and only this branch sets them, so the first slider move
                // always lands here. It seeds radius 1, black and offsets 2,2 and ignores the
                // chosen colour; later moves apply the colour. Dragging the radius bar back to 0
                // makes the next colour change seed the defaults again.
                if (shadowColor == 0 || shadowDx == 0 || shadowDy == 0 || shadowRadius == 0) {
                    shadowRadius = 1;
                    shadowColor = Color.BLACK;
                    shadowDx = 2;
                    shadowDy = 2;
                } else {
                    // Removes any shader from the text paint before the chosen colour is applied.
                    Text_Activity2.mainText.getPaint().setShader(null);
                    shadowColor = color;
                }

                // Runs in both branches, so the seeded defaults show as soon as they are set.
                Text_Activity2.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            }

            @Override
            public void onStartColorChanged(int color, int index) {

            }

            @Override
            public void onStopColorChanged(int color, int index) {

            }
        });

        return rootView;
    }


}
