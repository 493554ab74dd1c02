/*
 * Draws one scrolling street backdrop with a sky, fog, moon, far scenery and near scenery over a
 * black ground strip, placed by the street scroll value given to logic. logic turns that value
 * into four x offsets. drawSky fetches the five bitmaps from the Session cache and paints the sky,
 * and drawFarScene and drawNearScene reuse the bitmaps drawSky stored, so drawSky must run first.
 * id places this scene along the street: each step of id moves every layer by what one full_length
 * of scroll moves it. Drawing uses virtual units, whose width is the stored screen width divided
 * by the stored height scale.
 */
package com.brivofen.zombie.expander;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brivofen.zombie.provider.Session;

public class SceneSix extends Scene{
	
	private int x_sky;//sky offset
	private int x_moon;//moon offset
	private int x_far;//far scene
	private int x_near;//near scene
	
	private Bitmap sky;
	private Bitmap far;
	private Bitmap near;
	private Bitmap moon;
	private Bitmap fog;
	
	private Context context;
	private Session session;
	private Resources resources;
	private SharedPreferences mSharedPreferences;
	
	private int ScreenW;
	private int ScreenH;
	private float scale;
	private float VirtualScreenW;

	private int full_length;//the full street length
	private int x_street;
	private float far_scene_speed = 0.5f; //far scene rolling speed
	private float near_scene_speed = 0.75f;//near scene rolling speed
	private float moon_speed;
	
	private int scene_tag;
	
	public SceneSix(Context context,SharedPreferences mSharedPreferences,int index) {
		super();
		this.context = context;
		this.session = (Session)context.getApplicationContext();
		this.mSharedPreferences = mSharedPreferences;
		this.id = index;
		this.type = 6;
		initResources();
		initData();
		
	}
	
	/**
	 * With no stored width, ScreenW and VirtualScreenW are 0, and the sky spacing reduces to the
	 * fixed 480.
	 */
	private void initData(){
		ScreenW = mSharedPreferences.getInt("Screen_Width", 0);
		ScreenH = mSharedPreferences.getInt("Screen_Height", 0);	
        scale = mSharedPreferences.getFloat("Scale_Height",1.0f);
        VirtualScreenW = ScreenW / scale;
        
        full_length = 4800;
        // A full_length of scroll moves the sky and moon by VirtualScreenW + 480, the gap between
        // the sky positions of neighbouring ids. For a virtual width of 800, that is (480 + 800) /
        // 4800 ≈ 0.267 per street unit.
        moon_speed = (480f+VirtualScreenW) / full_length;
	}

	@Override
	public void initResources(){
		super.initResources();
		
		resources = context.getResources();

	}
	
	@Override
	public void specialAnim(){
		super.specialAnim();
	}
	
	@Override
	public void logic(int th_x_street){
		super.logic(th_x_street);
		
		x_street = th_x_street;
		
		
        scene_tag = 9600 + th_x_street;
        
        // VirtualScreenW is cast to int before it is multiplied by id. Worked example with width
        // 800, id 2 and th_x_street -2400: offset is -640, x_moon is 1600 - 640 + 0 = 960 and
        // x_sky is 800 - 640 + 480 = 640.
        int offset = (int)(th_x_street * moon_speed);
		x_moon = (int)VirtualScreenW * id + offset + (id-2)*480;
		x_sky = (int)VirtualScreenW * (id-1) + offset + (id-1)*480;
		// 2400 and 3600 are full_length times the far and near speeds. With id 2 and th_x_street
		// -4800, x_far and x_near are both 0.
		x_far = (int)(th_x_street * far_scene_speed + (id-1)*2400);
		x_near = (int)(th_x_street * near_scene_speed + (id-1)*3600);
		
	}
	
	@Override
	public void drawSky(Canvas canvas, Paint paint){
		super.drawSky(canvas, paint);

		// These five fields are set only here, from list positions 0 to 4 for scene 6, and are
		// fetched again on every call.
		sky = session.getSceneResourceById(resources, 6).get(0);
		moon = session.getSceneResourceById(resources, 6).get(1);
		far = session.getSceneResourceById(resources, 6).get(2);
		near = session.getSceneResourceById(resources, 6).get(3);
		fog = session.getSceneResourceById(resources, 6).get(4);
		
		paint.setColor(Color.BLACK);
		// Ground strip from y 520 to 640. The far and near layers are drawn with their bottoms on
		// y 520.
		Rect r = new Rect(0,520,(int)VirtualScreenW+2,640);
		canvas.drawRect(r, paint);

		// The sky's left edge is on screen, so tiles run from it to the right edge, with fog near
		// that edge. When x_sky is at or past the virtual width, no sky is drawn.
		if(x_sky < VirtualScreenW && x_sky >= 0){
			// Tiles are 100 wide and placed every 99, so neighbours overlap by one pixel. With
			// width 800 and x_sky 640, the loop runs 8 + 1 - 6 = 3 times, at 640, 739 and 838.
			for(int i=0;i<(int)(VirtualScreenW/100)+1-x_sky/100;i++){
				canvas.drawBitmap(sky, x_sky+i*100-i, 0, paint);	
			}
			canvas.drawBitmap(fog, x_sky-118, 0, paint);//fog
		}
			
		// The sky starts left of the screen, so tiles from 0 cover the whole width and no fog is
		// drawn.
		if(x_sky < 0){
			for(int i=0;i<(int)(VirtualScreenW/100)+1;i++){
				canvas.drawBitmap(sky, i*100-i, 0, paint);	
			}
		}	
		
	}
	
	@Override
	public void drawFarScene(Canvas canvas, Paint paint){
		super.drawFarScene(canvas, paint);
		canvas.drawBitmap(moon, x_moon, 0, paint);
		// The second copy starts one pixel inside the first so that no gap shows between them.
		canvas.drawBitmap(far, x_far, 520-far.getHeight(), paint);
		canvas.drawBitmap(far, x_far+far.getWidth()-1, 520-far.getHeight(), paint);
		
	}
	
	@Override
	public void drawNearScene(Canvas canvas, Paint paint){
		super.drawNearScene(canvas, paint);
		// Three copies, each overlapping the one before by one pixel.
		canvas.drawBitmap(near, x_near, 520-near.getHeight(), paint);
		canvas.drawBitmap(near, x_near+near.getWidth()-1, 520-near.getHeight(), paint);
		canvas.drawBitmap(near, x_near+near.getWidth()*2-2, 520-near.getHeight(), paint);
	}
	
	@Override
	public void recycleResources(){
		super.recycleResources();
		if(sky != null && !sky.isRecycled()){
			sky.recycle();
		}
		if(moon != null && !moon.isRecycled()){
			moon.recycle();
		}
		if(near != null && !near.isRecycled()){
			near.recycle();
		}
		if(far != null && !far.isRecycled()){
			far.recycle();
		}
		if(fog != null && !fog.isRecycled()){
			fog.recycle();
		}
		
	}
	

}
