/*
 * Shows one game's detail screen, fetched from the server. afterViews sets up two plain text pages
 * and starts loadDataAsync, which fetches game/{gameId} on a worker through request and passes the
 * game to showDetail. showDetail fills the header, intro, video and download bar, binds the tabs,
 * fetches comments, applies the extBean extras and, with autodown, starts the download.
 * AndroidAnnotations runs @Background methods on worker threads and posts @UiThread methods to the
 * main thread. Later, follow clicks and onRestart replace bean through updateGame. A download runs
 * on its own thread and stops once the cancel dialog sets the volatile downloadCancelled flag.
 */
package com.lorrenia.mgps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrenia.mgps.customview.CustomerDownloadView;
import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test2018042275424176.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

@EActivity(R.layout.gamedetial_modle_four_activity)
public class GamedetialModleFourActivity extends AppCompatActivity {

    /**
     * Answer of showChoiceDialog: true only when the positive button was pressed.
     */
    interface ResultCallback {
        void onResult(boolean yes);
    }

    /**
     * Part of every server path (game/{gameId}...) and of the downloaded file's name.
     */
    @Extra String gameId;
    /**
     * Optional; when present, after a successful load its tab is selected and its popup text, if
     * any, is shown.
     */
    @Extra ExtBean extBean;
    /**
     * When true, the download starts as soon as the detail is shown, without a click; an intent
     * without this extra keeps false.
     */
    @Extra boolean autodown = false;

    @ViewById(R.id.videolayout) RelativeLayout videoLayout;
    @ViewById SlidingTabLayout tabs;
    @ViewById ViewPager viewPager;
    @ViewById(R.id.stauView) View stateView;
    @ViewById AppBarLayout appBarLayout;
    @ViewById(R.id.title_bar_layout) RelativeLayout titleBarLayout;
    @ViewById RelativeLayout downloadRLayout2;
    @ViewById RelativeLayout titleTransfer;
    @ViewById(R.id.instalButtomButn) TextView instalButtomButton;
    @ViewById RelativeLayout progressbarLayout;
    @ViewById RelativeLayout instalbutnLayout;
    @ViewById(R.id.butn_showdownload) ImageView butnShowdownload;
    @ViewById(org.ppsspp.ppsspp.R.id.percent) TextView percentText;
    @ViewById View nullView;
    @ViewById ProgressBar butnProgressBar;
    @ViewById LinearLayout downloadLayout;
    @ViewById(R.id.search_detial_back) ImageView searchDetialBack;
    @ViewById(R.id.download_bg) ImageView downloadBg;
    @ViewById(R.id.title_normal_download_cdv) CustomerDownloadView titleNormalDownloadCdv;
    @ViewById ImageView followImage;
    @ViewById TextView followButton;
    @ViewById(R.id.title_textview) TextView titleTextview;
    @ViewById Toolbar toolbar;
    @ViewById(R.id.main_content) View mainContent;
    @ViewById(R.id.loding_layout) View lodingLayout;
    @ViewById(R.id.loding_faile) View lodingFaile;
    @ViewById(R.id.iv_backx) View ivBackx;
    @ViewById View setNetwork;
    @ViewById TextView biground;
    @ViewById ImageView downloadLine;
    @ViewById(R.id.search_detial_image) ImageView searchDetialImage;
    @ViewById(R.id.title_normal_search_img) ImageView titleNormalSearchImg;
    @ViewById ImageView imageLoading;

    /**
     * Latest game from the server: null until the first load succeeds, then replaced whole by
     * updateGame. Share, follow and download read it directly, so they assume a loaded game.
     */
    GamedetialModleFourBean bean;
    TextView introPage;
    TextView commentsPage;
    /**
     * Created only when the game has a video URL; otherwise it stays null, which stopPlayback
     * checks.
     */
    VideoView videoView;
    /**
     * Set by startDownload before the worker thread starts; the worker writes it and the install
     * button opens it.
     */
    File apkFile;
    /**
     * Written on the main thread by the cancel dialog and by startDownload, and read by the
     * download thread on each loop pass; volatile makes those writes visible there.
     */
    volatile boolean downloadCancelled;

