/*
 * A layer with no behaviour of its own: touch, logic and draw only defer to Layer.
 */
package com.brivofen.zombie.expander;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class BlankLayer extends Layer {
	
	public void touch(MotionEvent event){
		super.touch(event);
	}
	
	public void logic(){
		super.logic();
	}
	
	public void draw(Canvas canvas, Paint paint){
		super.draw(canvas, paint);
	}
}
