package com.garririx.flawsweeper.entity;

import java.util.List;

/**
 * The campuses of a campus list or search.
 */
public class CampusData {
    private List<CampusListModel> campusList;

    public List<CampusListModel> getCampusList() {
        return campusList;
    }

    /** One campus; checked marks the one picked in a list. */
    public static class CampusListModel {
        private String id;
        private String name;
        private String distance;
        private String address;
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
