/*
 * Draws the parallax background for scene type 5. logic() turns the street scroll offset into x
 * positions for the sky, moon, far and near layers. The draw methods paint these layers standing
 * on a horizon at y = 520, above a black ground band. drawSky() fetches all five bitmaps from
 * Session on every call and keeps them in fields, so it must run before drawFarScene() and
 * drawNearScene() in each frame. recycleResources() frees only the bitmaps drawSky() has fetched.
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
 * 场景五
 */
public class SceneFive extends Scene {

	private Session session;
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

	private float far_scene_speed = 0.5f, near_scene_speed = 0.75f,
			moon_speed = 0;
	private int far_scene_amount = 3;

	public SceneFive(Context context, SharedPreferences sharedPreferences,
			int id) {
		this.context = context;
		session = (Session) context.getApplicationContext();
		mSharedPreferences = sharedPreferences;
		this.id = id;
		this.type = 5;

		initResources();
		initData();
	}

	private void initData() {
		ScreenW = mSharedPreferences.getInt("Screen_Width", 0);
		ScreenH = mSharedPreferences.getInt("Screen_Height", 0);
		scale = mSharedPreferences.getFloat("Scale_Height", 1);
		VirtualScreenW = ScreenW / scale;

		// Over this length of 4800, each layer travels exactly its id offset from logic(): 4800 ×
		// 0.5 = 2400 for far, 4800 × 0.75 = 3600 for near, and 480 + VirtualScreenW for the sky.
		// Because of this, scenes with consecutive ids line up end to end.
		full_length = 4200 + 600;

		// Example: a virtual width of 800 gives (480 + 800) / 4800 ≈ 0.267, so a street offset of
		// -1200 shifts the sky and moon by -320.
		moon_speed = (480 + VirtualScreenW) / full_length;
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
		scene_tag = street_x + 9600;
		// The (int) cast applies to VirtualScreenW before the multiplication, so the width is
		// truncated once and then multiplied by id. For id 1, the sky starts at x and the moon
		// starts VirtualScreenW - 480 to its right.
		int x = (int) (street_x * moon_speed);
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

		// While the sky's left edge is on screen, tiles are placed every 99 pixels so that
		// neighbours overlap by one pixel, and enough are drawn to pass the right edge. With width
		// 800 and x_sky 250, that is 8 + 1 - 2 = 7 tiles, the last starting at 844. The fog hangs
		// 118 pixels left of the first tile.
		if (x_sky < VirtualScreenW && x_sky >= 0) {
			for (int i = 0; i < (int) (VirtualScreenW / 100.0f) + 1 - x_sky
					/ 100; i++) {
				canvas.drawBitmap(sky,
						x_sky + i * 100 - i * 1, 0, paint);
			}
			canvas.drawBitmap(fog, x_sky - 118, 0, paint);
		}

		// Once the sky origin has scrolled off the left edge, the tiles start at 0 and cover the
		// width. When x_sky reaches VirtualScreenW or more, no sky is drawn.
		if (x_sky < 0) {
			for (int i = 0; i < (int) (VirtualScreenW / 100.0f) + 1; i++) {
				canvas.drawBitmap(sky, i * 100 - i * 1, 0, paint);
			}
		}
	}

	public void drawFarScene(Canvas canvas, Paint paint) {
		super.drawFarScene(canvas, paint);

		// The moon rests on the horizon. The second far copy starts one pixel short of a full
		// width after the first, so the two overlap.
		canvas.drawBitmap(moon, x_moon, 520 - moon.getHeight(), paint);

		canvas.drawBitmap(far, x_far, 520 - far.getHeight(), paint); 
		canvas.drawBitmap(far, x_far + far.getWidth() - 1, 520 - far.getHeight(), paint); 
	}

	public void drawNearScene(Canvas canvas, Paint paint) {
		super.drawNearScene(canvas, paint);

		// Three near copies, each overlapping the previous one by a pixel, cover almost three
		// widths from x_near.
		canvas.drawBitmap(near, x_near, 520 - near.getHeight(), paint);
		canvas.drawBitmap(near, x_near + near.getWidth() - 1, 520 - near.getHeight(), paint);
		canvas.drawBitmap(near, x_near + near.getWidth() * 2 - 2, 520 - near.getHeight(), paint);		
	}

	public void recycleResources() {
		super.recycleResources();

		// The checks skip bitmaps that drawSky() has never fetched (still null) or that are
		// already recycled.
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
