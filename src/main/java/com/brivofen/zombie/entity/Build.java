/*
 * Models one building slot on the street and how it is played: costs, money production, a
 * 30-minute production cooldown, animation, touch hit-testing and drawing. A game loop is expected
 * to call logic() every tick, which advances frame_tag, frame_tag_fast, alpha and the particles
 * that draw() then reads. draw() picks one of three looks from is_challenged and person_id:
 * unchallenged with green blinking fills, challenged and empty with static art, or challenged and
 * staffed with yellow fills and animated frames. Production runs through updateTimeOnProduct(),
 * which sets is_producted and startTime, and then updateCdTime(), which clears it after 30
 * minutes. setId must run before initChallengeCost(), and that must run before initPerfectCost().
 */
package com.brivofen.zombie.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 建筑物的表现和操作类
 * 
 */
@SuppressWarnings("unused")
public class Build implements Parcelable {
	// 生命周期为一个循环
	private int frame_tag = 1;
	/**
	 * Incremented on every staffed tick and used directly as a rotation angle or swing phase by
	 * the per-type wrap in logic().
	 */
	private int frame_tag_fast = 1;
	/**
	 * Counts ticks so that frame_tag advances only on every fourth tick.
	 */
	private int frame_count = 0;
	/**
	 * Random value from 0 to 4, picked every 15 ticks, that sets the blink brightness.
	 */
	private int light_tag = 1;
	private int light_count = 0;
	/**
	 * Derived as 255 - light_tag * 20, so it ranges from 175 to 255; light_tag 3 gives 195.
	 */
	private int alpha = 255;
	/**
	 * Used for bitmap resources, preferences, database updates and toast messages.
	 */
	private Context context;
	
	private Random rand;
	
	/**
	 * Fetched again from Session on each touch that hits the building.
	 */
	private Handler handler;
	/**
	 * Ten particles for the coin fountain, created in initParticals() and moved in logic().
	 */
	private Point [] particals;
	/**
	 * Launch speed of each particle; x speed is halved so the fountain is narrower than it is
	 * tall.
	 */
	private int vector;
	/**
	 * Added to each particle's vertical speed on every tick.
	 */
	private float gravity;

	/**
	 * The constructor sets this while id is still 0, so it stays 0 until initPerfectCost() runs.
	 */
	public int perfectMoney ;	// 挑战完美的费用
	/**
	 * Amount credited by product(); a gold building adds 100 more there.
	 */
	public int productMoney = 200 ; // 产生的费用，默认为200，如果有金色建筑则加上100
    
	/**
	 * One-based slot index: the building's left edge is (id - 1) * 240 street units, and id also
	 * scales the challenge cost.
	 */
	private int id ;

	/*
	 * type: 1.：加州供水
	 *       2.: 自卫队
	 *       3.:风力发电
	 *       4.:修缮堡垒   
	 *       5.:修缮堡垒2
	 *       6:邮局
	 *       7:购物中心
	 *       8:教堂
	 *       9:实验室
	 *       10:学校
	 *       11:石油开发
	 *       12:加油站
	 */
	
	private int type;
	// 是否产生过资源
	 private int is_producted;
	 // 记录开始生产的时间
	 private Date startTime;
	 /**
	  * Whole minutes elapsed since startTime, recomputed only while is_producted is 1.
	  */
	 private int cd_time;
	 
	 /**
	  * Application object cast to Session in the constructor.
	  */
	 private Session session;
	 /**
	  * Preference file that UtilTools reads and writes the money total from.
	  */
	 private SharedPreferences mSharedPreferences ;
	 
	 /**
	  * 0 代表普通建筑物，1代表金币建筑物
	  */
	 private int is_gold;
	 /**
	  * 是否被挑战过，是的话显示建筑物 1 ：被挑战过  0:未被挑战过，没有显示建筑物
	  */
	 private int is_challenged;
	 

	/**
	 * 楼上是否进过人，默认没有
	 */
	private int person_id;
	
	private int p_x ; //建筑物坐标
	
	//挑战费用
	private int  challenge_cost;
	
