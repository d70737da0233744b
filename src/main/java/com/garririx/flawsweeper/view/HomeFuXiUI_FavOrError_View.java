/*
 * A pull-to-refresh container holding a RecyclerView of grouped review items, plus a drop-down
 * popup that lists either entry types or subjects for filtering. The host supplies a refresh
 * listener and a ReviewSelectionListener. setTypeData fills both filter adapters and reports the
 * starting labels, setGroupList feeds in the grouped items, and showPopupWindow opens the filter
 * list for the tapped control. Choosing an entry dismisses the popup and reports the new label, a
 * state reset and the new filter.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.HomeFuxiAdapter;
import com.garririx.flawsweeper.adapter.ReviewSubjectAdapter;
import com.garririx.flawsweeper.adapter.ReviewTypeAdapter;
import com.garririx.flawsweeper.listener.OnItemClickListener;
import com.garririx.flawsweeper.listener.ReviewSelectionListener;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.view.swiperefreshview.SwipeRefreshLayout;
import com.garririx.flawsweeper.view.swiperefreshview.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFuXiUI_FavOrError_View extends SwipeRefreshLayout implements View.OnClickListener {
    private RecyclerView listview;
    private HomeFuxiAdapter adapter;
    /**
     * Both filter adapters live as long as the view and are swapped in and out of the single popup
     * RecyclerView.
     */
    private ReviewTypeAdapter reviewTypeAdapter;
    private ReviewSubjectAdapter reviewSubjectAdapter;
    private LinearLayoutManager manager;


    private OnRefreshListener refreshListener;
    /**
     * Created on the first showPopupWindow call and reused afterwards. The item click handlers
     * rely on it already existing, which holds because those items are only shown inside it.
     */
    private MyPopupWindow mPopWindow;
    private ReviewSelectionListener listener;

    private boolean isFavError = false;
    /**
     * View id of the control whose popup is open, or 0 when none is open; showPopupWindow ignores
     * a repeat call with the same id.
     */
    private int res_id = 0;
    /**
     * Position of the selected type in the list built by setTypeData.
     */
    private int currentType = 0;

    public HomeFuXiUI_FavOrError_View(Context context, OnRefreshListener refreshListener, ReviewSelectionListener listener) {
        super(context);
        this.refreshListener = refreshListener;
        this.listener = listener;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_fuxiui_fav_error_layout, this);
        initView();
        setListener();
    }


    private void initView() {
        listview = (RecyclerView) findViewById(R.id.listview);
        adapter = new HomeFuxiAdapter(getContext());

        reviewTypeAdapter = new ReviewTypeAdapter(getContext());
        reviewSubjectAdapter = new ReviewSubjectAdapter(getContext());

        manager = new LinearLayoutManager(getContext());
        listview.setLayoutManager(manager);
        listview.setAdapter(adapter);
    }

    private void setListener() {

//		设置下拉刷新的按钮的颜色
        setColorSchemeResources(R.color.navy, R.color.blueviolet);
        // 下拉刷新和加载更多
        setDirection(SwipeRefreshLayoutDirection.BOTH);
        setOnRefreshListener(refreshListener);

        reviewSubjectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                mPopWindow.dismiss();
                listener.onSelectedTextChanged("", reviewSubjectAdapter.getSubjectName(position));
                listener.resetState(1, 1);// 重置主界面的状态
                // Clearing res_id lets the next tap on either control open the popup again.
                res_id = 0;
                reviewSubjectAdapter.refresh();
                listener.onFilterChanged(currentType,
                        reviewSubjectAdapter.getGrade(position), reviewSubjectAdapter.getSubjectCode(position));
            }
        });

        reviewTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                mPopWindow.dismiss();
                res_id = 0;
                // Picking the type that is already selected only closes the popup; res_id is
                // cleared first so the popup can still be reopened.
                if (position == currentType) return;
                listener.onSelectedTextChanged(reviewTypeAdapter.getType(position), "");
                currentType = position;
                listener.resetState(1, 1);// 重置主界面的状态
                reviewTypeAdapter.refresh();
                // Switching type resets the subject filter: grade -1 for the type at position 2,
                // grade 0 for the others, and an empty subject code.
                listener.onFilterChanged(position, position == 2 ? -1 : 0, "");
            }
        });

    }

    public void setTypeData(List<ErrorListEntity.Gradesubjectlist> list, int typeIndex, String grade, String subjectCode) {
        // 设置类型Type,下拉列表
        List<String> types = new ArrayList<>();
        // Order matters: positions 0 to 2 here are the type indexes stored in currentType and
        // passed to onFilterChanged.
        types.add("拍照上传错题");
        types.add("翻转任务错题");
        types.add("双师错题");
        reviewTypeAdapter.setTypes(types);
        reviewSubjectAdapter.setSubjects(list);
        currentType = typeIndex;

        // 设置选中的subject
        listener.onSelectedTextChanged(reviewTypeAdapter.getType(typeIndex),
                reviewSubjectAdapter.selectSubject(grade, subjectCode));
    }

    public void setGroupList(Map<String, List<ErrorListEntity.Ctinfo>> groups, List<String> groupList) {
        // The refreshing flag is passed on to the adapter; when no refresh is under way, the
        // adapter is attached again so the list is rebuilt from the new data.
        adapter.setData(groups, groupList, isRefreshing());
        if (!isRefreshing()) {
            listview.setAdapter(adapter);
        }
    }


    public boolean getIsFavError() {
        return isFavError;
    }

    public void setFavError(boolean favError) {
        isFavError = favError;
    }

    public void showPopupWindow(int res_id, View view) {
        if (this.res_id == res_id) return;
        this.res_id = res_id;

        View popupview;
        // The popup content is inflated only once; later calls reuse it and only swap the layout
        // manager and the adapter.
        if (mPopWindow != null) {
            popupview = mPopWindow.getContentView();
        } else {
            popupview = LayoutInflater.from(getContext()).inflate(R.layout.popup_layout_fuxi_ui, null);
            mPopWindow = new MyPopupWindow(popupview);
            mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(LayoutParams.MATCH_PARENT);
        }
        popupview.findViewById(R.id.popup_background).setOnClickListener(this);
        RecyclerView rvList = (RecyclerView) popupview.findViewById(R.id.rv_list);
        rvList.removeAllViews();
        // The type control shows a one-column list; any other id shows the subjects in a
        // three-column grid.
        rvList.setLayoutManager(res_id == R.id.tv_type ? new LinearLayoutManager(getContext())
                : new GridLayoutManager(getContext(), 3));
        rvList.setAdapter(res_id == R.id.tv_type ? reviewTypeAdapter : reviewSubjectAdapter);
        reviewTypeAdapter.refresh();
        if (!mPopWindow.isShowing()) // 避免重复弹出
            mPopWindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the dimmed background closes the popup without changing the filter and clears
        // res_id, so the popup can be opened again.
        if (id == R.id.popup_background) {
            mPopWindow.dismiss();
            listener.resetState(1, 1);// 重置主界面的状态
            res_id = 0;
        }
    }
}
