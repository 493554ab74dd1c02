/*
 * Runs one battle screen in which the player's leader faces a zombie in front of a scene
 * background, with money, the leader's blood and the zombie's remaining blocks shown along the
 * bottom. The constructor reads scale, money and blood from the shared preferences, picks the
 * build and scene bitmaps from Session, and runs both characters in from off-screen. The host then
 * calls logic() and draw() every frame, while the outcome methods change blood, money and
 * questions_left and set is_over. Once is_over is set, logic() counts 21 ticks and calls close(),
 * which posts the end-of-challenge messages to the Session handler.
 */
package com.brivofen.zombie.expander;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Leader;
import com.brivofen.zombie.entity.Zombie;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.view.MainGameActivity;

import java.util.ArrayList;
import java.util.Date;

public class ChallengeLayer extends Layer{
	
	/**********************************************************  init  **************************************************************************/
	public static ChallengeLayer instance;
	
	/**
	 * Recorded on ACTION_DOWN so the ACTION_UP branch can subtract it from the release point.
	 */
	private int touchX_begin;//用于记录touch事件的开始坐标，在touch_up中用来计算偏移量
	private int touchY_begin;
	
	
	/**
	 * open_frame runs 1..21, so the opening phase ends on the 21st logic tick.
	 */
	private boolean tag_open = true;//用于判断选择层开始，打开动画
	private int open_frame = 0;//计算选择场景的打开动画帧数
	/**
	 * Set by the outcome methods; logic() then counts over_count past 20 before calling close().
	 */
	private boolean is_over = false;
	private int over_count = 0;//关闭计数器
	/**
	 * Cleared by answerWrong and reduceLeaderBlood, and read when the zombie's last block falls to
	 * decide whether the build turns gold.
	 */
	private boolean isPefect = true;//是否完美通关，即是否中途受到碰撞，如果是的话，下场不是金色
	
	private int coin_frame = 0;
	
	/**
	 * Filled in by coinAnimaion; coinAnimTag is 430 for a gain and 530 for a loss and selects the
	 * branch in draw().
	 */
	private boolean coinAnimFlag = false;//是否执行金钱变化的动画
	private int coinAnimTag;//动画的坐标Y轴
	private int coinAnimMoeny;//增加或减少的金钱数
	
    private Context context;
    private Session session;
    private Handler handler;
    
    //场景元素
    private Bitmap sky;
	private Bitmap moon;
	private Bitmap far;
	private Bitmap near;
	//跳跃元素
	private Leader leader;
	private Zombie zombie;
	//背景设置
	private SharedPreferences mSharedPreferences;
	private int screenW;
	/**
	 * Drawing coordinates use this width, e.g. a screen 1080 wide with scale 1.5 gives 720.
	 */
	private float VirtualScreenW;
	private float scale;
    
    private int centerx;//屏幕中点x坐标
    
    /**
     * Total zombie blocks; questions_left counts down from it in reduceZombieBlood.
     */
    private int questions_amount;
    
    private int questions_left;
    private int money;
    private int blood;
    private int sceneID;
    
    private Build build;
    
    /**
     * 1 means a building challenge with saved results and a new build; 2 means a plain fight
     * paying 300 coins.
     */
    private int flag;
    
	/************************************************************  function  *************************************************************************/
	
