/*
 * Loads one game, waits briefly for its comments, lets delayed posts such as the download-bar
 * update run, then prints either the empty-view text or the screen's title, tabs, intro, comments,
 * follow label and bar visibility.
 */
package com.lorrenia.mgps.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import java.time.Duration;

/** The start command: opens game -Dgame=ID with the server stand-in and prints what the screen shows. */
public class GameDetailLauncher extends GamedetialModleFourActivityTest {

    @Test
    public void show() {
        var screen = loaded(game(System.getProperty("game", "1001")));
        long end = System.currentTimeMillis() + 1000;
        // Comments arrive in a separate request; for a game without any, the wait ends after one
        // second instead of failing.
        waitUntil(() -> screen.commentsPage.length() > 0 || System.currentTimeMillis() > end);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(screen.nullView.getVisibility() == View.VISIBLE ? "Empty view: " + text(screen.nullView)
                : "Title: " + text(screen.titleTextview) + "\nTabs: " + text(screen.tabs.getChildAt(0)) + ", "
                + text(screen.tabs.getChildAt(1)) + "\nIntro: " + text(screen.introPage) + "\nComments:\n"
                + text(screen.commentsPage) + "\nFollow button: " + text(screen.followButton)
                + "\nDownload bar shown: " + (screen.downloadRLayout2.getVisibility() == View.VISIBLE));
    }
}
