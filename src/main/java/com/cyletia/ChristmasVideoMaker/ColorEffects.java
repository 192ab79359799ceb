/*
 * Applies one of thirty numbered colour or image effects to a bitmap and returns the processed
 * bitmap. Each branch takes one of four routes: a per-pixel getPixel/setPixel loop, a JH Labs
 * filter run on a flat ARGB int array, an Android ColorMatrix filter drawn through a Canvas onto a
 * mutable ARGB_8888 copy, or a semi-transparent vertical gradient painted over a copy. No branch
 * writes into the input bitmap itself. Every branch catches its own exceptions and prints the
 * stack trace, and a branch that leaves no result makes the method return the input object
 * unchanged.
 */
package com.cyletia.ChristmasVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.jabistudio.androidjhlabs.filter.ChannelMixFilter;
import com.jabistudio.androidjhlabs.filter.DoGFilter;
import com.jabistudio.androidjhlabs.filter.GlowFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.MarbleFilter;
import com.jabistudio.androidjhlabs.filter.PosterizeFilter;
import com.jabistudio.androidjhlabs.filter.SharpenFilter;
import com.jabistudio.androidjhlabs.filter.SmearFilter;
import com.jabistudio.androidjhlabs.filter.SolarizeFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/**
 * Holds only static code and three constant grayscale weights, so there is no per-instance state
 * to set up.
 */
public class ColorEffects {
    /**
     * Luminance weights for effects 5 and 6. They add up to 1.0, so the weighted sum of three
     * 0–255 channels also lands near 0–255 before it is truncated to an int.
     */
    private static final double GS_RED = 0.3;
    private static final double GS_GREEN = 0.59;
    private static final double GS_BLUE = 0.11;

