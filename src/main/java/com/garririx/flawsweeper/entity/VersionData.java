package com.garririx.flawsweeper.entity;

/**
 * The version check's reply: the newest version of the app, under "data".
 */
public class VersionData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String version;
        private String forced;
        private String content;
        private String url;
        private String app_sn;

        public String getVersion() {
            return version;
        }

        /**
         * "1" when the update may not be skipped.
         */
        public String getForced() {
            return forced;
        }

        public String getContent() {
            return content;
        }

        /**
         * The APK to download.
         */
        public String getUrl() {
            return url;
        }

        public String getApp_sn() {
            return app_sn;
        }
    }
}
