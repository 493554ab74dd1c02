/*
 * Shows a full-screen loading page that prepares shared game data, cycles random tips, and opens
 * the main game screen after about four seconds. onCreate runs init first (random source, context,
 * tip flags, preferences, screen metrics, question database), then loads buildings and bitmap sets
 * into the Session, then asks the server for counts on recently shared posts. A timer task picks
 * tips and a separate thread triggers navigation; both post to one handler, which either updates
 * the tip text or starts the main activity, cancels the timer and finishes. onComplete records a
 * share reward for each post whose reposts plus comments reach ten.
 */
package com.brivofen.zombie.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivofen.zombie.R;
import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Weibo;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.InitQuestionDB;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.weibo.AccessTokenKeeper;
import com.brivofen.zombie.weibo.api.JsonParse;
import com.brivofen.zombie.weibo.api.UsersAPI;
import com.weibo.android.WeiboException;
import com.weibo.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * LoadingActivity
 * 
 */
public class LoadingActivity extends Activity implements RequestListener {
	// 游戏载入的提示
	private String[] tipsArray;
	private TextView tips_txtView;
	private Random random;
	private boolean[] flag;// while循环中用于标识tipsArray中是否已加载(true)
	/**
	 * Set back to 0 by the timer task when it reaches 12, and at the same moment every flag is
	 * cleared.
	 */
	private int reset = 0;// 已扫描的tipsArray中的个数也是成功访问flag中元素个数
	private String tipsTempStr = null;// 临时存放tipsArray中当前取值

	// 在init中完成对该类中静态变量instance赋值
	public static LoadingActivity instance;
	public static final int SERVICE = 1689;

	// 由session持有
	private ArrayList<Build> fileBuildList = null;
	HashMap<Integer, ArrayList<Bitmap>> BuildResourcesManager;// 建筑物图片资源
	HashMap<Integer, ArrayList<Bitmap>> SceneResourcesManager;// 场景图片资源