	/**
	 * Needs id set first; for example, id 3 gives 3 * 100 + 400 = 700.
	 */
	public void initChallengeCost(){
		
		challenge_cost = id * 100 + 400;
		
	}
	
	public int getChallengeCost(){
		return  challenge_cost;
	}
	
	/**
	 * Takes 20% of the challenge cost, truncated, so initChallengeCost() must run first; a cost of
	 * 700 gives 140.
	 */
	public void initPerfectCost(){
	     perfectMoney = (int)(challenge_cost * 0.2F);
	}
	
	

	public int getPerfectCost(){
		return perfectMoney;
	}

	
	/**
	 * The application context must be a Session, or the cast below throws ClassCastException.
	 */
	public Build(Context context) {
		this.context = context;
		rand = new Random();
		perfectMoney = id * 1000 ;
		productMoney = 200 ;
		session = (Session) context.getApplicationContext();
		mSharedPreferences = context.getSharedPreferences("SharedPreference",0);
		
		// Particles must exist before the first logic() or draw() call touches them.
		initParticals();
		
	}

	/**
	 * 初始化粒子系统
	 */
	public void initParticals(){
		vector = 6 ;
		gravity = 0.7F ;
		particals = new Point[10];
		for(int i = 0 ; i < particals.length ; i++){
			particals[i] = new Point();
			// Each particle starts at a random whole-degree angle, so x speed falls between -3 and
			// 3 and y speed between -6 and 6.
			double d = randDirection(); 
			particals[i].setSpeedx((float)(vector * Math.cos(d) * 0.5)); 
			particals[i].setSpeedy((float)(vector * Math.sin(d))) ; 
			// Each colour channel falls between 100 and 255, which keeps the dots bright.
			particals[i].R = rand.nextInt(156) + 100 ;
			particals[i].G = rand.nextInt(156) + 100 ;
			particals[i].B = rand.nextInt(156) + 100 ;
		}
		
	}
	

    /**
     * 执行生产，增加金钱
     */
    public void product(){
    	// Read, add, and write back: a stored 1000 becomes 1200, or 1300 for a gold building.
    	// GameLayer is then told to refresh its display.
    	int money = UtilTools.getMoney(mSharedPreferences) ;
		money += productMoney ;
		if(is_gold == 1){
			money += 100 ;
		}
		UtilTools.saveMoney(mSharedPreferences, money);
		GameLayer.updateMoney();
		
		// 显示提示
		UtilTools.showMessage(context, "生产成功");
    }
    
    /**
     * 完美挑战，显示提示
     */
    public void perfect(){

		// 显示提示
		UtilTools.showMessage(context, "挑战完美成功");
    }
	
	/**
	 * 更新数据库中建筑物的信息
	 * @param build
	 */
	public void addPerson(Build build){
		// Logs this building's id but saves the build passed in, which may be a different object.
		System.out.println("the build id is----->" + id );
		Dao.updateBuild(build, context);
	}
	
	// 粒子系统
	public double randDirection(){
		// Converts a random whole degree into radians using 3.14 for pi; 90 gives 0.25 * 6.28,
		// about 1.57.
		int d = rand.nextInt(360) ;
		double dir = (d / 360.0F) * 2 * 3.14F ;
		return dir ;
	}

