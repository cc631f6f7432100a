/*
 * Runs LauncherActivity end to end under Robolectric against a local server built per test from a
 * temporary folder. Each test then checks the hint text the launcher ends on, the install or game
 * start it requests, and the library state it leaves behind. Only port 18081 is ever served, so
 * the launcher gets files only after the other entry fails. Waits poll while idling the main
 * looper, since the launcher's work finishes asynchronously.
 */
package com.braretia.qmgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.android.game_common.LibGameHelper;
import com.braretia.android.security.HashHelper;
import com.jyzy.android.R;
import com.jyzy.updateserver.UpdateServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The launcher's update checks, downloads and game start, run from LauncherActivity against the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Path of a real native game library, given to the run as the system property libgame.path.
     */
    static final File LIB_GAME = new File(System.getProperty("libgame.path"));

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Serves files (path, content, ...) from server entry 1 only: entry 0 stays down. */
    private void serve(Object... pathsAndContents) throws Exception {
        server = new UpdateServer(18081, writeFiles(tmp.newFolder(), pathsAndContents));
    }

    /** Lays out a server folder: each path with its content (String or byte[]). */
    static File writeFiles(File root, Object... pathsAndContents) throws Exception {
        // Arguments come in path and content pairs, so an odd count fails on the missing content;
        // parent folders are made as needed.
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            File file = new File(root, (String)pathsAndContents[i]);
            file.getParentFile().mkdirs();
            Object content = pathsAndContents[i + 1];
            // A String is written as UTF-8 bytes; any other content must be a byte[] or the cast
            // fails.
            Files.write(file.toPath(), content instanceof String ? ((String)content).getBytes(StandardCharsets.UTF_8) : (byte[])content);
        }
        return root;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 20 second limit. Between checks the thread sleeps 20 ms and the main looper runs posted
        // work, so UI updates from background work can land.
        long deadline = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Fails the test once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether this process has mapped the native library at that path. */
    private static boolean isLoaded(String path) throws Exception {
        // /proc/self/maps lists every file mapped into the process, so a loaded library shows up
        // by its absolute path; this works only on Linux.
        return new String(Files.readAllBytes(new File("/proc/self/maps").toPath()), StandardCharsets.UTF_8).contains(path);
    }

    static String hint(Activity activity) {
        return ((TextView)activity.findViewById(R.id.txt_hint)).getText().toString();
    }

    private LauncherActivity launchAndWaitForHint(int stringId) throws InterruptedException {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> hint(activity).equals(activity.getString(stringId)));
        return activity;
    }

    private LauncherActivity launchAndWaitForGame() throws InterruptedException {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HelloLua.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A launcher that handed over to the game also finishes itself.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void upgradeScreenOpensAndTellsThereIsNoNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, is_connected_of_active_network returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        LauncherActivity activity = launchAndWaitForHint(R.string.jyzy_network_not_available);
        // The screen still draws its background and logo when the check stops at the network.
        assertTrue(((ImageView)activity.findViewById(R.id.img_bg)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView)activity.findViewById(R.id.img_logo_character)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noServerAnswersTellsAppVersionNotFound() throws Exception {
        // No server is started, so neither entry answers the app version request.
        launchAndWaitForHint(R.string.jyzy_error_app_version_not_found);
    }

    @Test
    public void newerAppIsConfirmedDownloadedFromEntry1AndInstalled() throws Exception {
        byte[] apk = "new apk".getBytes(StandardCharsets.UTF_8);
        // App version 2 with APK name game-1.1; the APK path is that third line plus .apk.
        serve("app/version.txt", "2\n1.1\ngame-1.1\n", "app/game-1.1.apk", apk);
        LauncherActivity activity = launchAndWaitForHint(R.string.jyzy_app_upgrade_require);

        // Accepting the upgrade dialog starts the download, and the launcher finishes once it
        // hands the APK to the installer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's file Uri points at the downloaded APK, whose bytes must match what
        // was served.
        File file = new File(install.getData().getPath());
        assertEquals("game-1.1.apk", file.getName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void libVersionOfOneLineIsAFormatError() throws Exception {
        // A library version file with only the version line and no hash line.
        serve("app/version.txt", "1\n1.0\ngame-1.0\n", "libgame/version.txt", "2\n");
        launchAndWaitForHint(R.string.jyzy_error_lib_game_version_format_error);
    }

    @Test
    public void newerLibIsDownloadedVerifiedSavedLoadedAndTheGameStarts() throws Exception {
        String sha1 = HashHelper.get_file_hash_sha1(LIB_GAME);
        // Version 2 beats the default library version 1, and the served hash matches the served
        // file.
        serve("app/version.txt", "1\n1.0\ngame-1.0\n", "libgame/version.txt", "2\n" + sha1 + "\n",
                "libgame/libgame.so", Files.readAllBytes(LIB_GAME.toPath()));
        LauncherActivity activity = launchAndWaitForGame();

        // After the game starts, the new code is saved, the local copy matches the hash, and that
        // copy is mapped in the process.
        assertEquals(2, LibGameHelper.load_version_code(activity));
        assertEquals(sha1, HashHelper.get_file_hash_sha1(new File(LibGameHelper.get_full_path_of_local(activity))));
        assertTrue(isLoaded(LibGameHelper.get_full_path_of_local(activity)));
    }

    @Test
    public void downloadedLibOfAnotherHashFailsVerification() throws Exception {
        // The version line is newer, but the hash line differs from the hash of the served file.
        serve("app/version.txt", "1\n1.0\ngame-1.0\n", "libgame/version.txt", "2\n0123456789abcdef0123456789abcdef01234567\n",
                "libgame/libgame.so", Files.readAllBytes(LIB_GAME.toPath()));
        LauncherActivity activity = launchAndWaitForHint(R.string.jyzy_error_lib_game_hash_verify_fail_after_dld);
        // The failed copy leaves the saved version code at its unset 0.
        assertEquals(0, LibGameHelper.load_version_code(activity));
    }

    @Test
    public void libMissingOnTheServerFailsTheDownload() throws Exception {
        // The version file points to a newer library but no libgame.so is served, so the request
        // gets a 404.
        serve("app/version.txt", "1\n1.0\ngame-1.0\n", "libgame/version.txt", "2\n0123456789abcdef0123456789abcdef01234567\n");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> hint(activity).startsWith(activity.getString(R.string.jyzy_error_lib_game_download)));
        // The hint ends with the ExeResult name of the failed pull.
        assertTrue(hint(activity).endsWith("ExeResult: ERROR_HTTP_STATUS"));
    }

    @Test
    public void apkOwnLibUpToDateStartsTheGameWithoutDownload() throws Exception {
        // the installer's native library folder: java.library.path holds the same libgame.so
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = LIB_GAME.getParent();
        // Server version 1 equals the APK's own version, so nothing is downloaded and the APK's
        // copy is loaded from nativeLibraryDir.
        serve("app/version.txt", "1\n1.0\ngame-1.0\n", "libgame/version.txt", "1\n0123456789abcdef0123456789abcdef01234567\n");
        LauncherActivity activity = launchAndWaitForGame();
        assertTrue(!new File(LibGameHelper.get_full_path_of_local(activity)).exists());
        assertTrue(isLoaded(LIB_GAME.getPath()));
    }
}
