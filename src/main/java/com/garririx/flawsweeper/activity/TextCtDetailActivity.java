/*
 * Displays one saved wrong question passed in the "ctinfo_content" intent extra and lets the user
 * delete it. loadContent works out which of three record kinds it holds by checking, in order, the
 * fz add time, the nested questions object and the plain add time. For each kind it fills the
 * question and answer HTML, subject, source and date, and also sets questionType and topicId.
 * showDeleteDialog later sends those two fields to the delete API. The micro-lesson kind also sets
 * up a video player, which is released on pause and is given first refusal of the back key.
 */
package com.garririx.flawsweeper.activity;

import android.view.Window;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.view.QGProgressDialog;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.util.ToastUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;

public class TextCtDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Output format for the displayed date; only the day part is kept.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Input format for the stored time values, which are parsed before being reformatted.
     */
    private SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private WebView questionWebView;
    private WebView answerWebView;
    private TextView subjectView;
    private TextView sourceView;
    private TextView dateView;
    private ImageView moreButton;
    private JCVideoPlayerStandard videoPlayer;
    private ErrorListEntity.Ctinfo ctInfo;
    private String topicId;
    /**
     * Set to 2, 3 or 4 by loadContent for the three record kinds and passed to the delete API; it
     * stays 0 if none of the kinds matches.
     */
    private int questionType;
    private ImageView questionImageView;
    private QGProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text_ct_detail);
        initViews();
    }

    private void initViews() {
        initBackButton();
        questionWebView = (WebView) findViewById(R.id.wv_question);
        answerWebView = (WebView) findViewById(R.id.wv_answer);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        sourceView = (TextView) findViewById(R.id.tv_source);
        dateView = (TextView) findViewById(R.id.tv_date);
        moreButton = (ImageView) findViewById(R.id.edit_more_view);
        questionImageView = (ImageView) findViewById(R.id.iv_question);
        moreButton.setOnClickListener(this);

        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        loadingDialog = new QGProgressDialog(this, R.style.CustomProgressDialog);
        loadingDialog.setMessage(this.getString(R.string.loadContent));
        setupWebView(questionWebView);
        setupWebView(answerWebView);
        loadContent();
    }

    /**
     * Both web views get the same settings: JavaScript and DOM storage on, overview mode, zoom
     * support, and UTF-8 as the default text encoding.
     */
    private void setupWebView(WebView wv) {
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    private void initBackButton() {
        View view = findViewById(R.id.returnhome_imageview);
        view.setOnClickListener(this);
    }

    private void loadContent() {
        String questionHtml = "";
        String answerHtml = "";
        String subjectName = "";
        String source = "";
        String topicDate = "";
        ctInfo = (ErrorListEntity.Ctinfo) getIntent().getSerializableExtra("ctinfo_content");
        // The first matching kind wins, so a record with an fz add time is shown as type 2 even if
        // other fields are also set.
        if (ctInfo.getFzaddtime() != null) {//fz
            questionImageView.setVisibility(View.GONE);
            questionHtml = ctInfo.getTopichtml();
            answerHtml = ctInfo.getAnswerthtml();
            subjectName = ctInfo.getSubjectname();
            source = ctInfo.getCtdatafrom();
            topicDate = ctInfo.getFzaddtime();
            questionType = 2;
            topicId = ctInfo.getFzid();
        } else if (ctInfo.getQuestions() != null) {//jyf(微课)
            questionImageView.setVisibility(View.GONE);
            questionHtml = ctInfo.getQuestions().getTopichtml();
            answerHtml = ctInfo.getQuestions().getAnswerthtml();
            subjectName = ctInfo.getQuestions().getSubjectname();
            source = ctInfo.getQuestions().getCtdatafrom();
            topicDate = ctInfo.getQuestions().getJyfaddtime();
            questionType = 3;
            topicId = ctInfo.getQuestions().getJyfid();
            // Only this kind shows the video player; its thumbnail cover is chosen from the
            // subject name.
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.thumbImageView.setImageResource(coverForSubject(ctInfo.getQuestions().getSubjectname()));
            videoPlayer.setUp(ctInfo.getVideos().getVideo_url(), 0, "");
        } else if (ctInfo.getAddtime() != null) {
            // The plain kind hides the info row, and the subject field holds the subject id rather
            // than a name.
            findViewById(R.id.ll_info).setVisibility(View.GONE);
            // Without text content the question is shown as an image that opens full screen on
            // tap, and the answer is plain text.
            if (ctInfo.getContent() == null) {
                questionWebView.setVisibility(View.GONE);
                questionHtml = "";
                answerHtml = "【答案】 " + ctInfo.getTianswer();
                source = "";
                final String questionImageUrl = ctInfo.getTipicurl();
                ImageLoader.getInstance().displayImage(questionImageUrl, questionImageView);
                questionImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TextCtDetailActivity.this, DisplayImageActivity.class);
                        intent.putExtra("DISPLAY_IMAGE_URL", questionImageUrl);
                        startActivity(intent);
                    }
                });
            } else {
                questionImageView.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels; both web views share this one params object.
                layoutParams.setMargins(40, 0, 40, 0);
                questionWebView.setLayoutParams(layoutParams);
                answerWebView.setLayoutParams(layoutParams);
                String content = ctInfo.getContent();
                char option = 'A';
                // Options are labelled from 'A' upwards; for example, content "Q" with options x
                // and y becomes "Q</br>A. x</br>B. y", and a final "</br>" is added after that.
                for (String s : ctInfo.getOptions()) {
                    content += ("</br>" + option + ". " + s);
                    option++;
                }
                questionHtml = content + "</br>";
                answerHtml = "【答案】 " + ctInfo.getTianswer() + "</br>【考点】 " + ctInfo.getKnowledges()
                        + "</br>【分析】 " + ctInfo.getAnalyse() + "</br>" + ctInfo.getMethod();
                source = ctInfo.getTopicsource();
            }
            subjectName = ctInfo.getSubjectid();
            topicDate = ctInfo.getAddtime();
            questionType = 4;
            topicId = ctInfo.getId();
        }
        subjectView.setText(subjectName);
        sourceView.setText(source);
        String date = "";
        try {
            // Converts the input format to the output format; a null or unparsable time is caught
            // and leaves the date blank.
            date = dateFormat.format(inDateFormat.parse(topicDate));
        } catch (Exception e) {

        }
        dateView.setText(date);

        // Any inline background colour written as spaces, '#' or '|' followed by 3 to 6 word
        // characters becomes white; for example, style="background-color: #f0f0f0 becomes
        // style="background-color: #ffffff.
        questionHtml = questionHtml.replaceAll("style=\"background-color:[ |#]+\\w{3,6}", "style=\"background-color: #ffffff");
        answerHtml = answerHtml.replaceAll("style=\"background-color:[ |#]+\\w{3,6}", "style=\"background-color: #ffffff");

        questionWebView.loadDataWithBaseURL(null, questionHtml, "text/html", "utf-8", null);

        answerWebView.loadDataWithBaseURL(null, answerHtml, "text/html", "utf-8", null);
    }

    /**
     * Maps a Chinese subject name to its cover drawable; any unmatched name falls back to the math
     * cover.
     */
    private int coverForSubject(String subjectName) {
        switch (subjectName) {
            case "数学":
                return R.drawable.cover_math;
            case "物理":
                return R.drawable.cover_physical;
            case "化学":
                return R.drawable.cover_chemical;
            case "生物":
                return R.drawable.cover_biology;
            case "语文":
                return R.drawable.cover_chinese;
            case "英语":
                return R.drawable.cover_english;
            case "历史":
                return R.drawable.cover_history;
            case "地理":
                return R.drawable.cover_geography;
            case "阅读":
                return R.drawable.cover_reading;
            case "作文":
                return R.drawable.cover_writing;
            case "政治":
                return R.drawable.cover_politcal;
        }
        return R.drawable.cover_math;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_more_view:
                showDeleteDialog();
                break;
            case R.id.returnhome_imageview:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player library gets the back key first; the activity closes only if the library does
        // not handle it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * On confirm the delete API is called with the kind and id that loadContent stored; on success
     * a toast is shown and the screen closes, and the loading dialog is dismissed in onFinish.
     */
    private void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(getResources().getString(R.string.del_topic));
        confirmDialog.setImage(getResources().getDrawable(R.drawable.dialog_img2));
        confirmDialog.setActionListener(new ConfirmDialog.ActionListener() {

            @Override
            public void onConfirm() {
                loadingDialog.show();
                ApiClient.getInstance().deleteQuestion(TextCtDetailActivity.this, questionType, topicId, new ApiCallback<Object>(TextCtDetailActivity.this) {
                    @Override
                    public void onSuccess(Object entity) {
                        ToastUtil.show(TextCtDetailActivity.this, TextCtDetailActivity.this.getString(R.string.delete_comp));
                        TextCtDetailActivity.this.finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

}
