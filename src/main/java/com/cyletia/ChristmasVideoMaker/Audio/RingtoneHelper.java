package com.cyletia.ChristmasVideoMaker.Audio;

import android.content.Context;

import com.cyletia.ChristmasVideoMaker.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bundled tracks: the files of assets/ringtones, in name order.
 */
public class RingtoneHelper {

    /**
     * Never null: if the assets folder cannot be listed, the error is only printed and the list
     * comes back empty.
     */
    public static List<Ringtone> getAllRingtones(Context context) {
        List<Ringtone> ringtones = new ArrayList<>();
        try {
            String[] names = context.getAssets().list("ringtones");
            // Sorting gives the name order; the order in which the assets are listed is not relied
            // on.
            Arrays.sort(names);
            for (String name : names) {
                ringtones.add(new Ringtone(name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ringtones;
    }

    /** The folder (with a trailing separator) under which Ringtone keeps a "ringtones/" copy of a track. */
    public static String getRingtonesFolderDir() {
        return Constants.APP_DIRECTORY.getAbsolutePath() + File.separator;
    }
}
