/*
 * Displays one error entry: its time, the question image, an optional right-answer image, the
 * reason, the source text and two star ratings. initValue copies a Ctinfo into the inflated views
 * and keeps it. Tapping the question image or the answer image opens DisplayImageActivity with the
 * image address stored in the view's tag. The answer view's add action opens EditErrorActivity for
 * a result, passing the kept entry.
 */
package com.garririx.flawsweeper.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.DisplayImageActivity;
import com.garririx.flawsweeper.activity.EditErrorActivity;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.tools.ImageOptions;

/**
 * @描述 封装单条错题信息的展示
 */
public class MyErrorInfoView extends FrameLayout implements View.OnClickListener, ImageDisplayView.OnCircleImageClickListener {

    private TextView timeTextview;
    private RatingBar rb_skill_status;
    private RatingBar rb_important_status;
    private TextView wrong_reasonTextview;
    private TextView sourceTextview;
    private ImageDisplayView successImageview;
    private ImageView errorImageview;
    /**
     * The entry last passed to initValue; it is null until then and is forwarded to
     * EditErrorActivity by OnAddImgClick.
     */
    private ErrorListEntity.Ctinfo info;

    public MyErrorInfoView(Context context) {
        super(context);
        init();
    }

    public MyErrorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_error_info_view, this);
        initView();
        setListener();
    }

    private void initView() {
        timeTextview = (TextView) findViewById(R.id.time);

        errorImageview = (ImageView) findViewById(R.id.error_imageview);
        successImageview = (ImageDisplayView) findViewById(R.id.sucess_imageview);

        sourceTextview = (TextView) findViewById(R.id.source);
        wrong_reasonTextview = (TextView) findViewById(R.id.wrong_reason);

        rb_important_status = (RatingBar) findViewById(R.id.rb_important_status);
        rb_skill_status = (RatingBar) findViewById(R.id.rb_skill_status);

        // The answer image's delete control is hidden, so OnCircleDelClick has nothing to react
        // to.
        successImageview.getDelView().setVisibility(View.GONE);
    }

    private void setListener() {
        errorImageview.setOnClickListener(this);
        successImageview.setCircleClickListener(this);
    }


    public void initValue(ErrorListEntity.Ctinfo info) {
        // A null entry leaves both the views and the kept entry unchanged.
        if (info == null) return;
        this.info = info;

        timeTextview.setText(this.info.getAdd_time());
        // The tag carries the image address that onClick reads when the image is tapped.
        errorImageview.setTag(this.info.getTopic_img());
        ImageLoader.getInstance().displayImage(this.info.getTopic_img(), errorImageview, ImageOptions.getInstance().getDefaultOptions());

        // When the entry has no right-answer image, the answer view's tag and image are left as
        // they were.
        if (!this.info.getRight_anwser_img().isEmpty()) {
            // 正确答案不为空
            successImageview.setTag(this.info.getRight_anwser_img());
            ImageLoader.getInstance().displayImage(this.info.getRight_anwser_img(), successImageview.getImageView(), ImageOptions.getInstance().getDefaultOptions());
            successImageview.getDelView().setVisibility(View.GONE);
        }

        wrong_reasonTextview.setText(this.info.getUser_reason());
        sourceTextview.setText(this.info.getSource_desc());
        // Empty statuses are written back to the entry as "0" so that Float.parseFloat receives a
        // number; for example, an empty importance status gives a rating of 0.
        if (info.getImportant_status().isEmpty()) {
            info.setImportant_status("0");
        }
        if (info.getKnow_status().isEmpty()) {
            info.setKnow_status("0");
        }
        rb_important_status.setRating(Float.parseFloat(info.getImportant_status()));
        rb_skill_status.setRating(Float.parseFloat(info.getKnow_status()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_imageview) {
            // The address was stored as the tag in initValue.
            String url = (String) v.getTag();
            getContext().startActivity(new Intent(getContext(), DisplayImageActivity.class).putExtra("DISPLAY_IMAGE_URL", url));
        }
    }

    @Override
    public void OnCircleDelClick(View view, int position) {
    }


    @Override
    public void OnImageClick(View view, int position) {
        String url = (String) view.getTag();
        getContext().startActivity(new Intent(getContext(), DisplayImageActivity.class).putExtra("DISPLAY_IMAGE_URL", url));
    }

    @Override
    public void OnAddImgClick(boolean isSuccessImage) {
        // Only the add action for the right-answer image opens the editor, with type 1 and request
        // code 4000. The context must be an Activity, because it is cast to one to receive the
        // result.
        if (isSuccessImage) {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), EditErrorActivity.class)
                    .putExtra("EDITERROR_CT_INFO", info)
                    .putExtra("EDITERROR_TYPE", 1), 4000);
        }
    }
}
