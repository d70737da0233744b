/*
 * Maps one wrong-question record to the xUtils table ct and also carries display fields that are
 * never stored. Each @Column field becomes a column with the given name and default. Linked
 * CTImage rows are reached through ctImages and read by getCtImageList, which sorts them by type
 * with CTImageComparator and keeps them in ctImageList for later calls.
 */
package com.garririx.flawsweeper.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The two CREATE INDEX statements run after xUtils creates the table; the first serves lookups by
 * grade plus subject, the second lookups by add_time.
 */
@Table(name = "ct",
		execAfterTableCreated = "CREATE INDEX ct_idx1 ON ct(gradeId,subjectId);CREATE INDEX ct_idx2 ON ct(add_time)")
public class CT {

	/**
	 * The database does not generate this value, so callers set id before saving; ctImages matches
	 * CTImage.bd_ct_id against it.
	 */
	@NoAutoIncrement
	private int id;//错题id
	@Column(column = "uid")
	private int uid;//用户id
	@Column(column = "ct_id")
	private int ct_id;//服务器错题id

	@Column(column = "gradeId")
	private int gradeId;//对应年级id
	@Column(column = "subjectId")
	private int subjectId;//对应科目id
	@Column(column = "knowledge_point")
	private String knowledge_point;//知识点
	@Column(column = "create_time")
	private Date create_time;// 错题创建时间
	/**
	 * Stored as a String, unlike the Date fields, so ordering or range checks through ct_idx2
	 * compare text rather than times.
	 */
	@Column(column = "add_time")
	private String add_time;// 加入错题本时间
	@Column(column = "update_time")
	private Date update_time;//错题最后更新时间
	@Column(column = "review_count",defaultValue = "0")
	private int review_count;//复习次数
	@Column(column = "add_review_count",defaultValue = "0")
	private int add_review_count;//复习次数

	@Column(column = "understand_state",defaultValue = "0")
	private int understand_state;//理解程度，默认为0，共5个等级： 0:未设置，1:不理解， 2:一般不理解，3:一般理解 ，4:基本理解，5:完全理解
	@Column(column = "flag",defaultValue = "0")
	private int flag;//是否收藏标识

	@Column(column = "del_state",defaultValue = "0")
	private int del_state;//删除状态标识，默认为0，不为0 代表已经被删除

	@Column(column = "other_info")
	private String other_info;//其他所包含信息待定 json

	/**
	 * Public, unlike the other columns, so code can read and set it directly as well as through
	 * getWrongSource and setWrongSource.
	 */
	@Column(column = "wrong_source",defaultValue = "")
	public String wrongSource;


	/**
	 * The column default of 4 applies only inside the database; a CT made with new holds 0 here
	 * until setHowImportant is called, and howMastery behaves the same way.
	 */
	@Column(column = "how_important",defaultValue = "4")
	private int howImportant;//错题重要度

	@Column(column = "how_mastery",defaultValue = "4")
	private int howMastery;//对错题知识点掌握程度

	@Column(column = "errorCauseIds")
	private String errorCauseIds;//错因id

	/**
	 * Lazy query for CTImage rows whose bd_ct_id equals this id. It is null on a CT created with
	 * new, and then only setCtImageList supplies images.
	 */
	@Finder(valueColumn = "id", targetColumn = "bd_ct_id")
	public FinderLazyLoader<CTImage> ctImages;

	/**
	 * Cache read by getCtImageList; setCtImageList replaces it directly.
	 */
	private List<CTImage> ctImageList;


	@Column(column = "last_review_time",defaultValue = "0")
	private long last_review_time;//错题最后复习时间
	@Column(column = "notes")
	private String notes;

	@Column(column = "custom_error_cause")
	private String custom_error_cause;//自定义错误原因
	@Column(column = "do_count",defaultValue = "0")
	private int do_count;//接到本次的会 重新计算
	@Column(column = "not_do_count",defaultValue = "0")
	private int not_do_count;//接到本次的会 重新计算

