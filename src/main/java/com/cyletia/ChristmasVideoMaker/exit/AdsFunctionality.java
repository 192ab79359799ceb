/*
 * Runs a one-time sync, on its own thread, of two ad lists (exit and main) between files cached on
 * external storage and two server JSON feeds. loadAds first reads the cached numbers file, the
 * versioned catalogue of all apps and the stored exit and main lists. When a network is up, it
 * fetches the catalogue and the numbers, and replaces the cached catalogue only when the server's
 * version number is higher. compareAdsNumbersArrayListData then turns each comma-separated number
 * into an icon link, matches it to a catalogue entry, downloads missing or newer icons and edits
 * the lists in place. Flags set along the way decide which of the three files are rewritten, and
 * the listener hears of each list save that is attempted.
 */
package com.cyletia.ChristmasVideoMaker.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.cyletia.ChristmasVideoMaker.StartPage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Thread so the caller starts it with start(). All the sync work (file reads, HTTP calls
 * and icon downloads) then runs off the caller's thread, and results come back only through the
 * listener callbacks and the files written.
 */
public class AdsFunctionality extends Thread {

    /**
     * Used only to look up the connectivity service before any server call.
     */
    private Context context;

    /**
     * Key of the comma-separated number string inside both the exit_ads and main_ads objects, in
     * the server's numbers feed and in the numbers file this class writes.
     */
    private String KEY_APP_NUMBERS = "app_numbers";
    /**
     * Cached copy of the server numbers, written by saveAdsNumbersToPhone. An empty or missing
     * file leaves the phone-side numbers null, which sends the comparison down its rebuild branch.
     */
    private String pathForStoringAdsNumbersInPhone = Environment.getExternalStorageDirectory() + "/.Glauncherads/appsnumbers.txt";
    /**
     * Stored main list with each entry's local icon path; read at start and rewritten by
     * saveMainAdsDataToPhone.
     */
    private String pathForStoringMainAdsInPhone = Environment.getExternalStorageDirectory() + "/.Glauncherads/mainAds.txt";
    /**
     * Stored exit list in the same form as the main list; rewritten by saveExitAdsDataToPhone.
     */
    private String pathForStoringExitAdsInPhone = Environment.getExternalStorageDirectory() + "/.Glauncherads/exitAds.txt";
    /**
     * Cached catalogue of every app plus a version number; a higher server version replaces it.
     */
    private String pathForStoringAllAppsInPhone = Environment.getExternalStorageDirectory() + "/.Glauncherads/allapps.txt";
    /**
     * Folder for downloaded icons. It ends with a slash, so a file name is appended directly, and
     * saveImage refuses any target whose canonical path falls outside it.
     */
    private String pathForStoringImagesInPhone = Environment.getExternalStorageDirectory() + "/.Glauncherads/apps/";
    /**
     * Starts as the bare base URL, but loadAds swaps in the png_exit/ or webp_exit/ folder before
     * any icon is fetched. Each download URL is this value plus the icon file name.
     */
    private String appIconServerPartialLink = StartPage.URL_BASE;

    /**
     * Either .png or .webp, set at the start of loadAds and null before that. Every icon link
     * built from a number, and every server catalogue link, gets it appended.
     */
    private String imageExtension;



    /**
     * Receives notifyOfExitThreadComplete or notifyOfMainThreadComplete from the finally block of
     * each list save.
     */
    private ThreadCompleteListener listener;

    /**
     * Change flags, set while comparing and read afterwards to decide which list files are
     * rewritten. Nothing in this class resets them, so once one is true it stays true for this
     * object.
     */
    private boolean changeLocalMainFile = false;
    private boolean changeLocalExitFile = false;
    /**
     * Set when a phone number string differs from the server's, or on the rebuild branch; it gates
     * rewriting the numbers file.
     */
    private boolean changeNumberFile = false;

    /**
     * Snapshots of the stored exit and main entries, filled by clone calls before any slot is
     * updated. getCorrespondingVersionNumberFromPhoneData reads stored versions from them. They
     * are filled and cleared within the first branch of compareAdsNumbersArrayListData.
     */
    private ArrayList<AdsData> tempExitAdsArrayList = new ArrayList<>();
    private ArrayList<AdsData> tempMainAdsArrayList = new ArrayList<>();

    /**
     * Only stores its arguments; nothing is read or fetched until the thread runs.
     */
    public AdsFunctionality(Context context, ThreadCompleteListener threadCompleteListener) {
        this.context = context;
        this.listener = threadCompleteListener;
    }

