package com.garririx.flawsweeper.view.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.view.MatrixImageView;

/**
 * The avatar crop: the picture, which the user pans and pinch-zooms (MatrixImageView), under a
 * dimmed frame with a square in the middle, 20dp from either side. clip() gives the part of the
 * picture inside the square.
 */
public class ClipImageLayout extends RelativeLayout {

    private MatrixImageView imageView;
    private int horizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = AppUtils.dip2px(context, 20);

        imageView = new MatrixImageView(context);
        // the picture covers the whole layout, and so the square, until the user moves it
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * The picture's pixels under the square, at the picture's own resolution (cut where the
     * picture does not reach); null before layout or without a picture.
     */
    public Bitmap clip() {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || getWidth() == 0) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        RectF rect = squareRect();
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapRect(rect);

        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private RectF squareRect() {
        int size = getWidth() - 2 * horizontalPadding;
        float top = (getHeight() - size) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + size, top + size);
    }

    /**
     * Dims everything but the square and outlines it.
     */
    private class BorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF rect = squareRect();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xAA000000);
            canvas.drawRect(0, 0, getWidth(), rect.top, paint);
            canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
            canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(AppUtils.dip2px(getContext(), 1));
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
        }
    }
}
