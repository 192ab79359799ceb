/*
 * Renders an animated greeting frame by frame: hearts sit in a fixed scattered layout until a
 * position counter drops past a threshold, then a mask image and a text image fade in over the
 * background while the hearts switch to particle motion. getBitmap composes each frame into a new
 * bitmap and advances the shared counters (flyPosition, textAlpha, tick, imageIndex), so every
 * call moves the animation one step. onDraw calls it and invalidates to keep animating; when
 * recording, it feeds 270 frames to the recorder, reports percent progress, then finishes and
 * reports the file or null to the context, which must implement Interfaceclass.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.FontCache;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.LoveParticles;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class View3 extends View {
    private int frameCount;
    int textAlpha;
            private boolean pause;

    Context context;
    Bitmap background, overlay,textBitmap;
    private Bitmap shaderBitmap;
    float viewWidth,viewHeight;
    ArrayList<Bitmap> frames=new ArrayList<>();
    ArrayList<Integer> rotations=new ArrayList<>();
    ArrayList<Float> scales=new ArrayList<>();
    ArrayList<Paint>paints=new ArrayList<>();
    float[] xFactors, yFactors;
    private final File file;
    Random random=new Random();
   private TextPaint textpaint;
    private ScreenRecorder2 screen_recorder;
    private String music_path;
    boolean firstPass=false;
    /**
     * flyPosition starts at the view width and only decreases; it alone decides when getBitmap
     * switches into the fade phase.
     */
    float scrollX,flyPosition;
    Boolean fadingIn;
    public static Boolean replay;
    boolean recording, recordingDone;
    private final int deviceHeight;

    public View3(Context context, int deviceWidth, Bitmap maskfinalbitmap, Bitmap unusedBitmap, ArrayList<Bitmap> frames, Bitmap background, boolean recording, Bitmap overlay, int deviceHeight) {
        super(context);
        this.context=context;
        fadingIn=false;
                frameCount= 0;
                        pause=false;
        scrollX=0;
        flyPosition=deviceWidth;
        explosionParticles= new ArrayList<>();
        this.background=background;
        viewWidth=deviceWidth;
        viewHeight=deviceHeight;
        this.frames=frames;
        this.overlay=overlay;
        this.recording=recording;
        this.deviceHeight=deviceHeight;

        // The same file is the recorder's target and the one reported to the context on success.
        file = new File(Constants.birthday_creation, Constants.getVideoName());
        if (this.recording) {
                            pause = false;
                            if (MyApplication.getInstance().getMusicData() != null) {
                                music_path = MyApplication.getInstance().getMusicData().track_data;
                            }
                            // FIXED_VAL is declared below the constructor, but as an initialised
                            // final field it is already set when this runs.
                            screen_recorder = new ScreenRecorder2(context,file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);
                            // music_path stays null when no music data is set and is passed on as
                            // is.
                            screen_recorder.mixure(music_path, 18);
                            invalidate();
                        }
        // Makes the first draw_hearts call cycle frames faster; draw_hearts clears it after the
        // last heart of that call.
        firstPass=true;


               this.maskfinalbitmap=maskfinalbitmap;
        textBitmap=BitmapFactory.decodeResource(this.getResources(),R.drawable.happynewyear_text);
        int textViewWidth=(int)((viewWidth*3.0f)/4.0f);
        // The text image is scaled to three quarters of the view width at a fixed aspect ratio,
        // e.g. width 1080 gives 810 × 469.
        textBitmap=Bitmap.createScaledBitmap(textBitmap,textViewWidth,(int)(textViewWidth*0.57938147f),true);
        // Fractions of width and height giving each heart's top-left corner; both arrays hold 43
        // entries and are read pairwise by index, so they must stay the same length.
        xFactors=new float[]{0.014f,0.132f,.258f,.426f,.488f,
                .662f,.762f,.854f,.948f,.126f,.266f,.374f,.5f,.66f,.76f,.842f,.23f,.414f,.432f,.542f,.664f,.738f,.83f,.948f,.356f,.51f,.672f,.73f,.82f,.91f,.456f,.55f,.665f,.752f,.84f,.924f,.59f,.65f,.82f,.91f,.78f,.854f,.88f};
        yFactors=new float[]{0.04f,.116f,.246f,.34f,.432f,.5f,.62f,.68f,.74f,.01f,.09f,.2f,.27f,.41f,.48f,.58f,.012f,.11f,.162f,.238f,.336f,
                .374f,.502f,.556f,0.01f,0.14f,.23f,.3f,.38f,.45f,0.01f,.072f,.116f,.196f,.282f,.408f,0.005f,.07f,.126f,.23f,.002f,.08f,.0001f};

        for (int i = 0; i < xFactors.length; i++) {
            // imageIndex is still 0 here, so every particle gets the first frame; frames must not
            // be empty.
            explosionParticles.add(new LoveParticles(viewWidth, deviceHeight,viewWidth*xFactors[i],viewHeight*yFactors[i],frames.get(imageIndex)));
            rotations.add(random.nextInt(360));
            // Rotation is 0 to 359 degrees and scale 0.8 to 1.7 in steps of 0.1.
            scales.add(random.nextInt(10)*0.1f+0.8f);
        }
        for (int i = 0; i < xFactors.length; i++) {
            ColorMatrix colorMatrix=new ColorMatrix();
            // One paint per heart, each with its own hue shift from a random argument between 10
            // and 1009; paints, rotations and scales are all indexed like xFactors.
            Constants.adjustHue(colorMatrix,random.nextInt(1000)+10);
            ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(colorMatrix);

            Paint paint=new Paint();
            paint.setColorFilter(colorFilter);
            paints.add(paint);
        }
        shaderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_img);
        Typeface typeface = FontCache.getTypeface("font15.ttf", context);
        textpaint = new TextPaint();
        textpaint.setTextSize(viewWidth / 8f);
        textpaint.setTypeface(typeface);
        textpaint.setColor(Color.RED);




    }

    private final int FIXED_VAL=2000;
    private  ArrayList<LoveParticles> explosionParticles;
    private  Bitmap maskfinalbitmap;
        int imageIndex;
    /**
     * Draws all 43 hearts onto a fresh full-size bitmap; the parameter shadows the field and
     * selects the phase: false gives the fixed matrix layout, true updates and draws each
     * particle. Every heart drawn increments tick, so the frame image can change between hearts
     * within a single call.
     */
    private Bitmap draw_hearts(boolean fadingIn){


        Bitmap bitmap=Bitmap.createBitmap((int)viewWidth,deviceHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);

        if(!fadingIn) {
            for (int i = 0; i < xFactors.length; i++) {
                Matrix matrix = new Matrix();
                matrix.postScale(scales.get(i), scales.get(i));
                // Scale, then rotate about a pivot taken from the frame width, then move to the
                // heart's slot.
                matrix.postRotate(rotations.get(i), frames.get(imageIndex).getWidth() / 2 , frames.get(imageIndex).getWidth() / 2);
                matrix.postTranslate(viewWidth * xFactors[i], viewHeight * yFactors[i]);
                canvas.drawBitmap(frames.get(imageIndex), matrix, paints.get(i));
                if (firstPass) {
                    tick++;
                    if (tick % 2 == 0) {
                        // During the first pass the index jumps by 2 every second tick and wraps
                        // to 0, e.g. with 5 frames it runs 0, 2, 4, 0 and never shows odd indexes
                        // until the slower stepping below takes over.
                        imageIndex = imageIndex + 2;
                        if (imageIndex > frames.size() - 1)
                            imageIndex = 0;
                    }
                } else {
                    tick++;
                    // After the first pass the image changes only once every 30 hearts drawn.
                    if (tick % 30 == 0) {
                        imageIndex = imageIndex + 1;
                        if (imageIndex > frames.size() - 1)
                            imageIndex = 0;
                    }

                }
                if (i == xFactors.length - 1)
                  firstPass = false;

            }
        }
        else {
            // Particles, paints and scales share indexes because all were created in the same
            // 43-step loops.
            for (int i = 0; i < explosionParticles.size(); i++) {

                replay = false;
                explosionParticles.get( i).update();
                explosionParticles.get( i).draw( canvas,paints.get(i),frames.get(imageIndex),scales.get(i));
                tick++;
                if (tick % 30 == 0) {
                    imageIndex = imageIndex + 1;
                    if (imageIndex > frames.size() - 1)
                        imageIndex = 0;
                }

        }

        }
        return bitmap;

    }
  int tick=0;

    /**
     * Layers background, then in the fade phase the mask and bottom-centred text at textAlpha,
     * then the hearts, then the overlay, and finally moves flyPosition one step.
     */
    Bitmap getBitmap(){
        Bitmap bitmap;
        bitmap=Bitmap.createBitmap((int)viewWidth,deviceHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        Paint alphaPaint = new Paint();
        // fadingIn still holds the previous call's result here, so the fade layers start one frame
        // after the threshold is crossed.
        if(!fadingIn)
            canvas.drawBitmap(background, 0,0,null);
        if(fadingIn) {
            canvas.drawBitmap(background, 0, 0, null);
            alphaPaint.setAlpha(textAlpha);
            textpaint.setAlpha(textAlpha);
            canvas.drawBitmap(maskfinalbitmap, 0, 0, alphaPaint);
            // Places the text so its bottom edge meets the bottom of the view.
            int textHeight = deviceHeight - textBitmap.getHeight();
            canvas.drawBitmap(textBitmap, (viewWidth / 2) - (textBitmap.getWidth() / 2f), textHeight, alphaPaint);

            // Starting from 0, alpha rises by 4 per fade frame and is held at 255 from the 65th
            // fade frame on.
            textAlpha = textAlpha + 4;
            if (textAlpha > 255) {
                textAlpha = 255;
            }
        }
        boolean draw;
        // Threshold example: width 1080, height 1920 gives a threshold of about 830.8 and a step
        // of 14, so the 19th call is the first to draw the fade phase's hearts.
        if(flyPosition<=(canvas.getWidth()/1.3)) {
            fadingIn=true;
        draw=true;
    }else {
            draw=false;
            fadingIn=false;
        }
        canvas.drawBitmap(draw_hearts(draw), 0, 0, null);
        if(overlay!= null) canvas.drawBitmap(overlay, 0,0,null);
        scrollX+=viewWidth/130;
        // deviceHeight / 130 is integer division, so 1920 gives a step of exactly 14.
        flyPosition-=deviceHeight/130;


        return bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Bitmap bitmap1;
        if (recording) {
            // Frames 0 to 269 are recorded, so progress runs from 0 to 99; each one invalidates to
            // request the next.
            if (frameCount < 270) {
                bitmap1 = getBitmap();
                canvas.drawBitmap(bitmap1, 0, 0, null);
                int progress = (int) ((frameCount / (float) 270) * 100);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bitmap1);
                invalidate();

                frameCount++;
            }else if (frameCount == 270) {
                // This last frame is shown but not recorded, and no further invalidate is
                // requested, so drawing resumes only when something else invalidates the view.
                bitmap1 = getBitmap();
                canvas.drawBitmap(bitmap1, 0, 0, null);
                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
                if (screen_recorder.finishRecording()) {
                    recordingDone = true;
                    recording = false;
                    frameCount=0;
                    ((Interfaceclass)context).onframecapture(file);
                } else {
                    recording = false;
                    frameCount=0;
                    ((Interfaceclass)context).onframecapture((File) null);
                }
            }
        }else{
            System.out.println("jjjjjjj"+fadingIn);

            // Preview mode redraws continuously, advancing the animation every frame without
            // recording.
            canvas.drawBitmap(getBitmap(), 0,0,null);
            invalidate();

        }


    }
}
