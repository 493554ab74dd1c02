/*
 * Shows a timed popup panel that grows open, idles with a pulsing close button and two countdown
 * pies, then shrinks and dismisses itself. logic drives three states in turn: opening, normal and
 * closing. touch moves normal to closing when the close button is tapped, and draw renders the
 * current scale. At the end of closing, close recycles the bitmaps and posts a dismiss message to
 * the Session handler. After that, draw returns at once. Coordinates are virtual: raw touch
 * positions are divided by scale, and the panel is centred on half the virtual width and y 320.
 */
package com.brivofen.zombie.expander;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.brivofen.zombie.R;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;

public class ShopLayer extends Layer{
	
	private Context context;
	private Session session;
	private Handler handler;
	
	/**
	 * Opening scale. After five opening steps, it reaches 0.3 + 5 × 0.14 = 1.0 across and 0.1 + 5
	 * × 0.18 = 1.0 down.
	 */
	private float scalex = 0.3f;
	private float scaley = 0.1f;
	private int centerx;
	private int centery;
    private int topx;
    private int topy;
    
    private float scale ;
    private int screenH;
    private int screenW;
    
    /**
     * Only one of these flags should be true at a time. logic moves from open to normal by itself,
     * and touch moves from normal to close.
     */
    private boolean tag_open = true;
    private boolean tag_normal = false;
    private boolean tag_close = false;
    
    private int open_frame = 0;
    private int normal_frame = 0;
    private int close_frame = 5;
    
    private int touchX_begin;
    private int touchY_begin;
    
    private float breath_scale = 1.0f;
    
    Bitmap b_close;
    Bitmap b_button,b_button2;
    Bitmap b_add;
    Bitmap b_reduce;
    Bitmap b_star;
    Bitmap b_level;
    
    
	
	public ShopLayer(Context context,SharedPreferences mSharedPreferences) {
		super();
		this.context = context;
		this.session = (Session)context.getApplicationContext();
		handler = Session.getHandler();
		
		scale = mSharedPreferences.getFloat("Scale_Height",1.0f);
		screenH = mSharedPreferences.getInt("Screen_Height",1);
		screenW = mSharedPreferences.getInt("Screen_Width",1);
		
		 // topx and topy place the 740 × 480 panel so that its centre is (centerx, centery). The 1
		 // defaults keep the division defined when no size was stored.
		 centerx = (int)(screenW/scale) / 2;
		 centery = 320;
	     topx = centerx - 370;
	     topy = centery - 240;
	     
	     b_close = UtilTools.getSampleBit(context.getResources(), R.drawable.b_close);
	     b_button = UtilTools.getSampleBit(context.getResources(), R.drawable.b_button);
	     b_button2 = UtilTools.getSampleBit(context.getResources(), R.drawable.b_button2);
	     b_add = UtilTools.getSampleBit(context.getResources(), R.drawable.b_add);
	     b_reduce = UtilTools.getSampleBit(context.getResources(), R.drawable.b_reduce);
	     b_star = UtilTools.getSampleBit(context.getResources(), R.drawable.b_star);
	     b_level = UtilTools.getSampleBit(context.getResources(), R.drawable.b_level);
	}
	
