/*
 * Holds a current grade and subject, a list of Gradesubjectlist entries, a list of Ctinfo records
 * and the favshowlist value, and each Ctinfo can in turn hold one Questions and one Videos object.
 * All four nested classes are non-static inner classes, so every nested instance keeps a hidden
 * reference to an enclosing ErrorListEntity and must be created through one, as in entity.new
 * Ctinfo(). Every class here is Serializable, and serializing a nested object also writes its
 * enclosing ErrorListEntity. Apart from the Gradesubjectlist constructor, every method only reads
 * or writes a single field.
 */
package com.garririx.flawsweeper.entity;

import java.io.Serializable;
import java.util.List;

/**
 *错题的数据
 */
public class ErrorListEntity implements Serializable {

    /**
     * A primitive int, so it reads 0 until set and an absent value cannot be told apart from a
     * real 0. No class in this file declares serialVersionUID, so Java derives one from each
     * class's structure; adding, removing or retyping fields changes it, and data serialized
     * before the change then fails to load.
     */
    private int currentgrade;
    private String currentsubject;
    /**
     * Both lists stay null, not empty, until their setters run, so callers must check for null
     * before iterating; ctlist holds the Ctinfo records and gradesubjectlist the Gradesubjectlist
     * entries.
     */
    private List<Gradesubjectlist> gradesubjectlist;
    private List<Ctinfo> ctlist;
    /**
     * Also an int that defaults to 0; its getter and setter sit at the very end of the class,
     * after the nested classes.
     */
    private int favshowlist;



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

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's list too.
     */
    public List<Gradesubjectlist> getGradesubjectlist() {
        return gradesubjectlist;
    }

    /**
     * Keeps the caller's reference as it is, so later changes to that list show through this
     * object; passing null returns the field to its unset state.
     */
    public void setGradesubjectlist(List<Gradesubjectlist> gradesubjectlist) {
        this.gradesubjectlist = gradesubjectlist;
    }

    /**
     * Same sharing as the other list getter: the list returned is the live one held here.
     */
    public List<Ctinfo> getCtlist() {
        return ctlist;
    }