	/**
	 * 状态逻辑处理，根据建筑物的类型进行分别的处理
	 */
	public void logic() {
		// Blinking and frame counters only advance while a person is placed in the building.
		if(person_id > 0){
			// 判断产生过程中的闪烁
			light_count++ ;
			// A new brightness is chosen every 15 ticks and held until the next one.
			if(light_count >= 15){
				light_count = 0 ;
				light_tag  =  (rand.nextInt(100)) % 5 ;
				alpha = 255 - light_tag * 20 ;
			}
						
			frame_count++ ;
			// frame_tag steps once every four ticks; the 10000 cap only matters for types with no
			// modulo below.
			if(frame_count >= 4){
				frame_count = 0 ;
				frame_tag++;
			    if(frame_tag > 10000)
				 frame_tag = 1 ;
			}
			
			// frame_tag_fast steps every tick, giving smooth rotation; the cap keeps it bounded
			// for types with no wrap.
			frame_tag_fast++;
		    if(frame_tag_fast > 800000)
			 frame_tag_fast = 1 ;
			 
		    // Each wrap sets the range draw() indexes with. Type 1 gives 0..2, read as bitmaps
		    // 2..4; type 2 gives 0..3, read as bitmaps 1..4; type 10 gives 0..4, read as bitmaps
		    // 1..5. Type 3 turns 0..179 degrees, and type 6 turns 36 steps of 10 degrees. Types 8
		    // and 11 wrap at 128, about one sine period, and type 9 wraps at 24. Types 5 and 12
		    // draw no frames.
		    switch (type) {
			case 1:      // 加州供水
				frame_tag %= 3 ;
				break;
			case 2:    // 自卫队
				frame_tag %= 4 ;
				break;
			case 3:     // 风力发电
				frame_tag_fast %= 180 ;
				break;
			case 4:    // 修缮
				frame_tag %= 3 ;
				break;
			case 6:   // 邮局
				frame_tag %= 36 ;
				break;
			case 7: // 购物中心
				frame_tag %= 3 ;
				break;
			case 8: // 教堂
				frame_tag_fast %= 128 ;
				break;
			case 9: // 实验室
				frame_tag_fast %= 24 ;
				break;
			case 10: // 学校
				frame_tag %= 5;
				break;
			case 11: // 石油
				frame_tag_fast %= 128 ;
				break;
			}
		}
		
		// The fountain runs only while the building is staffed and has not produced yet.
		if(person_id > 0 && is_producted == 0){
			for(int i = 0 ; i < particals.length ; i++){
				particals[i].x += particals[i].speedx  ;
				particals[i].speedy += gravity ;
				// y grows downward, so a launch with negative y speed rises, slows under gravity,
				// and falls.
				particals[i].y += particals[i].speedy + gravity   ;
				// Once a particle drops 100 units below the emitter it is respawned with a fresh
				// direction and colour, which keeps the fountain going.
				if(particals[i].y > 100){
					particals[i] = new Point();
					double d = randDirection();
					particals[i].setSpeedx((float)(vector * Math.cos(d)) * 0.5F) ; 
					particals[i].setSpeedy((float)(vector * Math.sin(d))) ; 
					particals[i].R = rand.nextInt(156)  + 100 ;
					particals[i].G = rand.nextInt(156)  + 100 ;
					particals[i].B = rand.nextInt(156)  + 100 ;
				}
			}
		}
		
	}
	
	public void touch(MotionEvent ev, int streetX){
		// Divides by the scale to turn screen pixels into the 520-high design coordinates used by
		// draw().
		float ev_x = ev.getX() / Session.getScale() ;
		float ev_y = ev.getY() / Session.getScale() ;
		
		// The hit box is the 240-wide slot and runs from the ground line at 520 up by the height
		// of the base bitmap; id 2 with streetX -100 accepts x from 140 to 380.
		if(ev_x > (getId() - 1) * 240 + streetX && ev_x < getId() * 240 + streetX
				&& ev_y > 520 - Session.getBuildResourceById(context.getResources(), type).get(0).getHeight() 
				&& ev_y < 520){
			handler = Session.getHandler();
			Message msg = new Message();
			msg.arg1 = ConstantValues.BUILD_MENU ;
			msg.arg2 = id ;
			// what carries the base bitmap height, arg1 the menu code and arg2 the building id,
			// for the Session handler to open the build menu.
			msg.what = Session.getBuildResourceById(context.getResources(), type).get(0).getHeight();
			handler.sendMessage(msg);
		}
	}