	@Column(column = "knowledge_point_id",defaultValue = "0")
	private int knowledge_point_id;//知识点id

	/**
	 * These are not stored in the table, so they are null on every row read back until a caller
	 * sets them.
	 */
	@Transient
	private String subjectName;
	@Transient
	private String gradeName;
	@Transient
	private String errorCauseString;

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public long getLast_review_time() {
		return last_review_time;
	}

	public void setLast_review_time(long last_review_time) {
		this.last_review_time = last_review_time;
	}

	public String getCustom_error_cause() {
		return custom_error_cause;
	}

	public void setCustom_error_cause(String custom_error_cause) {
		this.custom_error_cause = custom_error_cause;
	}

	public int getDo_count() {
		return do_count;
	}

	public void setDo_count(int do_count) {
		this.do_count = do_count;
	}

	public int getNot_do_count() {
		return not_do_count;
	}

	public void setNot_do_count(int not_do_count) {
		this.not_do_count = not_do_count;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getErrorCauseString() {
		return errorCauseString;
	}

	public void setErrorCauseString(String errorCauseString) {
		this.errorCauseString = errorCauseString;
	}

	public int getKnowledge_point_id() {
		return knowledge_point_id;
	}

	public void setKnowledge_point_id(int knowledge_point_id) {
		this.knowledge_point_id = knowledge_point_id;
	}

	/**
	 * Queries again whenever the cache is null or empty, so a record without images hits the
	 * database on each call; a non-empty list given to setCtImageList is returned unsorted and
	 * never reloaded.
	 */
	public List<CTImage> getCtImageList() {
		try {
			if ((ctImageList == null || ctImageList.size() == 0) && ctImages != null) {
				// A null result is caught by the check below, which then skips sorting, and the
				// method falls back to an empty list.
				ctImageList = ctImages.getAllFromDb();
				if (ctImageList != null)
					Collections.sort(ctImageList, new CTImageComparator());
			}
		} catch (DbException e) {
			// A failed query is only printed; the caller still gets the cached list or an empty
			// one.
			e.printStackTrace();
		}
		// Never returns null; the fallback list is new on each call and not stored, so items added
		// to it are not kept on this CT.
		return ctImageList == null ? new ArrayList<CTImage>() : ctImageList;
	}

	public void setCtImageList(List<CTImage> ctImageList) {
		this.ctImageList = ctImageList;
	}

	public String getErrorCauseIds() {
		return errorCauseIds;
	}

	public void setErrorCauseIds(String errorCauseIds) {
		this.errorCauseIds = errorCauseIds;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCt_id() {
		return ct_id;
	}

	public void setCt_id(int ct_id) {
		this.ct_id = ct_id;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getKnowledge_point() {
		return knowledge_point;
	}

	public void setKnowledge_point(String knowledge_point) {
		this.knowledge_point = knowledge_point;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public Date getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Date update_time) {
		this.update_time = update_time;
	}

	public int getReview_count() {
		return review_count;
	}

	public void setReview_count(int review_count) {
		this.review_count = review_count;
	}

	public int getAdd_review_count() {
		return add_review_count;
	}

	public void setAdd_review_count(int add_review_count) {
		this.add_review_count = add_review_count;
	}

	public int getUnderstand_state() {
		return understand_state;
	}

	public void setUnderstand_state(int understand_state) {
		this.understand_state = understand_state;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getDel_state() {
		return del_state;
	}

	public void setDel_state(int del_state) {
		this.del_state = del_state;
	}

	public String getOther_info() {
		return other_info;
	}

	public void setOther_info(String other_info) {
		this.other_info = other_info;
	}

	public String getWrongSource() {
		return wrongSource;
	}

	public void setWrongSource(String wrongSource) {
		this.wrongSource = wrongSource;
	}

	public int getHowImportant() {
		return howImportant;
	}

	public void setHowImportant(int howImportant) {
		this.howImportant = howImportant;
	}

	public int getHowMastery() {
		return howMastery;
	}

	public void setHowMastery(int howMastery) {
		this.howMastery = howMastery;
	}
}
