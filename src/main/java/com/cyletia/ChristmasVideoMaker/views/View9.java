/*
 * Animates a field of rising, fading stars with a cycling banner image and can record the
 * animation to a video file. A TimeAnimator moves the stars each tick through updateState. Each
 * onDraw builds a frame in getimg, in the shared output bitmap. In preview onDraw redraws
 * endlessly; once setsavetrue is called it feeds 150 frames to a ScreenRecorder2, reports progress
 * to the hosting context, then finishes the recording and reports the file.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class View9 extends View {

    /**
     * A fixed seed gives the same star layout and timing on every run.
     */
    private static final int SEED = 1337;
    private static final float ALPHA_RANDOM_PART = 0.5f;
    /******************************
     * Stars configuration
     ******************************/

    private static final int COUNT = 32;
    /**
     * Star alpha is 0.5 × scale plus a random value below 0.5, so larger stars tend to be more
     * opaque.
     */
    private static final float ALPHA_SCALE_PART = 0.5f;
    /**
     * This is in dp per second; init multiplies it by the screen density to get pixels per second.
     */
    private static final int BASE_SPEED_DP_PER_S = 200;
    /**
     * Scale falls in the range 0.45 up to just under 1.0.
     */
    private static final float SCALE_MIN_PART = 0.45f;
    private static final float SCALE_RANDOM_PART = 0.55f;
    private final Star[] mStars = new Star[COUNT];
    private final Random mRnd = new Random(SEED);
    Bitmap overlay;
    int frameCount;
    Drawable altStarDrawable;
    boolean recording;
    boolean enabled = false;
    int width;
    Context context;
    Bitmap background;
    ArrayList<Bitmap> starBitmaps;
    ArrayList<Drawable> drawables = new ArrayList<>();
    int viewHeight;
    /**
     * getimg shows these three banner images in turn, chosen by phase.
     */
    int[] starResIds = {R.drawable.happy_newyear_starts1, R.drawable.happy_newyear_starts2, R.drawable.happy_newyear_starts3};
    private Drawable mDrawable;
    private float mBaseSize;
    private float mBaseSpeed;
    private Bitmap output;
    private boolean trans;
    private Paint textpaint;
    private String music_path;
    private Bitmap front;
    private int height;
    private File file;
    private int alpha2 = 70;
    private ScreenRecorder2 screen_recorder;
    private TimeAnimator mTimeAnimator;
    private long mCurrentPlayTime;
    private int stars;
    private boolean transperent = true;
    private boolean recordingFinished = false;
    private int phase = 0;
    private int recordFrame;
    private boolean takebitmaps;

    public View9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public View9(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init uses the width and height set here for the output bitmap and the first star positions,
     * so they must be assigned before init runs.
     */
    public View9(final Context context, int width, Bitmap background, boolean trans, int height) {
        super(context);
        this.context = context;
        this.background = background;
        this.width = width;
        this.trans = trans;
        this.height = height;
        file = new File(Constants.birthday_creation, Constants.getVideoName());

        init();
    }

    private void init() {

        // When trans is false, this one bitmap is drawn over again for every frame.
        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        textpaint = new Paint();
        Resources resources = getResources();
        mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star);
        // Half the larger intrinsic side, so a star drawn at scale 1 fills a box twice this size
        // around its centre.
        mBaseSize =
                Math.max(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight()) / 2f;
        // For example, at density 2 this gives 400 px per second.
        mBaseSpeed = BASE_SPEED_DP_PER_S * resources.getDisplayMetrics().density;

        altStarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star1);
 //============================starts bitmaps

        starBitmaps = new ArrayList<>();
        for (int i = 0; i < starResIds.length; i++) {
            Bitmap starBitmap = BitmapFactory.decodeResource(getResources(), starResIds[i]);
            starBitmaps.add(starBitmap);


        }
