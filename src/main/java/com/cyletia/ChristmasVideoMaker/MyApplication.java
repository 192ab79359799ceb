/*
 * Application subclass that keeps process-wide state shared between screens. It has static fields
 * for the selected images, theme, video size and flags, and instance fields for music, frame and
 * the second value, reached through getInstance. getInstance returns null until onCreate has run.
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.multidex.MultiDexApplication;

import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.ImageData;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {
    public static boolean GO_HOME;
    public static boolean isBreak;
    public static boolean isFromHome;
    public static boolean video_created;
    public static Bitmap frame_sticker_pic;
    /**
     * ProportionalRelativeLayout reads these to set its aspect ratio; 600 by 600 gives a 1:1
     * ratio.
     */
    public static int VIDEO_WIDTH = 600, VIDEO_HEIGHT = 600;
    public static Bitmap Background;
    /**
     * Static list shared by all screens. addSelectedImage and removeSelectedImage keep each
     * ImageData's imageCount in step with it.
     */
    public static ArrayList<ImageData> selectedImages = new ArrayList<>();
    public static THEME_EFFECTS selectedTheme = THEME_EFFECTS.Whole3D_BT;
    public static ArrayList<String> images1 = new ArrayList<>();
    public static int background = 0;
    public static int progress;
    private static MyApplication instance;
    int frame = -1;
    public boolean isEditModeEnable = false;
    public boolean isFromSdCardAudio = false;
    public int min_pos = 10000;
    public ArrayList<String> videoImages = new ArrayList<>();
    private MusicData musicData;
    private float second = 4.0f;

    public static MyApplication getInstance() {
        return instance;
    }

    public void addSelectedImage(ImageData data) {
        selectedImages.add(data);
        // The same ImageData added twice ends with imageCount raised by 2, one for each entry.
        data.imageCount++;
    }

    /**
     * Builds MusicData from a file path, takes its duration from
     * Video_preview_activity.getDurationOfSound and sets a fixed title of "temp". Going through
     * setMusicData also resets isFromSdCardAudio to false.
     */
    public void createMusicData(String path) {
        MusicData data = new MusicData();
        data.track_data = path;
        data.track_duration = Video_preview_activity.getDurationOfSound(getApplicationContext(), new File(path));
        data.track_Title = "temp";
        getInstance().setMusicData(data);
    }

    public int getFrame() {
        return frame;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public float getSecond() {
        return second;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void initArray() {
        videoImages = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void removeAllSelectedImages() {
        if (selectedImages.size() > 0) {
            selectedImages.clear();
        }
    }

    public void removeSelectedImage(int index) {
        // An index at or past the end is ignored silently. A negative index reaches
        // ArrayList.remove, which throws IndexOutOfBoundsException.
        if (index < selectedImages.size()) {
            ImageData removed = selectedImages.remove(index);
            removed.imageCount--;
        }
    }

    public void setBackground(Bitmap bitmap) {
        Background = bitmap;
    }

    public void setCurrentTheme(String theme) {
        SharedPreferences.Editor editor = getSharedPreferences("theme", MODE_PRIVATE).edit();
        editor.putString("current_theme", theme);
        // commit writes synchronously to the "theme" preferences file under the key current_theme.
        editor.commit();
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setMusicData(MusicData musicData) {
        // Every call clears this flag, so a caller that needs it true must set it after calling
        // setMusicData.
        isFromSdCardAudio = false;
        this.musicData = musicData;
    }

    public void setSecond(float second) {
        this.second = second;
    }
}