	@Override
	public void touch(MotionEvent event){
		super.touch(event);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			touchX_begin = (int)event.getX();
			touchY_begin = (int)event.getY();
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			float ev_x = event.getX()/scale;
			float ev_y = event.getY()/scale;
			float f_offsetX = event.getX() - touchX_begin;
            float f_offsetY = event.getY() - touchY_begin;
            boolean isOnTouch = false;
            if(f_offsetX > - 6.0f && f_offsetX < 6.0f && f_offsetY > - 6.0f && f_offsetY < 6.0f){
            	isOnTouch = true;
            }
            //close button

			if(isOnTouch && ((ev_x-(topx+687)) * (ev_x-(topx+687))) + ((ev_y-(topy+240)) * (ev_y-(topy+240))) <= 1600){
				tag_normal = false;
				tag_close = true;
			}
			
		}
	}
	
	@Override
	public void logic(){
		super.logic();
		if(tag_open){
			open_frame++;
			if(open_frame > 5){
				tag_open = false;
				tag_normal = true;
			}else{
				scalex += 0.14f;
				scaley += 0.18f;
			}
		}
		if(tag_normal){
			normal_frame++;
			if(normal_frame > 1000){
				normal_frame = 0;
			}
			// Over each 30-frame cycle, the angle runs from 0 to 29 × 3.14 / 30, so the close
			// button swells from 0.9 to about 1.2 near frame 15 and back.
			breath_scale = 0.9f + 0.3f * (float)Math.sin(((3.14d / 30d) * (normal_frame % 30)));
			
		}
		if(tag_close){
			// Closing runs the opening steps backwards from 5 and calls close once when the count
			// reaches 0.
			close_frame--;
			// Shrinks happen at counts 4, 3, 2 and 1, reaching 0.44 × 0.28 before close().
			if(close_frame < 1){
				tag_close = false;
				close();
			}else{
				scalex -= 0.14f;
				scaley -= 0.18f;
			}
		}	
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint){
		super.draw(canvas, paint);	
		// Once close() has recycled the bitmaps, nothing is drawn until the layer is removed.
		if(b_close.isRecycled()){
			return;
		}
		
		canvas.save();
		// The whole panel is scaled about its centre, which drives the open and close animation.
		canvas.scale(scalex, scaley, centerx, centery);
		paint.setARGB(200, 255, 255, 255);
        
        canvas.drawRect(topx,topy,topx+740,topy+480, paint);
        paint.setAlpha(255);
        
        canvas.save();
        // The pulse scales about the button centre. The unscaled copy drawn after the restore
        // stays on top of the pulsing one.
        canvas.scale(breath_scale, breath_scale, topx+687,topy+240);
        canvas.drawBitmap(b_close, topx+647, topy+200, paint);//close button
        canvas.restore();
        canvas.drawBitmap(b_close, topx+647, topy+200, paint);//close button
        
        	paint.setColor(Color.GREEN);
			paint.setAlpha(200);
			RectF oval = new RectF(topx+547,topy+200,topx+627,topy+280);
			// With k = normal_frame % 37, from 0 to 36, the first pie starts at k × 10 - 90
			// degrees and sweeps the remaining 360 - 10k. Example: k = 9 starts at 0 and sweeps
			// 270, with the label 27.
			float startAngle = normal_frame % 37 * 10 - 90;
			canvas.drawArc(oval, startAngle, 360 - normal_frame % 37 * 10, true, paint);
			paint.setColor(Color.BLACK);
	        canvas.drawText("" + (36 - normal_frame % 37), topx+585, topy+243, paint);
			
	        
	        paint.setColor(Color.GREEN);
			paint.setAlpha(200);
			RectF oval1 = new RectF(topx+447,topy+200,topx+527,topy+280);
			// The second pie grows clockwise from the top by 10k degrees while showing the same 36
			// - k label.
			float sweetAngle = normal_frame % 37 * 10;
			canvas.drawArc(oval1, -90, sweetAngle, true, paint);
			paint.setColor(Color.BLACK);
	        canvas.drawText("" + (36 - normal_frame % 37), topx+485, topy+243, paint);
			canvas.restore();

	}
	
	/**
	 * Recycles the panel bitmaps, which makes draw stop, and posts DISMISS_DIALOG in arg1 to the
	 * handler taken from Session.
	 */
	public void close(){
		b_add.recycle();
		b_button.recycle();
		b_close.recycle();
		b_level.recycle();
		b_reduce.recycle();
		b_star.recycle();
		Message msg = new Message();
		msg.arg1 = ConstantValues.DISMISS_DIALOG;
		handler.sendMessage(msg);
	}

}
