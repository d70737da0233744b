/*
 * Offers an app update to the user, downloads the APK on a background thread, checks that it has
 * the same package name and signing certificates as the running app, and then hands it to the
 * system installer. One shared instance comes from getUpdateDialog. In showUpdateDialog, the
 * confirm button calls downLoadApk. A failed download, check or installer start becomes a message
 * to the Handler, which closes the progress dialog and shows a toast. The progress dialog pd is
 * shared between downLoadApk and that Handler, so downLoadApk must have set it before an error
 * message arrives.
 */
package com.garririx.flawsweeper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.MainActivity;
import com.garririx.flawsweeper.base.CommonFragmentActivity;
import com.garririx.flawsweeper.fragment.LoginFragment;
import com.garririx.flawsweeper.manage.DownLoadManager;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDialog {
    /**
     * Volatile so the double-checked lock in getUpdateDialog publishes a fully built instance to
     * other threads.
     */
    private static volatile UpdateDialog updateDialog = null;
    /**
     * Context from the first getUpdateDialog call; the Handler's toasts use it whatever context
     * later calls pass.
     */
    private Context context;
    /**
     * Public and not assigned here, so it stays 0 (UPDATE_NONEED) until a caller sets it.
     */
    public int code;
    /**
     * Values for Message.what; the Handler has cases for UPDATE_NONEED, GET_UPDATEINFO_ERROR and
     * DOWN_ERROR and ignores the rest.
     */
    private final int UPDATE_NONEED = 0;
    private final int UPDATE_CLIENT = 1;
    private final int GET_UPDATEINFO_ERROR = 2;
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    DialogCloseCallback dialogCloseCallback;

    private UpdateDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance once; the context passed on the first call is kept, and the argument of
     * every later call is ignored.
     */
    public static UpdateDialog getUpdateDialog(Context context) {
        if (updateDialog == null) {
            synchronized (UpdateDialog.class) {
                if (updateDialog == null) {
                    updateDialog = new UpdateDialog(context);
                }
            }
        }
        return updateDialog;
    }

    /**
     * The context parameter, not the stored field, is used for the dialog, the download and the
     * cancel navigation, so it must be an Activity for the cast in the cancel path.
     */
    public void showUpdateDialog(String message, final Context context, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本升级");
        builder.setMessage(message);
        //当点确定按钮时从服务器上下载 新的apk 然后安装
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk(context, url);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel navigates away only when code equals UPDATE_CLIENT; for any other value
                // the dialog just closes.
                if (code == UPDATE_CLIENT) {
                    // After a one-second delay, records the cancel choice in preferences. It then
                    // opens the login screen when isfirstlogin is stored as empty or absent, else
                    // the main screen, and finishes the current Activity.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SharePreferenceUtil.setParam(context, "update_qiuxiao", "quxiao");
                            String param = SharePreferenceUtil
                                    .getParam(context, "isfirstlogin", "").toString();
                            if (param.equals("")) {
                                context.startActivity(CommonFragmentActivity.createIntent(context, R.string.login, LoginFragment.class, null, ""));
                                ((Activity) context).finish();
                            } else {
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                            }

                        }
                    }, 1000);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist only once the dialog is shown, so getButton is called after show to
        // recolour them.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(context.getResources().getColor(R.color.theme_title_bar_bg));
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(context.getResources().getColor(R.color.theme_title_bar_bg));
    }

    ProgressDialog pd;    //进度条对话框

    /**
     * Shows a horizontal progress dialog, then on a new thread fetches the file, waits two
     * seconds, verifies it and starts the installer. Any exception along the way becomes a
     * DOWN_ERROR message, so the toast and dismissal run on the Handler's thread.
     */
    public void downLoadApk(final Context context, final String url) {
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(url, pd);
                    sleep(2000);
                    // A mismatch is thrown rather than returned so it takes the same catch path as
                    // a download failure.
                    if (!hasSameSigner(file, context)) {
                        throw new IllegalStateException("apk package or signature mismatch");
                    }
                    installApk(file, context);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * True only when the archive parses, declares this app's package name, has at least one
     * signature, and its signature set equals the installed app's. Sets ignore order and repeats:
     * archive {A, B} against installed {B, A} gives true, {A} against {A, B} gives false. A null
     * file gives false.
     */
    private boolean hasSameSigner(File file, Context context) throws PackageManager.NameNotFoundException {
        if (file == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (installed.signatures == null) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    }

    //安装apk
    protected void installApk(File file, Context context) {
        // A view intent on the file URI with the APK MIME type lets the system package installer
        // open it.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Created when the instance is built, so it uses that thread's Looper; messages sent from the
     * download thread are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NONEED:
                    Toast.makeText(context, "不需要更新", Toast.LENGTH_SHORT).show();
                    break;
                case GET_UPDATEINFO_ERROR:
                    Toast.makeText(context, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                    break;
                case DOWN_ERROR:
                    pd.dismiss();
                    Toast.makeText(context, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Replaces any callback set earlier.
     */
    public void setDialogCloseCallback(DialogCloseCallback dialogCloseCallback) {
        this.dialogCloseCallback = dialogCloseCallback;
    }

    public interface DialogCloseCallback {
        void close(int i);
    }

}
