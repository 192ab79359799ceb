/*
 * Shows an exit screen with a grid of six app promotions, each an icon and a label that opens the
 * app's store page when tapped. onCreate binds the six icon and label pairs, reads a JSON ad list
 * from a text file in external storage, and falls back to six built-in entries when the file is
 * absent, unreadable or yields no ads. setGridViewContents then loads each entry's local icon
 * through Glide, and if a load fails it swaps that slot to its built-in entry. A handler polls
 * StartPage every two seconds until its exit thread reports completion, then rereads the file once
 * and redraws the grid from it.
 */
package com.cyletia.ChristmasVideoMaker.exit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.StartPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity1 extends Activity {

    String adsDataFromPhone;
    /**
     * The path is fixed when the activity object is built, and getSelectedAdsDataFromPhone reads
     * it each time it runs.
     */
    String exitAdsFilePath = Environment.getExternalStorageDirectory() + "/.Glauncherads/exitAds.txt";
    /**
     * Holds the entries shown in the grid, in slot order. onCreate makes sure it is non-empty
     * before the first draw, and the Glide failure callbacks overwrite single slots in place.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;
    /**
     * Bound to the thread that builds the activity and used for the completion poll; onDestroy
     * clears its queue.
     */
    Handler handler = new Handler();


    /**
     * Name, icon link, store link and an integer version number are required for each entry. A
     * missing or mistyped one throws JSONException, which clears the list, so one bad entry yields
     * an empty result instead of a partial one. The local icon path is optional and is read in its
     * own try, so if it is absent only that field is skipped.
     */
    private ArrayList<AdsData> getAdsArrayListData(String dataString) {
        ArrayList<AdsData> adsArrayList = new ArrayList<>();
        try {
            JSONObject advertisedDataJSONObject = new JSONObject(dataString);
            if (advertisedDataJSONObject != JSONObject.NULL) {
                JSONArray exitAdsJSONArray = advertisedDataJSONObject.getJSONArray("exit_ads");
                if (exitAdsJSONArray != null && exitAdsJSONArray.length() > 0) {
                    for (int i = 0; i < exitAdsJSONArray.length(); i++) {
                        JSONObject exitAdsJSONObject = exitAdsJSONArray.getJSONObject(i);
                        if (exitAdsJSONObject != JSONObject.NULL) {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(exitAdsJSONObject.getString(StartPage.KEY_APP_NAME));
                            adsData.setAppIconServerLink(exitAdsJSONObject.getString(StartPage.KEY_APP_ICON_LINK));
                            try {
                                String phonePathForAppIcon = exitAdsJSONObject.getString(StartPage.KEY_LOCAL_PATH_FOR_APP_ICON);
                                if (phonePathForAppIcon != null)
                                    adsData.setPhonePathForAppIcon(phonePathForAppIcon);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            adsData.setAppPlayStoreLink(exitAdsJSONObject.getString(StartPage.KEY_APP_PLAY_STORE_LINK));
                            adsData.setVersionNumber(exitAdsJSONObject.getInt(StartPage.KEY_VERSION_NUMBER));
                            adsArrayList.add(adsData);

                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Drops entries already parsed so callers see all or nothing; onCreate treats an empty
            // list as the cue to use the defaults.
            adsArrayList.clear();
        }

        return adsArrayList;
    }

    /**
     * These six arrays run in parallel: slot i uses imageViewIds[i] and nameViewIds[i], and as
     * fallback playStoreLinks[i], defaultAppNames[i] and defaultIconResIds[i], so all must keep
     * the same length and order.
     */
    int[] imageViewIds = new int[]{R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};

    int[] nameViewIds = new int[]{R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};


    String[] playStoreLinks = new String[]{"market://details?id=com.example.exitapp1","market://details?id=com.example.exitapp2","market://details?id=com.example.exitapp3",
            "market://details?id=com.example.exitapp4&hl=en","market://details?id=com.example.exitapp5","market://details?id=com.example.exitapp6"};
    String[] defaultAppNames = new String[]{"Name On Anniversary Cake","Name Editor In Style-Name Art","Photo Audio Album Creater",
            "Love Photo Greetings","Live Wallpaper Unlimited","Blur Background-DSLR Effect,After Focus,pro Camera"};

    int[] defaultIconResIds = new int[]{R.drawable.app7, R.drawable.app8, R.drawable.app9, R.drawable.app10, R.drawable.app11, R.drawable.app12};


    ArrayList<MyView> gridViews = new ArrayList<MyView>();

    /**
     * Fills each grid slot that has a list entry; slots past the end of the list keep whatever the
     * layout or an earlier pass left. Label and click handler are set only inside the Glide
     * callbacks, so a slot has no label until its icon load finishes or fails.
     */
    private void setGridViewContents() {
        for (int i = 0; i < gridViews.size(); i++) {

            // Copied into finals so the async callbacks below act on this slot's index.
            final int index = i;
            final MyView myView = gridViews.get(i);
            if (i < exitAdsDataFromPhoneArrayList.size()) {

                try {

                    // Icons are loaded by file path with disk caching off, so a changed file at
                    // the same path is read again instead of being served from Glide's disk cache.
                    Glide.with(getApplicationContext()).load("file://"+exitAdsDataFromPhoneArrayList.get(i).getPhonePathForAppIcon())
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<String, GlideDrawable>() {
                        // Returning true tells Glide the failure is handled, so it sets no error
                        // drawable. The slot then gets its built-in entry; for example, slot 2
                        // gets app9, "Photo Audio Album Creater" and its store link.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // icon could not be loaded: fall back to the bundled app entry
                            AdsData adsData = new AdsData();
                            myView.icon.setImageResource(defaultIconResIds[index]);
                            adsData.setAppName(defaultAppNames[index]);
                            adsData.setAppPlayStoreLink(playStoreLinks[index]);
                            // Replaces the list entry as well, so the click handler and later
                            // reads see the fallback store link and not the failed ad's.
                            exitAdsDataFromPhoneArrayList.set(index, adsData);

                            myView.label.setText(exitAdsDataFromPhoneArrayList.get(index).getAppName());

                            myView.icon.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The list is read at click time, so a later reload or
                                        // fallback for this slot changes the link that opens. A
                                        // bad link or a missing store app throws, and the error is
                                        // only logged.
                                        Uri storeUri = Uri.parse(exitAdsDataFromPhoneArrayList.get(index).getAppPlayStoreLink());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(storeUri);
                                        startActivity(intent);

                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            return true;
                        }

                        // Returning false lets Glide place the loaded drawable into the icon
                        // itself; this branch only adds the label and the click handler.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            System.out.println("SUCCESS" + index);
                            myView.label.setText(exitAdsDataFromPhoneArrayList.get(index).getAppName());

                            myView.icon.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Uri storeUri = Uri.parse(exitAdsDataFromPhoneArrayList.get(index).getAppPlayStoreLink());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(storeUri);
                                        startActivity(intent);

                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            return false;
                        }
                    }).into(myView.icon);
                } catch (Exception e) {
                }

            }

        }

    }


    /**
     * Returns the file's lines joined with no separator. It returns an empty string when the file
     * is absent or a read fails partway, so callers test the length and not null.
     */
    public String getSelectedAdsDataFromPhone() {
        StringBuilder text = new StringBuilder();
        File file = new File(exitAdsFilePath);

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
                if(text.length()>0)
                    text.delete(0,text.length());
            } finally {
                // The reader is closed on every path; a failure to close is only logged and does
                // not change the returned text.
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

    /**
     * The back key ends the activity with RESULT_OK, the same result as the close icon.
     */
    @Override
    public void onBackPressed() {
        System.gc();
        Runtime.getRuntime().gc();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_new);
        // Portrait is locked only below API 26; from 26 on, orientation is left to the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        Animation appNameAnimation = AnimationUtils.loadAnimation(this, R.anim.tilt);
        ImageView backImageView = (ImageView) findViewById(R.id.back_exit);
        ImageView exitImageView = (ImageView) findViewById(R.id.close_exit);

        // The back icon finishes without setting a result, so the caller gets RESULT_CANCELED,
        // unlike the close icon and the back key.
        backImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();


            }
        });
        // One MyView is built per slot in id order, and this order of gridViews is what maps a
        // list index to a slot on screen. All six icons share one Animation instance.
        for (int i = 0; i < imageViewIds.length; i++) {
            MyView myView = new MyView();
            myView.icon = ((ImageView) findViewById(imageViewIds[i]));
            myView.label = ((TextView) findViewById(nameViewIds[i]));
            myView.icon.startAnimation(appNameAnimation);

            gridViews.add(myView);
        }
        //select the ads if file exist
        exitAdsDataFromPhoneArrayList = new ArrayList<>();



        try {
            adsDataFromPhone = getSelectedAdsDataFromPhone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dataFromPhone = adsDataFromPhone;

        if(dataFromPhone != null && dataFromPhone.length() > 0 ){
            exitAdsDataFromPhoneArrayList = getAdsArrayListData(dataFromPhone);

        }
        // The list is empty when there is no file, the read failed, or the JSON failed to parse;
        // the six built-in entries then fill the grid.
        if (exitAdsDataFromPhoneArrayList.isEmpty()) {

            for (int i = 0; i < playStoreLinks.length; i++) {

                AdsData adsData = new AdsData();
                adsData.setAppPlayStoreLink(playStoreLinks[i]);
                adsData.setAppName(defaultAppNames[i]);

                exitAdsDataFromPhoneArrayList.add(adsData);
            }
        }

         setGridViewContents();



        
      // poll until the exit ads thread has finished, then reload the ads from the phone
      handler.postDelayed(new Runnable() {

            // While the exit thread is not done, this runnable reposts itself every 2000 ms, so
            // the first check is immediate and later ones come at two-second intervals.
            @Override
            public void run() {
     try {
                if(StartPage.isExitThreadCompleted()){

                    // After completion it waits another 500 ms, then rereads the file and redraws
                    // only if text came back; an empty read keeps the current grid.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String dataFromPhone = null;
                                    try {
                                        dataFromPhone = getSelectedAdsDataFromPhone();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if(dataFromPhone != null && dataFromPhone.length() > 0 ){
                                        // Replaces the whole list, which discards any fallback
                                        // entries put in by earlier Glide failures.
                                        exitAdsDataFromPhoneArrayList = getAdsArrayListData(dataFromPhone);
                                        setGridViewContents();

                                    }

                                }
                            }, 500);

                        }
                    });




                }
                else {
                    handler.postDelayed(this,2000);
                }
   } catch (Exception e) {
                  e.printStackTrace();
                }
            }
        }, 0);

    }


    /**
     * Holds one grid slot's icon and label views, bound once in onCreate.
     */
    class MyView {
        ImageView icon;
        TextView label;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending poll runnables so that none reposts itself after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
