package com.brivofen.zombie.expander;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 图层基类。
 * 
 */
public class Layer
{
	/**
	 * 构造函数，这个方法在对象被创建时执行一遍，而且只执行一遍。
	 */
	public Layer()
	{
	}

	/**
	 * 绘图，在后面重写。
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void draw(Canvas canvas, Paint paint)
	{

	}

	/**
	 * 触屏事件，在后面重写。
	 * 
	 * @param event
	 */
	public void touch(MotionEvent event)
	{

	}

	/**
	 * 贴图回收，在后面重写。
	 */
	public void closeLayer()
	{

	}

	/**
	 * 逻辑处理，在后面重写。
	 */
	public void logic()
	{

	}
}
