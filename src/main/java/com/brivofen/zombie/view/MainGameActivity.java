/*
 * Runs the game screen. Every piece of UI beyond the street view is inflated into mainGameLayout
 * by showOverlay and later removed from it. Each request to the street is a Message sent by post
 * to Session's handler, with the command in arg1. Confirmations, answers and follower placement
 * act on the building held by Session, and money moves through UtilTools and the preferences. The
 * dialog and weiboTips fields keep at most one of each open at a time, and the regainBlood timer
 * runs only while the activity is resumed. Weibo replies come back through the three
 * RequestListener fields.
 */
package com.brivofen.zombie.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivofen.zombie.R;
import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Fensi;
import com.brivofen.zombie.entity.Question;
import com.brivofen.zombie.entity.Solution;
import com.brivofen.zombie.entity.Weibo;
import com.brivofen.zombie.expander.ChallengeLayer;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.provider.AnswerProvider;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.AnimationManager;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.KeyboardUtil;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.weibo.AccessTokenKeeper;
import com.brivofen.zombie.weibo.api.JsonParse;
import com.brivofen.zombie.weibo.api.StatusesAPI;
import com.brivofen.zombie.weibo.api.UsersAPI;
import com.weibo.android.WeiboException;
import com.weibo.android.net.RequestListener;
import com.weibo.android.net.WeiboServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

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

	/**
	 * Supplies the building currently being acted on, through getBuild.
	 */
	private Session session;
	/**
	 * Holds the DATE, SOUND_OPEN, first-play and trigger flags, and, through UtilTools, the money.
	 */
	private SharedPreferences sharedPreference;
	/**
	 * Every overlay is added to and removed from this FrameLayout, above the game view from
	 * main_game.
	 */
	private FrameLayout mainGameLayout;
	// 当前的答题界面
	private View answerScreen;
	/**
	 * These views belong to whichever answer screen is open and are handed to the shrink animation
	 * in closeAnswer. answerItems stays null for fill-in questions.
	 */
	private LinearLayout answerLayout;
	private LinearLayout answerItems;
	private ImageView answerBackground;
	private KeyboardUtil keyboardUtil;
	// 菜单按钮与菜单
	private View setButton;
	private LinearLayout setLayout;
	/**
	 * True from opening the menu until closeSix runs; the set button toggles on this value.
	 */
	private boolean menuOpen = false;
	// 当前的对话框
	private View dialog;
	// 日常任务图标，日常任务的战斗是否进行中
	private View dayTask;
	/**
	 * Set when the day-task battle starts and cleared by dayTaskOver, so the day-task result is
	 * reported only once.
	 */
	private boolean isDayTask = false;
	// 挑战结果的提示
	private View weiboTips;
	/**
	 * Created with the activity and used only for the regainBlood timer; messages to the street go
	 * through Session.getHandler() instead.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The cast only succeeds when the application object is a Session; otherwise it throws
		// ClassCastException.
		session = (Session) getApplicationContext();
		sharedPreference = getSharedPreferences("SharedPreference", MODE_PRIVATE);
		setContentView(R.layout.main_game);
		mainGameLayout = (FrameLayout) findViewById(R.id.mainGameLayout);
		// The menu overlay is added before set and set_layout are looked up, because findViewById
		// only finds them once they are in the layout.
		showOverlay(R.layout.set);
		setButton = findViewById(R.id.set);
		setLayout = (LinearLayout) findViewById(R.id.set_layout);
		initMenu();
		dayTask = findViewById(R.id.day_task);
		dayTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post(ConstantValues.SKIPTOZOMBIE, 0, 0);
			}
		});
		// 日常任务每天一次
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A missing DATE reads as null and never equals today, so the first launch starts the day
		// task. The new date is committed before the message is posted, so a second onCreate on
		// the same day skips it.
		if (!today.equals(sharedPreference.getString(ConstantValues.DATE, null))) {
			sharedPreference.edit().putString(ConstantValues.DATE, today).commit();
			post(ConstantValues.STARTDAYTASK, 0, 0);
		}
		// 分享后转发与评论数达到10的微博，各奖励一个地图币
		if (Session.getShameWeiboCount() > 0) {
			// The whole count travels as arg2 of a single ADDCHIPS message.
			post(ConstantValues.ADDCHIPS, Session.getShameWeiboCount(), 0);
		}
		// 初次游戏时开始新手引导
		if (getIsFirst()) {
			post(ConstantValues.START_GUIDE, 0, 0);
		}
	}

	/**
	 * 菜单：菜单按钮打开或关闭六个菜单项
	 */
	private void initMenu() {
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening first posts CLOSELAYER and then animates the items in. Closing goes
				// through closeSix, so menuOpen and the animation stay in step.
				if (menuOpen) {
					closeSix();
				} else {
					post(ConstantValues.CLOSELAYER, 0, 0);
					AnimationManager.startAnimations(setLayout);
					menuOpen = true;
				}
			}
		});
		findViewById(R.id.set_shop).setOnClickListener(menuItem(ConstantValues.SHOP_DIALOG));
		findViewById(R.id.set_map).setOnClickListener(menuItem(ConstantValues.MAP_DIALOG));
		findViewById(R.id.set_about).setOnClickListener(menuItem(ConstantValues.ABOUT_DIALOG));
		// 微博：未绑定时登录绑定，已绑定时确认后解除绑定
		final ImageView weibo = (ImageView) findViewById(R.id.set_weibo);
		// The icon shows the action the button will take: the unbind picture while bound, the bind
		// picture otherwise.
		weibo.setImageResource(UtilTools.isWeiboBind(this) ? R.drawable.set_weibo_unbind : R.drawable.set_weibo_bind);
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UtilTools.isWeiboBind(MainGameActivity.this)) {
					openDialog(getString(R.string.unbind_tips), 13, false);
				} else {
					// On binding, the access_token and uid from the authorize Bundle are saved
					// first. The profile and followers requests then use the same token, and their
					// replies go to the profile and followers listeners.
					Bundle values = WeiboServer.authorize();
					AccessTokenKeeper.keepAccessToken(MainGameActivity.this, values.getString("access_token"),
							values.getString("uid"));
					weibo.setImageResource(R.drawable.set_weibo_unbind);
					UsersAPI usersApi = new UsersAPI(values.getString("access_token"));
					usersApi.show(profile);
					usersApi.followers(followers);
				}
			}
		});
		final ImageView volume = (ImageView) findViewById(R.id.set_volume);
		// Sound defaults to on; when it is saved as off, the music is stopped right away at
		// startup.
		boolean soundOpen = sharedPreference.getBoolean(ConstantValues.SOUND_OPEN, true);
		volume.setImageResource(soundOpen ? R.drawable.set_volume : R.drawable.set_volume_stop);
		if (!soundOpen) {
			post(ConstantValues.MUSIC_DOWN, 0, 0);
		}
		volume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is the negation of the saved one. It is committed before the music
				// message is posted, so the preference and the icon agree.
				boolean open = !sharedPreference.getBoolean(ConstantValues.SOUND_OPEN, true);
				sharedPreference.edit().putBoolean(ConstantValues.SOUND_OPEN, open).commit();
				post(open ? ConstantValues.MUSIC_ON : ConstantValues.MUSIC_DOWN, 0, 0);
				volume.setImageResource(open ? R.drawable.set_volume : R.drawable.set_volume_stop);
			}
		});
	}

	/**
	 * Builds a listener that posts the item's message as arg1 and then collapses the menu; the
	 * shop, map and about items share it.
	 */
	private View.OnClickListener menuItem(final int message) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post(message, 0, 0);
				closeSix();
			}
		};
	}

	private void closeSix() {
		// Starts the closing animation and clears menuOpen. closeMenu checks menuOpen before
		// calling here.
		AnimationManager.endAnimations(setLayout);
		menuOpen = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first REGAINBLOOD goes out one minute after each resume, and the runnable then
		// reposts itself every minute.
		handler.postDelayed(regainBlood, 60 * 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending runnable breaks the self-repeating chain, so no checks run while
		// paused. Without it, the next resume would start a second chain alongside the first.
		handler.removeCallbacks(regainBlood);
	}

	/**
	 * 游戏显示时每分钟检查一次体力恢复
	 */
	private Runnable regainBlood = new Runnable() {
		@Override
		public void run() {
			post(ConstantValues.REGAINBLOOD, 0, 0);
			handler.postDelayed(this, 60 * 1000);
		}
	};

	public boolean getIsFirst() {
		// Reads the first-play flag through UtilTools; studyClosed uses it to gate guide steps 2
		// and 3.
		return UtilTools.getIsFirst(sharedPreference);
	}

	/**
	 * 显示菜单按钮
	 */
	public void showMenu() {
		setButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏菜单按钮，已打开的菜单一并关闭
	 */
	public void closeMenu() {
		// An open menu is animated closed here, so menuOpen is not left true behind a hidden
		// button.
		setButton.setVisibility(View.GONE);
		if (menuOpen) {
			closeSix();
		}
	}

	/**
	 * 教学页：按 code 依次显示各页，最后一页关闭后保存该 code 对应的新手触发器
	 */
	public void showStudy(final int code) {
		// Each code picks its pages and the trigger flag to save. 2010 saves no flag, and any code
		// not listed, 2019 included, gets the two challenge pages and TRIGER2.
		final int[] pages;
		final String triger;
		switch (code) {
		case 2010:
			pages = new int[] { R.string.study_welcome, R.string.study_try };
			triger = null;
			break;
		case 2015:
			pages = new int[] { R.string.study_fensi };
			triger = ConstantValues.TRIGER1;
			break;
		case 2016:
			pages = new int[] { R.string.study_perfect };
			triger = ConstantValues.TRIGER3;
			break;
		case 2017:
			pages = new int[] { R.string.study_product };
			triger = ConstantValues.TRIGER4;
			break;
		case 2018:
			pages = new int[] { R.string.study_daytask };
			triger = ConstantValues.TRIGER5;
			break;
		default:
			pages = new int[] { R.string.study_challenge_tips, R.string.study_challenge };
			triger = ConstantValues.TRIGER2;
		}
		// The overlay is added first so that study_title and study_next can be found inside it.
		final View study = showOverlay(R.layout.study);
		final TextView title = (TextView) findViewById(R.id.study_title);
		title.setText(pages[0]);
		findViewById(R.id.study_next).setOnClickListener(new View.OnClickListener() {
			// page lives in this listener, so each showStudy call counts from zero. With two
			// pages, the first click shows page 1 and the second click reaches 2, equal to the
			// length, and closes the study. A one-page study closes on its first click.
			int page = 0;

			@Override
			public void onClick(View v) {
				page++;
				if (page < pages.length) {
					title.setText(pages[page]);
					return;
				}
				// The overlay is removed and the flag committed before studyClosed posts the next
				// guide step.
				mainGameLayout.removeView(study);
				if (triger != null) {
					sharedPreference.edit().putBoolean(triger, true).commit();
				}
				studyClosed(code);
			}
		});
	}

	/**
	 * 教学页关闭后的新手引导：高亮第一座建筑，高亮终点建筑，引导结束；日常任务的教学后开始答题
	 */
	private void studyClosed(int code) {
		// The guide step travels in what, with GUIDE as arg1. Code 2019 clears the first-play flag
		// before posting step 3, so any later 2015 or 2019 study posts nothing. Codes not named
		// here do nothing.
		if (code == 2010) {
			post(ConstantValues.GUIDE, 0, 1);
		} else if (code == 2015 && getIsFirst()) {
			post(ConstantValues.GUIDE, 0, 2);
		} else if (code == 2019 && getIsFirst()) {
			UtilTools.saveIsFirst(false, sharedPreference);
			post(ConstantValues.GUIDE, 0, 3);
		} else if (code == 2018) {
			post(ConstantValues.GUIDE, 0, 4);
		}
	}

	/**
	 * 确认对话框：skill 为5时挑战僵尸建筑，为4时复活继续战斗，为6时挑战完美建筑，为12时加速生产，
	 * 为13时解除微博绑定；showCost 时显示花费
	 */
	public void openDialog(String text, final int skill, boolean showCost) {
		// A request made while a dialog is showing is dropped, not queued; closeDialog clears the
		// field so the next one can open.
		if (dialog != null) {
			return;
		}
		dialog = showOverlay(R.layout.dialog_tips);
		// The building is read from Session for every skill, though only skills 5, 6 and 12 use
		// it.
		final Build build = session.getBuild();
		final int cost;
		// The cost is fixed when the dialog opens: the building's challenge or perfect cost for
		// skills 5 and 6, 100 for 12, and 600 for any other skill, such as 4 and 13. It is shown
		// only when showCost is set.
		switch (skill) {
		case 5:
			cost = build.getChallengeCost();
			break;
		case 6:
			cost = build.getPerfectCost();
			break;
		case 12:
			cost = 100;
			break;
		default:
			cost = 600;
		}
		((TextView) findViewById(R.id.dialog_title)).setText(text);
		((TextView) findViewById(R.id.dialog_money_cost_txt)).setText(String.valueOf(cost));
		findViewById(R.id.dialog_money_layout).setVisibility(showCost ? View.VISIBLE : View.GONE);
		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the action runs, so an action that opens another
				// overlay, such as the answer screen for skill 6, finds dialog already cleared.
				closeDialog();
				switch (skill) {
				case 5:
					pay(cost);
					isChallenging = true;
					// 场景编号：每20座建筑一个场景，六种场景循环
					int sceneId = ((build.getId() - 1) / 20) + 1;
					// For example, building 45 gives sceneId (44 / 20) + 1 = 3 and so scene 3,
					// while building 121 gives sceneId 7, which wraps to scene 1. The scene goes
					// in arg2 and the building id in what.
					post(ConstantValues.CHALLENGE, (sceneId - 1) % 6 + 1, build.getId());
					break;
				case 4:
					ChallengeLayer.instance.challengeResume();
					break;
				case 6:
					pay(cost);
					new AnswerProvider(MainGameActivity.this).openAnswer(2);
					break;
				case 12:
					pay(cost);
					// Resets the building's produced flag and saves the building to the database.
					build.setIs_producted(0);
					Dao.updateBuild(build, MainGameActivity.this);
					break;
				case 13:
					// Clearing the token file unbinds Weibo, and the menu icon goes back to the
					// bind picture.
					AccessTokenKeeper.clear(MainGameActivity.this);
					((ImageView) findViewById(R.id.set_weibo)).setImageResource(R.drawable.set_weibo_bind);
					break;
				}
			}
		});
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
				// Cancel closes without paying anything; only for the revive offer (skill 4) does
				// it end the battle as a loss.
				if (skill == 4) {
					ChallengeLayer.instance.challengeLose();
				}
			}
		});
	}

	private void closeDialog() {
		mainGameLayout.removeView(dialog);
		dialog = null;
	}

	/**
	 * 付钱并更新街道上的金钱显示
	 */
	private void pay(int cost) {
		// With 8200 saved and a cost of 100, 8100 is saved, and GameLayer.updateMoney is called
		// afterwards.
		UtilTools.saveMoney(sharedPreference, UtilTools.getMoney(sharedPreference) - cost);
		GameLayer.updateMoney();
	}

	/**
	 * 向 MySurfaceView 的 handler 发送消息
	 */
	private void post(int arg1, int arg2, int what) {
		// The command goes in arg1 and a value in arg2. what carries a third value, such as the
		// guide step or the challenged building's id. A fresh Message is built for each send.
		Message msg = new Message();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.what = what;
		Session.getHandler().sendMessage(msg);
	}

	/**
	 * 粉丝列表：选中的粉丝安置到当前建筑中；点列表外关闭
	 */
	public void showFollow(final ArrayList<Fensi> fensiList) {
		final View follow = showOverlay(R.layout.follow);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainGameLayout.removeView(follow);
			}
		});
		// Rows are built in fensiList order, so a clicked position indexes fensiList directly.
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (Fensi fensi : fensiList) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("name", fensi.getName());
			item.put("sex", fensi.getSex());
			items.add(item);
		}
		ListView list = (ListView) findViewById(R.id.follow_listView);
		list.setAdapter(new SimpleAdapter(this, items, R.layout.follow_item, new String[] { "name", "sex" },
				new int[] { R.id.follow_name, R.id.follow_sex }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fensi fensi = fensiList.get(position);
				Build build = session.getBuild();
				// Placing a follower: the building takes the follower's id as person_id and
				// addPerson is called. The follower is then marked used and saved, and the list
				// closes.
				build.setPerson_id(fensi.getId());
				build.addPerson(build);
				fensi.setUsed(1);
				Dao.updateFensi(fensi, MainGameActivity.this);
				mainGameLayout.removeView(follow);
			}
		});
	}

	/**
	 * 选择题：每个选项一个按钮，选中 sItemAnswer 为1的选项即答对
	 */
	public void openXuanze(Question question, final int t) {
		// Each open adds a new screen and overwrites the answer fields, so closeAnswer works on
		// the most recent screen.
		answerScreen = showOverlay(R.layout.xuanze);
		((TextView) findViewById(R.id.xuanze_title)).setText(question.getqTitle() + "\n" + question.getqContent());
		answerLayout = (LinearLayout) findViewById(R.id.xuanze_layout);
		answerItems = (LinearLayout) findViewById(R.id.xuanze_item_layout);
		answerBackground = (ImageView) findViewById(R.id.xuanze_ImageView);
		ArrayList<Solution> solutions = new AnswerProvider(this).getSolutionByQid(question);
		// Buttons are filled in order from the solutions. Buttons past the last solution are
		// hidden, and solutions beyond the number of buttons are not shown. Each button captures
		// whether its own solution is right and passes t on to the handlers.
		for (int i = 0; i < answerItems.getChildCount(); i++) {
			Button item = (Button) answerItems.getChildAt(i);
			if (i >= solutions.size()) {
				item.setVisibility(View.GONE);
				continue;
			}
			final boolean right = solutions.get(i).getsItemAnswer() == 1;
			item.setText(solutions.get(i).getsSelectItem());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (right) {
						handlerSuccessAnswer(t);
					} else {
						handlerWrongAnswer(t);
					}
				}
			});
		}
		answerScreen.startAnimation(AnimationManager.getMaxAnimationForAnswer(500));
	}

	/**
	 * 填空题：用游戏键盘输入拼音或汉字，也可以语音作答
	 */
	public void openTiankong(Question question, int t) {
		answerScreen = showOverlay(R.layout.tiankong);
		((TextView) findViewById(R.id.tiankong_title)).setText(question.getqTitle() + "\n" + question.getqContent());
		answerLayout = (LinearLayout) findViewById(R.id.tiankong_layout);
		// answerItems is nulled because a fill-in screen has no option buttons; closeAnswer passes
		// it to the shrink animation as it is.
		answerItems = null;
		answerBackground = (ImageView) findViewById(R.id.tiankong_imageView);
		// Only the first solution is used, and get(0) throws if the list is empty. Its pinyin and
		// Chinese forms are handed to KeyboardUtil along with t.
		Solution solution = new AnswerProvider(this).getSolutionByQid(question).get(0);
		keyboardUtil = new KeyboardUtil(this, this, (EditText) findViewById(R.id.tiankong_answer),
				solution.getsAswerByPY(), solution.getsAnswer(), t);
		keyboardUtil.showKeyboard();
		answerScreen.startAnimation(AnimationManager.getMaxAnimationForAnswer(500));
	}

	/**
	 * 关闭答题界面
	 */
	private void closeAnswer() {
		// The shrink animation is started on the current parts, then the screen is removed at
		// once. keyboardUtil is cleared so that a later choice screen passes null for it.
		AnimationManager.getMiniAnimationForAnswer(300, answerItems, answerLayout, keyboardUtil, answerBackground);
		mainGameLayout.removeView(answerScreen);
		keyboardUtil = null;
	}

	/**
	 * 答对：t 为1时建筑生产并开始冷却，为2时建筑变为金色，为3时挑战中的主角攻击
	 */
	public void handlerSuccessAnswer(int t) {
		// The screen closes before the result is applied. For t 1 the building produces and then
		// updates its production time. For t 2 the gold flag is saved before perfect runs. For t 3
		// the hero attacks, then day-task success is reported if a day task is in progress. Any
		// other t only closes the screen.
		closeAnswer();
		switch (t) {
		case 1:
			session.getBuild().product();
			session.getBuild().updateTimeOnProduct();
			break;
		case 2:
			session.getBuild().setIs_gold(1);
			Dao.updateBuild(session.getBuild(), this);
			session.getBuild().perfect();
			break;
		case 3:
			ChallengeLayer.instance.answerCorrect();
			dayTaskOver(R.string.day_task_success);
			break;
		}
	}

	/**
	 * 答错：t 为1时不生产，为2时建筑不变，为3时僵尸攻击，之后挑战继续
	 */
	public void handlerWrongAnswer(int t) {
		// This also closes the screen first. For t 3, the zombie attack and the battle's
		// resumption both come before the day-task failure message. Any t other than 1, 2 or 3
		// shows nothing.
		closeAnswer();
		switch (t) {
		case 1:
			UtilTools.showMessage(this, getString(R.string.answer_wrong));
			break;
		case 2:
			UtilTools.showMessage(this, getString(R.string.perfect_failure));
			break;
		case 3:
			ChallengeLayer.instance.answerWrong();
			ChallengeLayer.instance.answerWrongResume();
			dayTaskOver(R.string.day_task_failure);
			break;
		}
	}

	/**
	 * 日常任务的战斗中答完了它唯一的一题：说明结果
	 */
	private void dayTaskOver(int result) {
		// The flag is cleared as it is read, so the message shows once even if more answers
		// follow.
		if (isDayTask) {
			isDayTask = false;
			UtilTools.showMessage(this, getString(result));
		}
	}

	/**
	 * 在游戏画面之上加入一个界面
	 */
	private View showOverlay(int layout) {
		// Inflating with mainGameLayout as parent but not attached gives the view that parent's
		// layout params. addView then puts it last, on top of the earlier children. Callers later
		// remove the returned root.
		View overlay = getLayoutInflater().inflate(layout, mainGameLayout, false);
		mainGameLayout.addView(overlay);
		return overlay;
	}

	/**
	 * 挑战结果的提示：type 为201时挑战成功，为3时挑战失败；已绑定微博时可分享
	 */
	public void openWeiboTips(int type) {
		// A second call while the tips are open does nothing.
		if (weiboTips != null) {
			return;
		}
		weiboTips = showOverlay(R.layout.weibo_tips);
		// Only WEIBO_SHARE_CHALLENGE_SUCCESS counts as success; any other type shows the failure
		// text and picture.
		boolean success = type == ConstantValues.WEIBO_SHARE_CHALLENGE_SUCCESS;
		final String content = getString(success ? R.string.weibo_challenge_success_content
				: R.string.weibo_challenge_failure_content);
		((TextView) findViewById(R.id.weibo_tips_title)).setText(getString(success ? R.string.weibo_challenge_success_title
				: R.string.weibo_challenge_failure_title) + "\n" + content);
		((ImageView) findViewById(R.id.weibo_tips_catu)).setImageResource(success ? R.drawable.weibo_chanllenge_succes_catu
				: R.drawable.weibo_chanllenge_failure_catu);
		findViewById(R.id.weibo_tips_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When unbound, the player is told to log in and the tips stay open. When bound,
				// the content is posted with the saved token, and the tips close only when the
				// shared listener gets onComplete.
				if (!UtilTools.isWeiboBind(MainGameActivity.this)) {
					UtilTools.showMessage(MainGameActivity.this, getString(R.string.weibosdk_please_login));
					return;
				}
				new StatusesAPI(AccessTokenKeeper.readAccessToken(MainGameActivity.this)).update(content, shared);
			}
		});
		findViewById(R.id.weibo_tips_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWeiboTips();
			}
		});
	}

	private void closeWeiboTips() {
		mainGameLayout.removeView(weiboTips);
		weiboTips = null;
	}

	/**
	 * 分享成功：记下微博的id与分享时间，用于之后按转发与评论数奖励
	 */
	private RequestListener shared = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// Stores the new id and the local time through Dao, then posts WEIBO_SUCCESS and
			// closes the tips. For an unreadable reply, ParseWeiboId gives null, and that null is
			// what goes to Dao.
			Weibo weibo = new Weibo();
			weibo.setId(JsonParse.ParseWeiboId(response));
			weibo.setStartTime(new Date());
			Dao.weiboIdInsert(MainGameActivity.this, weibo);
			post(ConstantValues.WEIBO_SUCCESS, 0, 0);
			closeWeiboTips();
		}

		// The error callbacks do nothing, so the tips stay open.
		@Override
		public void onIOException(IOException e) {
		}

		@Override
		public void onError(WeiboException e) {
		}
	};

	/**
	 * 绑定后的用户资料：主角的性别随用户
	 */
	private RequestListener profile = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// Gender m maps to 1, and anything else, including null from an unreadable reply, maps
			// to 2; the value is sent in arg2.
			post(ConstantValues.UPDATEGENDER, "m".equals(JsonParse.ParseGender(response)) ? 1 : 2, 0);
		}

		@Override
		public void onIOException(IOException e) {
		}

		@Override
		public void onError(WeiboException e) {
		}
	};

	/**
	 * 绑定后的粉丝列表：替换存储的粉丝，可安置到建筑中
	 */
	private RequestListener followers = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// The parsed list, which is null on a parse error, is handed straight to
			// Dao.fensiInsert.
			Dao.fensiInsert(MainGameActivity.this, JsonParse.ParseFensi(response));
		}

		@Override
		public void onIOException(IOException e) {
		}

		@Override
		public void onError(WeiboException e) {
		}
	};

	/**
	 * 日常任务开始：显示日常任务图标，点击它街道跳到僵尸处
	 */
	public void setImageDayTaskVisable() {
		dayTask.setVisibility(View.VISIBLE);
	}

	/**
	 * 日常任务的答题战斗开始
	 */
	public void setImageDayTaskGone() {
		dayTask.setVisibility(View.GONE);
		// This makes the next t 3 answer report the day-task result through dayTaskOver.
		isDayTask = true;
	}
}
