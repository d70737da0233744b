/*
 * A list row that inflates layout_wrong_list_item into itself from either constructor and sets
 * list layout params of full width and content height. Its three package-visible view fields are
 * filled by WrongItemView$$ViewBinder.bind and cleared by unbind.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;

import com.garririx.flawsweeper.R;

/**
 * @Desc 自定义错题列表的item view
 */
public class WrongItemView extends FrameLayout {
    public WrongItemView(Context context) {
        super(context);
        initView();
    }

    public WrongItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Bind(R.id.iv_ct_image)
    ImageView iv_ct_image;
    @Bind(R.id.circleProgressBarView)
    CircleProgressView circleProgressBarView;
    @Bind(R.id.iv_sync_hint)
    ImageView iv_sync;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_wrong_list_item, this);
        // AbsListView params let this view be returned directly as a list or grid row.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }
}
