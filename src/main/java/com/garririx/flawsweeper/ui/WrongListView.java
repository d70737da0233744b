/*
 * Wraps a RecyclerView of wrong questions, an empty-state text and a grade-subject filter popup in
 * a FrameLayout. loadData or a filter pick sets the grade and subject strings, and refresh then
 * asks getErrorList for them. showErrors rebuilds the filter names from the response, reports the
 * name matching the current grade and subject to the outer listener, and groups the questions by
 * date for the adapter. The view is itself the filter's listener and forwards picks and dismissals
 * outward.
 */
package com.garririx.flawsweeper.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.HomeFuxiAdapter;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.filter.WrongListFilter;
import com.garririx.flawsweeper.view.QGProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wrong list: the questions of one grade-subject from the server (getErrorList), grouped by
 * the day they were added (HomeFuxiAdapter), for the user or, for a teacher, the chosen student.
 * Its filter lists the grade-subjects the server names; picking one reloads the list, and the
 * listener hears the picked (or loaded) grade-subject's name.
 */
public class WrongListView extends FrameLayout implements WrongListFilter.FilterListener {
    /**
     * The outer listener. It hears every name this view reports, whether picked in the filter or
     * matched after a load.
     */
    private WrongListFilter.FilterListener filterListener;
    private WrongListFilter filter;
    private View emptyView;
    private HomeFuxiAdapter adapter;
    private QGProgressDialog progressDialog;
    /**
     * The grade-subjects from the last response. onFilterSelected maps a picked name back to its
     * grade and subject through this list.
     */
    private List<ErrorListEntity.Gradesubjectlist> gradeSubjects = new ArrayList<>();
    /**
     * Sent as is to getErrorList; loadData stores a null argument as the empty string.
     */
    private String grade = "";
    private String subject = "";

    public WrongListView(Context context, WrongListFilter.FilterListener listener) {
        super(context);
        filterListener = listener;
        inflate(context, R.layout.layout_wrong_list_view, this);
        emptyView = findViewById(R.id.empty_textview);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HomeFuxiAdapter(context);
        recyclerView.setAdapter(adapter);
        filter = new WrongListFilter(context, this);
        progressDialog = new QGProgressDialog(context, R.style.CustomProgressDialog);
    }

    /** Loads the questions of the grade and subject (null: all). */
    public void loadData(String grade, String subject) {
        this.grade = grade == null ? "" : grade;
        this.subject = subject == null ? "" : subject;
        refresh(true);
    }

    public void clearData() {
        // An empty map and date list clear the adapter, so the previous questions disappear before
        // a new load arrives.
        adapter.setData(new HashMap<String, List<ErrorListEntity.Ctinfo>>(), new ArrayList<String>(), true);
    }

    /** Loads the list again; showProgress shows the loading dialog meanwhile. */
    public void refresh(boolean showProgress) {
        // The uid sent is "0" unless the user is a teacher with a student chosen; in that case the
        // student's uid is sent.
        String studentUid = "0";
        MyApplication app = MyApplication.getInstance();
        if (app.getUserInfo() != null && app.getStudent() != null && app.getUserInfo().getIsteacher() == 1) {
            studentUid = app.getStudent().getUid();
        }
        if (showProgress) {
            progressDialog.setMessage(getContext().getString(R.string.loadContent));
            progressDialog.show();
        }
        ApiClient.getInstance().getErrorList(getContext(), grade, subject, "0", studentUid,
                new ApiCallback<ErrorListEntity>(getContext()) {
                    @Override
                    public void onSuccess(ErrorListEntity entity) {
                        showErrors(entity);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The isShowing check covers refresh(false), which never opened the
                        // dialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private void showErrors(ErrorListEntity entity) {
        gradeSubjects = entity.getGradesubjectlist();
        List<String> names = new ArrayList<>();
        for (ErrorListEntity.Gradesubjectlist gradeSubject : gradeSubjects) {
            names.add(gradeSubject.getName());
            // Grade is compared as text. A stored grade "3" with subject s matches an entry whose
            // getGrade() is 3 and whose subject is s, and that entry's name is reported.
            if (grade.equals("" + gradeSubject.getGrade()) && subject.equals(gradeSubject.getSubject())) {
                filterListener.onFilterSelected(gradeSubject.getName());
            }
        }
        // Replaces the filter's names on each load.
        filter.setFilters(names);

        // add_time is "yyyy-MM-dd HH:mm:ss"; the server sends the newest first
        Map<String, List<ErrorListEntity.Ctinfo>> errorsByDate = new HashMap<>();
        List<String> dates = new ArrayList<>();
        for (ErrorListEntity.Ctinfo ctinfo : entity.getCtlist()) {
            // substring(0, 10) keeps the yyyy-MM-dd part and drops the time.
            String date = ctinfo.getAdd_time().substring(0, 10);
            // The dates list records each day once, in the order first seen. This keeps the
            // server's newest-first order, which the HashMap alone would not keep.
            if (!errorsByDate.containsKey(date)) {
                errorsByDate.put(date, new ArrayList<ErrorListEntity.Ctinfo>());
                dates.add(date);
            }
            errorsByDate.get(date).add(ctinfo);
        }
        adapter.setData(errorsByDate, dates, true);
        // The empty text shows exactly when no question came back.
        emptyView.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows the grade-subject filter at topY of the window, or closes it. */
    public void showFilter(boolean show, int topY) {
        if (show) {
            filter.show(this, topY);
        } else {
            filter.dismiss();
        }
    }

    @Override
    public void onFilterSelected(String filterText) {
        // There is no break, so with duplicate names the last match wins. An unknown name leaves
        // grade and subject unchanged and reloads the same list.
        for (ErrorListEntity.Gradesubjectlist gradeSubject : gradeSubjects) {
            if (gradeSubject.getName().equals(filterText)) {
                grade = "" + gradeSubject.getGrade();
                subject = gradeSubject.getSubject();
            }
        }
        filterListener.onFilterSelected(filterText);
        // The old list is cleared before the reload so it does not stay on screen under the new
        // filter name.
        clearData();
        refresh(true);
    }

    @Override
    public void onFilterDismissed() {
        // Only forwarded; closing the filter changes nothing in this view.
        filterListener.onFilterDismissed();
    }
}
