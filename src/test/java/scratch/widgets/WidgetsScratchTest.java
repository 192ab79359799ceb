package scratch.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.isseiaoki.simplecropview.CropImageView;
import com.viewpagerindicator.CirclePageIndicator;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class WidgetsScratchTest {

    static final int R = Color.RED, G = Color.GREEN, B = Color.BLUE, Y = Color.YELLOW;

    static Bitmap quadrants() {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, y < 100 ? (x < 150 ? R : G) : (x < 150 ? B : Y));
            }
        }
        return b;
    }

    static void corners(Bitmap b, int tl, int tr, int bl, int br) {
        int w = b.getWidth(), h = b.getHeight();
        assertEquals(tl, b.getPixel(0, 0));
        assertEquals(tr, b.getPixel(w - 1, 0));
        assertEquals(bl, b.getPixel(0, h - 1));
        assertEquals(br, b.getPixel(w - 1, h - 1));
    }

    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                h < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        : View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    static void png(View v, String name, int bg) throws Exception {
        Bitmap out = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawColor(bg);
        v.draw(c);
        try (FileOutputStream f = new FileOutputStream("/tmp/widgets-" + name + ".png")) {
            out.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void crop() throws Exception {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CropImageView v = new CropImageView(RuntimeEnvironment.getApplication(), null);
        parent.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        assertEquals(null, v.getImageBitmap());
        v.setCropMode(CropImageView.CropMode.SQUARE);
        v.setImageBitmap(quadrants());
        layout(parent, 700, 400);

        Bitmap c = v.getCroppedBitmap();
        assertEquals(200, c.getWidth());
        assertEquals(200, c.getHeight());
        corners(c, R, G, B, Y);
        assertEquals(R, c.getPixel(99, 0));
        assertEquals(G, c.getPixel(100, 0));
        png(parent, "crop-square", Color.DKGRAY);

        // drag left by 200 view px (scale 2 -> 100 bitmap px, clamped to 50)
        touch(v, MotionEvent.ACTION_DOWN, 350, 200);
        touch(v, MotionEvent.ACTION_MOVE, 250, 200);
        touch(v, MotionEvent.ACTION_MOVE, 150, 200);
        touch(v, MotionEvent.ACTION_UP, 150, 200);
        c = v.getCroppedBitmap();
        assertEquals(200, c.getWidth());
        assertEquals(R, c.getPixel(149, 0));
        assertEquals(G, c.getPixel(150, 0));
        png(parent, "crop-dragged", Color.DKGRAY);

        v.setCropMode(CropImageView.CropMode.RATIO_16_9);
        c = v.getCroppedBitmap();
        System.out.println("16:9 " + c.getWidth() + "x" + c.getHeight());
        assertEquals(300, c.getWidth());
        assertEquals(169, c.getHeight());
        corners(c, R, G, B, Y);
        assertEquals(R, c.getPixel(0, 83));
        assertEquals(B, c.getPixel(0, 84));
        png(parent, "crop-16-9", Color.DKGRAY);

        v.setCropMode(CropImageView.CropMode.FREE);
        c = v.getCroppedBitmap();
        assertEquals(300, c.getWidth());
        assertEquals(200, c.getHeight());

        v.setCustomRatio(4, 6);
        c = v.getCroppedBitmap();
        assertEquals(133, c.getWidth());
        assertEquals(200, c.getHeight());

        v.setCropMode(CropImageView.CropMode.RATIO_3_4);
        c = v.getCroppedBitmap();
        System.out.println("3:4 " + c.getWidth() + "x" + c.getHeight());

        v.setCropMode(CropImageView.CropMode.SQUARE);
        v.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        assertEquals(200, v.getImageBitmap().getWidth());
        assertEquals(300, v.getImageBitmap().getHeight());
        corners(v.getImageBitmap(), B, R, Y, G);
        c = v.getCroppedBitmap();
        assertEquals(200, c.getWidth());
        assertEquals(200, c.getHeight());
        corners(c, B, R, Y, G);
        layout(parent, 700, 400);
        png(parent, "crop-rot90", Color.DKGRAY);

        v.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        v.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        corners(v.getImageBitmap(), G, Y, R, B);
        v.setCropMode(CropImageView.CropMode.RATIO_9_16);
        c = v.getCroppedBitmap();
        System.out.println("9:16 of rotated " + c.getWidth() + "x" + c.getHeight());
        assertEquals(169, c.getWidth());
        assertEquals(300, c.getHeight());
    }

    @Test
    public void seekBar() throws Exception {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BubbleSeekBar s = new BubbleSeekBar(RuntimeEnvironment.getApplication(), null);
        parent.addView(s, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        s.setProgress(2.0f);
        final List<String> calls = new ArrayList<>();
        s.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            public void onProgressChanged(BubbleSeekBar b, int p, float f) {
                calls.add("changed " + p + " " + f);
            }

            public void getProgressOnActionUp(BubbleSeekBar b, int p, float f) {
                calls.add("up " + p + " " + f);
            }

            public void getProgressOnFinally(BubbleSeekBar b, int p, float f) {
                calls.add("finally " + p + " " + f);
            }
        });
        layout(parent, 400, -1);
        System.out.println("seekbar size " + s.getWidth() + "x" + s.getHeight());
        png(parent, "seek-2", Color.WHITE);
        float left = 14, right = 386, y = s.getHeight() - 8;
        touch(s, MotionEvent.ACTION_DOWN, left + (right - left) / 9f * 1, y);
        touch(s, MotionEvent.ACTION_MOVE, left + (right - left) / 9f * 2.2f, y);
        touch(s, MotionEvent.ACTION_MOVE, left + (right - left) / 9f * 4, y);
        png(parent, "seek-5", Color.WHITE);
        touch(s, MotionEvent.ACTION_UP, left + (right - left) / 9f * 4, y);
        System.out.println(calls);
        assertEquals("[changed 3 3.0, changed 5 5.0, up 5 5.0, finally 5 5.0]", calls.toString());
        calls.clear();
        touch(s, MotionEvent.ACTION_DOWN, 1000, y);
        touch(s, MotionEvent.ACTION_UP, 1000, y);
        assertEquals("[changed 10 10.0, up 10 10.0, finally 10 10.0]", calls.toString());
        png(parent, "seek-10", Color.WHITE);
    }

    @Test
    public void indicator() throws Exception {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        final CirclePageIndicator ind = new CirclePageIndicator(RuntimeEnvironment.getApplication(), null);
        parent.addView(pager);
        parent.addView(ind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 6;
            }

            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            public Object instantiateItem(ViewGroup c, int position) {
                View v = new View(c.getContext());
                c.addView(v);
                return v;
            }

            public void destroyItem(ViewGroup c, int position, Object o) {
                c.removeView((View) o);
            }
        });
        final List<String> calls = new ArrayList<>();
        ind.setViewPager(pager);
        ind.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int p, float o, int px) {
                calls.add("scrolled " + p);
            }

            public void onPageSelected(int p) {
                calls.add("selected " + p);
                ind.setViewPager(pager);
            }

            public void onPageScrollStateChanged(int s) {
                calls.add("state " + s);
            }
        });
        layout(parent, 300, 100);
        System.out.println("indicator size " + ind.getWidth() + "x" + ind.getHeight());
        pager.setCurrentItem(2, false);
        System.out.println(calls);
        assertEquals(true, calls.contains("selected 2"));
        layout(ind, 300, 40);
        png(ind, "indicator", 0xFF204060);
        pager.setCurrentItem(3, false);
        assertEquals(true, calls.contains("selected 3"));
    }
}
