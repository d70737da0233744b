/*
 * Sizes and fills two RecyclerView grids, one for grades and one for subjects, inside a caller's
 * layout so that every row shows without scrolling. Instances are kept by name in a static map.
 * Callers get one with getInstance, call init to store the Context and build both lists, may call
 * setCollapsed, and then call bindData. bindData hands this object to the grade adapter as its
 * listener, so a grade selection comes back through onRelateSubjectSelected, which refilters the
 * subjects and resizes their grid. The selected ids are read back as strings, or as null when
 * nothing is selected.
 */
package com.garririx.flawsweeper.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.GradeSubjectRecyclerViewAdapter;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;

import java.util.HashMap;
import java.util.Map;

/**
 * 年级和学科选择 工具类
 */
public class GradeAndSubjectUtil implements GradeSubjectRecyclerViewAdapter.OnRelateSubjectListener {
    private GradeSubjectRecyclerViewAdapter subjectAdapter;
    private GradeSubjectRecyclerViewAdapter gradeAdapter;
    private RecyclerView subjectList;
    private RecyclerView gradeList;
    private Context context;
    private MyGridLayoutManager layoutManager;
    private boolean collapsed = false;//年级折叠
    private int spanCount = 3;//每行显示item数量

    /**
     * Lazily created by getInstance. This class never removes an entry, so a name keeps returning
     * the same instance, and the Context it holds.
     */
    private static Map<String, GradeAndSubjectUtil> instances;

    /**
     * 获取某一个唯一标示符下的工具实例
     *
     * @param _instanceName 实例标示符
     * @return 工具类实例
     */
    public static GradeAndSubjectUtil getInstance(String _instanceName) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        // A new instance has no context or lists until init runs, so init must come before
        // bindData, updateGradeHeight or onRelateSubjectSelected.
        if (!instances.containsKey(_instanceName)) {
            GradeAndSubjectUtil util = new GradeAndSubjectUtil();
            instances.put(_instanceName, util);
        }
        return instances.get(_instanceName);
    }

    /**
     * 初始化控件
     *
     * @param _context          当前界面上下文
     * @param gradeSubjectLayout 内含学科和年级选择的控件
     */
    public void init(Context _context, View gradeSubjectLayout) {
        context = _context;
        initRecyclerViews(_context, gradeSubjectLayout);
    }

    private void initRecyclerViews(Context _context, View gradeSubjectLayout) {
        //设置 Grade 的列表样式
        layoutManager = new MyGridLayoutManager(_context, spanCount);
        gradeList = (RecyclerView) gradeSubjectLayout.findViewById(R.id.recyclerview_grade);
        gradeAdapter = new GradeSubjectRecyclerViewAdapter(_context, true);
        gradeList.setLayoutManager(layoutManager);
        gradeList.setAdapter(gradeAdapter);
        //设置 Relate_Subject 的列表样式
        layoutManager = new MyGridLayoutManager(_context, spanCount);
        subjectList = (RecyclerView) gradeSubjectLayout.findViewById(R.id.recyclerview_subject);
        subjectAdapter = new GradeSubjectRecyclerViewAdapter(_context, false);
        subjectList.setLayoutManager(layoutManager);
        subjectList.setAdapter(subjectAdapter);
    }

    /**
     * 只有设置为true时才不完全展开
     */
    public void setCollapsed(boolean value) {
        collapsed = value;
    }


    public void bindData(GradeAndSubjectData data) {
        float itemHeight = context.getResources().getDimension(R.dimen.click_item_small_height);

        //设置 grade 列表高度
        int idealHeight;

        if (collapsed) {
            idealHeight = (int) itemHeight;
        } else {
            // Rows are n / 3 rounded up, times the item height. For example, 7 grades give 7 / 3 =
            // 2 with a remainder, so 3 rows and 3 * itemHeight. The divisor is the literal 3,
            // matching spanCount's initial value.
            if (data.getGrade().size() % 3 == 0) {
                idealHeight = (int) ((data.getGrade().size() / 3) * itemHeight);
            } else {
                idealHeight = (int) (((data.getGrade().size() / 3) + 1) * itemHeight);
            }
        }
        gradeList.getLayoutParams().height = idealHeight;
        gradeList.invalidate();


        /*设置adapter 的原始数据*/
        int gradeSelectIndex = gradeAdapter.setGrades(data.getGrade(), this);
        subjectAdapter.setAllSubjects(data.getSubject());
        subjectAdapter.filterSubjects(data.getGrade().get(gradeSelectIndex).getRelate_subject());//找到选中年级对应的学科数据

        //设置 subject 列表高度
        if (subjectAdapter.getSubjects().size() % 3 == 0) {
            idealHeight = (int) ((subjectAdapter.getSubjects().size() / 3) * itemHeight);
        } else {
            idealHeight = (int) (((subjectAdapter.getSubjects().size() / 3) + 1) * itemHeight);
        }
        subjectList.getLayoutParams().height = idealHeight;
        subjectList.invalidate();
        subjectList.requestLayout();
        subjectAdapter.notifyDataSetChanged();
    }

    public String getSelectedGradeId() {
        GradeAndSubjectData.Grade selectedGrade = gradeAdapter.getSelectedGrade();
        if (selectedGrade != null) {
            // Appending "" turns the id into a String.
            return selectedGrade.getId() + "";
        } else {
            return null;
        }
    }

    public String getSelectedSubjectId() {
        GradeAndSubjectData.Subject selectedSubject = subjectAdapter.getSelectedSubject();
        if (selectedSubject != null) {
            return selectedSubject.getId() + "";
        } else {
            return null;
        }
    }

    /**
     * grade 选择部分的折叠
     */
    public void updateGradeHeight(boolean collapse) {
        float itemHeight = context.getResources().getDimension(R.dimen.click_item_small_height);

        //设置 grade 列表高度
        int idealHeight = 0;
        // Unlike bindData, this uses the argument rather than the collapsed field, and it does not
        // change that field.
        if (collapse) {
            idealHeight = (int) itemHeight;
        } else {
            // With no grades bound yet and collapse false, the height stays 0 and the grid takes
            // no space.
            if (gradeAdapter.getGrades() != null) {
                if (gradeAdapter.getGrades().size() % 3 == 0) {
                    idealHeight = (int) ((gradeAdapter.getGrades().size() / 3) * itemHeight);
                } else {
                    idealHeight = (int) (((gradeAdapter.getGrades().size() / 3) + 1) * itemHeight);
                }
            }

        }
        gradeList.getLayoutParams().height = idealHeight;
        gradeList.invalidate();
        gradeList.requestLayout();
        gradeAdapter.notifyDataSetChanged();

    }

    /**
     * A grid manager using the caller's span count. Its canScrollVertically() override always returns false.
     */
    public class MyGridLayoutManager extends GridLayoutManager {

        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            // With vertical scrolling turned off, the heights computed above are what make all
            // rows visible.
            return false;
        }
    }

    @Override
    public void onRelateSubjectSelected(String relate) {
        float itemHeight = context.getResources().getDimension(R.dimen.click_item_small_height);
        subjectAdapter.filterSubjects(relate);
        int idealHeight;
        if (subjectAdapter.getSubjects().size() % 3 == 0) {
            idealHeight = (int) ((subjectAdapter.getSubjects().size() / 3) * itemHeight);
        } else {
            idealHeight = (int) (((subjectAdapter.getSubjects().size() / 3) + 1) * itemHeight);
        }
        subjectList.getLayoutParams().height = idealHeight;
        subjectList.invalidate();
        subjectList.requestLayout();
        subjectAdapter.notifyDataSetChanged();
    }
}
