/*
 * Mirrors the user reply with every value as a string, numbers and codes included. The user sits
 * inside a list, so a reader takes its first entry. A User links to its campus through the Orginfo
 * nested in this class, which carries tel and org_code, not the name and contact phone of
 * UserInfo's class of the same name.
 */
package com.garririx.flawsweeper.entity;

import java.util.List;

/**
 * The user, as the login, user info and user edit calls return it (one entry in "user").
 */
public class UserInfoData {
    private List<User> user;

    /**
     * This is the list as parsed; reading entry 0 of an empty list throws
     * IndexOutOfBoundsException.
     */
    public List<User> getUser() {
        return user;
    }

    public static class User {
        private String uid;
        private String phone;
        private String avatar;
        private String nickname;
        /**
         * "1" male, "2" female.
         */
        private String gender;
        /**
         * Province, city and district, separated by spaces.
         */
        private String area;
        private String school;
        /**
         * The grade id as text, for example "3", with its name kept separately in gradename.
         */
        private String grade;
        private String gradename;
        private String is_teacher;
        /**
         * A class id.
         */
        private String clazz;
        private String email;
        private String orgid;
        private String beans;
        /**
         * "" until the user joins a campus.
         */
        private String orgcode;
        /**
         * Resolves to UserInfoData.Orginfo below, not UserInfo.Orginfo.
         */
        private Orginfo orginfo;

        public String getUid() {
            return uid;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getArea() {
            return area;
        }

        public String getSchool() {
            return school;
        }

        public String getGrade() {
            return grade;
        }

        public String getGradename() {
            return gradename;
        }

        public String getIs_teacher() {
            return is_teacher;
        }

        public String getClazz() {
            return clazz;
        }

        public String getEmail() {
            return email;
        }

        public String getOrgid() {
            return orgid;
        }

        public String getBeans() {
            return beans;
        }

        public String getOrgcode() {
            return orgcode;
        }

        public Orginfo getOrginfo() {
            return orginfo;
        }
    }

    /**
     * The campus the user joined; both values are "" before that.
     */
    public static class Orginfo {
        private String tel;
        private String org_code;

        public String getTel() {
            return tel;
        }

        public String getOrg_code() {
            return org_code;
        }
    }
}
