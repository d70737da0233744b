/*
 * Process-wide static slots that hand camera and cropped bitmaps, their two-int point arrays and a
 * cached string between screens, plus one method that frees two of the bitmaps.
 */
package com.garririx.flawsweeper.util;

import android.graphics.Bitmap;

public class AppGlobal  {
	
	public static boolean isDebug = true;
	
	public static Bitmap takePictureBitmap = null;
	public static Bitmap bitmapQuestion = null;
	public static Bitmap bitmapAnswer = null;
	public static Bitmap bitmapRight = null;
	
	public static int[] bitmapQuestionPoint = new int[2];
	public static int[] bitmapAnswerPoint = new int[2];
	public static int[] bitmapRightPoint = new int[2];
	public static String grade_subject_cache;

	/**
	 * 释放位图
	 */
	public static void releaseBitmap() {
		// Only bitmapQuestion and bitmapAnswer are recycled and nulled here; takePictureBitmap and
		// bitmapRight keep their references, and a bitmap that is already recycled is left in its
		// field.
		if (bitmapQuestion != null && !bitmapQuestion.isRecycled()) {
			bitmapQuestion.recycle();
			bitmapQuestion = null;
		}
		if (bitmapAnswer != null && !bitmapAnswer.isRecycled()) {
			bitmapAnswer.recycle();
			bitmapAnswer = null;
		}
	}

}
