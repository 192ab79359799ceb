/*
 * Builds a music picker screen with two tabs: one plays and selects five bundled tracks copied out
 * of the app's assets, the other lists device music from MediaStore with a search filter. A
 * bundled choice is copied to a temp file and stored on the application as the selected MusicData
 * before the screen closes. A storage choice opens RingdroidEditActivity with the file path. The
 * activity owns the state both fragments reach through getActivity(): the content resolver, the
 * input method manager and the phone-state receiver. onCreate instantiates both fragments before
 * the tab, search and page listeners that call into them are attached.
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyletia.ChristmasVideoMaker.Audio.Ringtone;
import com.cyletia.ChristmasVideoMaker.Audio.RingtoneHelper;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.RingdroidEditActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.add_audio.SdcardRingtonesAdapter;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;
import com.cyletia.ChristmasVideoMaker.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectMusicActivity extends AppCompatActivity {
    /**
     * The search field, search_layout and search_button_layout swap visibility: the field row
     * shows while searching, and the button row shows otherwise.
     */
    public EditText editText_search;
    public InputMethodManager imm;
    public LinearLayout search_layout;
    public RelativeLayout search_button_layout;
    private ContentResolver contentResolver;
    public MyApplication application;
    /**
     * Registered by Music2Fragment and unregistered in onDestroy; it holds at most one receiver at
     * a time.
     */
    public BroadcastReceiver receiver;
    private ImageView search_icon;
    ViewPager viewPager;
    public AssetManager mngr;
    /**
     * Both fields are set by MusicAdapter.getItem and again in onCreate from instantiateItem, and
     * the listeners below call into them.
     */
    public Music1Fragment fragment1;
    public Music2Fragment fragment2;
    public MyApplication myapplication;


    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner;
     * for example, 1080 px at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Supplies the two tab pages; position 0 is the bundled tracks and any other position is the
     * storage list.
     */
    public class MusicAdapter extends FragmentPagerAdapter {
        MusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment it creates is also stored in the activity field, so those fields point
            // at the fragment this adapter made last for that page.
            if (position == 0) {
                Music1Fragment fragment = new Music1Fragment();
                fragment1 = fragment;
                return fragment;
            } else {
                Music2Fragment fragment = new Music2Fragment();
                fragment2 = fragment;
                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "Existed Songs";
            else
                return "Storage Songs";
        }

        public Music1Fragment getFragment1() {
            return fragment1;
        }

        public Music2Fragment getFragment2() {
            return fragment2;
        }
    }

    /**
     * Pauses a bundled preview, clears the storage filter and stops its previews, then closes the
     * screen in both branches: directly when the search row is open, or through the default back
     * handling after the keyboard is hidden.
     */
    @Override
    public void onBackPressed() {
        // fragment1 is set in onCreate, so it exists by the time back can be pressed; fragment2 is
        // still checked for null.
        fragment1.backpress();
        if (fragment2 != null) {
            fragment2.resetSearch();
        }
        if (search_layout.getVisibility() == View.VISIBLE) {
            search_button_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.INVISIBLE);
            editText_search.setText("");
            editText_search.setFocusable(false);
            editText_search.setFocusableInTouchMode(false);
            finish();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(search_icon.getWindowToken(), 0);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only non-null once Music2Fragment has built its list, so this check
        // covers a screen closed before that.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Sets up the banner ad, the two-page pager with its tabs, the search toggle and the listeners
     * that keep search state and previews in step with the selected page.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_layout);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));

        frameLayout.addView(adView);
        AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id))
                .build();

        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);

        // The banner is still requested; only its container is hidden when there is no connection.
        if (!NativeAdsUtils.isOnline(getApplicationContext())) frameLayout.setVisibility(View.GONE);
        application = MyApplication.getInstance();
        mngr = getAssets();
        search_icon = (ImageView) findViewById(R.id.search_icon);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        search_button_layout = (RelativeLayout) findViewById(R.id.search_button_layout);
        editText_search = (EditText) findViewById(R.id.editText_search);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
        ((TextView) findViewById(R.id.toolbarText1)).setTypeface(typeface);
        this.myapplication = MyApplication.getInstance();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.black));
        // setupWithViewPager takes its tab labels from MusicAdapter.getPageTitle.
        this.viewPager.setAdapter(new MusicAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // Search only filters the storage list, so the icon is hidden on the bundled-tracks
            // tab (position 0) and shown on the storage tab.
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    search_icon.setVisibility(View.INVISIBLE);
                } else {
                    search_icon.setVisibility(View.VISIBLE);
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // instantiateItem runs getItem through the adapter, so these calls create or find the two
        // fragments now, and the listeners below can call them directly.
        fragment1 = ((Music1Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).getCurrFrament();
        fragment2 = (Music2Fragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
        // Committing them now lets the pager find them by tag instead of making a second pair.
        viewPager.getAdapter().finishUpdate(viewPager);
        // Music2Fragment queries MediaStore through this resolver, so it must be set before that
        // fragment's view is created.
        contentResolver = getContentResolver();

        // Opens the search row and forces the soft keyboard up, because the field was made
        // unfocusable when the row was last closed.
        search_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                search_button_layout.setVisibility(View.INVISIBLE);
                search_layout.setVisibility(View.VISIBLE);
                editText_search.setFocusable(true);
                editText_search.setFocusableInTouchMode(true);
                editText_search.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Any page change stops previews on both tabs, closes the search row and clears the
            // storage filter, so a new page never starts out filtered.
            public void onPageSelected(int position) {
                fragment1.resetMusic1();
                fragment2.resetMusic2();
                search_layout.setVisibility(View.INVISIBLE);
                search_button_layout.setVisibility(View.VISIBLE);
                // Clearing the filter here also stores the adapter's unfiltered result in
                // musicData_dummy, so from then on passActivity reads positions from that list.
                fragment2.filterMusicData("");
                imm.hideSoftInputFromWindow(search_button_layout.getWindowToken(), 0);
            }
        });

        editText_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased with the default locale before it goes to the adapter's
                // filtere, which does the matching itself.
                String query = editText_search.getText().toString().toLowerCase(Locale.getDefault());
                fragment2.filterMusicData(query);
            }
        });
    }


    /**
     * Lists device music files and lets the user preview, filter and pick one for editing.
     * MediaStore rows become MusicData items shown through SdcardRingtonesAdapter. A tap passes
     * the chosen path on to RingdroidEditActivity and closes the picker.
     */
    public static class Music2Fragment extends Fragment implements resetAllMusics2 {

        /**
         * The full list from MediaStore, rebuilt on each initRingtoneList call.
         */
        private ArrayList<MusicData> musicData;
        /**
         * The list the adapter last returned from filtere. It stays null until the first
         * filterMusicData call, so passActivity can tell whether rows come from the full list or a
         * filtered one.
         */
        private List<MusicData> musicData_dummy;
        private MediaPlayer mediaPlayer;
        private ListView ringtoneListView;
        private View rootView;
        /**
         * Position of the tapped row in whichever list the ListView is showing.
         */
        private int pos;
        public TextView empty_list_item;
        private SdcardRingtonesAdapter ringtonesAdapter;


        private ArrayList<MusicData> getMusicFiles() {
            // Asks only for rows MediaStore flags as music, sorted by title. DATA holds the file
            // path, which the filters below and the editor use.
            Cursor cursor = ((SelectMusicActivity) getActivity()).contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION}, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, "title ASC");
            ArrayList<MusicData> musicFiles = new ArrayList<>();
            if (cursor != null) {
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int displayNameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // A row is kept only when its path ends in .mp3 or .mp4 and its duration is
                    // non-zero. Rows whose duration MediaStore has not filled in read back as 0
                    // and are dropped.
                    if (isAudioFile(path)) {
                        MusicData fileListItem = new MusicData();
                        fileListItem.track_Id = cursor.getLong(idColumn);
                        fileListItem.track_Title = cursor.getString(titleColumn);
                        fileListItem.track_data = path;
                        fileListItem.track_duration = cursor.getLong(durationColumn);
                        fileListItem.track_displayName = cursor.getString(displayNameColumn);
                        if (fileListItem.track_duration != 0) {
                            musicFiles.add(fileListItem);
                        }
                    }
                }
                cursor.close();
            }
            return musicFiles;
        }

        /**
         * Reloads the device music list, binds it to the ListView with the shared preview player,
         * and installs the row click and phone-state handlers.
         */
        private void initRingtoneList(View view) {
            // The empty view is attached only on the first call, while musicData is still null.
            if (this.musicData == null) {
                this.ringtoneListView.setEmptyView(view.findViewById(R.id.empty_list_item));
            }
            this.musicData = getMusicFiles();
            // The empty-list item is shown explicitly when the scan finds nothing, for example
            // when every file has a path that fails isAudioFile.
            if (this.musicData.size() == 0) {
                empty_list_item.setVisibility(View.VISIBLE);
            }
            this.ringtonesAdapter = new SdcardRingtonesAdapter(this.musicData, mediaPlayer, getActivity());
            this.ringtoneListView.setAdapter(this.ringtonesAdapter);
            this.ringtoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored for passActivity, which reads it from the filtered or
                    // full list.
                    pos = position;
                    passActivity();
                }
            });
            // The receiver stops all storage previews whenever the phone state broadcast arrives.
            // It is stored on the activity, which unregisters it in onDestroy; one an earlier
            // instance of this fragment registered is replaced.
            IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            if (((SelectMusicActivity) getActivity()).receiver != null) {
                getActivity().unregisterReceiver(((SelectMusicActivity) getActivity()).receiver);
            }
            ((SelectMusicActivity) getActivity()).receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
                    ringtonesAdapter.stopAllPlaying();
                }
            };
            getActivity().registerReceiver(((SelectMusicActivity) getActivity()).receiver, intentFilter);
        }

        private void initView(View view) {
            this.ringtoneListView = (ListView) view.findViewById(R.id.listView);
            empty_list_item = view.findViewById(R.id.empty_list_item);
        }

        /**
         * The check is case-sensitive and matches only two extensions: "song.mp3" passes, while
         * "song.MP3", "song.m4a" and an empty or null path return false.
         */
        private boolean isAudioFile(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (path.endsWith(".mp3") || path.endsWith(".mp4")) {
                return true;
            }
            return false;
        }

        /**
         * Stops previews, resolves the tapped position to a file path, opens the editor with it
         * under the extra key "music" and closes the picker. Once filterMusicData has run, the
         * filtered list is used, so a position refers to the rows actually on screen.
         */
        private void passActivity() {
            this.ringtonesAdapter.stopAllPlaying();
            String trackPath = null;
            if (this.musicData_dummy == null) {
                trackPath = this.musicData.get(this.pos).track_data;
            } else {
                trackPath = this.musicData_dummy.get(this.pos).track_data;
            }
            Intent intent = new Intent(getActivity(), RingdroidEditActivity.class);
            intent.putExtra("music", trackPath);
            startActivity(intent);
            ((SelectMusicActivity) getActivity()).finish();
        }

        /**
         * Runs the adapter's filter and keeps its result, which passActivity needs to map a tapped
         * position back to a track.
         */
        final void filterMusicData(String query) {
            this.musicData_dummy = this.ringtonesAdapter.filtere(query);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.rootView = inflater.inflate(R.layout.default_list_layout, container, false);
            initView(this.rootView);
            // The adapter previews with this player, which onDestroy releases.
            this.mediaPlayer = new MediaPlayer();
            initRingtoneList(this.rootView);
            ((SelectMusicActivity) getActivity()).imm.hideSoftInputFromWindow(this.ringtoneListView.getRootView().getWindowToken(), 0);
            return this.rootView;
        }

        public void onPause() {
            super.onPause();
        }

        /**
         * Releases the preview player once the fragment is destroyed; the adapter holds the same
         * instance.
         */
        public void onDestroy() {
            super.onDestroy();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        /**
         * Stops previews through the adapter, which owns playback for every row.
         */
        public void pause() {
            this.ringtonesAdapter.stopAllPlaying();
        }

        public void resetMusic2() {
            resetSearch();
        }

        /**
         * The list filtere("") returns is not stored here, so musicData_dummy keeps whatever the
         * last filterMusicData call set.
         */
        final void resetSearch() {
            this.ringtonesAdapter.filtere("");
            this.ringtonesAdapter.stopAllPlaying();
        }
    }

    /**
     * Callbacks Music2Fragment implements for stopping playback and resetting its search state.
     */
    public interface resetAllMusics2 {

        public void pause();

        public void resetMusic2();
    }

    /**
     * Offers five bundled tracks, each with a play button for looped preview and a row that
     * selects the track. Previews and selections copy the asset to different temp files, so a
     * preview never overwrites the file handed to the application. One MediaPlayer field is shared
     * by all five buttons, and playingButton records which button owns it.
     */
    public static class Music1Fragment extends Fragment {
        /**
         * Loaded from RingtoneHelper in initRingtoneList; indexes 0 to 4 are used, one per button
         * and row.
         */
        private List<Ringtone> ringtones;
        private ImageView play_button, play_button2, play_button3, play_button4, play_button5;
        private LinearLayout ringtone_layout, ringtone_layout2, ringtone_layout3, ringtone_layout4, ringtone_layout5;
        /**
         * This first instance is released and replaced by the first play click; after a failed
         * copy the field can stay null.
         */
        private MediaPlayer mediaPlayer = new MediaPlayer();
        private View rootView;
        /**
         * 0 means no preview is active; 1 to 5 name the play button whose track is looping.
         */
        private int playingButton = 0;

        /**
         * Copies ringtones/<filename> for the given index into temp1.mp4, then test-prepares a
         * throwaway player on the copy. It returns true only if the copy and the prepare both
         * succeed; any exception, including a missing asset or an unplayable file, returns false.
         */
        private boolean createAudio(int item) {
            Constants.TEMP_DIRECTORY_AUDIO.mkdirs();
            File tempFile = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1" + ".mp4");
            // The previous preview file is deleted first, so the copy always starts from an empty
            // file.
            if (tempFile.exists()) {
                Constants.deleteFile(tempFile);
            }
            InputStream in = null;
            OutputStream out = null;
            String assetPath = "ringtones/" + ringtones.get(item).getAudioFilename();
            try {
                in = getActivity().getAssets().open(assetPath);
                out = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                int read;
                // The loop copies up to 1024 bytes per pass and stops when read returns -1 at end
                // of stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                MediaPlayer checkPlayer = new MediaPlayer();
                checkPlayer.setDataSource(tempFile.getAbsolutePath());
                checkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                checkPlayer.prepare();
                checkPlayer.release();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * This copies the chosen ringtone to temp.mp4, a file separate from the preview's
         * temp1.mp4, and hands it to the application as the selected track with the title "temp".
         * Errors are only printed, so nothing is set when the copy fails, and false is returned.
         */
        private boolean createAudio1(int item) {
            Constants.TEMP_DIRECTORY_AUDIO.mkdirs();
            File tempFile = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp" + ".mp4");
            if (tempFile.exists()) {
                Constants.deleteFile(tempFile);
            }
            InputStream in = null;
            OutputStream out = null;
            String assetPath = "ringtones/" + ringtones.get(item).getAudioFilename();
            try {
                in = getActivity().getAssets().open(assetPath);
                out = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                MediaPlayer checkPlayer = new MediaPlayer();
                checkPlayer.setDataSource(tempFile.getAbsolutePath());
                checkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                checkPlayer.prepare();
                MusicData musicData = new MusicData();
                musicData.track_data = tempFile.getAbsolutePath();
                // getDurationOfSound prepares a separate player on the same file. If it reports 0
                // (it also returns 0 on any error), the check player's duration is used instead.
                // If both are 0, track_duration keeps MusicData's default.
                long duration = getDurationOfSound(getActivity(), tempFile);
                if (duration != 0) {
                    musicData.track_duration = duration;
                } else if (checkPlayer.getDuration() != 0) {
                    musicData.track_duration = checkPlayer.getDuration();
                }
                checkPlayer.release();
                musicData.track_Title = "temp";
                ((SelectMusicActivity) getActivity()).application.setMusicData(musicData);
                return true;
            } catch (Exception e) {
                System.out.println("Error " + e.getMessage());
                return false;
            }
        }

        /**
         * Returns the duration in milliseconds of a raw resource id (Integer), a path (String) or
         * a File. Any other type sets no data source, so prepare throws and the method returns 0.
         * The finally block releases the player on every path, including the early return from the
         * catch.
         */
        private static long getDurationOfSound(Context context, Object raw) {

            MediaPlayer mp = new MediaPlayer();
            int duration = 0;
            try {
                Class<?> type = raw.getClass();
                if (type == Integer.class) {
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer) raw);
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } else if (type == String.class) {
                    mp.setDataSource((String) raw);
                } else if (type == File.class) {
                    mp.setDataSource(((File) raw).getAbsolutePath());
                }
                mp.prepare();
                duration = mp.getDuration();

            } catch (Exception e) {
                return 0;
            } finally {
                mp.release();
            }
            return duration;
        }

        /**
         * Returns this fragment; onCreate uses it when it takes the result of instantiateItem.
         */
        public Music1Fragment getCurrFrament() {
            return this;
        }

        /**
         * Wires the five play buttons and five rows. The five play handlers differ only in their
         * index and button. Each one either pauses its own active preview or releases the shared
         * player, resets the other icons, copies the track and starts a new looping player.
         */
        private void initRingtoneList(View view) {
            ringtones = RingtoneHelper.getAllRingtones(getActivity());
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second click on the button that owns the preview pauses it and clears
                    // ownership. The icon goes back to play, and a later click builds a new player
                    // from scratch.
                    if (playingButton == 1) {
                        playingButton = 0;
                        mediaPlayer.pause();
                        play_button.setImageResource(R.drawable.play);
                    } else {
                        // The player is released before the new copy is made, so only one preview
                        // can play at a time.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        play_button2.setImageResource(R.drawable.play);
                        play_button3.setImageResource(R.drawable.play);
                        play_button4.setImageResource(R.drawable.play);
                        play_button5.setImageResource(R.drawable.play);
                        play_button.setImageResource(R.drawable.pause);
                        boolean isCreated = createAudio(0);
                        if (isCreated) {
                            // The path is built from the same directory and name createAudio
                            // writes to.
                            Uri uri = Uri.parse(new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1.mp4").toString());
                            // The new looping player replaces the previous one, which was released
                            // above.
                            mediaPlayer = MediaPlayer.create(getActivity(), uri);
                            mediaPlayer.setLooping(true);
                            try {
                                // MediaPlayer.create returns a player that is already prepared, so
                                // prepare throws IllegalStateException. That exception is caught
                                // and execution falls through to start; the return is reached only
                                // if prepare completes.
                                mediaPlayer.prepare();
                                return;
                            } catch (IllegalStateException e) {

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.start();
                        }
                        // A failed copy leaves no button recorded as playing, so the next click on
                        // this button takes the start branch again.
                        playingButton = isCreated ? 1 : 0;
                    }
                }
            });

            play_button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playingButton == 2) {
                        playingButton = 0;
                        // This button stops instead of pausing. The next click on any button
                        // releases this player and creates a new one, so a stopped player is never
                        // restarted.
                        mediaPlayer.stop();
                        play_button2.setImageResource(R.drawable.play);
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        play_button.setImageResource(R.drawable.play);
                        play_button3.setImageResource(R.drawable.play);
                        play_button4.setImageResource(R.drawable.play);
                        play_button5.setImageResource(R.drawable.play);
                        play_button2.setImageResource(R.drawable.pause);
                        boolean isCreated = createAudio(1);
                        if (isCreated) {
                            Uri uri = Uri.parse(new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1.mp4").toString());
                            mediaPlayer = MediaPlayer.create(getActivity(), uri);
                            mediaPlayer.setLooping(true);
                            try {
                                mediaPlayer.prepare();
                                return;
                            } catch (IllegalStateException e) {

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.start();
                        }
                        playingButton = isCreated ? 2 : 0;
                    }
                }
            });

            play_button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playingButton == 3) {
                        playingButton = 0;
                        // Same toggle as the first button, for the track at index 2.
                        mediaPlayer.pause();
                        play_button3.setImageResource(R.drawable.play);
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        play_button2.setImageResource(R.drawable.play);
                        play_button.setImageResource(R.drawable.play);
                        play_button4.setImageResource(R.drawable.play);
                        play_button5.setImageResource(R.drawable.play);
                        play_button3.setImageResource(R.drawable.pause);
                        boolean isCreated = createAudio(2);
                        if (isCreated) {
                            Uri uri = Uri.parse(new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1.mp4").toString());
                            mediaPlayer = MediaPlayer.create(getActivity(), uri);
                            mediaPlayer.setLooping(true);
                            try {
                                mediaPlayer.prepare();
                                return;
                            } catch (IllegalStateException e) {

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.start();
                        }
                        playingButton = isCreated ? 3 : 0;
                    }
                }
            });

            play_button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playingButton == 4) {
                        playingButton = 0;
                        // Same toggle as the first button, for the track at index 3.
                        mediaPlayer.pause();
                        play_button4.setImageResource(R.drawable.play);
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        play_button2.setImageResource(R.drawable.play);
                        play_button3.setImageResource(R.drawable.play);
                        play_button.setImageResource(R.drawable.play);
                        play_button5.setImageResource(R.drawable.play);
                        play_button4.setImageResource(R.drawable.pause);
                        boolean isCreated = createAudio(3);
                        if (isCreated) {
                            Uri uri = Uri.parse(new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1.mp4").toString());
                            mediaPlayer = MediaPlayer.create(getActivity(), uri);
                            mediaPlayer.setLooping(true);
                            try {
                                mediaPlayer.prepare();
                                return;
                            } catch (IllegalStateException e) {

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.start();
                        }
                        playingButton = isCreated ? 4 : 0;
                    }
                }
            });

            play_button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playingButton == 5) {
                        playingButton = 0;
                        // Same toggle as the first button, for the track at index 4.
                        mediaPlayer.pause();
                        play_button5.setImageResource(R.drawable.play);
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        play_button2.setImageResource(R.drawable.play);
                        play_button3.setImageResource(R.drawable.play);
                        play_button.setImageResource(R.drawable.play);
                        play_button4.setImageResource(R.drawable.play);
                        play_button5.setImageResource(R.drawable.pause);
                        boolean isCreated = createAudio(4);
                        if (isCreated) {
                            Uri uri = Uri.parse(new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1.mp4").toString());
                            mediaPlayer = MediaPlayer.create(getActivity(), uri);
                            mediaPlayer.setLooping(true);
                            try {
                                mediaPlayer.prepare();
                                return;
                            } catch (IllegalStateException e) {

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.start();
                        }
                        playingButton = isCreated ? 5 : 0;
                    }
                }
            });
            // Choosing a row resets every play icon, pauses a playing preview, stores the track as
            // the selection and, once it is stored, closes the picker.
            ringtone_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_button.setImageResource(R.drawable.play);
                    play_button2.setImageResource(R.drawable.play);
                    play_button3.setImageResource(R.drawable.play);
                    play_button4.setImageResource(R.drawable.play);
                    play_button5.setImageResource(R.drawable.play);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // When the copy or prepare fails, createAudio1 returns false and the picker
                    // stays open with nothing stored.
                    if (createAudio1(0)) {
                        ((SelectMusicActivity) getActivity()).finish();
                    }

                }
            });

            ringtone_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_button.setImageResource(R.drawable.play);
                    play_button2.setImageResource(R.drawable.play);
                    play_button3.setImageResource(R.drawable.play);
                    play_button4.setImageResource(R.drawable.play);
                    play_button5.setImageResource(R.drawable.play);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // Same selection as the first row, for the track at index 1.
                    if (createAudio1(1)) {
                        ((SelectMusicActivity) getActivity()).finish();
                    }

                }
            });

            ringtone_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_button.setImageResource(R.drawable.play);
                    play_button2.setImageResource(R.drawable.play);
                    play_button3.setImageResource(R.drawable.play);
                    play_button4.setImageResource(R.drawable.play);
                    play_button5.setImageResource(R.drawable.play);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // Same selection as the first row, for the track at index 2; rows 4 and 5 pass
                    // indexes 3 and 4.
                    if (createAudio1(2)) {
                        ((SelectMusicActivity) getActivity()).finish();
                    }

                }
            });
            ringtone_layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_button.setImageResource(R.drawable.play);
                    play_button2.setImageResource(R.drawable.play);
                    play_button3.setImageResource(R.drawable.play);
                    play_button4.setImageResource(R.drawable.play);
                    play_button5.setImageResource(R.drawable.play);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    if (createAudio1(3)) {
                        ((SelectMusicActivity) getActivity()).finish();
                    }

                }
            });
            ringtone_layout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_button.setImageResource(R.drawable.play);
                    play_button2.setImageResource(R.drawable.play);
                    play_button3.setImageResource(R.drawable.play);
                    play_button4.setImageResource(R.drawable.play);
                    play_button5.setImageResource(R.drawable.play);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    if (createAudio1(4)) {
                        ((SelectMusicActivity) getActivity()).finish();
                    }
                }
            });
        }

        /**
         * Looks up the five row layouts and five play buttons; initRingtoneList relies on all ten
         * being present in existed_music_layout.
         */
        private void initView(View view) {
            ringtone_layout = (LinearLayout) view.findViewById(R.id.ringtone_layout);
            ringtone_layout2 = (LinearLayout) view.findViewById(R.id.ringtone_layout2);
            ringtone_layout3 = (LinearLayout) view.findViewById(R.id.ringtone_layout3);
            ringtone_layout4 = (LinearLayout) view.findViewById(R.id.ringtone_layout4);
            ringtone_layout5 = (LinearLayout) view.findViewById(R.id.ringtone_layout5);

            play_button = (ImageView) view.findViewById(R.id.play_button);
            play_button2 = (ImageView) view.findViewById(R.id.play_button2);
            play_button3 = (ImageView) view.findViewById(R.id.play_button3);
            play_button4 = (ImageView) view.findViewById(R.id.play_button4);
            play_button5 = (ImageView) view.findViewById(R.id.play_button5);

        }

        /**
         * Releases whichever player the field holds at destruction; a player released earlier by a
         * click has already been replaced.
         */
        public void onDestroy() {
            super.onDestroy();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }


        /**
         * Called by the activity on back; it only pauses a preview that is playing and leaves the
         * player to onDestroy.
         */
        public void backpress() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        /**
         * Can return null after a play click released the player and the copy then failed.
         */
        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.rootView = inflater.inflate(R.layout.existed_music_layout, container, false);
            initView(this.rootView);
            // initView must run first, because initRingtoneList attaches listeners to the views it
            // looks up.
            initRingtoneList(this.rootView);
            return this.rootView;
        }

        public void onPause() {
            super.onPause();
            if (mediaPlayer != null) {
                // reset returns the player to its idle state; the next play click releases it and
                // creates a new one.
                mediaPlayer.reset();
            }
        }

        /**
         * Called on every page change. It clears preview ownership, pauses playback, reloads the
         * track list, re-attaches the listeners and shows every icon as play. Any exception, for
         * example from views that do not exist yet, ends the activity.
         */
        public void resetMusic1() {
            try {
                playingButton = 0;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // The same listeners are attached again, each replacing the one a button or row
                // had before.
                initRingtoneList(this.rootView);
                play_button.setImageResource(R.drawable.play);
                play_button2.setImageResource(R.drawable.play);
                play_button3.setImageResource(R.drawable.play);
                play_button4.setImageResource(R.drawable.play);
                play_button5.setImageResource(R.drawable.play);
            } catch (Exception e) {
                ((SelectMusicActivity) getActivity()).finish();
            }
        }

    }
}
