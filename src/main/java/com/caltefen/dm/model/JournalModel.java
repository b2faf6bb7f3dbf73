/*
 * Holds ten private fields for one magazine listing: an id, name, description, title, two picture
 * strings, a music id string, an anchor music id, a last-time string and a boolean flag. Each has
 * a plain getter and setter that store or return the value unchanged, and nothing is derived or
 * checked.
 */
package com.caltefen.dm.model;

public class JournalModel {
    private String Id;

    private String MagazineName;

    private String MagazineDescription;

    private String MagazineThumbPic;

    private String MagazineTitle;

    private String MagazineHDPic;

    /**
     * MusicIds is held as one String; this class does no splitting or parsing of it.
     */
    private String MusicIds;

    private String AnchorMusicId;

    /**
     * LastTime is kept as text and is never parsed or compared here.
     */
    private String LastTime;

    /**
     * IsAnchor starts false until setIsAnchor is called.
     */
    private boolean IsAnchor;

    /**
     * The getter keeps the field's Is prefix, so the accessor name is isIsAnchor.
     */
    public boolean isIsAnchor() {
        return IsAnchor;
    }

    public void setIsAnchor(boolean isAnchor) {
        IsAnchor = isAnchor;
    }

    public String getLastTime() {
        return LastTime;
    }

    public void setLastTime(String lastTime) {
        LastTime = lastTime;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMagazineName() {
        return MagazineName;
    }

    public void setMagazineName(String magazineName) {
        MagazineName = magazineName;
    }

    public String getMagazineDescription() {
        return MagazineDescription;
    }

    public void setMagazineDescription(String magazineDescription) {
        MagazineDescription = magazineDescription;
    }

    public String getMagazineThumbPic() {
        return MagazineThumbPic;
    }

    public void setMagazineThumbPic(String magazineThumbPic) {
        MagazineThumbPic = magazineThumbPic;
    }

    public String getMagazineTitle() {
        return MagazineTitle;
    }

    public void setMagazineTitle(String magazineTitle) {
        MagazineTitle = magazineTitle;
    }

    public String getMagazineHDPic() {
        return MagazineHDPic;
    }

    public void setMagazineHDPic(String magazineHDPic) {
        MagazineHDPic = magazineHDPic;
    }

    public String getMusicIds() {
        return MusicIds;
    }

    public void setMusicIds(String musicIds) {
        MusicIds = musicIds;
    }

    public String getAnchorMusicId() {
        return AnchorMusicId;
    }

    public void setAnchorMusicId(String anchorMusicId) {
        AnchorMusicId = anchorMusicId;
    }


}
