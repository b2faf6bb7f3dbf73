/*
 * Result object for a scene music request, carrying the listener count, the music list and the
 * scene and mood type ids it belongs to.
 */
package com.caltefen.dm.model;

import java.util.List;

/**
 * 场景音乐列表返回值
 */
public class SceneMusicInfo {
    ///媒体收听者数量。
    private int  MediaListeners;

    ///场景音乐列表
    private List<SceneMusicsModel> SceneMusics;

    /**
     * SceneId and MoodTypeId are plain strings and stay null until set.
     */
    private String SceneId;

    private String MoodTypeId;

    /**
     * Returns 0 when the count was never set, since the field is a primitive int.
     */
    public int getMediaListeners() {
        return MediaListeners;
    }

    public void setMediaListeners(int mediaListeners) {
        MediaListeners = mediaListeners;
    }


    public List<SceneMusicsModel> getSceneMusics() {
        return SceneMusics;
    }

    public void setSceneMusics(List<SceneMusicsModel> sceneMusics) {
        SceneMusics = sceneMusics;
    }

    public String getSceneId() {
        return SceneId;
    }

    public void setSceneId(String sceneId) {
        SceneId = sceneId;
    }

    public String getMoodTypeId() {
        return MoodTypeId;
    }

    public void setMoodTypeId(String moodTypeId) {
        MoodTypeId = moodTypeId;
    }
}
