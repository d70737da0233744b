/*
 * Manages image files in two places. A single temp JPEG sits in a fixed folder on external
 * storage. Saved images sit in the app-private ct_images directory. getImageDirFile caches that
 * directory's path in a static field. getImageDir, compressBitmap, getCTBitmap, getImageFile and
 * delImageFile all build paths from the cached value, so getImageDirFile must be called first.
 * Saved files are named by getCustomImageName, and callers keep only that bare name.
 */
package com.garririx.flawsweeper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ImageManager.java
 * @desc 图片管理 - 添加、删除
 */

public class ImageManager {

	/* 临时文件目录 */
	private final static String TEMP_DIR = "/qingguo/temp/";
	private final static String TEMP_CT_IMAGE = "ct_temp.jpg";
	
	/* 错题图片存储路径目录 */
	private final static String CTB_IMAGE_DIR = "ct_images";
	/**
	 * Holds the empty string until getImageDirFile fills it in.
	 */
	private static String CT_IMAGES_DIR = "";
	
	/**
	 * 获取临时目录
	 * @param context
	 * @return
	 */
	public static String getTempDir(Context context) {
		// Creates the folder on first use, so the returned path names a directory that exists
		// unless mkdirs fails.
		File temp_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_DIR);
		if(!temp_dir.exists()) {
			temp_dir.mkdirs();
		}
		return temp_dir.getAbsolutePath();
	}

	/**
	 * 获取临时图片
	 * @param context
	 * @return
	 */
	public static File getTempFile(Context context){
		return new File(getTempDir(context), TEMP_CT_IMAGE);
	}

	/**
	 * 删除临时图片
	 * @param context
	 */
	public static void deleteTempFile(Context context){
		File file = new File(getTempDir(context), TEMP_CT_IMAGE); 
		if(file.exists()) {
			file.delete();
		}
	}

	/**
	 * 获取临时Uri路径
	 * @param context
	 * @return
	 */
	public static Uri getTempUri(Context context){
		File file = new File(getTempDir(context), TEMP_CT_IMAGE);
		return Uri.fromFile(file);
	}

	/**
	 * 返回截取的图片图片
	 * ct_images
	 * @param context
	 */
	public static File getImageDirFile(Context context) {
		File ctb_image_dir = context.getDir(CTB_IMAGE_DIR, Context.MODE_PRIVATE);
		// Context.getDir creates the private directory if needed; the path is cached here for the
		// static helpers that take no Context.
		CT_IMAGES_DIR = ctb_image_dir.getAbsolutePath();
		return ctb_image_dir;
	}
	
	/**
	 * 返回截取的图片路径 ： ct_images目录路径
	 */
	public static String getImageDir() {
		return CT_IMAGES_DIR;
	}

	/**
	 * 压缩图片
	 * @param bitmap
	 * bitType : 1  ：题目
	 * 			 2  ：错误答案
	 * 			 3  ：正确答案
	 *  		99 ：二维码
	 */
	public static String compressBitmap(Bitmap bitmap,int bitType){
		// The return value is the bare file name, not a full path. It is returned even when a file
		// of that name already exists and nothing is written, or when writing throws IOException.
		String imgLocalPath = getCustomImageName(bitType);
		FileOutputStream fos = null;
		try {
			File file = new File(getImageDir(), imgLocalPath);
			if (!file.exists()) {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imgLocalPath;
	}
	
	/**
	 * 获取错题，系统图片
	 * @param filename
	 * @return
	 */
	public static Bitmap getCTBitmap(String filename) {
		File file = new File(getImageDir(),filename);
		if (file.exists()) {			// 存在
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// Decodes the whole image at full size; a file that cannot be decoded gives null.
				Bitmap b = BitmapFactory.decodeFile(file.getPath(),opts);
				if(b==null) {
					return null;
				}
				
				ByteArrayOutputStream bos = null;
				try {
					bos = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				} finally {
					if(bos!=null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return b;
			} catch(Exception e) {
				e.printStackTrace();
			}
		} 
		return null;
		
	}

	/**
	 * 获取图片文件
	 * @param imageName
	 * @return
	 */
	public static File getImageFile(String imageName){
		return new File(getImageDir() ,imageName);
	}
	
	/**
	 * 删除图片
	 * @param imagePath
	 */
	public static void delImageFile(String imagePath) {
		if(!TextUtils.isEmpty(imagePath)) {
			// The argument is tried both as a name inside the image directory and as a path on its
			// own, so a bare name or a full path is deleted either way.
			File file = new File(getImageDir(),imagePath);
			if(file.exists()) {
				file.delete();
			}
			file = new File(imagePath);
			if(file.exists()) {
				file.delete();
			}
		}
	}
	
	// 图片类型 ： 题目，正确答案，错误答案
	// 文件名  ：图片类型 +当前系统的毫秒+随机数+.jpg
	/**
	 *获取错题图片，自定义命名
	 *@param bitType : 1  ：题目
	 * 			 2  ：错误答案
	 * 			 3  ：正确答案
	 *  		99 ：二维码
	 *  		100 ：banner广告图片
	 */
	public static String getCustomImageName(int bitType) {
		// Any bitType other than 1, 2, 3, 99 or 100 returns the empty string.
		String imgName = "";
		switch(bitType) {	
			case 1: // 题目
				// The parts join with no separator. If the clock read 123 and the random part were
				// 45, the name would be question12345.jpg. The random part runs from 0 to 99999.
				imgName = "question" +  System.currentTimeMillis() + (int)(Math.random()*100000) + ".jpg";
				break ;
				
			case 2: // 错误答案
				imgName = "wrong_anwser" + System.currentTimeMillis()  + (int)(Math.random()*100000) + ".jpg";
				break ;	
				
			case 3: // 正确答案
				imgName = "right_anwser" + System.currentTimeMillis()  + (int)(Math.random()*100000) + ".jpg";
				break ;
				
			case 99: // 二维码
				imgName = "qrcode_" +  System.currentTimeMillis() + (int)(Math.random()*100000) + ".jpg";
				break ;
				
			case 100: // banner广告图片
				imgName = "banner_" +  System.currentTimeMillis() + (int)(Math.random()*100000) + ".jpg";
				break ;
		}
		return imgName;
	}
}
