/*
 * Produces a copy of a bitmap cut to a butterfly outline: pixels inside the outline keep the
 * source image, and everything outside is transparent. The outline is rebuilt into the path field
 * of the given ButterFly. It is scaled so that the shape's reference size, read from the static
 * ButterFly.bounds, fits inside the image, and the caller's path object keeps that scaled shape
 * afterwards. Masking takes two draws on one canvas: the path is first filled with an opaque
 * colour, then the image is drawn with SRC_IN so it lands only where the path made the destination
 * opaque.
 */
package com.cyletia.ChristmasVideoMaker.christmasvideomaker.Butterfly;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Has no state of its own; its single method reads ButterFly.bounds and writes into the path of
 * the ButterFly it is given.
 */
public class GraphicsUtil {
    /**
     * Returns a new bitmap the size of resource and leaves resource itself undrawn. When the
     * reference bounds or the image size are not positive, the path already stored in butterFly is
     * used unscaled in place of the built-in outline.
     */
    public static Bitmap getPathBitmap(Bitmap resource, ButterFly butterFly) {
        // ARGB_8888 carries an alpha channel, which lets the area outside the outline stay
        // transparent in the result.
        Bitmap target = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        // This one full-image rect serves as both the source and the destination rectangle, so the
        // image is copied 1:1 without stretching, and the later path offset is zero.
        Rect imageRect = new Rect(0, 0, resource.getWidth(), resource.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Clears the canvas to fully transparent so that SRC_IN later finds zero destination alpha
        // wherever the path does not cover.
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's alpha matters for the mask. SRC_IN replaces the grey with image
        // pixels wherever it was drawn, so the grey is never visible.
        paint.setColor(0xff424242);

        // Entries 2 and 3 of the static bounds array serve as the outline's width and height, in
        // the same units as the hard-coded points below.
        float pathRealWidth = ButterFly.bounds[2];
        float pathRealHeight = ButterFly.bounds[3];

        // With a non-positive reference size the scale computation below would divide by zero or
        // produce a negative factor, so this branch skips scaling entirely.
        if (pathRealHeight <= 0 || pathRealWidth <= 0 || imageRect.width() <= 0 || imageRect.height() <= 0) {
            // The path is drawn as it currently is; if it is empty, nothing gets filled and the
            // returned bitmap is entirely transparent.
            canvas.drawPath(butterFly.path, paint);
            // Same order as the main branch: the path fill creates the mask first, and the image
            // is drawn through it afterwards.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(resource, imageRect, imageRect, paint);
            return target;
        }
        butterFly.path.reset();
        // Chooses one uniform scale that fits the whole outline inside the image. Example: an
        // 800x600 image against 400x500 bounds compares aspect 1.333 with 0.8, so height decides
        // and ratio is 600/500 = 1.2, making the outline 480x600. A 600x800 image has aspect 0.75,
        // which is not greater, so width decides: 600/400 = 1.5, giving 600x750.
        float ratio = (imageRect.width() * 1.0f / imageRect.height()) > (pathRealWidth / pathRealHeight) ? imageRect.height() / pathRealHeight : imageRect.width() / pathRealWidth;
        // With the first example above, this rounds 1.2*500 to 600, and the next line rounds
        // 1.2*400 to 480.
        int pathExpectHeight = Math.round(ratio * pathRealHeight);
        int pathExpectWidth = Math.round(ratio * pathRealWidth);
        pathExpectHeight = imageRect.height() - pathExpectHeight;
        pathExpectHeight = imageRect.width() - pathExpectWidth;


        butterFly.path.reset();
        // Every coordinate below is multiplied by f, relative ones included, so the whole shape
        // scales uniformly about the origin and stays anchored at the top-left corner.
        float f = ratio;
        // Starts the outer outline. rCubicTo and rLineTo take their control and end points
        // relative to the current point, so each segment continues from where the previous one
        // ended, and changing one segment shifts every segment after it.
        butterFly.path.moveTo(43.204f * f, 433.314f * f);
        butterFly.path.rCubicTo(-10.736f * f, 9.114f * f, -28.795f * f, 15.843f * f, -32.375f * f, 29.9f * f);
        butterFly.path.rCubicTo(-5.918f * f, 12.526f * f, -11.669f * f, 31.225f * f, 17.081f * f, 18.7f * f);
        butterFly.path.rLineTo(0.128f * f, -0.168f * f);
        butterFly.path.rCubicTo(28.624f * f, -12.354f * f, 23.94f * f, -57.549f * f, 64.023f * f, -58.444f * f);
        butterFly.path.rCubicTo(2.046f * f, 2.473f * f, 4.003f * f, 5.028f * f, 5.111f * f, 8.65f * f);
        butterFly.path.rCubicTo(3.58f * f, -1.108f * f, 3.153f * f, 1.873f * f, 6.048f * f, 1.317f * f);
        butterFly.path.rCubicTo(9.075f * f, -11.543f * f, 29.99f * f, -8.177f * f, 32.759f * f, 6.349f * f);
        butterFly.path.rCubicTo(25.726f * f, 3.324f * f, 13.501f * f, -36.077f * f, 39.954f * f, -27.516f * f);
        butterFly.path.rCubicTo(4.939f * f, -6.561f * f, 9.372f * f, -14.141f * f, 13.204f * f, -22.15f * f);
        butterFly.path.rLineTo(0 * f, 0 * f);
        butterFly.path.rLineTo(0.0f, -0.426f * f);
        butterFly.path.rCubicTo(6.9f * f, -14.312f * f, 12.099f * f, -30.456f * f, 15.122f * f, -45.281f * f);
        butterFly.path.rCubicTo(8.816f * f, -25.513f * f, 19.808f * f, -55.458f * f, 27.943f * f, -71.56f * f);
        butterFly.path.rLineTo(0.0f, 0.129f * f);
        butterFly.path.rCubicTo(1.790f * f, -4.433f * f, 4.558f * f, -7.879f * f, 7.285f * f, -11.288f * f);
        butterFly.path.rCubicTo(0.849f * f, -0.853f * f, 1.661f * f, -1.108f * f, 2.514f * f, -1.108f * f);
        butterFly.path.rLineTo(-1.664f * f, -0.172f * f);
        butterFly.path.rCubicTo(0.255f * f, -0.384f * f, 0.385f * f, -0.681f * f, 0.811f * f, -0.937f * f);
        butterFly.path.rCubicTo(0.298f * f, 0.255f * f, 0.682f * f, 0.682f * f, 0.853f * f, 1.108f * f);
        butterFly.path.rCubicTo(0 * f, 0.125f * f, 0 * f, 0.125f * f, 0.255f * f, 0.125f * f);
        butterFly.path.rLineTo(2.467f * f, 50.647f * f);
        butterFly.path.rLineTo(0.0f, 0.129f * f);
        butterFly.path.rCubicTo(-0.255f * f, 0 * f, -0.255f * f, 0.168f * f, -0.422f * f, 0.297f * f);
        butterFly.path.rCubicTo(-0.385f * f, 0.126f * f, -0.385f * f, 0.126f * f, -0.682f * f, 0.297f * f);
        butterFly.path.rCubicTo(-0.255f * f, 0.129f * f, -0.255f * f, 0.255f * f, -0.557f * f, 0.255f * f);
        butterFly.path.rCubicTo(-0.255f * f, 0 * f, -0.384f * f, 0.129f * f, -0.552f * f, 0.297f * f);
        butterFly.path.rCubicTo(-0.13f * f, 0.255f * f, -0.255f * f, 0.255f * f, -0.255f * f, 0.255f * f);
        butterFly.path.rCubicTo(-0.255f * f, 0.342f * f, -0.426f * f, 0.426f * f, -0.555f * f, 0.556f * f);
        butterFly.path.rCubicTo(-0.255f * f, 0 * f, -0.255f * f, 0 * f, -0.553f * f, 0.34f * f);
        butterFly.path.rCubicTo(0 * f, 0 * f, -0.255f * f, 0.129f * f, -0.426f * f, 0.212f * f);
        butterFly.path.rLineTo(-0.126f * f, 0.641f * f);
        butterFly.path.rLineTo(-0.255f * f, 0.254f * f);
        butterFly.path.rCubicTo(0 * f, 0 * f, -0.13f * f, 0.297f * f, -0.301f * f, 0.427f * f);
        butterFly.path.rLineTo(0.0f, 0.297f * f);
        butterFly.path.rCubicTo(-0.255f * f, 0.682f * f, -0.553f * f, 1.193f * f, -0.553f * f, 2.046f * f);
        butterFly.path.rLineTo(0 * f, 0 * f);
        butterFly.path.rCubicTo(0 * f, 0.297f * f, 0 * f, 0.553f * f, -0.255f * f, 0.849f * f);
        butterFly.path.rLineTo(0.0f, 0.172f * f);
        butterFly.path.rCubicTo(0 * f, 0.214f * f, 0.255f * f, 0.343f * f, 0.255f * f, 0.681f * f);
        butterFly.path.rLineTo(0.0f, 0.255f * f);
        butterFly.path.rLineTo(0.0f, 0.724f * f);
        butterFly.path.rLineTo(0.0f, 0.129f * f);
        butterFly.path.rCubicTo(0 * f, 0 * f, 0.130f * f, 0.297f * f, 0.130f * f, 0.724f * f);
        butterFly.path.rLineTo(0.126f * f, 0.0f);
        butterFly.path.rCubicTo(0 * f, 0.255f * f, 0 * f, 0.681f * f, 0.084f * f, 0.979f * f);
        butterFly.path.rLineTo(0 * f, 0 * f);
        butterFly.path.rLineTo(0.13f * f, 0.0f);
        butterFly.path.rCubicTo(0 * f, 0.214f * f, 0.296f * f, 0.681f * f, 0.296f * f, 1.025f * f);
        butterFly.path.rLineTo(0 * f, 0 * f);
        butterFly.path.rCubicTo(0.255f * f, 0.468f * f, 0.385f * f, 0.724f * f, 0.557f * f, 1.108f * f);
        butterFly.path.rLineTo(0 * f, 0 * f);
        butterFly.path.rCubicTo(0.255f * f, 0.297f * f, 0.594f * f, 0.552f * f, 0.937f * f, 0.849f * f);
        butterFly.path.rLineTo(0 * f, 0 * f);
        butterFly.path.rCubicTo(1.234f * f, 1.618f * f, 2.893f * f, 3.279f * f, 4.814f * f, 4.432f * f);
        butterFly.path.rCubicTo(0 * f, 0 * f, 0.126f * f, 0.255f * f, 0.298f * f, 0.255f * f);
        butterFly.path.rCubicTo(0.255f * f, 0.297f * f, 0.552f * f, 0.297f * f, 0.807f * f, 0.553f * f);
        butterFly.path.rLineTo(0.426f * f, 0.0f);
        butterFly.path.rCubicTo(0.13f * f, 0.297f * f, 0.427f * f, 0.297f * f, 0.682f * f, 0.552f * f);
        butterFly.path.rLineTo(0.555f * f, 0.0f);
        butterFly.path.rCubicTo(0.255f * f, 0.302f * f, 0.255f * f, 0.427f * f, 0.552f * f, 0.598f * f);
        butterFly.path.rLineTo(0.811f * f, 0.0f);
        butterFly.path.rCubicTo(18.185f * f, 12.949f * f, 9.624f * f, -17.210f * f, 8.135f * f, -32.074f * f);
        butterFly.path.rCubicTo(-0.426f * f, -1.961f * f, -0.426f * f, -3.706f * f, -0.681f * f, -5.668f * f);
        butterFly.path.rCubicTo(0.811f * f, -6.047f * f, 0.811f * f, -7.410f * f, 0.811f * f, -8.519f * f);
        butterFly.path.rCubicTo(0 * f, -0.552f * f, 0.381f * f, -0.979f * f, 0.381f * f, -1.405f * f);
        butterFly.path.rCubicTo(0.598f * f, -2.046f * f, 6.775f * f, -7.541f * f, 10.309f * f, -15.675f * f);
        butterFly.path.rCubicTo(9.795f * f, 19.422f * f, 36.93f * f, 73.901f * f, 40.167f * f, 86.385f * f);
        butterFly.path.rCubicTo(0.853f * f, 6.642f * f, 3.195f * f, 14.948f * f, 7.712f * f, 13.759f * f);
        butterFly.path.rCubicTo(-1.618f * f, 13.63f * f, 8.009f * f, 37.737f * f, 21.213f * f, 45.194f * f);
        butterFly.path.rCubicTo(3.836f * f, 0.126f * f, 4.132f * f, -3.324f * f, 8.649f * f, -2.471f * f);
        butterFly.path.rCubicTo(11.711f * f, 7.666f * f, 7.583f * f, 31.606f * f, 29.9f * f, 28.879f * f);
        butterFly.path.rCubicTo(7.156f * f, -21.339f * f, 23.086f * f, -8.009f * f, 37.867f * f, -3.878f * f);
        butterFly.path.rCubicTo(9.758f * f, -25.001f * f, 36.720f * f, -0.214f * f, 48.857f * f, 20.150f * f);
        butterFly.path.rCubicTo(10.736f * f, 18.658f * f, 20.363f * f, 40.978f * f, 41.279f * f, 26.281f * f);
        butterFly.path.rCubicTo(4.555f * f, -29.305f * f, -13.717f * f, -32.074f * f, -28.883f * f, -42.555f * f);
        butterFly.path.rCubicTo(-19.297f * f, -13.459f * f, -43.789f * f, -42.129f * f, -33.905f * f, -67.854f * f);
        butterFly.path.rCubicTo(4.174f * f, 0.427f * f, 4.429f * f, -3.195f * f, 8.816f * f, -2.384f * f);
        butterFly.path.rCubicTo(8.820f * f, -15.935f * f, -5.069f * f, -26.667f * f, -3.576f * f, -43.747f * f);
        butterFly.path.rCubicTo(29.690f * f, -6.901f * f, -7.712f * f, -34.119f * f, 7.453f * f, -46.515f * f);
        butterFly.path.rCubicTo(2.853f * f, -23.513f * f, -25.517f * f, -26.027f * f, -27.816f * f, -48.729f * f);
        butterFly.path.rCubicTo(41.02f * f, 2.343f * f, 36.123f * f, -33.438f * f, 51.756f * f, -56.439f * f);
        butterFly.path.rCubicTo(-7.411f * f, -14.613f * f, 7.495f * f, -23.94f * f, 0 * f, -38.678f * f);
        butterFly.path.rCubicTo(2.129f * f, -3.154f * f, 2.471f * f, -8.391f * f, 6.090f * f, -10.180f * f);
        butterFly.path.rLineTo(0.0f, -16.101f * f);
        butterFly.path.rCubicTo(10.351f * f, -18.444f * f, 14.145f * f, -43.618f * f, 14.868f * f, -71.266f * f);
        butterFly.path.rCubicTo(-8.820f * f, -13.501f * f, -36.039f * f, -14.650f * f, -52.308f * f, -11.585f * f);
        butterFly.path.rCubicTo(-33.057f * f, 6.733f * f, -76.674f * f, 40.338f * f, -100.359f * f, 62.747f * f);
        butterFly.path.rCubicTo(-27.302f * f, 25.813f * f, -47.151f * f, 57.163f * f, -63.935f * f, 86.084f * f);
        butterFly.path.rCubicTo(-4.517f * f, 3.279f * f, -7.285f * f, 8.775f * f, -7.285f * f, 14.868f * f);
        butterFly.path.rCubicTo(0 * f, 0.808f * f, 0.129f * f, 1.360f * f, 0.129f * f, 2.171f * f);
        butterFly.path.rCubicTo(-2.598f * f, 6.475f * f, -4.132f * f, 15.124f * f, -10.180f * f, 13.204f * f);
        butterFly.path.rCubicTo(12.819f * f, -6.303f * f, -3.324f * f, -14.141f * f, -4.943f * f, -21.297f * f);
        butterFly.path.rCubicTo(-8.135f * f, 2.046f * f, -14.993f * f, 5.069f * f, -20.105f * f, 10.051f * f);
        butterFly.path.rCubicTo(-0.807f * f, 4.517f * f, 2.769f * f, 4.943f * f, 2.473f * f, 8.775f * f);
        butterFly.path.rLineTo(-5.07f * f, 0.0f);
        butterFly.path.rCubicTo(-26.579f * f, -69.388f * f, -91.284f * f, -143.8f * f, -166.381f * f, -167.785f * f);
        // This segment uses absolute coordinates while its neighbours are relative, so its points
        // are measured from the origin rather than from the current point, and the relative
        // segments after it continue from its end point.
        butterFly.path.cubicTo(46.784f * f, 27.200f * f, -6.331f * f, 23.155f * f, 9.214f * f, 60.340f * f);
        butterFly.path.rCubicTo(-0.167f * f, 0.849f * f, -0.167f * f, 1.406f * f, -0.167f * f, 1.958f * f);
        butterFly.path.rCubicTo(0 * f, 1.92f * f, 0.552f * f, 3.836f * f, 1.786f * f, 5.199f * f);
        butterFly.path.rCubicTo(2.769f * f, 17.888f * f, 10.054f * f, 30.836f * f, 16.102f * f, 45.278f * f);
        butterFly.path.rCubicTo(-1.235f * f, 10.861f * f, 2.087f * f, 16.954f * f, 6.348f * f, 22.576f * f);
        butterFly.path.rCubicTo(0.807f * f, 7.582f * f, -2.087f * f, 11.158f * f, -2.514f * f, 17.465f * f);
        butterFly.path.rCubicTo(7.708f * f, 6.6f * f, 4.982f * f, 16.525f * f, 4.982f * f, 30.071f * f);
        butterFly.path.rCubicTo(15.164f * f, 18.105f * f, 15.675f * f, 51.115f * f, 46.39f * f, 53.754f * f);
        butterFly.path.rCubicTo(-1.92f * f, 6.178f * f, -4.814f * f, 11.289f * f, -9.243f * f, 14.868f * f);
        butterFly.path.rCubicTo(-5.198f * f, 1.79f * f, -8.946f * f, 5.622f * f, -10.694f * f, 10.31f * f);
        butterFly.path.rLineTo(-0.297f * f, 0.0f);
        butterFly.path.rCubicTo(-2.597f * f, 4.684f * f, -2.597f * f, 8.134f * f, -3.534f * f, 12.392f * f);
        butterFly.path.rCubicTo(2.212f * f, 1.918f * f, 3.534f * f, 4.814f * f, 4.939f * f, 7.410f * f);
        butterFly.path.rCubicTo(-0.937f * f, 16.784f * f, -14.186f * f, 17.507f * f, -11.288f * f, 30.159f * f);
        butterFly.path.rCubicTo(1.535f * f, 6.473f * f, 11.033f * f, 6.988f * f, 12.694f * f, 13.889f * f);
        butterFly.path.rCubicTo(2.170f * f, 11.033f * f, -10.223f * f, 19.677f * f, -6.349f * f, 34.969f * f);
        butterFly.path.rCubicTo(3.834f * f, 6.603f * f, 13.889f * f, 6.859f * f, 16.231f * f, 15.039f * f);
        butterFly.path.rCubicTo(-3.622f * f, 27.39f * f, -16.147f * f, 44.725f * f, -31.396f * f, 57.632f * f);
        // Returns to the starting point before close, so the outer outline ends exactly where it
        // began.
        butterFly.path.lineTo(43.204f * f, 433.314f * f);
        butterFly.path.lineTo(43.204f * f, 433.314f * f);
        butterFly.path.close();
        butterFly.path.moveTo(43.204f * f, 433.314f * f);
        // Each moveTo through close group below forms a separate small subpath. A moveTo straight
        // after another moveTo only replaces the current point, so only the second position takes
        // effect.
        butterFly.path.moveTo(321.357f * f, 373.549f * f);
        butterFly.path.rCubicTo(0 * f, 0.469f * f, 0 * f, 0.639f * f, -0.301f * f, 0.983f * f);
        butterFly.path.rCubicTo(0 * f, -0.385f * f, -0.126f * f, -0.556f * f, -0.126f * f, -0.983f * f);
        butterFly.path.lineTo(321.357f * f, 373.549f * f);
        butterFly.path.lineTo(321.357f * f, 373.549f * f);
        butterFly.path.close();
        butterFly.path.moveTo(321.357f * f, 373.549f * f);
        butterFly.path.moveTo(315.138f * f, 363.114f * f);
        butterFly.path.rCubicTo(0.297f * f, 0.598f * f, 0.552f * f, 0.853f * f, 0.849f * f, 1.492f * f);
        butterFly.path.rCubicTo(-1.66f * f, -1.492f * f, -1.957f * f, -2.601f * f, -2.342f * f, -3.964f * f);
        butterFly.path.cubicTo(314.029f * f, 361.626f * f, 314.582f * f, 362.307f * f, 315.138f * f, 363.114f * f);
        butterFly.path.lineTo(315.138f * f, 363.114f * f);
        butterFly.path.close();
        butterFly.path.moveTo(315.138f * f, 363.114f * f);
        // Last subpath, made of one curve and one short vertical line before returning to its
        // start.
        butterFly.path.moveTo(158.807f * f, 386.543f * f);
        butterFly.path.rCubicTo(0 * f, 0 * f, -0.255f * f, 0.255f * f, -0.38f * f, 0.255f * f);
        butterFly.path.rLineTo(0.0f, -0.255f * f);
        butterFly.path.lineTo(158.807f * f, 386.543f * f);
        butterFly.path.lineTo(158.807f * f, 386.543f * f);
        butterFly.path.close();

        // imageRect starts at 0,0, so this offset moves the path by zero and the shape stays
        // anchored at the top-left rather than centred in the image.
        butterFly.path.offset(imageRect.left, imageRect.top);
        // Under EVEN_ODD, an area covered by an even number of subpaths stays unfilled, so any
        // small subpath lying inside the outer outline cuts a hole in the mask instead of adding
        // to it.
        butterFly.path.setFillType(Path.FillType.EVEN_ODD);
        // Must be drawn before the xfermode is set: the path has to render normally to create the
        // opaque mask that SRC_IN reads.
        canvas.drawPath(butterFly.path, paint);
        // SRC_IN keeps source pixels only where the destination already has alpha, scaled by that
        // alpha, so the anti-aliased path edges give the image soft edges.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resource, imageRect, imageRect, paint);

        // butterFly.path is not restored, so it keeps the scaled outline afterwards; a later call
        // that takes the fallback branch will draw this shape.
        return target;
    }
}
