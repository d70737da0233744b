/*
 * Lets the user crop one photo taken on the camera screen, with contrast control through a
 * vertical seek bar, rotation in 90 degree steps, or a return to the camera. Each time the window
 * gains focus or resumes, the bitmap is shown again, and after layout the displayed image size and
 * view bounds go to `cropView`. `cropView` reports the chosen rectangle back through
 * `getLocation`. Submit screenshots the window's drawing cache and cuts that rectangle out. It
 * stores the crop and selected points in `AppGlobal`, writes a PNG temp file, and announces its
 * path by local broadcast and by result code 3001. Seek bar changes are queued through a Handler
 * that redraws the bitmap through a colour matrix.
 */
package com.garririx.flawsweeper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.AppGlobal;
import com.garririx.flawsweeper.util.BitmapOperation;
import com.garririx.flawsweeper.util.ImageManager;
import com.garririx.flawsweeper.view.CropOneView;
import com.garririx.flawsweeper.view.MatrixImageView;
import com.garririx.flawsweeper.view.VerticalSeekBar;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * 图片截取
 */

public class CutOneImageActivity extends AppCompatActivity implements CropOneView.GetLocationListener {

    @Bind(R.id.iv_source_img)
    MatrixImageView sourceImg;
    @Bind(R.id.crop_one_view)
    CropOneView cropView;
    @Bind(R.id.verticalSeekBar)
    VerticalSeekBar verticalSeekBar;
    @Bind(R.id.tv_submit)
    ImageButton submitButton;

    /**
     * Base image that contrast is computed from; rotation replaces it with the rotated
     * `changeBitmap`.
     */
    private Bitmap mBitmap;
    /**
     * After a rotate, the contrast-adjusted pixels become the new `mBitmap`, so later contrast
     * changes stack on top of the earlier one.
     */
    private Bitmap changeBitmap;              //调整过明暗的Bitmap

    private boolean isLandscape = false;      //是否是横屏

    //剪切后的图片左上角相对于屏幕的横纵坐标，以及长度和高度
    private int leftX;
    /**
     * These stay 0 until `cropView` calls `getLocation`; `getBitmap` uses them directly as pixel
     * offsets into the window's drawing cache.
     */
    private int leftY;
    /**
     * `xLength` and `yLength` must be positive, and the rectangle must fit inside the drawing
     * cache, or `Bitmap.createBitmap` in `getBitmap` throws.
     */
    private int xLength;
    private int yLength;

