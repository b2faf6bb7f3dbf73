/*
 * Describes one subscribable scene with an id, name, picture, type, sort key, filter flag,
 * listener count and a local checked flag.
 */
package com.caltefen.dm.model;

public class SubscribeModel {
    /**
     * Starts false explicitly; as a primitive it can never be null, unlike IsUseFilter.
     */
    private boolean IsChecked=false;
    private String Id;
    private String SceneName;
    private String SceneSubscribePic  ;
    /**
     * SceneType and Sort are primitive ints, so an unset value reads as 0.
     */
    private int SceneType;
    private int Sort;
    /**
     * Boxed Boolean, so it has three states: true, false and null when never set; unboxing a null
     * result throws NullPointerException.
     */
    private Boolean IsUseFilter;
    private int SceneListeners;

    public boolean isIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        IsChecked = isChecked;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSceneName() {
        return SceneName;
    }

    public void setSceneName(String sceneName) {
        SceneName = sceneName;
    }

    public String getSceneSubscribePic() {
        return SceneSubscribePic;
    }

    public void setSceneSubscribePic(String sceneSubscribePic) {
        SceneSubscribePic = sceneSubscribePic;
    }

    public int getSceneType() {
        return SceneType;
    }

    public void setSceneType(int sceneType) {
        SceneType = sceneType;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public Boolean getIsUseFilter() {
        return IsUseFilter;
    }

    public void setIsUseFilter(Boolean isUseFilter) {
        IsUseFilter = isUseFilter;
    }

    public int getSceneListeners() {
        return SceneListeners;
    }

    public void setSceneListeners(int sceneListeners) {
        SceneListeners = sceneListeners;
    }
}