//============================starts bitmaps

        for (int i = 0; i < mStars.length; i++) {
            Star star = new Star();
            initializeStar(star, width, height);
            mStars[i] = star;
        }

    }

    /**
     * Places a star just below startHeightRange, off the bottom edge. For example, with height
     * 800, scale 0.5 and mBaseSize 20, y starts at 810 plus up to 200 more, so stars come in at
     * staggered times.
     */
    private void initializeStar(Star star, int width, int startHeightRange) {
        star.scale = SCALE_MIN_PART + SCALE_RANDOM_PART * mRnd.nextFloat();
        star.x = width * mRnd.nextFloat();
        star.y = startHeightRange;
        star.y += star.scale * mBaseSize;
        star.y += startHeightRange * mRnd.nextFloat() / 4f;

        star.alpha = ALPHA_SCALE_PART * star.scale + ALPHA_RANDOM_PART * mRnd.nextFloat();

        // Speed grows with both alpha and scale, so small, faint stars move slower. For example,
        // 400 × 0.5 × 0.5 gives 100 px per second.
        star.speed = mBaseSpeed * star.alpha * star.scale;
    }

    /**
     * delta is in milliseconds. Each star moves up by speed × seconds, and it is respawned below
     * the bottom once it is wholly above the top edge.
     */
    private void updateState(float delta) {
        float timeDelta = delta / 1000f;

        // These are the view's laid-out size, not the width and height passed to the constructor.
        float width = getWidth();
        float height = getHeight();

        for (Star star : mStars) {
            star.y -= star.speed * timeDelta;
            float size = star.scale * mBaseSize;
            if (star.y + size < 0) {
                initializeStar(star, (int) width, (int) height);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTimeAnimator = new TimeAnimator();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTimeAnimator.setTimeListener(new TimeAnimator.TimeListener() {
                @Override
                public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                    // Ticks before layout are skipped, because getWidth and getHeight would still
                    // be zero and every star would respawn at the top.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isLaidOut()) {
                        return;
                    }

                    // Moves the stars, then asks for a redraw so that onDraw picks up the new
                    // positions.
                    updateState(deltaTime);
                    invalidate();
                }
            });
        }
        mTimeAnimator.start();
    }

    Bitmap getimg() {
        // A transparent frame needs a fresh, empty bitmap each time; otherwise the stars from the
        // last frame would stay.
        if (trans) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);

        if (!trans) {
            canvas.drawBitmap(background, 0, 0, null);
        }

        Bitmap bannerImage;
        int starLeft = 0;
        // phase 0 to 3 shows image 0, 4 to 6 shows image 1 and 7 to 9 shows image 2. At 10 it
        // resets to 0 and shows image 0, so after the first pass each cycle is 10 frames long.
        if (phase > 3) {
             if (phase > 6) {
                if (phase > 9) {
                    // Restart the image cycle
                    phase = 0;
                    bannerImage = starBitmaps.get(0);
                    starLeft = (width / 2) - starBitmaps.get(0).getWidth() / 2;
                } else {
                    bannerImage = starBitmaps.get(2);
                    starLeft = (width / 2) - starBitmaps.get(2).getWidth() / 2;
                }
            } else {
                bannerImage = starBitmaps.get(1);
                starLeft = (width / 2) - starBitmaps.get(1).getWidth() / 2;
            }
        } else {
             bannerImage = starBitmaps.get(0);
            starLeft = (width / 2) - starBitmaps.get(0).getWidth() / 2;
        }


