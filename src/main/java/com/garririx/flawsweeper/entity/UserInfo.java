/*
 * Carries the user's profile as Gson fills it, with ints for the grade id and the numeric flags
 * and strings for the rest. Setters exist for nickname, area, areacode, school, grade, class and
 * profileiscomplete, so a profile edit can update the held object; every other field has only a
 * getter. Orginfo nests the campus name and contact phone.
 */
package com.garririx.flawsweeper.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user of the app API (getUserInfo), also kept as JSON by UserAuth.
 */
public class UserInfo {
    private String uid;
    private String nickname;
    private int remedynickname;
    private String avatar;
    private String phone;
    private String area;
    private String areacode;
    private String school;
    private int grade;
    private String gradename;
    private int isteacher;
    private int profileiscomplete;
    /**
     * The JSON key is "class", which cannot be a Java field name, so the annotation maps it to
     * myClass for both reading and writing.
     */
    @SerializedName("class")
    private String myClass;
    private Orginfo orginfo;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRemedynickname() {
        return remedynickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Changes only the id; gradename keeps its old text, since it has no setter here.
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradename() {
        return gradename;
    }

    public int getIsteacher() {
        return isteacher;
    }

    public int getProfileiscomplete() {
        return profileiscomplete;
    }

    public void setProfileiscomplete(int profileiscomplete) {
        this.profileiscomplete = profileiscomplete;
    }

    public String getMyClass() {
        return myClass;
    }

    public void setMyClass(String myClass) {
        this.myClass = myClass;
    }

    /** 0 clears the class. */
    public void setMyClass(int myClass) {
        // For example, 12 is stored as "12" and 0 as an empty string, so this setter never stores
        // "0".
        this.myClass = myClass == 0 ? "" : String.valueOf(myClass);
    }

    public Orginfo getOrginfo() {
        return orginfo;
    }

    /** The campus the user belongs to. */
    public static class Orginfo {
        /**
         * These two fields hold different data from the Orginfo of the same name in UserInfoData,
         * which has tel and org_code.
         */
        private String name;
        private String contact_phone;

        public String getName() {
            return name;
        }

        public String getContact_phone() {
            return contact_phone;
        }
    }
}
