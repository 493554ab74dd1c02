/*
 * Animates the zombie opponent of the duel. It mirrors Leader's state machine: the action type
 * picks the loaded frames, logic() advances them every second tick and moves the sprite, and
 * draw() paints the current frame. An attack hits the leader through ChallengeLayer, plays an
 * attack sound and a roar chosen by the opponent's sex, then runs back and holds. The direction
 * signs are the reverse of Leader's.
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

public class Zombie {


	private Context context;
	private Session session;
	ArrayList<Bitmap> action_list;

	
	private int place = 0;       //角色所在位置
	private int destination = 0; //目标位置
	private int action_type = 1; //动作类型  1站立 2移动 3攻击
	/**
	 * 1 means moving toward smaller place and -1 toward larger, the opposite of Leader.
	 */
	private int direction = 1;
	private int frame_count = 0;
	private int during_time = 0;	
	private int speed = 30;
    private boolean is_atack = true;
    private boolean battle_over = false;
    /**
     * Set by the first attack; one of the two arrival branches requires it before sending
     * CHALLENGE_ANSWER.
     */
    private boolean battle_begin = false;
    
	private float scale;
	private int screenW;
	private float VirtualScreenW;  //虚拟坐标的总宽 在scale的作用下已经变了
	
	private int street_x;
	/**
	 * Selects the roar sound in battleAtack: 1 plays id 7, any other value plays id 8.
	 */
	private int enermy_sex = 1;
	
	public boolean visuable = false;
	
	private boolean rushed = false;
	

	public Zombie(Context context, SharedPreferences mSharedPreferences){
		this.context = context;
		session = (Session)context.getApplicationContext();
		
		scale = mSharedPreferences.getFloat("Scale_Height", 1);
		screenW = mSharedPreferences.getInt("Screen_Width", 1);		
		VirtualScreenW = screenW / scale;
		
		action_list = new ArrayList<Bitmap>();
		action_type = 1;
		loadAction(action_type);
	}
	
	public void initPlace(int place){
		this.place = place;
		this.destination = place;
	}
	
	public void initEnermySex(int sex){
		this.enermy_sex = sex;
	}
	
	/**
	 * Frees the old frames and loads the new set; an unlisted type leaves the list empty.
	 */
	public void loadAction(int actionType){
		if(!action_list.isEmpty()){
			for(int i=0;i<action_list.size();i++){
				action_list.get(i).recycle();
			}
			action_list.clear();
		}
		
		switch(actionType){
			case 1:
				for(int i=0;i<4;i++){
				Bitmap bit = UtilTools.getSampleBit(context.getResources(), R.drawable.zombie_hold1 + i);
				action_list.add(bit);
				}
				break;
			case 2:
				for(int i=0;i<4;i++){
				Bitmap bit = UtilTools.getSampleBit(context.getResources(), R.drawable.zombie_run1 + i);
				action_list.add(bit);
				}
				break;
			case 3:
				for(int i=0;i<4;i++){
				Bitmap bit = UtilTools.getSampleBit(context.getResources(), R.drawable.zombie_atack1 + i);
				action_list.add(bit);
				}
				break;
			case 5:
				for(int i=0;i<4;i++){
				Bitmap bit = UtilTools.getSampleBit(context.getResources(), R.drawable.zombie_battle_down1 + i);
				action_list.add(bit);
				}
				break;
			// Victory (4) shows the battle stance.
			case 4:
			case 6:
				// Victory and the duel stance reuse the standing frames, zombie_hold.
				for(int i=0;i<4;i++){
				Bitmap bit = UtilTools.getSampleBit(context.getResources(), R.drawable.zombie_hold1 + i);
				action_list.add(bit);
				}
				break;
			case 7:
				for(int i=0;i<1;i++){
				Bitmap bit = UtilTools.getSampleBit(context.getResources(), R.drawable.zombie_battle_run + i);
				action_list.add(bit);
				}
				break;
			case 8:
				for(int i=0;i<2;i++){
				Bitmap bit = UtilTools.getSampleBit(context.getResources(), R.drawable.zombie_atacked1 + i);
				action_list.add(bit);
				}
				break;
		}
	}
	
	public void hold(){
		action_type = 1;
		loadAction(action_type);
		frame_count = 0;
	}
	
	/**
	 * Always switches to walking; if destination equals place, direction is -1, and logic() then
	 * finds place ≥ destination and stands at once.
	 */
	public void runTo(int destination){
		this.destination = destination;
		action_type = 2;
		frame_count = 0;
		if(destination < place){
			direction = 1;
		} else {
			direction = -1;
		}
		if(place < street_x - 132){
			place = street_x - 132;
		}
		if(place > street_x + (int) VirtualScreenW){
			place = street_x + (int) VirtualScreenW;
		}
		loadAction(action_type);
	}
	
	/**
	 * Marks the battle as begun, hits the leader, and plays the attack sound (id 9) plus a roar.
	 */
	public void battleAtack(){
		battle_begin = true;
		action_type = 3;
		loadAction(action_type);
		frame_count = 0;
		ChallengeLayer.instance.leaderAtacked();
		
		Message msg1 = new Message();
		msg1.arg1 = ConstantValues.PLAYAUDIOEFFECT;
		msg1.arg2 = 9;
		Session.getHandler().sendMessage(msg1);  // 战斗音效播放 攻击
		
		
		if(enermy_sex == 1){
			Message msg2 = new Message();
			msg2.arg1 = ConstantValues.PLAYAUDIOEFFECT;
			msg2.arg2 = 7;
			Session.getHandler().sendMessage(msg2);  // 战斗音效播放 吼叫
		} else {
			Message msg2 = new Message();
			msg2.arg1 = ConstantValues.PLAYAUDIOEFFECT;
			msg2.arg2 = 8;
			Session.getHandler().sendMessage(msg2);  // 战斗音效播放 吼叫
		}
	}
	
	public void battleVictory(){
		action_type = 4;
		loadAction(action_type);
		frame_count = 0;
	}
	
	public void battleLose(){
		action_type = 5;
		loadAction(action_type);
		frame_count = 0;
	}
	
	public void battleHold(){
		action_type = 6;
		loadAction(action_type);
		frame_count = 0;
	}
	
	public void battleRunTo(int destination){
		this.destination = destination;
		// Flipping is_atack makes runs alternate between ending in an attack and ending in the
		// stance.
		is_atack = !is_atack;
		action_type = 7;
		frame_count = 0;
		if(destination < place){
			direction = 1;
		} else {
			direction = -1;
		}
		loadAction(action_type);
	}
	
	public void battleAtacked(){
		action_type = 8;
		loadAction(action_type);
		frame_count = 0;
	}
	
	public void logic(){
		during_time ++;
		if(during_time > 1){
			during_time = 0;
			frame_count ++;
			// The step sound plays once per walk cycle, when frame_count becomes 1.
			if((action_type == 2 || action_type == 7) && (frame_count == 1)){
				Message msgae = new Message();
				msgae.arg1= ConstantValues.PLAYAUDIOEFFECT;
				msgae.arg2= 4;
				Session.getHandler().sendMessage(msgae);  // 战斗音效播放 走路
			}
		}
		switch(action_type){
			case 1:
				if(frame_count > 3){
					frame_count = 0;
				}
				break;
			case 2:
				if(frame_count > 3){
					frame_count = 0;
				} else {
					// direction -1 walks right until place reaches destination; unlike Leader it
					// does not snap to the exact target.
					if(direction == -1){
						if(place >= destination){
							hold();	
						} else {
							place += speed;
						}
					} else {
						if(place <= destination){
							hold();
						} else {
							place -= speed;
						}
					}
				}
				
				break;
			case 3:
				// After 4 attack frames the leader loses blood and the zombie runs to 180 units
				// left of the right edge, e.g. 800 − 180 = 620.
				if(frame_count > 3){
					ChallengeLayer.instance.reduceLeaderBlood();
					battleRunTo(((int)VirtualScreenW - 180));
				}
				break;
			case 4:
				if(frame_count > 3){
					frame_count = 0;
				}
				break;
			case 5:
				if(frame_count > 3){				
					frame_count = 3;
				}
				break;
			case 6:
				if(frame_count > 3){
					frame_count = 0;
				}
				break;
			case 7:
				if(frame_count > 0){
					frame_count = 0;
				} else {
					if(direction == 1){
						if(rushed){
							place = destination;
							rushed = false;
							if(is_atack){
								battleAtack();
							} else {
								battleHold();
								
								// This branch also requires battle_begin, so no answer message is
								// sent before the zombie has attacked once.
								if(!is_atack && !battle_over && battle_begin){
									Message msg = new Message();
									msg.arg1 = ConstantValues.CHALLENGE_ANSWER;
									Session.getHandler().sendMessage(msg);
								}
							}					
						} else {
							// A zombie past the right edge jumps straight to the target; otherwise
							// it jumps near mid-screen first.
							if(place > VirtualScreenW){
								place = destination;
								rushed = true;
							} else {
								place = (int)VirtualScreenW/2 - 150;
								rushed = true;
							}
						}
					} else {
						if(rushed){
							place = destination;
							rushed = false;
							if(is_atack){
								battleAtack();
							} else {
								battleHold();
								if(!is_atack && !battle_over){
									Message msg = new Message();
									msg.arg1 = ConstantValues.CHALLENGE_ANSWER;
									Session.getHandler().sendMessage(msg);
								}
							}
						} else {
							place = (int)VirtualScreenW/2 - 150;
							rushed = true;
						}
					}
					
				}
				break;
			case 8:
				if(frame_count > 1){
					battleHold();
				}
				
				break;
		}
	}
	
	/**
	 * Only walking and the duel run are mirrored by direction; standing is always drawn
	 * unmirrored.
	 */
	public void draw(Canvas canvas, Paint paint, int transForm){
		this.street_x = -transForm;
		if(action_type == 2 || action_type == 7){
			canvas.save();
			canvas.scale(direction, 1, transForm+place + action_list.get(frame_count).getWidth()/2 , 413.0F);
			if(action_type == 7){
				canvas.drawBitmap(action_list.get(0), transForm+place, 375.0F, paint);
			} else {
				canvas.drawBitmap(action_list.get(frame_count), transForm+place, 375.0F, paint);
			}
			canvas.restore();
		}else{
			canvas.drawBitmap(action_list.get(frame_count), transForm+place, 375.0F, paint);
		}
	}
	
	public int getActionType(){
		return action_type;
	}
	
	/**
	 * Stops arrival from sending CHALLENGE_ANSWER until setBattleResume.
	 */
	public void setBattleOver(){
		battle_over = true;
	}
	
	public void setBattleResume(){
		battle_over = false;
	}
}