	/**
	 * 画背景层，背景层随着建筑物状态的变化会不同
	 * @param canvas
	 * @param paint
	 * @param streetx  依据人物的坐标实时移动
	 */
	public void draw(Canvas canvas, Paint paint, int streetx) {
		// 获得当前type对应的建筑物的图像资源
		ArrayList<Bitmap> bitarray = null ;
		// Index 0 is the base image for the type; the other indices hold overlays and animation
		// frames that the cases below use.
		bitarray = Session.getBuildResourceById(context.getResources(), type) ;
		int bx = streetx + (id - 1) * 240 ;
		// Every building stands on the ground line at y 520.
		int by = 520 - bitarray.get(0).getHeight();
		
		// 当未被选中的时候，背景有选中的姿态，画背景，适当加上锁
		if(is_challenged == 0){
			// An unchallenged building is drawn 129 units further right than its slot, while
			// touch() still tests the unshifted slot.
			bx = (id - 1) * 240 + streetx + 129  ;
		}

		if (is_challenged == 0) {
			// Green fills use the blink alpha; they are drawn before the base bitmap, so they show
			// only through its transparent areas.
			paint.setARGB(alpha, 101, 185, 85);

			switch (type) {
			case 1: // 加州供水
				Path path = new Path();
				path.moveTo(bx + 154, by + 299);
				path.lineTo(bx + 183, by + 258);
				path.lineTo(bx + 209, by + 299);
				path.lineTo(bx + 209, by + 382);
				path.lineTo(bx + 154, by + 382);
				path.close();
				canvas.drawPath(path, paint);
				// Restores full opacity so the overlay image does not blink with the fill.
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(1), bx + 104, by + 4, paint); // 供水厂的管子
				break;
			case 2: // 自卫队
				canvas.drawRect(bx + 180, by + 94, bx + 212, by + 125, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(1), bx, 520
						- bitarray.get(1).getHeight(), paint); // 自卫队主楼
				break;
			case 3: // 风力发电
				canvas.drawRect(bx + 104, by + 106, bx + 136, by + 156, paint);
				canvas.drawRect(bx + 177, by + 202, bx + 203, by + 219, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(1), bx + 15, by - 62, paint); // 风车
				break;
			case 4: // 堡垒1
				canvas.drawRect(bx + 49, by + 93, bx + 87, by + 141, paint);
				canvas.drawCircle(bx + 195, by + 55, 17, paint);
				canvas.drawBitmap(bitarray.get(0), bx, by, paint); // 围墙以及基座
				break;
			case 5: // 堡垒2
				canvas.drawRect(bx + 60, by + 60, bx + 160, by + 180, paint);
				break;
			case 6: // 邮局
				Path path2 = new Path();
				path2.moveTo(bx + 70, by + 176);
				path2.lineTo(bx + 113, by + 216);
				path2.lineTo(bx + 30, by + 216);
				path2.close();
				canvas.drawPath(path2, paint);
				canvas.drawRect(bx + 135, by + 277, bx + 177, by + 320, paint);
				canvas.drawCircle(bx + 68, by + 126, 30, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(1), bx + 41, by + 122, paint);
				break;
			case 7: // 购物中心
				canvas.drawRect(bx + 120, by + 70, bx + 190, by + 200, paint);
				canvas.drawRect(bx + 30, by + 240, bx + 80, by + 300, paint);
				break;
			case 8: // 教堂
				canvas.drawRect(bx + 22, by + 56, bx + 43, by + 80, paint);
				canvas.drawRect(bx + 82, by + 120, bx + 113, by + 176, paint);
				canvas.drawRect(bx + 181, by + 112, bx + 207, by + 158, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(0), bx, by, paint); // 教堂
				canvas.drawBitmap(bitarray.get(1), bx + 63, by - 3, paint);
				break;
				
			case 9: // 实验室
				// 外框
				canvas.drawRect(bx + 150, by + 157, bx + 189, by + 218, paint);
				// 螺旋桨底座
				canvas.drawRect(bx + 82, by + 248, bx + 116, by + 284, paint);
				// Paint alpha is not reset in this case, so the image is drawn at the blink alpha.
				canvas.drawBitmap(bitarray.get(1), bx, by + 110, paint);
				break;
			case 10: // 学校 
                 canvas.drawRect(bx + 64, by + 108, bx + 121, by + 168, paint);
                 Path path3 = new Path();
     			path3.moveTo(bx + 10, by + 100);
     			path3.lineTo(bx + 60, by + 20);
     			path3.lineTo(bx + 110, by + 100);
     			path3.close();
     			canvas.drawPath(path3, paint);
                 
				break;
			case 11: // 石油
				canvas.drawRect(bx + 70, by + 374, bx + 156, by + 463, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(1), bx + 80, by + 138, paint);
				break;
			case 12: // 加油站
				canvas.drawRect(bx + 60, by + 170, bx + 125, by + 220, paint);
				break;
			}
		}

