/*
 * Loads the student list in the background and stores it. onStartCommand marks students as not
 * loaded and runs fetchStudents on a new thread. On success, the list gets sort letters from each
 * nickname's pinyin, is sorted with SortLetterComparator and is written through
 * DataBaseManager.insertStudent; then message 1 goes to the handler. The handler marks students
 * loaded, refreshes SelectionManager and stops the service.
 */
package com.garririx.flawsweeper.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.manager.SelectionManager;
import com.garririx.flawsweeper.db.DataBaseManager;
import com.garririx.flawsweeper.db.StudentEntity;
import com.garririx.flawsweeper.util.sort_studentutil.PinyinHelper;
import com.garririx.flawsweeper.util.sort_studentutil.SortLetterComparator;

import java.util.Collections;
import java.util.List;

/**
 * app 后台执行
 */
public class SelectStudentService extends Service {

    private boolean enabled = true;

    /**
     * Created without a Looper argument, this Handler binds to the thread that builds the service,
     * which is the main thread for services, so handleMessage does not run on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MyApplication.getInstance().setStudentLoaded(true);
                SelectionManager.getInstance().refresh();
                        stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared before the fetch so readers see the list as not loaded until the handler sets it
        // back to true.
        MyApplication.getInstance().setStudentLoaded(false);
        if (enabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchStudents();
                }
            }).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 获取学生列表数据，并初始化我的学生列表
     */
    public void fetchStudents() {
        try {
            ApiClient.getInstance().getStudentList(this, new ApiCallback(this) {
                @Override
                public void onSuccess(Object entity) {
                    handleStudents((List<StudentEntity>) entity);
                }

                public void handleStudents(List<StudentEntity> studentList) {
                    List<StudentEntity> userList = studentList;
                    if (userList != null) {
                        userList = assignSortLetters(userList);
                        Collections.sort(userList, new SortLetterComparator());
                    }
                    // A null list skips lettering and sorting, but it is still passed to
                    // insertStudent and the loaded message is still sent.
                    DataBaseManager.insertStudent(SelectStudentService.this, userList);
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    // No message is sent on error, so the loaded flag stays false and stopSelf is
                    // not reached from this path.
                    super.onError();
                    /**
                     * 获取学生列表出错时不做处理，此处可以根据需求给用户提示信息
                     */
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 给用户列表分配拼音
     *
     * @param userList 学生列表
     */
    private List<StudentEntity> assignSortLetters(List<StudentEntity> userList) {
        PinyinHelper pinyinHelper = new PinyinHelper();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getNickname() != null && !userList.get(i).getNickname().isEmpty()) {
                String pinyin = pinyinHelper.getPinyin(userList.get(i).getNickname());
                String letter = pinyin.substring(0, 1).toUpperCase();
                // Only an A to Z first letter from a pinyin other than "unknown" is kept. For
                // example, "zhang" gives "Z", while a pinyin starting with a digit gives "#".
                if (letter.matches("[A-Z]") && !pinyin.equals("unknown")) {
                    userList.get(i).setSortLetters(letter.toUpperCase());
                } else {
                    userList.get(i).setSortLetters("#");
                }
            } else {
                // Entries without a nickname are removed and i steps back, so the element shifted
                // into slot i is checked next. For [A, empty, B], B moves to slot 1 and is not
                // skipped.
                userList.remove(i);
                i--;
            }
        }
        return userList;
    }
}