//============================starts bitmaps

        canvas.drawBitmap(bannerImage, starLeft, (float) (height - starBitmaps.get(0).getHeight() * 1.5), null);

        phase++;

        // The overlay is drawn above the banner but below the stars.
        if (recording) {
            canvas.drawBitmap(overlay, 0, 0, null);
        }
        frameCount++;

        for (Star star : mStars) {
            float size = star.scale * mBaseSize;
            // Stars wholly outside the height measured in onDraw are skipped.
            if (star.y + size < 0 || star.y - size > viewHeight) {
                continue;
            }
            int saveCount = canvas.save();
            canvas.translate(star.x, star.y);
            // The angle follows vertical position. For example, when star.y + size is half of
            // viewHeight, the star is turned 180°.
            float rotationAngle = (star.y + size) / viewHeight * 360f;
            canvas.rotate(rotationAngle);
            int scaledSize = Math.round(size);

            // Both drawables get the same bounds and alpha, so either one can be picked below.
            mDrawable.setBounds(-scaledSize, -scaledSize, scaledSize, scaledSize);
            altStarDrawable.setBounds(-scaledSize, -scaledSize, scaledSize, scaledSize);

            mDrawable.setAlpha(Math.round(255 * star.alpha));
            altStarDrawable.setAlpha(Math.round(255 * star.alpha));

            Random random = new Random();
            // The drawable is picked again for each star on every frame.
            int val = random.nextInt(2);

            System.out.println("valllllllllll........" + val);

            Drawable drawer;
            if (val == 0) {
                drawer = mDrawable;
            } else {
                drawer = altStarDrawable;

            }

            drawer.draw(canvas);
            // Restores the translate and rotate so the next star starts from the canvas origin.
            canvas.restoreToCount(saveCount);
        }


        return output;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is discarded here and built again in onAttachedToWindow.
        mTimeAnimator.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTimeAnimator.setTimeListener(null);
        }
        mTimeAnimator.removeAllListeners();
        mTimeAnimator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getimg reads viewHeight, so it must be set before each frame is built.
        viewHeight = getHeight();
        if (!recording) {
            Bitmap imgs = getimg();

            canvas.drawBitmap(imgs, 0, 0, null);
            // Preview keeps itself going by asking for the next frame straight away.
            invalidate();

        } else if (recordFrame < 150) {

            Bitmap imgs = getimg();
            canvas.drawBitmap(imgs, 0, 0, new Paint());

            // For example, frame 75 gives 50 percent. The context must implement Interfaceclass.
            int progress = (int) (recordFrame / 150.0f * 100);
            ((Interfaceclass) context).onframecapture(progress);

            if (imgs != null) {
                screen_recorder.recordBitmap(imgs);

            }
            recordFrame++;
            invalidate();
            System.out.println("aaaaaaaa    " + recordFrame);
            System.out.println("vcjsdvjcsd    333333333333");
        } else if (recordFrame == 150) {
            // This branch never calls invalidate, so after frame 150 the view only redraws when
            // something else invalidates it.
            Bitmap imgs = getimg();
            canvas.drawBitmap(imgs, 0, 0, null);
            if (!recordingFinished) {
                // finishRecording is called on each draw until it returns true, and on success the
                // file from the constructor is reported.
                recordingFinished = screen_recorder.finishRecording();
                System.out.println("aaaaaaaa    222222  " + recordFrame);


                if (recordingFinished) {
                    takebitmaps = true;
                    System.out.println("aaaaaaaa    3333333  " + recordFrame);
                    System.out.println("vcjsdvjcsd    2222222222     ");
                    ((Interfaceclass) context).onframecapture(file);

                } else {
                    // A failed recording is reported as no file, and the preview goes on.
                    recording = false;
                    ((Interfaceclass) context).onframecapture((File) null);
                }
            }
        }

    }

    /**
     * Saves the play time so that resume can restore it. The animator itself is paused only on
     * KitKat and later.
     */
    public void pause() {
        if (mTimeAnimator != null && mTimeAnimator.isRunning()) {
            mCurrentPlayTime = mTimeAnimator.getCurrentPlayTime();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTimeAnimator.pause();
            }
        }
    }

    public void resume() {
        // After restarting, the saved play time is set again so that totalTime goes on from where
        // pause left it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mTimeAnimator != null && mTimeAnimator.isPaused()) {
            mTimeAnimator.start();
            mTimeAnimator.setCurrentPlayTime(mCurrentPlayTime);
        }
    }

    /**
     * Resets the frame counters and starts a new recorder that writes to the file set in the
     * constructor. If no music data is set, music_path keeps its earlier value.
     */
    public void setsavetrue(Bitmap overlay, Boolean forcapturing) {
        recording = true;
        recordingFinished = false;
        frameCount = 0;
        recordFrame = 0;
        this.overlay = overlay;

        if (MyApplication.getInstance().getMusicData() != null)
            music_path = MyApplication.getInstance().getMusicData().track_data;
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, 2000);
        screen_recorder.mixure(music_path, 10);
    }

    /**
     * Holds one star's mutable state, which updateState and initializeStar change in place.
     */
    static class Star {
        private float y;
        private float x;
        private float alpha;
        private float speed;
        private float scale;
    }
}