    private String hint_content = "";
    //提示类型(0:题面,1:错解,2:正解)
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `requestWindowFeature` must run before `setContentView`, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();//隐藏掉整个ActionBar
        setContentView(R.layout.activity_cut_one_image);
        // Binding must precede `init`, which dereferences `cropView` and `sourceImg`.
        ButterKnife.bind(this);
        init();
    }


    protected void init() {
        cropView.setGetLocationListener(this);
        cropView.setMatrixImageView(sourceImg);
        // The bitmap is shared through a global set elsewhere; `onDestroy` recycles it.
        mBitmap = AppGlobal.takePictureBitmap;
        type = getIntent().getIntExtra("type", 0);
        if (type == 0)
            hint_content = getString(R.string.txt_cut_info, "题面");
        else if (type == 1)
            hint_content = getString(R.string.txt_cut_info, "错解");
        else if (type == 2)
            hint_content = getString(R.string.txt_cut_info, "正解");
        cropView.setType(type);
        // Until a rotate or contrast change, both fields point at the same Bitmap object.
        changeBitmap = mBitmap;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain as well as in `onResume`, so the image and the crop bounds are
        // pushed again each time.
        if (hasFocus)
            setSourceBitmap();
    }

    private void setSourceBitmap() {
        sourceImg.setImageBitmap(mBitmap);
        sourceImg.reMatrix();
        //布局完成后将图片的显示尺寸和区域传给cropView
        sourceImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Drawable size times the matrix scale gives the on-screen size, e.g. a 2000x1500
                // image at scale 0.5 becomes 1000x750.
                int dw = sourceImg.getDrawable().getBounds().width();
                int dh = sourceImg.getDrawable().getBounds().height();
                Matrix m = sourceImg.getImageMatrix();
                float[] values = new float[10];
                m.getValues(values);
                // Indices 0 and 4 are the X and Y scale entries of the 3x3 matrix returned by
                // `getValues`.
                float sx = values[0];
                float sy = values[4];
                int shownWidth = (int) (dw * sx);
                int shownHeight = (int) (dh * sy);
                Rect outRect = new Rect();
                // Hit rect is the view's bounds in its parent's coordinates, which `cropView` uses
                // to place its frame.
                sourceImg.getHitRect(outRect);
                cropView.init(shownWidth, shownHeight, outRect);
                // Removing the listener keeps this a one-shot update per `setSourceBitmap` call
                // rather than one per later layout pass.
                sourceImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void setListener() {
        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changeContrast(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_rotate, R.id.tv_submit})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rotate:
                // Rotates the possibly contrast-adjusted image, then makes it the base.
                changeBitmap = BitmapOperation.rotateBitmap(changeBitmap, 90);
                mBitmap = changeBitmap;
                setSourceBitmap();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_cancel://  返回拍照界面重新拍摄
                // Reuses the incoming intent so its extras travel back to the camera screen.
                Intent intent = getIntent();
                intent.setClass(this, CameraActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void submit() {
        // Disabling both views prevents a second submit or a crop change during capture.
        submitButton.setEnabled(false);
        cropView.setEnabled(false);
        // `getBitmap` must run before `saveBitmap` and the broadcasts, since they all use its
        // result.
        AppGlobal.bitmapRight = getBitmap();//裁剪后的图片
        AppGlobal.bitmapRightPoint = cropView.getBitmapRightPoint();//选中的所有的点
        String path = ImageManager.getTempFile(this).getAbsolutePath();
        saveBitmap(path, AppGlobal.bitmapRight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cropComplete").putExtra("path", path).putExtra("type", type));
        setResult(3001, new Intent().putExtra("CAMERA_PIC_PATH", path).putExtra("CAMERA_PIC_TYPE", type));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSourceBitmap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If no rotation happened, `mBitmap` is the same object as the global, so the second check
        // sees it already recycled and skips it.
        if (AppGlobal.takePictureBitmap != null && !AppGlobal.takePictureBitmap.isRecycled()) {
            AppGlobal.takePictureBitmap.recycle();
            AppGlobal.takePictureBitmap = null;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
    }

    /**
     * 改变图片的明暗对比度
     * 原理：1.修改Bitmap的Config 2.修改颜色矩阵
     * Config为Bitmap的配置信息，表示每个像素所占用的内存,Config可选的值有：
     * ALPHA_8:表示8位Alpha位图
     * ARGB_4444:表示16位ARGB位图
     * ARGB_8888:表示32位ARGB位图
     * RGB_565:表示16位RGB位图
     * 消息的obj为进度条的值
     */
    private Handler contrastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int progress = (int) msg.obj;

                // A fresh full-size ARGB_8888 bitmap is allocated per message, and it is always
                // drawn from `mBitmap`, so contrast never compounds between seek bar moves.
                changeBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

                // progress 0 gives 0.5, 64 gives 1.0 (unchanged), and 192 gives 2.0.
                float contrastValue = (float) ((progress+64) / 128.0);

                //createBitmap(width, height, Bitmap.Config.ARGB_8888)
                //width 和 height必须大于0 返回的Btimap对象支持width*height个像素的颜色  32位表示一个像素的透明度和RGB

                ColorMatrix cMatrix = new ColorMatrix(); //更改色彩RGB中的某种色彩对比度的影响范围
                // This 4x5 matrix scales R, G and B by `contrastValue` and keeps alpha, with zero
                // offsets; at progress 192 a red of 100 becomes 200, and channels clamp at 255.
                cMatrix.set(new float[]{contrastValue, 0, 0, 0, 0, 0,
                        contrastValue, 0, 0, 0, 0, 0, contrastValue, 0, 0, 0, 0, 0, 1, 0});
                //ColorMatrix是进行RGB的色彩矩阵转换的矩阵类，因看着比较晕还是理解为需要更改的影响系数矩阵比较好~
                Paint paint = new Paint();

                paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
                //setColorFilter用于设置用于绘制位图和图元的颜色过滤器 ColorMatrixColorFilter 用于按指定方法进行色彩矩阵运算的过滤器类

                Canvas canvasTemp = new Canvas(changeBitmap);
                //Canvas相当于画布,创建Canvas时给定Bitmap,Canvas的操作都会体现在Bitmap上

                canvasTemp.drawBitmap(mBitmap, 0, 0, paint);
                sourceImg.setImageBitmap(changeBitmap);
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 图片对比功能
     *
     * @param progress 进度条的值
     */
    private void changeContrast(int progress) {
        // The progress is autoboxed into `msg.obj`; `handleMessage` unboxes it with an int cast.
        Message currentMsg = contrastHandler.obtainMessage(0, progress);// 获得Message对象，更高效
        currentMsg.sendToTarget(); // 发送消息数据
    }


    /**
     * 截取裁剪区域的图片
     *
     * @return 从窗口截图中按裁剪区域截取的图片
     */
    private Bitmap getBitmap() {
        // Hiding the overlay and seek bar keeps them out of the screenshot; they are not shown
        // again because submit finishes the activity.
        cropView.setVisibility(View.GONE);
        verticalSeekBar.setVisibility(View.GONE);
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // This crops from the whole decor view, so the coordinates must be in window space.
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap, leftX, leftY,
                xLength, yLength);
        view.destroyDrawingCache();

        return finalBitmap;
    }

    @Override
    public void getLocation(int leftX, int leftY, int xLength, int yLength) {
        this.leftX = leftX;
        this.leftY = leftY;
        this.xLength = xLength;
        this.yLength = yLength;
    }

    public void saveBitmap(String path, Bitmap bitmap) {
        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(path));

            // 压缩之前记录图片的信息
            if ((bitmap.getRowBytes() * bitmap.getHeight()) > 1024 * 1024 * 3) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
