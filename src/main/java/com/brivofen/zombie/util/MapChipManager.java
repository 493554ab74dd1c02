/*
 * Tracks the player's map coins and unlocked map level, which are loaded from the given
 * preferences through UtilTools and written back after every change. LEVEL holds the coin
 * threshold for each level, indexed by the current level. Adding coins unlocks at most one level
 * per call, and buying a level sets the coins to the current threshold and moves up one level.
 */
package com.brivofen.zombie.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 地图钱管理类
 * <br>同时管理地图关卡
 * 
 */
public class MapChipManager {
	private SharedPreferences mSharedPreferences;
	private int mapchips = 0;// 地图币
	private int questionslevel = 1;// 地图号
	private int[] LEVEL;// 各个地图关卡所需地图钱

	public MapChipManager(Context context, SharedPreferences sp) {
		this.mSharedPreferences = sp;
		mapchips = UtilTools.getMapChips(sp);
		questionslevel = UtilTools.getQuestionsMapLevel(sp);
		// With 1 level and 4 coins, addChip(3) gives 7 ≥ LEVEL[1]=6, so the level becomes 2; with
		// 0 coins, addChip(20) still only reaches level 2, even though 20 ≥ 16.
		LEVEL = new int[6];
		LEVEL[0] = 0;
		LEVEL[1] = 6;
		LEVEL[2] = 16;
		LEVEL[3] = 30;
		LEVEL[4] = 48;
		LEVEL[5] = 70;
	}

	/**
	 * 得到地图币后由此方法处理
	 * 
	 * @param chipcount
	 *            增加的地图币
	 */
	public void addChip(int chipcount) {
		mapchips += chipcount;// 增加地图币并存储
		// At level 6 there is no threshold left to check, since LEVEL only has indexes 0–5, but
		// coins still accumulate and are saved.
		if (questionslevel >= 6) {
			// 只有6个地图关卡，不能超过
		} else {
			if (mapchips >= LEVEL[questionslevel]) {
				questionslevel++;
			}
		}
		UtilTools.saveMapChips(mSharedPreferences, mapchips);// 并存储
		UtilTools.saveQuestionsMapLevel(mSharedPreferences, questionslevel);// 存储
	}
	
	/**
	 * 购买地图关卡
	 */
	public void buyQuestionsLevel(){
		//购买地图关卡时，地图币设为当前关卡所需的地图币数
		mapchips = LEVEL[questionslevel];
		questionslevel += 1;
		//存储地图币
		UtilTools.saveMapChips(mSharedPreferences, mapchips);
		//存储地图等级
		UtilTools.saveQuestionsMapLevel(mSharedPreferences, questionslevel);
	}
}
