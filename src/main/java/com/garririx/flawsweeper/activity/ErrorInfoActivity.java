/*
 * Shows saved mistake entries in a swipeable pager, read from a JSON extra and opened at a given
 * index, with a first-visit tip laid over the screen. currentIndex follows the visible page and
 * picks the entry the edit button, the more menu and deletion act on. Editing goes to
 * EditErrorActivity with request 4000 and puts the returned entry back in place; removing a
 * favorite or deleting a topic drops the entry from ctList, updates the adapter and clamps
 * currentIndex, closing the screen when the list becomes empty. readIntentData must run before
 * initViews, since the adapter is built from ctList.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.ErrorInfoAdapter;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseFragmentActivity;
import com.garririx.flawsweeper.dialog.ConfirmDialog;
import com.garririx.flawsweeper.dialog.MoreMenuDialog;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.event.EventTracker;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.view.FirstComeInTipView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ErrorInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private FrameLayout layoutRoot;
    private FirstComeInTipView tipView;

    private View backButton, editErrorView, editMoreView;

    private ViewPager viewPager;

    /**
     * The same list object is given to the adapter, edited in place here, then passed back through
     * updateFragment or removeFragment.
     */
    private List<ErrorListEntity.Ctinfo> ctList;

    /**
     * Starts from the intent and is then kept equal to the visible page by onPageSelected.
     */
    private int currentIndex = 0;

    private ErrorInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_info_layout);

        readIntentData();

        initViews();

        initTipView();

        bindListeners();
    }

    private void initTipView() {
        tipView = new FirstComeInTipView(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tip removes it from the root layout and drops the reference.
                layoutRoot.removeView(tipView);
                tipView = null;
            }
        });
        tipView.addTipView(layoutRoot);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        // Only EditErrorActivity's success result is handled; the first entry of the returned list
        // replaces the one at currentIndex, the page from which editing was launched.
        if (requestCode == 4000 && resultCode == 4001) {

            EventTracker.getInstance().track("", "");

            ErrorListEntity entity = (ErrorListEntity) data.getExtras().
                    getSerializable("EDITERROR_INTENT_DATA");

            ctList.set(currentIndex, entity.getCtlist().get(0));

            adapter.updateFragment(ctList, currentIndex);
        }
    }

    private void readIntentData() {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ErrorListEntity.Ctinfo>>() {
        }.getType();
        // Parsing with a TypeToken makes Gson build Ctinfo elements rather than generic maps.
        ctList = gson.fromJson(getIntent().getStringExtra("ERRORINFO_CT_LIST"), type);

        // A missing index opens the first page.
        currentIndex = getIntent().getIntExtra("ERRORINFO_INDEX", 0);
    }


    private void initViews() {
        layoutRoot = (FrameLayout) findViewById(R.id.layout);

        backButton = findViewById(R.id.returnhome_imageview);

        //edit button and more menu
        editErrorView = findViewById(R.id.edit_error_view);
        editMoreView = findViewById(R.id.edit_more_view);

        //ViewPager & adapter
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is created from ctList, which is why readIntentData has to run before this
        // method.
        adapter = new ErrorInfoAdapter(getSupportFragmentManager(), ctList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
    }

    private void bindListeners() {

        //back button
        backButton.setOnClickListener(this);

        //edit error button
        editErrorView.setOnClickListener(this);

        //pop more menu
        editMoreView.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex on the visible entry so editing, menu actions and deletion
                // target it.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.returnhome_imageview:
                finish();
                break;
            case R.id.edit_error_view:
                // The entry goes as a Serializable extra; request code 4000 is what
                // onActivityResult matches.
                ErrorListEntity.Ctinfo ctinfo = ctList.get(currentIndex);
                startActivityForResult(new Intent(this, EditErrorActivity.class).
                        putExtra("EDITERROR_CT_INFO", ctinfo),
                        4000);
                break;
            case R.id.edit_more_view:
                showMoreMenu();
                break;
        }
    }

    /**
     * 展示更多菜单
     */
    private void showMoreMenu() {
        MoreMenuDialog moreMenu = new MoreMenuDialog(this);
        // The top offset is the bottom edge of the more button, e.g. y 40 and height 96 give 136.
        moreMenu.setTopOffset((int) (editMoreView.getY() + editMoreView.getHeight()));
        // The menu gets the current entry and hands that object back in its delete and favorite
        // callbacks.
        moreMenu.setCtinfo(ctList.get(currentIndex));
        moreMenu.setMenuActionListener(new MoreMenuDialog.MenuActionListener() {
            @Override
            public void onDeleteClick(ErrorListEntity.Ctinfo ctinfo) {
                confirmDeleteTopic(ctinfo);
            }

            @Override
            public void onFavoriteClick(ErrorListEntity.Ctinfo ctinfo) {
                toggleFavorite(ctinfo);
            }
        });
        moreMenu.showMenu();
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleFavorite(ErrorListEntity.Ctinfo ctinfo) {
        // An isfav of 1 means already a favorite, so removal asks for confirmation first; any
        // other value adds at once.
        if (ctinfo.getIsfav() == 1) { //取消收藏
            confirmRemoveFavorite(ctinfo);
        } else { //收藏
            addFavorite(ctinfo);
        }

    }

    /**
     * 确认是否取消收藏
     */
    private void confirmRemoveFavorite(final ErrorListEntity.Ctinfo ctinfo) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.remove_collect));
        dialog.setIcon(getResources().getDrawable(R.drawable.dialog_img2));
        dialog.setActionListener(new ConfirmDialog.ActionListener() {
            @Override
            public void onConfirm() {
                removeFavorite(ctinfo);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 收藏
     */
    private void addFavorite(final ErrorListEntity.Ctinfo ctinfo) {
        showLoading();
        ApiClient.getInstance().addFavorite(this, ctinfo.getId(), new ApiCallback<Object>(this) {
            @Override
            public void onSuccess(Object msg) {
                ErrorInfoActivity.this.showToast("收藏成功!");
                // Only the local flag is updated, so a later toggleFavorite on this entry goes to
                // removal.
                ctinfo.setIsfav(1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ErrorInfoActivity.this.dismissProgress();
            }
        });
    }

    /**
     * 取消收藏
     */
    private void removeFavorite(final ErrorListEntity.Ctinfo ctinfo) {
        showLoading();
        ApiClient.getInstance().removeFavorite(this, ctinfo.getId(), new ApiCallback<Object>(this) {
            @Override
            public void onSuccess(Object msg) {

                EventTracker.getInstance().track("", "");

                ErrorInfoActivity.this.showToast("取消收藏成功!");
                ctinfo.setIsfav(0);

                // Removes the first element equal to ctinfo; with entries left, the adapter is
                // updated at the old index and currentIndex clamped, e.g. 3 entries viewed at
                // index 2 leave 2 entries and index 1; removing the last entry closes the screen.
                ctList.remove(ctinfo);
                if (ctList.size() > 0) {
                    adapter.removeFragment(ctList, currentIndex);
                    if (currentIndex >= ctList.size()) {
                        currentIndex = ctList.size() - 1;
                    }
                } else {
                    ErrorInfoActivity.this.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ErrorInfoActivity.this.dismissProgress();
            }
        });
    }

    /**
     * 确认是否删除题目
     */
    private void confirmDeleteTopic(final ErrorListEntity.Ctinfo ctinfo) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.del_topic));
        dialog.setIcon(getResources().getDrawable(R.drawable.dialog_img2));
        dialog.setActionListener(new ConfirmDialog.ActionListener() {
            @Override
            public void onConfirm() {
                ErrorInfoActivity.this.showLoading();

                String id = ctinfo.getId();

                ApiClient.getInstance().deleteTopic(ErrorInfoActivity.this, 1, id, new ApiCallback<Object>(ErrorInfoActivity.this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ErrorInfoActivity.this.dismissProgress();
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        EventTracker.getInstance().track("", "");

                        ToastUtil.show(ErrorInfoActivity.this, ErrorInfoActivity.this.getString(R.string.delete_comp));

                        // Removes by position, the page open when the confirm was tapped, not by
                        // the ctinfo object, then updates and clamps the same way as
                        // removeFavorite.
                        ctList.remove(currentIndex);
                        if (ctList.size() > 0) {
                            adapter.removeFragment(ctList, currentIndex);
                            if (currentIndex >= ctList.size()) {
                                currentIndex = ctList.size() - 1;
                            }
                        } else {
                            ErrorInfoActivity.this.finish();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


}