		// 当被挑战过，但是没有被放置员工的时候,
		if (is_challenged == 1 && person_id == 0) {
			// A challenged but empty building shows static, fully opaque overlays with no fills.
			paint.setAlpha(255);
			switch (type) {
			case 1: // 加州供水
				canvas.drawBitmap(bitarray.get(1), bx + 104, by + 4, paint); // 供水厂的管子
				break;
			case 2: // 自卫队
				canvas.drawBitmap(bitarray.get(1), bx, 520
						- bitarray.get(1).getHeight(), paint); // 自卫队主楼
				break;
			case 3: // 风力发电
				canvas.drawBitmap(bitarray.get(1), bx + 15, by - 62, paint); // 风车
				break;
			case 4: // 堡垒1
				canvas.drawBitmap(bitarray.get(0), bx, by, paint); // 围墙以及基座
				break;
			case 6: // 邮局
				canvas.drawBitmap(bitarray.get(1), bx + 41, by + 122, paint);
				break;
			case 8: // 教堂
				canvas.drawBitmap(bitarray.get(0), bx, by, paint); // 教堂
				canvas.drawBitmap(bitarray.get(1), bx + 63, by - 3, paint);
				break;
				case 9: // 实验室 
				canvas.drawBitmap(bitarray.get(1), bx, by + 110, paint);
				break;
			case 11: // 石油
				canvas.drawBitmap(bitarray.get(1), bx + 80, by + 138, paint);
				break;

			}
		}
		
