package com.garririx.flawsweeper.tools;

import android.content.Context;
import android.text.TextUtils;

import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.entity.GradeAndSubjectData;
import com.garririx.flawsweeper.entity.UserInfo;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The user's grade and class as shown on the profile screens. The grade is an id: its name comes
 * from the cached grade list (SharePreferenceTool "grade"), else from the server's gradename of
 * that grade; no grade (0) shows nothing. The class is kept as its text.
 */
public class UserInfoFormatter {

    public static String formatGrade(Context context, UserInfo userInfo) {
        if (userInfo.getGrade() == 0) {
            return "";
        }
        String json = SharePreferenceUtil.getString(context, "grade", "SharePreferenceTool");
        if (!TextUtils.isEmpty(json)) {
            List<GradeAndSubjectData.Grade> grades = new Gson().fromJson(json,
                    new TypeToken<List<GradeAndSubjectData.Grade>>() {
                    }.getType());
            for (GradeAndSubjectData.Grade grade : grades) {
                if (grade.getId() == userInfo.getGrade()) {
                    return grade.getName();
                }
            }
        }
        if (!TextUtils.isEmpty(userInfo.getGradename())) {
            return userInfo.getGradename();
        }
        // an edited copy (CompleteInfoActivity) keeps the grade but not its name
        UserInfo current = MyApplication.getInstance().getUserInfo();
        if (current != null && current.getGrade() == userInfo.getGrade() && current.getGradename() != null) {
            return current.getGradename();
        }
        return "";
    }

    public static String getGradeText(Context context, UserInfo userInfo) {
        return formatGrade(context, userInfo);
    }

    public static String formatClass(Context context, UserInfo userInfo) {
        return userInfo.getMyClass() == null ? "" : userInfo.getMyClass();
    }

    public static String getClassText(Context context, UserInfo userInfo) {
        return formatClass(context, userInfo);
    }
}
