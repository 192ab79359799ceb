/*
 * Opens CropActivity under Robolectric on a generated 600 by 900 PNG and reads crop sizes and the
 * rotated image straight from its CropImageView. Constants.pager_postion is a static, so each test
 * sets it before open() builds the activity; the starting ratio follows the value present at that
 * point. press() clicks a button and then idles the main looper in 50 ms steps while drawing the
 * window, so the button's animation runs before any result is read.
 */
package com.cyletia.ChristmasVideoMaker.christmasvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The crop screen's rules: the frame each ratio button sets, the starting ratio by template page,
 * the two rotations, and Done handing the crop back. A 600 x 900 photo, blue with a red corner
 * at the top left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachRatioButtonSetsItsFrameAndTheTemplatePageSetsTheFirst() throws IOException {
        // Template page 2 starts at 3:4, which fits 600 by 800 into the 600 by 900 photo.
        Constants.pager_postion = 2;
        CropActivity crop = open();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        assertSize(600, 800, view.getCroppedBitmap());

        int[] buttons = {R.id.lll_free, R.id.lll_Original, R.id.lll_1_1, R.id.lll_3_4, R.id.lll_4_3, R.id.lll_4_6,
                R.id.lll_6_4, R.id.lll_9_16, R.id.lll_16_9};
        // Each ratio is fitted to the photo and rounded: 9:16 gives 900 * 9 / 16 = 506.25 → 506
        // wide, 16:9 gives 600 * 9 / 16 = 337.5 → 338 high, and 4:6 covers the whole photo.
        int[][] sizes = {{600, 900}, {600, 900}, {600, 600}, {600, 800}, {600, 450}, {600, 900}, {600, 400}, {506, 900}, {600, 338}};
        for (int i = 0; i < buttons.length; i++) {
            crop.findViewById(buttons[i]).performClick();
            assertSize(sizes[i][0], sizes[i][1], view.getCroppedBitmap());
        }

        // The pendulum (page 5) starts square.
        Constants.pager_postion = 5;
        view = open().findViewById(R.id.cropImageView);
        assertSize(600, 600, view.getCroppedBitmap());
    }

    @Test
    public void rotateLeftAndRightTurnThePhotoAndDoneReturnsTheCrop() throws IOException {
        Constants.pager_postion = 0;
        CropActivity crop = open();
        CropImageView view = crop.findViewById(R.id.cropImageView);

        // Turning 600 by 900 clockwise gives 900 by 600, and the red 100 px square moves from the
        // top left to the top right (x 800 to 900), where (890, 10) lies.
        press(crop, R.id.buttonRotateRight);
        // Clockwise: the top-left corner goes to the top right.
        Bitmap image = view.getImageBitmap();
        assertSize(900, 600, image);
        assertTrue(isRed(image.getPixel(890, 10)));

        // One left undoes the right turn and the second turns the photo counter-clockwise from its
        // start, which puts the red square at x 0 to 100, y 500 to 600.
        press(crop, R.id.buttonRotateLeft);
        press(crop, R.id.buttonRotateLeft);
        // Back and once more counter-clockwise: the corner is at the bottom left.
        image = view.getImageBitmap();
        assertTrue(isRed(image.getPixel(10, 590)));

        // Done finishes with RESULT_OK and leaves the crop in the static
        // CropActivity.croppedImage.
        press(crop, R.id.buttonDone);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // 3:4 of the turned 900 x 600 image.
        assertSize(450, 600, CropActivity.croppedImage);
    }

    private CropActivity open() throws IOException {
        Bitmap photo = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, red);
        File file = folder.newFile();
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the red corner keeps its exact colour for isRed.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // setup() takes the activity through create, start and resume with the file URI as its
        // intent data.
        return Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
    }

    /** Presses a button and lets its bounce play out, drawing the window as the display would. */
    private static void press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        View window = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Eleven steps of 50 ms, at t = 0 through 500, each followed by a draw of the decor view.
        for (int t = 0; t <= 500; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(new Canvas(frame));
        }
    }

    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Comparing "WxH" strings makes a failure show both dimensions at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
