/*
 * Hosts the app's four bottom tabs in a FragmentTabHost and, while the review tab "fuxi" is shown,
 * runs its grade and subject picker: a paged drop-down whose pages each hold up to six entries.
 * The review fragment reports its entry list through show(), which rebuilds the pages. A tap on an
 * entry comes back through loadSubject(), which copies the choice into the fragment's fields and
 * asks it to reload. EventBus events and a local "changePage" broadcast change the title or the
 * tab. The last chosen grade, subject and name are kept here so that a ReviewBackEvent can request
 * the same list again.
 */
package com.garririx.flawsweeper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.SubjectVpAdapter;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.callback.CtbListCallback;
import com.garririx.flawsweeper.callback.ReviewSetTitleCallback;
import com.garririx.flawsweeper.entity.ErrorData;
import com.garririx.flawsweeper.event.ExitEvent;
import com.garririx.flawsweeper.event.ReviewBackEvent;
import com.garririx.flawsweeper.event.ReviewDeleteBackEvent;
import com.garririx.flawsweeper.event.ReviewEvent;
import com.garririx.flawsweeper.event.ReviewTitleEvent;
import com.garririx.flawsweeper.fragment.HomeFragment;
import com.garririx.flawsweeper.fragment.MoreFragment;
import com.garririx.flawsweeper.fragment.ReviewFragment;
import com.garririx.flawsweeper.fragment.ShowSubjectFragment;
import com.garririx.flawsweeper.fragment.TestPaperFragment;
import com.garririx.flawsweeper.view.ReviewPop;
import com.garririx.flawsweeper.view.TitleBar;
import com.garririx.flawsweeper.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the review fragment's list and title callback, as each picker page's SubjectCallback,
 * and as the picker pager's page listener.
 */
public class MainActivity extends BaseActivity implements CtbListCallback, ShowSubjectFragment.SubjectCallback, ViewPager.OnPageChangeListener, ReviewSetTitleCallback {

    /**
     * These three fields are filled by MainActivity$$ViewBinder; pull holds the picker pages that
     * init_subjectData() builds.
     */
    @Bind(R.id.pull_wap_viewpager)
    WrapContentHeightViewPager pull;
    @Bind(R.id.pull_layout)
    RelativeLayout pull_layout;
    /**
     * Shown when there are more than six entries, that is more than one page; hidden while the
     * last page is selected.
     */
    @Bind(R.id.zuohua_layout)
    TextView zuohua;
    SubjectVpAdapter subjectVpAdapter;
    /**
     * One ShowSubjectFragment per picker page; pos indexes into this list.
     */
    List<ShowSubjectFragment> fragments = new ArrayList<>();
    List<String> subjects;
    List<String> strs = new ArrayList<>();
    ReviewFragment fg;
    /**
     * The current selection; setTitle("fuxi") clears grade and subject, and show(), loadSubject()
     * and ReviewTitleEvent set them again.
     */
    String grade = "", subject = "", name = "";
    FrameLayout root_view;
    int cut = 0;
    /**
     * Static, so it is shared by every instance: the first back press sets it, and exitHandler
     * clears it two seconds later.
     */
    private static boolean isExit = false;
    /**
     * Created while the activity's fields are initialised, so its messages run on the main
     * thread's looper.
     */
    Handler exitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

