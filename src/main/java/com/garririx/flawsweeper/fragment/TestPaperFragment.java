/*
 * Lets the user choose a grade, a subject and a begin and end date, then asks the server to send a
 * test paper to an entered email address. Each resume fetches grade and subject data and rebuilds
 * the two flow radio groups through RadioButtonUtil. It also records each name's 1-based list
 * position in map_grade and map_subject. The check listeners set in initData turn a checked button
 * into the server id that is sent and, for grades, into the position handed to selectSubject. Date
 * picks pass from getDate to compare, which shows a date only while begin is not after end. A
 * successful send saves the grade position in preferences, and the next load passes it back to
 * selectSubject.
 */
package com.garririx.flawsweeper.fragment;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.util.RadioButtonUtil;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.util.ViewAnimationUtil;
import com.garririx.flawsweeper.view.FlowRadioGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class TestPaperFragment extends BaseFragment {
    /**
     * begin_time_text and end_time_text show the accepted begin and end dates. When a range is
     * rejected, compare copies their text back into begin_temp and end_temp.
     */
    @Bind(R.id.begin_time_text_time)
    TextView begin_time_text;
    @Bind(R.id.end_time_text_time)
    TextView end_time_text;
    @Bind(R.id.begin_time_text)
    TextView begin_time;
    @Bind(R.id.end_time_text)
    TextView end_time;
    @Bind(R.id.rg_grades)
    FlowRadioGroup rg_grades;
    @Bind(R.id.rg_subject)
    FlowRadioGroup rg_subject;
    @Bind(R.id.open)
    ImageView open;
    @Bind(R.id.open_subject)
    ImageView open_subject;
    @Bind(R.id.edit_email)
    EditText edit_email;
    @Bind(R.id.tel)
    TextView tel;
    @Bind(R.id.hava_data)
    LinearLayout have_data;
    @Bind(R.id.ll_empty_hint)
    RelativeLayout ll_hint;
    /**
     * Holds the dialog most recently built by getDate; the pick listener dismisses whatever dialog
     * this field holds at the moment a date is picked.
     */
    AlertDialog dialog = null;
    /**
     * Picked dates as the picker hands them over, with empty meaning not picked yet. compare
     * parses them as yyyy-MM-dd, and sendPaper sends them unchanged.
     */
    String begin_temp = "";
    String end_temp = "";
    Date beginDate = null;
    Date endDate = null;
    /**
     * Set while the grade group is expanded, so showMore keeps the open arrow visible even though
     * an expanded group no longer exceeds its cap.
     */
    boolean isOpenRg = false;
    boolean isOpenRs = false;
    GradeAndSubjectData datas;
    /**
     * Name of the checked grade; sendPaper's success callback looks it up in map_grade to save its
     * position.
     */
    String grade_select;
    String subject_select;
    public RadioButtonUtil radioButtonUtil;

    /**
     * Server ids of the checked grade and subject, taken from the buttons' tags. They stay -1
     * until a button is checked and are sent as text, so "-1" goes out in that case.
     */
    private int gradeId = -1;
    private int subjectId = -1;

    /**
     * Map each name to its 1-based position in the loaded list, e.g. grades A, B, C give A to 1, B
     * to 2, C to 3. A repeated name keeps the later position, and entries from earlier loads
     * remain unless the same name is put again.
     */
    Map<String, Integer> map_grade = new HashMap<>();
    Map<String, Integer> map_subject = new HashMap<>();

    @Override
    public View initView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_testpaper, null);
    }

    @Override
    public void initData() {
        // Both groups start capped at four lines; open and opensubject later switch a group
        // between no cap and one line.
        rg_grades.setMaxLines(4);
        rg_subject.setMaxLines(4);
        // Appending "" turns the stored value into a String; the "" default leaves the field empty
        // when nothing was saved.
        edit_email.setText(SharePreferenceUtil.getParam(activity, "email", "") + "");
        tel.setText(SharePreferenceUtil.getParam(activity, "tel", "") + "");
        // This listener calls radioButtonUtil, which is assigned only in getGrade_subject's
        // success callback.
        rg_grades.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // Each button's tag carries its Grade object, so the cast fails on a button tagged
                // with anything else.
                GradeAndSubjectData.Grade grade = (GradeAndSubjectData.Grade) radioButton.getTag();
                gradeId = grade.getId();
                // id stays 0 when the name is missing from map_grade, so selectSubject then gets
                // -1. For the second grade of the list id is 2, and selectSubject gets 1.
                int id = 0;
                for (Map.Entry<String, Integer> entry : map_grade.entrySet()) {
                    if (grade.getName().equals(entry.getKey())) {
                        id = entry.getValue();
                    }
                }

                // Recolors every child, the checked button white and all others black; each child
                // must be a RadioButton for the cast to hold.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb == radioButton) {
                        radioButton.setTextColor(activity.getResources().getColor(R.color.white));
                    } else {
                        rb.setTextColor(activity.getResources().getColor(R.color.black));
                    }
                }
                // Existing subject buttons are removed before selectSubject is given the grade's
                // 0-based position.
                rg_subject.removeAllViews();
                radioButtonUtil.selectSubject(id - 1);
                grade_select = grade.getName();
            }
        });
        rg_subject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                GradeAndSubjectData.Subject subject = (GradeAndSubjectData.Subject) radioButton.getTag();
                subjectId = subject.getId();
                subject_select = subject.getName();
                int id = 0;
                for (Map.Entry<String, Integer> entry : map_subject.entrySet()) {
                    if (subject.getName().equals(entry.getKey())) {
                        id = entry.getValue();
                    }
                }
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb == radioButton) {
                        radioButton.setTextColor(activity.getResources().getColor(R.color.white));
                    } else {
                        rb.setTextColor(activity.getResources().getColor(R.color.black));
                    }
                }

            }
        });
    }

    public void showMore() {
        // Adds a one-shot layout listener. After the next layout, if the grade group fits its line
        // cap and is not expanded, the open arrow is hidden; INVISIBLE keeps the arrow's space in
        // the layout.
        rg_grades.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!rg_grades.isMoreThanMaxLines() && !isOpenRg) {
                    open.setVisibility(View.INVISIBLE);
                }
                //layout结束后需移除监听
                rg_grades.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Toggles the grade group. When isMoreThanMaxLines reports true, it lifts the line cap and
     * turns the arrow from 0 to 180 degrees. Otherwise it caps the group at one line and turns the
     * arrow from 180 to 360, which looks the same as 0.
     */
    public void open() {

        if (rg_grades.isMoreThanMaxLines()) {
            //展开
            rg_grades.setMaxLines(Integer.MAX_VALUE);
            rg_grades.setAlpha(true);
            // requestLayout makes the new line cap take effect on the next measure pass.
            rg_grades.requestLayout();
            ViewAnimationUtil.viewRotate(open, 0f, 180f);
            isOpenRg = true;
        } else {
            //收起（设置最大显示行数为1）
            rg_grades.setMaxLines(1);
            rg_grades.setAlpha(false);
            rg_grades.requestLayout();
            ViewAnimationUtil.viewRotate(open, 180f, 360f);
            isOpenRg = false;
        }

    }

    /**
     * Same toggle as open, for the subject group and its open_subject arrow, with the state kept
     * in isOpenRs.
     */
    public void opensubject() {

        if (rg_subject.isMoreThanMaxLines()) {
            //展开
            rg_subject.setMaxLines(Integer.MAX_VALUE);
            rg_subject.setAlpha(true);
            rg_subject.requestLayout();
            ViewAnimationUtil.viewRotate(open_subject, 0f, 180f);
            isOpenRs = true;
        } else {
            //收起（设置最大显示行数为1）
            rg_subject.setMaxLines(1);
            rg_subject.setAlpha(false);
            rg_subject.requestLayout();
            ViewAnimationUtil.viewRotate(open_subject, 180f, 360f);
            isOpenRs = false;
        }
    }

    public void showMore_subject() {
        // Unlike showMore, this expands the subject group after layout when it overflows its cap,
        // because opensubject takes its expand branch in that case.
        rg_subject.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (rg_subject.isMoreThanMaxLines()) {
                            opensubject();
                        }
                        //layout结束后需移除监听
                        rg_subject.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public void getGrade_subject() {
        NetworkRequest.getInstance().networkRequestGrade_subject(activity, new ResponseHandler<GradeAndSubjectData>(activity) {
            @Override
            public void onGetDataSuccess(GradeAndSubjectData data) {
                datas = data;
                // An empty grade list shows the empty hint instead of the content; the subject
                // list is not checked here.
                if (data.getGrade().size() > 0) {
                    have_data.setVisibility(View.VISIBLE);
                    ll_hint.setVisibility(View.GONE);
                    // Both groups are cleared before RadioButtonUtil refills them, so a repeated
                    // load does not stack a second set of buttons.
                    rg_subject.removeAllViews();
                    rg_grades.removeAllViews();
                    radioButtonUtil = new RadioButtonUtil(activity, data, rg_subject, rg_grades);
                    for (int i = 0; i < data.getGrade().size(); i++) {
                        map_grade.put(data.getGrade().get(i).getName(), i + 1);
                    }
                    for (int i = 0; i < data.getSubject().size(); i++) {
                        map_subject.put(data.getSubject().get(i).getName(), i + 1);
                    }
                    radioButtonUtil.fillGrades(rg_grades);

                    // An empty saved value selects position 0. A saved "3" leads to
                    // selectSubject(2), since the value saved is 1-based.
                    if (SharePreferenceUtil.getParam(activity, "geade_select", "").equals("")) {
                        //未保存过年级
                        radioButtonUtil.selectSubject(0);
                    } else {
                        //保存过年级
                        radioButtonUtil.selectSubject(Integer.parseInt(SharePreferenceUtil.getParam(activity, "geade_select", "") + "") - 1);
                    }
                    // The layout hooks are added after filling, so they measure the groups with
                    // their new buttons.
                    showMore();
                    showMore_subject();
                } else {
                    have_data.setVisibility(View.GONE);
                    ll_hint.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onLastData() {

            }

            @Override
            public void onGetDataFail(String msg) {
                toastShortOnUIThread(activity.getString(R.string.send_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                toastShortOnUIThread(activity.getString(R.string.code_fail));
            }
        });
    }


    @OnClick({R.id.btn_send, R.id.begin_time, R.id.end_time})
    public void onclick(View v) {
        // Ids other than these three fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_send:
                sendPaper();
                break;
            case R.id.begin_time:
                getDate(R.id.begin_time);
                break;
            case R.id.end_time:
                getDate(R.id.end_time);
                break;
        }
    }

    public void sendPaper() {
        // The email is checked before the progress dialog is shown, so an invalid address returns
        // with only a toast.
        if (!isEmail(edit_email.getText().toString())) {
            toastShortOnUIThread(activity.getString(R.string.email_error));
            return;
        }
        showProgressDialog();
        // Both ids go out as text, and the dates go out as picked, empty if none was chosen. The
        // success, data-fail and failure callbacks each close the progress dialog; onLastData does
        // not.
        NetworkRequest.getInstance().networkRequest_Send_paper(activity,
                gradeId + "",
                subjectId + "",
                begin_temp,
                end_temp,
                edit_email.getText().toString(), new ResponseHandler<List<String>>(activity) {
                    @Override
                    public void onGetDataSuccess(List<String> data) {
                        // The grade's 1-based position is saved, e.g. "3" for the third loaded
                        // grade; getGrade_subject subtracts 1 from it on the next load.
                        SharePreferenceUtil.setParam(activity, "geade_select", map_grade.get(grade_select) + "");
                        // So is the subject's, counted among the subjects of that grade, where
                        // RadioButtonUtil.fillSubjects looks it up.
                        SharePreferenceUtil.setParam(activity, "subject_select", rg_subject.indexOfChild(rg_subject.findViewById(rg_subject.getCheckedRadioButtonId())) + 1 + "");
                        toastShortOnUIThread(activity.getString(R.string.send_success));
                        closeProgressDialog();
                    }

                    @Override
                    public void onLastData() {

                    }

                    @Override
                    public void onGetDataFail(String msg) {
                        toastShortOnUIThread(msg);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        toastShortOnUIThread(activity.getString(R.string.send_fail));
                        closeProgressDialog();
                    }
                });
    }


    public void getDate(final int id) {
        // A new dialog is built on every call and shown before the picker becomes its content.
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());
        // The yyyy-MM text is split at the dash into the year and month integers that the picker
        // opens on.
        String yearMonth = formatter.format(curDate);
        DatePicker picker = new DatePicker(activity);
        picker.setDate(Integer.parseInt(yearMonth.split("-")[0]), Integer.parseInt(yearMonth.split("-")[1]));
        // SINGLE mode lets one day be picked, and that day reaches the listener as a String.
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picked value is stored before compare runs; when compare rejects the range
                // it puts back the value shown.
                if (id == R.id.begin_time) {
                    begin_temp = date;
                    compare(id);
                } else {
                    end_temp = date;
                    compare(id);
                }
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The picker fills the dialog's width, takes only the height it needs, and is centered in
        // the window.
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }


    public void compare(int id) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // With both dates set, the range is checked. With only one set there is nothing to
        // compare, and the picked value is just shown.
        if (begin_temp.length() > 0 && end_temp.length() > 0) {
            try {
                beginDate = sdf.parse(begin_temp);
                endDate = sdf.parse(end_temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A begin equal to the end gives 0 and is accepted. A begin on the 10th and an end on
            // the 5th of one month give a positive difference and are rejected. Only the field
            // matching id is updated.
            if (beginDate.getTime() - endDate.getTime() <= 0) {
                if (id == R.id.begin_time) {
                    begin_time_text.setText(begin_temp);
                } else {
                    end_time_text.setText(end_temp);
                }
            } else {
                toastShortOnUIThread(getString(R.string.time_error));
                // The rejected date is dropped: sendPaper sends the dates shown.
                begin_temp = begin_time_text.getText().toString();
                end_temp = end_time_text.getText().toString();
            }
        } else {
            if (id == R.id.begin_time) {
                begin_time_text.setText(begin_temp);
            } else {
                end_time_text.setText(end_temp);
            }
        }

    }

    @Override
    public void onResume() {
        // Each resume reloads grades and subjects, refilling the groups that onStop or
        // onDestroyView emptied.
        super.onResume();
        getGrade_subject();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the buttons here pairs with the reload in onResume.
        rg_subject.removeAllViews();
        rg_grades.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rg_subject.removeAllViews();
        rg_grades.removeAllViews();
    }

    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9]*[-_.]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_.]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,}([\\.][A-Za-z]{2})?$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
