/*
 * Runs the screen that edits and saves one animated video. The photo in DemoVideo.finalBitmap is
 * scaled to the screen width by 6/5 of that width, Load_Images decodes the artwork off the main
 * thread, and addPipView then puts one of eleven animated views, picked by
 * Constants.pager_postion, into mainfront. Each toolbar tap stores an action code in click and
 * passes through the ad gate in displayInterstitial, which reaches passActivity to open a picker;
 * onActivityResult applies what comes back. Saving captures total_video_view and hands it to the
 * current view, and the two onframecapture callbacks report progress and the finished file. A
 * looping MediaPlayer plays the music throughout.
 */
package com.cyletia.ChristmasVideoMaker.christmasvideomaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.cyletia.ChristmasVideoMaker.Audio.Ringtone;
import com.cyletia.ChristmasVideoMaker.Audio.RingtoneHelper;
import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.DemoVideo;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.SelectMusicActivity;
import com.cyletia.ChristmasVideoMaker.Snowflake;
import com.cyletia.ChristmasVideoMaker.Splash_Activity;
import com.cyletia.ChristmasVideoMaker.Text_Activity2;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.VideoPlayActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;
import com.cyletia.ChristmasVideoMaker.unified.NativeAdsUtils;
import com.cyletia.ChristmasVideoMaker.views.View1;
import com.cyletia.ChristmasVideoMaker.views.View10;
import com.cyletia.ChristmasVideoMaker.views.View11;
import com.cyletia.ChristmasVideoMaker.views.View12;
import com.cyletia.ChristmasVideoMaker.views.View2;
import com.cyletia.ChristmasVideoMaker.views.View3;
import com.cyletia.ChristmasVideoMaker.views.View4;
import com.cyletia.ChristmasVideoMaker.views.View5;
import com.cyletia.ChristmasVideoMaker.views.View6;
import com.cyletia.ChristmasVideoMaker.views.View8;
import com.cyletia.ChristmasVideoMaker.views.View9;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Listens to the toolbar clicks itself and implements Interfaceclass, whose two onframecapture
 * methods receive the save progress and the finished video file.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, Interfaceclass {


    /**
     * Zero-based design index, copied from Constants.pager_postion in onCreate. addPipView and the
     * save handler both switch on pagerPosition + 1, so 0 selects case 1 (View1) and 10 selects
     * case 11 (View12); any other value adds no view and leaves every view field null.
     */
    int pagerPosition;
     ImageView galleryImageView;
     ImageView frameView;
     Bitmap selectedImage;
     ArrayList<Bitmap> galleryBitmaps;
     RelativeLayout selectedImageLayout;
     /**
      * Full display size in pixels from DisplayMetrics; only View5, View6 and View12 also receive
      * the height.
      */
     int screenHeight;
     int screenWidth;

     TextView galleryText;


    /**
     * Container whose drawing cache becomes the still frame passed to the animated view on save; a
     * tap on it deselects stickers through disableall.
     */
    private RelativeLayout total_video_view;
    View1 view1;
    View2 view2;
    private View10 snowfalling;
    /**
     * Holds the single animated view; addPipView and the case 3 save path clear it before adding a
     * new one.
     */
    private RelativeLayout mainfront;
    ArrayList<Bitmap> flowerBitmaps;
    ArrayList<Bitmap> confettiBitmaps;
    /**
     * click is the pending action run by passActivity after the ad gate: 1 gallery, 2 sticker, 3
     * text, 4 music, 901 finish. height is the canvas height, 6/5 of the screen width, for example
     * 1080 px wide gives (1080 * 6) / 5.0 = 1296.
     */
    private int click, height;

    /**
     * One dialog serves two phases: the image loading at start and the frame creation after save,
     * with its percentage text shown only in the second.
     */
    private Dialog progressDialog;
    private TextView textview_percentage;
    private Bitmap chris_house1;
    private Bitmap chris_house2;
    StickerView stickerView;
    /**
     * Tag passed to addSticker for image stickers; text stickers use the tag "text".
     */
    public String STICKER_SYMBOL = "stickerSymbol";
    /**
     * The four case 11 pictures, added in Load_Images in the order of view12Drawables.
     */
    ArrayList<Bitmap> view12Bitmaps = new ArrayList<Bitmap>();
    private View11 ropeBalls;
    /**
     * Set to true only after a player has been prepared and started, in createAudio or
     * restartMusic.
     */
    public boolean audioadded;

    /**
     * Builds a new instance of the view for the current design from the fields Load_Images filled,
     * so it must run only after doInBackground has finished: from onPostExecute, after a crop, or
     * for request 561. Before that, lists such as flowerBitmaps and butterflyFrames are still
     * null.
     */
    private void addPipView() {
        // Clearing first keeps exactly one animation on screen; without it, a rebuild after a new
        // photo would stack a second view over the old one.
        mainfront.removeAllViews();
        // Case labels run from 1 to 11 while the view classes skip View7, so from case 7 on the
        // class number is one higher than the label, for example case 9 builds View10.
        switch (pagerPosition + 1) {

            case 1:
                // Only the case 1 view gets the flower list and the two house backgrounds.
                view1 = new View1(this, screenWidth, selectedImage, flowerBitmaps, height, chris_house1, chris_house2);
                mainfront.addView(view1);
                break;
            case 2:
                // transparentBitmaps holds five canvas-sized layers at indexes 0 to 4, then four
                // unscaled text images at 5 to 8.
                view2 = new View2(this, selectedImage, screenWidth, transparentBitmaps, height);
                mainfront.addView(view2);
                break;
            case 3:
                // false and null are the save flag and the captured frame; the save handler builds
                // View3 again with true and the capture, since this view gets no setsavetrue call.
                love_butterfly = new View3(this, screenWidth,
                        selectedImage, selectedImage, butterflyFrames, butterflyBackground,
                        false, null, height);
                mainfront.addView(love_butterfly);
                break;
            case 4:
                text_swing = new View4(this, selectedImage,
                        screenWidth, height, textSwingBitmaps, rocketImage1, rocketImage2);
                mainfront.addView(text_swing);
                break;
            case 5:
                // The case 5 view gets the guitar, the stick, the fourteen letter bitmaps, the
                // five unscaled note images in confetti2, balloon2 and the four scaled note
                // images.
                gietar = new View5(this, screenHeight, screenWidth, selectedImage,
                         gitar, stick, guitarLetterBitmaps, confetti2,
                         balloon2, music_bitmpas, height);
                mainfront.addView(gietar);
                break;
            case 6:
                // pendulumBitmaps is read by position: 0 and 2 hold the masked photo, 1 and 3 the
                // frame, 4 the background and 5 the text image.
                pendulumView = new View6(MainActivity.this, screenWidth, screenHeight, selectedImage, height, pendulumBitmaps);
                mainfront.addView(pendulumView);
                break;
            case 7:
                // The case 7 view takes both rocket images, the unscaled clock background and a
                // fixed true flag.
                diwali_fall_6 = new View8(MainActivity.this, screenWidth,
                        rocketImage1, rocketImage2, true,
                        selectedImage, height, clock_bg);
                mainfront.addView(diwali_fall_6);
                break;
            case 8:

                starAnimationView = new View9(MainActivity.this, screenWidth, selectedImage, false, height);
                mainfront.addView(starAnimationView);
                break;
            case 9:

                 // Variant 9 builds a fresh snowflake list on every call, sized from the SDK level
                 // in createSnowView.
                 snowfalling = createSnowView();

                mainfront.addView(snowfalling);
                break;
            case 10:
                // The two rope ball bitmaps are passed at their decoded size, without scaling.
                ropeBalls = new View11(MainActivity.this, ropeBallBitmaps, screenWidth, false, selectedImage, height);
                mainfront.addView(ropeBalls);
                break;
            case 11:
                // Gets the four unscaled pub light bitmaps and the four case 11 pictures scaled to
                // 4/5 of the screen width.
                pubLights = new View12(MainActivity.this, false, screenWidth, screenHeight, selectedImage, pub, height, view12Bitmaps);
                mainfront.addView(pubLights);
                break;

        }
    }

    LinearLayout optionsLayout;
    LinearLayout backButtonLayout;
    TextView titleText;
     LinearLayout changeGalleryLayout;

    LinearLayout textButtonLayout, stickerButtonLayout, audioButtonLayout;

    TextView stickerText;
    TextView audioText;
    TextView textLabel;
    Animation slideDownAnimation;
    Animation slideUpAnimation;

    CardView saveCard;

    /**
     * Five unscaled note images for the case 5 view, with music3 decoded twice.
     */
    private ArrayList<Bitmap> confetti2;
    private Bitmap stick;
    private Bitmap gitar;
    private Bitmap clock_bg;
    Bitmap butterflyBackground;
    /**
     * These view fields keep the instance addPipView made for each case, so the save handler can
     * call setsavetrue on the one being shown; a field stays null until its case has been built.
     */
    View6 pendulumView;
    private View9 starAnimationView;
    private TextView rocket_text;
    private Bitmap rocketImage1;
    private Bitmap rocketImage2;
    public View3 love_butterfly;
    public View4 text_swing;
    ImageView loadingImageView;
    private Bitmap balloon2;
    private View5 gietar;
    /**
     * Filled from RingtoneHelper in onCreate. createAudio reads element 0 before its try block, so
     * an empty list throws out of onCreate.
     */
    public List<Ringtone> ringtones;
    private MyApplication application;
    /**
     * Set to the finished video only inside the delayed task in openPlayer.
     */
    private File file;
    private View8 diwali_fall_6;

    /**
     * Five drawables decoded into fallingBitmaps; circle_bubble at index 3 yields two entries.
     */
    public int[] falling_images3 = {
            R.drawable.clock_dial,
            R.drawable.clocksec, R.drawable.dwl_fall_22,
            R.drawable.circle_bubble,
            R.drawable.firefly};
    /**
     * Ends with six entries: indexes 0 and 1 at width/3, index 2 unscaled, 3 and 4 both from
     * circle_bubble, and 5 the unscaled firefly.
     */
    ArrayList<Bitmap> fallingBitmaps = new ArrayList<Bitmap>();
    /**
     * Eleven entries, where index 0 means no frame; setFrame accepts indexes 0 to 10.
     */
    int[] frameDrawables = {R.drawable.frame_none, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10};
    /**
     * Decoded without scaling into pub, in this order.
     */
    int[] pubLightDrawables = {R.drawable.pub_light1, R.drawable.pub_light2, R.drawable.pub_light3,
            R.drawable.pub_light4};
    private ArrayList<Bitmap> pub;
    ArrayList<Bitmap> ropeBallBitmaps = new ArrayList<Bitmap>();
    private View12 pubLights;

    /**
     * Decoded without scaling into ropeBallBitmaps, in this order.
     */
    private int[] rope_balls = {R.drawable.ball_big1, R.drawable.ball_small1};
    int[] view12Drawables = {R.drawable.view12_1, R.drawable.view12_2, R.drawable.view12_3, R.drawable.view12_4};

     /**
      * Index into frameDrawables; it starts at 0, the no-frame entry.
      */
     private int frame;

    /**
     * Filled in doInBackground; addPipView passes it to the case 2 view.
     */
    ArrayList<Bitmap> transparentBitmaps = new ArrayList<>();
    ArrayList<Bitmap> textSwingBitmaps = new ArrayList<>();
    ArrayList<Bitmap> pendulumBitmaps = new ArrayList<>();

    ArrayList<Bitmap> selectedBitmaps;
    /**
     * Created together with the activity so createAudio can use it at once. It becomes null after
     * a failed start or when saving begins, which is why the other uses test it for null.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Request codes used here: 700 gallery pick, 201 crop, 333 sticker, 304 text, 101 music, and
     * 561, which only rebuilds the view.
     */
    public int REQUEST_CODE_CROP_IMAGE = 201;
    ArrayList<Bitmap> butterflyFrames;
    /**
     * Eight frames, each scaled in doInBackground to a square of width/10, for example 108 px at
     * 1080.
     */
    int[] butterflyDrawables = {R.drawable.bfl1, R.drawable.bfl2
            , R.drawable.bfl3, R.drawable.bfl4,
            R.drawable.bfl5, R.drawable.bfl6,
            R.drawable.bfl7, R.drawable.bfl8
    };
    /**
     * Fourteen letter images in display order; repeated drawables such as gitar_r are decoded
     * again for each position, so guitarLetterBitmaps keeps fourteen entries at width/9 square.
     */
    int[] guitarDrawables = {R.drawable.gitar_m, R.drawable.gitar_e, R.drawable.gitar_r,
            R.drawable.gitar_r, R.drawable.gitar_y,
            R.drawable.gitar_c, R.drawable.gitar_h, R.drawable.gitar_r,
            R.drawable.gitar_i, R.drawable.gitar_s, R.drawable.gitar_t,
            R.drawable.gitar_m, R.drawable.gitar_a, R.drawable.gitar_s};
    private ArrayList<Bitmap> guitarLetterBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> music_bitmpas = new ArrayList<>();
    /**
     * Raw list reused across buildSnowView calls and cleared each time, so it never holds more
     * than the 90 flakes of one build.
     */
    private ArrayList snowflakes;
    /**
     * Scaled to width/5 by width/2.9, for example 216 by 372 px at 1080, into music_bitmpas.
     */
    int[] musicDrawables = {R.drawable.music1, R.drawable.music2, R.drawable.music3, R.drawable.music4};
    long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView adds content, or the
        // framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_222);

        application = MyApplication.getInstance();
        ringtones = RingtoneHelper.getAllRingtones(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Integer result of a float division, for example 1080 * 6 / 5.0 = 1296; the same formula
        // is used again as height1 when saving.
        height = (int) ((screenWidth * 6) / 5.0f);

        startTime = System.currentTimeMillis();

        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        optionsLayout = (LinearLayout) findViewById(R.id.options_lay);
        titleText = (TextView) findViewById(R.id.title_text);
        changeGalleryLayout = (LinearLayout) findViewById(R.id.change_gal_img);
        textButtonLayout = (LinearLayout) findViewById(R.id.text_stickers);
        stickerButtonLayout = (LinearLayout) findViewById(R.id.sticker_button);
        audioButtonLayout = (LinearLayout) findViewById(R.id.audio_button);

        saveCard = (CardView) findViewById(R.id.save_select2);

        backButtonLayout = (LinearLayout) findViewById(R.id.back);

        galleryText = (TextView) findViewById(R.id.gallery_text);
        textLabel = (TextView) findViewById(R.id.text_text);
        audioText = (TextView) findViewById(R.id.audio_text);
        stickerText = (TextView) findViewById(R.id.sticker_text);
        findViewById(R.id.save_text);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
        titleText.setTypeface(typeface);
        galleryText.setTypeface(typeface);
        textLabel.setTypeface(typeface);
        audioText.setTypeface(typeface);
        stickerText.setTypeface(typeface);

        // DemoVideo.finalBitmap must already hold the photo here; it is scaled to the canvas size
        // before anything else reads it.
        selectedImage = Bitmap.createScaledBitmap(DemoVideo.finalBitmap, screenWidth, height, true);
        // Starts the default music right away, so it is already playing when onResume runs for the
        // first time.
        createAudio();

        loadDialogWithPercentage();
        // The task's onPostExecute runs on the main thread only after onCreate returns, so
        // mainfront and pagerPosition, which are set further down, are ready when addPipView uses
        // them; doInBackground only reads fields set above this line.
        new Load_Images().execute();

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        stickerView.setEditInterface(new StickerView.EditInterface() {
            @Override
            public void onEdit(boolean drawSticker, Sticker currentSticker) {
                if (drawSticker) {
                    stickerView.getStickerCount();
                }
            }
        });

        galleryImageView = (ImageView) findViewById(R.id.gallery_image);
        frameView = (ImageView) findViewById(R.id.frame_view);

        selectedImageLayout = (RelativeLayout) findViewById(R.id.selectedimagelay);
        // Read once; changing Constants.pager_postion later does not switch the design on this
        // screen.
        pagerPosition = Constants.pager_postion;
        saveCard.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);

        changeGalleryLayout.setOnClickListener(this);

        stickerButtonLayout.setOnClickListener(this);
        textButtonLayout.setOnClickListener(this);
        audioButtonLayout.setOnClickListener(this);
        galleryBitmaps = new ArrayList<Bitmap>();

        RelativeLayout galleryImageLayout = (RelativeLayout) findViewById(R.id.gallery_imagelay);

        // Gives the gallery image area the canvas size, screenWidth by height, centred in its
        // parent.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenWidth, height);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        galleryImageLayout.setLayoutParams(layoutparams);

        mainfront = (RelativeLayout) findViewById(R.id.mainfront);

        total_video_view = (RelativeLayout) findViewById(R.id.total_video_view);
        selectedBitmaps = new ArrayList<Bitmap>();

        // A tap on the canvas background, outside any sticker, deselects stickers.
        total_video_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
            }

        });

        // Stores the native ad loaded through NativeAdsUtils in its static shareNativeAd field.
        NativeAdsUtils.shareNativeAd = NativeAdsUtils.getInstance().loadSingleNativeAd(getApplicationContext());

    }

    /**
     * Builds the dialog once, with a transparent window and no title. It cannot be cancelled, so
     * the back key does not close it while loading or saving; only onPostExecute or a failed save
     * dismisses it.
     */
    private void loadDialogWithPercentage() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.rocket_loading);
        rocket_text = (TextView) progressDialog.findViewById(R.id.rocket_text);
        loadingImageView = (ImageView) progressDialog.findViewById(R.id.imageload);
        textview_percentage = (TextView) progressDialog.findViewById(R.id.textview);

        progressDialog.setCancelable(false);
    }

    @SuppressLint("StaticFieldLeak")
    class Load_Images extends AsyncTask<Void, Void, Void> {
        public Load_Images() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            textview_percentage.setVisibility(View.INVISIBLE);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Writes the canvas-sized photo back into the shared static field.
            DemoVideo.finalBitmap = selectedImage;
            rocketImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.fire);
            // The two rocket images shrink by different factors and without filtering: fire to 1/4
            // of its width and 1/3 of its height, fire1 to 1/3 and 1/2.
            rocketImage1 = Bitmap.createScaledBitmap(rocketImage1, rocketImage1.getWidth() / 4,
                    rocketImage1.getHeight() / 3, false);

            rocketImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.fire1);
            rocketImage2 = Bitmap.createScaledBitmap(rocketImage2, rocketImage2.getWidth() / 3,
                    rocketImage2.getHeight() / 2, false);

            for (int id : rope_balls)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                ropeBallBitmaps.add(bitmap);
            }

            // For example, at 1080 px the width is 864 and the height is (int) (864 * 0.7151277) =
            // 617.
            int view12_image_width = (int) ((screenWidth * 4) / 5.0f);
            int view12_image_height = (int) (view12_image_width * 0.7151277f);

            // The four images are decoded one by one, so the list order matches view12Drawables
            // indexes 0 to 3.
            Bitmap image1 = BitmapFactory.decodeResource(getResources(), view12Drawables[0]);
            image1 = Bitmap.createScaledBitmap(image1, view12_image_width, view12_image_height, true);
            view12Bitmaps.add(image1);

            Bitmap image2 = BitmapFactory.decodeResource(getResources(), view12Drawables[1]);
            image2 = Bitmap.createScaledBitmap(image2, view12_image_width, view12_image_height, true);
            view12Bitmaps.add(image2);

            Bitmap image3 = BitmapFactory.decodeResource(getResources(), view12Drawables[2]);
            image3 = Bitmap.createScaledBitmap(image3, view12_image_width, view12_image_height, true);
            view12Bitmaps.add(image3);

            Bitmap image4 = BitmapFactory.decodeResource(getResources(), view12Drawables[3]);
            image4 = Bitmap.createScaledBitmap(image4, view12_image_width, view12_image_height, true);
            view12Bitmaps.add(image4);


            pub = new ArrayList<>();
            for (int pubLight : pubLightDrawables) {
                Bitmap image = BitmapFactory.decodeResource(getResources(), pubLight);
                pub.add(image);
            }

            balloon2 = BitmapFactory.decodeResource(getResources(), R.drawable.music3);
            // balloon2 is music3 at the same size as the scaled note images, for example 216 by
            // 372 px at 1080.
            balloon2 = Bitmap.createScaledBitmap(balloon2, screenWidth / 5, (int) (screenWidth / 2.9f), true);

            for (int musicdrawable : musicDrawables) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), musicdrawable);
                bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 5, (int) (screenWidth / 2.9f), true);
                music_bitmpas.add(bitmap);
            }

            butterflyFrames = new ArrayList<>();
            for (int butterflyDrawable : butterflyDrawables)
            {
                Bitmap image = BitmapFactory.decodeResource(getResources(), butterflyDrawable);
                image = Bitmap.createScaledBitmap(image, screenWidth / 10, screenWidth / 10, true);
                butterflyFrames.add(image);
            }

            butterflyBackground = BitmapFactory.decodeResource(getResources(), R.drawable.butterflyback);
            butterflyBackground = Bitmap.createScaledBitmap(butterflyBackground, screenWidth, height, true);

            // Left at its decoded size; the case 7 view gets it as it is.
            clock_bg = BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg);

            for (int i = 0; i < falling_images3.length; i++)
            {

                Bitmap falling_image = BitmapFactory.decodeResource(getResources(), falling_images3[i]);
                // Index 3 adds two entries. The second rescales the image that was already scaled,
                // not the decoded one: at 1080 px, first (int) (1080 / 3.5) = 308, then the 308 px
                // image goes to (int) (1080 / 3.2) = 337.
                if (i == 3)
                {
                    for (int j = 0; j < 2; j++) {
                        if (j == 1) {
                            falling_image = Bitmap.createScaledBitmap(falling_image, (int) (screenWidth / 3.2f), (int) (screenWidth / 3.2f), true);
                        } else {
                            falling_image = Bitmap.createScaledBitmap(falling_image, (int) (screenWidth / 3.5f), (int) (screenWidth / 3.5f), true);
                        }
                        fallingBitmaps.add(falling_image);
                    }
                } else {
                    // Only indexes 0 and 1 are scaled, to width/3; indexes 2 and 4 are added at
                    // their decoded size.
                    if (i == 0)
                    {
                        falling_image = Bitmap.createScaledBitmap(falling_image, screenWidth / 3, screenWidth / 3, true);
                    }
                    if (i == 1)
                    {
                        falling_image = Bitmap.createScaledBitmap(falling_image, screenWidth / 3, screenWidth / 3, true);
                    }
                    fallingBitmaps.add(falling_image);
                }

            }

            // At 1080 by 1296: the text is 720 wide and (int) (720 * 0.5105691) = 367 tall, the
            // mask is (int) (1296 / 2.5) = 518 square, and the frame is 518 wide and (int) (518 *
            // 1.6746988) = 867 tall.
            int text_pendulum_width = (int) ((screenWidth * 2) / 3.0f);

            int maskWidth = (int) (height / 2.5f);
            int maskheight = (int) (height / 2.5f);

            Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_0_mask);
            maskBitmap = Bitmap.createScaledBitmap(maskBitmap, maskWidth, maskheight, true);

            // The photo is scaled to the mask's size first, because draw lays it at 0,0 on a
            // canvas the size of the mask.
            Bitmap resized = Bitmap.createScaledBitmap(selectedImage,
                    maskBitmap.getWidth(), maskBitmap.getHeight(), true);
            resized = draw(resized, maskBitmap);

            Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_0_frame);
            frameBitmap = Bitmap.createScaledBitmap(frameBitmap, maskWidth, (int) (maskheight * 1.6746988f), true);

            Bitmap pendulrm_bg = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_bg);
            pendulrm_bg = Bitmap.createScaledBitmap(pendulrm_bg, screenWidth, height, true);

            Bitmap pendulam_text = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_text);
            pendulam_text = Bitmap.createScaledBitmap(pendulam_text, text_pendulum_width, (int) (text_pendulum_width * 0.5105691f), true);

            // The same masked photo and frame objects fill two slots each; onActivityResult
            // replaces slots 0 and 2 when the photo changes.
            pendulumBitmaps.add(resized);
            pendulumBitmaps.add(frameBitmap);
            pendulumBitmaps.add(resized);
            pendulumBitmaps.add(frameBitmap);
            pendulumBitmaps.add(pendulrm_bg);
            pendulumBitmaps.add(pendulam_text);


            // The five layers are stretched to the canvas; the four text images that follow stay
            // at their decoded size.
            Bitmap transp_1 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_1);
            transp_1 = Bitmap.createScaledBitmap(transp_1, screenWidth, height, true);

            Bitmap transp_2 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_2);
            transp_2 = Bitmap.createScaledBitmap(transp_2, screenWidth, height, true);

            Bitmap transp_3 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_3);
            transp_3 = Bitmap.createScaledBitmap(transp_3, screenWidth, height, true);

            Bitmap transp_4 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_4);
            transp_4 = Bitmap.createScaledBitmap(transp_4, screenWidth, height, true);

            Bitmap transp_5 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_5);
            transp_5 = Bitmap.createScaledBitmap(transp_5, screenWidth, height, true);

            Bitmap transp_text_1 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_1);
            Bitmap transp_text_2 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_2);
            Bitmap transp_text_3 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_3);
            Bitmap transp_text_4 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_4);

            transparentBitmaps.add(transp_1);
            transparentBitmaps.add(transp_2);
            transparentBitmaps.add(transp_3);
            transparentBitmaps.add(transp_4);
            transparentBitmaps.add(transp_5);
            transparentBitmaps.add(transp_text_1);
            transparentBitmaps.add(transp_text_2);
            transparentBitmaps.add(transp_text_3);
            transparentBitmaps.add(transp_text_4);

            // These lists are only created here, so they stay null until the task runs; onDestroy
            // checks for that.
            confettiBitmaps = new ArrayList<Bitmap>();
            flowerBitmaps = new ArrayList<Bitmap>();
            confetti2 = new ArrayList<Bitmap>();

            gitar = BitmapFactory.decodeResource(getResources(), R.drawable.geitar);
            stick = BitmapFactory.decodeResource(getResources(), R.drawable.stick);
            // The guitar is scaled to half the screen width square and the stick to a third, for
            // example 540 and 360 px at 1080.
            gitar = Bitmap.createScaledBitmap(gitar, screenWidth / 2, screenWidth / 2, true);
            stick = Bitmap.createScaledBitmap(stick, screenWidth / 3, screenWidth / 3, true);

            for (int giterar_drawable : guitarDrawables) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), giterar_drawable);
                bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 9, screenWidth / 9, true);
                guitarLetterBitmaps.add(bitmap);
            }
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music1));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music2));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music4));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));

            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));
            // Side length in pixels of each drawn confetti shape; each shape bitmap is 15 by 15.
            int mRadius = 15;
            // List order: confetti_1, confetti_2, the drawn circle, square and triangle, then
            // confetti_4, confetti_3 and confetti_5.
            confettiBitmaps.add(createCircleBitmap(0xffea1028, mRadius, new Paint()));
            confettiBitmaps.add(createSquareBitmap(0xff59f2e8, mRadius, new Paint()));
            confettiBitmaps.add(createTriangleBitmap(0xff8acc0e, mRadius, new Paint()));

            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
            confettiBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));

            // Eight entries made from four drawables, each decoded again, so no bitmap appears
            // twice in the list.
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower1));
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower2));
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower3));
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower4));
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower1));
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower2));
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower3));
            flowerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower4));

            chris_house1 = BitmapFactory.decodeResource(getResources(), R.drawable.chris_house1);
            // Both house backgrounds are stretched to the full canvas for the case 1 view.
            chris_house1 = Bitmap.createScaledBitmap(chris_house1, screenWidth, height, true);
            chris_house2 = BitmapFactory.decodeResource(getResources(), R.drawable.chris_house2);
            chris_house2 = Bitmap.createScaledBitmap(chris_house2, screenWidth, height, true);

            textSwingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image1));
            textSwingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image2));
            textSwingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image3));

            // Reassigned on the worker thread; onPostExecute reads it only after this method has
            // returned.
            selectedImage = Bitmap.createScaledBitmap(selectedImage, screenWidth, height, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            textview_percentage.setVisibility(View.VISIBLE);
            addPipView();
        }
    }

    /**
     * Above API level 21 it uses 45, scale 5 and speed 1; on API 21 and below it uses 30, scale 10
     * and speed 4. These values are passed on to each Snowflake.
     */
    private View10 createSnowView() {
        float Scale;
        int speed, nofsnow;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Scale = 5.0f;
            speed = 1;
            nofsnow = 45;
        } else {
            nofsnow = 30;
            Scale = 10.0f;
            speed = 4;
        }
        return buildSnowView(Scale, nofsnow, speed);
    }

    /**
     * Always makes 90 Snowflake objects whatever nofsnow is; nofsnow only goes into each flake's
     * constructor. Each flake gets snow1 or snow2 at random, with a separate decode per flake.
     */
    private View10 buildSnowView(float scale, int nofsnow, int speed) {
        int[] snowDrawables = {R.drawable.snow1, R.drawable.snow2};
        if (snowflakes != null)
            snowflakes.clear();
        else
            snowflakes = new ArrayList();
        for (int i = 0; i < 90; ++i) {
            Random rand = new Random();
            int number = rand.nextInt(2);
            snowflakes.add(new Snowflake(screenWidth, height, scale, speed, nofsnow, BitmapFactory.decodeResource(getResources(), snowDrawables[number]), false));
        }
        // height is passed twice, once after screenWidth and again as the last argument; the save
        // flag starts false and the frame argument is null.
        return new View10(this, null, screenWidth, height, snowflakes, selectedImage, false, height);
    }

    /**
     * Runs before every toolbar action and before the save capture.
     */
    public void disableall() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.disable();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs whatever the result code is, so coming back from the music screen without a choice
        // still rebuilds the player from application.getMusicData().
        if (requestCode == 101) {
            restartMusic();
        }
        // The result code is not checked; the picked Uri goes to CropActivity, whose result
        // arrives under REQUEST_CODE_CROP_IMAGE.
        if (requestCode == 700 && data != null) {

            Uri imageUri = data.getData();
            Intent intent = new Intent(this, CropActivity.class);
            intent.setData(imageUri);
            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        }
        if (requestCode == REQUEST_CODE_CROP_IMAGE && resultCode == RESULT_OK) {
            // The crop result is passed through CropActivity's static croppedImage field, not
            // through the intent.
            DemoVideo.finalBitmap = CropActivity.croppedImage;
            selectedImage = DemoVideo.finalBitmap;

            selectedImage = Bitmap.createScaledBitmap(selectedImage, screenWidth, height, true);
            // The pendulum shows the photo cut to its mask (pendulumBitmaps 0 and 2), as Load_Images cut it.
            Bitmap mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_0_mask), (int) (height / 2.5f), (int) (height / 2.5f), true);
            Bitmap masked = draw(Bitmap.createScaledBitmap(selectedImage, mask.getWidth(), mask.getHeight(), true), mask);
            pendulumBitmaps.set(0, masked);
            pendulumBitmaps.set(2, masked);
            addPipView();
        }

        // Only rebuilds the current view; an exception during the rebuild shows a short toast.
        if (requestCode == 561) {
            try {
                addPipView();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image Not Found", Toast.LENGTH_SHORT).show();
            }

        }

        if (requestCode == 304 && data != null && resultCode == RESULT_OK) {
            boolean addText = data.getExtras().getBoolean("text", false);
            if (addText) {
                // Copies the look of Text_Activity2's static mainText. A shader takes priority
                // over a shadow, and the shadow is copied only when there is no shader and its
                // radius is not zero.
                TextSticker sticker = new TextSticker(this);
                sticker.setText(Text_Activity2.mainText.getText());

                if (Text_Activity2.mainText.getPaint().getShader() != null)
                    sticker.setLinearShader(Text_Activity2.mainText.getPaint().getShader());

                else if (Text_Activity2.mainText.getShadowRadius() != 0) {
                    int shadowColor = Text_Activity2.mainText.getShadowColor();
                    float dx = Text_Activity2.mainText.getShadowDx();
                    float dy = Text_Activity2.mainText.getShadowDy();
                    float radius = Text_Activity2.mainText.getShadowRadius();
                    sticker.setShadowLayer(radius, dx, dy, shadowColor);
                }

                sticker.setStrokeWidth(Text_Activity2.mainText.getStrokeWidth());
                sticker.setStrokeColor(Text_Activity2.mainText.getStrokeColor());
                sticker.setTextColor(Text_Activity2.mainText.getColor());
                sticker.setTypeface(Text_Activity2.mainText.getTypeface());
                stickerView.setConstrained(true);
                stickerView.setAlpha(Text_Activity2.mainText.getAlpha());
                sticker.resizeText();
                stickerView.addSticker(sticker, "text");
                stickerView.setLocked(false);
            }
        }

        // The chosen bitmap is passed through Select_Sticker's static Sticker field.
        if (requestCode == 333 && resultCode == RESULT_OK) {

            getStickerView(Select_Sticker.Sticker);

        }
    }

    /**
     * Wraps the bitmap in a DrawableSticker tagged with STICKER_SYMBOL and leaves the view
     * unlocked so it can be moved.
     */
    public void getStickerView(Bitmap emoji) {
        stickerView.setLocked(false);
        DrawableSticker sticker = new DrawableSticker(emoji);
        stickerView.addSticker(sticker, STICKER_SYMBOL);
        stickerView.setLocked(false);
    }

    @Override
    public void onBackPressed() {
        click = 901;

        displayInterstitial();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                onBackPressed();
                break;

            case R.id.change_gal_img:

                disableall();
                click = 1;
                displayInterstitial();


                break;

            case R.id.sticker_button:

                disableall();
                click = 2;

                displayInterstitial();


                break;

            case R.id.text_stickers:
                disableall();
                click = 3;

                displayInterstitial();


                break;

            case R.id.audio_button:
                disableall();
                click = 4;

                displayInterstitial();


                break;


            // The capture and frame creation start in onAnimationEnd, after the button's bounce
            // has played.
            case R.id.save_select2:
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        disableall();

                        // create bitmap screen capture
                        total_video_view.setDrawingCacheEnabled(true);
                        // Copies what total_video_view currently shows and scales it to
                        // screenWidth by height before the cache is turned off again.
                        Bitmap bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(total_video_view.getDrawingCache()), screenWidth, height, true);
                        total_video_view.setDrawingCacheEnabled(false);
                        // Music is stopped and its player released before frame capture starts,
                        // so onResume finds no player to start again.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        int height1 = (int) ((screenWidth * 6) / 5.0f);

                        // Each case except case 3 calls setsavetrue on the view addPipView built;
                        // case 3 builds View3 again with the save flag and the frame.
                        switch (pagerPosition + 1) {
                            case 1:
                                view1.setsavetrue(bitmap, true);
                                break;
                            case 2:
                                view2.setsavetrue(bitmap, true);
                                break;
                            case 3:
                                mainfront.removeAllViews();
                                love_butterfly = new View3(MainActivity.this, screenWidth,
                                        selectedImage, selectedImage, butterflyFrames, butterflyBackground,
                                        true, bitmap, height1);
                                mainfront.addView(love_butterfly);
                                break;
                            case 4:
                                text_swing.setsavetrue(bitmap, true);
                                break;
                            case 5:
                                gietar.setsavetrue(bitmap, true);
                                break;
                            case 6:
                                pendulumView.setsavetrue(bitmap, true);
                                break;
                            case 7:
                                diwali_fall_6.setsavetrue(bitmap, true);
                                break;

                            case 8:
                                starAnimationView.setsavetrue(bitmap, true);
                                break;
                            case 9:
                                snowfalling.setsavetrue(bitmap, true);
                                break;
                            case 10:
                                ropeBalls.setsavetrue(bitmap, true);
                                break;
                            case 11:
                                pubLights.setsavetrue(bitmap, true);
                                break;

                        }

                        // Shows the same dialog again, now with a spinning image and the
                        // percentage text that onframecapture(int) updates.
                        progressDialog.show();
                        Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
                        if (loadingImageView != null) {
                            loadingImageView.startAnimation(rotate);
                        }
                        rocket_text.setText("Creating Frames");

                    }
                });
                view.startAnimation(myAnim);
                break;

        }

    }


    /**
     * Sets a new close listener on every call. On close it raises adCount, starts the countdown,
     * loads the next ad and then runs passActivity. If no ad is due, none is loaded, or no
     * interstitial exists, passActivity runs at once. Trace: adCount 0 and the timer not completed
     * shows an ad; after it closes adCount is 1, so no ad is shown until timeCompleted is true.
     */
    private void displayInterstitial() {
        if (Splash_Activity.interstitial != null) {
            Splash_Activity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Splash_Activity.adCount++;
                    Splash_Activity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                            getString(R.string.device_id)).build();
                    Splash_Activity.interstitial.loadAd(adRequest);
                    passActivity();

                }
            });
        }
        // an ad is shown before the first action, then again only after the timer has completed
        if ((!Splash_Activity.timeCompleted && Splash_Activity.adCount == 0)
                || (Splash_Activity.timeCompleted && Splash_Activity.adCount > 0)) {
            if (Splash_Activity.interstitial != null) {
                if (Splash_Activity.interstitial.isLoaded()) {
                    Splash_Activity.interstitial.show();
                } else {

                    passActivity();
                }
            } else {
                passActivity();
            }
        } else {

            passActivity();
        }

    }

    @SuppressLint("IntentReset")
    private void passActivity() {

        if (click == 901) {
            finish();

        } else {
            Intent intent;

            switch (click) {
                case 1:
                    try {
                        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(gallery, 700);
                    } catch (Exception e) {

                        Intent getContent = new Intent();
                        getContent.setType("image/*");
                        getContent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(getContent, "Select Picture"), 700);

                    }
                    break;

                case 2:
                    intent = new Intent(getApplicationContext(), Select_Sticker.class);
                    startActivityForResult(intent, 333);
                    break;

                case 3:
                    intent = new Intent(MainActivity.this, Text_Activity2.class);
                    startActivityForResult(intent, 304);
                    break;

                case 4:
                    intent = new Intent(MainActivity.this, SelectMusicActivity.class);
                    startActivityForResult(intent, 101);
                    break;
            }
        }
        // Runs after finish as well as after startActivityForResult, so both get the same
        // transition animation.
        overridePendingTransition(R.anim.layout_left, R.anim.right_out);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Sets the flag that the music came from storage and swaps in a new looping player for the
     * chosen track, releasing the old one. A failure leaves no player and audioadded unchanged.
     */
    private void restartMusic() {
        application.isFromSdCardAudio = true;
        // Pauses first so the old track stops before it is released and replaced below.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        MusicData musicData = application.getMusicData();
        if (musicData != null) {
            try {
                // Releases the old player before making the new one; the catch below releases the
                // new one if setup fails.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setDataSource(musicData.track_data);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                audioadded = true;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Copies the first bundled ringtone to a temp file so the default track can be stored as music
     * data and played like a file from storage. It is the file a chosen bundled track goes to; the
     * music picker's previews use temp1.mp4.
     */
    private void createAudio() {

        // Makes sure the temp folder exists, and deletes any old temp.mp4 so the copy starts from
        // an empty file.
        Constants.TEMP_DIRECTORY_AUDIO.mkdirs();
        File outputFile = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp.mp4");
        if (outputFile.exists()) {
            Constants.deleteFile(outputFile);
        }

        // Assets are read under the ringtones/ folder with the first ringtone's file name.
        String assetPath = "ringtones/" + ringtones.get(0).getAudioFilename();
        InputStream inputStream = null;
        byte[] buffer = new byte[1024];
        FileOutputStream fileOutputStream = null;
        try {

            inputStream = getAssets().open(assetPath);

            fileOutputStream = new FileOutputStream(outputFile);

            int n = 0;
            // Copies in chunks of 1024 bytes until read returns -1 at the end of the asset; with a
            // non-empty buffer, read never returns 0.
            while ((n = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, n);
            }
            // create music data
            application.createMusicData(outputFile.toString());
            mediaPlayer.setDataSource(outputFile.toString());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            // If any step in the try fails, the exception is ignored, the player is released
            // and dropped and audioadded stays false.
            audioadded = true;
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onframecapture(int percent) {
        if (textview_percentage != null) {
            textview_percentage.setText(percent + "%");
        }

    }
    /**
     * Turns true after the first finished video, so a repeated callback neither inserts a second
     * MediaStore row nor opens the player twice.
     */
    public boolean video_created;

    @Override
    public void onframecapture(File video) {
        // No video: saving failed, so the editor is shown again.
        if (video == null) {
            progressDialog.dismiss();
            Toast.makeText(this, "The video could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!video_created) {
            // Registers the file in MediaStore's external video table with a title, the video/mp4
            // type and its absolute path.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.TITLE, "qqqqqqqqqq");
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
            ContentResolver contentResolver = getContentResolver();
            Uri videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            contentResolver.insert(videoTable, values);

            video_created = true;

            openPlayer(video);
        }
    }

    private void openPlayer(final File video) {
        // Waits one second, then opens VideoPlayActivity with the file path in EXTRA_TEXT, resets
        // MyApplication.progress to 0 and finishes this screen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                file = video;

                Intent intent = new Intent(MainActivity.this, VideoPlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, file.getAbsolutePath());
                startActivity(intent);
                MyApplication.progress = 0;
                finish();
            }
        }, 1000);
    }

    /**
     * Index 0 clears frameView, since resource id 0 shows no image; indexes 1 to 10 show that
     * frame. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public void setFrame(int index) {
        frame = index;
        if (frame == 0) {
            frameView.setImageResource(0);
        } else {
            frameView.setImageResource(frameDrawables[frame]);
        }
    }

    /**
     * Returns a resource id, not the index; for frame 0 it returns frame_none even though
     * setFrame(0) shows no image.
     */
    public int getFrame() {
        return frameDrawables[frame];
    }

    /**
     * mRadius is used as the diameter here: a 15 px square bitmap gets a circle centred at 7.5,7.5
     * with radius 7.5. The color is set on the Paint that was passed in.
     */
    public Bitmap createCircleBitmap(int mColor, int mRadius, Paint mPaint) {
        Bitmap bitmap = Bitmap.createBitmap(mRadius, mRadius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPaint.setColor(mColor);
        canvas.drawCircle(mRadius / 2.0f, mRadius / 2.0f, mRadius / 2.0f, mPaint);

        return bitmap;
    }

    /**
     * The path covers the whole bitmap, so the result is a solid mRadius by mRadius square.
     */
    public Bitmap createSquareBitmap(int mColor, int mRadius, Paint mPaint) {
        Bitmap bitmap = Bitmap.createBitmap(mRadius, mRadius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPaint.setColor(mColor);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(mRadius, 0);
        path.lineTo(mRadius, mRadius);
        path.lineTo(0, mRadius);
        path.close();
        canvas.drawPath(path, mPaint);

        return bitmap;
    }

    public Bitmap createTriangleBitmap(int mColor, int mRadius, Paint mPaint) {
        Bitmap bitmap = Bitmap.createBitmap(mRadius, mRadius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPaint.setColor(mColor);
        Path path = new Path();
        // tan(PI / 12) is about 0.2679, so with mRadius 15 the offset is about 4.02, and the
        // corners are 0,0, then 15,4.02, then 4.02,15.
        float offset = (float) Math.tan((float) (Math.PI / 12)) * mRadius;
        path.moveTo(0, 0);
        path.lineTo(mRadius, offset);
        path.lineTo(offset, mRadius);
        path.close();
        canvas.drawPath(path, mPaint);

        return bitmap;
    }

    /**
     * Frees the bitmaps this activity decoded and the music player. A pendulum bitmap listed twice
     * gets recycle called twice. selectedImage and the snow bitmaps are not freed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // The null checks cover lists that only Load_Images creates, such as pub, butterflyFrames
        // and the confetti lists, in case the activity is destroyed before the task assigns them.
        if (view12Bitmaps != null) {
            for (int i = 0; i < view12Bitmaps.size(); i++) {
                view12Bitmaps.get(i).recycle();
            }
        }

        if (textSwingBitmaps != null) {
            for (int i = 0; i < textSwingBitmaps.size(); i++) {
                textSwingBitmaps.get(i).recycle();
            }
        }

        if (pub != null) {
            for (int i = 0; i < pub.size(); i++) {
                pub.get(i).recycle();
            }
        }
        if (ropeBallBitmaps != null) {
            for (int i = 0; i < ropeBallBitmaps.size(); i++) {
                ropeBallBitmaps.get(i).recycle();
            }
        }
        if (music_bitmpas != null) {
            for (int i = 0; i < music_bitmpas.size(); i++) {
                music_bitmpas.get(i).recycle();
            }
        }
        if (guitarLetterBitmaps != null) {
            for (int i = 0; i < guitarLetterBitmaps.size(); i++) {
                guitarLetterBitmaps.get(i).recycle();
            }
        }
        if (transparentBitmaps != null) {
            for (int i = 0; i < transparentBitmaps.size(); i++) {
                transparentBitmaps.get(i).recycle();
            }
        }
        if (pendulumBitmaps != null) {
            for (int i = 0; i < pendulumBitmaps.size(); i++) {
                pendulumBitmaps.get(i).recycle();
            }
        }
        if (fallingBitmaps != null) {
            for (int i = 0; i < fallingBitmaps.size(); i++) {
                fallingBitmaps.get(i).recycle();
            }
        }
        if (confettiBitmaps != null) {
            for (int i = 0; i < confettiBitmaps.size(); i++) {
                confettiBitmaps.get(i).recycle();
            }
        }
        if (flowerBitmaps != null) {
            for (int i = 0; i < flowerBitmaps.size(); i++) {
                flowerBitmaps.get(i).recycle();
            }
        }
        if (confetti2 != null) {
            for (int i = 0; i < confetti2.size(); i++) {
                confetti2.get(i).recycle();
            }
        }
        if (butterflyFrames != null) {
            for (int i = 0; i < butterflyFrames.size(); i++) {
                butterflyFrames.get(i).recycle();
            }
        }
        if (rocketImage1 != null) {
            rocketImage1.recycle();
        }
        if (rocketImage2 != null) {
            rocketImage2.recycle();
        }
        if (clock_bg != null) {
            clock_bg.recycle();
        }
        if (balloon2 != null) {
            balloon2.recycle();
        }
        if (butterflyBackground != null) {
            butterflyBackground.recycle();
        }

        if (chris_house1 != null) {
            chris_house1.recycle();
        }
        if (chris_house2 != null) {
            chris_house2.recycle();
        }

    }

    /**
     * Returns a new bitmap the size of the mask. The photo is drawn at 0,0, then the mask is drawn
     * with DST_IN, which keeps the photo's pixels only as far as the mask's alpha allows, so fully
     * transparent mask areas come out transparent. Parts of the mask area the photo does not cover
     * stay transparent.
     */
    public Bitmap draw(Bitmap resize, Bitmap mask) {

        Bitmap finalBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(resize, 0, 0, null);

        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return finalBitmap;
    }


}