        ;
    };
    private FragmentTabHost tabHost;
    private int pos = 0;//保存当前滑动到的位置
    /**
     * True after the user picks an entry or a ReviewBackEvent arrives; while true, show() keeps
     * the chosen title instead of switching to the first entry. hide() clears it.
     */
    private boolean is_click = false;
    private int tab = 0;
    /**
     * Tab index 2 is the third tab added in onCreate, the ReviewFragment tab "fuxi".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tabHost != null) {
                tabHost.setCurrentTab(2);

            }
        }
    };
    /**
     * Set by ReviewTitleEvent so that show() does not replace that title; hide() and loadSubject()
     * clear it.
     */
    private boolean isjump_to_review = false;
    /**
     * Counts calls to show().
     */
    private int first_load = 0;//第一次加载subject时标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // pull must already be bound here, because it is used right after setContentView.
        pull.setOnPageChangeListener(this);
        tabHost = (FragmentTabHost) findViewById(R.id.fragment_host);
        // setup must run before any addTab; each tab's fragment is placed in R.id.fragment.
        tabHost.setup(this, getSupportFragmentManager(), R.id.fragment);
        View indicator = getIndicatorView(getString(R.string.paizhao), R.drawable.selector_icon_paizhao);
        // The tab tags double as fragment tags and as the ids that setTitle() switches on, so
        // findFragmentByTag("fuxi") finds the review fragment.
        tabHost.addTab(tabHost.newTabSpec("paizhao").setIndicator(indicator), HomeFragment.class, null);
        indicator = getIndicatorView(getString(R.string.zujuan), R.drawable.selector_icon_zujuan);
        tabHost.addTab(tabHost.newTabSpec("zujuan").setIndicator(indicator), TestPaperFragment.class, null);
        indicator = getIndicatorView(getString(R.string.fuxi), R.drawable.selector_icon_fuxi);
        tabHost.addTab(tabHost.newTabSpec("fuxi").setIndicator(indicator), ReviewFragment.class, null);
        indicator = getIndicatorView(getString(R.string.gengduo), R.drawable.selector_icon_gengduo);
        tabHost.addTab(tabHost.newTabSpec("gengduo").setIndicator(indicator), MoreFragment.class, null);
        // The first tab is selected before the change listener is attached, so its title is set
        // directly below and not through setTitle().
        tabHost.setCurrentTab(0);
        if (titleBar != null) {
            titleBar.setTitle(getString(R.string.ctb));
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTitle(tabId);
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("changePage"));
    }

    @SuppressWarnings("deprecation")
    public void setTitle(String titleId) {
        // Each case sets the title bar for one tab tag. Every tab except "fuxi" disables the title
        // click and calls hide() only once fg is set, because hide() writes to fg.
        switch (titleId) {
            case "paizhao":
                setTitleCenterIcon();
                titleBar.setTitle(getString(R.string.ctb));
                if (fg != null) {
                    hide();
                }
                break;
            case "zujuan":
                setTitleCenterIcon();
                titleBar.setTitle(getString(R.string.test_paperPrint));
                if (fg != null) {
                    hide();
                }

                break;
            case "fuxi":
                grade = "";//如果是从其他地方切换到复习时 应该显示全部类型 而不是之前的类型，所以清空，等到用户选择后就有值了
                subject = "";
                // Right after a tab switch the review fragment may not be added yet, so it is
                // looked up again once the tab's transaction, posted before this, has run (and
                // before the list request it sends can answer). If it already exists, fg keeps
                // its earlier value.
                final Fragment reviewFragment = getSupportFragmentManager().findFragmentByTag(titleId);
                if (reviewFragment == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fg = (ReviewFragment) getSupportFragmentManager().findFragmentByTag(titleId);
                            fg.setCtbListCallback(MainActivity.this);
                            fg.setReviewSetTitleCallback(MainActivity.this);
                        }
                    }, 0);

                }
                // Only the review tab makes the title clickable and shows the pull icon; tapping
                // the title toggles the picker through show_pull().
                titleBar.getTitleLayout().setEnabled(true);
                titleBar.getCenterPullImg().setVisibility(View.VISIBLE);
                titleBar.getTitleTv().setCompoundDrawablePadding(dip2px(5));
                titleBar.setTitleOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_pull();
                    }
                });
                break;
            case "gengduo":
                setTitleCenterIcon();
                titleBar.setTitle(getString(R.string.gengduo));
                if (fg != null) {
                    hide();
                    titleBar.getCenterPullImg().setVisibility(View.GONE);

                }
                break;
        }
    }

    /**
     * 初始化title
     */
    public void setTitleCenterIcon() {
        // Removes the title's compound drawables and disables its click, undoing what the "fuxi"
        // case sets up.
        titleBar.getTitleTv().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        titleBar.getTitleTv().setCompoundDrawablePadding(dip2px(5));
        titleBar.getTitleLayout().setEnabled(false);
    }

    /**
     * 获取边底栏视图
     */
    @SuppressWarnings("deprecation")
    private View getIndicatorView(String tab_name, int selector_id) {
        // Inflated with no parent; the tab widget attaches it when the tab is added.
        View view = getLayoutInflater().inflate(R.layout.tab_widget_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tabText);
        Drawable topDrawable = getResources().getDrawable(selector_id);
        // setCompoundDrawables draws only inside the drawable's bounds, so the bounds are set here
        // from its minimum size.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, topDrawable, null, null);
        tv.setText(tab_name);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register calls in onCreate.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (tabHost != null) {
            tabHost = null;
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ExitEvent event) {
        finish();
    }

    /**
     * 修改标题
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ReviewEvent event) {
        // Puts the event's message in the title.
        titleBar.setTitle(event.getMsg());
    }

    /**
     * 跳转到复习题列表时更改title，记录年级、科目
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ReviewTitleEvent event) {
        // getGrades() must hold at least two entries, grade first and subject second. Setting it
        // to null afterwards lets the getGrades() == null test in show() pass again.
        isjump_to_review = true;
        grade = MyApplication.getInstance().getGrades()[0];
        subject = MyApplication.getInstance().getGrades()[1];
        name = event.getMsg();
        titleBar.setTitle(event.getMsg());
        MyApplication.getInstance().setGrades(null);
    }

    /**
     * 单原错题删除
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ReviewDeleteBackEvent event) {
        titleBar.setTitle(event.getMsg());
    }

    /**
     * 获取复习题列表
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ReviewBackEvent event) {
        // Sends the stored grade, subject and name back to fg, starting again from page 0 with
        // startid "0", then requests the list. fg must already be set by the posted lookup in
        // setTitle().
        is_click = true;
        fg.grade = grade;
        fg.subject = subject;
        fg.page = 0;
        fg.startid = "0";
        fg.isgetgradelist = "1";
        fg.name = name;
        fg.iscut = true;
        fg.isdown_refresh = true;
        fg.getErrorList();
        titleBar.setTitle(name);
    }

    @Override
    public void getTitle(TitleBar titleBar) {

    }

    @Override
    public void show(FrameLayout viewGroup, List<ErrorData.Gradesubjectlist> gradesubjectlist, int tab) {
        // Each report replaces the whole entry list and rebuilds the picker pages. For example, 14
        // entries give three pages of 6, 6 and 2 entries, and the hint becomes visible.
        root_view = viewGroup;
        this.gradesubjectlist = gradesubjectlist;
        first_load++;
        if (gradesubjectlist.size() > 6) {
            zuohua.setVisibility(View.VISIBLE);
        } else {
            zuohua.setVisibility(View.GONE);
        }
        init_subjectData();
        // The title falls back to the first entry only when the user has not picked one, no
        // ReviewTitleEvent jump is active, the application's isChangeTitle() is true and no grades
        // are pending.
        if (!is_click && MyApplication.getInstance().isChangeTitle() && MyApplication.getInstance().getGrades() == null && !isjump_to_review) {
            name = gradesubjectlist.get(0).getName();
            grade = gradesubjectlist.get(0).getGrade() + "";
            subject = gradesubjectlist.get(0).getSubject() + "";
            titleBar.setTitle(gradesubjectlist.get(0).getName());
        }
        this.tab = tab;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no view consumed, so a touch outside the
        // views closes the subject popup if it is showing.
        if (ReviewPop.getInstance(this).subject_popupWindow != null && ReviewPop.getInstance(this).subject_popupWindow.isShowing()) {
            ReviewPop.getInstance(this).subject_popupWindow.dismiss();
            tab = 0;
        }
        return super.onTouchEvent(event);
    }

    public void closePop() {
        if (ReviewPop.getInstance(this).subject_popupWindow != null) {
            ReviewPop.getInstance(this).close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the activity is not finished by the default handling;
        // exit() decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // A second back press within 2000 ms ends the process. For example, presses at 0 s and 1.5
        // s exit, but presses at 0 s and 2.5 s only show the toast twice, because the delayed
        // message has already cleared isExit.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 初始化subject页面，把年级集合下的年级切割分页放入fragments
     */
    public void init_subjectData() {
        // Earlier pages and views are dropped before the rebuild, so pages never pile up across
        // repeated show() calls.
        if (fragments.size() > 0) {
            fragments.clear();
            fragments = new ArrayList();
            gradesubjectlists.clear();
            pull.removeAllViews();
            pull.removeAllViewsInLayout();
        }
        gradesubjectlists = new ArrayList<>();
        ShowSubjectFragment subjectFragment = new ShowSubjectFragment();
        subjectFragment.setSubjectCallback(this);
        // Every sixth index starts a new page. With 14 entries, j = 6 and j = 12 close pages of
        // six, and the last two entries form the final page added after the loop. An empty list
        // still yields one page with no entries.
        for (int j = 0; j < gradesubjectlist.size(); j++) {
            if (j != 0 && j % 6 == 0) {
                subjectFragment.gradesubjectlists = gradesubjectlists;
                fragments.add(subjectFragment);
                subjectFragment = new ShowSubjectFragment();
                subjectFragment.setSubjectCallback(this);
                gradesubjectlists = new ArrayList<>();
            }
            gradesubjectlists.add(gradesubjectlist.get(j));
        }
        subjectFragment.gradesubjectlists = gradesubjectlists;
        fragments.add(subjectFragment);
        subjectVpAdapter = new SubjectVpAdapter(getSupportFragmentManager(), fragments);
        pull.setAdapter(subjectVpAdapter);
        // When the pager has more than one child view, it moves to item 2 and back to item 0, so
        // the first page ends up selected.
        if (pull.getChildCount() > 1) {
            pull.setCurrentItem(2);
            pull.setCurrentItem(0);
        }
    }

    /**
     * 显示或隐藏年级、科目顶部下拉框
     */
    public void show_pull() {
        // The hide animation starts before the view is set to GONE. The icon switches between
        // xiangyou (closed) and center_pull (open).
        if (pull_layout.getVisibility() == View.VISIBLE) {
            Animation animator = AnimationUtils.loadAnimation(this, R.anim.from_left_to_right);
            pull_layout.startAnimation(animator);
            pull_layout.setVisibility(View.GONE);
            titleBar.getCenterPullImg().setBackgroundResource(R.drawable.xiangyou);
        } else {
            pull_layout.setVisibility(View.VISIBLE);
            Animation animator = AnimationUtils.loadAnimation(this, R.anim.from_right_to_left);
            pull_layout.startAnimation(animator);
            titleBar.getCenterPullImg().setBackgroundResource(R.drawable.center_pull);
        }
    }

    /**
     * 隐藏顶部下拉框和右边的 ∨图标
     */
    public void hide() {
        // Resets the picker state and the review flags. fg must be non-null here.
        pull_layout.setVisibility(View.GONE);
        titleBar.getCenterPullImg().setVisibility(View.GONE);
        is_click = false;
        isjump_to_review = false;
        fg.isgetgradelist = "1";
        fg.isdown_refresh = false;
    }

    @Override
    public void loadSubject(int position) {//点击顶部下拉列表获取对应的错题数据
        isjump_to_review = false;
        is_click = true;
        grade = fragments.get(pos).gradesubjectlists.get(position).getGrade() + "";
        subject = fragments.get(pos).gradesubjectlists.get(position).getSubject();
        fg.grade = fragments.get(pos).gradesubjectlists.get(position).getGrade() + "";
        fg.subject = fragments.get(pos).gradesubjectlists.get(position).getSubject();
        fg.page = 0;
        fg.startid = "0";
        fg.isgetgradelist = "0";
        name = fragments.get(pos).gradesubjectlists.get(position).getName();
        fg.name = fragments.get(pos).gradesubjectlists.get(position).getName();
        name = fragments.get(pos).gradesubjectlists.get(position).getName();
        fg.iscut = true;
        titleBar.setTitle(fragments.get(pos).gradesubjectlists.get(position).getName());
        // The picker is open when an entry is tapped, so this toggle closes it. The list request
        // is sent only after all of fg's fields are set.
        show_pull();
        fg.getErrorList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Kept so that loadSubject() reads from the page the user is looking at.
        pos = position;
        // The hint is hidden on the last page.
        if (position == subjectVpAdapter.getCount() - 1) {
            zuohua.setVisibility(View.GONE);
        } else {
            zuohua.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * gradesubjectlist is the full list from the last show() call; gradesubjectlists is the page
     * currently being filled in init_subjectData(), and each finished page's list is handed to its
     * fragment.
     */
    List<ErrorData.Gradesubjectlist> gradesubjectlist;
    List<ErrorData.Gradesubjectlist> gradesubjectlists;

    @Override
    public void changeTitle() {//把标题变为复习列表，禁用标题点击并隐藏下拉图标
        // Used by the review fragment when it shows the review list: the title text changes, and
        // the picker can no longer be opened from the title.
        titleBar.setTitle(getString(R.string.review_list));
        titleBar.getTitleLayout().setEnabled(false);
        titleBar.getCenterPullImg().setVisibility(View.GONE);
    }
}
