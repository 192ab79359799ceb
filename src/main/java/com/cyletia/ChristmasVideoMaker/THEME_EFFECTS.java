package com.cyletia.ChristmasVideoMaker;

import java.util.Arrays;
import java.util.List;

/**
 * The slideshow themes: a thumbnail for the theme list, the view that plays them (mask type 1,
 * DummyView; 2, DummyView2, for the 3D turns) and the transitions used in turn between photos.
 */
public enum THEME_EFFECTS {
    /**
     * Each theme's effects go in the order listed; a theme with no effects would give an empty
     * list.
     */
    Shine(R.drawable.theme_shine, 1, FinalMaskBitmap3D.EFFECT.SHINE, FinalMaskBitmap3D.EFFECT.CIRCLE_IN),
    Slide(R.drawable.theme_slide, 1, FinalMaskBitmap3D.EFFECT.SLIDE_LEFT, FinalMaskBitmap3D.EFFECT.WIPE_DOWN),
    Whole3D_BT(R.drawable.theme_3d_bt, 2, FinalMaskBitmap3D.EFFECT.CUBE_BT, FinalMaskBitmap3D.EFFECT.FLIP_BT),
    Whole3D_RL(R.drawable.theme_3d_rl, 2, FinalMaskBitmap3D.EFFECT.CUBE_RL, FinalMaskBitmap3D.EFFECT.FLIP_RL);

    private final int themeDrawable;
    private final int maskType;
    private final List<FinalMaskBitmap3D.EFFECT> theme;

    THEME_EFFECTS(int themeDrawable, int maskType, FinalMaskBitmap3D.EFFECT... effects) {
        this.themeDrawable = themeDrawable;
        this.maskType = maskType;
        // Arrays.asList gives a fixed-size list over the array: callers of getTheme cannot add or
        // remove effects.
        this.theme = Arrays.asList(effects);
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public int getMaskType() {
        return maskType;
    }

    public List<FinalMaskBitmap3D.EFFECT> getTheme() {
        return theme;
    }
}
