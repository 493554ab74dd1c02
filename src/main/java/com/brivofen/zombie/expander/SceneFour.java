/*
 * Draws the parallax background for scene type 4, following the same per-frame path as the other
 * scenes. logic() converts the street scroll offset into sky, moon, far and near positions.
 * drawSky() first loads the five bitmaps from Session into fields, fills the ground band under y =
 * 520 and tiles the sky. drawFarScene() and drawNearScene() then use those fields, so they depend
 * on drawSky() having run first. This scene tiles the sky by the bitmap's real width and hangs the
 * moon from the top edge.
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
 * 场景四
 */
public class SceneFour extends Scene {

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

	public SceneFour(Context context, SharedPreferences sharedPreferences,
			int id) {
		this.context = context;
		session = (Session) context.getApplicationContext();
		mSharedPreferences = sharedPreferences;
		this.id = id;
		this.type = 4;

		initResources();
		initData();
	}

	private void initData() {
		ScreenW = mSharedPreferences.getInt("Screen_Width", 0);
		ScreenH = mSharedPreferences.getInt("Screen_Height", 0);
		scale = mSharedPreferences.getFloat("Scale_Height", 1);
		VirtualScreenW = ScreenW / scale;

		// With 4800 as the length, the id offsets in logic() equal each layer's travel over it:
		// 2400 at speed 0.5, 3600 at 0.75, and 480 + VirtualScreenW for the sky. This lines up
		// neighbouring scene ids.
		full_length = 4800;

		// Example: a virtual width of 1280 gives 1760 / 4800 ≈ 0.367, so a street offset of -3000
		// moves the sky and moon by -1100.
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
		int x = (int) (street_x * moon_speed);
		// VirtualScreenW is truncated to int before being multiplied by id. For id 1, the moon
		// sits VirtualScreenW - 480 to the right of the sky origin.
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

		// The tile step is the sky bitmap's width minus one pixel of overlap. Example: 200-wide
		// tiles, width 800 and x_sky 250 give 4 + 1 - 1 = 4 tiles at 250, 449, 648 and 847, which
		// passes the right edge. The fog hangs 118 pixels left of the first tile.
		if (x_sky < VirtualScreenW && x_sky >= 0) {
			for (int i = 0; i < (int) (VirtualScreenW / (float) sky.getWidth()) + 1
					- x_sky / sky.getWidth(); i++) {
				canvas.drawBitmap(sky,
						x_sky + i * sky.getWidth() - i * 1, 0, paint);
			}
			canvas.drawBitmap(fog, x_sky - 118, 0, paint);
		}

		// If the sky origin is left of the screen, the tiles restart at 0. If it is at or beyond
		// the right edge, nothing is drawn.
		if (x_sky < 0) {
			for (int i = 0; i < (int) (VirtualScreenW / (float) sky.getWidth()) + 1; i++) {
				canvas.drawBitmap(sky, i * sky.getWidth() - i * 1, 0, paint);
			}
		}
	}

	public void drawFarScene(Canvas canvas, Paint paint) {
		super.drawFarScene(canvas, paint);

		// Unlike the far and near layers, the moon is drawn from the top edge (y = 0) rather than
		// standing on the horizon.
		canvas.drawBitmap(moon, x_moon, 0, paint);

		canvas.drawBitmap(far, x_far, 520 - far.getHeight(), paint); 
		canvas.drawBitmap(far, x_far + far.getWidth() - 1, 520 - far.getHeight(), paint); 
	}

	public void drawNearScene(Canvas canvas, Paint paint) {
		super.drawNearScene(canvas, paint);

		// Three overlapping near copies cover almost three widths starting at x_near.
		canvas.drawBitmap(near, x_near, 520 - near.getHeight(), paint);
		canvas.drawBitmap(near, x_near + near.getWidth() - 1, 520 - near.getHeight(), paint);
		canvas.drawBitmap(near, x_near + near.getWidth() * 2 - 2, 520 - near.getHeight(), paint);		
	}

	public void recycleResources() {
		super.recycleResources();

		// Null means drawSky() never fetched the bitmap. Bitmaps that are already recycled are
		// also skipped.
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
