/*
 * Shows one error-list entry through MyErrorInfoView. When the entry has a right-answer image, it
 * also shows two buttons for marking the entry done right or wrong. setErrorInfo must be called
 * before onCreateView, which passes the entry to the view and decides whether the buttons and tip
 * appear. A tap posts "right" or "wrong" with the entry id, and the returned entry replaces the
 * held one, refreshing the counts and the view through updateErrorInfo.
 */
package com.garririx.flawsweeper.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.event.EventTracker;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.view.MyErrorInfoView;

public class MyErrorInfoFragment extends BaseFragment implements View.OnClickListener {
    private View rightLayout;
    private View wrongLayout;
    private View tipView;
    private TextView rightTextView;
    private TextView wrongTextView;
    /**
     * Null until setErrorInfo is called. With null, onCreateView attaches no click listeners and
     * leaves the buttons as the layout sets them, and submitAnswer returns without a request.
     */
    private ErrorListEntity.Ctinfo errorInfo;
    private MyErrorInfoView errorInfoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fgView = inflater.inflate(R.layout.fragment_errorinfo_layout,null);
        rightLayout = fgView.findViewById(R.id.right_layout);
        wrongLayout = fgView.findViewById(R.id.wrong_layout);
        tipView = fgView.findViewById(R.id.tip_view);
        rightTextView = (TextView) fgView.findViewById(R.id.right_textview);
        wrongTextView = (TextView) fgView.findViewById(R.id.wrong_textview);

        errorInfoView = (MyErrorInfoView) fgView.findViewById(R.id.myerrorinfo_view);
        errorInfoView.initValue(errorInfo);

        //没有正确答案图片时,不显示正确错误功能
        if (errorInfo != null){
            // A null or an empty image string hides both buttons and the tip, so no answer can be
            // submitted for such an entry.
            if (errorInfo.getRight_anwser_img() == null
                    || errorInfo.getRight_anwser_img().isEmpty()){
                wrongLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
            }else {
                wrongLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.VISIBLE);

                bindCounts();

                rightLayout.setOnClickListener(this);
                wrongLayout.setOnClickListener(this);
            }
        }

        return fgView;
    }

    private void bindCounts() {
        // The right text formats do_count and the wrong text formats error_count into their string
        // resources.
        String rightText = String.format(getString(R.string.right),errorInfo.getDo_count());
        String wrongText = String.format(getString(R.string.wrong),errorInfo.getError_count());

        SpannableStringBuilder rightStyle=new SpannableStringBuilder(rightText);
        // Colors only the single character at index 6. The span ends at 7, so each formatted text
        // must be at least 7 characters long or setSpan throws.
        rightStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_btn_bg_normal)),6,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightTextView.setText(rightStyle);

        SpannableStringBuilder wrongStyle=new SpannableStringBuilder(wrongText);
        wrongStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_widget_red)),6,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wrongTextView.setText(wrongStyle);
    }

    public void setErrorInfo(ErrorListEntity.Ctinfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Rebinds the counts without a check, so the text views from onCreateView must exist; only the
     * info view is null-checked.
     */
    public void updateErrorInfo(ErrorListEntity.Ctinfo ctinfo){
        setErrorInfo(ctinfo);
        bindCounts();
        if (errorInfoView != null){
            errorInfoView.initValue(ctinfo);
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each button id to the answer string sent to the server.
        switch (view.getId()){
            case R.id.right_layout:
                submitAnswer("right");
                break;
            case R.id.wrong_layout:
                submitAnswer("wrong");
                break;
        }
    }

    public void submitAnswer(final String answer){
        if (errorInfo == null)
            return;
        ApiClient.getInstance().submitErrorAnswer(getContext(), errorInfo.getId(), answer, new ApiCallback(getContext()) {
            @Override
            public void onSuccess(Object feed) {
                // The reply object is cast to Ctinfo before it is used.
                onResult((ErrorListEntity.Ctinfo) feed);
            }

            public void onResult(ErrorListEntity.Ctinfo res){
                // The page may be gone by the time the reply comes: keep the counts for when it is
                // shown again, without its views or a message.
                if (!isAdded()) {
                    setErrorInfo(res);
                    return;
                }
                // The message depends on the answer that was sent, not on the reply.
                if (answer.equals("right"))
                    ToastUtil.showMessage(MyErrorInfoFragment.this.getContext(),MyErrorInfoFragment.this.getString(R.string.do_right));
                else
                    ToastUtil.showMessage(MyErrorInfoFragment.this.getContext(),MyErrorInfoFragment.this.getString(R.string.do_wrong));
                updateErrorInfo(res);
                EventTracker.getInstance().track("","");
            }
        });
    }
}
