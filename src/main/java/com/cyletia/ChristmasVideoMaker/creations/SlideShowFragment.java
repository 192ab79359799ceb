/*
 * Lists saved creations in a two-column grid and opens the tapped one in VideoPlayActivity.
 * getData rebuilds the list by reading the creations directory into paths. If the device has a
 * connection and a native ad is ready, it copies paths into mRecyclerViewItems with ads spliced in
 * and uses the unified adapter; otherwise it shows paths through OfflineAdapter. isOnline records
 * which layout is live so that a tap can be mapped back to a paths index, and a tap may first show
 * a shared interstitial held on Splash_Activity.
 */
package com.cyletia.ChristmasVideoMaker.creations;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.Splash_Activity;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.OfflineAdapter;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.VideoPlayActivity;
import com.cyletia.ChristmasVideoMaker.unified.NativeAdsUtils;
import com.cyletia.ChristmasVideoMaker.unified.RecyclerItemClickListener;
import com.cyletia.ChristmasVideoMaker.unified.UnifiedRecyclerViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SlideShowFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private ArrayList<String> paths = new ArrayList<>();
    private ImageView no_images;
    int nativeAdCount = 0;
    /**
     * Step between inserted ads, one ad followed by six paths, which the tap mapping in
     * onCreateView relies on.
     */
    int adInterval = 7;
    /**
     * Mixed list for the online adapter: path strings with native ad objects at positions 6, 13,
     * 20 and so on.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private UnifiedRecyclerViewAdapter recyclerViewAdapter;
    /**
     * True once the ad-mixed adapter is installed and false for the plain one; it decides how a
     * tapped position is mapped.
     */
    private boolean isOnline;

    public SlideShowFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pip_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        no_images = view.findViewById(R.id.no_images);
        // Loads the list; onActivityResult runs the same task again after a deletion.
        new getData().execute();


        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In the online list every 7th cell is an ad, so map the position back to the path index
                if (isOnline && position != 6 && ((position + 1) % 7 != 0)) {
                    // Subtracts the ads that come before this cell: position 7 gives 7 - 8/7 = 6,
                    // the seventh path. Ad cells fall through and do nothing.
                    position = position - (position + 1) / 7;
                    displayInterstitial(position);
                } else if (!isOnline) {
                    // Offline cells match paths one to one, so the position is already a paths
                    // index.
                    displayInterstitial(position);
                }
            }

        }));
        return view;
    }


    /**
     * The listener is set before any show, so closing a shown ad counts it, restarts the shared
     * countdown, requests the next ad and only then opens the player.
     */
    private void displayInterstitial(final int position) {
        if (Splash_Activity.interstitial != null) {
            Splash_Activity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Splash_Activity.adCount = Splash_Activity.adCount + 1;
                    Splash_Activity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    Splash_Activity.interstitial.loadAd(adRequest);
                    passActivity(position);

                }
            });
        }
        // An ad is shown in only two states: the timer flag is not set and no ad has been counted,
        // or the flag is set and at least one ad has been counted. Any other state, or an ad that
        // is not loaded, opens the player at once.
        if ((!Splash_Activity.timeCompleted && Splash_Activity.adCount == 0) || (Splash_Activity.timeCompleted && Splash_Activity.adCount > 0)) {

            if (Splash_Activity.interstitial != null) {
                if (Splash_Activity.interstitial.isLoaded()) {
                    Splash_Activity.interstitial.show();
                } else {
                    passActivity(position);
                }
            } else {
                passActivity(position);
            }
        } else {
            passActivity(position);
        }
    }

    /**
     * Appends the absolute path of each entry in the creations directory; when none are found it
     * shows the empty-state image and a toast. Callers clear paths first.
     */
    private void getFromSdcard() {
        File dir = Constants.CREATIONS_DIRECTORY;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                paths.add(file.getAbsolutePath());
            }
        }

        if (paths.size() == 0) {
            no_images.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "No Saved Images", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each insertion shifts later items by one, so with a step of 7 the ads land at 6, 13, 20.
     * With 20 paths, adOverrun is 20/6 - 2 = 1, ads go in at 6, 13 and 20 (each at most 21), and i
     * = 27 ends the loop at size 23. Exactly six paths get no ad.
     */
    private void insertUnifiedAds(boolean launchAd) {

        mRecyclerViewItems.addAll(paths);

        int adOverrun = (paths.size() / 6) - 2;
        Random random = new Random();
        for (int i = 6; i <= mRecyclerViewItems.size(); i += adInterval) {
            if (i <= paths.size() + adOverrun && paths.size() != 6) {
                if (launchAd) {
                    mRecyclerViewItems.add(i, NativeAdsUtils.launchNativeAd.getUnifiedNativeAppAd());

                } else {
                    // nativeAdCount is above zero here because getData checks it before choosing
                    // this branch.
                    final int adIndex = random.nextInt(nativeAdCount);
                    mRecyclerViewItems.add(i, NativeAdsUtils.multipleNativeAds.get(adIndex));
                }
            }


        }

    }

    /**
     * Shows the bare paths with two per row; with no ads, positions equal paths indexes.
     */
    private void offLineData() {
        isOnline = false;
        OfflineAdapter adapter = new OfflineAdapter(getActivity(), paths);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void onlineRecyclerView() {
        isOnline = true;
        recyclerViewAdapter = new UnifiedRecyclerViewAdapter(getActivity(), mRecyclerViewItems);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // View type 0 fills one of the two columns and type 1 spans the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (recyclerViewAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }


        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * paths.get(position) requires a paths index, not an adapter position; the request is tagged
     * 212.
     */
    private void passActivity(int position) {
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        intent.putExtra("number", 2);
        intent.putExtra(Intent.EXTRA_TEXT, paths.get(position));
        startActivityForResult(intent, 212);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the player returns result code 212 with a true deleted flag, so the
        // grid drops the removed file.
        if (resultCode == 212 && data != null) {
            boolean deleted = data.getBooleanExtra("deleted", false);
            if (deleted) {
                new getData().execute();
            }

        }
    }

    /**
     * doInBackground is empty, so all loading runs in onPostExecute on the main thread, where it
     * may touch the views.
     */
    class getData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Both lists are cleared first so a reload does not append duplicates.
            paths.clear();
            mRecyclerViewItems.clear();
            getFromSdcard();
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With a connection, random picks from the native ad pool come first, then the single
            // launch ad; with neither loaded, the plain grid is used.
            if (info != null && info.isConnectedOrConnecting()) {

                nativeAdCount = NativeAdsUtils.multipleNativeAds.size();
                if (nativeAdCount > 0) {
                    insertUnifiedAds(false);
                    onlineRecyclerView();
                } else if (NativeAdsUtils.launchNativeAd.isUnifiedNativeAppAdLoaded()) {
                    insertUnifiedAds(true);
                    onlineRecyclerView();
                } else {
                    offLineData();
                }
            } else {
                offLineData();
            }
            super.onPostExecute(aVoid);
        }
    }
}
