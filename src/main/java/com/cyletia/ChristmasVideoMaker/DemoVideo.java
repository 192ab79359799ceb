/*
 * Shows eleven animated template previews in a pager, each page a custom view over a shared photo
 * background, and turns a tap on a page into picking and cropping a user image. onCreate sizes the
 * preview to the screen width at a 5:6 ratio, publishes that size to MyApplication, and starts
 * Load_Images, which decodes and scales every bitmap behind a loading dialog before the pager
 * adapter is attached. A tap stores the page index in Constants.pager_postion and opens a picker;
 * the picked Uri goes to CropActivity, and a successful crop fills finalBitmap and opens
 * MainActivity. displayInterstitial may show an interstitial between those steps, and the click
 * field tells passActivity which step comes next.
 */
package com.cyletia.ChristmasVideoMaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyletia.ChristmasVideoMaker.christmasvideomaker.CropActivity;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.MainActivity;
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Random;

/**
 * Owns every decoded bitmap through its fields; the page views receive these same objects rather
 * than their own, and onDestroy recycles most of them once loading has finished.
 */
public class DemoVideo extends AppCompatActivity {
    /**
     * Set only from CropActivity.croppedImage when a crop returns RESULT_OK; static, so it stays
     * reachable through the class after this activity has finished.
     */
    public static Bitmap finalBitmap;
    /**
     * Raw list of Snowflake objects used by buildSnowView; it is cleared and refilled on each call
     * rather than replaced, so every View10 built from it shares one list.
     */
    private ArrayList array;
    private Bitmap balloon2;
    /**
     * bg is the photo resource scaled to the full page, screen_width by height, and is passed to
     * every page view; clock_bg stays at its decoded size and goes only to View8.
     */
    private Bitmap bg, clock_bg;
    /**
     * Butterfly background scaled to the full page; passed to View3 on page 2.
     */
    private Bitmap color_img2;
    /**
     * Eight bitmaps: five drawables at decoded size plus three generated 15-pixel shapes at
     * indices 2 to 4; recycled in onDestroy.
     */
    private ArrayList<Bitmap> confetti;
    /**
     * Eight flower bitmaps, four ids each added twice, at decoded size; given to View1 on page 0.
     */
    private ArrayList<Bitmap> confetti1;

    /**
     * Five note bitmaps at decoded size, with music3 at indices 2 and 4; given to View5 on page 4.
     */
    private ArrayList<Bitmap> confetti2;


    /**
     * Five ids that yield six entries in fallingBitmaps, because the image at index 3 is decoded
     * once and added at two sizes.
     */
    public int[] falling_images3 = {R.drawable.clock_dial,
            R.drawable.clocksec,
            R.drawable.dwl_fall_22,
            R.drawable.circle_bubble,
            R.drawable.firefly};

    /**
     * Filled in the order of falling_images3 with the index-3 image added twice; for a 1080-pixel
     * width, entries 0, 1 and 3 are 308 pixels square, entry 4 is 337, and entries 2 and 5 keep
     * their decoded size.
     */
    ArrayList<Bitmap> fallingBitmaps = new ArrayList<>();
    /**
     * Scaled to a square half the screen width, 540 pixels for a 1080 width; View5 receives it.
     */
    private Bitmap gitar;
    /**
     * Page height, screen_width * 6 / 5, shared by the card, every page view and the published
     * video size.
     */
    private int height;
    /**
     * Six entries in a fixed order: masked photo, frame, the same masked photo and frame again,
     * page background, text image; View6 receives the list as built.
     */
    ArrayList<Bitmap> pendulumBitmaps = new ArrayList<>();
    /**
     * Spinner image inside progressDialog; onPreExecute starts animation on it, so both must be
     * set before the task is executed.
     */
    private ImageView imageView1;
    private Animation animation;
    /**
     * Display size in pixels from the resource display metrics, read once in onCreate.
     */
    private int screen_width, screen_height;
    /**
     * Fire images shrunk by fixed fractions of their decoded size; the same two objects go to both
     * View4 and View8.
     */
    private Bitmap rocketImage1, rocketImage2;
    /**
     * Scaled to a square a third of the screen width, 360 pixels for a 1080 width; for View5.
     */
    private Bitmap stick;

    /**
     * The adapter is set only in onPostExecute, so the pager has no pages while images load.
     */
    ViewPager viewPager;
    CirclePageIndicator mIndicator;

    /**
     * Two house images scaled to the full page, for View1.
     */
    private Bitmap chris_house1, chris_house2;
    int[] view12Ids = new int[]{R.drawable.view12_1, R.drawable.view12_2, R.drawable.view12_3, R.drawable.view12_4};
    /**
     * Four images scaled to view10Height wide by view10Width high, 720 by 514 for a 1080 width;
     * View12 receives them.
     */
    ArrayList<Bitmap> view12Bitmaps = new ArrayList<>();
    /**
     * Request code for CropActivity; it differs from the picker code 789 so onActivityResult can
     * tell the two results apart.
     */
    private int REQUEST_CODE_CROP_IMAGE = 99;


