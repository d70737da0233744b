/*
 * Shows and edits the user's profile. initData seeds defaults, loads the animations and calls
 * getUserInfo, which fetches the profile through NetworkRequest, fills the labels and caches each
 * value in SharePreferenceUtil. Every edit goes through EditorRequestManager.editUserInfo with the
 * shared args map plus a one-field query string: gender comes from a popup or the overlay buttons,
 * and grade or class comes from the picker overlay, where type decides which list loadClass builds
 * and which fields pickerListener and picker_yes change. A new avatar passes through capture or
 * gallery, then crop, then upload, each step chained through onActivityResult. Other returned
 * screens trigger a refresh of the labels from preferences.
 */
package com.garririx.flawsweeper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.entity.Area;
import com.garririx.flawsweeper.entity.UploadInfo;
import com.garririx.flawsweeper.entity.UserInfoData;
import com.garririx.flawsweeper.event.ExitEvent;
import com.garririx.flawsweeper.http.NetworkRequest;
import com.garririx.flawsweeper.http.ResponseHandler;
import com.garririx.flawsweeper.manage.AreaManager;
import com.garririx.flawsweeper.manage.EditorRequestManager;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.util.BitmapOperation;
import com.garririx.flawsweeper.util.ImageManager;
import com.garririx.flawsweeper.util.SharePreferenceUtil;
import com.garririx.flawsweeper.view.CircleImageView;
import com.garririx.flawsweeper.view.PickerScrollView;
import com.garririx.flawsweeper.view.Pickers;
import com.garririx.flawsweeper.view.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class UserInfoFragment extends BaseFragment {

    @Bind(R.id.user_info_phone)
    TextView user_info_phone;

    @Bind(R.id.user_head)
    CircleImageView circleImageView;

    @Bind(R.id.user_info_name)
    TextView user_info_name;

    @Bind(R.id.user_info_eamil)
    TextView user_info_eamil;

    @Bind(R.id.user_info_sex)
    TextView user_info_sex;

    @Bind(R.id.user_info_adress)
    TextView user_info_adress;

    @Bind(R.id.user_info_school)
    TextView user_info_school;

    @Bind(R.id.user_info_grade)
    TextView user_grade;

    @Bind(R.id.user_info_class)
    TextView user_class;

    @Bind(R.id.select_sex_layout)
    RelativeLayout select_sex;

    @Bind(R.id.select_class)
    RelativeLayout select_class;
    @Bind(R.id.btn_exit)
    Button exit;
    @Bind(R.id.man)
    RelativeLayout man;

    @Bind(R.id.women)
    RelativeLayout woman;

    @Bind(R.id.man_tv)
    TextView man_tv;

    @Bind(R.id.women_tv)
    TextView woman_tv;

    @Bind(R.id.root_view)
    FrameLayout root_view;

    @Bind(R.id.picker_yes)
    Button btn_choose;

    @Bind(R.id.pickerscrlllview)
    PickerScrollView pickerscrlllview;
    /**
     * Rows shown in the picker, rebuilt by each loadClass call.
     */
    private List<Pickers> list;

    /**
     * One Bundle is reused for every screen this fragment opens. Keys put for one screen (flag,
     * result, key, info) are therefore still in it when another screen is opened.
     */
    Bundle param = new Bundle();
    /**
     * Holds the eight editable fields passed with every edit. initData seeds each one with "", and
     * each edit overwrites only its own key, so earlier edits are passed again with later ones.
     * For example, after choosing 男, gender stays "1" when a grade is later confirmed.
     */
    HashMap<String, String> args = new HashMap<String, String>();

    /**
     * Request codes for the three image steps, matched in onActivityResult. The name, email,
     * address and school screens use request code 1 instead.
     */
    public final static int TAKE_PHOTO = 100;//拍照标志
    public final static int SEL_PHOTO = 101;//选择相册标志
    public final static int CUT_PHOTO = 102;//裁剪标志
    /**
     * tempUri is where the camera writes. cropUri is the image being cropped; uploadHeadImage
     * reads it and resets it.
     */
    private Uri tempUri,pickedUri,cropUri;//图片的uri
    private int pcode = 0;
    private boolean result = false;
    /**
     * Labels for whichever SelectPopupWindow is being built. Both popups clear and refill this
     * list, and their adapters read it by position.
     */
    private List<String> stringList = new ArrayList<>();
    private SelectPopupWindow popupWindow;
    /**
     * Loaded in initData. hideAnimation plays as an overlay closes, and showAnimation plays as the
     * picker overlay opens.
     */
    private Animation hideAnimation,showAnimation;
    /**
     * These four fields hold the picker's current choice. initData seeds them from index 0 of the
     * stored lists, which matches the row loadClass selects first. pickerListener updates them,
     * and picker_yes applies them.
     */
    private String grade;//年纪
    private String gradeId;//年纪id
    private String classId;//班级id
    private String className;//班级name
    private List<String> gradeList;//年纪list
    private static RequestQueue mSingleQueue;
    UserInfoData datas;
    /**
     * Row count from the last loadClass, as a string such as "3". It stays "" until a picker is
     * opened; cleanInfo reads it.
     */
    String size = "";
    private int type;//如果是0,就是年级   1为班级
    /**
     * Query string for the last picker edit, for example "?grade=3".
     */
    private String query = "";

    @Override
    public View initView() {
        // The layout is inflated with no parent view.
        View view = LayoutInflater.from(activity).inflate(R.layout.userinfo_layout, null);
        return view;
    }

    /**
     * Builds the picker rows from preferences for the list that type chooses: type 0 reads
     * gradesize and the gradeid/gradename keys, type 1 reads classsize and the classid/classname
     * keys. With type 1 and classsize 2, it reads classid0, classname0, classid1 and classname1,
     * then adds two Pickers of (name, id). A missing size key defaults to 0, giving "0" and an
     * empty picker. Missing ids become "0" and missing names become "".
     */
    private void loadClass(){
        if(list != null){
            list.clear();
        }
        list = new ArrayList<>();

        if(type == 0) {
            size = SharePreferenceUtil.getParam(activity, "gradesize",0)+"";
        }else{
            size = SharePreferenceUtil.getParam(activity, "classsize",0)+"";
        }

        String[] id = new String[Integer.parseInt(size)];
        String[] name = new String[Integer.parseInt(size)];
        for (int i = 0; i < Integer.parseInt(size); i++) {
            if(type == 0){
                String ids = SharePreferenceUtil.getParam(activity, "gradeid" + i,0) + "";
                id[i] = "" + ids ;
                name[i] = "" + SharePreferenceUtil.getParam(activity, "gradename" + i, "");
            }else{
                String ids = SharePreferenceUtil.getParam(activity, "classid" + i, 0) + "";
                id[i] = "" + ids;
                name[i] = "" + SharePreferenceUtil.getParam(activity, "classname" + i, "");
            }
        }

        for (int i = 0; i < name.length; i++) {
            list.add(new Pickers("" + name[i], id[i]));
        }
        pickerscrlllview.setData(list);
        // The first row is selected each time the picker opens, whatever was chosen before.
        pickerscrlllview.setSelected(0);

    }
    @Override
    public void initData() {
        // Seeds the choice with the first stored grade and class, so picker_yes has values even
        // before any scroll. Ids default to "0" and names to "" when nothing is stored.
        result = false;
        grade = "" + SharePreferenceUtil.getParam(activity,"gradename0","");
        gradeId = "" + SharePreferenceUtil.getParam(activity,"gradeid0",0);
        classId = "" + SharePreferenceUtil.getParam(activity,"classid0",0);
        className = "" + SharePreferenceUtil.getParam(activity,"classname0","");


        // The profile request is started before the rest of setup; its labels are filled in the
        // callback.
        getUserInfo();
        args.put("avatar", "");
        args.put("nickname", "");
        args.put("gender", "");
        args.put("area", "");
        args.put("school", "");
        args.put("grade", "");
        args.put("class", "");
        args.put("email", "");
        // Fixed temp location. selectHeadImage hands it to the camera, and onActivityResult crops
        // it.
        tempUri = ImageManager.getTempUri(activity);
        mSingleQueue = Volley.newRequestQueue(activity);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.from_up_to_down);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.from_down_to_up);

        // Without this listener, scrolling the picker would not update grade, gradeId, classId or
        // className.
        pickerscrlllview.setOnSelectListener(pickerListener);
        AreaManager.initAreaDB(activity);
    }

    public void getUserInfo(){
        showProgressDialog();
        // Reads user 0 of the response and shows each field. Each field is also written to
        // preferences under a matching key, which is what the refresh in onActivityResult rereads.
        // closeProgressDialog is called at the end of onGetDataSuccess, or when the request fails.
        NetworkRequest.getInstance().networkRequestUserInfo(activity, new ResponseHandler<UserInfoData>(activity){
            @Override
            public void onGetDataSuccess(UserInfoData data) {
                datas = data;
                // The avatar is loaded from the stored "avatar" preference, not from the response.
                Picasso.with(activity).load(SharePreferenceUtil.getParam(activity,"avatar","") + "").into(circleImageView);
                user_info_phone.setText(datas.getUser().get(0).getPhone() + "");
                // Phone and email are turned to text with + "", so a null value shows and is
                // stored as "null".
                SharePreferenceUtil.setParam(activity,"phone",datas.getUser().get(0).getPhone() + "");
                user_info_name.setText(datas.getUser().get(0).getNickname());
                SharePreferenceUtil.setParam(activity,"nickname",datas.getUser().get(0).getNickname());
                user_info_eamil.setText(datas.getUser().get(0).getEmail() + "");
                SharePreferenceUtil.setParam(activity,"email",datas.getUser().get(0).getEmail() + "");
                // Gender codes are "1" for 男 and "2" for 女. Any other value shows and stores an
                // empty string. onclick and selectGender send the same codes.
                if (datas.getUser().get(0).getGender().equals("1")) {
                    user_info_sex.setText("男");
                    SharePreferenceUtil.setParam(activity,"gender","男");
                }else{
                    if(datas.getUser().get(0).getGender().equals("2")){
                        user_info_sex.setText("女");
                        SharePreferenceUtil.setParam(activity,"gender","女");
                    }else{
                        user_info_sex.setText("");
                        SharePreferenceUtil.setParam(activity,"gender","");
                    }
                }
                user_info_adress.setText(datas.getUser().get(0).getArea());
                SharePreferenceUtil.setParam(activity,"area",datas.getUser().get(0).getArea());
                // The area code is worked out only while no "area_code" is stored yet. The area
                // text is split on spaces, empty parts are dropped, and the last part is looked
                // up. For example, "A  B C" splits to "A", "", "B", "C", so "C" is looked up. The
                // first match's code, if there is one, is then saved.
                String areaCode = "" + SharePreferenceUtil.getParam(activity,"area_code","");
                if(areaCode.length()==0) {
                    String[] areas = datas.getUser().get(0).getArea().split(" ");
                    List<String> area = new ArrayList<String>();
                    area.clear();
                    for (int i = 0; i < areas.length; i++) {
                        if (areas[i].length() > 0) {
                            area.add(areas[i]);
                        }
                    }
                    if (area.size() > 0) {
                        List<Area> areaSchoolList = AreaManager.getAreaDatas(10, "", area.get(area.size() - 1));
                        if (!areaSchoolList.isEmpty()) {
                            SharePreferenceUtil.setParam(activity, "area_code", "" + areaSchoolList.get(0).getCode());
                        }
                    }
                }
                // school is shown and stored in its toString form.
                user_info_school.setText(datas.getUser().get(0).getSchool().toString());
                SharePreferenceUtil.setParam(activity,"school","" + datas.getUser().get(0).getSchool().toString());
                SharePreferenceUtil.setParam(activity,"email",datas.getUser().get(0).getEmail() + "");
                user_grade.setText(datas.getUser().get(0).getGradename() + "");
                SharePreferenceUtil.setParam(activity,"grade",datas.getUser().get(0).getGradename() + "");

                // Looks up the user's class in the stored class list by id. With clazz 12 and
                // classid2 equal to "12", classname2 is shown and stored as "clazz". If no stored
                // id matches, the label and "clazz" keep their earlier values.
                for (int i = 0; i < Integer.parseInt(SharePreferenceUtil.getParam(activity,"classsize",0)+""); i++) {
                    String ids = SharePreferenceUtil.getParam(activity, "classid" + i, 0) + "";
                    if((datas.getUser().get(0).getClazz() + "").equals(ids)){
                        user_class.setText(SharePreferenceUtil.getParam(activity,"classname" + i,"")+"");
                        SharePreferenceUtil.setParam(activity,"clazz",SharePreferenceUtil.getParam(activity,"classname" + i,"")+ "");
                    }
                }
                // The organisation's phone is cached as "tel", which cleanInfo clears on exit.
                SharePreferenceUtil.setParam(activity,"tel",datas.getUser().get(0).getOrginfo().getTel() + "");
                closeProgressDialog();
            }

            @Override
            public void onLastData() {

            }

            // A server-side failure shows the message it returns.
            @Override
            public void onGetDataFail(String msg) {
                toastShortOnUIThread(msg);
                closeProgressDialog();
            }

            // A transport failure runs the base handler first, then shows the send_fail text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                toastShortOnUIThread(activity.getString(R.string.send_fail));
                closeProgressDialog();
            }
        });
    }

    /**
     * One handler for every click in the fragment, chosen by view id. phone_layout has no case, so
     * it reaches default.
     */
    @OnClick({R.id.picker_yes,R.id.adress_layout,
            R.id.class_layout,R.id.email_layout,
            R.id.grade_layout,R.id.name_layout,
            R.id.school_layout,R.id.sex_layout,
            R.id.user_layout,R.id.btn_exit,
            R.id.man,R.id.women,
            R.id.phone_layout
    })
    public void onclick(View view){
        switch (view.getId()){
            // Confirms the picker. It hides the overlay, restores the exit button, then shows,
            // passes and stores the grade or class, depending on type. With type 0 and gradeId
            // "3", args gets grade "3" and the query becomes "?grade=3".
            case R.id.picker_yes:
                select_class.startAnimation(hideAnimation);
                select_class.setVisibility(View.INVISIBLE);
                exit.setVisibility(View.VISIBLE);
                if(type == 0){
                    user_grade.setText(grade);
                    args.put("grade", gradeId);
                    query = "?grade=" + gradeId;
                    // The grade and clazz preferences are updated too, so the refresh in
                    // onActivityResult shows the new choice.
                    SharePreferenceUtil.setParam(activity,"grade",grade);
                }else{
                    user_class.setText(className);
                    args.put("class", classId);
                    query = "?class=" + classId;
                    SharePreferenceUtil.setParam(activity,"clazz",className);
                }
                EditorRequestManager.editUserInfo(activity,args,query);
                break;
            case R.id.user_layout:
                selectHeadImage();
                break;
            case R.id.adress_layout:
                enterAreaActivity(0);
                break;
            case R.id.school_layout:
                enterAreaActivity(1);
                break;
            case R.id.name_layout:
                // Opens EditorFragment with the nickname key and its stored value. The result
                // comes back under request code 1, which leads to the label refresh.
                param.putString("key", "nickname");
                param.putString("info","" + SharePreferenceUtil.getParam(activity,"nickname",""));
                startActivityForResult(CommonFragmentActivity.createIntent(activity, R.string.user_info, EditorFragment.class, param,"1"), 1);
                break;
            case R.id.email_layout:
                param.putString("key", "email");
                param.putString("info","" + SharePreferenceUtil.getParam(activity,"email",""));
                startActivityForResult(CommonFragmentActivity.createIntent(activity, R.string.user_info, EditorFragment.class, param,"1"), 1);
                break;
            case R.id.sex_layout:
                selectGender();
                break;
            // type is set before loadClass so the grade list is loaded, and so pickerListener and
            // picker_yes act on grade.
            case R.id.grade_layout:
                type = 0;
                loadClass();
                // The exit button is hidden while the picker overlay is up. Confirming or touching
                // the overlay restores it.
                select_class.setVisibility(View.VISIBLE);
                exit.setVisibility(View.INVISIBLE);
                select_class.startAnimation(showAnimation);
                break;
            case R.id.class_layout:
                type = 1;
                loadClass();
                select_class.setVisibility(View.VISIBLE);
                exit.setVisibility(View.INVISIBLE);
                select_class.startAnimation(showAnimation);
                break;
            case R.id.btn_exit:
                // Logout: opens the login screen, clears stored user data, posts ExitEvent on the
                // default EventBus and finishes the hosting activity.
                startActivity(CommonFragmentActivity.createIntent(activity, R.string.login, LoginFragment.class,null,""));
                SharePreferenceUtil.setParam(activity,"isfirstlogin","");
                cleanInfo();
                EventBus.getDefault().post(new ExitEvent("wwwwww"));
                activity.finish();
                break;
            case R.id.man:
                // Each gender button sends code "1" or "2", hides the gender overlay and sets the
                // label.
                args.put("gender", "1");
                EditorRequestManager.editUserInfo(activity,args,"?gender=1");
                select_sex.startAnimation(hideAnimation);
                select_sex.setVisibility(View.INVISIBLE);
                exit.setVisibility(View.VISIBLE);
                user_info_sex.setText("男");
                break;
            case R.id.women:
                args.put("gender", "2");
                EditorRequestManager.editUserInfo(activity,args,"?gender=2");
                select_sex.startAnimation(hideAnimation);
                select_sex.setVisibility(View.INVISIBLE);
                exit.setVisibility(View.VISIBLE);
                user_info_sex.setText("女");
                break;
            default:
                break;
        }
    }
    /**
     * Clears stored user data on logout. The gradeid and gradename keys are reset for indices
     * below size, the count from the last loadClass; if no picker was opened, size is "" and that
     * loop is skipped. Every user key below is then set to empty, cookies included, and islogin
     * ends as "".
     */
    public void cleanInfo(){
        if(!size.isEmpty()) {
            for (int i = 0; i < Integer.parseInt(size); i++) {
                SharePreferenceUtil.setParam(activity, "gradeid" + i, 0);
                SharePreferenceUtil.setParam(activity, "gradename" + i, "");
            }
        }
        SharePreferenceUtil.setParam(activity,"islogin","success");
        SharePreferenceUtil.setParam(activity,"uid","");
        SharePreferenceUtil.setParam(activity,"phone","");
        SharePreferenceUtil.setParam(activity,"avatar","");
        SharePreferenceUtil.setParam(activity,"nickname","");
        SharePreferenceUtil.setParam(activity,"gender","");
        SharePreferenceUtil.setParam(activity,"area","");
        SharePreferenceUtil.setParam(activity,"school","");
        SharePreferenceUtil.setParam(activity,"grade","");
        SharePreferenceUtil.setParam(activity,"teacher","");
        SharePreferenceUtil.setParam(activity,"clazz","");
        SharePreferenceUtil.setParam(activity,"email","");
        SharePreferenceUtil.setParam(activity,"orgid","");
        SharePreferenceUtil.setParam(activity,"bean","");
        SharePreferenceUtil.setParam(activity,"orgcode","");
        SharePreferenceUtil.setParam(activity,"tel","");
        SharePreferenceUtil.setParam(activity,"isfirstlogin","");
        SharePreferenceUtil.setParam(activity,"islogin","");
        SharePreferenceUtil.setParam(activity,"cookies","");

    }

    /**
     * Hides the gender overlay on any touch and restores the exit button. Returning true consumes
     * the event.
     */
    @OnTouch(R.id.select_sex_layout)
    public boolean onSexOverlayTouch(){
        select_sex.startAnimation(hideAnimation);
        select_sex.setVisibility(View.INVISIBLE);
        exit.setVisibility(View.VISIBLE);
        return true;
    }
    /**
     * Same as onSexOverlayTouch, for the class picker overlay.
     */
    @OnTouch(R.id.select_class)
    public boolean onClassOverlayTouch(){
        select_class.startAnimation(hideAnimation);
        select_class.setVisibility(View.INVISIBLE);
        exit.setVisibility(View.VISIBLE);
        return true;
    }
    /**
     * Opens AreaFragment for the address (flag 0) or the school (flag 1), with the matching title,
     * and passes "result" as "200". Both come back under request code 1, so onActivityResult
     * refreshes the labels from preferences.
     */
    private void enterAreaActivity(int flag) {
        param.putString("flag", "" + flag);
        param.putString("result", "200");
        String name;
        if (flag == 0) {
            name = activity.getString(R.string.set_adress);
        } else {
            name = activity.getString(R.string.set_school);
        }
        startActivityForResult(CommonFragmentActivity.createIntent(activity, name, AreaFragment.class, param,"1"), 1);
    }
    /**
     * 性别选择
     */
    public void selectGender() {
        // Refills the shared label list before the popup is built, since the adapter below reads
        // it by position.
        stringList.clear();
        stringList.add("男");
        stringList.add("女");
        // Position 0 sends gender "1" and any other position sends "2". This path sends the
        // request, sets the label and stores it as the "gender" preference, as getUserInfo does.
        popupWindow = new SelectPopupWindow(activity,new SelectPopupWindow.OnTextSelectedListener() {
            @Override
            public void OnItemSelected(int position, int id, String displayValue) {
                if (position == 0) {
                    args.put("gender", "1");
                    EditorRequestManager.editUserInfo(activity,args, "?gender=1");
                    user_info_sex.setText("男");
                } else {
                    args.put("gender", "2");
                    EditorRequestManager.editUserInfo(activity,args, "?gender=2");
                    user_info_sex.setText("女");
                }
                SharePreferenceUtil.setParam(activity,"gender",user_info_sex.getText().toString());
            }
        });
        // The adapter's id equals the position, so OnItemSelected receives the same number as both
        // position and id.
        popupWindow.setPopupAdapter(activity,999,new SelectPopupWindow.PopupAdapter() {
            @Override
            public String displayValue(int position) {
                return stringList.get(position);
            }

            @Override
            public int getId(int position) {
                return position;
            }

            @Override
            public int getSize() {
                return stringList.size();
            }
        });
        popupWindow.showAtLocation(root_view, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    private void selectHeadImage() {
        stringList.clear();
        stringList.add("拍照");
        stringList.add("选择相册");
        popupWindow = new SelectPopupWindow(activity,new SelectPopupWindow.OnTextSelectedListener() {
            @Override
            public void OnItemSelected(int position, int id, String displayValue) {
                // Deletes the previous temp image before either choice; the camera then writes a
                // new one to tempUri.
                ImageManager.deleteTempFile(activity);
                if (position == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT set, the camera saves to tempUri. That is why
                    // onActivityResult crops tempUri instead of reading the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                    startActivityForResult(intent, TAKE_PHOTO);
                } else if (position == 1) {
                    // Gallery pick of any image type. onActivityResult takes the chosen uri from
                    // the result intent.
                    Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    mIntent.setType("image/*");
                    startActivityForResult(mIntent, SEL_PHOTO);
                }
            }
        });
        popupWindow.setPopupAdapter(activity,999,new SelectPopupWindow.PopupAdapter() {
            @Override
            public String displayValue(int position) {
                return stringList.get(position);
            }

            @Override
            public int getId(int position) {
                return position;
            }

            @Override
            public int getSize() {
                return stringList.size();
            }
        });
        popupWindow.showAtLocation(root_view, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    /**
     * Asks for a 1:1 crop scaled to 250×250 JPEG, written back over the given uri. With
     * return-data false, the result comes back as that file, not as an extra. cropUri keeps the uri
     * so uploadHeadImage can find the file.
     */
    public void cropImage(Uri uri){
        cropUri = uri;
        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", false);//是否去除面部检测
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // onActivityResult passes an OK CUT_PHOTO result to uploadHeadImage. A cancelled crop
        // falls through to the label refresh.
        startActivityForResult(intent, CUT_PHOTO);
    }

    /**
     * Uses the file behind cropUri when a crop set it, otherwise the ImageManager temp file. cropUri is
     * reset so the next upload does not reuse it. The bitmap is decoded at screen size for the
     * preview, and a null bitmap ends with a toast and no request.
     */
    private void uploadHeadImage() {
        String path = "";
        File uploadFile;
        if(cropUri == null){
            uploadFile = ImageManager.getTempFile(activity);
        }else {
            path = AppUtils.getRealFilePath(activity,cropUri);
            uploadFile =  new File(path);
            cropUri = null;
        }
        // Decoded down to screen size. This bitmap serves both as the check that the file is
        // readable and, after the upload, as the preview.
        final Bitmap bitmap = BitmapOperation.getSmallBitmap(uploadFile.getAbsolutePath(), AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
        if (bitmap == null) {
            toastShortOnUIThread("头像设置失败");
            return;
        }else {
            // 提交到服务端
            showProgressDialog("上传中...");
            NetworkRequest.getInstance().networkRequest_upload_head(activity, path, new ResponseHandler<UploadInfo>(activity){
                @Override
                public void onGetDataSuccess(UploadInfo data) {
                    closeProgressDialog();
                    // An empty or null URL counts as a failure and only shows a toast.
                    final String imageUrl = data.getUrl();
                    if(!TextUtils.isEmpty(imageUrl)) {
                        // The corner radius is half the width. A 250-pixel square from the crop
                        // gets radius 125 and becomes a circle.
                        int pixels = bitmap.getWidth()/2;
                        Bitmap roundBitmap = BitmapOperation.convertRoundCorner(bitmap, pixels);
                        circleImageView.setImageBitmap(roundBitmap);
                        // After 100 ms, the profile is updated with the new URL, both in args and
                        // in the query "?avatar=" followed by that URL.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                args.put("avatar", imageUrl);
                                EditorRequestManager.editUserInfo(activity,args, "?avatar=" + imageUrl);
                            }
                        }, 100);
                    }
                    else{
                        toastShortOnUIThread("上传失败");
                    }
                }

                @Override
                public void onLastData() {

                }

                @Override
                public void onGetDataFail(String msg) {
                    toastShortOnUIThread(msg);
                    closeProgressDialog();
                }

                // A transport failure runs the base handler and closes the dialog; no toast is
                // shown here.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Records the row scrolled to into the grade pair or the class pair, according to type.
     * Nothing is sent until picker_yes is pressed.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            if (type == 0){
                gradeId = pickers.getShowId();
                grade = pickers.getShowContent();
            }
            else{
                classId = pickers.getShowId();
                className = pickers.getShowContent();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PHOTO:
            case SEL_PHOTO:
                // OK results from the camera or gallery go on to cropping and return early,
                // skipping the refresh. A cancelled pick breaks out and refreshes.
                if (resultCode == Activity.RESULT_OK) {
                    // SEL_PHOTO crops the content uri the gallery returned. TAKE_PHOTO crops
                    // tempUri, where the camera wrote.
                    if (requestCode == SEL_PHOTO) {
                        pickedUri = data.getData();
                        cropImage(pickedUri);
                    }
                    else {
                        cropImage(tempUri);
                    }
                    return;
                }
                break;

            case CUT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image is uploaded and the refresh is skipped; uploadHeadImage
                    // sets the avatar itself.
                    uploadHeadImage();
                    return;
                }
                break;
            default:
                break;
        }
        // 其余结果都刷新显示的用户信息
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // After 100 ms, eight labels are reset from their preference keys. The avatar
                // image is left as it is.
                user_info_phone.setText("" + SharePreferenceUtil.getParam(activity,"phone",""));
                user_info_name.setText("" + SharePreferenceUtil.getParam(activity,"nickname","") );
                user_info_eamil.setText("" + SharePreferenceUtil.getParam(activity,"email",""));
                user_info_sex.setText("" + SharePreferenceUtil.getParam(activity,"gender",""));
                user_grade.setText("" + SharePreferenceUtil.getParam(activity,"grade",""));
                user_info_adress.setText("" + SharePreferenceUtil.getParam(activity,"area",""));
                user_info_school.setText("" + SharePreferenceUtil.getParam(activity,"school",""));
                user_class.setText("" + SharePreferenceUtil.getParam(activity,"clazz",""));
            }
        }, 100);
    }
}
