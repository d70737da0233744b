/*
 * Holds process-wide static state shared between camera screens: a debug flag, captured and
 * cropped bitmaps with two-element position arrays, and a cached string.
 */
package com.garririx.flawsweeper.view.cameraview;

import android.graphics.Bitmap;

public class AppGlobal {
    //调试模式
    public static boolean isDebug = true;

    //使用自己的照相机拍照后的结果
    public static Bitmap takePictureBitmap;


    public static Bitmap bitmapQuestion;

    public static Bitmap bitmapAnswer;

    public static Bitmap bitmapRight;

    public static int[] bitmapQuestionPoint = new int[2];

    public static int[] bitmapAnswerPoint=new int[2];

    public static int[] bitmapRightPoint=new int[2];

    public static String grade_subject_cache;


    /**
     * Recycles and nulls only bitmapQuestion and bitmapAnswer; takePictureBitmap and bitmapRight
     * are left alone, and a bitmap that is already recycled keeps its reference.
     */
    public static void releaseBitmap(){
        if(bitmapQuestion!=null&&!bitmapQuestion.isRecycled()){
            bitmapQuestion.recycle();
            bitmapQuestion=null;
        }
        if(bitmapAnswer!=null&&!bitmapAnswer.isRecycled()){
            bitmapAnswer.recycle();
            bitmapAnswer=null;
        }

    }
}