    /**
     * Three images at decoded size for View4 on page 3.
     */
    ArrayList<Bitmap> view4Bitmaps = new ArrayList<>();
    /**
     * Untitled, transparent-backed, non-cancellable dialog shown while Load_Images runs; built in
     * onCreate before the task starts and dismissed in onPostExecute and onDestroy.
     */
    private Dialog progressDialog;
    /**
     * The Load_Images task started in onCreate; onDestroy tries to cancel it to decide whether to
     * recycle.
     */
    private AsyncTask loadImages;
    /**
     * Two rope ball images at decoded size, built from rope_balls, for View11 on page 9.
     */
    ArrayList<Bitmap> ropeBallBitmaps = new ArrayList<>();

    private int[] rope_balls = {R.drawable.ball_big1,
            R.drawable.ball_small1};
    /**
     * Decoded at their own size into pub, which View12 receives.
     */
    int[] pubLightIds = {R.drawable.pub_light1, R.drawable.pub_light2, R.drawable.pub_light3, R.drawable.pub_light4};
    /**
     * Decoded into musicBitmaps at screen_width / 5 by screen_width / 2.9, which is 216 by 372 for
     * a 1080 width.
     */
    int[] musicIds = {R.drawable.music1, R.drawable.music2, R.drawable.music3, R.drawable.music4};
    ArrayList<Bitmap> musicBitmaps = new ArrayList<>();
    /**
     * Fourteen ids, some repeated; each entry is decoded separately, in this order, into
     * arrayList1 at screen_width / 9 square, 120 pixels for a 1080 width.
     */
    int[] gitarLetterIds = new int[]{R.drawable.gitar_m, R.drawable.gitar_e, R.drawable.gitar_r,
            R.drawable.gitar_r, R.drawable.gitar_y, R.drawable.gitar_c, R.drawable.gitar_h, R.drawable.gitar_r,
            R.drawable.gitar_i, R.drawable.gitar_s, R.drawable.gitar_t, R.drawable.gitar_m,
            R.drawable.gitar_a, R.drawable.gitar_s};

    /**
     * Letter bitmaps in the order of gitarLetterIds; View5 receives them.
     */
    private ArrayList<Bitmap> arrayList1 = new ArrayList<>();
    /**
     * Nine entries: indices 0 to 4 are page-sized backgrounds and 5 to 8 are text images at
     * decoded size; View2 receives the list.
     */
    ArrayList<Bitmap> transpBitmaps = new ArrayList<>();

    /**
     * Eight butterfly images at screen_width / 10 square, 108 pixels for a 1080 width; for View3.
     */
    ArrayList<Bitmap> butterfly2 = new ArrayList<>();
    /**
     * Created as a new list on each load, unlike the field-initialised lists, which are only
     * appended to.
     */
    private ArrayList<Bitmap> pub;

    /**
     * Which step passActivity takes next: 1 after an image was picked, 2 after a crop succeeded;
     * any other value only plays the transition.
     */
    private int click;
    /**
     * Uri returned by the picker, handed to CropActivity as its intent data.
     */
    private Uri selectedimage;

    /**
     * Decoded into butterfly2 in this order.
     */
    int[] butterflyIds = {R.drawable.bfl1, R.drawable.bfl2, R.drawable.bfl3, R.drawable.bfl4, R.drawable.bfl5, R.drawable.bfl6, R.drawable.bfl7, R.drawable.bfl8};


    /**
     * Builds the screen in an order the loading step relies on: the rotation animation,
     * progressDialog and imageView1 are all set before Load_Images is executed, because its
     * onPreExecute uses them at once on the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo_video);


        // The banner is added and requested whether or not the device is online; offline, only its
        // container is hidden below.
        FrameLayout frameLayout = findViewById(R.id.frameLayout);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_id));
        frameLayout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
        mAdView.setAdSize(getAdSize());
        mAdView.loadAd(adRequest);
        if (!NativeAdsUtils.isOnline(getApplicationContext())) {
            frameLayout.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screen_width = displayMetrics.widthPixels;
        screen_height = displayMetrics.heightPixels;
        // Worked: 1080 * 6 = 6480, divided by 5.0f gives 1296; a width not divisible by 5 is
        // truncated, so 1081 gives 1297.2, cast to 1297.
        height = (int) (screen_width * 6 / 5.0f);
        MyApplication.VIDEO_WIDTH = screen_width;
        MyApplication.VIDEO_HEIGHT = height;

        ((TextView) findViewById(R.id.selectanim_text)).setTypeface(Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf"));
        // Rotation animation played on the dialog's spinner while bitmaps load.
        this.animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        CardView videoCardview = findViewById(R.id.cardview);
        // The card is six pixels narrower than the screen and exactly one page high, centred in
        // its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen_width - 6, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoCardview.setLayoutParams(params);


        viewPager = findViewById(R.id.pager);
        mIndicator = findViewById(R.id.indicator);


        // requestWindowFeature must be called before setContentView on the dialog, which is why
        // the title is dropped first.
        this.progressDialog = new Dialog(this);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (this.progressDialog.getWindow() != null) {
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        this.progressDialog.setContentView(R.layout.rocketloading1);
        this.imageView1 = this.progressDialog.findViewById(R.id.imageload);
        // Not cancellable, so the back key cannot close the dialog while bitmaps are still
        // decoding.
        this.progressDialog.setCancelable(false);

        // Both this listener and the per-page one in instantiateItem record a page index in
        // Constants.pager_postion and open the picker.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Constants.pager_postion = viewPager.getCurrentItem();
                gallery1();
            }
        });
        // execute runs onPreExecute on the calling thread before returning, so the dialog is
        // already up when onCreate ends; the task reference is kept for onDestroy.
        loadImages = new Load_Images().execute();


        final CardView cardView2 = ((CardView) findViewById(R.id.save_select2));
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when the bounce ends, so the button animation plays out
                // first; the page recorded is the one current at that moment.
                Animation bounce2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                bounce2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Constants.pager_postion = viewPager.getCurrentItem();
                        gallery1();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                view.startAnimation(bounce2);
            }
        });

    }

    /**
     * Untyped AsyncTask whose result is always null; doInBackground fills the activity's bitmap
     * fields and lists off the UI thread, and onPostExecute attaches the adapter once they are
     * filled.
     */
    class Load_Images extends AsyncTask {

