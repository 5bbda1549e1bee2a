/*
 * A game as Gson reads it from server JSON. A missing videoUrl or downloadUrl makes the screen
 * hide the video or download bar; follow drives the follow button.
 */
package com.lorrenia.mgps.dto;

public class GamedetialModleFourBean {

    private String gameId;
    private String name;
    private String intro;
    private String videoUrl;
    private String downloadUrl;
    private boolean follow;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isFollow() {
        return follow;
    }
}
