package com.garririx.flawsweeper.entity;

import java.util.List;

/**
 * A list of campuses, nearest first.
 */
public class CampusData {
    private List<CampusListModel> campusList;

    public List<CampusListModel> getCampusList() {
        return campusList;
    }

    /**
     * One campus. A model without an id stands for "no campus".
     */
    public static class CampusListModel {
        private String id;
        private String name;
        /**
         * As text, e.g. "1.2km".
         */
        private String distance;
        private String address;
        /**
         * A whole number as text; joining a campus sends it.
         */
        private String org_code;
        private String org_id;
        private String tel;
        private String contact_phone;
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDistance() {
            return distance;
        }

        public String getAddress() {
            return address;
        }

        public String getOrg_code() {
            return org_code;
        }

        public String getOrg_id() {
            return org_id;
        }

        public String getTel() {
            return tel;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
