/*
 * Keeps the game's saved progress in SharedPreferences, decodes its drawable images into bitmaps,
 * and offers a few network, screen-unit, cache and screenshot helpers. Every save method opens an
 * Editor, puts one key and commits it, and the matching get method reads that key back with a
 * fixed default; star count and money are passed through Encryption with one shared key string
 * before storing. Each image loader calls getSampleBit once per drawable, records the result as a
 * SoftReference in mBitmapRefs and also returns it in a list whose order the caller relies on.
 * getSampleBit shares the static Options object and the bmp and tempBit fields, so its calls are
 * not independent of one another.
 */
package com.brivofen.zombie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View.MeasureSpec;
import android.webkit.CacheManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivofen.zombie.R;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.weibo.AccessTokenKeeper;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 游戏的基础工具类。
 * 包括加载资源文件，网络相关工作等。
 */
public class UtilTools {
	//用于加载Resources资源文件时的中间变量
	static Bitmap bmp;
	/**
	 * Receives only the bounds-only decode in getSampleBit; with inJustDecodeBounds set,
	 * BitmapFactory returns null and fills just outWidth and outHeight.
	 */
	static Bitmap tempBit;
	/**
	 * One Options object is reused by every getSampleBit call, so that method sets
	 * inJustDecodeBounds and inSampleSize on each call before decoding instead of relying on what
	 * an earlier call left behind.
	 */
	static BitmapFactory.Options opts = new BitmapFactory.Options();

	//用来记录使用过的所有的未释放的bitmap的引用
	private static ArrayList<SoftReference<Bitmap>> mBitmapRefs = new ArrayList<SoftReference<Bitmap>>();
	//弹出气泡信息。
	public static void showMessage(Context context,String mes) {
		Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
	}



	/*与首次玩游戏相关*/
	/**
	 * 从系统中读取数据,判断是否是初次玩游戏
	 * @return
	 */
	public static boolean getIsFirst(SharedPreferences mSharedPreferences) {
		// The default true means a fresh install reports a first play until saveIsFirst(false) has
		// been committed.
		boolean isfirst = mSharedPreferences.getBoolean("first", true);
		return isfirst;
	}

	public static void saveIsFirst(boolean is_first,SharedPreferences mSharedPreferences) {
		// commit() writes synchronously; its boolean result is not checked here or in any other
		// save method of this class.
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("first", is_first);
		editor.commit();
	}

	/*与血量以及恢复时间相关*/
	/**
	 * 	//初始的血量
	 * @return
	 */
	public static int getBlood( SharedPreferences mSharedPreferences ) {
		// Returns 100 when "blood" has never been saved.
		int blood = mSharedPreferences.getInt("blood", 100);
		return blood;
	}

	public static void saveBlood(int blood, SharedPreferences mSharedPreferences) {
		Editor editor = mSharedPreferences.edit();

		editor.putInt("blood", blood);
		editor.commit();
	}