	private SharedPreferences sharedPreference;
	private int screenWidth;
	private int screenHeight;
	private float scaleHeight;
	private Context context;
	private Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loadding);
		// Must run before the other steps, since it sets context, session, sharedPreference,
		// random and the flag array that they use.
		init();
		// 初始化与游戏相关的文件
		initGameFile();
		// 检查用户是否成功分享，并进行相应奖励
		checkWeiboReward();
		// Each run draws random indexes until it finds an unmarked tip, stores it in tipsTempStr,
		// marks it and counts it; it then keeps drawing until a second unmarked index turns up,
		// which is left unmarked, and posts message 1 so the text view is changed on the handler's
		// thread.
		task = new TimerTask() {
			// TimerTask线程内容：当前tipsTempStr显示在tips_txtView
			@Override
			public void run() {
				if (reset == 12) {
					for (int j = 0; j < flag.length; j++) {
						flag[j] = false;
					}
					reset = 0;
				}
				int n = 0;
				Message message;
				for (;;) {
					int temp = random.nextInt(13);
					if (flag[temp] == false) {
						if (n == 1) {
							message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							n++;
							if (tipsTempStr != null) {
								tipsTempStr = null;
							}
							tipsTempStr = tipsArray[temp];
							reset++;
							flag[temp] = true;
						}
					}
				}
			}
		};
		// The first tip appears after 100 ms, then a new one every 3 s until the main screen
		// opens.
		timer.schedule(task, 100, 3000);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Navigation happens after 4000 ms; an interruption only prints the stack
					// trace, and the jump to the main screen still follows.
					Thread.sleep(4000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Message m = new Message();
				m.what = 0;
				handler.sendMessage(m);
			}
		}).start();
	}
	/**
	 * 检查用户是否成功分享用于奖励地图币
	 */
	private void checkWeiboReward() {
		ArrayList<Weibo> weibolist = new ArrayList<Weibo>();
		if(UtilTools.isWeiboBind(context)){
			//已绑定
			//1.查询存储的id
			weibolist = Dao.weiboIdQuery(context);
			//2.判断id到获取评论数的时间，超过168小时的，删除
			Date date = new Date();
			// Posts older than 168 hours (168 × 3,600,000 = 604,800,000 ms) are removed from both
			// the database and the list; i-- keeps the element that shifts into the freed slot
			// from being skipped.
			for(int i = 0;i<weibolist.size();i++){
				if((date.getTime()-weibolist.get(i).getStartTime().getTime())>=168L*60*60*1000){
					Dao.weiboIdDelete(context, weibolist.get(i).getId());//id删除
					weibolist.remove(i);//内存删除
					i--;
				}
			}
			//3.组合id，提交服务器，获取评论数
			if (weibolist != null && weibolist.size() >= 1) {
				StringBuilder ids = new StringBuilder();
				for (int i = 0; i < weibolist.size(); i++) {
					ids.append(weibolist.get(i).getId() + ",");
				}
				// The ids are joined with commas and the trailing comma is dropped, e.g. ids 11
				// and 12 give "11,12"; the reply arrives in onComplete, onIOException or onError
				// of this activity.
				ids.deleteCharAt(ids.length() - 1);
				System.out.println("the ids is---->"+ids);
				UsersAPI usersApi = new UsersAPI(
						AccessTokenKeeper.readAccessToken(this));
				usersApi.getCounts(sharedPreference,ids.toString(),this);
			}
		}else{
			//未绑定
		}
	}
	/**
	 * 初始化所需的相关变量
	 */
	private void init() {
		random = new Random();
		context = this;
		instance = this;
		tipsArray = this.getResources().getStringArray(R.array.tips);
		flag = new boolean[tipsArray.length];
		tips_txtView = (TextView) findViewById(R.id.tips_TextView);
		sharedPreference = getSharedPreferences("SharedPreference",
				Activity.MODE_PRIVATE);
		getDeviceMode();
		session = (Session) getApplicationContext();
		InitQuestionDB.init(this);//初始化题库数据库
	}

	/**
	 * 初始化与游戏相关的资源并存储在session中 <br>
	 * 建筑物
	 */
	private void initGameFile() {

		fileBuildList = Dao.buildQuery(context);

		if (fileBuildList != null) {
			for (int i = 0; i < fileBuildList.size(); i++) {
				// Buildings are laid out 240 pixels apart in query order, so the third building
				// sits at x = 480.
				fileBuildList.get(i).setP_x(i * 240);
			}
		}
		session.setFileBuildList(fileBuildList);
		//初始化全部建筑图片资源
		BuildResourcesManager = new HashMap<Integer, ArrayList<Bitmap>>();
		// Building bitmap sets are keyed 1 through 12, and the scene sets below are keyed 1
		// through 6.
		for(int i = 1;i<13;i++){
			ArrayList<Bitmap> bitarray = new ArrayList<Bitmap>();
			bitarray = UtilTools.getBuildBitmapArray(this.getResources(),i);
			for(int j = 0;j<bitarray.size();j++){
				bitarray.get(j).recycle();
			}
			BuildResourcesManager.put(i, bitarray);
		}
		Session.setBuildResourcesManager(BuildResourcesManager);
		//初始化全部场景图片资源
		SceneResourcesManager = new HashMap<Integer, ArrayList<Bitmap>>();
		for(int i = 1;i<7;i++){
			ArrayList<Bitmap> bitarray = new ArrayList<Bitmap>();
			bitarray = UtilTools.getBuildBitmapArray(this.getResources(),i);
			for(int j = 0;j<bitarray.size();j++){
				bitarray.get(j).recycle();
			}
			SceneResourcesManager.put(i, bitarray);
		}
		Session.setSceneResourcesManager(SceneResourcesManager);
		//初始化全部其他公共资源
		session.setPublicResources(UtilTools.getPublicRescources(this.getResources()));
		//初始化全部地图币Bitmap
		session.setCoinsBitArray(UtilTools.getCoinsArray(this.getResources()));
	}

	/**
	 * 获取设备尺寸并计算缩放比例
	 */
	private void getDeviceMode() {
		// DisplayMetrics 类提供了一种关于显示的通用信息，如显示大小，分辨率和字体。
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		// The scale is relative to a 640-pixel height, e.g. a 1280-pixel screen gives 2.0; it is
		// stored both in preferences and in the Session.
		scaleHeight = screenHeight / 640f;
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putInt("Screen_Width", this.screenWidth);
		editor.putInt("Screen_Height", this.screenHeight);
		editor.putFloat("Scale_Height", this.scaleHeight);
		editor.commit();
		Session.setScale(scaleHeight);
	}

	/**
	 * 拦截全部按键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallows every key, including back, so the loading screen cannot be left by a key press.
		// It finishes once the main screen opens, so back from there does not return here.
		return true;
	}

	// 定义一个计时器
	Timer timer = new Timer();

	/* 定义一个处理器 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// what 0 comes from the four-second thread and what 1 from the tip timer.
			switch (msg.what) {
			case 0:
				// 跳转到主界面
				Intent mainGameActivity = new Intent(LoadingActivity.this,
						MainGameActivity.class);
				startActivity(mainGameActivity);
				// Cancelling the timer stops the tip task from posting once the screen has been
				// left.
				timer.cancel();
				finish();
				break;
			case 1:
				tips_txtView.setTextColor(Color.WHITE);
				tips_txtView.setText(tipsTempStr);
				break;
			}
			super.handleMessage(msg);
		}
	};

	TimerTask task;

	/**
	 * 获取分享评论数成功
	 */
	@Override
	public void onComplete(String response) {
		System.out.println("the onComplete in loadingActivity is--------->executed!");
		ArrayList<Weibo> checkedWeiboList = JsonParse.ParseWeiboCount(response, context);
		if(checkedWeiboList!=null){
			for(int i = 0;i<checkedWeiboList.size();i++){
				// Reposts and comments are summed, e.g. 6 reposts and 4 comments make 10 and
				// qualify; the id is then deleted so that the same post is not rewarded again on a
				// later launch, while posts below the threshold stay stored.
				int commentCount = checkedWeiboList.get(i).getReposts()+checkedWeiboList.get(i).getComments();
				System.out.println("the commentCount is------->"+commentCount);
				if(commentCount>=10){
					//转发与评论数达到10，记录一次分享奖励，并从微博id库中删去相应id
					Session.addOneShameWeiboRecord();
					Dao.weiboIdDelete(context, checkedWeiboList.get(i).getId());
				}
			}
		}
	}

	/**
	 * I/O and API errors are ignored, so no reward is given and the stored ids remain for the next
	 * launch.
	 */
	@Override
	public void onIOException(IOException arg0) {
	}

	@Override
	public void onError(WeiboException arg0) {
	}
}