    @Override
    public void run() {
        // Any exception that escapes the sync is printed and swallowed, so the thread just ends.
        // In that case a listener callback may never arrive.
        try {
            loadAds(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Phone data is read first, so a missing network still leaves every cached file untouched;
     * only the server path can change files. Each file reader returns an empty string for a
     * missing or unreadable file, and each parse below is skipped on an empty string.
     */
    private void loadAds(Context context) {
        String appNumbersFromPhone = getAdsNumbersDataFromPhone();
        String jsonStringFromPhone = getAllAdsDataFromPhone();
        String jsonMainAdsStringFromPhone = getSelectedAdsDataFromPhone(1);
        String jsonExitAdsStringFromPhone = getSelectedAdsDataFromPhone(0);

        ArrayList<AdsData> exitAdsDataFromPhone = new ArrayList<>();
        ArrayList<AdsData> mainAdsDataFromPhone = new ArrayList<>();
        ArrayList<AdsData> allAdsFromPhone = new ArrayList<>();
        AdsNumbers adsNumbersFromPhoneExitAds = null;
        AdsNumbers adsNumbersFromPhoneMainAds = null;

        // Devices below API 18 get PNG icons and later ones get WebP. Both the extension and the
        // server folder are fixed here, before any icon link is built or compared, because later
        // steps append the extension to every number.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            imageExtension = ".png";
            appIconServerPartialLink = StartPage.URL_BASE + "png_exit/";
        } else {
            imageExtension = ".webp";
            appIconServerPartialLink = StartPage.URL_BASE + "webp_exit/";
        }

        // Both objects come from the same numbers file, so they are either both null (no file) or
        // both set.
        if (appNumbersFromPhone.length() > 0) {

            adsNumbersFromPhoneExitAds = getAdsNumbersDataFromPhone(appNumbersFromPhone, 0);
            adsNumbersFromPhoneMainAds = getAdsNumbersDataFromPhone(appNumbersFromPhone, 1);
        }

        // With no cached catalogue the version stays 0, so any server version of 1 or more
        // replaces it.
        int currentVersion = 0;
        if (jsonStringFromPhone.length() > 0) {
            currentVersion = getVersionNumberOfAllAppsData(jsonStringFromPhone);
            // fromPhone keeps icon links exactly as stored, because the saved catalogue already
            // carries the extension.
            allAdsFromPhone = getAllAdsData(jsonStringFromPhone, "fromPhone");
        }

        if (jsonMainAdsStringFromPhone.length() > 0) {
            mainAdsDataFromPhone = getAdsArrayListData(jsonMainAdsStringFromPhone, 1);
        }

        if (jsonExitAdsStringFromPhone.length() > 0) {
            exitAdsDataFromPhone = getAdsArrayListData(jsonExitAdsStringFromPhone, 0);
        }

        AdsNumbers adsNumbersFromServerExitAds = null;
        AdsNumbers adsNumbersFromServerMainAds = null;
        // Without a connection nothing further happens: no file changes and the listener is never
        // called.
        if (isNetworkAvailable(context)) {
            try {

                // Both fetches return an empty string on any I/O failure, which skips whichever
                // step needs that response.
                String jsonStringFromServer = getAdsStringFromServer();
                String appNumbersFromServer = getAdsNumbersFromServer();

                if (jsonStringFromServer.length() > 0) {
                    int newFetchedVersion = getVersionNumberOfAllAppsData(jsonStringFromServer);

                    // Example: a cached version of 3 and a server version of 4 replace the
                    // catalogue. A server version of 3, or a malformed response that reads as 0,
                    // keeps the cached list, and the comparison below then works from that.
                    if (newFetchedVersion > currentVersion) {
                        allAdsFromPhone.clear();
                        allAdsFromPhone = getAllAdsData(jsonStringFromServer, "fromServer");  // We convert the received string to ArrayList<AdsData>
                        // Saving runs on a separate thread, so the comparison below starts at once
                        // and uses the list in memory, not the file.
                        saveAllAppsDataToPhone(newFetchedVersion, allAdsFromPhone);   //We save all Apps data to phone
                    }

                }

                // The server parser always returns a new AdsNumbers, so both server objects passed
                // below are non-null. The catalogue alone never changes the exit or main lists;
                // only arriving numbers do.
                if (appNumbersFromServer.length() > 0) {
                    adsNumbersFromServerExitAds = getAdsNumbersDataFromServer(appNumbersFromServer, 0);
                    adsNumbersFromServerMainAds = getAdsNumbersDataFromServer(appNumbersFromServer, 1);
                    compareAdsNumbersArrayListData(allAdsFromPhone, adsNumbersFromPhoneExitAds, adsNumbersFromPhoneMainAds, adsNumbersFromServerExitAds, adsNumbersFromServerMainAds, exitAdsDataFromPhone, mainAdsDataFromPhone, context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //// Method defined for storing ads data into phone
    private void saveAllAppsDataToPhone(final int versionNumber, final ArrayList<AdsData> allAds) {
        // A null or empty list writes nothing, so a newer server catalogue with no entries leaves
        // the older file and its older version in place for the next run.
        if (allAds != null) {
            if (allAds.size() > 0) {

                // The write happens on a new thread, so loadAds does not wait for it and may
                // finish comparing before the file exists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream fileOutputStream = null;
                        JSONObject jsonObject = new JSONObject();
                        JSONObject versionInfoObject ;
                        JSONArray appsArray = new JSONArray();
                        String fileContent = null;
                        try{

                            // Local icon paths are not stored in the catalogue; each entry holds
                            // only the fields getAllAdsData reads back.
                            for (int i = 0; i < allAds.size(); i++) {
                                JSONObject appObject = new JSONObject();
                                AdsData adsDataObject = allAds.get(i);

                                    appObject.put(StartPage.KEY_APP_NAME, adsDataObject.getAppName());
                                    appObject.put(StartPage.KEY_APP_ICON_LINK, adsDataObject.getAppIconServerLink());
                                    appObject.put(StartPage.KEY_APP_PLAY_STORE_LINK, adsDataObject.getAppPlayStoreLink());
                                    appObject.put(StartPage.KEY_VERSION_NUMBER, adsDataObject.getVersionNumber());
                                    appsArray.put(i, appObject);


                            }


                            // The layout {version:{number}, all_ads:[...]} matches what
                            // getVersionNumberOfAllAppsData and getAllAdsData parse on the next
                            // run.
                            versionInfoObject = new JSONObject();
                            versionInfoObject.put("number", versionNumber);

                            jsonObject.put("version", versionInfoObject);
                            jsonObject.put("all_ads", appsArray);

                            fileContent = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // fileContent is null only when building the JSON threw, and in that case
                        // the old file is left as it was.
                        if (fileContent != null) {
                            try {
                                File f = new File(pathForStoringAllAppsInPhone);
                                // The old file is removed before the stream opens. If opening or
                                // writing then fails, no catalogue is left, and the next run reads
                                // version 0 and takes any server version.
                                f.getParentFile().mkdirs();

                                if (f.exists()) {
                                    f.delete();
                                }
                                fileOutputStream = new FileOutputStream(f);
                                fileOutputStream.write(fileContent.getBytes());

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).start();


            }
        }
    }

    /**
     * Needs both objects non-null. The file always holds both lists, in the
     * {exit_ads:{app_numbers}, main_ads:{app_numbers}} shape that both numbers parsers read.
     */
    private void saveAdsNumbersToPhone(final AdsNumbers adsNumbersExitAds, final AdsNumbers adsNumbersMainAds) {

        if (adsNumbersExitAds != null && adsNumbersMainAds != null) {
            // This runs on its own thread, so the numbers file may be written after the list files
            // and after the listener calls.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    FileOutputStream fileOutputStream = null;
                    JSONObject jsonObject = new JSONObject();
                    JSONObject exitAdsObject;
                    JSONObject mainAdsObject;
                    String fileContent = null;
                    try {
                        exitAdsObject = new JSONObject();
                        exitAdsObject.put(KEY_APP_NUMBERS, adsNumbersExitAds.getNumberText());

                        mainAdsObject = new JSONObject();
                        mainAdsObject.put(KEY_APP_NUMBERS, adsNumbersMainAds.getNumberText());


                        jsonObject.put("exit_ads", exitAdsObject);
                        jsonObject.put("main_ads", mainAdsObject);

                        fileContent = jsonObject.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (fileContent != null) {
                        try {
                            File f = new File(pathForStoringAdsNumbersInPhone);
                            f.getParentFile().mkdirs();

                            if (f.exists()) {
                                f.delete();
                            }
                            fileOutputStream = new FileOutputStream(f);
                            fileOutputStream.write(fileContent.getBytes());

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }

    }

    //// Method defined to fetch the All Apps Data from phone
    private String getAllAdsDataFromPhone() {
        // Lines are joined with no separator, which is enough for JSON. A missing file gives an
        // empty string, which loadAds treats as no cached catalogue.
        StringBuilder text = new StringBuilder();


        File file = new File(pathForStoringAllAppsInPhone);

        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();

                // A read that fails part way returns an empty string rather than truncated JSON,
                // so the parsers never see half a file.
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return text.toString();
    }

    //// Method defined to fetch the selected Main And Exit Apps Data from phone
    private String getSelectedAdsDataFromPhone(int type) {
        StringBuilder text = new StringBuilder();


        // Type 0 reads the exit file and type 1 the main file. Any other type leaves file null,
        // and an empty string is returned.
        File file = null;

        if (type == 0) {
            file = new File(pathForStoringExitAdsInPhone);

        } else if (type == 1) {
            file = new File(pathForStoringMainAdsInPhone);
        }

        if (file != null && file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();

                if (text.length() > 0) {
                    text.delete(0, text.length());
                }

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return text.toString();
    }

    //// Method defined to fetch the Ads Numbers Data from phone
    private String getAdsNumbersDataFromPhone() {
        // Uses the same read pattern as the other file readers: an empty string for a missing file
        // or for any read error.
        StringBuilder text = new StringBuilder();

        File file = new File(pathForStoringAdsNumbersInPhone);

        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();

                if (text.length() > 0) {
                    text.delete(0, text.length());
                }

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return text.toString();
    }

    //// Method defined to fetch the Version Number Of All Ads Data
    private int getVersionNumberOfAllAppsData(String allAdsString) {
        // Returns 0 whenever the string is not JSON or lacks version.number. loadAds treats 0 as
        // the oldest possible version.
        int versionNumber = 0;

        try {
            JSONObject jsonObject = new JSONObject(allAdsString);

            if (jsonObject != JSONObject.NULL) {
                JSONObject versionObject = jsonObject.getJSONObject("version");
                versionNumber = versionObject.getInt("number");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionNumber;
    }

    //// Method defined to get the JSON string from Server
    private String getAdsStringFromServer() {
        // A plain HTTP GET of the catalogue URL. The body's lines are joined, and any IOException,
        // including one thrown by getInputStream for an HTTP error status, yields an empty string.
        StringBuilder response = new StringBuilder();
        BufferedReader reader = null;
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(StartPage.URL_SERVER);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));

            String line;

            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();

            if (response.length() > 0) {
                response.delete(0, response.length());
            }

        } finally {
            // Cleanup runs whether or not the read finished. Each close is guarded on its own, so
            // one failure does not skip the next.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    //// Method defined to get the Ads Numbers string from Server
    private String getAdsNumbersFromServer() {
        // The same fetch as getAdsStringFromServer, aimed at the numbers URL. An empty result
        // tells loadAds to skip the comparison entirely.
        StringBuilder response = new StringBuilder();
        BufferedReader reader = null;
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(StartPage.URL_NUMBERS_SERVER);

            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));

            String line;

            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (response.length() > 0) {
                response.delete(0, response.length());
            }

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response.toString();
    }

    //// Method defined when Ads Data size equals data size from server
    private ArrayList<AdsData> whenDataSizeEqual(ArrayList<AdsData> allAds, ArrayList<String> numberList, ArrayList<AdsData> exitAdsArrayList, ArrayList<AdsData> mainAdsArrayList, Context context, int adsType) {
        // Walks the server numbers by index and updates the entry at the same index in the chosen
        // list, so the list ends at least as long as the numbers. Stored entries beyond the number
        // count are kept. The list not chosen by adsType is returned untouched to the caller's
        // other variable.
        int localPos;
        AdsData adsDataObject;
        String iconLink;

        // A stored list shorter than the numbers, left by an earlier sync that saved only part of
        // it, gets the missing slots as new empty AdsData objects, filled in below.
        for (int i = 0; i < numberList.size(); i++) {

            // adsType 0 targets the exit list and any other value targets the main list.
            if (adsType == 0) {
                if (i == exitAdsArrayList.size()) {
                    exitAdsArrayList.add(new AdsData());
                }
                adsDataObject = exitAdsArrayList.get(i);

            } else {
                if (i == mainAdsArrayList.size()) {
                    mainAdsArrayList.add(new AdsData());
                }
                adsDataObject = mainAdsArrayList.get(i);

            }

            // Example: number 7 on a WebP device gives 7.webp. This must equal a catalogue icon
            // link as getAllAdsData built it, and it is also the icon's file name on disk.
            iconLink = numberList.get(i) + imageExtension;

            // When no catalogue entry matches, findPosition returns 0 and the first catalogue
            // entry supplies the data. An empty catalogue makes get throw, which ends the sync in
            // the catch in loadAds.
            localPos = findPosition(allAds, iconLink);
            saveLatestDataInPhone(adsDataObject, allAds.get(localPos), iconLink, context, adsType);

        }

        if (adsType == 0) {
            return exitAdsArrayList;

        } else {
            return mainAdsArrayList;
        }
    }

    //// Method defined when data size from server is less than Ads Data size
    private ArrayList<AdsData> WhenServerDataIsLess(ArrayList<AdsData> allAds, ArrayList<String> numberList, ArrayList<AdsData> exitAdsArrayList, ArrayList<AdsData> mainAdsArrayList, Context context, int adsType) {
        // Walks the stored list rather than the numbers. Slots that have a number at their index
        // are updated, and every slot past the number count is removed. Numbers beyond the stored
        // list's length get no entry here.
        int localPos;
        AdsData adsDataObject;
        String iconLink;
        if (adsType == 0) {
            for (int i = 0; i < exitAdsArrayList.size(); i++) {

                if (i < numberList.size()) {
                    adsDataObject = exitAdsArrayList.get(i);
                    iconLink = numberList.get(i) + imageExtension;

                    localPos = findPosition(allAds, iconLink);
                    saveLatestDataInPhone(adsDataObject, allAds.get(localPos), iconLink, context, adsType);

                } else {
                    // Removing shifts later entries down, so i steps back to visit the entry that
                    // moved into this index. Example: with 5 stored entries and 3 numbers, index 3
                    // is removed twice, leaving 3 entries.
                    exitAdsArrayList.remove(i);
                    --i;

                }
            }

        } else {

            for (int i = 0; i < mainAdsArrayList.size(); i++) {

                if (i < numberList.size()) {
                    adsDataObject = mainAdsArrayList.get(i);
                    iconLink = numberList.get(i) + imageExtension;

                    localPos = findPosition(allAds, iconLink);
                    saveLatestDataInPhone(adsDataObject, allAds.get(localPos), iconLink, context, adsType);
                } else {
                    mainAdsArrayList.remove(i);
                    --i;

                }
            }
        }
        if (adsType == 0) {
            return exitAdsArrayList;

        } else {
            return mainAdsArrayList;
        }
    }

    //// Method defined when data size from server is more than Ads Data size
    private ArrayList<AdsData> WhenServerDataIsMore(ArrayList<AdsData> allAds,  ArrayList<String> numberList, ArrayList<AdsData> exitAdsArrayList, ArrayList<AdsData> mainAdsArrayList, Context context, int adsType) {
        // Walks the numbers, reusing existing slots and appending a fresh AdsData for each number
        // past the list's end. Stored entries past the number count are left as they are. Example:
        // 3 stored entries and 5 numbers update three slots and append two.
        int localPos;
        AdsData adsDataObject;
        String iconLink;
        for (int i = 0; i < numberList.size(); i++) {

            if (adsType == 0) {
                if (i < exitAdsArrayList.size()) {
                    adsDataObject = exitAdsArrayList.get(i);

                } else {
                    adsDataObject = new AdsData();
                    exitAdsArrayList.add(adsDataObject);
                }
            } else {
                if (i < mainAdsArrayList.size()) {
                    adsDataObject = mainAdsArrayList.get(i);

                } else {
                    adsDataObject = new AdsData();
                    mainAdsArrayList.add(adsDataObject);
                }
            }

            iconLink = numberList.get(i) + imageExtension;

            localPos = findPosition( allAds, iconLink);
            saveLatestDataInPhone(adsDataObject, allAds.get(localPos), iconLink, context, adsType);
        }
        if (adsType == 0) {
            return exitAdsArrayList;

        } else {
            return mainAdsArrayList;
        }
    }

    /**
     * A linear search for the first entry whose icon link equals the given one. It returns 0 both
     * for a match at the start and for no match at all.
     */
    private int findPosition(ArrayList<AdsData> allAds,String appIconServerLink) {
        int position = 0;

        AdsData adsData;
        for (int i = 0; i < allAds.size(); i++) {
            adsData = allAds.get(i);
            if (adsData.getAppIconServerLink().equals(appIconServerLink)) {
                position = i;
                break;
            }
        }

        return position;
    }

    //// Method defined for checking whether the file data is present in phone
    private boolean isFilePresent(String fileName) {
        // pathForStoringImagesInPhone already ends in a slash, so this path has a doubled
        // separator. java.io.File collapses it when it normalizes the path, so this checks the
        // same file saveImage writes.
        String path = pathForStoringImagesInPhone + "/" + fileName;
        File file = new File(path);
        return file.exists();
    }

    //// Method defined for updating data which is fetched from server to phone
    private void saveLatestDataInPhone(AdsData writeAdsDataObject, AdsData readAdsDataObject, String iconLink, Context context, int adsType) {

        // Chooses among three outcomes. If no icon is on disk, it downloads the icon and copies
        // every field. If an icon exists but the stored version is older, it downloads again.
        // Otherwise it copies only changed text fields and reuses the icon already on disk.
        boolean isFilePresent = isFilePresent(iconLink);
        int storedVersion;

        if (!isFilePresent) {
            try {
                // saveImage returns null when the download fails, so the entry is still filled in
                // and flagged for saving, but with no icon path.
                writeAdsDataObject.setPhonePathForAppIcon(saveImage(appIconServerPartialLink + iconLink,
                        iconLink));
                writeAdsDataObject.setAppName(readAdsDataObject.getAppName());
                writeAdsDataObject.setAppIconServerLink(iconLink);
                writeAdsDataObject.setAppPlayStoreLink(readAdsDataObject.getAppPlayStoreLink());
                writeAdsDataObject.setVersionNumber(readAdsDataObject.getVersionNumber());
                if (adsType == 0) {
                changeLocalExitFile = true;
                } else if (adsType == 1) {
                    changeLocalMainFile = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } //// If the file is present
        else {


            // Reads the stored version from tempExitAdsArrayList and tempMainAdsArrayList, which
            // were filled from clone calls before any slot was updated.
            storedVersion = getCorrespondingVersionNumberFromPhoneData(iconLink, tempExitAdsArrayList, tempMainAdsArrayList);

            // A stored version of 0, meaning the icon link is in neither snapshot, never triggers
            // a re-download. Example: a stored 2 against a catalogue 3 downloads again; a stored 3
            // against a catalogue 3 falls through to the field check.
            if (storedVersion != 0
                    && readAdsDataObject.getVersionNumber() > storedVersion) {

                try {
                    writeAdsDataObject.setPhonePathForAppIcon(saveImage(appIconServerPartialLink + iconLink,
                            iconLink));
                    writeAdsDataObject.setAppName(readAdsDataObject.getAppName());
                    writeAdsDataObject.setAppIconServerLink(iconLink);
                    writeAdsDataObject.setAppPlayStoreLink(readAdsDataObject.getAppPlayStoreLink());
                    writeAdsDataObject.setVersionNumber(readAdsDataObject.getVersionNumber());
                    if (adsType == 0) {
                        changeLocalExitFile = true;
                    } else if (adsType == 1) {
                        changeLocalMainFile = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (!readAdsDataObject.getAppPlayStoreLink().equals(writeAdsDataObject.getAppPlayStoreLink()) ||
                    !readAdsDataObject.getAppName().equals(writeAdsDataObject.getAppName()) ||
                    !readAdsDataObject.getAppIconServerLink().equals(writeAdsDataObject.getAppIconServerLink())) {
                // Only text changed, so the icon path is rebuilt from the images folder and the
                // icon link without downloading anything.
                writeAdsDataObject.setAppName(readAdsDataObject.getAppName());
                writeAdsDataObject.setPhonePathForAppIcon(pathForStoringImagesInPhone + iconLink);
                writeAdsDataObject.setAppIconServerLink(iconLink);
                writeAdsDataObject.setAppPlayStoreLink(readAdsDataObject.getAppPlayStoreLink());
                writeAdsDataObject.setVersionNumber(readAdsDataObject.getVersionNumber());

                if (adsType == 0) {
                    changeLocalExitFile = true;
                } else if (adsType == 1) {
                    changeLocalMainFile = true;
                }
            }

        }
    }

    /**
     * Returns the version of the first entry with this icon link, searching the exit list before
     * the main list, or 0 when neither has it. A link present in both lists reports its exit
     * version.
     */
    private int getCorrespondingVersionNumberFromPhoneData(String iconLink, ArrayList<AdsData>exitAdsArrayList, ArrayList<AdsData>mainAdsArrayList) {

        AdsData adsDataObject;

        for (int i = 0; i < exitAdsArrayList.size(); i++) {

            adsDataObject = exitAdsArrayList.get(i);

            String tempIconLink = adsDataObject.getAppIconServerLink();
            if (iconLink.equals(tempIconLink)) {
                return adsDataObject.getVersionNumber();
            }

        }

        for (int i = 0; i < mainAdsArrayList.size(); i++) {

            adsDataObject = mainAdsArrayList.get(i);

            String tempIconLink = adsDataObject.getAppIconServerLink();
            if (iconLink.equals(tempIconLink)) {
                return adsDataObject.getVersionNumber();
            }
        }

        return 0;
    }

    //// Method defined for comparing Ads numbers data
    private void compareAdsNumbersArrayListData(ArrayList<AdsData> allAds, AdsNumbers adsNumbersFromPhoneExitAds, AdsNumbers adsNumbersFromPhoneMainAds, AdsNumbers adsNumbersFromServerExitAds, AdsNumbers adsNumbersFromServerMainAds, ArrayList<AdsData> exitAdsDataArrayList, ArrayList<AdsData> mainAdsDataArrayList, Context context) {
        // As loadAds calls it, the two phone numbers objects are both null or both set, and both
        // server ones are set, so exactly one branch below runs. The first branch updates existing
        // lists; the second rebuilds both lists from the server numbers.
        ArrayList<String> arrayListNumbers;
        ArrayList<AdsData> updatedAdsDataArrayListExitAds;
        ArrayList<AdsData> updatedAdsDataArrayListMainAds;

        //// If Both From Server And From Phone Existing Data, and at least one stored Ads List is more than 0
        if (adsNumbersFromPhoneExitAds != null
            && adsNumbersFromPhoneMainAds != null
            && adsNumbersFromServerExitAds != null
            && adsNumbersFromServerMainAds != null
            && (exitAdsDataArrayList.size() > 0 || mainAdsDataArrayList.size() > 0)) {

            // Snapshots are taken before either list is touched. They feed the version lookup in
            // saveLatestDataInPhone and are cleared at the end of this branch.
            for (AdsData adsDataObject : mainAdsDataArrayList) {
                AdsData tempMainObject = adsDataObject.clone(adsDataObject);
                tempMainAdsArrayList.add(tempMainObject);
            }

            for (AdsData adsDataObject : exitAdsDataArrayList) {
                AdsData tempExitObject = adsDataObject.clone(adsDataObject);
                tempExitAdsArrayList.add(tempExitObject);
            }



            // Number strings are compared as whole text, so any change in order, spacing or count
            // marks both the numbers file and the main file for rewriting.
            if (!adsNumbersFromPhoneMainAds.getNumberText().equals(adsNumbersFromServerMainAds.getNumberText())) {
                changeNumberFile = true;
                changeLocalMainFile = true;

            /* If both number data are not equal */

                /* Store the Latest Number Data in another List  */
                String numberText = adsNumbersFromServerMainAds.getNumberText();
                // String.split keeps empty pieces between commas but drops trailing ones, so
                // "1,,2" gives three numbers and "1,2," gives two.
                arrayListNumbers = new ArrayList<>(Arrays.asList(numberText.split(",")));

                /* Checking if both List data count are same */
                String numberMainText = adsNumbersFromPhoneMainAds.getNumberText();

                ArrayList<String> phoneMainNumberList = new ArrayList<>(Arrays.asList(numberMainText.split(",")));
                // The count is compared against the phone's previous numbers, not the stored
                // list's size. That count alone picks which of the three update routines runs.
                if (arrayListNumbers.size() != phoneMainNumberList.size()) {

                    /* Checking if server data is more than file data  */
                    if (arrayListNumbers.size() > phoneMainNumberList.size()) {

                        // Checking for each new item to be added or already present
                        updatedAdsDataArrayListMainAds = WhenServerDataIsMore(allAds, arrayListNumbers, exitAdsDataArrayList, mainAdsDataArrayList, context, 1);
                    } // If server data is less than file data then we delete for Main Ads
                    else {
                        updatedAdsDataArrayListMainAds = WhenServerDataIsLess(allAds, arrayListNumbers, exitAdsDataArrayList, mainAdsDataArrayList, context, 1);
                    }
                } // If data size is equal then we compare it
                else {
                    // Same count but different numbers, so every slot is reassigned to the number
                    // at its index.
                    updatedAdsDataArrayListMainAds = whenDataSizeEqual(allAds, arrayListNumbers, exitAdsDataArrayList, mainAdsDataArrayList, context, 1);
                }
            } else {
                String numberText = adsNumbersFromServerMainAds.getNumberText();
                arrayListNumbers = new ArrayList<>(Arrays.asList(numberText.split(",")));
                // Unchanged numbers still pass through whenDataSizeEqual, which can pick up new
                // catalogue versions or changed text and set the main flag itself.
                updatedAdsDataArrayListMainAds = whenDataSizeEqual(allAds, arrayListNumbers, exitAdsDataArrayList, mainAdsDataArrayList, context, 1); // else if Both Numbers are equal
            }


            // The flag may come from the differing text above, or from any slot updated inside
            // saveLatestDataInPhone.
            if (changeLocalMainFile) {
                saveMainAdsDataToPhone(updatedAdsDataArrayListMainAds);

            }


            // The exit list follows the same steps as the main list. The updated main list only
            // fills the unused parameter, and these calls leave it unchanged.
            if (!adsNumbersFromPhoneExitAds.getNumberText().equals(adsNumbersFromServerExitAds.getNumberText())) { /* If both number data are not equal */
                changeNumberFile = true;
                changeLocalExitFile = true;

                /* Store the Latest Number Data in another List  */
                String numberText = adsNumbersFromServerExitAds.getNumberText();
                arrayListNumbers = new ArrayList<>(Arrays.asList(numberText.split(",")));

                /* Checking if both List data count are same */
                String numberExitText = adsNumbersFromPhoneExitAds.getNumberText();
                ArrayList<String> phoneExitAdsNumberList = new ArrayList<>(Arrays.asList(numberExitText.split(",")));
                if (arrayListNumbers.size() != phoneExitAdsNumberList.size()) {

                    /* Checking if server data is more than file data  */
                    if (arrayListNumbers.size() > phoneExitAdsNumberList.size()) {

                        // Checking for each new item to be added or already present
                        updatedAdsDataArrayListExitAds = WhenServerDataIsMore(allAds, arrayListNumbers, exitAdsDataArrayList, updatedAdsDataArrayListMainAds, context, 0);
                    } // If server data is less than file data then we delete for Exit Ads
                    else  {
                            updatedAdsDataArrayListExitAds = WhenServerDataIsLess(allAds, arrayListNumbers, exitAdsDataArrayList, updatedAdsDataArrayListMainAds, context, 0);
                    }
                } // If data size is equal then we compare it
                else {
                    updatedAdsDataArrayListExitAds = whenDataSizeEqual(allAds, arrayListNumbers, exitAdsDataArrayList, updatedAdsDataArrayListMainAds, context, 0);
                }
            } else {
                String numberText = adsNumbersFromServerExitAds.getNumberText();
                arrayListNumbers = new ArrayList<>(Arrays.asList(numberText.split(",")));
                updatedAdsDataArrayListExitAds = whenDataSizeEqual(allAds, arrayListNumbers, exitAdsDataArrayList, updatedAdsDataArrayListMainAds, context, 0); // else if Both Numbers are equal
            }


            // The exit callback comes from the finally block of this save, so when the flag is
            // false the listener hears nothing about the exit list in this branch.
            if (changeLocalExitFile) {
                saveExitAdsDataToPhone(updatedAdsDataArrayListExitAds);
            }

            // The server numbers are written only after both lists were handled, so the next run
            // compares against them.
            if (changeNumberFile) {
                saveAdsNumbersToPhone(adsNumbersFromServerExitAds, adsNumbersFromServerMainAds);

            }

            // Empties the snapshots once both lists are done, so they hold nothing outside this
            // branch.
            tempExitAdsArrayList.clear();
            tempMainAdsArrayList.clear();
        }

        //// If From Phone Existing Data Ads List is 0
        else if ((adsNumbersFromPhoneExitAds == null
                && adsNumbersFromPhoneMainAds == null)
                || (exitAdsDataArrayList.size() == 0 && mainAdsDataArrayList.size() == 0)) {

            // Rebuild branch: all three files are rewritten, so the flags are forced on and the
            // checks below always pass.
            changeLocalMainFile = true;
            changeLocalExitFile = true;
            changeNumberFile = true;
            int localPos;

            // One AdsNumbers object is reused to hold the main number text and then the exit
            // number text.
            AdsNumbers adsNumbersObject = new AdsNumbers();
            adsNumbersObject.setNumberText(adsNumbersFromServerMainAds.getNumberText());

            String mainIconLink;
            ArrayList<String> mainAdsNumberList = new ArrayList<>(Arrays.asList(adsNumbersObject.getNumberText().split(",")));
            AdsData writeAdsDataObject;
            AdsData readAdsDataObject;

            // Each number has its own try, so a failed lookup or download skips only that entry.
            // Example: with an empty catalogue, allAds.get throws for every number and no entries
            // are added to either list.
            for (int i = 0; i < mainAdsNumberList.size(); i++) {
                try {
                    mainIconLink = mainAdsNumberList.get(i) + imageExtension;

                    writeAdsDataObject = new AdsData();
                    localPos = findPosition(allAds, mainIconLink);
                    readAdsDataObject = allAds.get(localPos);

                    // Every icon is downloaded again here, whether or not the file exists;
                    // saveImage deletes any older copy before writing.
                    writeAdsDataObject.setPhonePathForAppIcon(saveImage(appIconServerPartialLink +  mainIconLink, mainIconLink));
                    writeAdsDataObject.setAppName(readAdsDataObject.getAppName());
                    writeAdsDataObject.setAppIconServerLink(mainIconLink);
                    writeAdsDataObject.setAppPlayStoreLink(readAdsDataObject.getAppPlayStoreLink());
                    writeAdsDataObject.setVersionNumber(readAdsDataObject.getVersionNumber());
                    // Entries are appended, so anything the stored list already held stays ahead
                    // of them.
                    mainAdsDataArrayList.add(writeAdsDataObject);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (changeLocalMainFile) {
                // The main list is saved before the exit list is built, so the main callback
                // arrives first.
                saveMainAdsDataToPhone(mainAdsDataArrayList);

            }

            String exitIconLink;
            ArrayList<String> exitAdsNumberList;
            // The exit list is built the same way, from the server's exit numbers.
            adsNumbersObject.setNumberText(adsNumbersFromServerExitAds.getNumberText());
            exitAdsNumberList = new ArrayList<>(Arrays.asList(adsNumbersObject.getNumberText().split(",")));

            for (int i = 0; i < exitAdsNumberList.size(); i++) {
                try {

                    exitIconLink = exitAdsNumberList.get(i) + imageExtension;

                    writeAdsDataObject = new AdsData();
                    localPos = findPosition( allAds, exitIconLink);
                    readAdsDataObject = allAds.get(localPos);

                    writeAdsDataObject.setPhonePathForAppIcon(saveImage(appIconServerPartialLink+ exitIconLink, exitIconLink));
                    writeAdsDataObject.setAppName(readAdsDataObject.getAppName());
                    writeAdsDataObject.setAppIconServerLink(exitIconLink);
                    writeAdsDataObject.setAppPlayStoreLink(readAdsDataObject.getAppPlayStoreLink());
                    writeAdsDataObject.setVersionNumber(readAdsDataObject.getVersionNumber());

                    exitAdsDataArrayList.add(writeAdsDataObject);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (changeLocalExitFile) {
                saveExitAdsDataToPhone(exitAdsDataArrayList);

            }

            // Always true here; the server numbers become the phone copy for the next run's
            // comparison.
            if (changeNumberFile) {
                saveAdsNumbersToPhone(adsNumbersFromServerExitAds, adsNumbersFromServerMainAds);
            }
        }
    }

    //// Method defined for saving the Exit Ads data to phone
    private void saveExitAdsDataToPhone(final ArrayList<AdsData> adsDataObjectArrayList) {
        // A null or empty list writes nothing, yet the finally block still sends the exit
        // callback, as it also does when the write fails. The callback signals that a save was
        // attempted, not that it succeeded.
        try {
            if (adsDataObjectArrayList != null) {
                if (adsDataObjectArrayList.size() > 0) {

                    // Written on this sync thread, so the file is complete before the listener
                    // is told.
                    new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream fileOutputStream = null;
                            JSONObject jsonObject = new JSONObject();
                            JSONArray appsArray = new JSONArray();
                            String fileContent = null;

                            try {

                                for (int i = 0; i < adsDataObjectArrayList.size(); i++) {
                                    JSONObject appObject = new JSONObject();
                                    AdsData adsDataObject = adsDataObjectArrayList.get(i);

                                        appObject.put(StartPage.KEY_APP_NAME, adsDataObject.getAppName());
                                        appObject.put(StartPage.KEY_APP_ICON_LINK, adsDataObject.getAppIconServerLink());
                                        appObject.put(StartPage.KEY_APP_PLAY_STORE_LINK, adsDataObject.getAppPlayStoreLink());
                                        appObject.put(StartPage.KEY_LOCAL_PATH_FOR_APP_ICON, adsDataObject.getPhonePathForAppIcon());
                                        appObject.put(StartPage.KEY_VERSION_NUMBER, adsDataObject.getVersionNumber());
                                        appsArray.put(i, appObject);

                                }

                                // The {exit_ads:[...]} layout, with each entry's local icon path,
                                // is what getAdsArrayListData reads back for type 0.
                                jsonObject.put("exit_ads", appsArray);

                                fileContent = jsonObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (fileContent != null) {
                                try {
                                    File f = new File(pathForStoringExitAdsInPhone);
                                    f.getParentFile().mkdirs();

                                    // The old file is deleted before the new one opens. A failure
                                    // in between leaves no exit file, so the next run loads an
                                    // empty exit list.
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    fileOutputStream = new FileOutputStream(f);
                                    fileOutputStream.write(fileContent.getBytes());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }.run();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            notifyListeners(listener, 0);
        }

    }

    //// Method defined for saving the Main Ads data to phone
    private void saveMainAdsDataToPhone(final ArrayList<AdsData> adsDataObjectArrayList) {
        // Mirrors saveExitAdsDataToPhone for the main list: it writes {main_ads:[...]} to the main
        // file and sends the main callback from its finally block in every case.
        try {
            if (adsDataObjectArrayList != null) {
                if (adsDataObjectArrayList.size() > 0) {

                    // Written on this sync thread, so the file is complete before the listener
                    // is told.
                    new Runnable() {
                        @Override
                        public void run() {
                            FileOutputStream fileOutputStream = null;
                            JSONObject jsonObject = new JSONObject();
                            JSONArray appsArray = new JSONArray();
                            String fileContent = null;

                            try {

                                for (int i = 0; i < adsDataObjectArrayList.size(); i++) {
                                    JSONObject appObject = new JSONObject();

                                    AdsData adsDataObject = adsDataObjectArrayList.get(i);

                                        appObject.put(StartPage.KEY_APP_NAME, adsDataObject.getAppName());
                                        appObject.put(StartPage.KEY_APP_ICON_LINK, adsDataObject.getAppIconServerLink());
                                        appObject.put(StartPage.KEY_APP_PLAY_STORE_LINK, adsDataObject.getAppPlayStoreLink());
                                        appObject.put(StartPage.KEY_LOCAL_PATH_FOR_APP_ICON, adsDataObject.getPhonePathForAppIcon());
                                        appObject.put(StartPage.KEY_VERSION_NUMBER, adsDataObject.getVersionNumber());
                                        appsArray.put(i, appObject);

                                }

                                jsonObject.put("main_ads", appsArray);

                                fileContent = jsonObject.toString();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (fileContent != null) {
                                try {
                                    File f = new File(pathForStoringMainAdsInPhone);
                                    f.getParentFile().mkdirs();

                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    fileOutputStream = new FileOutputStream(f);
                                    fileOutputStream.write(fileContent.getBytes());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }.run();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            notifyListeners(listener, 1);
        }

    }

    //// Method defined entering Ads Numbers Data to Array List Data
    private AdsNumbers getAdsNumbersDataFromPhone(String allDataString, int adsType) {
        // Always returns a new AdsNumbers. When the JSON cannot be parsed or the key is missing,
        // its number text is whatever AdsNumbers holds by default.
        AdsNumbers adsNumbers;

        // Type 0 reads exit_ads.app_numbers; any other type reads main_ads.app_numbers.
        if (adsType == 0) {
            adsNumbers = new AdsNumbers();

            try {
                JSONObject jsonObject = new JSONObject(allDataString);

                if (jsonObject != JSONObject.NULL) {

                    JSONObject exitAdsObject = jsonObject.getJSONObject("exit_ads");

                    if (exitAdsObject != JSONObject.NULL) {

                        adsNumbers.setNumberText(exitAdsObject.getString(KEY_APP_NUMBERS));

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            adsNumbers = new AdsNumbers();

            try {
                JSONObject jsonObject = new JSONObject(allDataString);

                if (jsonObject != JSONObject.NULL) {
                    JSONObject mainAppsObject = jsonObject.getJSONObject("main_ads");
                    if (mainAppsObject != JSONObject.NULL) {
                        adsNumbers.setNumberText(mainAppsObject.getString(KEY_APP_NUMBERS));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return adsNumbers;
    }


    //// Method defined for converting Ads data from Server to Array List Data
    private ArrayList<AdsData> getAllAdsData(String jsonStringAllData, String fromParam) {
        // Builds catalogue entries from {all_ads:[...]}. An error on one entry ends parsing but
        // keeps the entries already added, because the catch sits outside the loop.
        AdsData adsDataObject;
        ArrayList<AdsData> adsDataObjectArrayList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonStringAllData);

            if (jsonObject != JSONObject.NULL) {
                JSONArray allAppsObjectArray = jsonObject.getJSONArray("all_ads");

                if (allAppsObjectArray != null && allAppsObjectArray.length() > 0) {

                    /// Adding App Objects From the Json Array Object

                    for (int i = 0; i < allAppsObjectArray.length(); i++) {
                        JSONObject appObject = allAppsObjectArray.getJSONObject(i);

                        if (appObject != JSONObject.NULL) {
                            adsDataObject = new AdsData();
                            adsDataObject.setAppName(appObject.getString(StartPage.KEY_APP_NAME));
                            String appIconLink = appObject.getString(StartPage.KEY_APP_ICON_LINK);
                            // Server icon links come bare and get the extension here, so "5"
                            // becomes "5.webp" on a WebP device. Links read from the phone were
                            // saved with it already. Either way, catalogue links end up equal to
                            // the number-plus-extension links that findPosition looks for.
                            adsDataObject.setAppIconServerLink(fromParam.equalsIgnoreCase("fromServer") ? appIconLink + imageExtension : appIconLink);
                            adsDataObject.setAppPlayStoreLink(appObject.getString(StartPage.KEY_APP_PLAY_STORE_LINK));
                            adsDataObject.setVersionNumber(appObject.getInt(StartPage.KEY_VERSION_NUMBER));

                            adsDataObjectArrayList.add(adsDataObject);
                        }
                    }

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return adsDataObjectArrayList;
    }

    //// Method defined for converting Ads data from Phone to Array List Data
    private ArrayList<AdsData> getAdsArrayListData(String adsString, int adsType) {
        // Parses a stored list file. Type 0 reads the exit_ads array and any other type reads
        // main_ads, and each entry carries the fields the save methods wrote.
        AdsData adsDataObject;
        ArrayList<AdsData> adsDataObjectArrayList = new ArrayList<>();

        if (adsType == 0) {

            try {
                JSONObject jsonObject = new JSONObject(adsString);

                if (jsonObject != JSONObject.NULL) {
                    JSONArray allAppsObjectArray = jsonObject.getJSONArray("exit_ads");

                    if (allAppsObjectArray != null && allAppsObjectArray.length() > 0) {

                        /// Adding App Objects From the Json Array Object

                        for (int i = 0; i < allAppsObjectArray.length(); i++) {
                            JSONObject appObject = allAppsObjectArray.getJSONObject(i);

                            if (appObject != JSONObject.NULL) {

                                adsDataObject = new AdsData();
                                adsDataObject.setAppName(appObject.getString(StartPage.KEY_APP_NAME));
                                adsDataObject.setAppIconServerLink(appObject.getString(StartPage.KEY_APP_ICON_LINK));

                                // The local icon path has its own try. org.json drops a key put
                                // with a null value, so an entry saved after a failed download has
                                // no path key; it still loads with its other fields.
                                try {
                                    String phonePathForAppIcon = appObject.getString(StartPage.KEY_LOCAL_PATH_FOR_APP_ICON);
                                    if (phonePathForAppIcon != null) {
                                        adsDataObject.setPhonePathForAppIcon(phonePathForAppIcon);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                adsDataObject.setAppPlayStoreLink(appObject.getString(StartPage.KEY_APP_PLAY_STORE_LINK));
                                adsDataObject.setVersionNumber(appObject.getInt(StartPage.KEY_VERSION_NUMBER));

                                adsDataObjectArrayList.add(adsDataObject);
                            }
                        }
                    }
                }


            } catch (JSONException e) {
                // A parse error returns the entries read before it, so a damaged file yields a
                // shorter list rather than none.
                e.printStackTrace();
            }


        } else {


            try {
                JSONObject jsonObject = new JSONObject(adsString);

                if (jsonObject != JSONObject.NULL) {
                    JSONArray mainAppsObjectArray = jsonObject.getJSONArray("main_ads");

                    if (mainAppsObjectArray != null && mainAppsObjectArray.length() > 0) {

                        /// Adding App Objects From the Json Array Object
                        for (int i = 0; i < mainAppsObjectArray.length(); i++) {
                            JSONObject appObject_Main = mainAppsObjectArray.getJSONObject(i);

                            if (appObject_Main != JSONObject.NULL) {

                                adsDataObject = new AdsData();
                                adsDataObject.setAppName(appObject_Main.getString(StartPage.KEY_APP_NAME));
                                adsDataObject.setAppIconServerLink(appObject_Main.getString(StartPage.KEY_APP_ICON_LINK));

                                try {
                                    String phonePathForAppIcon = appObject_Main.getString(StartPage.KEY_LOCAL_PATH_FOR_APP_ICON);
                                    if (phonePathForAppIcon != null) {
                                        adsDataObject.setPhonePathForAppIcon(phonePathForAppIcon);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                adsDataObject.setAppPlayStoreLink(appObject_Main.getString(StartPage.KEY_APP_PLAY_STORE_LINK));
                                adsDataObject.setVersionNumber(appObject_Main.getInt(StartPage.KEY_VERSION_NUMBER));

                                adsDataObjectArrayList.add(adsDataObject);
                            }
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adsDataObjectArrayList;
    }

    //// Method defined entering Ads Numbers Data from Server to Array List Data
    private AdsNumbers getAdsNumbersDataFromServer(String allDataString, int adsType) {
        // Parses the server numbers feed with the same layout and rules as the phone numbers file.
        // The returned object is never null, even when the JSON is not.
        AdsNumbers adsNumbers;

        if (adsType == 0) {
            adsNumbers = new AdsNumbers();

            try {
                JSONObject jsonObject = new JSONObject(allDataString);

                if (jsonObject != JSONObject.NULL) {

                    JSONObject exitAdsObject = jsonObject.getJSONObject("exit_ads");

                    if (exitAdsObject != JSONObject.NULL) {

                        adsNumbers.setNumberText(exitAdsObject.getString(KEY_APP_NUMBERS));

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            adsNumbers = new AdsNumbers();

            try {
                JSONObject jsonObject = new JSONObject(allDataString);

                if (jsonObject != JSONObject.NULL) {
                    JSONObject mainAppsObject = jsonObject.getJSONObject("main_ads");
                    if (mainAppsObject != JSONObject.NULL) {
                        adsNumbers.setNumberText(mainAppsObject.getString(KEY_APP_NUMBERS));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return adsNumbers;
    }

    /**
     * Method for downloading the icon image from Server and saving in the phone
     */
    private String saveImage(String urlString, String filename)  {

        // Returns the absolute path of the saved icon. It returns an empty string for a null URL,
        // and null when the target lies outside the images folder, the connection fails or the
        // copy breaks off.
        if (urlString == null) {
            return "";
        }

        File target = new File(pathForStoringImagesInPhone + filename);
        try {
            // The file name is built from a server number. A name whose canonical path leaves the
            // images folder, such as one containing ../, is refused before any connection opens.
            if (!isInsideImagesFolder(target)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

            // The connection is opened before the old file is touched. A failure here is only
            // printed and leaves in null for the check below.
            InputStream in = null;
        try {
            in = ((HttpURLConnection) new java.net.URL(urlString).openConnection()).getInputStream();

        } catch (IOException e) {

            e.printStackTrace();
        }
            FileOutputStream out = null;
            String path = null;
        try {
            try {



                // Copies in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int n;
                File file = target;
                file.getParentFile().mkdirs();

                // Any older icon is deleted before in is checked, so a failed connection also
                // removes the previous copy.
                if (file.exists()) {
                    file.delete();
                }

                // When the connection failed above, in is null and no file is written; path stays
                // null, so the caller records no icon path and a later sync downloads it again.
                if (in != null) {
                    out = new FileOutputStream(file);
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }

                    path = file.getAbsolutePath();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // A download that breaks off part way leaves no partial icon behind either.
                target.delete();
            } finally {
                // The closes sit inside the outer try, whose catch absorbs an IOException from
                // either close.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator
     * appended to the base stops a sibling folder sharing the prefix from passing: /x/apps2/a.png
     * is not inside /x/apps/. An IOException here makes saveImage refuse the file.
     */
    private boolean isInsideImagesFolder(File file) throws IOException {
        String base = new File(pathForStoringImagesInPhone).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Method defined for checking whether the phone is connected to Network or not
     */
    private boolean isNetworkAvailable(final Context context) {

        // True only when an active network reports itself connected. That says nothing about
        // reaching the ad servers, whose failures show up as empty responses instead.
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Maps type 0 to the exit callback and type 1 to the main callback; any other type sends
     * nothing.
     */
    private void notifyListeners(ThreadCompleteListener listener, int adsType) {
        if (adsType == 0) {
            listener.notifyOfExitThreadComplete();

        } else if (adsType == 1) {
            listener.notifyOfMainThreadComplete();
        }

    }
}
