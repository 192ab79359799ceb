package com.cyletia.ChristmasVideoMaker.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletia.ChristmasVideoMaker.AppDriver;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.StartPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotedAppsSyncTest {

    /**
     * In the order the stub server lists them: entry i is shown in the field named "name" + (i +
     * 1) + "o".
     */
    private static final String[] SERVED = {"Snow Globe Studio", "Gift Tag Maker", "Carol Player",
            "Winter Photo Frames", "Ornament Painter", "Advent Calendar"};

    private AdServerStandIn server;
    private File folder;

    @Before
    public void startServer() throws Exception {
        server = AdServerStandIn.start();
        folder = new File(Environment.getExternalStorageDirectory(), ".Glauncherads");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** The app names of exitAds.txt, once the sync's writer thread has written it. */
    private List<String> exitNames() throws Exception {
        File file = new File(folder, "exitAds.txt");
        // Waits at most 200 x 50 ms = 10 s for the file to appear.
        for (int i = 0; i < 200 && !file.isFile(); i++) {
            Thread.sleep(50);
        }
        // The file exists as soon as the writer opens it, so this pause lets the writing finish
        // before the JSON is parsed.
        Thread.sleep(200);
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("exit_ads");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            names.add(apps.getJSONObject(i).getString(StartPage.KEY_APP_NAME));
        }
        return names;
    }

    @Test
    public void syncAtStartFillsTheExitPageWithTheServedAppsAndIcons() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        // Four seconds of running let the start-up sync fetch and write the lists.
        Activity home = driver.run(4000);
        assertEquals(6, exitNames().size());

        home.onBackPressed();
        Activity exit = driver.run(100);
        assertTrue(exit instanceof ExitActivity1);
        // The page polls for the sync, then Glide loads the downloaded icons on its own threads.
        for (int i = 0; i < 100 && !SERVED[5].equals(((TextView) exit.findViewById(R.id.name6o)).getText().toString()); i++) {
            driver.run(200);
            Thread.sleep(20);
        }
        driver.screenshot("ExitActivity1-synced");
        for (int i = 0; i < SERVED.length; i++) {
            assertEquals(SERVED[i], ((TextView) exit.findViewById(exit.getResources().getIdentifier("name" + (i + 1) + "o", "id", exit.getPackageName()))).getText().toString());
        }
        ImageView icon = exit.findViewById(R.id.img1o);
        assertNotNull(icon.getDrawable());
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.getDrawable().draw(new Canvas(drawn));
        // The first served icon is a red circle.
        assertEquals(0xffc62828, drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        // Checked last, after the page has shown every served name.
        assertTrue(StartPage.isExitThreadCompleted());
    }

    /** A JSON list of n apps named "Local 1" and on, with the served icon names. */
    private static JSONArray local(int n) throws Exception {
        JSONArray apps = new JSONArray();
        for (int k = 1; k <= n; k++) {
            // Icon names 1.webp and on match the served icons, so only the list's content differs
            // from the server's.
            apps.put(new JSONObject().put(StartPage.KEY_APP_NAME, "Local " + k).put(StartPage.KEY_APP_ICON_LINK, k + ".webp")
                    .put(StartPage.KEY_APP_PLAY_STORE_LINK, "market://details?id=local" + k).put(StartPage.KEY_VERSION_NUMBER, 1));
        }
        return apps;
    }

    private void write(String name, Object json) throws Exception {
        folder.mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, name))) {
            out.write(json.toString());
        }
    }

    /** What a list's file holds, or "" while there is none. */
    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The main then the exit list's file as each was when the sync reported it. */
    private final List<String> reported = new ArrayList<>();

    /** Runs one sync to its end; with cut, the server goes away once the main list is reported. */
    private void sync(final boolean cut) throws Exception {
        // The listener runs on the sync's own thread, so each read shows the file as it is at the
        // moment of the report.
        Thread sync = new AdsFunctionality(RuntimeEnvironment.getApplication(), new ThreadCompleteListener() {
            @Override
            public void notifyOfExitThreadComplete() {
                reported.add(read("exitAds.txt"));
            }

            @Override
            public void notifyOfMainThreadComplete() {
                reported.add(read("mainAds.txt"));
                if (cut) {
                    // Closing here drops the server after the main list but before the exit list's
                    // icons are fetched.
                    server.close();
                }
            }
        });
        sync.start();
        // Waits 10 s at most; on a timeout the test goes on and its asserts see only the reports
        // made so far.
        sync.join(10000);
    }

    /** Runs one sync over a phone whose all-apps list has the given version and "Local" names. */
    private List<String> syncOver(int localVersion) throws Exception {
        // Going by the two tests below, the served version is 1: local version 0 is older and 1 is
        // equal.
        write("allapps.txt", new JSONObject().put("version", new JSONObject().put("number", localVersion)).put("all_ads", local(8)));
        sync(false);
        // One report for the main list and one for the exit list.
        assertEquals(2, reported.size());
        return exitNames();
    }

    @Test
    public void aNewerServerVersionReplacesTheLocalList() throws Exception {
        assertEquals(SERVED[0], syncOver(0).get(0));
    }

    @Test
    public void anEqualServerVersionKeepsTheLocalList() throws Exception {
        assertEquals("Local 1", syncOver(1).get(0));
    }

    @Test
    public void eachListIsOnThePhoneWhenTheSyncReportsIt() throws Exception {
        sync(false);
        // The main list is reported first, with its two apps; the exit list follows with six.
        assertEquals(2, new JSONObject(reported.get(0)).getJSONArray("main_ads").length());
        assertEquals(6, new JSONObject(reported.get(1)).getJSONArray("exit_ads").length());
    }

    @Test
    public void aStoredListShorterThanItsNumbersIsFilledIn() throws Exception {
        // The phone has the served numbers, but an earlier sync saved only part of the exit list.
        write("appsnumbers.txt", new String(Files.readAllBytes(new File("stubs/adserver/app_numbers.json").toPath()), StandardCharsets.UTF_8));
        // Two main apps, as many as served, so only the exit list is short.
        write("mainAds.txt", new JSONObject().put("main_ads", local(2)));
        write("exitAds.txt", new JSONObject().put("exit_ads", local(3)));
        sync(false);
        assertEquals(Arrays.asList(SERVED), exitNames());
    }

    @Test
    public void anIconTheServerFailedToSendComesWithTheNextSync() throws Exception {
        // The server goes away after the main list, so the exit list's icons fail.
        sync(true);
        // A new server on the same address, since the one closed mid-sync cannot be restarted.
        server = AdServerStandIn.start();
        File numbers = new File(folder, "appsnumbers.txt");
        // Waits up to 10 s for the first sync's numbers file to have content, so the second sync
        // starts from what the first one stored.
        for (int i = 0; i < 200 && numbers.length() == 0; i++) {
            Thread.sleep(50);
        }
        sync(false);
        // Comparing lengths shows the icon was downloaded in full, not left partial or empty.
        assertEquals(new File("stubs/adserver/webp_exit/1.webp").length(), new File(folder, "apps/1.webp").length());
    }
}