    @AfterViews
    void afterViews() {
        introPage = new TextView(this);
        commentsPage = new TextView(this);
        // Pages by position for the tab titles bound in showDetail: intro first, comments second.
        final View[] pages = {introPage, commentsPage};
        // Each page view is its own key object. With two pages and ViewPager's default offscreen
        // limit of one, neither page is ever destroyed, so destroyItem isn't overridden.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }
        });
        // Loading view first, then the worker request; reload repeats the same pair.
        showLoading();
        loadDataAsync();
    }

    /** Asks the server; a 404 answers null. */
    <T> T request(String method, String path, Class<T> type) throws IOException {
        // The path is appended without a slash, so api_host must end with one: host + "game/1001".
        HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.api_host) + path).openConnection();
        connection.setRequestMethod(method);
        // getResponseCode sends the request; any other status of 400 or more makes getInputStream
        // below throw an IOException, which each caller catches.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            return null;
        }
        // The reader, and with it the response stream, closes after parsing; malformed JSON throws
        // Gson's JsonSyntaxException, a JsonParseException.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        }
    }

    @Background
    void loadDataAsync() {
        try {
            GamedetialModleFourBean found = request("GET", "game/" + gameId, GamedetialModleFourBean.class);
            // A 404 (unknown game) shows the empty view. A network failure or bad JSON shows the
            // failure view and toasts the exception message, e.g. "Connection refused" when no
            // server listens.
            if (found == null) {
                showEmptyView();
            } else {
                showDetail(found);
            }
        } catch (IOException | JsonParseException e) {
            showErrorMessage(e.getMessage());
        }
    }

    @UiThread
    void showDetail(GamedetialModleFourBean bean) {
        // Stored first because refreshHeader reads the field, not the argument.
        this.bean = bean;
        hideLoading();
        refreshHeader();
        introPage.setText(bean.getIntro());
        // Tabs are bound only after a successful load; titles go to pages by position.
        tabs.setViewPager(viewPager, getResources().getStringArray(R.array.tab_titles));
        if (TextUtils.isEmpty(bean.getVideoUrl())) {
            videoLayout.setVisibility(View.GONE);
        } else {
            // A new VideoView per shown detail, inserted at child index 0 so the layout's other
            // children, which a RelativeLayout draws later, stay on top of it.
            videoView = new VideoView(this);
            videoLayout.addView(videoView, 0, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoView.setVideoURI(Uri.parse(bean.getVideoUrl()));
            videoView.start();
            // The title overlay disappears four seconds after playback starts; without a video it
            // is never scheduled.
            autoHideOverlay();
        }
        // No download URL hides both the bar and its show button; otherwise the bar appears after
        // updateDownloadState's one-second delay.
        if (TextUtils.isEmpty(bean.getDownloadUrl())) {
            hideDownloadView();
        } else {
            updateDownloadState(true);
        }
        // Comments come in a second request started only here; its failure toasts but leaves the
        // shown detail in place.
        loadComments();
        if (extBean != null) {
            showTab(extBean.getTab());
            if (extBean.getPopoWin() != null) {
                showPopoWinInfo(extBean.getPopoWin());
            }
        }
        // Runs after the rest of the screen is set up, so the download reads the bean just stored.
        if (autodown) {
            startDownload();
        }
    }

    @UiThread
    void refreshHeader() {
        titleTextview.setText(bean.getName());
        // Label and image selection both follow bean.follow; called from the main thread and,
        // posted, from updateGame's worker.
        followButton.setText(bean.isFollow() ? R.string.following : R.string.follow);
        followImage.setSelected(bean.isFollow());
    }

    @UiThread
    void showLoading() {
        // Also hides the failure and empty views, so a reload from either starts from the loading
        // state alone.
        lodingLayout.setVisibility(View.VISIBLE);
        lodingFaile.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
    }

    @UiThread
    void hideLoading() {
        lodingLayout.setVisibility(View.GONE);
    }

    @UiThread
    void showErrorMessage(String message) {
        // The toast text is the exception message, e.g. "Connection refused" when no server is
        // listening.
        lodingFaile.setVisibility(View.VISIBLE);
        lodingLayout.setVisibility(View.GONE);
        showToast(message);
    }

    @UiThread
    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void showEmptyView() {
        nullView.setVisibility(View.VISIBLE);
        lodingLayout.setVisibility(View.GONE);
    }

    @Click(R.id.relodingimag)
    void reload() {
        showLoading();
        loadDataAsync();
    }

    @Click(R.id.setNetwork)
    void openNetworkSettings() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * Back from the failure view finishes without a result, unlike the two back buttons below.
     */
    @Click(R.id.iv_backx)
    void onIvBackxClick() {
        finish();
    }

    @Click(R.id.iv_back)
    void onBackPressedClick() {
        finishWithResult();
    }

    @Click(R.id.back_image)
    void onBackClick() {
        finishWithResult();
    }

    @UiThread
    void finishWithResult() {
        // The result carries gameId and the current follow state; follow is false if no game has
        // loaded.
        Intent data = new Intent();
        data.putExtra("gameId", gameId);
        data.putExtra("follow", bean != null && bean.isFollow());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the screen returns from the stopped state, the game is fetched again, so a follow
        // change made elsewhere shows in the header.
        refreshData();
    }

    @Background
    void refreshData() {
        updateGame("GET", "game/" + gameId);
    }

    /** Keeps the server's answer and shows it in the header. */
    void updateGame(String method, String path) {
        try {
            GamedetialModleFourBean found = request(method, path, GamedetialModleFourBean.class);
            // A 404 keeps the current bean. Only the header is refreshed; intro, video and
            // download bar keep what the first load showed.
            if (found != null) {
                bean = found;
                refreshHeader();
            }
        } catch (IOException | JsonParseException e) {
            // Errors only toast here; the screen keeps its last state instead of switching to the
            // failure view.
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped, not paused, and nothing in this class restarts it when the screen
        // resumes.
        stopPlayback();
    }

    @UiThread
    void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Posted with a 4000 ms delay each time it is called; only showDetail calls it, once per
     * video.
     */
    @UiThread(delay = 4000)
    void autoHideOverlay() {
        titleTransfer.setVisibility(View.GONE);
    }

    @UiThread
    void showTab(int position) {
        // ViewPager clamps the index to its pages, so with two pages 1 selects comments and any
        // larger value ends there too.
        tabs.setCurrentTab(position);
    }

    @Background
    void loadComments() {
        try {
            // Expects a JSON array of strings; a 404 leaves the comments page empty.
            final String[] comments = request("GET", "game/" + gameId + "/comments", String[].class);
            if (comments != null) {
                // This method runs on a worker, so the text is set on the main thread;
                // ["Great","Fast"] becomes Great and Fast on two lines.
                runOnUiThread(() -> commentsPage.setText(TextUtils.join("\n", comments)));
            }
        } catch (IOException | JsonParseException e) {
            showToast(e.getMessage());
        }
    }

    @UiThread
    void showPopoWinInfo(GameFromPopoWinBean fromPopoWinInfo) {
        // Shown as title, colon, message: Event and Double points give "Event: Double points".
        biground.setText(fromPopoWinInfo.getTitle() + ": " + fromPopoWinInfo.getMessage());
    }

    @Click(R.id.followLayout)
    void onFollowClick() {
        updateFollowState();
    }

    @Background
    void updateFollowState() {
        // Asks for the opposite of the current state: bean.follow false sends follow=true. The
        // server's answer then replaces bean and relabels the button; bean must already be loaded.
        updateGame("POST", "game/" + gameId + "/follow?follow=" + !bean.isFollow());
    }

    @Click(R.id.share)
    void onShareClick() {
        showShareDialog();
    }

    @Click(R.id.shareTwo)
    void onShareTwoClick() {
        showShareDialog();
    }

    @UiThread
    void showShareDialog() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The shared text is the name, a space and the download URL.
        send.putExtra(Intent.EXTRA_TEXT, bean.getName() + " " + bean.getDownloadUrl());
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    @Click(R.id.downloadLayout)
    void onDownloadLayoutClick() {
        startDownload();
    }

    @UiThread
    void startDownload() {
        // Swaps the download button for the progress layout before any byte arrives.
        downloadLayout.setVisibility(View.GONE);
        progressbarLayout.setVisibility(View.VISIBLE);
        // Kept in the app's external files directory as {gameId}.apk, e.g. 1001.apk;
        // FileOutputStream truncates any earlier file of that name.
        apkFile = new File(getExternalFilesDir(null), gameId + ".apk");
        // Cleared before the thread starts, so an earlier cancelled download does not stop this
        // one.
        downloadCancelled = false;
        // A plain thread, not an @Background method; download posts its own updates through the
        // @UiThread methods it calls.
        new Thread(this::download).start();
    }

    void download() {
        try {
            URLConnection connection = new URL(bean.getDownloadUrl()).openConnection();
            // Both streams close before the cancel check below, so the partial file is already
            // closed when it is deleted.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                long done = 0;
                byte[] buffer = new byte[8192];
                // The flag is checked before each read, so a cancel takes effect once the chunk
                // being read has arrived.
                for (int read; !downloadCancelled && (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Percent of getContentLength: 4096 of 8192 bytes gives 50. done is a long, so
                    // done*100 doesn't overflow int for files above about 21 MB. One update is
                    // posted per chunk.
                    updateProgress((int) (done * 100 / connection.getContentLength()));
                }
            }
        } catch (IOException e) {
            // A failure restores the download button and toasts; return skips the completion step.
            resetState();
            showToast(e.getMessage());
            return;
        }
        // A cancelled download's partial file is deleted and the download button returns.
        if (downloadCancelled) {
            apkFile.delete();
            resetState();
        } else {
            onDownloadComplete();
        }
    }

    @UiThread
    void updateProgress(int progress) {
        // The progress bar, percent label and title-bar view all show the same value; the
        // title-bar view stays blank at 0 and 100.
        butnProgressBar.setProgress(progress);
        percentText.setText(progress + "%");
        titleNormalDownloadCdv.setProgress(progress);
    }

    @UiThread
    void onDownloadComplete() {
        showInstallButton();
        showToast(getString(R.string.download_finished));
    }

    @UiThread
    void showInstallButton() {
        // The only state that offers installing; resetState hides it again.
        instalbutnLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        progressbarLayout.setVisibility(View.GONE);
    }

    @Click(R.id.instalButtomButn)
    void onInstallClick() {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // apkFile is the file the last started download wrote; this button is shown only after a
        // download has finished.
        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(install);
    }

    @Click(R.id.progress_layout)
    void onProgressClick() {
        // The title is the cancel text and the message the game name. The answer is ORed into the
        // flag, so No leaves a pending cancel set and Yes stops the loop at its next read.
        showChoiceDialog(getString(R.string.cancel_download), bean.getName(), yes -> downloadCancelled |= yes);
    }

    @Background
    void showChoiceDialog(final String message, final String reason, final ResultCallback callback) {
        // One listener serves both buttons; dismissing the dialog without a button calls nothing.
        DialogInterface.OnClickListener answer =
                (dialog, which) -> callback.onResult(which == DialogInterface.BUTTON_POSITIVE);
        // This method runs on a worker, so the dialog is built and shown on the main thread.
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(message).setMessage(reason)
                .setPositiveButton(android.R.string.ok, answer).setNegativeButton(android.R.string.cancel, answer).show());
    }

    @UiThread
    void resetState() {
        // Back to the state before any download: download button shown, progress cleared, percent
        // text empty.
        downloadLayout.setVisibility(View.VISIBLE);
        progressbarLayout.setVisibility(View.GONE);
        instalbutnLayout.setVisibility(View.GONE);
        butnProgressBar.setProgress(0);
        percentText.setText("");
        titleNormalDownloadCdv.setProgress(0);
    }

    @Click(R.id.downImage)
    void onDownImageClick() {
        updateDownloadState(false);
    }

    @Click(R.id.title_normal_download_cdv)
    void onCustomDownloadClick() {
        updateDownloadState(true);
    }

    @UiThread(delay = 1000)
    void updateDownloadState(boolean isShow) {
        // Every call, including showDetail's, takes effect 1000 ms later; pending calls run in
        // order, so a later click decides the final state.
        downloadRLayout2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The bar and its show button are always set opposite to each other.
        butnShowdownload.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @UiThread
    void hideDownloadView() {
        // Hides both at once, unlike updateDownloadState, which shows one and waits a second.
        downloadRLayout2.setVisibility(View.GONE);
        butnShowdownload.setVisibility(View.GONE);
    }
}
