/*
 * Robolectric tests that run the detail screen's AndroidAnnotations subclass, opened through its
 * intent builder, against a GameServer started fresh for each test on api_host's port. Loads
 * happen on real worker threads over HTTP, so waitUntil idles the main looper until a condition
 * holds. loaded also waits until the loading view is gone, whatever the outcome. Expected values
 * come from games.json: 1001 has video, download and comments; 1002 has neither and is followed;
 * 999 is unknown. Each GameServer reads games.json anew, so follow changes never carry from one
 * test to the next.
 */
package com.lorrenia.mgps.activity;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.stub.GameServer;
import com.wufan.test2018042275424176.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GamedetialModleFourActivityTest {

    /**
     * Read from the app's resources, so the server listens exactly where the activity sends its
     * requests.
     */
    static final String HOST = RuntimeEnvironment.getApplication().getString(R.string.api_host);
    GameServer server;

    @Before
    public void startServer() throws Exception {
        // Also called inside a test to bring a stopped server back on the same port.
        server = new GameServer(Uri.parse(HOST).getPort());
    }

    @After
    public void stopServer() {
        // Stops at once, with no grace period, freeing the port for the next test's server.
        server.stop();
    }

    static GamedetialModleFourActivity_.IntentBuilder game(String gameId) {
        return GamedetialModleFourActivity_.intentBuilder(RuntimeEnvironment.getApplication()).setGameId(gameId);
    }

    static ActivityController<GamedetialModleFourActivity_> open(GamedetialModleFourActivity_.IntentBuilder builder) {
        // setup runs create, start and resume, so afterViews has already started the load when
        // this returns.
        return Robolectric.buildActivity(GamedetialModleFourActivity_.class, builder.get()).setup();
    }

    static GamedetialModleFourActivity_ loaded(GamedetialModleFourActivity_.IntentBuilder builder) {
        var screen = open(builder).get();
        // The loading view hides on success, on 404 and on failure alike, so callers still check
        // which outcome they got.
        waitUntil(() -> screen.lodingLayout.getVisibility() == GONE);
        return screen;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // idle runs only posts that are already due and does not advance the paused clock, so
        // delayed posts wait for idleFor. Results from worker threads arrive as posts, so the
        // condition is checked after each idle.
        for (shadowOf(getMainLooper()).idle(); !condition.getAsBoolean(); shadowOf(getMainLooper()).idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the worker threads time to progress between idles.
            Thread.yield();
        }
    }

    @Test
    public void opensGameOnItsTabWithPopWindowInfo() {
        GameFromPopoWinBean popoWin = new GameFromPopoWinBean();
        popoWin.setTitle("Event");
        popoWin.setMessage("Double points");
        ExtBean extBean = new ExtBean();
        extBean.setTab(1);
        extBean.setPopoWin(popoWin);
        // The extBean rides as a Serializable extra; tab 1 should end on the comments page.
        var screen = loaded(game("1001").setExtBean(extBean));
        // Comments come in a later request, so they are waited for on their own.
        waitUntil(() -> screen.commentsPage.length() > 0);
        assertEquals("Comet Rally", text(screen.titleTextview));
        assertEquals("Race comets.", text(screen.introPage));
        assertEquals("Great\nFast", text(screen.commentsPage));
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals("Event: Double points", text(screen.biground));
    }

    @Test
    public void unknownGameShowsEmptyView() {
        // The server answers 404 for 999, so request returns null.
        assertEquals(VISIBLE, loaded(game("999")).nullView.getVisibility());
    }

    @Test
    public void failureViewOffersNetworkSettingsRetryAndBack() throws Exception {
        // With no server listening, the connection is refused and the exception message becomes
        // the toast.
        server.stop();
        var screen = loaded(game("1001"));
        assertEquals(VISIBLE, screen.lodingFaile.getVisibility());
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        screen.setNetwork.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Restarted on the same port before the retry; bean turning non-null marks the successful
        // reload.
        startServer();
        screen.findViewById(R.id.relodingimag).performClick();
        waitUntil(() -> screen.bean != null);
        assertEquals(GONE, screen.lodingFaile.getVisibility());
        screen.ivBackx.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingFinishesWithGameAndFollowState() {
        // A fresh screen per button, since the first click finishes its screen. 1002 is followed
        // in games.json, so true here can only come from the loaded bean, the default being false.
        for (int back : new int[] {R.id.iv_back, R.id.back_image}) {
            var screen = loaded(game("1002"));
            screen.findViewById(back).performClick();
            waitUntil(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("1002", shadowOf(screen).getResultIntent().getStringExtra("gameId"));
            assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("follow", false));
        }
    }

    @Test
    public void followClickFollowsOnTheServerAndAReturningScreenShowsIt() {
        // A first screen of the same game, later restarted to show that the follow was kept on the
        // server and not only in the second screen.
        var controller = open(game("1001"));
        waitUntil(() -> controller.get().bean != null);
        var screen = loaded(game("1001"));
        screen.findViewById(R.id.followLayout).performClick();
        waitUntil(() -> text(screen.followButton).equals("Following"));
        assertTrue(screen.followImage.isSelected());
        // Restarting triggers onRestart, which fetches the game again.
        controller.pause().stop().restart();
        waitUntil(() -> text(controller.get().followButton).equals("Following"));
        // The second click sends follow=false because the bean now says followed.
        screen.findViewById(R.id.followLayout).performClick();
        waitUntil(() -> text(screen.followButton).equals("Follow"));
    }

    @Test
    public void bothShareButtonsOfferNameAndDownloadAddress() {
        var screen = loaded(game("1001"));
        for (int share : new int[] {R.id.share, R.id.shareTwo}) {
            screen.findViewById(share).performClick();
            // showShareDialog is posted, so the chooser starts only after idle.
            shadowOf(getMainLooper()).idle();
            // The chooser wraps the SEND intent in EXTRA_INTENT.
            Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", send.getType());
            // The download URL in games.json points back at this server's file/ context.
            assertEquals("Comet Rally " + HOST + "file/1001", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void videoPlaysOverlayHidesWithinFourSecondsPauseStopsNoVideoHidesLayout() {
        assertEquals(GONE, loaded(game("1002")).videoLayout.getVisibility());
        var controller = open(game("1001"));
        var screen = controller.get();
        // Waits for the VideoView itself, which showDetail creates after the load.
        waitUntil(() -> screen.videoView != null);
        assertEquals(ShadowVideoView.START, shadowOf(screen.videoView).getCurrentVideoState());
        // Advancing the clock 4 s runs autoHideOverlay's delayed post.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(GONE, screen.titleTransfer.getVisibility());
        // pause calls onPause, whose stopPlayback is posted, hence the idle.
        controller.pause();
        shadowOf(getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, shadowOf(screen.videoView).getCurrentVideoState());
    }

    /**
     * Records the request code the fragment receives, to check that a result finds its way back to
     * a fragment caller.
     */
    public static class CallerFragment extends Fragment {
        int requestCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }
    }

    @Test
    public void startsForResultFromSupportFragmentActivityOrContext() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallerFragment fragment = new CallerFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "caller").commitNow();
        // A fragment-based builder. The support library rewrites a fragment's request code on the
        // way out, so the code is checked on the fragment's side after receiveResult, where it is
        // 7 again.
        new GamedetialModleFourActivity_.IntentBuilder(fragment).setGameId("1001").startForResult(7);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("1001", started.intent.getStringExtra("gameId"));
        // Unset extras are left out, so the activity's own default of false applies.
        assertFalse(started.intent.hasExtra("autodown"));
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(7, fragment.requestCode);

        // From an activity context, the request code goes out unchanged.
        GamedetialModleFourActivity_.intentBuilder(host).setAutodown(true).startForResult(3);
        started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("autodown", false));
    }

    @Test
    public void autodownShowsProgressThenInstallsTheServedPackage() throws Exception {
        // Until the latch is released, the server sends only half of the package, so progress
        // holds at done*100/length = 50, e.g. 4096 of 8192 bytes.
        CountDownLatch gate = server.pauseDownloads();
        var screen = loaded(game("1001").setAutodown(true));
        waitUntil(() -> text(screen.percentText).equals("50%"));
        assertEquals(50, screen.butnProgressBar.getProgress());
        assertEquals("50%", text(screen.titleNormalDownloadCdv));
        // Releases the rest; the install layout then shows and the file must match the served
        // resource byte for byte.
        gate.countDown();
        waitUntil(() -> screen.instalbutnLayout.getVisibility() == VISIBLE);
        assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(getClass().getResourceAsStream("/files/1001.apk").readAllBytes(),
                Files.readAllBytes(screen.apkFile.toPath()));
        screen.instalButtomButton.performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(screen.apkFile), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cancelQuestionStopsTheDownloadOnOkOnly() {
        var screen = loaded(game("1001"));
        // OK: the flag is set, the download stops after the held half, its file is deleted, and
        // the button returns with the percent text cleared.
        answerCancelQuestion(screen, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> screen.downloadLayout.getVisibility() == VISIBLE);
        assertFalse(screen.apkFile.exists());
        assertEquals("", text(screen.percentText));
        // Cancel: ORing false keeps the flag clear, so the download runs on to the install button;
        // startDownload had already cleared the earlier cancel.
        answerCancelQuestion(screen, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> screen.instalbutnLayout.getVisibility() == VISIBLE);
    }

    private void answerCancelQuestion(GamedetialModleFourActivity_ screen, int button) {
        // A new latch per download, so each one holds at half.
        CountDownLatch gate = server.pauseDownloads();
        screen.downloadLayout.performClick();
        waitUntil(() -> text(screen.percentText).equals("50%"));
        screen.findViewById(R.id.progress_layout).performClick();
        // The dialog is posted from a worker thread, so the helper waits until it is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the answer before the gate opens. The worker is blocked in read and checks the flag
        // right after that read returns, so the flag must already be set.
        shadowOf(getMainLooper()).idle();
        gate.countDown();
    }

    @Test
    public void downloadBarHidesWithoutAddressCollapsesAndExpandsAfterOneSecond() {
        var screen = loaded(game("1002"));
        // Without a download URL, both views are hidden at once, not after the delay.
        assertEquals(GONE, screen.downloadRLayout2.getVisibility());
        assertEquals(GONE, screen.butnShowdownload.getVisibility());
        screen = loaded(game("1001"));
        // showDetail's show and this click's hide are both pending for 1 s; idleFor runs them in
        // that order, so hidden wins.
        screen.findViewById(R.id.downImage).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GONE, screen.downloadRLayout2.getVisibility());
        assertEquals(VISIBLE, screen.butnShowdownload.getVisibility());
        screen.titleNormalDownloadCdv.performClick();
        // At 999 ms the expand hasn't run yet; the last millisecond reaches the 1000 ms delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(GONE, screen.downloadRLayout2.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(VISIBLE, screen.downloadRLayout2.getVisibility());
    }
}
