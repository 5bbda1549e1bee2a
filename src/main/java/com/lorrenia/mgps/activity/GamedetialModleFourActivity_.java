/*
 * Extends GamedetialModleFourActivity to read launch extras, bind its view fields and click
 * handlers, and move selected base methods onto the main thread or a background thread. During
 * onCreate the gameId, extBean and autodown extras are copied into fields before the base onCreate
 * runs. setContentView then fires the notifier, and onViewChanged looks up the views, wires clicks
 * to base handlers and ends with afterViews. Most overridden void methods wrap their super call in
 * a task: UI work is queued with UiThreadExecutor, some of it delayed, while data loading,
 * comments, follow state and the choice dialog run through BackgroundExecutor. IntentBuilder
 * writes the same three extra keys that injectExtras_ reads, and chooses how to launch the screen.
 */
package com.lorrenia.mgps.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test2018042275424176.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The activity is both the view source (HasViews) and the listener it registers, so onViewChanged
 * is handed this activity itself and looks views up through internalFindViewById.
 */
public final class GamedetialModleFourActivity_
        extends GamedetialModleFourActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listener registered in init_ and is fired by each
     * setContentView overload below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starting point for launching this screen: chain setGameId, setExtBean and setAutodown on the
     * returned builder, then start it.
     */
    public static GamedetialModleFourActivity_.IntentBuilder intentBuilder(Context context) {
        return new GamedetialModleFourActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register this activity with our own notifier while the base class is created, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs while onViewChangedNotifier_ is the installed notifier, so the registration
        // in init_ lands on this instance's notifier. The extras are also injected here, before
        // super.onCreate, so the base onCreate already sees gameId, extBean and autodown.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored. The override below fires
        // onViewChangedNotifier_, so the view fields are bound and afterViews runs inside this
        // call, after the base onCreate has returned.
        setContentView(R.layout.gamedetial_modle_four_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this activity to whichever notifier is currently installed. It reaches
        // onViewChangedNotifier_ only because onCreate swapped that notifier in before calling
        // init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Copies launch extras into fields. A missing key keeps whatever value its field already had,
     * and a null extras bundle changes nothing, so absent autodown is not forced to false here.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("gameId")) {
                this.gameId = extras_.getString("gameId");
            }
            if (extras_.containsKey("extBean")) {
                // The stored value must be an ExtBean; a Serializable of another type fails this
                // cast with a ClassCastException during onCreate.
                this.extBean = ((ExtBean) extras_.getSerializable("extBean"));
            }
            if (extras_.containsKey("autodown")) {
                this.autodown = extras_.getBoolean("autodown");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent is stored first so that injectExtras_ reads its extras rather than the
        // old ones; keys the new intent lacks keep the values taken from the earlier intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        videoLayout = hasViews.internalFindViewById(R.id.videolayout);
        tabs = hasViews.internalFindViewById(R.id.tabs);
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        stateView = hasViews.internalFindViewById(R.id.stauView);
        appBarLayout = hasViews.internalFindViewById(R.id.appBarLayout);
        titleBarLayout = hasViews.internalFindViewById(R.id.title_bar_layout);
        downloadRLayout2 = hasViews.internalFindViewById(R.id.downloadRLayout2);
        titleTransfer = hasViews.internalFindViewById(R.id.titleTransfer);
        instalButtomButton = hasViews.internalFindViewById(R.id.instalButtomButn);
        progressbarLayout = hasViews.internalFindViewById(R.id.progressbarLayout);
        instalbutnLayout = hasViews.internalFindViewById(R.id.instalbutnLayout);
        butnShowdownload = hasViews.internalFindViewById(R.id.butn_showdownload);
        // This id comes from org.ppsspp.ppsspp.R rather than the app's own R class, so percentText
        // is found only if the layout uses that id.
        percentText = hasViews.internalFindViewById(org.ppsspp.ppsspp.R.id.percent);
        nullView = hasViews.internalFindViewById(R.id.nullView);
        butnProgressBar = hasViews.internalFindViewById(R.id.butnProgressBar);
        downloadLayout = hasViews.internalFindViewById(R.id.downloadLayout);
        searchDetialBack = hasViews.internalFindViewById(R.id.search_detial_back);
        downloadBg = hasViews.internalFindViewById(R.id.download_bg);
        titleNormalDownloadCdv = hasViews.internalFindViewById(R.id.title_normal_download_cdv);
        followImage = hasViews.internalFindViewById(R.id.followImage);
        followButton = hasViews.internalFindViewById(R.id.followButton);
        titleTextview = hasViews.internalFindViewById(R.id.title_textview);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        mainContent = hasViews.internalFindViewById(R.id.main_content);
        lodingLayout = hasViews.internalFindViewById(R.id.loding_layout);
        lodingFaile = hasViews.internalFindViewById(R.id.loding_faile);
        ivBackx = hasViews.internalFindViewById(R.id.iv_backx);
        setNetwork = hasViews.internalFindViewById(R.id.setNetwork);
        biground = hasViews.internalFindViewById(R.id.biground);
        downloadLine = hasViews.internalFindViewById(R.id.downloadLine);
        searchDetialImage = hasViews.internalFindViewById(R.id.search_detial_image);
        titleNormalSearchImg = hasViews.internalFindViewById(R.id.title_normal_search_img);
        imageLoading = hasViews.internalFindViewById(R.id.imageLoading);
        // These eight views are held only long enough to attach click listeners; no field keeps
        // them.
        View view_0 = hasViews.internalFindViewById(R.id.relodingimag);
        View view_1 = hasViews.internalFindViewById(R.id.iv_back);
        View view_2 = hasViews.internalFindViewById(R.id.back_image);
        View view_3 = hasViews.internalFindViewById(R.id.progress_layout);
        View view_4 = hasViews.internalFindViewById(R.id.downImage);
        View view_5 = hasViews.internalFindViewById(R.id.share);
        View view_6 = hasViews.internalFindViewById(R.id.shareTwo);
        View view_7 = hasViews.internalFindViewById(R.id.followLayout);
        // Each listener is attached only when its lookup found the view, so a layout without that
        // id simply loses the click action instead of throwing.
        if (view_0 != null) {
            view_0.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.reload();
                }
            }
            );
        }
        // setNetwork, ivBackx, instalButtomButton, downloadLayout and titleNormalDownloadCdv are
        // fields assigned just above, so the same null check applies to their fresh values.
        if (setNetwork != null) {
            setNetwork.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.openNetworkSettings();
                }
            }
            );
        }
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onBackPressedClick();
                }
            }
            );
        }
        if (view_2 != null) {
            view_2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onBackClick();
                }
            }
            );
        }
        if (view_3 != null) {
            view_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onProgressClick();
                }
            }
            );
        }
        if (ivBackx != null) {
            ivBackx.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onIvBackxClick();
                }
            }
            );
        }
        if (instalButtomButton != null) {
            instalButtomButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onInstallClick();
                }
            }
            );
        }
        if (downloadLayout != null) {
            downloadLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onDownloadLayoutClick();
                }
            }
            );
        }
        if (titleNormalDownloadCdv!= null) {
            titleNormalDownloadCdv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onCustomDownloadClick();
                }
            }
            );
        }
        if (view_4 != null) {
            view_4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onDownImageClick();
                }
            }
            );
        }
        if (view_5 != null) {
            view_5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onShareClick();
                }
            }
            );
        }
        if (view_6 != null) {
            view_6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onShareTwoClick();
                }
            }
            );
        }
        if (view_7 != null) {
            view_7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GamedetialModleFourActivity_.this.onFollowClick();
                }
            }
            );
        }
        // Called last, after every field is assigned and every listener attached, so afterViews
        // can rely on the bindings. A second setContentView call repeats all binding and calls
        // afterViews again.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base call comes first so the new hierarchy is installed before listeners look views
        // up; the same order holds in the two overloads below.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    void showShareDialog() {
        // The base method runs later as a task posted to the main thread with a 0 ms delay, so a
        // caller on any thread returns before the dialog code runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showShareDialog();
            }
        }
        , 0L);
    }

    @Override
    void updateFollowState() {
        // The base updateFollowState runs on a BackgroundExecutor thread. Any Throwable, including
        // an Error, is handed to the default uncaught exception handler together with the worker
        // thread instead of leaving the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.updateFollowState();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The view type is inferred from the caller. If the caller expects the wrong view type, the
     * ClassCastException appears at the caller's assignment, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain Activity.findViewById, so lookups search the content view most recently installed
        // by setContentView.
        return findViewById(id);
    }

    @Override
    void onDownloadComplete() {
        // The base method is moved onto the main thread, so a download callback on another thread
        // can call this safely for view work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.onDownloadComplete();
            }
        }
        , 0L);
    }

    @Override
    void refreshHeader() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.refreshHeader();
            }
        }
        , 0L);
    }

    @Override
    void autoHideOverlay() {
        // The base autoHideOverlay runs about 4000 ms after this call. Calling it twice queues two
        // runs, each four seconds after its own call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.autoHideOverlay();
            }
        }
        , 4000L);
    }

    @Override
    void showChoiceDialog(final String message, final String reason, final ResultCallback callback) {
        // Unlike the other dialog methods, the base showChoiceDialog runs on a background thread;
        // message, reason and callback are captured as finals and passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.showChoiceDialog(message, reason, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void showErrorMessage(final String message) {
        // The message is captured as a final, so the posted task shows the text passed at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showErrorMessage(message);
            }
        }
        , 0L);
    }

    @Override
    void showToast(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showToast(text);
            }
        }
        , 0L);
    }

    @Override
    void hideLoading() {
        // Posted like the other UI wrappers, so a hideLoading call made right after showLoading
        // runs after it, in posting order.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.hideLoading();
            }
        }
        , 0L);
    }

    @Override
    void resetState() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.resetState();
            }
        }
        , 0L);
    }

    @Override
    void updateDownloadState(final boolean isShow) {
        // Delayed by 1000 ms. A later updateProgress call is posted with 0 ms, so
        // updateDownloadState(true) followed at once by updateProgress(50) shows the progress
        // first and the download state about a second later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.updateDownloadState(isShow);
            }
        }
        , 1000L);
    }

    @Override
    void stopPlayback() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.stopPlayback();
            }
        }
        , 0L);
    }

    @Override
    void hideDownloadView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.hideDownloadView();
            }
        }
        , 0L);
    }

    @Override
    void finishWithResult() {
        // Finishing is queued behind any UI tasks already due, so earlier posted updates still run
        // before the base finishWithResult.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.finishWithResult();
            }
        }
        , 0L);
    }

    @Override
    void startDownload() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.startDownload();
            }
        }
        , 0L);
    }

    @Override
    void showInstallButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showInstallButton();
            }
        }
        , 0L);
    }

    @Override
    void updateProgress(final int progress) {
        // The progress value is captured as a final; each call posts its own task, so rapid calls
        // run in order and the last one posted wins.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.updateProgress(progress);
            }
        }
        , 0L);
    }

    @Override
    void loadComments() {
        // Comment loading runs off the main thread; results must reach views through the
        // main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.loadComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void showDetail(final GamedetialModleFourBean bean) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showDetail(bean);
            }
        }
        , 0L);
    }

    @Override
    void showTab(final int position) {
        // The position is passed to the base showTab unchanged once the posted task runs on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showTab(position);
            }
        }
        , 0L);
    }

    @Override
    void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showLoading();
            }
        }
        , 0L);
    }

    @Override
    void showEmptyView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showEmptyView();
            }
        }
        , 0L);
    }

    @Override
    void loadDataAsync() {
        // The base loadDataAsync runs on a worker thread, and any Throwable goes to the default
        // uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.loadDataAsync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void refreshData() {
        // Same background wrapping as loadDataAsync, so refreshData never blocks the thread that
        // calls it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GamedetialModleFourActivity_.super.refreshData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void showPopoWinInfo(final GameFromPopoWinBean fromPopoWinInfo) {
        // The popup bean is captured by reference and handed to the base method on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GamedetialModleFourActivity_.super.showPopoWinInfo(fromPopoWinInfo);
            }
        }
        , 0L);
    }

    /**
     * Builds the launch Intent for this class and starts it from a support fragment, a framework
     * fragment or a plain context, depending on the constructor used.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<GamedetialModleFourActivity_ .IntentBuilder>
    {

        /**
         * At most one of these two fields is set, by whichever fragment constructor was used;
         * startForResult checks them in order.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GamedetialModleFourActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // getActivity() is read once here, so the fragment must already be attached when the
            // builder is created.
            super(fragment.getActivity(), GamedetialModleFourActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), GamedetialModleFourActivity_.class);
            this.supportFragment = supportFragment;
        }

        public GamedetialModleFourActivity_ .IntentBuilder setExtBean(ExtBean extBean) {
            // The key must match the one injectExtras_ reads; a different spelling would leave
            // extBean unset in the launched activity.
            return super.extra("extBean", extBean);
        }

        public GamedetialModleFourActivity_ .IntentBuilder setGameId(String gameId) {
            // Written under gameId, the key injectExtras_ reads with getString.
            return super.extra("gameId", gameId);
        }

        public GamedetialModleFourActivity_ .IntentBuilder setAutodown(boolean autodown) {
            // Written as a boolean under autodown, matching the getBoolean read in injectExtras_.
            return super.extra("autodown", autodown);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // The support fragment path does not pass lastOptions, so any options set on the
                // builder are dropped here.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Launch options are only supported from Jelly Bean on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // An Activity context launches for result with options through
                        // ActivityCompat, so the result returns to that activity.
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the intent is started
                        // plainly and requestCode is not used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returns a starter bound to the context, whatever launch path was taken above.
            return new PostActivityStarter(context);
        }

    }

}