        private Load_Images() {

        }

        /**
         * Repeats the decode sequence of doInBackground step for step; the field-initialised lists
         * are appended to rather than replaced, so each run of either method adds another full set
         * to them.
         */
        private Void loadImages() {
            bg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo), screen_width, height, true);

            rocketImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.fire);
            rocketImage1 = Bitmap.createScaledBitmap(rocketImage1, rocketImage1.getWidth() / 4, rocketImage1.getHeight() / 3, false);

            rocketImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.fire1);
            rocketImage2 = Bitmap.createScaledBitmap(rocketImage2, rocketImage2.getWidth() / 3, rocketImage2.getHeight() / 2, false);


            for (int i = 0; i < rope_balls.length; i++) {
                Bitmap rope_kick = BitmapFactory.decodeResource(getResources(), rope_balls[i]);
                ropeBallBitmaps.add(rope_kick);
            }
            Bitmap hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
            hand = Bitmap.createScaledBitmap(hand, (int) (screen_width / 2.29f), screen_width, true);

            pub = new ArrayList();

            for (int i = 0; i < pubLightIds.length; i++) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), pubLightIds[i]);
                pub.add(bm);
            }
            balloon2 = BitmapFactory.decodeResource(getResources(), R.drawable.music3);
            balloon2 = Bitmap.createScaledBitmap(balloon2, screen_width / 5, (int) (screen_width / 2.9f), true);

            for (int i = 0; i < musicIds.length; i++) {
                Bitmap bms = BitmapFactory.decodeResource(getResources(), musicIds[i]);
                bms = Bitmap.createScaledBitmap(bms, screen_width / 5, (int) (screen_width / 2.9f), true);
                musicBitmaps.add(bms);

            }
            for (int i : butterflyIds) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), i);
                bm = Bitmap.createScaledBitmap(bm, (screen_width / 10), (screen_width / 10), true);
                butterfly2.add(bm);
            }
            color_img2 = BitmapFactory.decodeResource(getResources(), R.drawable.butterflyback);
            color_img2 = Bitmap.createScaledBitmap(color_img2, screen_width, height, true);
            clock_bg = BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg);
            for (int i = 0; i < falling_images3.length; i++) {
                Bitmap falling3 = BitmapFactory.decodeResource(getResources(), falling_images3[i]);
                if (i == 3) {
                    for (int j = 0; j < 2; j++) {

                        if (j == 1) {
                            falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.2f), (int) (screen_width / 3.2f), true);
                        } else {
                            falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.5f), (int) (screen_width / 3.5f), true);
                        }
                        fallingBitmaps.add(falling3);
                    }
                } else {
                    if (i == 0) {
                        falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.5f), (int) (screen_width / 3.5f), true);
                    }
                    if (i == 1) {
                        falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.5f), (int) (screen_width / 3.5f), true);
                    }
                    fallingBitmaps.add(falling3);
                }
            }
            int barHeight2 = (int) (screen_width * 2.0f / 3.0f);
            Bitmap defaultBar = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_1);
            Bitmap arrowImg = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_2);

            Bitmap bg_mask = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_9);

            int frame_width = (int) (height / 2.5f);
            int mask0Height = (int) (height / 2.5f);

            Bitmap mask_img = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_0_mask);
            mask_img = Bitmap.createScaledBitmap(mask_img, frame_width, mask0Height, true);

            // The page-sized bg, not the decoded pendulam_9 image, is what gets shrunk to the mask
            // size and masked.
            bg_mask = Bitmap.createScaledBitmap(bg, mask_img.getWidth(), mask_img.getHeight(), true);
            bg_mask = draw(bg_mask, mask_img);

            int frame0Height = (int) (frame_width * 1.6746988f);
            Bitmap frameImg = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_0_frame);
            frameImg = Bitmap.createScaledBitmap(frameImg, frame_width, frame0Height, true);

            Bitmap book_bg = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_bg);
            book_bg = Bitmap.createScaledBitmap(book_bg, screen_width, height, true);


            Bitmap bookSelectText = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_text);
            bookSelectText = Bitmap.createScaledBitmap(bookSelectText, barHeight2, (int) (barHeight2 * 0.46054053f), true);


            pendulumBitmaps.add(bg_mask);
            pendulumBitmaps.add(frameImg);
            pendulumBitmaps.add(bg_mask);
            pendulumBitmaps.add(frameImg);
            pendulumBitmaps.add(book_bg);
            pendulumBitmaps.add(bookSelectText);


            int view10Height = (int) (screen_width * 2.0f / 3.0f);
            int view10Width = (int) (view10Height * 0.7151277f);


            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[0]), view10Height, view10Width, true));
            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[1]), view10Height, view10Width, true));
            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[2]), view10Height, view10Width, true));
            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[3]), view10Height, view10Width, true));


            Bitmap bgImg1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_1), screen_width, height, true);
            Bitmap bgImg2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_2), screen_width, height, true);
            Bitmap bgImg3 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_3), screen_width, height, true);
            Bitmap bgImg4 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_4), screen_width, height, true);
            Bitmap bgImg5 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_5), screen_width, height, true);

            Bitmap txtImg1 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_1);
            Bitmap txtImg2 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_2);
            Bitmap txtImg3 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_3);
            Bitmap txtImg4 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_4);


            transpBitmaps.add(bgImg1);
            transpBitmaps.add(bgImg2);
            transpBitmaps.add(bgImg3);
            transpBitmaps.add(bgImg4);
            transpBitmaps.add(bgImg5);

            transpBitmaps.add(txtImg1);
            transpBitmaps.add(txtImg2);
            transpBitmaps.add(txtImg3);
            transpBitmaps.add(txtImg4);

            Bitmap snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
            snowBitmap = Bitmap.createScaledBitmap(snowBitmap, (int) (screen_width / 4.8), (int) (height / 4.8), true);

            confetti = new ArrayList();
            confetti1 = new ArrayList();
            confetti2 = new ArrayList();
            gitar = BitmapFactory.decodeResource(getResources(), R.drawable.geitar);
            stick = BitmapFactory.decodeResource(getResources(), R.drawable.stick);
            gitar = Bitmap.createScaledBitmap(gitar, screen_width / 2, screen_width / 2, true);
            stick = Bitmap.createScaledBitmap(stick, screen_width / 3, screen_width / 3, true);
            for (int i = 0; i < gitarLetterIds.length; i++) {
                Bitmap letter = BitmapFactory.decodeResource(getResources(), gitarLetterIds[i]);
                letter = Bitmap.createScaledBitmap(letter, screen_width / 9, screen_width / 9, true);
                arrayList1.add(letter);
            }

            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music1));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music2));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music4));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));

            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));
            confetti.add(createCircleBitmap(-1437656, 15, new Paint()));
            confetti.add(createSquareBitmap(-10882328, 15, new Paint()));
            confetti.add(createTriangleBitmap(-7681010, 15, new Paint()));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));

            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower1));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower2));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower3));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower4));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower1));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower2));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower3));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower4));

            chris_house1 = BitmapFactory.decodeResource(getResources(), R.drawable.chris_house1);
            chris_house1 = Bitmap.createScaledBitmap(chris_house1, screen_width, height, true);

            chris_house2 = BitmapFactory.decodeResource(getResources(), R.drawable.chris_house2);
            chris_house2 = Bitmap.createScaledBitmap(chris_house2, screen_width, height, true);

            view4Bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image1));
            view4Bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image2));
            view4Bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image3));

            bg = Bitmap.createScaledBitmap(bg, screen_width, height, true);

            Bitmap bgScaled = Bitmap.createScaledBitmap(bg, screen_width, height, true);

            return null;
        }

        /**
         * Runs on a worker thread; it only decodes and scales bitmaps into fields, touches no
         * views, and returns null.
         */
        @Override
        protected Void doInBackground(Object[] objects) {
            // Decoded first because the pendulum mask further down is cut from a copy of bg.
            bg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo), screen_width, height, true);

            // fire keeps a quarter of its width and a third of its height, fire1 a third and a
            // half; filtering is off. A 400 by 300 fire image becomes 100 by 100.
            rocketImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.fire);
            rocketImage1 = Bitmap.createScaledBitmap(rocketImage1, rocketImage1.getWidth() / 4, rocketImage1.getHeight() / 3, false);

            rocketImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.fire1);
            rocketImage2 = Bitmap.createScaledBitmap(rocketImage2, rocketImage2.getWidth() / 3, rocketImage2.getHeight() / 2, false);


            // Kept at decoded size.
            for (int i = 0; i < rope_balls.length; i++) {
                Bitmap rope_kick = BitmapFactory.decodeResource(getResources(), rope_balls[i]);
                ropeBallBitmaps.add(rope_kick);
            }
            Bitmap hand = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
            hand = Bitmap.createScaledBitmap(hand, (int) (screen_width / 2.29f), screen_width, true);

            // A new list on each run, so pub never holds more than four entries, while
            // ropeBallBitmaps above keeps growing if loading runs again.
            pub = new ArrayList();

            for (int i = 0; i < pubLightIds.length; i++) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), pubLightIds[i]);
                pub.add(bm);
            }
            // balloon2 uses music3 at the same size as each musicBitmaps entry: 1080 / 5 = 216
            // wide, 1080 / 2.9 = 372.4, cast to 372 high.
            balloon2 = BitmapFactory.decodeResource(getResources(), R.drawable.music3);
            balloon2 = Bitmap.createScaledBitmap(balloon2, screen_width / 5, (int) (screen_width / 2.9f), true);

            for (int i = 0; i < musicIds.length; i++) {
                Bitmap bms = BitmapFactory.decodeResource(getResources(), musicIds[i]);
                bms = Bitmap.createScaledBitmap(bms, screen_width / 5, (int) (screen_width / 2.9f), true);
                musicBitmaps.add(bms);

            }
            // Each butterfly becomes a square a tenth of the screen width.
            for (int i : butterflyIds) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), i);
                bm = Bitmap.createScaledBitmap(bm, (screen_width / 10), (screen_width / 10), true);
                butterfly2.add(bm);
            }
            color_img2 = BitmapFactory.decodeResource(getResources(), R.drawable.butterflyback);
            color_img2 = Bitmap.createScaledBitmap(color_img2, screen_width, height, true);
            clock_bg = BitmapFactory.decodeResource(getResources(), R.drawable.clock_bg);
            // Indices 0 and 1 are scaled to width / 3.5, index 3 is added twice through the inner
            // pass, and the rest are added at decoded size; for 1080, (int)(1080 / 3.5f) = 308 and
            // (int)(1080 / 3.2f) = 337.
            for (int i = 0; i < falling_images3.length; i++) {
                Bitmap falling3 = BitmapFactory.decodeResource(getResources(), falling_images3[i]);
                if (i == 3) {
                    for (int j = 0; j < 2; j++) {

                        if (j == 1) {
                            // Rescales the 3.5 copy made on the pass before, not the decoded
                            // image.
                            falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.2f), (int) (screen_width / 3.2f), true);
                        } else {
                            falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.5f), (int) (screen_width / 3.5f), true);
                        }
                        fallingBitmaps.add(falling3);
                    }
                } else {
                    if (i == 0) {
                        falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.5f), (int) (screen_width / 3.5f), true);
                    }
                    if (i == 1) {
                        falling3 = Bitmap.createScaledBitmap(falling3, (int) (screen_width / 3.5f), (int) (screen_width / 3.5f), true);
                    }
                    fallingBitmaps.add(falling3);
                }
            }
            // Two thirds of the screen width, 720 for 1080; it becomes the width of the text
            // image, whose height is 720 * 0.46054053 = 331.6, cast to 331.
            int barHeight2 = (int) (screen_width * 2.0f / 3.0f);
            Bitmap defaultBar = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_1);
            Bitmap arrowImg = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_2);

            Bitmap bg_mask = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_9);

            // The mask is square, each side height / 2.5: 1296 / 2.5 = 518.4, cast to 518.
            int frame_width = (int) (height / 2.5f);
            int mask0Height = (int) (height / 2.5f);

            Bitmap mask_img = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_0_mask);
            mask_img = Bitmap.createScaledBitmap(mask_img, frame_width, mask0Height, true);

            // bg is shrunk to the mask size so that draw, which paints the source at the origin
            // without scaling, covers the whole mask; draw then keeps bg with its alpha multiplied
            // by the mask's.
            bg_mask = Bitmap.createScaledBitmap(bg, mask_img.getWidth(), mask_img.getHeight(), true);
            bg_mask = draw(bg_mask, mask_img);

            // The frame is as wide as the mask and 1.6746988 times as tall: 518 * 1.6746988 =
            // 867.5, cast to 867.
            int frame0Height = (int) (frame_width * 1.6746988f);
            Bitmap frameImg = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_0_frame);
            frameImg = Bitmap.createScaledBitmap(frameImg, frame_width, frame0Height, true);

            Bitmap book_bg = BitmapFactory.decodeResource(getResources(), R.drawable.pendumal_bg);
            book_bg = Bitmap.createScaledBitmap(book_bg, screen_width, height, true);


            Bitmap bookSelectText = BitmapFactory.decodeResource(getResources(), R.drawable.pendulam_text);
            bookSelectText = Bitmap.createScaledBitmap(bookSelectText, barHeight2, (int) (barHeight2 * 0.46054053f), true);


            // The same masked photo and frame objects sit at indices 0 and 2 and at 1 and 3.
            pendulumBitmaps.add(bg_mask);
            pendulumBitmaps.add(frameImg);
            pendulumBitmaps.add(bg_mask);
            pendulumBitmaps.add(frameImg);
            pendulumBitmaps.add(book_bg);
            pendulumBitmaps.add(bookSelectText);


            // view10Height, 720 for a 1080 width, is passed below as the target width, and
            // view10Width, 720 * 0.7151277 = 514.9 cast to 514, as the height.
            int view10Height = (int) (screen_width * 2.0f / 3.0f);
            int view10Width = (int) (view10Height * 0.7151277f);


            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[0]), view10Height, view10Width, true));
            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[1]), view10Height, view10Width, true));
            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[2]), view10Height, view10Width, true));
            view12Bitmaps.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), view12Ids[3]), view10Height, view10Width, true));


            // Backgrounds are page-sized; the four text images after them are not scaled.
            Bitmap bgImg1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_1), screen_width, height, true);
            Bitmap bgImg2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_2), screen_width, height, true);
            Bitmap bgImg3 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_3), screen_width, height, true);
            Bitmap bgImg4 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_4), screen_width, height, true);
            Bitmap bgImg5 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transp_5), screen_width, height, true);

            Bitmap txtImg1 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_1);
            Bitmap txtImg2 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_2);
            Bitmap txtImg3 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_3);
            Bitmap txtImg4 = BitmapFactory.decodeResource(getResources(), R.drawable.transp_text_4);


            // Backgrounds take indices 0 to 4 and texts 5 to 8 in the list View2 receives.
            transpBitmaps.add(bgImg1);
            transpBitmaps.add(bgImg2);
            transpBitmaps.add(bgImg3);
            transpBitmaps.add(bgImg4);
            transpBitmaps.add(bgImg5);

            transpBitmaps.add(txtImg1);
            transpBitmaps.add(txtImg2);
            transpBitmaps.add(txtImg3);
            transpBitmaps.add(txtImg4);

            Bitmap snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
            snowBitmap = Bitmap.createScaledBitmap(snowBitmap, (int) (screen_width / 4.8), (int) (height / 4.8), true);

            // All three confetti lists are replaced on each run, so they hold one set however
            // often loading runs.
            confetti = new ArrayList();
            confetti1 = new ArrayList();
            confetti2 = new ArrayList();
            // gitar becomes a square half the screen width and stick a square a third of it: 540
            // and 360 pixels for 1080.
            gitar = BitmapFactory.decodeResource(getResources(), R.drawable.geitar);
            stick = BitmapFactory.decodeResource(getResources(), R.drawable.stick);
            gitar = Bitmap.createScaledBitmap(gitar, screen_width / 2, screen_width / 2, true);
            stick = Bitmap.createScaledBitmap(stick, screen_width / 3, screen_width / 3, true);
            // One decode per id, so repeated ids give separate bitmaps, each recycled on its own
            // in onDestroy.
            for (int i = 0; i < gitarLetterIds.length; i++) {
                Bitmap letter = BitmapFactory.decodeResource(getResources(), gitarLetterIds[i]);
                letter = Bitmap.createScaledBitmap(letter, screen_width / 9, screen_width / 9, true);
                arrayList1.add(letter);
            }

            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music1));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music2));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music4));
            confetti2.add(BitmapFactory.decodeResource(getResources(), R.drawable.music3));

            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_1));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_2));
            // Three generated 15-pixel shapes sit at indices 2 to 4 between the decoded confetti
            // images.
            confetti.add(createCircleBitmap(-1437656, 15, new Paint()));
            confetti.add(createSquareBitmap(-10882328, 15, new Paint()));
            confetti.add(createTriangleBitmap(-7681010, 15, new Paint()));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_4));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_3));
            confetti.add(BitmapFactory.decodeResource(getResources(), R.drawable.confetti_5));

            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower1));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower2));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower3));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower4));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower1));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower2));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower3));
            confetti1.add(BitmapFactory.decodeResource(getResources(), R.drawable.chris_flower4));

            // Both houses are stretched to the page, for View1.
            chris_house1 = BitmapFactory.decodeResource(getResources(), R.drawable.chris_house1);
            chris_house1 = Bitmap.createScaledBitmap(chris_house1, screen_width, height, true);

            chris_house2 = BitmapFactory.decodeResource(getResources(), R.drawable.chris_house2);
            chris_house2 = Bitmap.createScaledBitmap(chris_house2, screen_width, height, true);

            view4Bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image1));
            view4Bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image2));
            view4Bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.view4_image3));

            bg = Bitmap.createScaledBitmap(bg, screen_width, height, true);

            Bitmap bgScaled = Bitmap.createScaledBitmap(bg, screen_width, height, true);


            // null is the only result; onPostExecute ignores it.
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground; the isShowing check avoids a second show,
         * then the spinner starts rotating.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            imageView1.startAnimation(animation);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            progressDialog.dismiss();
            LaunchAdapter launchAdapter = new LaunchAdapter();
            viewPager.setAdapter(launchAdapter);
            mIndicator.setViewPager(viewPager);
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Re-binds the indicator to the pager on every page selection.
                    mIndicator.setViewPager(viewPager);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * Above Lollipop (API 21) the snow uses 90 flakes with scale 5, size divisor 45 and speed 1;
     * on API 21 and below, scale 10, divisor 30 and speed 4.
     */
    private View10 createSnowView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return buildSnowView(90, 5f, 45, 1, 1, false);
        } else return buildSnowView(90, 10f, 30, 4, 1, false);
    }

    /**
     * Rebuilds the shared array list on each call and fills it with flakeCount flakes, so an
     * earlier View10 sharing this list loses its contents. Each flake decodes its own bitmap,
     * chosen at random from two ids.
     */
    private View10 buildSnowView(int flakeCount, float scale, int sizeDivisor, int speed, int logValue, boolean logFlag) {
        int[] snowflakeIds = new int[]{R.drawable.snow1, R.drawable.snow2};
        Random randomNum = new Random();
        // Logs the arguments to standard output.
        System.out.println("jjj  " + flakeCount + " " + scale + "    " + sizeDivisor + "  " + speed + "   " + logValue + " " + logFlag);
        if (this.array != null) {
            this.array.clear();
        } else {
            this.array = new ArrayList();
        }

        for (int i = 0; i < flakeCount; i++) {
            // 0 or 1, choosing snow1 or snow2 with equal odds.
            int index = randomNum.nextInt(2);
            // Arguments are passed to Snowflake in the order width, height, scale, speed,
            // sizeDivisor; logValue and logFlag are only printed.
            Snowflake snowflake = new Snowflake(screen_width, height, scale, speed, sizeDivisor, BitmapFactory.decodeResource(getResources(), snowflakeIds[index]), false);
            this.array.add(snowflake);
        }
        // Page-sized view drawing the shared flake list over bg.
        return new View10(this, null, screen_width, height, this.array, bg, false, height);
    }

    /**
     * Dismisses the dialog, then recycles only when cancel(false) returns false, which happens
     * once the task has finished. Every list checked below starts as a field initialiser except
     * pub and the three confetti lists, which doInBackground creates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        // A load still running builds no pages; the bitmaps it is still filling are left to the
        // garbage collector rather than recycled under it.
        if (loadImages.cancel(false)) {
            return;
        }

        // The page views hold these same bitmap objects, so nothing may draw them after they are
        // recycled here.
        if (view12Bitmaps != null) {
            for (int i = 0; i < view12Bitmaps.size(); i++) {
                view12Bitmaps.get(i).recycle();
            }
        }

        if (view4Bitmaps != null) {
            for (int i = 0; i < view4Bitmaps.size(); i++) {
                view4Bitmaps.get(i).recycle();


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

        if (musicBitmaps != null) {
            for (int i = 0; i < musicBitmaps.size(); i++) {
                musicBitmaps.get(i).recycle();
            }
        }

        if (arrayList1 != null) {
            for (int i = 0; i < arrayList1.size(); i++) {
                arrayList1.get(i).recycle();
            }
        }

        if (transpBitmaps != null) {
            for (int i = 0; i < transpBitmaps.size(); i++) {
                transpBitmaps.get(i).recycle();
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

        if (confetti != null) {
            for (int i = 0; i < confetti.size(); i++) {
                confetti.get(i).recycle();
            }
        }

        if (confetti1 != null) {
            for (int i = 0; i < confetti1.size(); i++) {
                confetti1.get(i).recycle();
            }
        }

        if (confetti2 != null) {
            for (int i = 0; i < confetti2.size(); i++) {
                confetti2.get(i).recycle();
            }
        }

        if (butterfly2 != null) {
            for (int i = 0; i < butterfly2.size(); i++) {
                butterfly2.get(i).recycle();
            }
        }

        // Single-bitmap fields, each checked for null before recycling.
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

        if (color_img2 != null) {
            color_img2.recycle();
        }

        if (chris_house1 != null) {
            chris_house1.recycle();
        }

        if (chris_house2 != null) {
            chris_house2.recycle();
        }

    }


    /**
     * Returns a size by size ARGB bitmap with a filled circle of the given colour touching all four
     * edges; for 15 the centre and radius are 7.5.
     */
    public Bitmap createCircleBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        float radius = size / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    /**
     * Fills the whole size by size bitmap with the given colour through a closed square path.
     */
    public Bitmap createSquareBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        // The path covers the full square from the origin to (size, size); the paint keeps its
        // default fill style, so the square is filled.
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        float side = size;
        path.lineTo(side, 0.0f);
        path.lineTo(side, side);
        path.lineTo(0.0f, side);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Draws a filled triangle with one corner at the origin and the other two at (size, t) and (t,
     * size), where t is the tangent of the fixed constant times size, so the shape is symmetric
     * about the diagonal.
     */
    public Bitmap createTriangleBitmap(int color, int size, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        Path path = new Path();
        // The tangent is about 0.268, so for size 15 the two far corners are near (15, 4.02) and
        // (4.02, 15).
        float tan = (float) Math.tan(0.26179939560137916d) * size;
        path.moveTo(0.0f, 0.0f);
        path.lineTo(size, tan);
        path.lineTo(tan, size);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Returns a new bitmap the size of mask holding src drawn at the origin without scaling, with
     * its alpha multiplied by the mask's; parts of the mask beyond src stay transparent, and
     * neither input is changed.
     */
    public Bitmap draw(Bitmap src, Bitmap mask) {
        Bitmap output = Bitmap.createBitmap(mask.getWidth(), mask
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the destination, the src already drawn, and scales its alpha by the mask's;
        // the mask's colour is ignored.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return output;
    }

    /**
     * Handles two results: the crop result, code 99 with RESULT_OK, and the picker result, code
     * 789 with any result code as long as data is present. Each sets click and continues through
     * displayInterstitial.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        if (requestCode == REQUEST_CODE_CROP_IMAGE && resultCode == Activity.RESULT_OK) {
            System.out.println("vvvvv");
            // Copies the crop output from CropActivity's static field; click 2 makes passActivity
            // open MainActivity.
            finalBitmap = CropActivity.croppedImage;
            click = 2;
             displayInterstitial();
        }

        // The result code is not checked here; null data is the only case ignored.
        if (requestCode == 789 && data != null) {
            System.out.println("gggggg");

            selectedimage = data.getData();
            // click 1 makes passActivity send this Uri to CropActivity.
            click = 1;
           displayInterstitial();
        }

    }

    /**
     * Opens the system image picker with request code 789; if starting ACTION_PICK throws, it
     * falls back to a chooser over ACTION_GET_CONTENT for any image type with the same code, so
     * onActivityResult handles both alike.
     */
    private void gallery1() {
        Intent galleryIntent;
        try {
            galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, 789);
        } catch (Exception exception) {
            galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 789);
        }
    }


    /**
     * Either shows the shared interstitial and defers passActivity until it closes, or calls
     * passActivity at once. The ad shows only when the splash timer has not completed and no ad
     * has been counted, or when it has completed and at least one has, and only if loaded;
     * timeCompleted false with adCount 1 skips it.
     */
    private void displayInterstitial() {

        if (Splash_Activity.interstitial != null) {
            // setAdListener replaces any earlier listener; on close this one counts the ad,
            // restarts the shared timer, requests the next ad and then moves on to the next step.
            Splash_Activity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    Splash_Activity.adCount++;
                    Splash_Activity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();

                    Splash_Activity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }
        if ((!Splash_Activity.timeCompleted && Splash_Activity.adCount == 0) ||
                (Splash_Activity.timeCompleted &&
                        Splash_Activity.adCount > 0)) {
            if (Splash_Activity.interstitial != null) {
                if (Splash_Activity.interstitial.isLoaded()) {


                    Splash_Activity.interstitial.show();
                    // Returns so passActivity runs once, from onAdClosed.
                    return;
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


    /**
     * For click 1 it starts CropActivity with the picked Uri and waits for its result; for click 2
     * it opens MainActivity and finishes this activity so back does not return here. The slide
     * transition is applied whatever the value.
     */
    private void passActivity() {
        switch (click) {
            case 1:
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.setData(selectedimage);
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                break;

            case 2:
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                break;
        }
        overridePendingTransition(R.anim.ltr, R.anim.rtl);
    }


    /**
     * Adaptive banner size computed from the screen width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Pixels to dp, truncated: 1080 / 2.625 = 411.4 gives 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DemoVideo.this, adWidth);
    }

    /**
     * Builds each page view on demand from the bitmaps Load_Images filled, so it must only be
     * attached after that task ends.
     */
    class LaunchAdapter extends PagerAdapter {


        /**
         * Application context, used only to fetch the inflater.
         */
        Context context;

        /**
         * Fetched again on every instantiateItem call.
         */
        LayoutInflater inflater;

        LaunchAdapter() {
            context = getApplicationContext();
        }

        @Override
        public int getCount() {
            // A fixed count matching the eleven switch cases in instantiateItem, positions 0 to
            // 10; a higher count would give pages with no preview view.
            return 11;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key.
            return view == object;
        }

        /**
         * Inflates a fresh layout for each page, sizes its fall area to screen_width by height,
         * makes a tap there open the picker for that page, and adds the preview view that matches
         * the position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(R.layout.anims_adapter, container, false);
            ImageView pager_image = view.findViewById(R.id.bg_image);
            final RelativeLayout fallView = view.findViewById(R.id.fallview2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screen_width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            fallView.setLayoutParams(params);
            fallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records this page's position, captured from the final parameter, before
                    // opening the picker.
                    Constants.pager_postion = position;
                    gallery1();
                }
            });

            pager_image.setImageResource(R.drawable.photo);
            switch (position) {
                case 0:
                    fallView.addView(new View1(DemoVideo.this, screen_width, bg, confetti1, height, chris_house1, chris_house2));
                    break;
                case 1:
                    fallView.addView(new View2(DemoVideo.this, bg, screen_width, transpBitmaps, height));
                    break;

                case 2:
                    fallView.addView(new View3(DemoVideo.this, screen_width, bg, bg, butterfly2, color_img2, false, null, height));
                    break;

                case 3:
                    fallView.addView(new View4(DemoVideo.this, bg, screen_width, height, view4Bitmaps, rocketImage1, rocketImage2));
                    break;

                case 4:
                    fallView.addView(new View5(DemoVideo.this, screen_height, screen_width, bg, gitar, stick, arrayList1, confetti2, balloon2, musicBitmaps, height));
                    break;

                case 5:
                    fallView.addView(new View6(DemoVideo.this, screen_width, screen_height, bg, height, pendulumBitmaps));
                    break;

                case 6:
                    fallView.addView(new View8(DemoVideo.this, screen_width, rocketImage1, rocketImage2, true, bg, height, clock_bg));
                    break;

                case 7:
                    fallView.addView(new View9(DemoVideo.this, screen_width, bg, false, height));
                    break;
                case 8:
                    // Rebuilds the shared snow list, so each time page 8 is recreated, the list
                    // held by any earlier snow view is emptied and refilled.
                    View10 view10 = createSnowView();
                    fallView.addView(view10);
                    break;
                case 9:
                    fallView.addView(new View11(DemoVideo.this, ropeBallBitmaps, screen_width, false, bg, height));
                    break;

                case 10:
                    fallView.addView(new View12(DemoVideo.this, false, screen_width, screen_height, bg, pub, height, view12Bitmaps));
                    break;



            }

            ((ViewPager) container).addView(view);
            // The same view is added to the container and returned as its key.
            return view;
        }

        /**
         * Removes the page added in instantiateItem; the cast requires the inflated layout's root
         * to be a RelativeLayout.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }

}
