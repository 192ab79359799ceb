package com.cyletia.ChristmasVideoMaker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.adapters.ColorAdapter3;
import com.cyletia.ChristmasVideoMaker.adapters.ColorAdapter4;
import com.cyletia.ChristmasVideoMaker.interfaces.ColorAdapterInterface3;
import com.cyletia.ChristmasVideoMaker.interfaces.ColorAdapterInterface4;

//this fragment implement two interface for colorclick and colorhanged
//we override both and call method on click of a main color or of a shade to change text color

public class Color_fragment extends Fragment implements ColorAdapterInterface3, ColorAdapterInterface4 {

    public static int initialcolor;
    View rootView;   //inflated view of this fragment
    Text_Activity2 activity; // declare instance of caller activity

    int screenWidth; //width of screen in pixel
    int screenHeight; //height of screen in pixel

    public Animation bounce; // for animation
    public ColorAdapter3 colorAdapter1;   //colorAdapter used for the main colors
    public ColorAdapter4 colorAdapter2; //colorAdapter used for the shades of the selected main color
    public RecyclerView recyclerView1; //recyclerView used for the main colors
    public RecyclerView recyclerView2; //recyclerView used for the shades
    public int[] colors2,colors3; // declare int[] array for add array from xml
    public LinearLayoutManager linearLayoutManager2; //LinearLayoutManager used for recyclerView


    SeekBar alphaSeekBar; //seekbar for alpha used for text alpha
    public static int alpha_progress=255; // current progress of the alpha seekbar


    // color resource ids
    int[] colorResIds = {R.color.Aqua, R.color.Aquamarine, R.color.YellowGreen, R.color.Brown,
            R.color.Black, R.color.Blue, R.color.BurlyWood, R.color.CadetBlue, R.color.Chartreuse,
            R.color.Crimson, R.color.Chocolate, R.color.Coral, R.color.CornflowerBlue, R.color.DarkCyan,
            R.color.DarkGreen, R.color.YellowGreen, R.color.Yellow, R.color.GreenYellow, R.color.Khaki,
            R.color.FireBrick, R.color.ForestGreen, R.color.Fuchsia, R.color.Gold, R.color.Goldenrod,
            R.color.Gray, R.color.Green, R.color.HotPink, R.color.IndianRed, R.color.Indigo};

    // shade arrays, one per main color
    int[] colorArrayIds = {R.array.color_Grey,R.array.color_red, R.array.color_Pink, R.array.color_Purple,
            R.array.color_DeepPurple, R.array.color_Indigo,R.array.color_Blue, R.array.color_LightBlue,
            R.array.color_Cyan, R.array.color_Teal, R.array.color_Green, R.array.color_LightGreen,
            R.array.color_Lime, R.array.color_Yellow, R.array.color_Amber, R.array.color_Orange,
            R.array.color_DeepOrange, R.array.color_Brown,R.array.color_BlueGrey };



    // onClick method of interface
    @Override
    public void colorClick(View view, int position) {

        // The adapter is expected to pass the item's root LinearLayout; any other view type throws
        // ClassCastException.
        LinearLayout linearLayout=(LinearLayout) view;
        linearLayout.startAnimation(bounce); // bounce animation for cliked view

        linearLayout.setBackgroundColor(Color.CYAN);
        // position indexes colors2, which comes from R.array.color, while the shades below are
        // read from colorArrayIds[position]; both arrays must be at least as long as the main
        // color list.
        Text_Activity2.mainText.setColor(colors2[position]); // set text color of the main text
        Text_Activity2.mainText.invalidate(); // set view to invalidate
        colorAdapter1.notifyDataSetChanged(); // set colorAdapter to dataset changed

        // Replacing colors3 here also changes what colorhanged reads, so shade positions always
        // refer to the latest main color chosen.
        colors3= getResources().getIntArray(colorArrayIds[position]); // add content from array depend on the array position
        colorAdapter2.changeColor(colors3); // pass the new shades to colorAdapter2
        colorAdapter2.notifyDataSetChanged(); // colorAdapter2 set to data changed to update data

        // scroll the shades list back to its first item
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            public final int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(0);
        linearLayoutManager2.startSmoothScroll(smoothScroller);

    }

    // override hanged method of interface
    // called when a shade is clicked, sets the text color to that shade
    @Override
    public void colorhanged(View view, int position) {

        // colors3 must already hold the shades that colorAdapter2 is showing, or the position will
        // point to a different color.
        Text_Activity2.mainText.setColor(colors3[position]);
        Text_Activity2.mainText.invalidate();
        colorAdapter2.notifyDataSetChanged();
        recyclerView2.invalidate();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a Text_Activity2, the exception is only logged and activity stays
        // null, so the adapters and animation created later get a null context.
        try {
            this.activity = (Text_Activity2) getActivity(); // activity is instance of Text_Activity2
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container , @Nullable Bundle savedInstanceState) {

        //inflater color fragment as main view
        rootView = inflater.inflate(R.layout.color_fragment, container , false);

        //get width height of devices
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the full display size at creation; the values are not updated later if the window
        // is resized.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // get two recyclerview
        recyclerView1=rootView.findViewById(R.id.recyclerView1);
        recyclerView2=rootView.findViewById(R.id.recyclerView2);

        // set horizontal layoutmanager
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView1.setLayoutManager(linearLayoutManager1);
        linearLayoutManager2=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView2.setLayoutManager(linearLayoutManager2);

        bounce= AnimationUtils.loadAnimation(activity,R.anim.slide_in_left); // load bounce animation

        colors2 = getResources().getIntArray(R.array.color); // main colors from resources
        // Starts with the first shade array so the shades list has content before any main color
        // is clicked.
        colors3= getResources().getIntArray(colorArrayIds[0]); // initial shades from the first shade array

        // interface passing to two colorAdapter
        colorAdapter1=new ColorAdapter3(Color_fragment.this, activity,colors2,1);
        colorAdapter2=new ColorAdapter4(Color_fragment.this,activity,colors3);

        // passing adapter to two recyclerview
        recyclerView1.setAdapter(colorAdapter1);
        recyclerView2.setAdapter(colorAdapter2);

        // used for text alpha
        // set listener for seekbar to get progress value
        alphaSeekBar=rootView.findViewById(R.id.alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is stored in a static field so it outlives this fragment
                // instance; it starts at 255.
                alpha_progress=progress; // progress value
                // Converts progress to a 0 to 1 alpha, e.g. progress 128 with a max of 255 gives
                // about 0.5.
                float alpha = (float) progress / (float) seekBar.getMax(); // progress as a fraction of seekbar max
                Text_Activity2.mainText.setAlpha(alpha);  // apply alpha to the main text
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView; // return view
    }
}
