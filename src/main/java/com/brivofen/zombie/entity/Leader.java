/*
 * Animates the player's fighter sprite, which walks along a street and fights in a duel scene.
 * Each action type has its own set of frame bitmaps, loaded by loadAction, and frame_count picks
 * the frame that draw() paints. The game loop is expected to call logic() once per tick to advance
 * frames and move the sprite, then draw() to paint it; draw also stores the street offset that
 * runTo clamps against. In a duel, an attack hits through ChallengeLayer, then the fighter runs
 * back and holds, and CHALLENGE_ANSWER is sent to the Session handler.
 */
package com.brivofen.zombie.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;

import com.brivofen.zombie.R;
import com.brivofen.zombie.expander.ChallengeLayer;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;

import java.util.ArrayList;

//领岛者   士兵
public class Leader {

	private Context context;
	private SharedPreferences mSharedPreferences;
	private Session session;

	//男士  运动   站立 攻击   被攻击   
	//女士  运动   站立 攻击   被攻击   
	ArrayList<Bitmap> action_list;

	private int sex = 1;  //1代表男
	private int place = 0; //角色所在位置
	private int destination = 0; //目标位置
	private int action_type = 1; //动作类型	 1站立 2移动 3攻击  4胜利 5失败 6战斗站立 7跑动 8被打中
	private int direction = 1; // 1正方向 -1负方向
	/**
	 * Index into action_list for the current frame; each case in logic() keeps it inside the
	 * loaded frame count.
	 */
	private int frame_count = 0;
	/**
	 * Tick counter that lets frame_count advance only on every second logic() call.
	 */
	private int during_time = 0;
	/**
	 * Distance in virtual units added to or taken from place on each walking tick.
	 */
	private int speed = 30;

	private float scale;
	private int screenW;
	private float VirtualScreenW;  //虚拟坐标的总宽 在scale的作用下已经变了

	/**
	 * Street scroll offset, the negated transForm from the last draw() call.
	 */
	private int street_x;
	/**
	 * Flipped by every battleRunTo; when the run ends, true means attack again and false means
	 * stand and send CHALLENGE_ANSWER.
	 */
	private boolean is_atack = true;
	private boolean battle_over = false;
	/**
	 * Marks the second half of a two-step duel run: the first processed step jumps to a midpoint
	 * and the next one lands on destination.
	 */
	private boolean rushed = false;
	
	/**
	 * Set by run() so that the next logic() call starts the walk.
	 */
	private boolean run = false;

	public Leader(Context context, SharedPreferences mSharedPreferences) {
		this.context = context;
		this.mSharedPreferences = mSharedPreferences;
		session = (Session) context.getApplicationContext();

		scale = mSharedPreferences.getFloat("Scale_Height", 1);
		screenW = mSharedPreferences.getInt("Screen_Width", 1);
		// Screen width in virtual units, e.g. 1280 px / 1.6 scale = 800.
		VirtualScreenW = screenW / scale;

		sex = UtilTools.getSex(mSharedPreferences);

		action_list = new ArrayList<Bitmap>();
		action_type = 1;
		loadAction(action_type);

	}
	
	/**
	 * Also sets destination, so a later walk starts from rest at this spot.
	 */
	public void initPlace(int place){
		this.place = place;
		this.destination = place;
	}

