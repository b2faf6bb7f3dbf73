/*
 * Plain data holder for a scene listing: logo and picture strings, a group end time, a blur image,
 * and two lists of ScenIndexModel, one for special scenes and one for ordinary scenes, each set
 * and read back unchanged.
 */
package com.caltefen.dm.model;

import java.util.List;

public class SceneLists {
    private String SceneRedLogo;
    private String 	SceneRedLockerPic;
    private String 	SceneGroupLogo;
    /**
     * Primitive long, so it reads as 0 until set; no unit or conversion is applied here.
     */
    private long SceneGroupEndTime;
    /**
     * Kept apart from Scenes; both lists stay null until a setter stores one, and the getters
     * return that same list reference.
     */
    private List<ScenIndexModel> SpecialScenes;
    private String BlurImage;
    private List<ScenIndexModel> Scenes;

    public String getSceneRedLogo() {
        return SceneRedLogo;
    }

    public void setSceneRedLogo(String sceneRedLogo) {
        SceneRedLogo = sceneRedLogo;
    }

    public String getSceneRedLockerPic() {
        return SceneRedLockerPic;
    }

    public void setSceneRedLockerPic(String sceneRedLockerPic) {
        SceneRedLockerPic = sceneRedLockerPic;
    }

    public String getSceneGroupLogo() {
        return SceneGroupLogo;
    }

    public void setSceneGroupLogo(String sceneGroupLogo) {
        SceneGroupLogo = sceneGroupLogo;
    }

    public long getSceneGroupEndTime() {
        return SceneGroupEndTime;
    }

    public void setSceneGroupEndTime(long sceneGroupEndTime) {
        SceneGroupEndTime = sceneGroupEndTime;
    }

    public List<ScenIndexModel> getSpecialScenes() {
        return SpecialScenes;
    }

    public void setSpecialScenes(List<ScenIndexModel> specialScenes) {
        SpecialScenes = specialScenes;
    }


    public String getBlurImage() {
        return BlurImage;
    }

    /**
     * Stores the argument into BlurImage despite the parameter name.
     */
    public void setBlurImage(String blueImage) {
        BlurImage = blueImage;
    }

    public List<ScenIndexModel> getScenes() {
        return Scenes;
    }

    public void setScenes(List<ScenIndexModel> scenes) {
        Scenes = scenes;
    }
}
