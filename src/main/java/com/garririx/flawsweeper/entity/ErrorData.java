/*
 * Groups a list of Ctlist records, a list of Gradesubjectlist entries, a current grade held as an
 * int and a current subject held as a String. Every getter returns the stored field itself, so
 * changing a list taken from getCtlist or getGradesubjectlist also changes this object. Both
 * nested classes are inner rather than static. Each instance keeps a hidden reference to an
 * enclosing ErrorData, so creating one needs an outer instance, and serializing one also writes
 * that ErrorData.
 */
package com.garririx.flawsweeper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared. Adding, removing or renaming a field in this class, in Ctlist or
 * in Gradesubjectlist changes the computed one, and data serialized before the change no longer
 * reads back.
 */
public class ErrorData implements Serializable {
    /**
     * Returns null until setCtlist runs or deserialization fills the field; unlike
     * CT.getCtImageList, it never substitutes an empty list.
     */
    public List<Ctlist> getCtlist() {
        return ctlist;
    }

    public void setCtlist(List<Ctlist> ctlist) {
        this.ctlist = ctlist;
    }

    /**
     * Has the same null behaviour as getCtlist; this list is the type that CtbListCallback.show
     * receives.
     */
    public List<Gradesubjectlist> getGradesubjectlist() {
        return gradesubjectlist;
    }

    public void setGradesubjectlist(List<Gradesubjectlist> gradesubjectlist) {
        this.gradesubjectlist = gradesubjectlist;
    }

    private List<Ctlist> ctlist;
    private List<Gradesubjectlist> gradesubjectlist;

    /**
     * Defaults to 0 when never set. It is an int while currentsubject is a String, matching the
     * grade and subject types in Gradesubjectlist.
     */
    private int currentgrade;

    public int getCurrentgrade() {
        return currentgrade;
    }

    public void setCurrentgrade(int currentgrade) {
        this.currentgrade = currentgrade;
    }

    public String getCurrentsubject() {
        return currentsubject;
    }

    public void setCurrentsubject(String currentsubject) {
        this.currentsubject = currentsubject;
    }

    private String currentsubject;

    /**
     * Outside ErrorData an instance is made with errorData.new Ctlist(), since the class is not
     * static; its hidden outer reference travels with it when serialized.
     */
    public class Ctlist implements Serializable {
        /**
         * Every field except create_time is a String, counts and flags included: a do_count of "3"
         * must pass through Integer.parseInt before arithmetic, and a missing value is null rather
         * than 0.
         */
        private String id;
        private String uid;
        private String grade;
        private String subject;


        private String topic_img;
        private String topic_img_thumb;
        private String right_anwser_img;
        private String user_reason;
        /**
         * Times here other than create_time are Strings, whereas CT.last_review_time is a long; a
         * value from last_review_time must be parsed, for example with Long.parseLong, before it
         * fits there.
         */
        private String last_update_time;
        private String do_status;
        private String do_count;
        private String not_do_count;
        private String review_num;
        private String is_delete;
        private String add_time;
        private String last_review_time;
        /**
         * This is the only numeric field, so a missing value reads as 0 instead of null; code
         * checking for absence must test create_time == 0.
         */
        private long create_time;
        private String source_desc;
        private String important_status;
        private String know_status;
        private String error_count;

        public String getTopic_img_thumb() {
            return topic_img_thumb;
        }

        public void setTopic_img_thumb(String topic_img_thumb) {
            this.topic_img_thumb = topic_img_thumb;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTopic_img() {
            return topic_img;
        }

        public void setTopic_img(String topic_img) {
            this.topic_img = topic_img;
        }

        public String getRight_anwser_img() {
            return right_anwser_img;
        }

        public void setRight_anwser_img(String right_anwser_img) {
            this.right_anwser_img = right_anwser_img;
        }

        public String getUser_reason() {
            return user_reason;
        }

        public void setUser_reason(String user_reason) {
            this.user_reason = user_reason;
        }

        public String getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(String last_update_time) {
            this.last_update_time = last_update_time;
        }

        public String getDo_status() {
            return do_status;
        }

        public void setDo_status(String do_status) {
            this.do_status = do_status;
        }

        public String getDo_count() {
            return do_count;
        }

        public void setDo_count(String do_count) {
            this.do_count = do_count;
        }

        public String getNot_do_count() {
            return not_do_count;
        }

        public void setNot_do_count(String not_do_count) {
            this.not_do_count = not_do_count;
        }

        public String getReview_num() {
            return review_num;
        }

        public void setReview_num(String review_num) {
            this.review_num = review_num;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getLast_review_time() {
            return last_review_time;
        }

        public void setLast_review_time(String last_review_time) {
            this.last_review_time = last_review_time;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getSource_desc() {
            return source_desc;
        }

        public void setSource_desc(String source_desc) {
            this.source_desc = source_desc;
        }

        public String getImportant_status() {
            return important_status;
        }

        public void setImportant_status(String important_status) {
            this.important_status = important_status;
        }

        public String getKnow_status() {
            return know_status;
        }

        public void setKnow_status(String know_status) {
            this.know_status = know_status;
        }

        public String getError_count() {
            return error_count;
        }

        public void setError_count(String error_count) {
            this.error_count = error_count;
        }

        /**
         * Lists every field except topic_img_thumb and error_count, so log lines built from it
         * never show those two. A null prints as the word inside the quotes, for example
         * id='null'.
         */
        @Override
        public String toString() {
            return "Ctlist{" +
                    "id='" + id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", grade='" + grade + '\'' +
                    ", subject='" + subject + '\'' +
                    ", topic_img='" + topic_img + '\'' +
                    ", right_anwser_img='" + right_anwser_img + '\'' +
                    ", user_reason='" + user_reason + '\'' +
                    ", last_update_time='" + last_update_time + '\'' +
                    ", do_status='" + do_status + '\'' +
                    ", do_count='" + do_count + '\'' +
                    ", not_do_count='" + not_do_count + '\'' +
                    ", review_num='" + review_num + '\'' +
                    ", is_delete='" + is_delete + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", last_review_time='" + last_review_time + '\'' +
                    ", create_time=" + create_time +
                    ", source_desc='" + source_desc + '\'' +
                    ", important_status='" + important_status + '\'' +
                    ", know_status='" + know_status + '\'' +
                    '}';
        }
    }


    /**
     * This is the element type of the list passed to CtbListCallback.show. Like Ctlist it is an
     * inner class, so instances need an enclosing ErrorData.
     */
    public class Gradesubjectlist implements Serializable {
        /**
         * Grade is an int here but a String in Ctlist, so matching a Ctlist to its entry needs a
         * conversion, for example Integer.parseInt("7") == 7 or String.valueOf(7).equals("7").
         */
        private int grade;
        /**
         * Subject is a String in both classes, so Ctlist.subject and this value can be compared
         * with equals directly.
         */
        private String subject;
        private String name;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
