/*
 * Loads a paged list of wrong-answer entries for one grade and subject and shows them in an
 * expandable list, grouped by the first ten characters of each entry's add_time. initData sets the
 * request fields and calls getErrorList, and each reply with entries goes to setData. setData
 * either rebuilds dates and ctlists_son (page 0) or extends them (later pages); these two lists
 * are the groups and children handed to ReviewWrongListAdapter. When the chosen grade and subject
 * return no entries, getDefaultList asks again with them empty and takes the reply's first
 * grade-subject. A pull from the top reloads page 0, and a pull from the bottom asks for entries
 * after startid. The fields page, startid, isgetgradelist and isdown_refresh are shared by all of
 * these and decide what each request asks for.
 */
package com.garririx.flawsweeper.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.ReviewWrongListAdapter;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.callback.CtbListCallback;
import com.garririx.flawsweeper.callback.ReviewJumpCallback;
import com.garririx.flawsweeper.callback.ReviewSetTitleCallback;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.event.ReviewDeleteBackEvent;
import com.garririx.flawsweeper.event.ReviewTitleEvent;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.view.SwipeRefreshLayout;
import com.garririx.flawsweeper.view.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 错题列表
 * 
 */
public class ReviewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	@Bind(R.id.ll_empty_hint)
	RelativeLayout ll_hint;
	@Bind(R.id.root_view)
	FrameLayout root_view;
	@Bind(R.id.elv_lsit)
	FrameLayout elv_layout;
	@Bind(R.id.elv_review_list)
	ExpandableListView review_list;
	@Bind(R.id.swipe_view)
	SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Must be set before the first reply arrives, because setData calls it without a null check.
	 */
	private CtbListCallback titleCallback;

	public void setCtbListCallback(CtbListCallback titleCallback) {
		this.titleCallback = titleCallback;
	}

	/**
	 * Date prefixes of every entry in a reply, with duplicates. It is cleared on page 0 and before
	 * each next-page request.
	 */
	List<String> dates_repeat = new ArrayList<>();
	/**
	 * Distinct dates in first-seen order across all loaded pages. These are the adapter's groups.
	 */
	List<String> dates = new ArrayList<>();
	List<ErrorData.Ctlist> ctlist;
	/**
	 * Distinct dates seen since the last bottom pull, which clears it. On later pages it therefore
	 * holds only the new page's dates.
	 */
	List<String> dates_temp = new ArrayList<>();
	/**
	 * Last date of the page before, used to add entries with that date to the last existing group
	 * instead of opening a new one.
	 */
	String time_temp;
	/**
	 * Id of the last entry received, sent as the paging cursor. "0" starts from the top.
	 */
	public String startid;
	public String grade;
	public String subject;
	public String pagesize;
	/**
	 * "1" on the first and resumed loads, "0" on pulls.
	 */
	public String isgetgradelist;
	List<ErrorData.Gradesubjectlist> gradesubjectlist;
	public String name;
	List<ErrorData.Gradesubjectlist> gradesubjectlists;
	Map<String, String> group = new HashMap<>();
	List<ErrorData.Ctlist> ctlists = new ArrayList<>();
	/**
	 * Parallel to dates: child list i holds the entries whose date equals dates.get(i).
	 */
	List<List<ErrorData.Ctlist>> ctlists_son = new ArrayList<>();

	/**
	 * 0 makes setData replace every list; a higher value makes it append.
	 */
	public int page = 0;

	public boolean isfirst = true;

	private String time;

	ReviewSetTitleCallback reviewSetTitleCallback;
	ReviewJumpCallback reviewJumpCallback;

	ReviewWrongListAdapter reviewWrongListAdapter;

	public boolean iscut = false;

	/**
	 * When true, setData keeps the current grade and subject instead of taking the first entry of
	 * the reply's grade-subject list.
	 */
	public boolean isdown_refresh = false;

	@Override
	public View initView() {
		View v = LayoutInflater.from(activity).inflate(R.layout.fragment_review, null);
		return v;

	}

	@Override
	public void initData() {
		startid = "0";
		grade = "";
		subject = "";
		if (MyApplication.getInstance().getGrades() != null) {
			// a grade-subject just recorded ("去查看") is the one loaded, not the first of the list
			grade = MyApplication.getInstance().getGrades()[0];
			subject = MyApplication.getInstance().getGrades()[1];
			// Keeps the stored grade and subject from being replaced by setData.
			isdown_refresh = true;
		}
		pagesize = "10";
		isgetgradelist = "1";
		page = 0;
		isfirst = true;
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.navy, R.color.blueviolet);
		mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
		review_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		review_list.setSelection(10);
		// Views are already bound here, since the listener and direction above are set on them.
		getErrorList();
	}

	// 当年级科目列表不为空但是错题列表为空时
	public void getDefaultList() {
		// Requests with empty grade and subject. If the reply holds no grade-subject, the handler
		// returns without showing anything. Otherwise it posts the first entry's name and passes
		// the reply to setData. Because the caller cleared isdown_refresh, setData then adopts
		// that entry's grade and subject.
		NetworkRequest.getInstance().networkRequest_Error_List_Info(activity, startid, "", "", pagesize,
				isgetgradelist, new ResponseHandler<ErrorData>(activity) {
					@Override
					public void onGetDataSuccess(ErrorData data) {
						if (data.getGradesubjectlist().size() > 0) {
							EventBus.getDefault().post(new ReviewDeleteBackEvent(data.getGradesubjectlist().get(0).getName()));
						} else {
							return;
						}
						setData(data);
					}

					@Override
					public void onLastData() {
						closeProgressDialog();
						// On the first page this shows the empty hint; on later pages it only
						// stops the pull spinner. reviewSetTitleCallback must be set for the
						// page-0 branch.
						if (page == 0) {
							reviewSetTitleCallback.changeTitle();
							elv_layout.setVisibility(View.GONE);
							ll_hint.setVisibility(View.VISIBLE);
						} else {
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onGetDataFail(String msg) {
						toastShortOnUIThread(activity.getString(R.string.send_fail));
						closeProgressDialog();
						mSwipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// onGetDataFail ignores its argument, so the user sees the send_fail text
						// and not responseString.
						onGetDataFail(responseString);
					}

				});
	}

	public void getErrorList() {
		// Only the first page shows the dialog, since a pull already shows the layout's spinner.
		if (page == 0) {
			showProgressDialog();
		}
		NetworkRequest.getInstance().networkRequest_Error_List_Info(activity, startid, grade, subject, pagesize,
				isgetgradelist, new ResponseHandler<ErrorData>(activity) {
					@Override
					public void onGetDataSuccess(ErrorData data) {
						// A reply with no entries falls back to the default grade and subject.
						if (data.getCtlist().size() > 0) {
							setData(data);
						} else {
							if (!MyApplication.getInstance().isChangeTitle()){
								MyApplication.getInstance().setChangeTitle(true);
							}
							// Lets setData replace grade and subject with the first entry of the
							// default reply.
							isdown_refresh = false;
							getDefaultList();
						}
					}

					@Override
					public void onLastData() {
						closeProgressDialog();
						if (page == 0) {
							reviewSetTitleCallback.changeTitle();
							elv_layout.setVisibility(View.GONE);
							ll_hint.setVisibility(View.VISIBLE);
						} else {
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onGetDataFail(String msg) {
						toastShortOnUIThread(msg);
						closeProgressDialog();
						mSwipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						toastShortOnUIThread(activity.getString(R.string.send_fail));
						closeProgressDialog();
						mSwipeRefreshLayout.setRefreshing(false);
					}

				});
	}

	/**
	 * Example for a later page whose last-page date is A, with new entries dated A, A and B.
	 * dates_temp becomes [A, B]. Both A entries go into the last child list, and a new list
	 * holding the B entry is added. B is appended to dates. startid and time then move to the B
	 * entry.
	 */
	public void setData(ErrorData data) {
		time_temp = "";
		if (page == 0) {
			ctlists.clear();
			ctlists_son.clear();
			dates.clear();
			dates_repeat.clear();
			time_temp = "";
		} else {
			// Taken before the loop below overwrites time with this page's last date.
			time_temp = time;
		}
		// An empty grade-subject list leaves the previous gradesubjectlist in place, and that
		// older list is what titleCallback receives.
		if (data.getGradesubjectlist().size() > 0) {
			gradesubjectlist = data.getGradesubjectlist();
			if (!isdown_refresh) {
				subject = data.getGradesubjectlist().get(0).getSubject() + "";
				grade = data.getGradesubjectlist().get(0).getGrade() + "";
			}
		}
		if (!MyApplication.getInstance().isChangeTitle()){
			MyApplication.getInstance().setChangeTitle(true);
		}
		titleCallback.show(root_view,gradesubjectlist, 0);
		if (MyApplication.getInstance().getGrades()!=null){
			// getGrades() must hold at least three entries here: index 2 is the title, and
			// initData and onResume read 0 and 1.
			EventBus.getDefault().post(new ReviewTitleEvent(MyApplication.getInstance().getGrades()[2]));
		}
		if (data.getCtlist().size() > 0) {
			mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
			ctlists.addAll(data.getCtlist());
			// 获取日期repeat的
			for (int i = 0; i < data.getCtlist().size(); i++) {
				// add_time must be at least ten characters long, or substring throws.
				dates_repeat.add(data.getCtlist().get(i).getAdd_time().substring(0, 10));
				if (i == data.getCtlist().size() - 1) {
					// The last entry of the reply sets the cursor and date for the next page.
					startid = data.getCtlist().get(i).getId();
					time = data.getCtlist().get(i).getAdd_time().substring(0, 10);
				}
			}

			// 获取日期
			for (int i = 0; i < dates_repeat.size(); i++) {
				if (!dates.contains(dates_repeat.get(i))) {
					dates.add(dates_repeat.get(i));
				}
				if (!dates_temp.contains(dates_repeat.get(i))) {
					dates_temp.add(dates_repeat.get(i));
				}
			}

			if (page != 0) {
				// 添加数据进list_son
				for (int i = 0; i < dates_temp.size(); i++) {
					// Adding to the last child list is correct only because the previous page's
					// last group has date time_temp, and that group is the last one in dates.
					if (!dates_temp.get(i).equals(time_temp)) {
						ctlist = new ArrayList<>();
					}
					for (int z = 0; z < data.getCtlist().size(); z++) {
						if (data.getCtlist().get(z).getAdd_time().substring(0, 10).equals(dates_temp.get(i))) {
							if (dates_temp.get(i).equals(time_temp)) {
								ctlists_son.get(ctlists_son.size() - 1).add(data.getCtlist().get(z));
							} else {
								ctlist.add(data.getCtlist().get(z));
							}
						}
					}
					if (!dates_temp.get(i).equals(time_temp)) {
						ctlists_son.add(ctlist);
					}
				}
			}
			if (page == 0) {
				// 添加数据进list_son
				for (int i = 0; i < dates.size(); i++) {
					ctlist = new ArrayList<>();
					for (int j = 0; j < data.getCtlist().size(); j++) {
						if (dates.get(i).equals(data.getCtlist().get(j).getAdd_time().substring(0, 10))) {
							ctlist.add(data.getCtlist().get(j));
						}
					}
					ctlists_son.add(ctlist);
				}
				// 给expandablelistview设置adapter
				reviewWrongListAdapter = new ReviewWrongListAdapter(activity, dates, ctlists_son);
				review_list.setAdapter(reviewWrongListAdapter);
				reviewWrongListAdapter.setName(name);
			} else {
				reviewWrongListAdapter.notifyDataSetChanged();
			}
			// Expands every group on each load, including the groups just added.
			int groupCount = reviewWrongListAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				review_list.expandGroup(i);
			}
			closeProgressDialog();
			mSwipeRefreshLayout.setRefreshing(false);
		} else {
			closeProgressDialog();
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayoutDirection direction) {
		// A top pull keeps the current grade and subject (isdown_refresh true) and restarts from
		// cursor "0".
		if (direction == SwipeRefreshLayoutDirection.TOP) {
			isdown_refresh = true;
			page = 0;
			startid = "0";
			isgetgradelist = "0";
			getErrorList();
		} else {
			page = page + 1;
			isgetgradelist = "0";
			// Clears the per-page date lists so that setData sees only the next page's dates.
			dates_temp.clear();
			dates_repeat.clear();
			getErrorList();
			isdown_refresh = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs 100 ms after resume, and only when getGrades() is still non-null (the first load's
		// answer clears it). It then reloads the first page with grade and subject from indices 0
		// and 1, sends isgetgradelist "1", and keeps that grade and subject.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MyApplication.getInstance().getGrades()!=null){
					grade = MyApplication.getInstance().getGrades()[0];
					subject = MyApplication.getInstance().getGrades()[1];
					page = 0;
					startid = "0";
					isgetgradelist = "1";
					isfirst = true;
					isdown_refresh = true;
					// setData sets this back to true when the reply is handled.
					MyApplication.getInstance().setChangeTitle(false);
					getErrorList();
				}
			}
		}, 100);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Needed before onLastData can run on page 0.
	 */
	public void setReviewSetTitleCallback(ReviewSetTitleCallback reviewSetTitleCallback) {
		this.reviewSetTitleCallback = reviewSetTitleCallback;
	}

	public void setReviewJumpCallback(ReviewJumpCallback reviewJumpCallback) {
		this.reviewJumpCallback = reviewJumpCallback;
	}

}
