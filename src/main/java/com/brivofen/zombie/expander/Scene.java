package com.brivofen.zombie.expander;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 场景父类，不作实现，提供所有场景类需要的方法
 */
public class Scene {

	// 场景编号
	public int id;
	// 场景类型
	public int type;

	// 场景资源初始化
	public void initResources() {

	}

	// 场景特效绘制
	public void specialAnim() {

	}

	// 天空绘制
	public void drawSky(Canvas canvas, Paint paint) {

	}

	// 远景绘制
	public void drawFarScene(Canvas canvas, Paint paint) {

	}

	// 近景绘制
	public void drawNearScene(Canvas canvas, Paint paint) {

	}

	// 场景逻辑
	public void logic(int street_x) {

	}

	// 场景资源回收
	public void recycleResources() {

	}
}
