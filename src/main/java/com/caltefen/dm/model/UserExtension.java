/*
 * Holds a user's profile extension: background picture, star, gender, company, hometown, birthday,
 * age, signature, vocation, emotion and school, keyed by Id. Values pass through the getters and
 * setters unchanged.
 */
package com.caltefen.dm.model;

public class UserExtension {
    /**
     * Id has the same name as UserCenter's Id, but nothing here ties the two together.
     */
    private String Id;
    private String BackGroundPic;
    private String UserStar;
    /**
     * Primitive int, so an unset gender reads as 0; no mapping of numbers to genders exists in
     * this class.
     */
    private int UserGender;
    private String UserCompany;
    private String UserHometown;//籍贯
    /**
     * Birthday is a free-form String; no date parsing or format check happens here.
     */
    private String UserBirthday;
    /**
     * Age is stored independently of UserBirthday: setting a birthday never updates this value, so
     * the two can disagree until both are set.
     */
    private int UserAge;
    private String UserSign;
    private String UserVocation;
    private String UserEmotion;
    private String UserSchool;

    public String getUserSchool() {
        return UserSchool;
    }

    public void setUserSchool(String userSchool) {
        UserSchool = userSchool;
    }

    public String getUserEmotion() {
        return UserEmotion;
    }

    public void setUserEmotion(String userEmotion) {
        UserEmotion = userEmotion;
    }

    public String getUserVocation() {
        return UserVocation;
    }

    public void setUserVocation(String userVocation) {
        UserVocation = userVocation;
    }

    public String getUserSign() {
        return UserSign;
    }

    public void setUserSign(String userSign) {
        UserSign = userSign;
    }

    public int getUserAge() {
        return UserAge;
    }

    public void setUserAge(int userAge) {
        UserAge = userAge;
    }

    public String getUserBirthday() {
        return UserBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        UserBirthday = userBirthday;
    }

    public String getUserHometown() {
        return UserHometown;
    }

    public void setUserHometown(String userHometown) {
        UserHometown = userHometown;
    }

    public String getUserCompany() {
        return UserCompany;
    }

    public void setUserCompany(String userCompany) {
        UserCompany = userCompany;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUserStar() {
        return UserStar;
    }

    public void setUserStar(String userStar) {
        UserStar = userStar;
    }

    public int getUserGender() {
        return UserGender;
    }

    public void setUserGender(int userGender) {
        UserGender = userGender;
    }

    public String getBackGroundPic() {
        return BackGroundPic;
    }

    public void setBackGroundPic(String backGroundPic) {
        BackGroundPic = backGroundPic;
    }


}