    /**
     * Picks a branch by effect number; every numbered branch reads the input's size or pixels, so
     * input must be non-null for them. The returned bitmap is new except when the number matches
     * no case or the branch fails, in which case the very same input object comes back, so a
     * caller that recycles the input should first check whether the result is that same object.
     */
    public static Bitmap colorEffects(int effect,Bitmap input)
    {
        // Stays null until a branch succeeds; the null check at the end of the method turns a
        // missing result into the input.
        Bitmap result=null;

        switch (effect)
        {
            // Effect 1 is a plain mutable ARGB_8888 copy with no pixel change. If copy cannot
            // convert the bitmap it returns null, and the end of the method then falls back to the
            // input.
            case 1:
                try
                {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Effect 2 runs the channel mixer pixel by pixel. Only the red mixing amount is set
            // above zero (127), and the three cross-mix amounts are all 0.
            case 2:
                try
                {
                    // The blank target takes the input's own config rather than ARGB_8888, unlike
                    // the copy-based branches.
                    result=Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
                    ChannelMixFilter channelMix=new ChannelMixFilter();
                    channelMix.setIntoR(127);
                    channelMix.setIntoG(0);
                    channelMix.setIntoB(0);
                    channelMix.setBlueGreen(0);
                    channelMix.setGreenRed(0);
                    channelMix.setRedBlue(0);
                    for (int y=0;y<input.getHeight();y++)
                    {
                        for (int x=0;x<input.getWidth();x++)
                        {
                            // filterRGB gets the coordinates and the packed ARGB colour and
                            // returns the mixed packed colour, which is stored at the same
                            // position. Each pixel depends only on itself, so the loop order does
                            // not matter.
                            result.setPixel(x, y, channelMix.filterRGB(x, y, input.getPixel(x, y)));
                        }
                    }
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Effect 3 is effect 2 with only the green mixing amount set to 127. It starts from a
            // copy, but every pixel of that copy is then overwritten.
            case 3:
                try
                {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    ChannelMixFilter channelMix=new ChannelMixFilter();
                    channelMix.setIntoR(0);
                    channelMix.setIntoG(127);
                    channelMix.setIntoB(0);
                    channelMix.setBlueGreen(0);
                    channelMix.setGreenRed(0);
                    channelMix.setRedBlue(0);
                    for (int y=0;y<input.getHeight();y++)
                    {
                        for (int x=0;x<input.getWidth();x++)
                        {
                            result.setPixel(x, y, channelMix.filterRGB(x, y, input.getPixel(x, y)));
                        }
                    }

                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Effect 4 sharpens three times in a row. Each pass takes the previous pass's output
            // array, so the sharpening builds up.
            case 4:

                try {
                    SharpenFilter shar=new SharpenFilter();
                    // The flat array is read row by row, which is why width and height go along
                    // with it to every filter call.
                    int[] temp=AndroidUtils.bitmapToIntArray(input);
                    for (int w=0;w<3;w++)
                    {
                        temp=shar.filter(temp,input.getWidth(), input.getHeight());
                    }
                    // Bitmap.createBitmap built from an int array returns an immutable bitmap,
                    // whereas the other branches hand back mutable ones.
                    result=Bitmap.createBitmap(temp, input.getWidth(), input.getHeight(),Bitmap.Config.ARGB_8888);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;

            // Effect 5 maps each pixel to a magenta-tinted gray. For example, (100,150,200) gives
            // v1 = 30 + 88.5 + 22 = 140.5, so green becomes 140 and red and blue become 250.
            case 5:
                try {

                    result=Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
                    int x,y;
                    for(x=0;x<input.getWidth();x++){
                        for(y=0;y<input.getHeight();y++){
                            int pixel=input.getPixel(x, y);
                            int A = Color.alpha(pixel);
                            int r = Color.red(pixel);
                            int g = Color.green(pixel);
                            int b = Color.blue(pixel);
                            // The luminance is a double; the int casts below truncate it toward
                            // zero.
                            double v1=r*GS_RED+g*GS_GREEN+b*GS_BLUE;
                            int green=(int) (v1)+0;
                            // An offset of 110 pushes any pixel whose luminance is 146 or more to
                            // full red and blue after the clamp.
                            int redBlue=(int) (v1)+110;
                            // The clamp keeps the channel inside the 0–255 range that Color.argb
                            // packs into 8 bits; without it a larger value would spill into the
                            // neighbouring channel bits.
                            if (redBlue > 255) {
                                redBlue = 255;
                            }
                            if (green > 255) {
                                green = 255;
                            }
                            {
                                // The same value goes into red and blue, and alpha is copied
                                // unchanged from the source pixel.
                                result.setPixel(x, y, Color.argb(A,redBlue,green,redBlue));
                            }
                        }
                    }
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Effect 6 is a green-tinted gray. It adds 50 only to green, so (100,150,200) with
            // luminance 140 becomes (140,190,140). Each channel is clamped to 255 before packing.
            case 6:
                try {

                    result=Bitmap.createBitmap(input.getWidth(), input.getHeight(), input.getConfig());
                    int x,y;
                    for(x=0;x<input.getWidth();x++){
                        for(y=0;y<input.getHeight();y++){
                            int pixel=input.getPixel(x, y);
                            int A = Color.alpha(pixel);
                            int r = Color.red(pixel);
                            int g = Color.green(pixel);
                            int b = Color.blue(pixel);
                            double v1=r*GS_RED+g*GS_GREEN+b*GS_BLUE;
                            int r1=(int) (v1)+0;
                            int g1=(int) (v1)+50;
                            int b1=(int) (v1)+0;
                            if (r1 > 255) {
                                r1 = 255;
                            }
                            if (g1 > 255) {
                                g1 = 255;
                            }
                            if (b1 > 255) {
                                b1 = 255;
                            }

                            {
                                result.setPixel(x, y, Color.argb(A,r1,g1,b1));
                            }
                        }
                    }
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Effect 7 runs in two stages: grayscale first, then an inverted
            // difference-of-Gaussians pass over the gray pixels.
            case 7:
                try
                {
                    int width = input.getWidth();
                    int height = input.getHeight();

                    // This mutable copy receives the gray pixels and then serves as the source for
                    // the second stage.
                    Bitmap originalImage = input.copy(Bitmap.Config.ARGB_8888, true);

                    GrayscaleFilter gs=new GrayscaleFilter();
                    int [] pixels = new int[width * height];
                    // The grayscale stage reads the input's pixels into a row-major array whose
                    // stride equals the width.
                    input.getPixels(pixels, 0, width, 0, 0, width, height);
                    pixels = gs.filter(pixels, width, height);
                    originalImage.setPixels(pixels, 0,width, 0, 0, width, height);
                    // The result starts as a copy of the gray image and is then overwritten in
                    // full by the edge pass.
                    result=originalImage.copy(Bitmap.Config.ARGB_8888, true);
                    DoGFilter filter=new DoGFilter();
                    // The filter is set to no normalisation and inverted output, with blur radii
                    // 0.5 and 4.5; the pass is driven by the difference between those two blurs.
                    filter.setNormalize(false);
                    filter.setInvert(true);
                    filter.setRadius1(0.5F);
                    filter.setRadius2(4.5F);
                    int [] pixels1 = new int[width * height];
                    // The pixels are taken from the gray bitmap rather than the input, so the edge
                    // pass works on luminance only.
                    originalImage.getPixels(pixels1, 0, width, 0, 0, width, height);
                    pixels1 = filter.filter(pixels1, width, height);
                    result.setPixels(pixels1, 0,width, 0, 0, width, height);
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Effects 8 to 12 share one pattern: a mutable copy is the destination, the input's
            // pixels are read into a width*height array, the library filter returns a processed
            // array, and that array is written back with stride equal to the width. Only the
            // filter and its settings change.
            case 8:
                try
                {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);

                    GlowFilter filter=new GlowFilter();
                    // Glow amount 0.2; the other glow parameters keep the library defaults.
                    filter.setAmount(.2f);
                    int [] pixels = new int[input.getWidth() * input.getHeight()];
                    input.getPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                    pixels = filter.filter(pixels, input.getWidth(), input.getHeight());
                    result.setPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 9:
                try
                {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    SmearFilter filter=new SmearFilter();
                    // Smear density 0.2; the other smear settings keep their defaults.
                    filter.setDensity(.2f);
                    int [] pixels = new int[input.getWidth() * input.getHeight()];
                    input.getPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                    pixels = filter.filter(pixels, input.getWidth(), input.getHeight());
                    result.setPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 10:
                try
                {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    // Solarize is used with its default settings.
                    SolarizeFilter filter=new SolarizeFilter();
                    int [] pixels = new int[input.getWidth() * input.getHeight()];
                    input.getPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                    pixels = filter.filter(pixels, input.getWidth(), input.getHeight());
                    result.setPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 11:
                try
                {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    MarbleFilter filter=new MarbleFilter();
                    // Marble turbulence is set to 200; the rest stays at the library defaults.
                    filter.setTurbulence(200);
                    int [] pixels = new int[input.getWidth() * input.getHeight()];
                    input.getPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                    pixels = filter.filter(pixels, input.getWidth(), input.getHeight());
                    result.setPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 12:
                try
                {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    // Posterize is used with its default number of levels.
                    PosterizeFilter filter=new PosterizeFilter();
                    int [] pixels = new int[input.getWidth() * input.getHeight()];
                    input.getPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                    pixels = filter.filter(pixels, input.getWidth(), input.getHeight());
                    result.setPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
                break;

            // Effect 13 paints a warm vertical gradient over a copy of the image at partial
            // opacity and returns that copy straight away.
            case 13:
                try {
                    int[] colors = new int[]{
                            Color.parseColor("#FFD900"),
                            Color.parseColor("#FF5300"),
                            Color.parseColor("#FF0D00"),
                            Color.parseColor("#AD009F"),
                            Color.parseColor("#1924B1")
                    };

                    // Stops begin at 0.2, and with CLAMP everything above that point takes the
                    // first colour. So the top fifth of the image is a flat tint, and the blend
                    // runs from 20% down to the bottom edge.
                    float[] position = new float[]{
                            0.2f,
                            0.4f,
                            0.6f,
                            0.8f,
                            1f
                    };

                    Bitmap mult = input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas c = new Canvas(mult);

                    // The gradient runs from y = 0 to the canvas height with x fixed, so the
                    // colour changes only from row to row.
                    LinearGradient lg = new LinearGradient(0, 0, 0, c.getHeight(), colors, position, Shader.TileMode.CLAMP);

                    Paint p = new Paint();
                    p.setStyle(Paint.Style.FILL);
                    // The paint alpha scales the shader's colours, so the overlay is drawn at
                    // 110/255, about 43% opacity, over the photo with the default source-over
                    // blending.
                    p.setAlpha(110);
                    p.setShader(lg);

                    c.drawRect(0, 0, c.getWidth(), c.getHeight(), p);
                    // Returning here skips the fallback and the System.gc call at the end of the
                    // method. If this branch throws, result stays null and the input is returned.
                    return mult;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;


            // Effect 14 uses a 4x5 colour matrix. Each row produces one output channel (R, G, B,
            // then A) as weights on the input R, G, B and A plus an offset in the 0–255 scale, and
            // each result is clamped to 0–255.
            case 14:

                try {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    // Red is forced to 255, green to 0, blue becomes 0.2R + 50, and alpha becomes
                    // 0.2 times (R+G+B) minus 20. For example, (100,150,200,255) gives (255,0,70)
                    // with alpha 70.
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    0, 0, 0, 0, 255,
                                    0, 0, 0, 0, 0,
                                    0.2f, 0, 0, 0, 50,
                                    0.2f, 0.2f, 0.2f, 0, -20
                            });

                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(f);
                    // The filtered pixels are composited over the unfiltered copy with the default
                    // blending, so the filtered alpha decides how much of the original shows
                    // through. In the example above, a red-violet layer about 27% opaque lies over
                    // the photo.
                    canvasResult.drawBitmap(result, 0, 0, paint);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;

            // Effect 15 sets red to 0 and turns green and blue into hard on/off channels.
            case 15:

                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);
                    // With an opaque pixel, green becomes 255G + 255 − 32640. That is 0 for G up
                    // to 127 (127 gives exactly 0) and 255 for G of 128 or more, and blue works
                    // the same way. Red only gets A − 32640, which clamps to 0. So
                    // (200,100,180,255) becomes (0,0,255,255). Lower alpha moves the threshold
                    // upward.
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    0, 0, 0, 1, -32640,
                                    0, 255, 0, 1, -32640,
                                    0, 0, 255, 1, -32640,
                                    0, 0, 0, 1, 0
                            });

                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(f);
                    canvasResult.drawBitmap(result, 0, 0, paint);
                }

                catch (final Exception e){
                    e.printStackTrace();
                }
                break;

            // Effect 16 produces a grayscale picture.
            case 16:
                try {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    0, 0, 0, 0, 0,
                                    0.3f, 0, 0, 0, 50,
                                    0, 0, 0, 0, 255,
                                    0.2f, 0.4f, 0.4f, 0, -30
                            });
                    // setSaturation rewrites the matrix into a weighted-gray mapping that leaves
                    // alpha as it is.
                    cm.setSaturation(0);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(f);
                    canvasResult.drawBitmap(result, 0, 0, paint);

                } catch (final Exception e) {
                    e.printStackTrace();
                }

                break;

            // Effect 17 copies red into all four channels. (100,150,200,255) becomes gray 100 with
            // alpha 100, so dark-red areas turn mostly transparent and the original shows through
            // them when the layer is drawn over the copy.
            case 17:

                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0
                            });

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);
                }

                catch (final Exception e){
                    e.printStackTrace();
                }
                break;

            // Effect 18 mostly saturates. Red and alpha become R + B + 1, while green and blue
            // become R+G+B+A+1. So (100,150,200,255) turns opaque white, and opaque black gives
            // (1,255,255) with alpha 1, which leaves the original almost untouched.
            case 18:

                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    1, 0, 1, 0, 1,
                                    1, 1, 1, 1,1,
                                    1, 1, 1, 1, 1,
                                    1, 0, 1, 0, 1
                            });

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);
                }

                catch (final Exception e){
                    e.printStackTrace();
                }
                break;


            // Effect 19 puts R + B, clamped, into every channel including alpha. (100,150,200)
            // gives 255 everywhere, while (40,10,30) gives gray 70 with alpha 70.
            case 19:

                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    1, 0, 1, 0, 0,
                                    1, 0, 1, 0, 0,
                                    1, 0, 1, 0, 0,
                                    1, 0, 1, 0, 0
                            });

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);
                }

                catch (final Exception e){
                    e.printStackTrace();
                }
                break;

            // Effect 20 puts blue into every channel including alpha, so (100,150,200,255) becomes
            // gray 200 drawn at alpha 200 over the copy.
            case 20:

                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    0, 0, 1, 0, 0,
                                    0, 0, 1, 0,  0,
                                    0, 0, 1, 0, 0,
                                    0, 0, 1, 0, 0
                            });

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);
                }

                catch (final Exception e){
                    e.printStackTrace();
                }

                break;

            // Effect 21 applies a reduced-saturation colour filter.
            case 21:

                try {
                    result = input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    137, 246, 247, 191, 240,
                                    246, 247, 191, 240, 137,
                                    247, 191, 240, 137, 246,
                                    191, 240, 137, 246, 247
                            });

                    // setSaturation(0.2) rewrites the matrix so that colours keep 20% of their
                    // saturation and alpha is unchanged.
                    cm.setSaturation(0.2f);
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);

                } catch (final Exception e) {
                    e.printStackTrace();
                }

                break;


            // Effect 22 thresholds all three colour channels the same way effect 15 does green and
            // blue. Opaque pixels end up as one of eight colours, each channel 255 when its value
            // is 128 or more and 0 otherwise.
            case 22:

                try {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    255, 0, 0, 1, -32640,
                                    0, 255, 0, 1, -32640,
                                    0, 0, 255, 1, -32640,
                                    0, 0, 0, 1, 0
                            });
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(f);
                    canvasResult.drawBitmap(result, 0, 0, paint);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                break;

            // Effect 23 inverts the colours. Each colour channel becomes A minus the channel, so
            // (100,150,200,255) gives (155,105,55,255). ColorMatrix takes only the first 20 values
            // as its 4x5 matrix, so the fifth row listed has no effect.
            case 23:

                try {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    -1, 0, 0, 1, 0,
                                    0, -1, 0, 1, 0,
                                    0, 0, -1, 1, 0,
                                    0, 0, 0, 1, 0,
                                    0, 0, 0, 1, 1
                            });
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(f);
                    canvasResult.drawBitmap(result, 0, 0, paint);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                break;

            // Effect 24 keeps red and green and adds half of red to blue: (100,150,200) becomes
            // (100,150,250). Only the first four rows are used by ColorMatrix.
            case 24:

                try {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    1, 0, 0, 0, 0,
                                    0, 1, 0, 0, 0,
                                    0.5f, 0, 1, 0, 0,
                                    0, 0, 0, 1, 0,
                                    0, 0, 1, 0, 1
                            });
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(f);
                    canvasResult.drawBitmap(result, 0, 0, paint);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                break;

            // Effect 25 halves every channel and adds half of red to blue. (100,150,200,255)
            // becomes (50,75,150) at alpha 127.5, so the copy beneath shows through at about half
            // strength. The fifth row is outside the 4x5 matrix and is not used.
            case 25:

                try {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    ColorMatrix cm = new ColorMatrix(new float[] {
                            0.5f, 0, 0, 0, 0, // RED
                            0, 0.5f, 0, 0, 0, // GREEN
                            0.5f, 0, 0.5f, 0, 0, // BLUE
                            0, 0, 0, 0.5f, 0, // ALPHA
                            0, 0, 1, 0, 0.5f
                    });

                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(filter);
                    canvasResult.drawBitmap(result, 0, 0, paint);

                } catch (final Exception e) {
                    e.printStackTrace();
                }

                break;


            // Effect 26 is the gradient overlay of effect 13 with a cooler set of colours. It has
            // the same stops, the same 110 alpha and the same early return.
            case 26:

                try {
                    // parseColor reads six-digit values as opaque and eight-digit values as
                    // AARRGGBB. All five colours here are therefore fully opaque before the paint
                    // alpha is applied.
                    int[] colors = new int[]{
                            Color.parseColor("#00ccff"),
                            Color.parseColor("#FF88E624"),
                            Color.parseColor("#ff8fbc8f"),
                            Color.parseColor("#FF4081"),
                            Color.parseColor("#FF59ED57")
                    };

                    float[] position = new float[]{
                            0.2f,
                            0.4f,
                            0.6f,
                            0.8f,
                            1f
                    };

                    Bitmap mult = input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas c = new Canvas(mult);


                    LinearGradient lg = new LinearGradient(0, 0, 0, c.getHeight(), colors, position, Shader.TileMode.CLAMP);

                    Paint p = new Paint();
                    p.setStyle(Paint.Style.FILL);
                    p.setAlpha(110);
                    p.setShader(lg);

                    c.drawRect(0, 0, c.getWidth(), c.getHeight(), p);
                    return mult;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;


            // Effect 27's large weights saturate most channels. (100,150,200,255) gives red, blue
            // and alpha of 255, and green = 23.5 + 35.1 + 45 + 62.5 + 0.2 ≈ 166. Opaque black
            // gives roughly (40,62,255).
            case 27:

                try {
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);
                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix( new float[]
                            {
                                    19f, 68f, 58f, 0.156f, 0.198f,
                                    0.235f, 0.234f, 0.225f, 0.245f, 0.229f,
                                    69f, 0.238f, 74f, 38f, 0.254f,
                                    63f, 0.154f, 7f, 43f, 13f
                            });

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;

            // Effect 28 forces red and alpha to at least 250 through the offsets (255 once R is
            // above 0). Green and blue both become half blue plus half alpha, so (100,150,200,255)
            // gives (255,227.5,227.5,255), a pale pink-tinted image.
            case 28:

                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    250, 0, 0, 0, 250,
                                    0, 0, 0.5f, 0.5f, 0,
                                    0, 0, 0.5f, 0.5f, 0,
                                    255, 0, 0, 0, 255
                            });

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);
                }

                catch (final Exception e){
                    e.printStackTrace();
                }
                break;

            // Effect 29 keeps red, green and alpha and replaces blue with half of green.
            // (100,150,200,255) becomes (100,150,75,255).
            case 29:

                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    1, 0, 0, 0, 0,
                                    0, 1, 0, 0, 0,
                                    0, 0.5f, 0, 0, 0,
                                    0, 0, 0, 1, 0
                            });

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Matrix matrix = new Matrix();
                    canvasResult.drawBitmap(result, matrix, paint);

                }

                catch (final Exception e){
                    e.printStackTrace();
                }
                break;


            // Effect 30 sets red to at least 255, which clamps to 255, and copies the input red
            // into green, blue and alpha. (100,150,200,255) gives (255,100,100) at alpha 100 over
            // the copy, so red-poor areas take on a faint red veil.
            case 30:
                try{
                    result=input.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvasResult = new Canvas(result);

                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    0, 0, 255, 255, 255,
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0,
                                    1, 0, 0, 0, 0
                            });
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    // A fresh identity Matrix draws the bitmap at (0,0) unscaled, the same as the
                    // left/top overload used in other branches.
                    canvasResult.drawBitmap(result, new Matrix(), paint);

                }

                catch (final Exception e){
                    e.printStackTrace();
                }
                break;
            // Numbers outside 1–30 leave result null, so the input itself is returned.
            default:
        }
        // Falls back to the untouched input when the chosen branch threw, produced no bitmap, or
        // matched no case.
        Bitmap output = result == null ? input : result;
        // Asks the VM to collect the intermediate bitmaps and arrays the branch made; the request
        // is only a hint and does not block on freeing memory.
        System.gc();
        return output;
    }
}
