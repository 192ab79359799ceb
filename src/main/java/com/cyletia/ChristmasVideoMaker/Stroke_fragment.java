/*
 * Lets the user set the outline colour and outline width of the shared preview text. Changes are
 * written straight into the static Text_Activity2.mainText, so Text_Activity2.onCreate must have
 * run first. Colour comes from two places: a full picker dialog opened from the picker icon, and a
 * SeekBarColorPicker slider. The width comes from a plain SeekBar. The fields strokeColor,
 * strokeRadius and previousColor are shared by all three listeners, so each listener sees the last
 * value any of them set.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Stroke_fragment extends Fragment {


    View rootView;
    Text_Activity2 activity;
    SeekBarColorPicker colorPicker;
    AmbilWarnaDialog colorDialog;
    SeekBar radiusSeekBar;
    ImageView pickerView;
    int screenHeight;
    int screenWidth;
    /**
     * Stays yellow until the dialog or the slider changes it. strokeRadius starts at the int
     * default 0 until the seek bar moves.
     */
    int strokeColor = Color.YELLOW;
    int strokeRadius;
    /**
     * Holds the colour that was active before the latest change. It starts at the int default 0,
     * so the first time the dialog opens it is seeded with that value.
     */
    int previousColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (Text_Activity2) getActivity();
        } catch (ClassCastException e) {
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stroke_fragment, container, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The width is read here only to size the colour slider below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        TextView cv = new TextView(getContext());
        cv.setText("dcdcdv");
        pickerView = rootView.findViewById(R.id.picker2);
        pickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickerView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.bounce));

                // The dialog opens on previousColor, not on the current strokeColor.
                colorDialog = new AmbilWarnaDialog(getActivity(), previousColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // The old colour is moved into previousColor before the new one is
                        // adopted. The next dialog then opens on the colour that was active before
                        // this pick. Radius is sent again so the outline gets both values
                        // together.
                        previousColor = strokeColor;
                        strokeColor = color;
                        Text_Activity2.mainText.setStrokeColor(strokeColor);
                        Text_Activity2.mainText.setStrokeRadius(strokeRadius);


                    }
                });
                colorDialog.show();

                // The multiply colour black zeroes every RGB channel and the add colour white then
                // saturates them, so the dialog background turns fully white whatever it was drawn
                // with. This must run after show(), once the window exists.
                colorDialog.getDialog().getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
            }
        });


        colorPicker = rootView.findViewById(R.id.sc);
        ViewGroup.LayoutParams param;
        param = colorPicker.getLayoutParams();
        // This sets the slider to 80% of the screen width: a 1080 px screen gives 864 px. It
        // changes the existing params object in place before the first layout.
        param.width = (int) (screenWidth * 0.8);


        radiusSeekBar = rootView.findViewById(R.id.radius);

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used as the radius unchanged, so its range is whatever max the
                // layout gives the seek bar. Colour is sent too, so moving the width alone still
                // draws the current colour.
                strokeRadius = progress;
                Text_Activity2.mainText.setStrokeColor(strokeColor);
                Text_Activity2.mainText.setStrokeRadius(strokeRadius);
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
            public void onStartColorChanged(int startColor, int id) {

            }

            @Override
            public void onProgressColorChanged(int progressColor, int id) {
                // This fires on every step of a drag, so previousColor ends up as the colour one
                // step before the final one. Only the colour is sent here; the radius set earlier
                // stays in effect.
                previousColor = strokeColor;
                strokeColor = progressColor;

                Text_Activity2.mainText.setStrokeColor(strokeColor);

            }

            @Override
            public void onStopColorChanged(int stopColor, int id) {


            }
        });



        return rootView;
    }
}
