/*
 * Shows the picture named by the FILE_PATH extra, turned upright by its EXIF orientation, in a
 * cropping layout. Tapping OK crops it, saves it as a JPEG and uploads it as the user's avatar.
 * The crop and file write run on the executor pool, and the upload is then posted back to the UI
 * thread. The OSS success callback passes the avatar URL through uploadHandler to updateAvatar,
 * and refreshUserInfo then reloads the profile and finishes the screen. A single progress dialog
 * covers the whole chain, and whichever step ends the chain closes it.
 */
package com.garririx.flawsweeper.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.config.AccessKeyStore;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.api.ApiCallback;
import com.garririx.flawsweeper.api.ApiClient;
import com.garririx.flawsweeper.base.BaseActivity;
import com.garririx.flawsweeper.manager.UserInfoManager;
import com.garririx.flawsweeper.entity.AccessKeyIdEntity;
import com.garririx.flawsweeper.entity.AppGetUserInfoModel;
import com.garririx.flawsweeper.util.AppConfigUtil;
import com.garririx.flawsweeper.util.StorageUtils;
import com.garririx.flawsweeper.util.ToastUtil;
import com.garririx.flawsweeper.util.oss.OssKeyGenerator;
import com.garririx.flawsweeper.util.oss.OssUploader;
import com.garririx.flawsweeper.view.clipview.ClipImageLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class ClipAvatarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cropping view that holds the shown bitmap; its clip() supplies the cropped result that gets
     * uploaded.
     */
    private ClipImageLayout clipImageLayout;

    /**
     * Three-thread pool used only for the crop-and-save job in onClick; each OK tap submits a new
     * job.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_clip_avatar);

        initView();
        // Must follow initView, because showImage writes into clipImageLayout.
        showImage();
    }

    private void initView() {

        initTitleBar();

        clipImageLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
    }

    private void initTitleBar() {
        // These three fields are not declared in this class, so they come from BaseActivity.
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);

        titleView.setText(getString(R.string.clip_avatar));

        leftView.setText(getString(R.string.return_home));
        Drawable drawable = getResources().getDrawable(R.drawable.return_home_selector);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);

        rightView.setText(R.string.ok);

        // Both labels share onClick, which tells them apart by view id.
        leftView.setOnClickListener(ClipAvatarActivity.this);
        rightView.setOnClickListener(ClipAvatarActivity.this);
    }

    private void showImage() {

        // A missing extra gives null, which decodes to a null bitmap and closes the screen.
        String filePath = getIntent().getStringExtra("FILE_PATH");

        // The rotation is read from the file's EXIF data before decoding; any read problem yields
        // 0.
        int orientation = readExifRotation(filePath);
        Bitmap bitmap = decodeBitmapFile(filePath);
        if (bitmap != null) {
            // A value of 0 means normal or no orientation tag, so the bitmap is shown unchanged. A
            // tag of ORIENTATION_ROTATE_90 yields 90, and the bitmap is turned 90 degrees
            // clockwise first.
            if (orientation == 0) {
                clipImageLayout.setImageBitmap(bitmap);
            } else {
                clipImageLayout.setImageBitmap(rotateBitmap(orientation, bitmap));
            }
        } else {
            // A file that cannot be opened or decoded closes the screen without any message.
            finish();
        }
    }

    /**
     * Decodes the whole file at full size (inSampleSize 1) through its file descriptor. It returns
     * null for a null path, for an IOException while opening, or when BitmapFactory cannot decode
     * the data. The stream is closed in finally on every path.
     */
    private Bitmap decodeBitmapFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;

        FileInputStream is = null;
        Bitmap bmp = null;
        try {
            is = new FileInputStream(path);
            FileDescriptor fd = is.getFD();
            bmp = BitmapFactory.decodeFileDescriptor(fd, null, opts);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the plain 90, 180 and 270 rotations
     * are recognized; mirrored values, a missing tag (which defaults to NORMAL) and read errors
     * all give 0.
     */
    private int readExifRotation(String filepath) {
        if (TextUtils.isEmpty(filepath))
            return 0;

        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Builds a new bitmap through a rotation matrix; createBitmap shifts the rotated result back
     * to the origin. For example, a 400×300 bitmap rotated by 90 comes out 300×400. Filtering is
     * off.
     */
    private Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }


    /**
     * Created together with the activity on the main thread, so handleMessage runs there. Message
     * 1000 carries the uploaded avatar URL; any other what value is ignored.
     */
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                updateAvatar((String) msg.obj);
            }
        }
    };

    /**
     * On success the dialog is closed by refreshUserInfo. On failure it is closed by the
     * access-key, OSS, profile-update or profile-reload callbacks.
     */
    private void uploadAvatar(String localPath) {
        // The dialog stays open across the asynchronous steps that follow.
        showProgressDialog("图片上传中...");
        if (MyApplication.getInstance().getOssClient() == null) {
            // No OSS client yet: fetch the access key first, then upload
            ApiClient.getInstance().getAccessKey(ClipAvatarActivity.this, new ApiCallback<AccessKeyIdEntity>(ClipAvatarActivity.this) {

                @Override
                public void onSuccess(AccessKeyIdEntity responseObj) {
                    // The id and secret go into AccessKeyStore's static fields before the client
                    // is initialized and the upload is started.
                    AccessKeyStore.accessKeyId = responseObj.getNewid();
                    AccessKeyStore.accessKeySecret = responseObj.getNewkey();

                    MyApplication.getInstance().initOssClient();

                    uploadToOss(localPath);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The base callback's failure handling runs first, then the dialog opened in
                    // uploadAvatar is closed.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    closeProgressDialog();
                }
            });
        } else {
            uploadToOss(localPath);
        }
    }

    private void uploadToOss(String localPath) {

        // Builds the object key from the current user's uid. This needs a loaded user record: a
        // null getUserInfo() would throw here.
        final String key = OssKeyGenerator.generateAvatarKey(MyApplication.getInstance().getUserInfo().getUid());
        OssUploader.upload(key, localPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = 1000;
                // The value passed on is a full URL, the pic_images_url setting followed by the
                // object key.
                msg.obj = AppConfigUtil.get(AppConfigUtil.KEY_PIC_IMAGES_URL) + key;
                // Goes through uploadHandler rather than calling updateAvatar directly, so the
                // profile update starts on the main thread.
                uploadHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // Switches to the UI thread before touching the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Sends the URL as the "avatar" field of a profile update. An empty URL returns without making
     * any request.
     */
    private void updateAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl))
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("avatar", avatarUrl);

        ApiClient.getInstance().updateUserInfo(this, params, new ApiCallback<Object>(this) {

            @Override
            public void onSuccess(Object responseObj) {
                // Reloads the profile so the cached user record picks up the new avatar.
                refreshUserInfo();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                closeProgressDialog();
            }
        });
    }

    private void refreshUserInfo() {
        ApiClient.getInstance().getUserInfo(ClipAvatarActivity.this, new ApiCallback<AppGetUserInfoModel>(ClipAvatarActivity.this) {

            @Override
            public void onSuccess(AppGetUserInfoModel responseObj) {
                // Caches the fresh user, shows the toast and notifies UserInfoManager listeners,
                // then closes the dialog and the screen.
                UserAuth.getInstance().saveUserinfo(MyApplication.getInstance(), responseObj.getUserinfo());
                ToastUtil.show(ClipAvatarActivity.this, "头像修改成功", Toast.LENGTH_SHORT);
                UserInfoManager.getInstance().notifyUserInfoChanged();

                closeProgressDialog();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                closeProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_textview:
                finish();
                break;

            case R.id.right_textview:
                // Cropping and JPEG writing run off the UI thread; only the upload call is sent
                // back to it.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {

                        // Runs on a pool thread. A null crop does nothing: no dialog and no
                        // message.
                        Bitmap bitmap = clipImageLayout.clip();
                        if (bitmap != null) {
                            try {
                                // The file name is the current time in milliseconds followed by
                                // ".jpg".
                                String fileName = System.currentTimeMillis() + ".jpg";
                                final File file = new File(StorageUtils.getImageDir(), fileName);
                                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                                // Writes the JPEG at quality 70.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                                // The stream is closed before the path is handed on, so the file
                                // is complete when the upload reads it. If the write or close
                                // throws, the exception is printed and no upload starts.
                                outputStream.close();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadAvatar(file.getAbsolutePath());
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

                break;
        }
    }
}