	public ChallengeLayer(Context activity, SharedPreferences sp, int amount, int sceneId, int buildId, int flag){
		context = activity;
		mSharedPreferences = sp;
		session = (Session)activity.getApplicationContext();
		handler = Session.getHandler();
		instance = this;
		
		// Both keys fall back to 1 when absent, which makes VirtualScreenW 1.
		scale = sp.getFloat("Scale_Height", 1);
    	screenW = sp.getInt("Screen_Width", 1);
    	VirtualScreenW = screenW/scale;//设备中虚拟的屏幕宽度
		centerx = (int)(screenW/scale)/2;
		
		questions_amount = amount;
		questions_left = amount;
		money = UtilTools.getMoney(sp);
		blood = UtilTools.getBlood(sp);
		sceneID = sceneId;
		this.flag = flag;
		
		// buildId is 1-based, so buildId 3 reads index 2 of the build list.
		build = session.getFileBuildList().get(buildId - 1);//因为id从1开始，加载之前需要-1得到集合中的索引
		
		// The scene list is read by index: 0 sky, 1 moon, 2 far layer, 3 near layer.
		sky = Session.getSceneResourceById(context.getResources(), sceneId).get(0);
    	moon = Session.getSceneResourceById(context.getResources(), sceneId).get(1);
    	far = Session.getSceneResourceById(context.getResources(), sceneId).get(2);
    	near = Session.getSceneResourceById(context.getResources(), sceneId).get(3);
    	
    	leader = new Leader(activity, mSharedPreferences);
    	// The leader starts 300 px off the left edge and runs to x 120; the zombie starts 200 px
    	// past the right edge and runs to 180 px short of it, e.g. from 920 to 540 at width 720.
    	leader.initPlace(-300);
    	leader.battleRunTo(120);
    	zombie = new Zombie(activity, mSharedPreferences);
    	zombie.initEnermySex(leader.getSex());//为丧尸设置类型
    	zombie.initPlace((int)VirtualScreenW + 200);
    	zombie.battleRunTo((int)VirtualScreenW - 180);
    	
    	//隐藏半径菜单
	    MainGameActivity.instance.closeMenu();
    	
    	//播放音乐 challenge
        Message msg = new Message();
        // Commands to the Session handler travel as a code in arg1.
        msg.arg1 = ConstantValues.MUSIC_BATTLE;
        Session.getHandler().sendMessage(msg);
	}
	
