package com.cyletia.ChristmasVideoMaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric the way Android does: starts the manifest's launcher, starts
 * each activity the app starts, hands results back to the caller when an activity finishes, lets
 * time pass, and saves PNGs of the screens (under the build folder's screens/).
 */
public class AppDriver {

    /**
     * The screens.dir system property sets the folder; target/screens is used when it is unset.
     */
    private static final File SCREENS = new File(System.getProperty("screens.dir", "target/screens"));

    /** Intents the app sent outside itself (store links, share), in order. */
    public final List<Intent> external = new ArrayList<>();
    /**
     * stack and requestCodes go in step: the same index holds an activity and the code it was
     * started with, -1 meaning no result is expected.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Results of activities finished behind the top one: caller, request code, finished activity. */
    private final List<Object[]> pending = new ArrayList<>();
    /**
     * Stays -1 until the app sends an intent outside itself.
     */
    private int lastExternalRequest = -1;
    private int screenshots;
    private Bitmap frame;

    /** Resolves the MAIN/LAUNCHER activity of the manifest and starts it. */
    public Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, info.activityInfo.name);
        // -1, so finishing the launcher delivers no result to anyone.
        return start(main, -1);
    }

    /** The activity on top. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app run for the given time in frames of 50 ms, following every activity it starts
     * or finishes and drawing the top window each frame, as the display would; returns the
     * activity on top afterwards.
     */
    public Activity run(long millis) {
        // Inclusive bound: run(4000) idles 81 times, 4050 ms in all.
        for (long t = 0; t <= millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            if (!stack.isEmpty()) {
                draw();
            }
        }
        // Throws if every activity has finished, since the stack is then empty.
        return top();
    }

    /** Draws the top activity's window, so that views animating from onDraw move on. */
    public Bitmap draw() {
        View decor = top().getWindow().getDecorView();
        // The bitmap is remade only when the window size changes; the Math.max keeps it at least
        // 1x1, because a bitmap cannot have a zero size before layout.
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        }
        // Cleared so that transparent parts of the window don't keep the last frame.
        frame.eraseColor(0);
        decor.draw(new Canvas(frame));
        return frame;
    }

    /** Starts what the top activity started and closes finished activities, until nothing changes. */
    public void follow() {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            // An activity that finished behind the top one is destroyed, as Android does; its result
            // waits for its caller to come back.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> done = stack.remove(i);
                    int requestCode = requestCodes.remove(i);
                    done.destroy();
                    // A result needs a request code and an activity below to receive it; after the
                    // removal that activity is at i - 1.
                    if (requestCode >= 0 && i > 0) {
                        pending.add(new Object[]{stack.get(i - 1).get(), requestCode, shadowOf(done.get())});
                    }
                }
            }
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            // No component means another app would take it, so it is only recorded.
            if (next != null && next.intent.getComponent() == null) {
                external.add(next.intent);
                lastExternalRequest = next.requestCode;
                changed = true;
            } else if (next != null) {
                start(next.intent, next.requestCode);
                changed = true;
            } else if (top.isFinishing()) {
                finishTop();
                changed = true;
            }
        }
    }

    /**
     * Answers the last intent the app sent outside itself (a gallery pick, say) with a result, as
     * the app that took it would, to the activity on top.
     */
    public void answer(int resultCode, Intent data) {
        // Uses -1 as the request code if the app never sent anything outside itself.
        shadowOf(top()).callOnActivityResult(lastExternalRequest, resultCode, data);
        follow();
    }

    /** Saves a PNG of the top activity's window under target/screens and returns the bitmap. */
    public Bitmap screenshot(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // A copy, because frame is reused and overwritten by the next draw.
        Bitmap bitmap = draw().copy(Bitmap.Config.ARGB_8888, false);
        SCREENS.mkdirs();
        // Numbered across the driver's life: the first is "01-name.png", the second "02-name.png".
        File file = new File(SCREENS, String.format("%02d-%s.png", ++screenshots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bitmap;
    }

    private Activity start(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            // The old top goes to the background, as it would when a new activity covers it.
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> type;
        try {
            // Needs an explicit component; intents without one never get here, since follow
            // records them in external.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        requestCodes.add(requestCode);
        return controller.get();
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        done.pause().stop().destroy();
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
        // Results held back for this caller are delivered first; i-- keeps the loop on the index
        // it just emptied.
        for (int i = 0; i < pending.size(); i++) {
            if (pending.get(i)[0] == caller.get()) {
                Object[] result = pending.remove(i--);
                ShadowActivity finished = (ShadowActivity) result[2];
                shadowOf(caller.get()).callOnActivityResult((Integer) result[1], finished.getResultCode(), finished.getResultIntent());
            }
        }
        if (requestCode >= 0) {
            ShadowActivity finished = shadowOf(done.get());
            shadowOf(caller.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
        }
        // Results arrive before the caller is resumed, the order Android uses.
        caller.restart().start().resume();
    }
}
