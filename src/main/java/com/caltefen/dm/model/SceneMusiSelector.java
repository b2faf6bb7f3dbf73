/*
 * Holds the selection state for picking scene music: the last and current scene ids, one mood id,
 * lists of combined-scene and language ids, the matching item lists, column names and tag ids.
 * Every field is null until set, and list getters return the stored reference, so a caller that
 * changes a returned list changes this object.
 */
package com.caltefen.dm.model;

import java.util.List;

public class SceneMusiSelector {
    /**
     * Separate from SceneId; nothing here copies one into the other when the scene changes.
     */
    private  String LastSceneId;

    /// <summary>
    /// 情绪选择器Id
    /// </summary>
    private String MoodId;

    /// <summary>
    /// 复合场景选择器Id
    /// </summary>
    private List<String> CombinTypeIds;

    /// <summary>
    /// 语种选择器Id
    /// </summary>
    private List<String> LanguageTypeIds;

    /// <summary>
    /// 情绪选择器项目列表
    /// </summary>
    private List<String> Moods;

    /// <summary>
    /// 复合场景选择器项目列表
    /// </summary>
    private List<String> CombinTypes;

    /// <summary>
    /// 语种选择器项目列表
    /// </summary>
    private List<String> LanguageTypes;

    /**
     * Named in the singular but holds a list of names.
     */
    private List<String> ColumnName;

    private String SceneId;

    /**
     * Tag ids sit beside the mood, combined and language selectors; no code here checks them
     * against those lists.
     */
    private List<String> TagIds;

    public List<String> getTagIds() {
        return TagIds;
    }

    public void setTagIds(List<String> tagIds) {
        TagIds = tagIds;
    }

    public String getLastSceneId() {
        return LastSceneId;
    }

    public void setLastSceneId(String lastSceneId) {
        LastSceneId = lastSceneId;
    }

    public List<String> getMoods() {
        return Moods;
    }

    public void setMoods(List<String> moods) {
        Moods = moods;
    }

    public List<String> getCombinTypes() {
        return CombinTypes;
    }

    public void setCombinTypes(List<String> combinTypes) {
        CombinTypes = combinTypes;
    }

    public List<String> getLanguageTypes() {
        return LanguageTypes;
    }

    public void setLanguageTypes(List<String> languageTypes) {
        LanguageTypes = languageTypes;
    }

    public List<String> getColumnName() {
        return ColumnName;
    }

    public void setColumnName(List<String> columnName) {
        ColumnName = columnName;
    }

    public String getSceneId() {
        return SceneId;
    }

    public void setSceneId(String sceneId) {
        SceneId = sceneId;
    }

    public List<String> getLanguageTypeIds() {
        return LanguageTypeIds;
    }

    public void setLanguageTypeIds(List<String> languageTypeIds) {
        LanguageTypeIds = languageTypeIds;
    }

    public List<String> getCombinTypeIds() {
        return CombinTypeIds;
    }

    public void setCombinTypeIds(List<String> combinTypeIds) {
        CombinTypeIds = combinTypeIds;
    }

    /**
     * Unlike the combined and language selectors, the mood selector carries one id rather than a
     * list.
     */
    public String getMoodId() {
        return MoodId;
    }

    public void setMoodId(String moodId) {
        MoodId = moodId;
    }
}
