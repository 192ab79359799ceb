package com.cyletia.ChristmasVideoMaker;

import com.cyletia.ChristmasVideoMaker.exit.ThreadCompleteListener;

/**
 * The promoted-apps server's addresses and JSON keys, and the state of the sync
 * (exit/AdsFunctionality) that fetches from it.
 */
public class StartPage implements ThreadCompleteListener {

    /** Base address of the promoted-apps server; the system property ads.server points it elsewhere. */
    public static final String URL_BASE = System.getProperty("ads.server", "https://ads.example/exitpage/");
    /**
     * Both addresses derive from URL_BASE, so ads.server moves both.
     */
    public static final String URL_SERVER = URL_BASE + "all_ads.json";
    public static final String URL_NUMBERS_SERVER = URL_BASE + "app_numbers.json";

    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_ICON_LINK = "app_icon_link";
    public static final String KEY_APP_PLAY_STORE_LINK = "app_play_store_link";
    public static final String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon";
    public static final String KEY_VERSION_NUMBER = "version_number";

    /**
     * Volatile so that a write from the sync's callback thread is seen by readers on other
     * threads.
     */
    private static volatile boolean exitThreadCompleted;

    /**
     * False until the sync reports completion; nothing sets it back.
     */
    public static boolean isExitThreadCompleted() {
        return exitThreadCompleted;
    }

    @Override
    public void notifyOfExitThreadComplete() {
        exitThreadCompleted = true;
    }

    @Override
    public void notifyOfMainThreadComplete() {
    }
}
