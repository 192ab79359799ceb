package com.cyletia.ChristmasVideoMaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide folders, the chosen template page and small helpers shared by the screens.
 */
public class Constants {

    /**
     * The root on shared external storage; every other folder here sits under it.
     */
    public static final File APP_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "Christmas Video Maker");
    /** Every saved video, template and slideshow alike; the Creations screen lists this folder. */
    public static final File CREATIONS_DIRECTORY = new File(APP_DIRECTORY, "Creations");
    /**
     * The same File object as CREATIONS_DIRECTORY, not a separate folder.
     */
    public static final File birthday_creation = CREATIONS_DIRECTORY;
    /** Scratch files of one session; the slideshow preview and the photo editor clear it on start. */
    public static final File TEMP_DIRECTORY = new File(APP_DIRECTORY, ".temp");
    /**
     * Inside TEMP_DIRECTORY, so clearing that folder also removes the audio scratch.
     */
    public static final File TEMP_DIRECTORY_AUDIO = new File(TEMP_DIRECTORY, "audio");
    /** Edited photos outlive TEMP_DIRECTORY's clearing: the slideshow still shows them. */
    public static final File TEMP_DIRECTORY_IMAGE = new File(APP_DIRECTORY, ".images");

    /** The template page chosen in DemoVideo. */
    public static int pager_postion;
    public static boolean activity_running;
    public static int i;
    public static Runnable repeat;

    public enum FrameType {
        CLASSIC
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVideoName() {
        // Locale.US keeps the digits Latin whatever the device language. Two calls in the same
        // millisecond give the same name.
        return "Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4";
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion. A child that fails to
        // delete leaves its folder non-empty, so the folder's own delete then fails too.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only this file's result is returned; the children's results are ignored.
        return file.delete();
    }

    /** Deletes the frames a theme left in the temp folder. */
    public static void deleteThemeDir(String theme) {
        // The delete result is dropped, so a folder that is missing or only partly deleted goes
        // unreported.
        deleteFile(new File(TEMP_DIRECTORY, theme));
    }

    /** A loading dialog with the given message; the caller shows and dismisses it. */
    public static Dialog getDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // The Back key does not dismiss it; only the caller can.
        dialog.setCancelable(false);
        return dialog;
    }

    /** Rotates the hue of the matrix by the given degrees; any value wraps into -180..180. */
    public static void adjustHue(ColorMatrix cm, int value) {
        // Adding 540 before the second modulo keeps Java's negative remainder positive. For
        // example, 200 gives -160 (the same turn), -30 stays -30 and 0 stays 0.
        float degrees = ((value % 360) + 540) % 360 - 180;
        float angle = (float) Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // These are luminance weights, so grey stays grey while the hue turns. postConcat applies
        // this turn after whatever cm already holds.
        float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
        cm.postConcat(new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) + sin * -lumR, lumG + cos * -lumG + sin * -lumG, lumB + cos * -lumB + sin * (1 - lumB), 0, 0,
                lumR + cos * -lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB + cos * -lumB + sin * -0.283f, 0, 0,
                lumR + cos * -lumR + sin * -(1 - lumR), lumG + cos * -lumG + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
