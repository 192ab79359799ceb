package com.cyletia.ChristmasVideoMaker.creations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletia.ChristmasVideoMaker.R;

/**
 * The Creations screen: a title bar over SlideShowFragment, which lists the saved videos. The
 * player's results reach the fragment through the fragment manager, as the fragment started it.
 */
public class AppGallery4 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_gallery4);
        // After a recreate, the fragment manager restores the fragment itself. Adding another here
        // would stack a second list over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.gallery_container, new SlideShowFragment()).commit();
        }
    }
}
