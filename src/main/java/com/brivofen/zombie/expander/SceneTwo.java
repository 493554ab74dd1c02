/*
 * Draws the backdrop for scene 2: sky tiles with fog, a moon, and far and near scenery above a
 * black ground band. logic turns the street scroll value into x positions for each layer. drawSky
 * pulls the five bitmaps from the Session cache into fields, and drawFarScene and drawNearScene
 * read those fields afterwards, so drawSky has to be called first each frame. Raising id by one
 * moves every layer by the same amount that 4800 units of scroll move it, laying the scenes end to
 * end. All coordinates are virtual, with a width equal to the stored screen width over the stored
 * height scale.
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

public class SceneTwo extends Scene{
	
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
	private int far_scene_amount = 3;
	
	private int scene_tag;
	
	public SceneTwo(Context context,SharedPreferences mSharedPreferences,int index) {
		super();
		this.context = context;
		this.session = (Session)context.getApplicationContext();
		this.mSharedPreferences = mSharedPreferences;
		this.id = index;
		this.type = 2;
		initResources();
		initData();
		
	}
	
	/**
	 * The 0 and 1.0f defaults apply when no size or scale has been saved. A width of 0 makes
	 * VirtualScreenW 0.
	 */
	private void initData(){
		ScreenW = mSharedPreferences.getInt("Screen_Width", 0);
		ScreenH = mSharedPreferences.getInt("Screen_Height", 0);	
        scale = mSharedPreferences.getFloat("Scale_Height",1.0f);
        VirtualScreenW = ScreenW / scale;
        
        full_length = 4800;
        // The sky and moon scroll speed is chosen so that 4800 units of scroll move them by
        // VirtualScreenW + 480, one id's spacing. A width of 640 gives 1120 / 4800 ≈ 0.233.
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
		
		scene_tag = 4800 + th_x_street;
        
        // Example with virtual width 640, id 2 and th_x_street -2400: offset is -560, x_sky is 640
        // - 560 + 480 = 560 and x_moon is 1280 - 560 + 0 = 720.
        int offset = (int)(th_x_street * moon_speed);
		x_moon = (int)VirtualScreenW * id + offset + (id-2)*480;
		x_sky = (int)VirtualScreenW * (id-1) + offset + (id-1)*480;
		// Scene id starts its far layer 2400 × (id - 1) on and its near layer 3600 × (id - 1) on,
		// which equals 4800 scrolled at 0.5 and 0.75. With id 2 and th_x_street -2400, x_far is
		// 1200 and x_near is 1800.
		x_far = (int)(th_x_street * far_scene_speed + (id-1)*2400);
		x_near = (int)(th_x_street * near_scene_speed + (id-1)*3600);



	}
	
	@Override
	public void drawSky(Canvas canvas, Paint paint){
		super.drawSky(canvas, paint);

		// Bitmaps 0 to 4 of scene 2 are read into the fields here on every call. The other draw
		// methods rely on this.
		sky = session.getSceneResourceById(resources, 2).get(0);
		moon = session.getSceneResourceById(resources, 2).get(1);
		far = session.getSceneResourceById(resources, 2).get(2);
		near = session.getSceneResourceById(resources, 2).get(3);
		fog = session.getSceneResourceById(resources, 2).get(4);
		
		paint.setColor(Color.BLACK);
		// Black ground band from y 520 down to 640, slightly wider than the virtual screen.
		Rect r = new Rect(0,520,(int)VirtualScreenW+2,640);
		canvas.drawRect(r, paint);

		// The sky is drawn only while its left edge lies in [0, VirtualScreenW). Here it is tiled
		// rightwards from x_sky, and fog is added.
		if(x_sky < VirtualScreenW && x_sky >= 0){
			// Tiles step by width - 1 for a one-pixel overlap. With a tile width of 100, a screen
			// of 640 and x_sky 560, the loop runs 6 + 1 - 5 = 2 times.
			for(int i=0;i<(int)(VirtualScreenW/sky.getWidth())+1-x_sky/sky.getWidth();i++){
				canvas.drawBitmap(sky, x_sky+i*sky.getWidth()-i, 0, paint);	
			}
			canvas.drawBitmap(fog, x_sky-118, 0, paint);//fog
		}
			
		// Left edge off screen: the sky is tiled from 0 across the whole screen, and no fog is
		// drawn.
		if(x_sky < 0){
			for(int i=0;i<(int)(VirtualScreenW/sky.getWidth())+1;i++){
				canvas.drawBitmap(sky, i*sky.getWidth()-i, 0, paint);	
			}
		}	
		
	}
	
	@Override
	public void drawFarScene(Canvas canvas, Paint paint){
		super.drawFarScene(canvas, paint);
		canvas.drawBitmap(moon, x_moon, 0, paint);
		// Two copies of the far scenery sit side by side, overlapping by one pixel, resting on y
		// 520.
		canvas.drawBitmap(far, x_far, 520-far.getHeight(), paint);
		canvas.drawBitmap(far, x_far+far.getWidth()-1, 520-far.getHeight(), paint);
		
	}
	
	@Override
	public void drawNearScene(Canvas canvas, Paint paint){
		super.drawNearScene(canvas, paint);
		// The near scenery repeats three times along y 520, with each copy overlapping the last by
		// a pixel.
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
