/*
 * Drives the slideshow's photo editor through the running app. Each test starts from the picker
 * with a red photo and a blue photo selected, opens the blue one, and compares pixels of the drawn
 * window with colours worked out from the effect and slider formulas. openPicker has to run first,
 * because editBlue reads the picker's selection strip. applyEffect and slide go through waitFor
 * and driver.run, so background work and layout finish before any pixel is read. The last test
 * follows the edited file back into the picker's selection and on into the slideshow preview.
 */
package com.cyletia.ChristmasVideoMaker.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.AppDriver;
import com.cyletia.ChristmasVideoMaker.AspectRatio;
import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MediaHost;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.slideshow.multi_imagepicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Editing one photo of the slideshow, opened from the picker's selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest {

    /**
     * Both colours are opaque and differ in every channel, so one sampled pixel shows which photo,
     * or which edit of it, is on screen.
     */
    private static final int RED = Color.rgb(220, 40, 40), BLUE = Color.rgb(40, 60, 220);
    /** Effect 16 of the strip: grey, by luminance (0.213 R + 0.715 G + 0.072 B). */
    private static final int GREY_EFFECT = 15;
    /**
     * This is the grey effect applied to BLUE: 0.213 × 40 + 0.715 × 60 + 0.072 × 220 = 8.52 + 42.9
     * + 15.84 = 67.26, which gives 67, and assertGrey checks it within 4 per channel.
     */
    private static final int BLUE_AS_GREY = 67;

    /**
     * Each test gets a fresh folder for the photo files that the media host lists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * driver, picker and bluePath are all set in openPicker; picker is the activity the editor
     * returns to.
     */
    private AppDriver driver;
    private Activity picker;
    /**
     * This is the blue file's path before any edit, compared with the selection after Back to show
     * that nothing was saved.
     */
    private String bluePath;

    @Before
    public void openPicker() throws IOException {
        // The two photos added next are what the picker's grid lists, red first, then blue.
        MediaHost host = MediaHost.install(6530);
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("red.jpg", 800, 600, RED), new ContentValues());
        File blue = photo("blue.png", 480, 640, BLUE);
        bluePath = blue.getAbsolutePath();
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, blue, new ContentValues());
        driver = new AppDriver();
        driver.launch();
        // The start page gets 4 s before the slideshow button is clicked; the next run returns the
        // picker as the top activity.
        driver.run(4000).findViewById(R.id.slideshow).performClick();
        picker = driver.run(1000);
        RecyclerView grid = picker.findViewById(R.id.picker_grid);
        // Selecting red and then blue puts blue at index 1 of the selection, which editBlue and
        // the Done test both rely on.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        driver.run(100);
    }

    private File photo(String name, int width, int height, int color) throws IOException {
        return MediaHost.photo(folder.getRoot(), name, width, height, color);
    }

    /** Taps the second selected photo (the blue one) and waits for the editor's effect strip. */
    private Activity editBlue() {
        RecyclerView selected = picker.findViewById(R.id.picker_selected);
        selected.getChildAt(1).findViewById(R.id.selected_thumb).performClick();
        Activity editor = driver.run(100);
        assertTrue(editor instanceof ImageEditActivity);
        final RecyclerView effects = editor.findViewById(R.id.effects_recycle);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The strip counts as ready only once its adapter lists all 30 effects, so
                // position 15 exists before applyEffect scrolls to it.
                return effects.getAdapter().getItemCount() == 30;
            }
        });
        driver.run(100);
        return editor;
    }

    /** Lets the app run, its background work included, until the condition holds (20 s at most). */
    private void waitFor(BooleanSupplier condition) {
        // 400 rounds of 50 ms give the 20 s bound. Each driver.run(0) lets queued app work
        // proceed, and the sleep gives time to the app's other threads.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            driver.run(0);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // If the 20 s pass without the condition, this fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps an effect of the strip and waits for the photo to change. */
    private void applyEffect(final Activity editor, int position) {
        RecyclerView effects = editor.findViewById(R.id.effects_recycle);
        // Scrolling first lays out the effect's view holder; findViewHolderForAdapterPosition
        // would return null for an item that is not laid out.
        effects.scrollToPosition(position);
        driver.run(100);
        // This pixel from before the tap is the baseline, and waitFor spins until it changes, so
        // the check does not depend on how long the effect takes.
        final int before = photoPixel(editor, driver.draw());
        effects.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return photoPixel(editor, driver.draw()) != before;
            }
        });
    }

    /** A pixel of the photo being edited, in the blue above its white disc. */
    private static int photoPixel(Activity editor, Bitmap window) {
        View photo = editor.findViewById(R.id.sel_img_view);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // The sample point, in window coordinates, is the view's location plus half its width
        // across and an eighth of its height down.
        return window.getPixel(at[0] + photo.getWidth() / 2, at[1] + photo.getHeight() / 8);
    }

    private static void assertGrey(int level, int color) {
        // A tolerance of 4 in each channel absorbs rounding from the colour filters and from
        // scaling.
        assertEquals(level, Color.red(color), 4);
        assertEquals(level, Color.green(color), 4);
        assertEquals(level, Color.blue(color), 4);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // This is a single-pointer event at half the view's height, with its down time and event
        // time both set to now.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once the view has handled it.
        event.recycle();
    }

    /** Opens a slider's tab and drags its thumb from where it is to a fraction of its track. */
    private void slide(Activity editor, int tab, int bar, float fraction) {
        com.google.android.material.tabs.TabLayout tabs = editor.findViewById(R.id.tab_layout);
        // Tabs open through their custom views. The tests use tab 1 for brightness, tab 2 for
        // contrast and tab 3 for the bar with id seek_bar_red.
        tabs.getTabAt(tab).getCustomView().performClick();
        driver.run(100);
        SeekBar seekBar = editor.findViewById(bar);
        // The track excludes the padding on both sides, so x = paddingLeft + track × fraction
        // places a fraction of the bar's range.
        float track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // The press lands exactly on the thumb's current position, so only the move can change the
        // progress. If the fraction equals the current position, all three events land at the same
        // x and the bar is touched without changing.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getPaddingLeft() + track * seekBar.getProgress() / seekBar.getMax());
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getPaddingLeft() + track * fraction);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getPaddingLeft() + track * fraction);
        driver.run(100);
    }

    @Test
    public void anEffectRecoloursThePhoto() {
        Activity editor = editBlue();
        // Before any edit, the sampled pixel is the untouched blue.
        assertEquals(BLUE, photoPixel(editor, driver.draw()));

        applyEffect(editor, GREY_EFFECT);

        assertGrey(BLUE_AS_GREY, photoPixel(editor, driver.screenshot("editor-grey-effect")));
    }

    @Test
    public void slidersKeepTheirChangeOnReleaseAndBuildOnTheEffect() {
        Activity editor = editBlue();
        applyEffect(editor, GREY_EFFECT);

        // Brightness at its top (180) adds 91 to each channel of the grey photo.
        slide(editor, 1, R.id.seek_bar_bright_ness, 1f);
        // 67 + 91 = 158 in each channel.
        int bright = BLUE_AS_GREY + 91;
        assertGrey(bright, photoPixel(editor, driver.draw()));

        // Contrast 3 of 5 doubles the distance from mid-grey, of the brightened photo.
        slide(editor, 2, R.id.seek_bar_cont_rast, 0.6f);
        // Doubling the distance from 127.5 gives 2 × 158 − 127.5 = 188.5, which Math.round turns
        // into 189.
        assertGrey(Math.round(2 * bright - 127.5f), photoPixel(editor, driver.screenshot("editor-bright-contrast")));
    }

    @Test
    public void aTouchThatMovesNoSliderKeepsTheEditsMadeSoFar() {
        Activity editor = editBlue();
        applyEffect(editor, GREY_EFFECT);

        // Contrast and saturation touched where they stand, before either has changed anything.
        slide(editor, 2, R.id.seek_bar_cont_rast, 0f);
        slide(editor, 3, R.id.seek_bar_red, 0.5f);
        // After two touches that changed nothing, brightness still acts on the grey photo alone,
        // so the result is 158 again.
        slide(editor, 1, R.id.seek_bar_bright_ness, 1f);
        int bright = BLUE_AS_GREY + 91;
        assertGrey(bright, photoPixel(editor, driver.draw()));

        // Brightness touched again where it stands: the next edit still starts from the contrast.
        slide(editor, 2, R.id.seek_bar_cont_rast, 0.6f);
        slide(editor, 1, R.id.seek_bar_bright_ness, 1f);
        slide(editor, 3, R.id.seek_bar_red, 0.75f);
        assertGrey(Math.round(2 * bright - 127.5f), photoPixel(editor, driver.draw()));
    }

    /**
     * Fitting 800 × 700 into 800 × 600 makes height the limiting side, because 600 / 700 < 800 /
     * 800. The width 600 × 800 / 700 = 685.7 comes back as 685, so it is truncated, not rounded.
     */
    @Test
    public void aPhotoAsWideAsTheFrameButTallerIsFittedByItsHeight() {
        // 800x700 into 800x600: 600 high and 600 * 800 / 700 wide.
        assertEquals(new Point(685, 600), AspectRatio.checkAspectRatio(800, 700, 800, 600));
    }

    @Test
    public void doneHandsTheEditedPhotoToTheSlideshowAndBackLeavesItAsItWas() {
        // The badge is read before any edit so it can be checked once the selection no longer
        // holds the blue file's path.
        TextView blueBadge = ((RecyclerView) picker.findViewById(R.id.picker_grid)).getChildAt(1).findViewById(R.id.photo_count);

        // Back closes the effect strip, then the editor: the photo stays as it was.
        Activity editor = editBlue();
        editor.onBackPressed();
        editor.onBackPressed();
        assertTrue(driver.run(100) instanceof PhotoPickerActivity);
        // Back saved nothing: index 1 still points at the original blue file.
        assertEquals(bluePath, MyApplication.getInstance().getSelectedImages().get(1).getImagePath());

        editor = editBlue();
        applyEffect(editor, GREY_EFFECT);
        editor.findViewById(R.id.done).performClick();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Done counts as finished only when the picker is the top activity again.
                return driver.top() == picker;
            }
        });

        File edited = new File(MyApplication.getInstance().getSelectedImages().get(1).getImagePath());
        // The edit is written as a new file in the temporary image directory, and the blue
        // original is left alone.
        assertEquals(Constants.TEMP_DIRECTORY_IMAGE, edited.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(edited.getPath());
        // This samples the same relative point as photoPixel, half across and an eighth down, so
        // the saved file must hold the grey of 67 as well.
        assertGrey(BLUE_AS_GREY, png.getPixel(png.getWidth() / 2, png.getHeight() / 8));
        driver.run(100);
        // With the selection pointing at the new file, the blue cell no longer shows a count.
        assertEquals(View.GONE, blueBadge.getVisibility());

        // The slideshow shows the grey photo where the blue one was.
        picker.findViewById(R.id.picker_done).performClick();
        Activity preview = driver.run(0);
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        // The preview runs until its play bar passes 1600, for at most 400 rounds, so the edited
        // photo is on screen before the screenshot.
        for (int i = 0; i < 400 && bar.getProgress() < 1600; i++) {
            driver.run(0);
        }
        View show = preview.findViewById(R.id.center_layout);
        int[] at = new int[2];
        show.getLocationInWindow(at);
        assertGrey(BLUE_AS_GREY, driver.screenshot("preview-edited-photo").getPixel(at[0] + 20, at[1] + 20));
    }
}