	/**
	 * 获得上一次恢复血量的时间用于增加血量
	 * @return
	 */
	public static Date getRegainBloodDate( SharedPreferences mSharedPreferences ) {
		// The stored string and the default use the same second-resolution pattern, so the
		// equality test below can compare them as text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_open = new Date();
		String date = mSharedPreferences.getString("blooddate",sdf.format(date_open));
		System.out.println("date_open = " + sdf.format(date_open));
		// When nothing is stored, the default is the current time, so the two strings match and
		// that time is persisted; later calls then return this first-open time instead of a fresh
		// one. A stored value that happens to equal the current second is simply rewritten with
		// the same text.
		if(date.equals(sdf.format(date_open))){
			saveRegainBloodDate(date_open, mSharedPreferences);
		}
		Date regaindate = null;
		try {
			// On a ParseException the stack trace is printed and null is returned.
			regaindate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return regaindate;
	}

	/**
	 * 保存下一次恢复血量的时刻
	 * @param todaydate
	 */
	public static void saveRegainBloodDate(Date todaydate, SharedPreferences mSharedPreferences) {
		// The pattern must stay identical to the one in getRegainBloodDate or stored values will
		// fail to parse there; milliseconds are dropped by the format.
		SimpleDateFormat todaysdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String todaysavedate= todaysdf.format(todaydate);
		Editor editor = mSharedPreferences.edit();
		editor.putString("blooddate", todaysavedate);
		editor.commit();
	}

	/*
	 * 和星级相关的函数
	 *
	 */
	public static int getStar( SharedPreferences mSharedPreferences ) {

		String encData=null;
		try {
			// The star count is stored encrypted under the key "sex"; the default is the
			// encryption of "10", so with nothing stored the decrypted value is 10.
			encData=mSharedPreferences.getString("sex",Encryption.encrypt("sadhiisj2s83fs3flsjaa", String.valueOf(10)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String decRes=null;
		try {
			// The key string must match the one used by saveStar, otherwise stored values cannot
			// be turned back into the same text.
			decRes = Encryption.decrypt("sadhiisj2s83fs3flsjaa", encData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int star=0;
		// If encryption or decryption threw, decRes stays null and 0 is returned; decrypted text
		// that is not a decimal integer makes parseInt throw NumberFormatException, which is not
		// caught.
		if(decRes!=null){
			star=Integer.parseInt(decRes);
		}
		return star;
	}

	/**
	 * 存储当前星数
	 * @param star
	 * @param mSharedPreferences
	 */

	public static void saveStar(int star, SharedPreferences mSharedPreferences) {
		//加密后的字符串
		String encData=null;
		try {
			// Uses the same key string as getStar and writes to the same preference name, "sex",
			// that getStar reads.
			encData=Encryption.encrypt("sadhiisj2s83fs3flsjaa",Integer.toString(star));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Editor editor = mSharedPreferences.edit();
		editor.putString("sex", encData);
		editor.commit();
	}

	/*与性别相关的函数*/
	/**
	 * 读取性别
	 * @param mSharedPreferences
	 * @return
	 */
	public static int getSex( SharedPreferences mSharedPreferences ) {
		// The sex value is a plain int under the key "star", default 1, and saveSex writes that
		// same key.
		int sex = mSharedPreferences.getInt("star", 1);
		return sex;
	}

	public static void saveSex(int sex, SharedPreferences mSharedPreferences) {
		Editor editor = mSharedPreferences.edit();

		editor.putInt("star", sex);
		editor.commit();
	}
	/*与账户相关的函数*/
	public static int getMoney( SharedPreferences mSharedPreferences ) {

		String encData=null;
		try {
			// Same scheme as getStar under the key "sislkd"; with nothing stored the decrypted
			// default is 8000.
			encData=mSharedPreferences.getString("sislkd",Encryption.encrypt("sadhiisj2s83fs3flsjaa", String.valueOf(8000)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String decRes=null;
		try {
			decRes = Encryption.decrypt("sadhiisj2s83fs3flsjaa", encData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int account=0;
		if(decRes!=null){
			// As in getStar, a failed encrypt or decrypt yields 0 rather than an exception.
			account=Integer.parseInt(decRes);
		}
		return account;
	}
	public static void saveMoney(SharedPreferences mSharedPreferences,int money) {

		//加密后的字符串
		String encData=null;
		try {
			// Note the argument order (preferences first, then amount), which differs from
			// saveStar.
			encData=Encryption.encrypt("sadhiisj2s83fs3flsjaa",Integer.toString(money));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Editor editor = mSharedPreferences.edit();
		editor.putString("sislkd", encData);
		editor.commit();
	}
	/*与游玩章节相关的函数*/
	public static int getMapChips( SharedPreferences mSharedPreferences ) {
		// Returns 1 until a value is saved under "sdferwf".
		return mSharedPreferences.getInt("sdferwf", 1);
	}

	public static void saveMapChips(SharedPreferences mSharedPreferences,int chips) {
		Editor editor = mSharedPreferences.edit();

		editor.putInt("sdferwf", chips);
		editor.commit();
	}

	/*游玩关卡相关的函数*/
	public static int getQuestionsMapLevel( SharedPreferences mSharedPreferences ) {
		// Returns 1 until a value is saved under "oijesfs".
		int level = mSharedPreferences.getInt("oijesfs", 1);
		return level;
	}

	public static void saveQuestionsMapLevel(SharedPreferences mSharedPreferences,int level) {
		Editor editor = mSharedPreferences.edit();

		editor.putInt("oijesfs", level);
		editor.commit();
	}

	/*资源的加载 所有图片的加载均是静态方法并且均使用缓存*/

	/**
	 * 从内存中加载Build资源文件
	 * @param resources
	 * @param num
	 * @return
	 */
	public static ArrayList<Bitmap> getBuildBitmapArray(Resources resources ,int num) {
		Bitmap buildBit,swingBit1,swingBit2,swingBit3,swingBit4,swingBit5;
		ArrayList<Bitmap> buildBitList = new ArrayList<Bitmap>();
		// Each case puts the base building first and then its swing frames in order, so list sizes
		// are: 1 and 10 give 6, 2 gives 5, 4 and 7 give 4, 8 and 9 give 3, 3, 6 and 11 give 2, and
		// 5 and 12 give 1.
		switch(num){
		case 1:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build1);
			swingBit1 = getSampleBit(resources ,R.drawable.build1_1);
			swingBit2 = getSampleBit(resources ,R.drawable.build1_2);
			swingBit3 = getSampleBit(resources ,R.drawable.build1_3);
			swingBit4 = getSampleBit(resources ,R.drawable.build1_4);
			swingBit5 = getSampleBit(resources ,R.drawable.build1_5);

			//用于后期的回收
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit2));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit3));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit4));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit5));

			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			buildBitList.add(swingBit2);
			buildBitList.add(swingBit3);
			buildBitList.add(swingBit4);
			buildBitList.add(swingBit5);
			break;
		case 2:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build2);
			// The base bitmap is added before the frames are decoded here, but the resulting list
			// order is the same as in the other cases.
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			buildBitList.add(buildBit);
			swingBit1 = getSampleBit(resources ,R.drawable.build2_1);
			swingBit2 = getSampleBit(resources ,R.drawable.build2_2);
			swingBit3 = getSampleBit(resources ,R.drawable.build2_3);
			swingBit4 = getSampleBit(resources ,R.drawable.build2_4);

			//用于释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit2));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit3));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit4));
			//将这些作为数据返回
			buildBitList.add(swingBit1);
			buildBitList.add(swingBit2);
			buildBitList.add(swingBit3);
			buildBitList.add(swingBit4);
			break;
		case 3:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build3);
			swingBit1 = getSampleBit(resources ,R.drawable.build3_1);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			break;
		case 4:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build4);
			swingBit1 = getSampleBit(resources ,R.drawable.build4_1);
			swingBit2 = getSampleBit(resources ,R.drawable.build4_2);
			swingBit3 = getSampleBit(resources ,R.drawable.build4_3);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit2));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit3));
			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			buildBitList.add(swingBit2);
			buildBitList.add(swingBit3);
			break;
		case 5:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build5);
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//作为返回值
			buildBitList.add(buildBit);
			break;
		case 6:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build6);
			swingBit1 = getSampleBit(resources ,R.drawable.build6_1);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			break;
		case 7:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build7);
			swingBit1 = getSampleBit(resources ,R.drawable.build7_1);
			swingBit2 = getSampleBit(resources ,R.drawable.build7_2);
			swingBit3 = getSampleBit(resources ,R.drawable.build7_3);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit2));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit3));
			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			buildBitList.add(swingBit2);
			buildBitList.add(swingBit3);
			break;
		case 8:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build8);
			swingBit1 = getSampleBit(resources ,R.drawable.build8_1);
			swingBit2 = getSampleBit(resources ,R.drawable.build8_2);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit2));
			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			buildBitList.add(swingBit2);
			break;
		case 9:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build9);
			swingBit1 = getSampleBit(resources ,R.drawable.build9_1);
			swingBit2 = getSampleBit(resources ,R.drawable.build9_2);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit2));
			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			buildBitList.add(swingBit2);
			break;
		case 10:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build10);
			//加载摇摆资源文件
			swingBit1 = getSampleBit(resources ,R.drawable.build10_1);
			swingBit2 = getSampleBit(resources ,R.drawable.build10_2);
			swingBit3 = getSampleBit(resources ,R.drawable.build10_3);
			swingBit4 = getSampleBit(resources ,R.drawable.build10_4);
			swingBit5 = getSampleBit(resources ,R.drawable.build10_5);
			//用于释放的
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit2));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit3));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit4));
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit5));
			//生成数组
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			buildBitList.add(swingBit2);
			buildBitList.add(swingBit3);
			buildBitList.add(swingBit4);
			buildBitList.add(swingBit5);
			break;
		case 11:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build11);
			swingBit1 = getSampleBit(resources ,R.drawable.build11_1);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(swingBit1));
			//作为结果返回
			buildBitList.add(buildBit);
			buildBitList.add(swingBit1);
			break;
		case 12:
			//加载建筑资源文件
			buildBit = getSampleBit(resources ,R.drawable.build12);
			mBitmapRefs.add(new SoftReference<Bitmap>(buildBit));
			//返回去的数据
			buildBitList.add(buildBit);
			break;
		}
		// For num outside 1 to 12 no image is decoded and an empty list is returned; entries may
		// be null if getSampleBit ran out of memory.
		return buildBitList;
	}

	/**
	 * 从内存中加载Scene资源文件
	 * @param resources
	 * @param num
	 */
	public static ArrayList<Bitmap> getSceneBitmapArray(Resources resources ,int num) {
		Bitmap bmpsky,bmpmoon,bmpfar,bmpnear,bmpfog;
		ArrayList<Bitmap> sceneBitList = new ArrayList<Bitmap>();
		// Cases 1 to 6 each return five layers in the order sky, moon, far, near, fog; any other
		// num gives an empty list.
		switch(num){
		case 1:
			//加载场景资源文件
			bmpsky = getSampleBit(resources ,R.drawable.scene1_sky);
			bmpmoon = getSampleBit(resources ,R.drawable.scene1_moon);
			bmpfar = getSampleBit(resources ,R.drawable.scene1_far);
			bmpnear = getSampleBit(resources ,R.drawable.scene1_near);
			bmpfog = getSampleBit(resources ,R.drawable.scene1_fog);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpsky));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpmoon));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfar));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpnear));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfog));
			//作为结果返回
			sceneBitList.add(bmpsky);
			sceneBitList.add(bmpmoon);
			sceneBitList.add(bmpfar);
			sceneBitList.add(bmpnear);
			sceneBitList.add(bmpfog);
			break;
		case 2:
			//加载场景资源文件
			bmpsky = getSampleBit(resources ,R.drawable.scene2_sky);
			bmpmoon = getSampleBit(resources ,R.drawable.scene2_moon);
			bmpfar = getSampleBit(resources ,R.drawable.scene2_far);
			bmpnear = getSampleBit(resources ,R.drawable.scene2_near);
			bmpfog = getSampleBit(resources ,R.drawable.scene2_fog);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpsky));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpmoon));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfar));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpnear));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfog));
			//作为结果返回
			sceneBitList.add(bmpsky);
			sceneBitList.add(bmpmoon);
			sceneBitList.add(bmpfar);
			sceneBitList.add(bmpnear);
			sceneBitList.add(bmpfog);
			break;
		case 3:
			//加载场景资源文件
			bmpsky = getSampleBit(resources ,R.drawable.scene3_sky);
			bmpmoon = getSampleBit(resources ,R.drawable.scene3_moon);
			bmpfar = getSampleBit(resources ,R.drawable.scene3_far);
			bmpnear = getSampleBit(resources ,R.drawable.scene3_near);
			bmpfog = getSampleBit(resources ,R.drawable.scene3_fog);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpsky));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpmoon));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfar));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpnear));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfog));
			//作为结果返回
			sceneBitList.add(bmpsky);
			sceneBitList.add(bmpmoon);
			sceneBitList.add(bmpfar);
			sceneBitList.add(bmpnear);
			sceneBitList.add(bmpfog);
			break;
		case 4:
			//加载场景资源文件
			bmpsky = getSampleBit(resources ,R.drawable.scene4_sky);
			bmpmoon = getSampleBit(resources ,R.drawable.scene4_moon);
			bmpfar = getSampleBit(resources ,R.drawable.scene4_far);
			bmpnear = getSampleBit(resources ,R.drawable.scene4_near);
			bmpfog = getSampleBit(resources ,R.drawable.scene4_fog);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpsky));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpmoon));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfar));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpnear));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfog));
			//作为结果返回
			sceneBitList.add(bmpsky);
			sceneBitList.add(bmpmoon);
			sceneBitList.add(bmpfar);
			sceneBitList.add(bmpnear);
			sceneBitList.add(bmpfog);
			break;
		case 5:
			//加载场景资源文件
			bmpsky = getSampleBit(resources ,R.drawable.scene5_sky);
			bmpmoon = getSampleBit(resources ,R.drawable.scene5_moon);
			bmpfar = getSampleBit(resources ,R.drawable.scene5_far);
			bmpnear = getSampleBit(resources ,R.drawable.scene5_near);
			bmpfog = getSampleBit(resources ,R.drawable.scene5_fog);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpsky));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpmoon));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfar));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpnear));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfog));
			//作为结果返回
			sceneBitList.add(bmpsky);
			sceneBitList.add(bmpmoon);
			sceneBitList.add(bmpfar);
			sceneBitList.add(bmpnear);
			sceneBitList.add(bmpfog);
			break;
		case 6:
			//加载场景资源文件
			bmpsky = getSampleBit(resources ,R.drawable.scene6_sky);
			bmpmoon = getSampleBit(resources ,R.drawable.scene6_moon);
			bmpfar = getSampleBit(resources ,R.drawable.scene6_far);
			bmpnear = getSampleBit(resources ,R.drawable.scene6_near);
			bmpfog = getSampleBit(resources ,R.drawable.scene6_fog);
			//添加到可以释放的数组里面
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpsky));
			//用于最后释放
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpmoon));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfar));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpnear));
			mBitmapRefs.add(new SoftReference<Bitmap>(bmpfog));
			//作为结果返回
			sceneBitList.add(bmpsky);
			sceneBitList.add(bmpmoon);
			sceneBitList.add(bmpfar);
			sceneBitList.add(bmpnear);
			sceneBitList.add(bmpfog);
			break;
		}
		return sceneBitList;
	}

	/**
	 * 从内存中加载公共部分的资源文件
	 * @param resources
	 */
	public static ArrayList<Bitmap> getPublicRescources(Resources resources ) {
		Bitmap fire1,fire2,fire3,fire4,fire5,fire6,fire7;
		Bitmap hands,coin,perfect,star,guideBit;
		// The returned list is indexed by position: 0 to 6 are the seven fire frames, then 7
		// hands, 8 coin, 9 perfect, 10 star and 11 guide.
		ArrayList<Bitmap> BitArray = new ArrayList<Bitmap>();
		//从内存中加载这些资源

		fire1 = getSampleBit(resources ,R.drawable.fire1);
		fire2 = getSampleBit(resources ,R.drawable.fire2);
		fire3 = getSampleBit(resources ,R.drawable.fire3);
		fire4 = getSampleBit(resources ,R.drawable.fire4);
		fire5 = getSampleBit(resources ,R.drawable.fire5);
		fire6 = getSampleBit(resources ,R.drawable.fire6);
		fire7 = getSampleBit(resources ,R.drawable.fire7);
		hands = getSampleBit(resources ,R.drawable.hands);//不需要改变
		coin = getSampleBit(resources ,R.drawable.coin);//不需要改变
		perfect = getSampleBit(resources ,R.drawable.perfect);//不需要改变
		star = getSampleBit(resources ,R.drawable.star);//不需要改变
		guideBit = getSampleBit(resources ,R.drawable.guide);//不需要改变

		//将这些bitmap的内存使用都保存到数组里面，用于最后的回收
		mBitmapRefs.add(new SoftReference<Bitmap>(fire1));
		mBitmapRefs.add(new SoftReference<Bitmap>(fire2));
		mBitmapRefs.add(new SoftReference<Bitmap>(fire3));
		mBitmapRefs.add(new SoftReference<Bitmap>(fire4));
		mBitmapRefs.add(new SoftReference<Bitmap>(fire5));
		mBitmapRefs.add(new SoftReference<Bitmap>(fire6));
		mBitmapRefs.add(new SoftReference<Bitmap>(fire7));

		mBitmapRefs.add(new SoftReference<Bitmap>(hands));
		mBitmapRefs.add(new SoftReference<Bitmap>(coin));
		mBitmapRefs.add(new SoftReference<Bitmap>(perfect));
		mBitmapRefs.add(new SoftReference<Bitmap>(star));
		mBitmapRefs.add(new SoftReference<Bitmap>(guideBit));

		BitArray.add(fire1);
		BitArray.add(fire2);
		BitArray.add(fire3);
		BitArray.add(fire4);
		BitArray.add(fire5);
		BitArray.add(fire6);
		BitArray.add(fire7);

		BitArray.add(hands);
		BitArray.add(coin);
		BitArray.add(perfect);
		BitArray.add(star);
		BitArray.add(guideBit);

		return BitArray;
	}
	/**
	 * 返回金币的资源文件
	 */
	public static ArrayList<Bitmap> getCoinsArray(Resources resources ) {
		Bitmap coin;
		ArrayList<Bitmap> BitArray = new ArrayList<Bitmap>();
		// Frame ids are computed as coinani1 plus 0 to 5, which works only while the six animation
		// drawables have consecutive generated ids in R.
		for (int i=0; i<6; i++)
		{
			coin = getSampleBit(resources ,R.drawable.coinani1+i);
			mBitmapRefs.add(new SoftReference<Bitmap>(coin));
			BitArray.add(coin);
		}
		return BitArray;
	}

	//根据大图和实际屏幕大小计算实际显示应该调整的缩放比例
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// The raw factor is rounded up: values up to 8 become the next power of two, for example 3
		// gives 4 and 5 gives 8.
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Above 8 it rounds up to a multiple of 8, for example 9 gives 16 and 17 gives 24.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/*
	 * 根据Resources中的ID请求Bitmap
	 */
	public static Bitmap getSampleBit(Resources resources, int id) {
		//加载大图的时候，先查看下该图片的outwidth和outHeight，然后将这两个的乘积和实际的需要相除即可获得缩放比例
		opts.inJustDecodeBounds = true;//只加载Bitmap的边界
		// Only the header is read here, so outWidth and outHeight are known before any pixel
		// memory is allocated.
		tempBit = BitmapFactory.decodeResource(resources ,id,opts);//此时对Bitmap没解码，因此高效
		int w = opts.outWidth;
		int h = opts.outHeight;
		// With minSideLength -1 and maxNumOfPixels equal to w*h, computeInitialSampleSize gives
		// ceil(sqrt(w*h / (w*h))) = 1, and computeSampleSize keeps 1, so images are decoded at
		// full size. If w*h is 0 the division yields NaN, the cast gives 0, and the rounding still
		// yields 1.
		int sampleSize = computeSampleSize(opts, -1, w * h);

		opts.inSampleSize = sampleSize;
		opts.inJustDecodeBounds = false;
		try{
			// The result is assigned to the static bmp field, which the next call overwrites.
			bmp = BitmapFactory.decodeResource(resources ,id,opts);//真是解码Bitmap
		}catch(OutOfMemoryError err){
			err.printStackTrace();
			bmp = null;
		}
		// If decoding throws OutOfMemoryError, the caller gets null.
		return bmp;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels and
		// upperBound the largest that keeps both sides at least minSideLength; -1 turns either
		// limit off. Example: 2000x1000 with a budget of 500000 gives sqrt(4) = 2, and
		// minSideLength 250 gives min(8, 4) = 4.
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the pixel budget needs more shrinking than the side limit allows, the budget wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both limits given and compatible, the largest factor that still respects
		// minSideLength is chosen, 4 in the example above.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}


	//检查网络
	public static boolean hasNetwork(Context context) {
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline here, as does a network that exists but is not connected.
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkinfo = conn.getActiveNetworkInfo(); 
		if(networkinfo==null||!networkinfo.isConnected()){
			return false;
		}

		return true;
	}

	//检查是否绑定了新浪微博
	public static boolean isWeiboBind(Context context) {
		// Binding is judged only by whether a uid was stored through AccessTokenKeeper; the token
		// itself is not checked.
		String uid = AccessTokenKeeper.readUid(context); 
		if(uid!=null){
			return true;
		}

		return false;
	}
	 /** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */ 
	public static int dip2px(Context context, float dpValue) { 
	final float scale = context.getResources().getDisplayMetrics().density; 
	// Adding 0.5 before truncation rounds to the nearest pixel for positive input: at density 1.5,
	// 11 dp gives 16.5 + 0.5 = 17. For negative input truncation goes toward zero, so -10 dp gives
	// -14.5, which becomes -14.
	return (int) (dpValue * scale + 0.5f); 
	} 

	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */ 
	public static int px2dip(Context context, float pxValue) { 
	final float scale = context.getResources().getDisplayMetrics().density; 
	// Same rounding in reverse: at density 1.5, 100 px gives 66.67 + 0.5, truncated to 67 dp.
	return (int) (pxValue / scale + 0.5f); 
	} 

	public static String upperAndLower(String text) {
		// Only uppercase characters are changed, one UTF-16 char at a time, so the result is the
		// lowercased text with its length unchanged; a null text throws NullPointerException when
		// the buffer is built.
		StringBuffer str = new StringBuffer(text);
		for (int i = 0; i < str.length(); i++) {
			char temp = str.charAt(i);
			if (Character.isUpperCase(temp))
				str.setCharAt(i, Character.toLowerCase(temp));

		}
		return str.toString();
	}

	/**
	 * 从指定URL下载图片
	 * @param url
	 * @return
	 */
    public static Drawable loadImageFromNetwork(String url) {
        Drawable drawable = null;
        try {
        	// A null url returns null without any network access; any exception while opening or
        	// decoding is swallowed and also gives null. The read blocks the calling thread.
        	if(url!=null){
            InputStream stream = new URL(url).openStream();
            drawable = Drawable.createFromStream(stream, "");
            stream.close();
        	}
        }catch (Exception e) {
        }
        return drawable;
    }
        
    
	public static void clearCacheFolder(final Context context) {  
        // 清除webview的本地的cache文件  
        File cacheDir = CacheManager.getCacheFileBaseDir();  
        // Only direct children of the cache directory are deleted; File.delete removes a directory
        // only when it is empty, and the results are not checked.
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {  
                for(File file:cacheDir.listFiles()){  
                        file.delete();  
                }  
                cacheDir.delete();  
        }  
        // The two WebView databases are deleted whether or not the cache directory existed.
        context.deleteDatabase("webview.db");  
        context.deleteDatabase("webviewCache.db");  
}
	
	/**
	 * 获取字体。
	 * @param context
	 * @return
	 */
	public static Typeface getFont(Context context) {		
		  // A new Typeface is created from the asset on every call; Typeface.createFromAsset
		  // throws if the asset is missing.
		  Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
		  "weibo_dialog.ttf"); 
		  return fontFace;
	}
	/*全局保存截图得到的bitmap */
	private static Bitmap bitmap;
	
	/**
	 * 进行截图并且加入session
	 * @param contentLayout
	 */
	public static void screenShot(Context context, LinearLayout contentLayout) {
        // The steps must run in this order: the view is measured at its natural size, laid out at
        // the origin with that size, and only then is its drawing cache built, which gives the
        // bitmap read below.
        contentLayout.setDrawingCacheEnabled(true);  
        // UNSPECIFIED in both directions lets the layout take whatever size its children want,
        // independent of the screen.
        contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),    
                       MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));  
        contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());  
        contentLayout.buildDrawingCache();  
        // This bitmap is the view's own drawing cache; it is stored in the static field and in
        // mBitmapRefs, while only the scaled copy is handed to the session.
        bitmap = contentLayout.getDrawingCache();  
        System.out.println("the bitmap isrecycled in Utitools?"+bitmap.isRecycled());
        //加入到需要进行未来回收的软引用中。
        mBitmapRefs.add(new SoftReference<Bitmap>(bitmap));
        //进行缩放
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 600;
		int newHeight = 450;
		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	    //将截图存入session
	    Session session = (Session)context.getApplicationContext();
	    session.setBitmap(newbm);
	}


}
