/*
 * Pager_text_adapter supplies the four text-styling tabs: fonts, color, shadow and stroke. Each
 * tab's title comes from tabTitles, and getItem builds a new fragment for each position. getCount
 * takes the length of tabTitles, so the array and the switch in getItem must stay in step.
 */
package com.cyletia.ChristmasVideoMaker.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyletia.ChristmasVideoMaker.Color_fragment;
import com.cyletia.ChristmasVideoMaker.FontFragment;
import com.cyletia.ChristmasVideoMaker.Shadow_fragment;
import com.cyletia.ChristmasVideoMaker.Stroke_fragment;

public class Pager_text_adapter extends FragmentStatePagerAdapter {

    private final FontFragment fontFragment;
    private String[] tabTitles = {"Fonts", "Color", "Shadow", "Stroke"};

    public Pager_text_adapter(@NonNull FragmentManager fm, int behavior) {
        super(fm);
        fontFragment = new FontFragment();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    /**
     * Each call makes a new fragment instance, and the state pager keeps or destroys pages as they
     * move out of view. Any position outside 0 to 3 returns null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FontFragment();
            case 1:
                return new Color_fragment();
            case 2:
                return new Shadow_fragment();
            case 3:
                return new Stroke_fragment();

            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