	/**
	 * Recycles the bitmaps of the previous action and fills action_list with the frames for
	 * actionType. Walk, stand, attack, defeat and stance each get 4 frames, the duel run gets 1
	 * and the hit reaction gets 2; an unlisted type leaves the list empty.
	 */
	public void loadAction(int actionType) {
		// Frees the old frames before loading new ones, so only one action's bitmaps are kept in
		// memory.
		if (!action_list.isEmpty()) {
			for (int i = 0; i < action_list.size(); i++) {
				if(action_list.get(i) != null && !action_list.get(i).isRecycled()){
					action_list.get(i).recycle();
				}
			}
			action_list.clear();
		}

		// sex 1 uses the leader_* frames; any other value uses the leader2_* frames.
		if (sex == 1) {
			switch (actionType) {
			case 1:
				// Frame i is read from the first frame's resource id plus i, so each animation's
				// frames need consecutive drawable ids.
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader_hold1
									+ i);
					action_list.add(bit);
				}
				break;
			case 2:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader_run1
									+ i);
					action_list.add(bit);
				}
				break;
			case 3:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader_atack1
									+ i);
					action_list.add(bit);
				}
				break;
			case 5:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader_battle_down1
									+ i);
					action_list.add(bit);
				}
				break;
			// Victory (4) shows the battle stance.
			case 4:
			case 6:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader_battle_hold1
									+ i);
					action_list.add(bit);
				}
				break;
			case 7:
				for (int i = 0; i < 1; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader_battle_run
									+ i);
					action_list.add(bit);
				}
				break;
			case 8:
				for (int i = 0; i < 2; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader_battle_atacked1
									+ i);
					action_list.add(bit);
				}
				break;
			}
		} else {
			switch (actionType) {
			case 1:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader2_hold1
									+ i);
					action_list.add(bit);
				}
				break;
			case 2:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader2_run1
									+ i);
					action_list.add(bit);
				}
				break;
			case 3:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader2_atack1
									+ i);
					action_list.add(bit);
				}
				break;
			case 5:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader2_battle_down1
									+ i);
					action_list.add(bit);
				}
				break;
			// Victory (4) shows the battle stance.
			case 4:
			case 6:
				for (int i = 0; i < 4; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader2_battle_hold1
									+ i);
					action_list.add(bit);
				}
				break;
			case 7:
				for (int i = 0; i < 1; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader2_battle_run
									+ i);
					action_list.add(bit);
				}
				break;
			case 8:
				for (int i = 0; i < 2; i++) {
					Bitmap bit = UtilTools.getSampleBit(context.getResources(),
							R.drawable.leader2_atacked1
									+ i);
					action_list.add(bit);
				}
				break;
			}
		}
	}

	public void hold() {
		action_type = 1;
		loadAction(action_type);
		frame_count = 0;
	}

	/**
	 * Only a destination different from place starts the walk; either way place is then clamped to
	 * the visible street range.
	 */
	public void runTo(int destination) {
		this.destination = destination;
		if (destination != place) {
			if (destination < place) {
				direction = -1;
			}
			if (destination > place) {
				direction = 1;
			}
			action_type = 2;
			frame_count = 0;
			loadAction(action_type);
		}
		// With transForm -500, street_x is 500, so place is clamped to the range 368 to 500 +
		// VirtualScreenW.
		if (place < street_x - 132) {
			place = street_x - 132;
		}
		if (place > street_x + (int) VirtualScreenW) {
			place = street_x + (int) VirtualScreenW;
		}
	}

	/**
	 * Starts the attack animation, tells ChallengeLayer that the zombie is hit, and posts two
	 * sound-effect messages (ids 5 and 6).
	 */
	public void battleAtack() {
		action_type = 3;
		loadAction(action_type);
		frame_count = 0;
		ChallengeLayer.instance.zombieAtacked();
		
		Message msg1 = new Message();
		msg1.arg1 = ConstantValues.PLAYAUDIOEFFECT;
		msg1.arg2 = 5;
		Session.getHandler().sendMessage(msg1);  // 战斗音效播放 攻击
		
		Message msg2 = new Message();
		msg2.arg1 = ConstantValues.PLAYAUDIOEFFECT;
		msg2.arg2 = 6;
		Session.getHandler().sendMessage(msg2);  // 战斗音效播放 攻击
	}

	public void battleVictory() {
		action_type = 4;
		loadAction(action_type);
		frame_count = 0;
	}

	public void battleLose() {
		action_type = 5;
		loadAction(action_type);
		frame_count = 0;
	}

	public void battleHold() {
		action_type = 6;
		loadAction(action_type);
		frame_count = 0;
	}

	/**
	 * Unlike runTo, this always changes state, even when destination equals place, and it toggles
	 * is_atack to decide what happens on arrival.
	 */
	public void battleRunTo(int destination) {

		this.destination = destination;
		is_atack = !is_atack;
		action_type = 7;
		frame_count = 0;
		if (destination < place) {
			direction = -1;
		} else {
			direction = 1;
		}
		loadAction(action_type);
	}

	public void battleAtacked() {
		action_type = 8;
		loadAction(action_type);
		frame_count = 0;
	}
	
	/**
	 * Returns the fighter to the duel stance and sends CHALLENGE_ANSWER to the handler directly.
	 */
	public void rebirth(){
		battleHold();
		Message msg = new Message();
		msg.arg1 = ConstantValues.CHALLENGE_ANSWER;
		Session.getHandler().sendMessage(msg);
	}
	
	/**
	 * Only records the target; the walk starts on the next logic() call.
	 */
	public void run(int destination){
		this.destination = destination;
		run = true;
	}

	public void logic() {
		if(run){
			runTo(destination);
			run = false;
		}
		// during_time goes 1, 2→0, so frame_count advances on every second call.
		during_time++;
		if (during_time > 1) {
			during_time = 0;
			frame_count++;
			// frame_count / 2 == 1 is true when frame_count is 2 or 3, so walking plays the step
			// sound on those advances.
			if ((action_type == 2 || action_type == 7)
					&& (frame_count / 2) == 1) {
				Message msgae = new Message();
				msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
				msgae.arg2 = 4;
				Session.getHandler().sendMessage(msgae); // 战斗音效播放 走路
			}
		}
		switch (action_type) {
		case 1:
			if (frame_count > 3) {
				frame_count = 0;
			}
			break;
		case 2:
			// On the tick that wraps the frame, the sprite does not move.
			if (frame_count > 3) {
				frame_count = 0;
				
			} else {
				if (direction == 1) {
					// Moving right stops within 90 units of the target, e.g. destination 600 with
					// place 520: 520 ≥ 510, so place snaps to 600 and the fighter stands.
					if (place >= destination - 90) {
						place = destination;
						hold();
					} else {
						place += speed;
					}
				} else {
					if (place <= destination) {
						place = destination;
						hold();
					} else {
						place -= speed;
					}
				}
			}

			break;
		case 3:
			// When the 4 attack frames are done, the zombie loses blood and the fighter runs back
			// to x = 120; battleRunTo flips is_atack.
			if (frame_count > 3) {
				ChallengeLayer.instance.reduceZombieBlood();
				battleRunTo(120);
			}
			break;
		case 4:
			if (frame_count > 3) {
				frame_count = 0;
			}
			break;
		case 5:
			if (frame_count > 3) {

				// Defeat stays on its last frame instead of looping.
				frame_count = 3;
			}
			break;
		case 6:
			if (frame_count > 3) {
				frame_count = 0;
			}
			break;
		case 7:
			// A frame value of 1 is reset to 0, so the movement below runs only on ticks where
			// frame_count is 0.
			if (frame_count > 0) {
				frame_count = 0;
			} else {

				if (direction == 1) {
					if(rushed){
						
						place = destination;
						rushed = false;
						// On landing, is_atack decides: true attacks again, false stands in the
						// duel stance.
						if (is_atack) {
							battleAtack();
						} else {
							battleHold();
							
							// Sends CHALLENGE_ANSWER only while the battle is not over; is_atack
							// is always false here.
							if(!is_atack && !battle_over){
								Message msg = new Message();
								msg.arg1 = ConstantValues.CHALLENGE_ANSWER;
								Session.getHandler().sendMessage(msg);
							}
						}
					} else {
						// A fighter that is off to the left of 0 jumps to 316 units short of the
						// target; otherwise it jumps near mid-screen, and either way the next step
						// lands on destination.
						if(place < 0){
							place = destination - 316;
							rushed = true;
						} else {
							place = (int)VirtualScreenW/2 - 150;
							rushed = true;
						}
					}
				} else {
					if(rushed) {
						place = destination;
						rushed = false;
						if (is_atack) {
							battleAtack();
						} else {
							battleHold();
							
							if(!is_atack && !battle_over){
								Message msg = new Message();
								msg.arg1 = ConstantValues.CHALLENGE_ANSWER;
								Session.getHandler().sendMessage(msg);
							}
						}
					}else{
						place = (int)VirtualScreenW/2 - 150;
						rushed = true;
					}
				}
			}
			break;
		case 8:
			// After the 2 hit frames the fighter returns to the duel stance.
			if (frame_count > 1) {
				battleHold();
			}

			break;
			
		default:
			break;
		}
	}

	/**
	 * transForm is the street scroll; each frame is drawn at x = transForm + place, y = 375.
	 */
	public void draw(Canvas canvas, Paint paint, int transForm) {
		this.street_x = -transForm;
		if(action_type == 2 || action_type == 7 || action_type == 1){
			canvas.save();
			// For standing, walking and the duel run, direction -1 mirrors the canvas around the
			// frame's centre at y = 413.
			canvas.scale(direction, 1, transForm+place + action_list.get(frame_count).getWidth()/2 , 413.0F);
			if(action_type == 7){
				// The duel run has a single frame, so index 0 is used.
				canvas.drawBitmap(action_list.get(0), transForm+place, 375.0F, paint);
			} else {
				canvas.drawBitmap(action_list.get(frame_count), transForm+place, 375.0F, paint);
			}
			canvas.restore();
		}else{
			canvas.drawBitmap(action_list.get(frame_count), transForm+place, 375.0F, paint);
		}
		
	}
	
	public int getPlace(){
		return place;
	}
	
	public int getActionType(){
		return action_type;
	}
	
	public int getSex(){
		return sex;
	}
	
	/**
	 * Reloads the current action with the other sprite set and saves the choice to preferences.
	 */
	public void setSex(int sex_temp){
		sex = sex_temp;
		loadAction(action_type);
		UtilTools.saveSex(sex, mSharedPreferences);
	}
	
	/**
	 * While set, reaching the end of a run sends no CHALLENGE_ANSWER.
	 */
	public void setBattleOver(){
		battle_over = true;
	}
	
	public void setBattleResume(){
		battle_over = false;
	}

}