		// 当被挑战过，并且已经放上了员工的时候,
		if (is_challenged == 1 && person_id > 0) {
			// A staffed building uses yellow fills at the blink alpha.
			paint.setARGB(alpha, 244, 197, 28);

			switch (type) {
			case 1: // 加州供水
				Path path = new Path();
				path.moveTo(bx + 154, by + 299);
				path.lineTo(bx + 183, by + 258);
				path.lineTo(bx + 209, by + 299);
				path.lineTo(bx + 209, by + 382);
				path.lineTo(bx + 154, by + 382);
				path.close();
				canvas.drawPath(path, paint);
				// Drawn before alpha is reset, so this image blinks along with the fill.
				canvas.drawBitmap(bitarray.get(5), bx + 78, by + 135, paint); // 供水厂的管子
				paint.setAlpha(255);
				// 补充流动的水
				canvas.drawBitmap(bitarray.get(frame_tag + 2), bx + 104, by + 4,
						paint);

				break;
			case 2: // 自卫队
				canvas.drawRect(bx + 180, by + 94, bx + 212, by + 125, paint);
				paint.setAlpha(255);
				// Frames 1..4 share bitmap 1's height, so every frame sits on the ground line.
				canvas.drawBitmap(bitarray.get(frame_tag + 1), bx, 520
						- bitarray.get(1).getHeight(), paint);
				break;
			case 3: // 风力发电
				// save and restore keep the rotation to the windmill; the rectangles after restore
				// are drawn unrotated.
				canvas.save();
				canvas.rotate(frame_tag_fast * 1, bx + 125, by + 46);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(1), bx + 15, by - 62, paint); // 风车
				canvas.restore();
				canvas.drawRect(bx + 104, by + 106, bx + 136, by + 156, paint);
				canvas.drawRect(bx + 177, by + 202, bx + 203, by + 219, paint);
				break;
			case 4: // 堡垒1
				// 盖住垂下的caotang
				canvas.drawRect(bx + 49, by + 93, bx + 87, by + 141, paint);
				canvas.drawCircle(bx + 195, by + 55, 17, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(0), bx, by, paint); // 围墙以及基座
				canvas.drawBitmap(bitarray.get(frame_tag + 1), bx + 97, by + 43,
						paint);// 草儿
				break;
			case 5: // 堡垒2
				canvas.drawRect(bx + 60, by + 60, bx + 160, by + 180, paint);
				break;
			case 6: // 邮局
				Path path2 = new Path();
				path2.moveTo(bx + 70, by + 176);
				path2.lineTo(bx + 113, by + 216);
				path2.lineTo(bx + 30, by + 216);
				path2.close();
				canvas.drawPath(path2, paint);
				canvas.drawRect(bx + 135, by + 277, bx + 177, by + 320, paint);
				canvas.drawCircle(bx + 68, by + 126, 30, paint);
				canvas.save();
				// Ten degrees per frame_tag step, and 36 steps make a full turn before the wrap.
				canvas.rotate(frame_tag * 10, bx + 68, by + 126);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(1), bx + 41, by + 122, paint);
				canvas.restore();
				break;
			case 7: // 购物中心
				canvas.drawRect(bx + 120, by + 70, bx + 190, by + 200, paint);
				canvas.drawRect(bx + 30, by + 240, bx + 80, by + 300, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(frame_tag + 1), bx + 51,
						by - 80, paint);
				break;
			case 8: // 教堂
				canvas.drawRect(bx + 22, by + 56, bx + 43, by + 80, paint);
				canvas.drawRect(bx + 82, by + 120, bx + 113, by + 176, paint);
				canvas.drawRect(bx + 181, by + 112, bx + 207, by + 158, paint);
				paint.setAlpha(255);
				canvas.drawBitmap(bitarray.get(0), bx, by, paint); // 教堂
				canvas.save();
				// Swings within ±30 degrees about the pivot; at frame_tag_fast 32, sin(32 * 3.14 /
				// 64) is about 1, giving about 30 degrees.
				canvas.rotate((float) (30 * Math.sin(frame_tag_fast * 3.14F / 8.0F / 8.0F)), bx + 80, by + 17);
				canvas.drawBitmap(bitarray.get(2), bx + 63, by - 3, paint);
				canvas.restore();
				break;
			case 9: // 实验室
				// 外框
				canvas.drawRect(bx + 150, by + 157, bx + 189, by + 218, paint);
				// 螺旋桨底座
				canvas.drawRect(bx + 82, by + 248, bx + 116, by + 284, paint);
				// Drawn before alpha is reset, so it blinks.
				canvas.drawBitmap(bitarray.get(2), bx + 149, by + 51, paint);
				paint.setAlpha(255);
				canvas.save();
				// With frame_tag_fast 0..23 the angle runs from 0 to about 43.1 degrees, then
				// jumps back to 0.
				canvas.rotate(frame_tag_fast * 1.875F, bx + 60, by + 170);
				canvas.drawBitmap(bitarray.get(1), bx, by + 110, paint);
				canvas.restore();
				break;
			case 10: // 学校
				 canvas.drawRect(bx + 64, by + 108, bx + 121, by + 168, paint);
                 Path path3 = new Path();
     			path3.moveTo(bx + 10, by + 100);
     			path3.lineTo(bx + 60, by + 20);
     			path3.lineTo(bx + 110, by + 100);
     			path3.close();
     			canvas.drawPath(path3, paint);
     			paint.setAlpha(255);
     			//画人物，来回晃悠
				canvas.drawBitmap(bitarray.get(frame_tag + 1), bx + 29, by - 30,
						paint);
				
				break;
			case 11: // 石油开发
				canvas.drawRect(bx + 70, by + 374, bx + 156, by + 463, paint);
				paint.setAlpha(255);
				canvas.save();
				// Uses the same ±30-degree swing as the church, around the pump's pivot.
				canvas.rotate((float) (30 * Math.sin(frame_tag_fast * 3.14F / 8.0F / 8.0F)), bx + 118, by + 150);
				canvas.drawBitmap(bitarray.get(1), bx + 80, by + 138, paint);
				canvas.restore();
				break;
				
			case 12: // 加油站
				canvas.drawRect(bx + 60, by + 170, bx + 125, by + 220, paint);
				