    public void setCtlist(List<Ctinfo> ctlist) {
        this.ctlist = ctlist;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ErrorListEntity and is
     * built as entity.new Gradesubjectlist(1, "s", "n"); serializing it also writes that enclosing
     * entity. Only this three-argument constructor exists, so Java provides no no-argument
     * constructor for it.
     */
    public class Gradesubjectlist implements Serializable{
        public Gradesubjectlist(int grade, String subject, String name) {
            this.grade = grade;
            this.subject = subject;
            this.name = name;
        }

        /**
         * An int here, while Ctinfo keeps its grade as a String, so matching an entry to a record
         * needs a conversion; Integer.parseInt on the Ctinfo value throws NumberFormatException
         * when that value is null or not numeric.
         */
        private int grade;
        private String subject;
        private String name;

        public int getGrade() {
            return grade;
        }

        /**
         * The setters can change any field after construction, and nothing keeps grade, subject
         * and name consistent with one another.
         */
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

    /**
     * Inner class with no declared constructor, so Java supplies one that takes only the enclosing
     * instance: entity.new Ctinfo(). Every field starts as null, 0 or 0L, and CollectInfo also
     * stores Ctinfo objects, each still bound to the ErrorListEntity that created it.
     */
    public class Ctinfo implements Serializable {
        /**
         * Almost every field is a String. The exceptions are create_time (long), isfav and titype
         * (int), options (a list of String) and the questions and videos objects.
         */
        private String id;
        private String kejianid;
        private String uid;
        private String grade;
        private String subject;
        private String topic_img;
        private String topic_img_thumb;
        private String right_anwser_img;
        private String user_reason;
        private String last_update_time;
        private String do_status;
        /**
         * Counts such as do_count, not_do_count, review_num and error_count are Strings, so they
         * must be parsed before arithmetic: "3" + "1" gives "31", not 4.
         */
        private String do_count;
        private String not_do_count;
        private String review_num;
        private String is_delete;
        private String add_time;
        private String last_review_time;
        /**
         * A long that defaults to 0L; it is the only time field here not held as a String, unlike
         * add_time, last_update_time, last_review_time, fzaddtime and addtime.
         */
        private long create_time;
        private String source_desc;
        private String important_status;
        private String know_status;
        private String error_count;
        /**
         * Held as an int, so it reads 0 rather than null when the source had no value.
         */
        private int isfav;
        /**
         * qtpye, topichtml and answerthtml also exist in Questions under the same names. The two
         * sets are separate fields, so setting one never updates the other.
         */
        private String qtpye;
        private String topichtml;
        private String answerthtml;
        private String fzid;
        private String fzaddtime;
        private String subjectname;
        /**
         * Null until set, not an empty list.
         */
        private List<String> options;
        private String tianswer;
        private String method;
        private String analyse;
        private String discuss;
        private String knowledges;
        /**
         * Another int that defaults to 0, so an unset titype and an explicit 0 look the same to
         * getTitype.
         */
        private int titype;
        private String stuanswer;
        private String examtype;
        private String tipicid;
        private String tiscores;
        private String sortnum;
        private String ti_videourl;
        private String status;
        private String content;
        private String addtime;
        private String topicsource;
        private String tipicurl;


        /**
         * Each accessor pair below reads or writes exactly one field, with no checks, trimming or
         * conversion of the value.
         */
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

        public int getIsfav() {
            return isfav;
        }

        public void setIsfav(int isfav) {
            this.isfav = isfav;
        }

        public String getQtpye() {
            return qtpye;
        }

        public void setQtpye(String qtpye) {
            this.qtpye = qtpye;
        }

        public String getTopichtml() {
            return topichtml;
        }

        public void setTopichtml(String topichtml) {
            this.topichtml = topichtml;
        }

        public String getAnswerthtml() {
            return answerthtml;
        }

        public void setAnswerthtml(String answerthtml) {
            this.answerthtml = answerthtml;
        }

        public String getFzid() {
            return fzid;
        }

        public void setFzid(String fzid) {
            this.fzid = fzid;
        }

        public String getFzaddtime() {
            return fzaddtime;
        }

        public void setFzaddtime(String fzaddtime) {
            this.fzaddtime = fzaddtime;
        }

        /**
         * subjectid and ctdatafrom are declared further down, after these accessors; Java lets
         * methods use fields declared later in the class.
         */
        public String getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(String subjectid) {
            this.subjectid = subjectid;
        }

        public String getSubjectname() {
            return subjectname;
        }

        public void setSubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public String getCtdatafrom() {
            return ctdatafrom;
        }

        public void setCtdatafrom(String ctdatafrom) {
            this.ctdatafrom = ctdatafrom;
        }

        /**
         * Questions and Videos each have their own subjectid and ctdatafrom, independent of these
         * two fields.
         */
        private String subjectid;
        private String ctdatafrom;

        /**
         * At most one Questions and one Videos per Ctinfo, both null until set. Being inner
         * classes, they need an enclosing ErrorListEntity to be created, and that need not be the
         * one holding this Ctinfo.
         */
        private Questions questions;
        private Videos videos;

        /**
         * Returns the stored object itself, so edits made through it change the data this Ctinfo
         * holds.
         */
        public Questions getQuestions() {
            return questions;
        }

        public void setQuestions(Questions questions) {
            this.questions = questions;
        }

        public Videos getVideos() {
            return videos;
        }

        public void setVideos(Videos videos) {
            this.videos = videos;
        }

        public String getKejianid() {
            return kejianid;
        }

        public void setKejianid(String kejianid) {
            this.kejianid = kejianid;
        }

        public String getExamtype() {
            return examtype;
        }

        public void setExamtype(String examtype) {
            this.examtype = examtype;
        }

        public String getTipicid() {
            return tipicid;
        }

        public void setTipicid(String tipicid) {
            this.tipicid = tipicid;
        }

        public String getTiscores() {
            return tiscores;
        }

        public void setTiscores(String tiscores) {
            this.tiscores = tiscores;
        }

        public String getSortnum() {
            return sortnum;
        }

        public void setSortnum(String sortnum) {
            this.sortnum = sortnum;
        }

        public String getTi_videourl() {
            return ti_videourl;
        }

        public void setTi_videourl(String ti_videourl) {
            this.ti_videourl = ti_videourl;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the live list, so a caller that appends an option changes this record.
         */
        public List<String> getOptions() {
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public String getTianswer() {
            return tianswer;
        }

        public void setTianswer(String tianswer) {
            this.tianswer = tianswer;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getAnalyse() {
            return analyse;
        }

        public void setAnalyse(String analyse) {
            this.analyse = analyse;
        }

        public String getDiscuss() {
            return discuss;
        }

        public void setDiscuss(String discuss) {
            this.discuss = discuss;
        }

        public String getKnowledges() {
            return knowledges;
        }

        public void setKnowledges(String knowledges) {
            this.knowledges = knowledges;
        }

        public int getTitype() {
            return titype;
        }

        public void setTitype(int titype) {
            this.titype = titype;
        }

        public String getStuanswer() {
            return stuanswer;
        }

        public void setStuanswer(String stuanswer) {
            this.stuanswer = stuanswer;
        }

        public String getTopicsource() {
            return topicsource;
        }

        public void setTopicsource(String topicsource) {
            this.topicsource = topicsource;
        }

        public String getTipicurl() {
            return tipicurl;
        }

        public void setTipicurl(String tipicurl) {
            this.tipicurl = tipicurl;
        }
    }

    /**
     * Inner class with only the implicit constructor, created as entity.new Questions(); like the
     * other nested classes, serializing it also writes its enclosing entity.
     */
    public class Questions implements Serializable{
        private String qtpye;
        private String topichtml;
        private String answerthtml;
        /**
         * jyfid and jyfaddtime also appear in Videos; each object keeps its own copy.
         */
        private String jyfid;
        private String jyfaddtime;
        /**
         * subjectid, subjectname and ctdatafrom repeat Ctinfo field names but are independent of
         * the values on the Ctinfo that holds this object.
         */
        private String subjectid;
        private String subjectname;
        private String ctdatafrom;

        public String getQtpye() {
            return qtpye;
        }

        public void setQtpye(String qtpye) {
            this.qtpye = qtpye;
        }

        public String getTopichtml() {
            return topichtml;
        }

        public void setTopichtml(String topichtml) {
            this.topichtml = topichtml;
        }

        public String getAnswerthtml() {
            return answerthtml;
        }

        public void setAnswerthtml(String answerthtml) {
            this.answerthtml = answerthtml;
        }

        public String getJyfid() {
            return jyfid;
        }

        public void setJyfid(String jyfid) {
            this.jyfid = jyfid;
        }

        public String getJyfaddtime() {
            return jyfaddtime;
        }

        public void setJyfaddtime(String jyfaddtime) {
            this.jyfaddtime = jyfaddtime;
        }

        public String getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(String subjectid) {
            this.subjectid = subjectid;
        }

        public String getSubjectname() {
            return subjectname;
        }

        public void setSubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public String getCtdatafrom() {
            return ctdatafrom;
        }

        public void setCtdatafrom(String ctdatafrom) {
            this.ctdatafrom = ctdatafrom;
        }
    }

    /**
     * Inner Serializable class created as entity.new Videos(). It shares the field names jyfid,
     * jyfaddtime, subjectid, subjectname and ctdatafrom with Questions, but each object holds its
     * own values.
     */
    public class Videos implements Serializable{

        private String jyfid;
        private String jyfaddtime;
        private String subjectid;
        private String subjectname;
        /**
         * Only Videos has teacherid and teachername; neither Ctinfo nor Questions carries them.
         */
        private String teacherid;
        private String teachername;
        private String ctdatafrom;
        /**
         * Both are plain Strings, and nothing here checks their format or whether they are empty.
         */
        private String video_url;
        private String video_img;

        public String getJyfid() {
            return jyfid;
        }

        public void setJyfid(String jyfid) {
            this.jyfid = jyfid;
        }

        public String getJyfaddtime() {
            return jyfaddtime;
        }

        public void setJyfaddtime(String jyfaddtime) {
            this.jyfaddtime = jyfaddtime;
        }

        public String getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(String subjectid) {
            this.subjectid = subjectid;
        }

        public String getSubjectname() {
            return subjectname;
        }

        public void setSubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public String getTeacherid() {
            return teacherid;
        }

        public void setTeacherid(String teacherid) {
            this.teacherid = teacherid;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }

        public String getCtdatafrom() {
            return ctdatafrom;
        }

        public void setCtdatafrom(String ctdatafrom) {
            this.ctdatafrom = ctdatafrom;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getVideo_img() {
            return video_img;
        }

        public void setVideo_img(String video_img) {
            this.video_img = video_img;
        }
    }

    /**
     * These accessors belong to the outer ErrorListEntity and read its favshowlist field, although
     * they appear after the nested classes.
     */
    public int getFavshowlist() {
        return favshowlist;
    }

    public void setFavshowlist(int favshowlist) {
        this.favshowlist = favshowlist;
    }
}
