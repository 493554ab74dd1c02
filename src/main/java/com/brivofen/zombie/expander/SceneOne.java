/*
 * Draws the parallax background for scene type 1. logic() maps the street scroll offset to sky,
 * moon, far and near positions. drawSky() must run first in each frame, because it loads the five
 * bitmaps from Session into the fields the other draw methods use. Unlike the other scenes, a
 * positive street offset changes the drawing. The sky is then tiled from the left edge without
 * fog, and drawNearScene() adds one extra far copy and one extra near copy to the left.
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

/**
 * 场景一
 */
public class SceneOne extends Scene {

	private int scene_tag = 0;
	private Context context;
	private Resources resources;
	private Bitmap sky, moon, far, near, fog;
	
	private int full_length;
	
	private int x_sky, x_moon, x_far, x_near, x_street;

	private SharedPreferences mSharedPreferences;

	private int ScreenW, ScreenH;
	private float VirtualScreenW;
	private float scale;

	/**
	 * The 0.25 moon speed is only an initial value. initData(), which the constructor calls,
	 * replaces it with (480 + VirtualScreenW) / 4800 before logic() can use it.
	 */
	private float moon_speed = 0.25f, far_scene_speed = 0.5f, near_scene_speed = 0.75f;
	private int far_scene_amount = 3;

	public SceneOne(Context context, SharedPreferences sharedPreferences, int id) {
		this.context = context;
		mSharedPreferences = sharedPreferences;
		this.id = id;
		this.type = 1;

		initResources();
		initData();
	}

	private void initData() {
		ScreenW = mSharedPreferences.getInt("Screen_Width", 0);
		ScreenH = mSharedPreferences.getInt("Screen_Height", 0);
		scale = mSharedPreferences.getFloat("Scale_Height", 1);
		VirtualScreenW = ScreenW / scale;
		
		// Over this length, far and near move 2400 and 3600, which match their per-id offsets in
		// logic(), so consecutive scene ids line up.
		full_length = 4800;
		
		moon_speed = (480+VirtualScreenW) / full_length;
	}

	public void initResources() {
		super.initResources();

		resources = context.getResources();
	}

	public void specialAnim() {
		super.specialAnim();
	}

	public void logic(int street_x) {
		super.logic(street_x);

		x_street = street_x;
		scene_tag = street_x + 0;
		int x = (int) (street_x * moon_speed);
		// VirtualScreenW is truncated to int before being multiplied by id. For id 1 and a virtual
		// width of 800, the moon starts at 320 + x and the sky at x.
		x_moon = (int) VirtualScreenW * id + x + (id - 2) * 480;
		x_sky = (int) VirtualScreenW * (id - 1) + x + (id - 1) * 480;
		x_far = (int) (street_x * far_scene_speed + (id - 1) * 2400);
		x_near = (int) (street_x * near_scene_speed + (id - 1) * 3600);
	}

	public void drawSky(Canvas canvas, Paint paint) {
		super.drawSky(canvas, paint);

		sky = Session.getSceneResourceById(resources, type).get(0);
		moon = Session.getSceneResourceById(resources, type).get(1);
		far = Session.getSceneResourceById(resources, type).get(2);
		near = Session.getSceneResourceById(resources, type).get(3);
		fog = Session.getSceneResourceById(resources, type).get(4);

		paint.setColor(Color.BLACK);
		Rect r = new Rect(0, 520, (int) VirtualScreenW + 2, 640);
		canvas.drawRect(r, paint);
		
		if (x_sky < VirtualScreenW && x_sky >= 0) {
			// When the street offset is positive, the sky is tiled from x = 0 by the bitmap's
			// width less one pixel, x_sky is ignored and no fog is drawn. At zero or below, it
			// steps by 99 from x_sky, for example 7 tiles for width 800 and x_sky 250, and adds
			// the fog 118 pixels to the left.
			if(x_street > 0) {
				for(int i = 0; i < (int) (VirtualScreenW / (float)sky.getWidth()) + 1; i++) {
					canvas.drawBitmap(sky, i * sky.getWidth() - i * 1, 0, paint);
				}
			} else {
				for (int i = 0; i < (int) (VirtualScreenW / 100.0f) + 1 - x_sky / 100; i++) {
					canvas.drawBitmap(sky, x_sky + i * 100 - i * 1, 0, paint);
				}
				canvas.drawBitmap(fog, x_sky-118, 0, paint);
			}
		}
		
		// Once the sky origin is left of the screen, the tiles start at 0. When it is at or beyond
		// the right edge, nothing is drawn.
		if (x_sky < 0) {
			for (int i = 0; i < (int) (VirtualScreenW / 100.0f) + 1; i++) {
				canvas.drawBitmap(sky, i * 100 - i * 1, 0, paint);
			}
		}
	}

	public void drawFarScene(Canvas canvas, Paint paint) {
		super.drawFarScene(canvas, paint);

		// The moon and both far copies stand on the horizon at y = 520. The copies overlap by one
		// pixel.
		canvas.drawBitmap(moon, x_moon, 520 - moon.getHeight(), paint);

		canvas.drawBitmap(far, x_far, 520 - far.getHeight(), paint); 
		canvas.drawBitmap(far, x_far + far.getWidth() - 1, 520 - far.getHeight(), paint); 
	}

	public void drawNearScene(Canvas canvas, Paint paint) {
		super.drawNearScene(canvas, paint);

		canvas.drawBitmap(near, x_near, 520 - near.getHeight(), paint);
		canvas.drawBitmap(near, x_near + near.getWidth() - 1, 520 - near.getHeight(), paint);
		canvas.drawBitmap(near, x_near + near.getWidth() * 2 - 2, 520 - near.getHeight(), paint);
		
		// For id 1, a positive offset puts x_far and x_near right of 0 and leaves a gap at the
		// left edge. One more copy of each is therefore drawn a width to the left, overlapping by
		// a pixel. The extra far copy is drawn after the near tiles, so it paints over them where
		// they meet.
		if(x_street > 0) {
			canvas.drawBitmap(far, x_far - far.getWidth() + 1, 520 - far.getHeight(), paint); 
			canvas.drawBitmap(near, x_near - near.getWidth() + 1, 520 - near.getHeight(), paint);
		}
	}

	public void recycleResources() {
		super.recycleResources();

		// Null means drawSky() never fetched the bitmap. Already recycled bitmaps are skipped as
		// well.
		if (sky != null && sky.isRecycled() == false) {
			sky.recycle();
		}

		if (moon != null && moon.isRecycled() == false) {
			moon.recycle();
		}

		if (near != null && near.isRecycled() == false) {
			near.recycle();
		}

		if (far != null && far.isRecycled() == false) {
			far.recycle();
		}
		
		if (fog != null && fog.isRecycled() == false) {
			fog.recycle();
		}
	}

}
