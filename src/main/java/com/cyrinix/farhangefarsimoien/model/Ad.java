/*
 * Holds the ad configuration as plain fields whose names are the JSON keys, because the tests
 * build it with Gson from a JSON string and Gson fills private fields by name. The nested Dialog
 * and AutoUpdate objects carry the settings for the remote dialog and the update check, and the
 * top-level object only offers getters for them. The fields from id to privacy_google have setters
 * as well as getters. The fields content_rating, timeout, the two flags, dialog and autoUpdate are
 * only read here, so only deserialization sets them.
 */
package com.cyrinix.farhangefarsimoien.model;

// The ad configuration that the ad-config server answers; the ids and the privacy URL come Base64-encoded
public class Ad {
    private String id;
    private String packagename;
    private String app_id;
    private String banner_id;
    private String inter_id;
    private String rate_id;
    private String native_id;
    private String reward_id;
    private String privacy_google;
    private String content_rating;
    /**
     * Read from a JSON number; if the key is absent, Gson leaves it at 0.
     */
    private int timeout;
    private boolean google_admob;
    private boolean google_apbrain;
    /**
     * Null when the JSON has no dialog object, and the same holds for autoUpdate.
     */
    private Dialog dialog;
    private AutoUpdate autoUpdate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getInter_id() {
        return inter_id;
    }

    public void setInter_id(String inter_id) {
        this.inter_id = inter_id;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getPrivacy_google() {
        return privacy_google;
    }

    public void setPrivacy_google(String privacy_google) {
        this.privacy_google = privacy_google;
    }

    public String getContent_rating() {
        return content_rating;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isGoogle_admob() {
        return google_admob;
    }

    public boolean isGoogle_apbrain() {
        return google_apbrain;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public AutoUpdate getAutoUpdate() {
        return autoUpdate;
    }

    // The custom dialog shown every skip_count launches: type 1 opens intent_uri, type 2 sends intent_body by SMS
    public static class Dialog {
        /**
         * Kept as text and compared as text: the tests send "0", "1" and "2".
         */
        private String type;
        /**
         * In the tests, 1 lets one launch pass before the dialog shows, and 0 shows it on the
         * first launch.
         */
        private int skip_count;
        private String title;
        private String description;
        private String button_text_ok;
        private String button_text_cancel;
        private String intent_uri;
        private String intent_body;
        /**
         * In the tests, when force is true the cancel button finishes the activity, while the OK
         * button leaves it running.
         */
        private boolean force;

        public String getType() {
            return type;
        }

        public int getSkip_count() {
            return skip_count;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getButton_text_ok() {
            return button_text_ok;
        }

        public String getButton_text_cancel() {
            return button_text_cancel;
        }

        public String getIntent_uri() {
            return intent_uri;
        }

        public String getIntent_body() {
            return intent_body;
        }

        public boolean isForce() {
            return force;
        }
    }

    // The update check: type 1 asks the in-app update API, type 2 compares last_playstore_version
    public static class AutoUpdate {
        /**
         * The tests send "0" when there is no update check.
         */
        private String type;
        /**
         * Held as a string. The tests set the app version code to 1, and they get no dialog for
         * "1" but a dialog for "5".
         */
        private String last_playstore_version;
        private String dialog_title;
        private String dialog_description;
        private String button_ok_text;
        private String button_cancel_text;
        private boolean force;

        public String getType() {
            return type;
        }

        public String getLast_playstore_version() {
            return last_playstore_version;
        }

        public String getDialog_title() {
            return dialog_title;
        }

        public String getDialog_description() {
            return dialog_description;
        }

        public String getButton_ok_text() {
            return button_ok_text;
        }

        public String getButton_cancel_text() {
            return button_cancel_text;
        }

        public boolean isForce() {
            return force;
        }
    }
}