				break;

			}
		}
		// Resets the alpha so the base bitmap is never drawn at the blink alpha.
		paint.setAlpha(255);
		// Types 4 and 8 already draw the base bitmap inside their cases, so they are skipped here
		// to avoid drawing it twice.
		if(type != 4 && type != 8){
			canvas.drawBitmap(bitarray.get(0), bx, by, paint); 
		}
		
		// 画粒子系统
		if(person_id > 0 && is_producted == 0){
			if(type == 11)
			{
				canvas.drawBitmap(session.getCoinsBitArray().get(0), bx + 105, 80, paint);
				// Stroke width sets the size of each drawn point.
				paint.setStrokeWidth(3);
				for(int i = 0 ; i < particals.length ; i++){
					// 圆点颜色和大小
					paint.setARGB(255, particals[i].R , particals[i].G ,particals[i].B);
					canvas.drawPoint(bx + 120 + particals[i].x, 80 + particals[i].y, paint);
				}
			}else{
			
				canvas.drawBitmap(session.getCoinsBitArray().get(0), bx + 105, 80, paint);
				paint.setStrokeWidth(3);
				for(int i = 0 ; i < particals.length ; i++){
					// 圆点颜色和大小
					paint.setARGB(255, particals[i].R , particals[i].G ,particals[i].B);
					canvas.drawPoint(bx + 120 + particals[i].x, 80 + particals[i].y, paint);
				}
			}
			
		}
		

		// 背景层上面的是否是金色建筑
		paint.setColor(Color.WHITE);
		if(is_gold == 1){
			// The gold badge is image 9 of the public resources.
			canvas.drawBitmap(session.getPublicResources().get(9), bx + 40, 370, paint);
		}
  
	}
	
	
	/**
	 * 进场之后，手动回收该资源
	 */
	public void recyleResources(){
		// Recycles every bitmap in the list for this type; already-recycled bitmaps are skipped,
		// so a second call does nothing more.
		ArrayList<Bitmap> bitarray = Session.getBuildResourceById(
				context.getResources(), type);
		if (bitarray != null) {
			for (int i = 0; i < bitarray.size(); i++) {
				if (!bitarray.get(i).isRecycled()) {
				  bitarray.get(i).recycle();
				}
			}
		}
	}
	
	/**
	 * 根据开始生产的时间更新冷却时间（分钟），满30分钟后重置生产状态
	 */
	public void updateCdTime(){
		// startTime must be set whenever is_producted is 1. Minutes are truncated, so 29 min 59 s
		// still counts as 29.
		if (is_producted == 1) {
			Date nowTime = new Date();
			cd_time = (int) ((nowTime.getTime() - startTime.getTime())
					/ (60 * 1000));
			// Clearing the flag restarts the fountain and lets the building produce again.
			if (cd_time >= 30) {
				setIs_producted(0);
			}
		}
	}
	
	public int getCdTime(){
		return cd_time;
	}
	
	 /**
     * 记录生产时间，设置生产状态并保存
     */
	public void updateTimeOnProduct(){
		// The formatter only serves the log line below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		startTime= new Date();
		System.out.println("save time = " + sdf.format(startTime));
		setIs_producted(1);
		// Saves after the state change so the stored record holds the new start time and flag.
		Dao.updateBuild(this, context);
	}
	
	
	@Override
	public int describeContents() {
		// 0 means no special contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	public int getId() {
		return id;
	}

	/**
	 * id drives position and cost, so initChallengeCost() and initPerfectCost() should run after
	 * it changes.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	/**
	 * The type selects the bitmap list and the drawing case; a value with no matching case still
	 * draws its base bitmap.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getPerson_id() {
		return person_id;
	}

	public void setPerson_id(int person_id) {
		this.person_id = person_id;
	}

	public int getIs_gold() {
		return is_gold;
	}

	public void setIs_gold(int is_gold) {
		this.is_gold = is_gold;
	}

	public int getIs_challenged() {
		return is_challenged;
	}

	public void setIs_challenged(int is_challenged) {
		this.is_challenged = is_challenged;
	}

	public int getIs_producted() {
		return is_producted;
	}

	public void setIs_producted(int is_producted) {
		this.is_producted = is_producted;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public int getP_x() {
		return p_x;
	}

	public void setP_x(int p_x) {
		this.p_x = p_x;
	}
}
