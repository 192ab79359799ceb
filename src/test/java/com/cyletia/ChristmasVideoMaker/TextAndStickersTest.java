/*
 * Drives the app under Robolectric from its launcher to the template editor and to the slideshow
 * preview, opens the text and sticker screens from each, and checks that the choices arrive. Each
 * test starts with a freshly installed MediaHost and an AppDriver whose launcher screen must be on
 * top. Helpers press a button, then let driver.run advance the app and hand back whatever activity
 * is on top. Results are read back in two ways: by reflection on the StickerView's private fields,
 * and by pixel checks on screenshots and on frames redrawn into bitmaps. Photos are solid-colour
 * JPEGs written to a temporary folder.
 */
package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.christmasvideomaker.MainActivity;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.Select_Sticker;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;
import com.google.android.material.tabs.TabLayout;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Text (Text_Activity2 and its four tabs) and stickers (Select_Sticker) from both editors, started
 * at the launcher: what the user styles reaches the editor's StickerView, and the stickers are on
 * the frames a save records. A phone-sized screen, so the styled text has room to show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TextAndStickersTest {

    /**
     * Solid fill colours for the generated photos; the slideshow test uses both, so its two picked
     * images differ.
     */
    private static final int PHOTO_BLUE = 0xff2040a0, PHOTO_GREEN = 0xff20a040;

    /**
     * Holds the JPEG files that photo() writes; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver driver;
    private MediaHost host;

    /**
     * The host is installed before the app is launched, and the launcher must be on top within
     * 4000 ms of app time before any test acts.
     */
    @Before
    public void startApp() {
        host = MediaHost.install(5000);
        driver = new AppDriver();
        driver.launch();
        assertTrue(driver.run(4000) instanceof LaunchActivity);
    }

    @Test
    public void textStyledInEveryTabBecomesThatTextStickerInTheTemplateEditor() throws Exception {
        Activity editor = toTemplateEditor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // The text screen, opened from the template editor's text button.
        Activity text = open(editor, R.id.text_stickers);

        // Next with nothing typed: the toast, and the screen stays.
        text.findViewById(R.id.next).performClick();
        // driver.run returns the top activity, so getting the same text screen back shows that
        // Next did not leave it.
        assertSame(text, driver.run(1000));
        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());

        // At most 15 characters, shown live; the font rows preview them.
        EditText field = text.findViewById(R.id.changetext);
        // Seventeen characters typed ("Merry Christmas!!"), of which the first fifteen are kept,
        // in both the live preview and the font rows.
        field.setText("Merry Christmas!!");
        driver.run(200);
        assertEquals("Merry Christmas", Text_Activity2.mainText.getText().toString());
        ListView fonts = text.findViewById(R.id.font_listview);
        // The row at index 2 is picked; the final checks expect its font to be
        // backtoblackdemo.ttf.
        TextView row = fonts.getChildAt(2).findViewById(R.id.text_font1);
        assertEquals("Merry Christmas", row.getText().toString());
        row.performClick();
        driver.run(200);
        driver.screenshot("text-font");

        tab(text, 1);
        View color = page(text, Color_fragment.class);
        RecyclerView mains = color.findViewById(R.id.recyclerView1);
        // The main colour at position 1 fills the second list with shades, and the shade at
        // position 3 is what the final check expects as R.array.color_red[3].
        mains.getChildAt(1).findViewById(R.id.background).performClick();
        driver.run(500);
        RecyclerView shades = color.findViewById(R.id.recyclerView2);
        shades.getChildAt(3).findViewById(R.id.background).performClick();
        ((SeekBar) color.findViewById(R.id.alpha)).setProgress(204);
        driver.run(200);
        driver.screenshot("text-color");

        tab(text, 2);
        View shadow = page(text, Shadow_fragment.class);
        SeekBarColorPicker shadowBar = shadow.findViewById(R.id.sc);
        drag(shadowBar, 0f, 0.3f);
        drag(shadowBar, 0.3f, 0.6f);
        ((SeekBar) shadow.findViewById(R.id.radius)).setProgress(6);
        driver.run(200);
        driver.screenshot("text-shadow");

        tab(text, 3);
        View stroke = page(text, Stroke_fragment.class);
        ((SeekBar) stroke.findViewById(R.id.radius)).setProgress(4);
        SeekBarColorPicker strokeBar = stroke.findViewById(R.id.sc);
        drag(strokeBar, 0f, 0.45f);
        driver.run(200);
        driver.screenshot("text-stroke");

        // Next with text now typed closes the text screen, and back in the editor the styled text
        // is the only sticker.
        text.findViewById(R.id.next).performClick();
        assertSame(editor, driver.run(1000));
        driver.screenshot("template-editor-text");

        assertEquals(1, stickers.getStickerCount());
        // The StickerView exposes no getters for these values, so they are read from its private
        // fields.
        Object sticker = stickers(stickers).get(0);
        assertEquals("Merry Christmas", field(sticker, "text").toString());
        Paint fill = (Paint) field(sticker, "fillPaint");
        assertEquals(editor.getResources().getIntArray(R.array.color_red)[3], fill.getColor());
        assertSameFont(editor, "backtoblackdemo.ttf", fill.getTypeface());
        assertEquals(204 / 255f, stickers.getAlpha(), 0.001);
        // The shadow colour bar's first drag sets the shadow's defaults, the next one its colour.
        assertNotEquals(Color.BLACK, shadowBar.getCurrentColor());
        assertEquals(shadowBar.getCurrentColor(), field(sticker, "shadowColor"));
        assertEquals(6f, field(sticker, "shadowRadius"));
        assertEquals(2f, field(sticker, "shadowDx"));
        Paint outline = (Paint) field(sticker, "strokePaint");
        assertEquals(4f, outline.getStrokeWidth(), 0);
        assertEquals(strokeBar.getCurrentColor(), outline.getColor());
    }

    /** Typing and leaving the fonts tab and back add no text watchers: the rows still follow. */
    @Test
    public void fontRowsFollowTheTextWithoutPilingUpWatchers() throws Exception {
        Activity text = open(toTemplateEditor(), R.id.text_stickers);
        EditText field = text.findViewById(R.id.changetext);
        field.setText("Noel");
        driver.run(200);
        // The number of text watchers is taken after the first edit and compared after a trip to
        // the stroke tab and back.
        int watchers = ((List<?>) field(field, "mListeners")).size();
        tab(text, 3);
        tab(text, 0);
        field.setText("Joy");
        driver.run(200);
        assertEquals(watchers, ((List<?>) field(field, "mListeners")).size());
        ListView fonts = text.findViewById(R.id.font_listview);
        // The row at index 3 must show the new text, so the remaining watcher still updates the
        // rows.
        assertEquals("Joy", ((TextView) fonts.getChildAt(3).findViewById(R.id.text_font1)).getText().toString());
    }

    @Test
    public void pickedStickerIsAddedAndDrawnOnTheTemplateFramesWhileBackAddsNothing() throws Exception {
        Activity editor = toTemplateEditor();
        StickerView stickers = editor.findViewById(R.id.sticker_view);

        // Backing out of the text screen and out of the sticker picker returns to the editor and
        // adds no sticker.
        open(editor, R.id.text_stickers).onBackPressed();
        assertSame(editor, driver.run(500));
        open(editor, R.id.sticker_button).onBackPressed();
        assertSame(editor, driver.run(500));
        assertEquals(0, stickers.getStickerCount());

        pickSticker(open(editor, R.id.sticker_button), 0);
        assertSame(editor, driver.run(500));
        assertEquals(1, stickers.getStickerCount());
        // The sticker bitmap's pixel at (64, 64) is the reference colour; the screenshot pixel at
        // the StickerView's centre must match it.
        int stickerColor = Select_Sticker.Sticker.getPixel(64, 64);
        assertEquals(stickerColor, centre(driver.screenshot("template-editor-sticker"), stickers));

        // Save: the overlay captured from the screen is on the frames the template records.
        editor.findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        // The first child of mainfront is redrawn into a bitmap of its own size, and the pixel at
        // the StickerView's half width and half height must be the sticker colour.
        View template = ((ViewGroup) editor.findViewById(R.id.mainfront)).getChildAt(0);
        Bitmap frame = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
        template.draw(new Canvas(frame));
        assertEquals(stickerColor, frame.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
    }

    @Test
    public void slideshowTakesTextAndAStickerAndDrawsThemOnTheFramesItSaves() throws Exception {
        // Two photos of different colours are registered as image rows for the picker's grid.
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("a.jpg", PHOTO_BLUE), new ContentValues());
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("b.jpg", PHOTO_GREEN), new ContentValues());
        Activity home = driver.top();
        home.findViewById(R.id.slideshow).performClick();
        Activity picker = driver.run(1000);
        RecyclerView grid = picker.findViewById(R.id.picker_grid);
        // Both grid cells are selected before Done; the preview screen then has up to 3000 ms to
        // come up.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.picker_done).performClick();
        Activity preview = driver.run(3000);
        assertTrue(preview instanceof Video_preview_activity);
        StickerView stickers = preview.findViewById(R.id.sticker_view);

        Activity text = open(preview, R.id.text);
        ((EditText) text.findViewById(R.id.changetext)).setText("Noel");
        tab(text, 3);
        ((SeekBar) page(text, Stroke_fragment.class).findViewById(R.id.radius)).setProgress(3);
        text.findViewById(R.id.next).performClick();
        assertSame(preview, driver.run(1000));
        assertEquals(1, stickers.getStickerCount());
        Object textSticker = stickers(stickers).get(0);
        assertEquals("Noel", field(textSticker, "text").toString());
        assertEquals(3f, ((Paint) field(textSticker, "strokePaint")).getStrokeWidth(), 0);

        // The sticker at grid position 2 joins the text sticker, which makes two.
        pickSticker(open(preview, R.id.sticker), 2);
        assertSame(preview, driver.run(500));
        assertEquals(2, stickers.getStickerCount());
        int stickerColor = Select_Sticker.Sticker.getPixel(64, 64);
        assertEquals(stickerColor, centre(driver.screenshot("slideshow-stickers"), stickers));

        // Save: the overlay captured from the screen is on the frames the slideshow records.
        preview.findViewById(R.id.done).performClick();
        // Polls in 100 ms steps, at most 30 of them (3 s of app time), until the saved overlay
        // appears in MyApplication.frame_sticker_pic.
        for (int i = 0; i < 30 && MyApplication.frame_sticker_pic == null; i++) {
            driver.run(100);
        }
        View slides = ((ViewGroup) preview.findViewById(R.id.center_layout)).getChildAt(0);
        // The slides view is drawn at the video size, MyApplication.VIDEO_WIDTH by VIDEO_HEIGHT,
        // and its centre pixel must be the sticker colour.
        Bitmap frame = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        slides.draw(new Canvas(frame));
        assertEquals(stickerColor, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    /** Home Start, the gallery's answer with a photo, the crop's Done: the template editor. */
    private Activity toTemplateEditor() throws Exception {
        driver.top().findViewById(R.id.start).performClick();
        driver.run(1000).findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        // Answers the gallery request the app has pending with RESULT_OK and a file URI for a
        // fresh blue photo.
        driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("photo.jpg", PHOTO_BLUE))));
        driver.run(1000).findViewById(R.id.buttonDone).performClick();
        Activity editor = driver.run(2000);
        assertTrue(editor instanceof MainActivity);
        return editor;
    }

    /** Presses an editor's button and returns the screen it opens. */
    private Activity open(Activity editor, int button) {
        editor.findViewById(button).performClick();
        Activity screen = driver.run(1000);
        // A different activity on top shows that the button opened a new screen.
        assertNotEquals(editor, screen);
        return screen;
    }

    private void pickSticker(Activity picker, int position) {
        GridView grid = picker.findViewById(R.id.sticker_grid);
        // Passes the child at the position together with the position as both position and id,
        // which is what the grid's item listener receives.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Taps a tab of the text screen, as a user would, and lets the pager slide there. */
    private void tab(Activity text, int index) {
        ((TabLayout) text.findViewById(R.id.tabLayout1)).getTabAt(index).select();
        // 600 ms of app time lets the pager finish sliding, so the page's views are laid out
        // before they are used.
        driver.run(600);
    }

    /**
     * Returns the view of the first attached fragment of the given type; fails the test if none is
     * attached, for instance when its tab was never visited.
     */
    private static View page(Activity text, Class<? extends Fragment> type) {
        for (Fragment fragment : ((AppCompatActivity) text).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A finger drag along a seek bar, from one fraction of its track to another. */
    private static void drag(View bar, float from, float to) {
        // Only the width inside the padding counts as track: with a width of 300 and 20 px of
        // padding on each side the track is 260, so 0.3 lands at x = 20 + 78 = 98.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f, x0 = bar.getPaddingLeft() + from * track, x1 = bar.getPaddingLeft() + to * track;
        // Down, a single move 50 ms later, and up 100 ms later, all sharing the down time t and
        // staying on the bar's vertical centre.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** The pixel of a screenshot at the centre of a view. */
    private static int centre(Bitmap screen, View view) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left corner in window coordinates; half the
        // view's size is added to reach its centre.
        view.getLocationInWindow(at);
        return screen.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** Text in the typeface takes the width it takes in the named font. */
    private static void assertSameFont(Activity activity, String font, Typeface typeface) {
        Paint expected = new Paint();
        expected.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
        Paint actual = new Paint();
        actual.setTypeface(typeface);
        assertEquals(expected.measureText("Merry Christmas"), actual.measureText("Merry Christmas"), 0.01);
    }

    /**
     * The StickerView's private "stickers" list, read by reflection.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> stickers(StickerView view) throws Exception {
        return (List<Object>) field(view, "stickers");
    }

    /** A field of the sticker stand-in, which has no getters. */
    private static Object field(Object object, String name) throws Exception {
        // Walks up the class chain because getDeclaredField sees only fields declared in that
        // exact class; a NoSuchFieldException is thrown only after every superclass has been
        // tried.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private File photo(String name, int color) throws Exception {
        // A 300 by 300 JPEG of one colour at quality 90, saved in the temporary folder.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
