/*
 * Lets the user crop one image to a chosen aspect ratio and returns the result to the screen that
 * started it. onCreate wires the views through bindViews, selects a starting ratio by calling
 * onClick directly, then loads a downsampled image from a file path or the intent's URI. Each
 * ratio option uses onClick: manageColorFilter clears all nine highlights, one option is marked,
 * and the crop view gets its mode. The Done, Cancel and rotate buttons act only when their shared
 * bounce animation ends. Done puts the crop in the static croppedImage field and finishes with
 * RESULT_OK.
 */
package com.cyletia.ChristmasVideoMaker.christmasvideomaker;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.InputStream;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    CropImageView cropImageView;
    /**
     * One Animation instance is used by all four action buttons, so each tap re-registers its
     * listener and the same object bounces whichever button was tapped last.
     */
    Animation bounceAnimation;
    DisplayMetrics displayMetrics;
    TextView titleText;
    Animation rotateAnimation;
    private ImageView buttonDone;
    private ImageView buttonRotateLeft;
    private ImageView buttonRotateRight;
    private ImageView buttonCancel;
    /**
     * Option icons tinted with the accent colour to show the selected ratio; their labels in tv_*
     * change colour with them. They are separate from the clickable lll_* rows wired in bindViews.
     */
    private ImageView ll_free, ll_Original, ll_1_1, ll_3_4, ll_4_3, ll_4_6, ll_6_4, ll_9_16, ll_16_9;
    private TextView tv_free, tv_Original, tv_1_1, tv_3_4, tv_4_3, tv_4_6, tv_6_4, tv_9_16, tv_16_9;
    /**
     * Carries the cropped bitmap out of the activity, because Done sets RESULT_OK without a data
     * intent; it is only written when Done's animation ends.
     */
    public static Bitmap croppedImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        titleText = (TextView) findViewById(R.id.title_Text77);
        Typeface typefaceTitle = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
        titleText.setTypeface(typefaceTitle);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roation);
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        try {
            // Must run before the onClick calls below, because onClick and manageColorFilter use
            // the fields bindViews fills; otherwise the exception is swallowed by the catch and no
            // ratio is selected.
            bindViews();
            // A non-null "datafrom" extra selects the file-path source and a landscape screen;
            // without it the image comes from the intent's data URI.
            String fromIntent = getIntent().getStringExtra("datafrom");
            // Overrides the SQUARE mode and the "free" mark that bindViews already set, so the
            // starting ratio and its highlighted option depend only on Constants.pager_postion.
            if (Constants.pager_postion==5){
                onClick(findViewById(R.id.lll_1_1));
            }else {
                onClick(findViewById(R.id.lll_3_4));
            }
            Uri sourceUri = null;

            if (fromIntent != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // The "image-path" extra is read only in this branch and turned into a file URI so
                // getBitmap can open it through the content resolver like any other URI.
                sourceUri = Uri.fromFile(new File(getIntent().getStringExtra("image-path")));
            } else {
                sourceUri = getIntent().getData();
            }

            // getBitmap returns null when opening or decoding fails.
            Bitmap image = getBitmap(sourceUri);

            // The decoded image is applied only when the crop view holds none yet, so a bitmap
            // already in the view is not replaced.
            if (cropImageView.getImageBitmap() == null) {
                cropImageView.setImageBitmap(image);
            }
        } catch (Exception e) {
        }

    }

    private void bindViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // These LinearLayout locals share names with the ImageView fields and hide them, which is
        // why the fields are assigned through this. further down.
        LinearLayout ll_free = (LinearLayout) findViewById(R.id.lll_free);
        ll_free.setOnClickListener(this);
        LinearLayout ll_Original = (LinearLayout) findViewById(R.id.lll_Original);
        ll_Original.setOnClickListener(this);
        LinearLayout ll_1_1 = (LinearLayout) findViewById(R.id.lll_1_1);
        ll_1_1.setOnClickListener(this);
        LinearLayout ll_3_4 = (LinearLayout) findViewById(R.id.lll_3_4);
        ll_3_4.setOnClickListener(this);
        LinearLayout ll_4_3 = (LinearLayout) findViewById(R.id.lll_4_3);
        ll_4_3.setOnClickListener(this);
        LinearLayout ll_4_6 = (LinearLayout) findViewById(R.id.lll_4_6);
        ll_4_6.setOnClickListener(this);
        LinearLayout ll_6_4 = (LinearLayout) findViewById(R.id.lll_6_4);
        ll_6_4.setOnClickListener(this);
        LinearLayout ll_9_16 = (LinearLayout) findViewById(R.id.lll_9_16);
        ll_9_16.setOnClickListener(this);
        LinearLayout ll_16_9 = (LinearLayout) findViewById(R.id.lll_16_9);
        ll_16_9.setOnClickListener(this);

        this.ll_free = (ImageView) findViewById(R.id.ll_free);
        this.ll_Original = (ImageView) findViewById(R.id.ll_Original);
        this.ll_1_1 = (ImageView) findViewById(R.id.ll_1_1);
        this.ll_3_4 = (ImageView) findViewById(R.id.ll_3_4);
        this.ll_4_3 = (ImageView) findViewById(R.id.ll_4_3);
        this.ll_4_6 = (ImageView) findViewById(R.id.ll_4_6);
        this.ll_6_4 = (ImageView) findViewById(R.id.ll_6_4);
        this.ll_9_16 = (ImageView) findViewById(R.id.ll_9_16);
        this.ll_16_9 = (ImageView) findViewById(R.id.ll_16_9);

        this.tv_free = (TextView) findViewById(R.id.tv_free);
        this.tv_Original = (TextView) findViewById(R.id.tv_Original);
        this.tv_1_1 = (TextView) findViewById(R.id.tv_1_1);
        this.tv_3_4 = (TextView) findViewById(R.id.tv_3_4);
        this.tv_4_3 = (TextView) findViewById(R.id.tv_4_3);
        this.tv_4_6 = (TextView) findViewById(R.id.tv_4_6);
        this.tv_6_4 = (TextView) findViewById(R.id.tv_6_4);
        this.tv_9_16 = (TextView) findViewById(R.id.tv_9_16);
        this.tv_16_9 = (TextView) findViewById(R.id.tv_16_9);
        // Starts from a state where every option is unhighlighted, so the accent colour set next
        // is the only mark.
        manageColorFilter();

        // Marks "free" as selected even though the crop mode set just below is SQUARE; onCreate
        // then selects the starting ratio and its option.
        this.ll_free.setColorFilter(getResources().getColor(R.color.colorAccent));
        this.tv_free.setTextColor(getResources().getColor(R.color.colorAccent));

        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        buttonDone = (ImageView) findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);
        buttonCancel = (ImageView) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        buttonRotateLeft = (ImageView) findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight = (ImageView) findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // The nine ratio cases keep exactly one option highlighted; the four button cases
            // start the bounce and defer their action to the animation's end.
            switch (v.getId()) {
                case R.id.lll_free:
                    // Every ratio case follows the same order: clear all marks, mark this option's
                    // icon and label, then change the crop mode.
                    manageColorFilter();
                    this.ll_free.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_free.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_Original:
                    manageColorFilter();
                    this.ll_Original.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_Original.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_1_1:
                    manageColorFilter();
                    this.ll_1_1.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_1_1.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    manageColorFilter();
                    this.ll_3_4.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_3_4.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    manageColorFilter();
                    this.ll_4_3.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_4_3.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    manageColorFilter();
                    this.ll_4_6.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_4_6.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Sets a 4 wide by 6 high frame; the 6_4 case swaps the numbers for a
                    // landscape frame.
                    cropImageView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    manageColorFilter();
                    this.ll_6_4.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_6_4.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    manageColorFilter();
                    this.ll_9_16.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_9_16.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    manageColorFilter();
                    this.ll_16_9.setColorFilter(getResources().getColor(R.color.colorAccent));
                    this.tv_16_9.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;



                case R.id.buttonDone:
                    // Stops any bounce still running on the other three buttons before this one
                    // starts the shared animation.
                    buttonRotateLeft.clearAnimation();
                    buttonRotateRight.clearAnimation();
                    buttonCancel.clearAnimation();
                    buttonDone.startAnimation(bounceAnimation);
                    // setAnimationListener replaces the listener left by any earlier tap, so only
                    // the action of the most recently tapped button runs when the animation ends.
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The crop is taken when the bounce ends, so it reflects any rotation
                            // or ratio change made before then.
                            croppedImage = cropImageView.getCroppedBitmap();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    break;
                case R.id.buttonCancel:
                    buttonRotateLeft.clearAnimation();
                    buttonRotateRight.clearAnimation();
                    buttonDone.clearAnimation();
                    buttonCancel.startAnimation(bounceAnimation);
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Finishes without setResult, so the caller sees the activity's
                            // default RESULT_CANCELED and croppedImage keeps its previous value.
                            finish();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    break;
                case R.id.buttonRotateLeft:
                    buttonCancel.clearAnimation();
                    buttonRotateRight.clearAnimation();
                    buttonDone.clearAnimation();
                    buttonRotateLeft.startAnimation(bounceAnimation);
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // ROTATE_M90D turns the image 90 degrees the opposite way to
                            // ROTATE_90D in the right-rotate case; both run only after the bounce
                            // finishes.
                            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    break;
                case R.id.buttonRotateRight:
                    buttonRotateLeft.clearAnimation();
                    buttonCancel.clearAnimation();
                    buttonDone.clearAnimation();
                    buttonRotateRight.startAnimation(bounceAnimation);
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    break;

            }
        } catch (Exception e) {
        }

    }

    /**
     * Divides the longer side by reqSize and rounds, e.g. 3200x2400 with 800 gives 3200/800 = 4,
     * while 600x400 gives round(0.75) = 1. Images shorter than 400 on their longer side give 0,
     * which BitmapFactory treats like 1.
     */
    private int calculateImageSize(BitmapFactory.Options options, int reqSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        float longerSide = (width >= height) ? width : height;
        return Math.round(longerSide / reqSize);
    }

    /**
     * Decodes in two passes so a large image is never loaded at full size: first only its
     * dimensions, then the pixels with the sample size from calculateImageSize. Any exception is
     * printed and yields null.
     */
    private Bitmap getBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            InputStream in = getContentResolver().openInputStream(uri);
            // With inJustDecodeBounds set, this decode allocates no pixels and only fills outWidth
            // and outHeight in options.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateImageSize(options, 800);
            options.inJustDecodeBounds = false;

            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            System.out.println("LL.." + e);
        }
        return bitmap;
    }

    /**
     * Resets every option icon to no tint and every label to the normal text colour; callers then
     * highlight a single option. It needs bindViews to have filled all eighteen fields first.
     */
    private void manageColorFilter() {
        this.ll_free.setColorFilter(null);
        this.ll_Original.setColorFilter(null);
        this.ll_1_1.setColorFilter(null);
        this.ll_3_4.setColorFilter(null);
        this.ll_4_3.setColorFilter(null);
        this.ll_4_6.setColorFilter(null);
        this.ll_6_4.setColorFilter(null);
        this.ll_9_16.setColorFilter(null);
        this.ll_16_9.setColorFilter(null);

        this.tv_free.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_Original.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_1_1.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_3_4.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_4_3.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_4_6.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_6_4.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_9_16.setTextColor(getResources().getColor(R.color.text_color));
        this.tv_16_9.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onBackPressed() {
        // Leaves like Cancel, with no result set and croppedImage unchanged.
        super.onBackPressed();
        finish();
    }

}
