package com.brivofen.zombie.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brivofen.zombie.R;
import com.brivofen.zombie.entity.Fensi;
import com.brivofen.zombie.entity.Question;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.UtilTools;

import java.util.ArrayList;

/**
 * 游戏主界面：全屏的 MySurfaceView 街道，其上叠放菜单、答题、对话框等界面
 */
public class MainGameActivity extends Activity {

	// 在加载布局之前赋值，MySurfaceView 的构造过程会用到
	public static MainGameActivity instance;
	// 是否正在挑战
	public boolean isChallenging = false;
	// 填空题是否已提交
	public boolean isTiankongOpening = false;

	private Session session;
	private SharedPreferences sharedPreference;
	private FrameLayout mainGameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		session = (Session) getApplicationContext();
		sharedPreference = getSharedPreferences("SharedPreference", MODE_PRIVATE);
		setContentView(R.layout.main_game);
		mainGameLayout = (FrameLayout) findViewById(R.id.mainGameLayout);
	}

	public boolean getIsFirst() {
		return UtilTools.getIsFirst(sharedPreference);
	}

	public void showMenu() {
	}

	public void closeMenu() {
	}

	public void showStudy(int code) {
	}

	public void openDialog(String text, int skill, boolean showCost) {
	}

	public void showFollow(ArrayList<Fensi> fensiList) {
	}

	public void openXuanze(Question question, int t) {
	}

	public void openTiankong(Question question, int t) {
	}

	public void handlerSuccessAnswer(int t) {
	}

	public void handlerWrongAnswer(int t) {
	}

	public void openWeiboTips(int type) {
	}

	public void setImageDayTaskVisable() {
	}

	public void setImageDayTaskGone() {
	}
}
