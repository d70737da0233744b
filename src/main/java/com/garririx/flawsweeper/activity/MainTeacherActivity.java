/*
 * Runs the teacher home screen, which loads the user's info and guards photo capture and student
 * selection until the app is ready. The activity reads an intent flag that decides how
 * `UserInfoLoader` loads, starts the load after the views are bound, and registers with
 * `TeacherHomeNotifier` until `onDestroy`. The photo buttons on `HomePaizhaoUI` open single or
 * batch capture only when a student is selected; otherwise a tip appears for one second. The
 * bottom bar opens student selection, but taps on it are ignored until the loader callback sets
 * `userInfoReady`.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.listener.TeacherHomeListener;
import com.garririx.flawsweeper.manager.TeacherHomeNotifier;
import com.garririx.flawsweeper.ui.HomePaizhaoUI;
import com.garririx.flawsweeper.util.UserInfoLoader;

public class MainTeacherActivity extends BaseActivity implements View.OnClickListener,
        TeacherHomeListener, HomePaizhaoUI.PaizhaoClickListener {
    private TextView studentText;
    private HomePaizhaoUI paizhaoUi;
    private View bottomLayout;

    /**
     * Set to true only by the loader callback, and `onClick` drops bottom-bar taps until then.
     */
    private boolean userInfoReady = false;
    /**
     * The true default is overwritten in `onCreate` with the intent extra, which falls back to
     * false when the extra is missing.
     */
    private boolean needUserInfo = true;
    /**
     * The callback uses `paizhaoUi`, which `initViews` assigns. So the load must not start before
     * `initViews`, which is why `onCreate` calls `load` last.
     */
    private UserInfoLoader userInfoLoader = new UserInfoLoader(this,
            new UserInfoLoader.LoadCallback() {
                @Override
                public void onLoaded() {
                    userInfoReady = true;
                    paizhaoUi.setOk(true);
                }
            }
    );

    private View tipView;
    /**
     * Posted on `tipView` to hide the tip after a delay. `onClick` and `onDestroy` cancel it so
     * that no stale hide runs.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        needUserInfo = getIntent().getBooleanExtra(
                "MAIN_ACTIVITY_GET_USERINFO_BOOL_KEY", false);
        initViews();
        // Paired with `unregister` in `onDestroy`; this activity receives `onRetry` and `onEmpty`
        // from the notifier.
        TeacherHomeNotifier.getInstance().register(this);

        userInfoLoader.load(needUserInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from `SelectStudentActivity` shows the newly chosen
        // student's nickname. With no student selected, the label is cleared.
        if(MyApplication.getInstance().getStudent()!=null) {
            studentText.setText(MyApplication.getInstance().getStudent().getNickname());
        }else{
            studentText.setText(null);
        }
    }

    private void initViews() {
        this.studentText = (TextView)findViewById(R.id.student_textview);
        this.paizhaoUi = (HomePaizhaoUI) findViewById(R.id.paizhao_ui);
        this.bottomLayout = findViewById(R.id.bottom_layout);
        this.tipView = findViewById(R.id.tip_view);
        this.paizhaoUi.setListener(this);
        this.bottomLayout.setOnClickListener(this);
    }

    @Override
    public void onIdClick(int id) {
        // Without a student, the tip is shown, or, if it is already visible, the pending hide is
        // cancelled and reposted. Example: taps at 0 ms and 600 ms hide the tip at 1600 ms, not
        // 1000 ms.
        if (MyApplication.getInstance().getStudent() == null) {
            if (this.tipView.getVisibility() != View.VISIBLE) {
                this.tipView.setVisibility(View.VISIBLE);
            } else {
                this.tipView.removeCallbacks(hideTipTask);
            }

            this.tipView.postDelayed(hideTipTask, 1000);
            return;
        }

        switch (id) {
            case R.id.tv_danzhang:
                startActivityForResult(new Intent(this, TakeSinglePhotoActivity.class),
                        1000);
                break;
            case R.id.tv_piliang:
                startActivityForResult(new Intent(this, TakeMultiPhotoActivity.class),
                        1000);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before the user info has loaded are dropped silently.
        if(!userInfoReady){
            return;
        }

        switch (view.getId()) {
            case R.id.bottom_layout:
                // Cancels the pending hide and hides the tip at once, so it is gone before the
                // student picker opens.
                this.tipView.removeCallbacks(hideTipTask);
                this.tipView.setVisibility(View.GONE);
                startActivity(new Intent(this, SelectStudentActivity.class));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeacherHomeNotifier.getInstance().unregister(this);
        // Removes any queued hide so that it cannot run after the activity is torn down.
        this.tipView.removeCallbacks(hideTipTask);
    }

    @Override
    public void onRetry() {
        // Skips the call while a load is in flight, so repeated retry signals start only one
        // request. The retry reuses the flag read from the intent.
        if (!this.userInfoLoader.isLoading()) {
            this.userInfoLoader.load(this.needUserInfo);
        }
    }

    @Override
    public void onEmpty() {

    }
}