	public void touch(MotionEvent me){
	    super.touch(me);
	    if (me.getAction() == MotionEvent.ACTION_DOWN){
            touchX_begin = (int)me.getX();
            touchY_begin = (int)me.getY();
        }
	    if (me.getAction() == MotionEvent.ACTION_UP){
            float touch_offsetX = me.getX() - touchX_begin;
            float touch_offsetY = me.getY() - touchY_begin;
        }
	}
    /**
     * Both characters advance before the layer's own counters each tick.
     */
    public void logic(){
    	super.logic();
    	leader.logic();
    	zombie.logic();
    	if(tag_open){
    		open_frame++;
    		if(open_frame > 20){
    			tag_open = false;
    		}
    	}
    	if(is_over){
    		over_count++;
    		if(over_count > 20){
    			// is_over is cleared before close() so close() runs once per ending.
    			is_over = false;
    			close();
    		}
    	}
    	
    }
    public void draw(Canvas canvas, Paint paint){
    	super.draw(canvas, paint);
    	
    	// -16777216 is opaque black; the band from y 520 to 640 forms the HUD background, 2 px
    	// wider than the virtual screen.
    	paint.setColor(-16777216);
    	Rect r = new Rect(0, 520, (int)VirtualScreenW + 2, 640);
		canvas.drawRect(r, paint);
    	
		// Tile count is width/tileWidth + 1, each tile shifted left by i px so neighbours overlap,
		// e.g. width 720 and a 256 px tile give 3 tiles at x 0, 255 and 510.
		for(int i=0; i<(int)(VirtualScreenW/sky.getWidth())+1; i++){
			//画天1
			canvas.drawBitmap(sky, sky.getWidth()*i-i, 0, paint);
		}
		
		
		//根据场景ID来确定月亮的位置
		if(sceneID == 1 || sceneID == 4 || sceneID == 5){
			//画月
			canvas.drawBitmap(moon, centerx - moon.getWidth()/2, 520 - moon.getHeight(), paint);
		}else{
			//画月
			canvas.drawBitmap(moon, centerx - moon.getWidth()/2, 0, paint);
		}
				
		//画远景
		canvas.drawBitmap(far, 0, 520 - far.getHeight(), paint);
		//画近景
		canvas.drawBitmap(near, 0, 520 - near.getHeight(), paint);
    	
    	/********************************  场景图的远近层描绘完毕  ***********************************/
		//flag为1，关卡
		if(flag == 1){
			drawBuild(canvas, paint);
		}
		// The public resource at index 8 is drawn beside the money text at the same x used by the
		// coin animation.
		canvas.drawBitmap(session.getPublicResources().get(8), 20, 530, paint);
		//画当前金额
		paint.setTextSize(40);
		paint.setARGB(255, 244, 197, 28);
		canvas.drawText(String.valueOf(money), 90, 572, paint);
		
		//画加减金额效果的动画
		//coinAnimTag
		if(coinAnimFlag){
			// coin_frame rises by 2 per draw, so frames 0..100 are drawn (51 draws) before 102
			// ends the animation.
			if(coin_frame > 100){ //动画效果结束
				coinAnimFlag = false;
	        	coin_frame = 0;
			}else{
				//执行动画功能
				if(coinAnimTag == 430){
					//向下移
					//透明度变化40-240
					paint.setAlpha(40 + coin_frame*2);
					canvas.drawBitmap(session.getPublicResources().get(8), 20, 430 + coin_frame, paint);
					paint.setTextSize(40);
					paint.setARGB(40 + coin_frame * 2, 244, 197, 28);//金钱颜色
					canvas.drawText(String.valueOf(coinAnimMoeny), 90, 430 + coin_frame + 42, paint);//字体与图片的坐标相差42
				}
				if(coinAnimTag == 530){
					//向上移
					//透明度变化255-55
					paint.setAlpha(255 - coin_frame*2);
					canvas.drawBitmap(session.getPublicResources().get(8), 20, 530 - coin_frame, paint);
					paint.setTextSize(40);
					paint.setARGB(255 - coin_frame * 2, 255, 255, 255);
					canvas.drawText(String.valueOf(coinAnimMoeny), 90, 530 - coin_frame + 42, paint);//字体与图片的坐标相差42
				}
				coin_frame += 2;
			}
		}
		
		//恢复透明度
		paint.setAlpha(255);
		//血量背景
		Rect rect = new Rect(20, 595, 20 + blood*4, 625);
		paint.setColor(-65536);
		canvas.drawRect(rect, paint);
		Rect rect1 = new Rect(20 + blood*4, 595, 420, 625);
		paint.setColor(-7829368);
		canvas.drawRect(rect1, paint);
		//画丧尸血条
		drawZombieBlood(canvas, paint);
		
		// Characters are drawn last so they sit above the scene and HUD.
		leader.draw(canvas, paint, 0);
		zombie.draw(canvas, paint, 0);
		
    }
    /**
     * bx = centerx - 120 centres a 240 px build; by puts the base's bottom on y 520. The
     * type-specific second layer is drawn first so the base drawn afterwards covers it; types 5,
     * 7, 10 and 12 draw only the base.
     */
    public void drawBuild(Canvas canvas, Paint paint){
      //获得对应类型建筑的图片
		ArrayList<Bitmap> bitarray = Session.getBuildResourceById(context.getResources(), build.getType());
		//获得确定居中位置的起始坐标
		int bx = centerx - 120;
		int by = 520 - bitarray.get(0).getHeight();
		switch(build.getType()){
			case 1 : 
				canvas.drawBitmap(bitarray.get(1), bx + 104, by + 4, paint);break;
			//二层
			case 2 :
				// Type 2's second layer is bottom-aligned to 520 on its own height instead of
				// being offset from by.
				canvas.drawBitmap(bitarray.get(1), bx, 520 - bitarray.get(1).getHeight(), paint);break;
			//三层  向上移动62个像素
			case 3 :
				canvas.drawBitmap(bitarray.get(1), bx + 15, by - 62, paint);break;
			case 4 :
				//没有第二层图..Y轴对齐
				canvas.drawBitmap(bitarray.get(0), bx, by, paint);break;
			//6层		
			case 6 :
				canvas.drawBitmap(bitarray.get(1), bx + 41, by + 122, paint);break;
			//8层
			//第二层 Y轴向上移3个像素
			//第二层右移63个像素
			case 8 :
				canvas.drawBitmap(bitarray.get(0), bx, by, paint);
				canvas.drawBitmap(bitarray.get(1), bx + 63, by - 3, paint);
				break;
			//第二层 Y轴紧贴
			case 9 : 
				canvas.drawBitmap(bitarray.get(1), bx, by + 110, paint);break;
			//第二层 Y轴紧贴
			case 11 :
				canvas.drawBitmap(bitarray.get(1), bx + 80, by + 138, paint);break;
		}
		//单一层的直接对齐
		//第一层
		canvas.drawBitmap(bitarray.get(0), bx, by , paint);
    }
    //根据总血量，和剩余血量来确定血块的位置
    public void drawZombieBlood(Canvas canvas, Paint paint){
		// Blocks are 44 px wide on a 49 px pitch, right-aligned, e.g. 5 blocks at width 720 give
		// bloodx 455 and a last block at 651..695.
		int bloodx = (int)VirtualScreenW - questions_amount*49 - 20;
		paint.setStrokeWidth(1);
		//画已失去的(没有颜色)血块描边
		for(int i=0; i<questions_amount-questions_left; i++){
			//没有颜色的血块
			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(255, 122, 122, 122);
			canvas.drawRect(i*49 + bloodx, 595, i*49 + bloodx + 44, 625, paint);//44 + 49
			paint.setStyle(Paint.Style.FILL);
		}
		//实心的剩余血块
		for(int i=questions_amount-questions_left; i<questions_amount; i++){
			// Remaining blocks start at index amount-left and are filled green.
			paint.setARGB(255, 27, 166, 79);
			canvas.drawRect(i*49 + bloodx, 595, i*49 + bloodx + 44, 625, paint);//44 + 49
		}
    }
    //答对题目 leader攻击
    public void answerCorrect(){
    	// arg2 picks the sound effect; the leader then runs to 305 px short of the right edge,
    	// toward the zombie.
    	Message msgae = new Message();
    	msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
    	msgae.arg2 = 13;
    	Session.getHandler().sendMessage(msgae);
    	leader.battleRunTo((int)VirtualScreenW - 305);
    }
    //答错题目 leader防御
    public void answerWrong(){
    	System.out.println("challenger : answer wrong and play audio effect!");
    	isPefect = false;
    	Message msgae = new Message();
    	msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
    	msgae.arg2 = 14;
    	Session.getHandler().sendMessage(msgae);
    }
    //答错题目 leader防御完毕 回位启动
    public void answerWrongResume(){
    	System.out.println("challenger : answer wrong resume!");
    	// Money is re-read from the preferences and compared with the shown value so any change is
    	// animated.
    	int temp_money = money;
    	money = UtilTools.getMoney(mSharedPreferences);
		updateMoney(temp_money);
    	// Sends the zombie back in to x 195.
    	zombie.battleRunTo(195);
    }
    //碰撞 leader掉血
    public void reduceLeaderBlood(){
    	// Each hit costs 10 of 100 blood, so ten hits empty a full bar; the value is clamped at 0.
    	blood -= 10;
    	isPefect = false;
    	if(blood <= 0){
    		blood = 0;
    		UtilTools.saveBlood(blood, mSharedPreferences);
    		GameLayer.updateBlood();//更新血量
    		//flag为1，挑战建筑
    		if(flag == 1){
    			//判断玩家的金钱是否充足
    			if(money >= 600){
    				leader.setBattleOver();
        			zombie.setBattleOver();
        			leader.battleLose();
        			Message msg = new Message();
        			msg.arg1 = ConstantValues.WAITINGREBIRTH;
        			Session.getHandler().sendMessage(msg);
    			}else{
    				//关卡战败
    				is_over = true;
    				leader.setBattleOver();
        			zombie.setBattleOver();
        			leader.battleLose();
        			//音乐
        			Message msgae = new Message();
        	    	msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT_TEMP;
        	    	msgae.arg2 = 12;
        	    	Session.getHandler().sendMessage(msgae);
        	    	//音乐
        			Message msg2 = new Message();
        			msg2.arg1 = ConstantValues.CHALLENGE_LOSE;
        			Session.getHandler().sendMessage(msg2);
    			}
    		}
    		
    	}else{
    		UtilTools.saveBlood(blood, mSharedPreferences);
    		GameLayer.updateBlood();//更新血量
    	}
    	//非关卡
    	if(flag == 2){
    		zombie.setBattleOver();
			leader.setBattleOver();
			is_over = true;
    	}
    }
    //挑战失败
    public void challengeLose(){
    	// Ends the layer through the same is_over countdown as the other endings.
    	is_over = true;
    	Message msgae = new Message();
    	msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
    	msgae.arg2 = 12;
    	Session.getHandler().sendMessage(msgae);
    	//音乐
		Message msg2 = new Message();
		msg2.arg1 = ConstantValues.CHALLENGE_LOSE;
		Session.getHandler().sendMessage(msg2);
		
		MainGameActivity.instance.isChallenging = false;
    }  
    public void challengeResume(){
    	leader.setBattleResume();
		zombie.setBattleResume();
		//刷新血量，金额
		blood = 100;
		UtilTools.saveBlood(blood, mSharedPreferences);
		GameLayer.updateBlood();
		int temp_money = money;
		money -= 600;
		UtilTools.saveMoney(mSharedPreferences, money);
		updateMoney(temp_money);
		GameLayer.updateMoney();
		//复活
		leader.rebirth();
    }
    //丧尸掉血
    public void reduceZombieBlood(){
    	// The decrement happens for both flags; only flag 1 checks it for victory.
    	questions_left--;
    	if(flag == 1){
    		if(questions_left <= 0){
        		//挑战成功
        		zombie.battleLose();
        		//设置当前建筑为已征服
        		build.setIs_challenged(1);
        		// Gold needs no wrong answer and no leader hit during the fight.
        		if(isPefect){//完美通关使建筑变为金色
        			build.setIs_gold(1);
        		}
        		//更改建筑信息到数据库
            	Dao.updateBuild(build, context);
            	//将关卡升级成为下一层
            	int size = session.getFileBuildList().size();
            	
            	// The new build gets id size+1 and x size*240, e.g. 3 builds give id 4 at x 720;
            	// its type is chosen before it joins the list, so from the current last build.
            	Build newBuild = new Build(context);
            	newBuild.setId(size + 1);//id为原来+1
            	newBuild.setType(assignNewBuildType());//type
            	newBuild.setIs_challenged(0);//is_chanllenged
            	newBuild.setPerson_id(0);//person_id
            	newBuild.setIs_producted(0);//is_producted
            	newBuild.setIs_gold(0);//is_gold
            	newBuild.setIs_producted(0);
            	newBuild.setP_x(size*240);//p_x
            	newBuild.setStartTime(new Date());
            	newBuild.initChallengeCost();
            	newBuild.initPerfectCost();
            	session.getFileBuildList().add(newBuild);
            	//第一个关卡的坐标是0，所以乘以 1*240 正好为id为2的关卡坐标为240
            	//刷新地图的位置
            	GameLayer.updateZombiePlace();
            	//入库
            	Dao.buildInsert(context, newBuild);
            	
            	
            	//结束本层
            	is_over = true;
            	leader.setBattleOver();
            	zombie.setBattleOver();
            	
            	//播放音乐
            	Message msgae = new Message();
            	msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
            	msgae.arg2 = 11;
            	Session.getHandler().sendMessage(msgae);
            	//音乐
            	Message msg2 = new Message();
    			msg2.arg1 = ConstantValues.CHALLENGE_VICTORY;
    			Session.getHandler().sendMessage(msg2);
        	}
    	}
    	//非关卡
    	if(flag == 2){
    		zombie.setBattleOver();
			leader.setBattleOver();
    		//给予300
			int temp_money = money;
			money += 300;
			UtilTools.saveMoney(mSharedPreferences, money);
			updateMoney(temp_money);
			GameLayer.updateMoney();
			is_over = true;
			MainGameActivity.instance.isChallenging = false;
    	}
    }
    //leader被攻击
    public void leaderAtacked(){
    	leader.battleAtacked();
    }
    //zombie被攻击
    public void zombieAtacked(){
    	zombie.battleAtacked();
    }
    //分配下一种建筑类型，超过12回到1
    public int assignNewBuildType(){
    	// Takes the last build's type plus one, wrapping 12 back to 1.
    	ArrayList<Build> buildList = session.getFileBuildList();
    	int lastBuildType = buildList.get(buildList.size()-1).getType();
    	lastBuildType += 1;
    	if(lastBuildType > 12){
    		lastBuildType = 1;
    	}
    	return lastBuildType;
    }
    public void updateMoney(int former){
    	// Equal amounts start no animation.
    	if(money > former){
			//金钱增加
			coinAnimaion(true, money - former);
		}
		if(money < former){
			//金钱减少
			coinAnimaion(false, former - money);
		}
    }
    //金钱变化动画
    private void coinAnimaion(boolean plus, int money){
    	// coin_frame is not reset here, so a new animation begun mid-way continues from the
    	// current frame.
    	coinAnimFlag = true;
    	coinAnimMoeny = money;
    	if(plus){
    		coinAnimTag = 430;
    	}else{
    		coinAnimTag = 530;
    	}
    }
    public void close(){
		// Posts three commands: challenge over, theme music, and dismiss dialog, the last through
		// the handler saved at construction.
		Message msg1 = new Message();
    	msg1.arg1 = ConstantValues.CHALLENGE_OVER;
    	Session.getHandler().sendMessage(msg1);
    	
    	Message msg = new Message();
    	msg.arg1 = ConstantValues.MUSIC_THEME;
    	Session.getHandler().sendMessage(msg);
    	
        Message m = new Message();
        m.arg1 = ConstantValues.DISMISS_DIALOG;
        handler.sendMessage(m);
    }
    
}
