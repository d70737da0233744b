/*
 * Static bitmap helpers built on BitmapFactory, Matrix and Canvas. Both decoders first read only
 * the image bounds and pick a power-of-two sample size from them with calculateInSampleSize, then
 * decode for real. compressBitmap also re-encodes as JPEG at falling quality to meet a size limit.
 * Rotation and corner rounding return new bitmaps and leave the input as it was.
 */
package com.garririx.flawsweeper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * Decoding, scaling, rotating and rounding of pictures.
 */
public class BitmapOperation {

    /** Decodes the file, sampled down so it is not much larger than width x height. */
    public static Bitmap getSmallBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds true, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which the sample size needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // This must be reset; otherwise the second decode would again return bounds only, with no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes JPEG data sampled down to about width x height, then lowers the JPEG quality until
     * it takes at most size KB.
     */
    public static Bitmap compressBitmap(byte[] data, int width, int height, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Null when the data cannot be decoded.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size is compared in whole KB and integer division rounds down, so 1500 bytes count
        // as 1 KB.
        if (baos.size() / 1024 <= size) {
            return bitmap;
        }
        // Quality falls by 10 each pass, from 100 down to 10 at the lowest. If even quality 10 is
        // over the limit, those bytes are still used.
        while (baos.size() / 1024 > size && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The result is decoded from the last JPEG bytes, so it has the same pixel size as the
        // sampled bitmap but carries that quality's artifacts.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while another halving would still cover both requested sides. For a 4000x3000
        // image with 1000x1000 requested, 1 becomes 2 (2000x1500); at 2 the height check gives 750
        // < 1000, so the result is 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // createBitmap with this matrix returns a new bitmap. For angles that are not multiples of
        // 90 it is larger, so it can hold the rotated corners.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A copy with its corners rounded by the radius in pixels. */
    public static Bitmap convertRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels
        // only where the mask is, which leaves the corners transparent in the ARGB_8888 output.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
