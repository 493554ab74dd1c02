/*
 * Shows the level map as a dimmed overlay. The constructor reads the screen size and the player's
 * progress from shared preferences, lays out 76 map points and loads the map and marker bitmaps.
 * On each frame, logic() advances an opening or closing scale animation, and draw() paints a
 * translucent backdrop, the map and every point, all scaled about the screen center. A tap, or a
 * call to closeLayer(), starts the shrink. When its countdown ends, close() recycles the bitmaps
 * and posts DISMISS_DIALOG to the shared handler; after that, draw() paints nothing.
 */
package com.brivofen.zombie.expander;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.brivofen.zombie.R;
import com.brivofen.zombie.entity.Point;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;

/**
 * 地图界面层
 * 
 * 绘制地图和地图点
 */
public class MapLayer extends Layer {
	
	private Session session;
	private Handler handler;

	private Bitmap dark_lv_point, light_lv_point, dark_point, light_point, map;

	// 打开/关闭缩放动画
	private boolean tag_open = true, tag_normal = false, tag_close = false;
	/**
	 * open_frame counts up through the five growth steps, and close_frame counts down from 5 until
	 * close() runs at zero. normal_frame only advances while the layer is fully open.
	 */
	private int open_frame = 0, normal_frame = 0, close_frame = 5;
	/**
	 * These are the starting scales. The five opening steps bring both axes to exactly 1.0 (0.3 +
	 * 5 × 0.14 and 0.1 + 5 × 0.18).
	 */
	private float scalex = 0.3f, scaley = 0.1f;

	private float scale;
	private int screenW, screenH, centerx, centery, topx, topy, mapx, mapy;

	// 触点坐标
	private int touchX_begin, touchY_begin;

	// 地图点坐标对象
	private Point[] points;

	// 通用地图点总数
	private int mapchips = 0;
	// 剧情地图等级
	private int questionslevel = 0;

	public MapLayer(Context context, SharedPreferences sharedPreferences) {
		session = (Session) context.getApplicationContext();
		handler = Session.getHandler();

		scale = sharedPreferences.getFloat("Scale_Height", 1);
		screenH = sharedPreferences.getInt("Screen_Height", 1);
		screenW = sharedPreferences.getInt("Screen_Width", 1);

		// Layout works in a virtual space 640 high, so the width is the screen width divided by
		// scale, and centery is half of 640. Example: a 1280-wide screen with scale 2 gives a
		// virtual width of 640, centerx 320, topx -25 and topy 80, so the map origin (mapx, mapy)
		// is (-2, 80).
		centerx = (int) (screenW / scale) / 2;
		centery = 320;
		topx = centerx - 345;
		topy = centery - 240;

		mapx = topx + 23;
		mapy = topy;

		// initPoints() lights the first mapchips + questionslevel points, so both counts must be
		// read before it runs.
		mapchips = UtilTools.getMapChips(sharedPreferences);
		questionslevel = UtilTools.getQuestionsMapLevel(sharedPreferences);

		initPoints();

		// 地图资源加载
		dark_lv_point = UtilTools.getSampleBit(context.getResources(),
				R.drawable.cb1_dark);
		light_lv_point = UtilTools.getSampleBit(context.getResources(),
				R.drawable.cb1_light);
		dark_point = UtilTools.getSampleBit(context.getResources(),
				R.drawable.cb2_dark);
		light_point = UtilTools.getSampleBit(context.getResources(),
				R.drawable.cb2_light);
		map = UtilTools.getSampleBit(context.getResources(), R.drawable.map);
	}

	/**
	 * 地图点设定
	 */
	public void initPoints() {
		// 初始化76个点的坐标对象
		points = new Point[76];
		// 0-6
		points[0] = new Point(28, 62, 1);
		// Each point's coordinates are offsets from the map origin (mapx, mapy). Points built with
		// a third argument carry a level, and draw() gives any point with a positive level the lv
		// marker.
		points[1] = new Point(67, 75);
		points[2] = new Point(83, 77);
		points[3] = new Point(97, 81);
		points[4] = new Point(112, 87);
		points[5] = new Point(125, 96);
		points[6] = new Point(137, 107);

		// 07-18
		points[7] = new Point(127, 116, 2);
		points[8] = new Point(128, 149);
		points[9] = new Point(116, 160);
		points[10] = new Point(110, 173);
		points[11] = new Point(114, 188);
		points[12] = new Point(120, 202);
		points[13] = new Point(127, 216);
		points[14] = new Point(134, 230);
		points[15] = new Point(138, 247);
		points[16] = new Point(135, 261);
		points[17] = new Point(128, 275);
		points[18] = new Point(125, 286, 3);

		// 19-33
		points[19] = new Point(136, 321);
		points[20] = new Point(150, 328);
		points[21] = new Point(166, 332);
		points[22] = new Point(182, 333);
		points[23] = new Point(197, 334);
		points[24] = new Point(212, 334);
		points[25] = new Point(228, 336);
		points[26] = new Point(244, 338);
		points[27] = new Point(260, 340);
		points[28] = new Point(275, 341);
		points[29] = new Point(290, 338);
		points[30] = new Point(303, 331);
		points[31] = new Point(313, 319);
		points[32] = new Point(318, 305);
		points[33] = new Point(308, 275, 4);

		// 34-52
		points[34] = new Point(300, 264);
		points[35] = new Point(288, 252);
		points[36] = new Point(282, 238);
		points[37] = new Point(288, 224);
		points[38] = new Point(300, 215);
		points[39] = new Point(314, 211);
		points[40] = new Point(330, 208);
		points[41] = new Point(343, 199);
		points[42] = new Point(348, 184);
		points[43] = new Point(346, 169);
		points[44] = new Point(340, 155);
		points[45] = new Point(333, 141);
		points[46] = new Point(330, 126);
		points[47] = new Point(336, 112);
		points[48] = new Point(348, 102);
		points[49] = new Point(363, 98);
		points[50] = new Point(379, 97);
		points[51] = new Point(395, 99);
		points[52] = new Point(403, 88, 5);

		// 53-59
		points[53] = new Point(440, 106);
		points[54] = new Point(456, 106);
		points[55] = new Point(471, 103);
		points[56] = new Point(487, 100);
		points[57] = new Point(503, 100);
		points[58] = new Point(518, 101);
		points[59] = new Point(532, 107);

		// 60-75
		points[60] = new Point(544, 117);
		points[61] = new Point(553, 129);
		points[62] = new Point(556, 144);
		points[63] = new Point(554, 160);
		points[64] = new Point(547, 175);
		points[65] = new Point(536, 185);
		points[66] = new Point(525, 196);
		points[67] = new Point(516, 208);
		points[68] = new Point(511, 222);
		points[69] = new Point(507, 236);
		points[70] = new Point(502, 251);
		points[71] = new Point(496, 265);
		points[72] = new Point(488, 278);
		points[73] = new Point(480, 290);
		points[74] = new Point(476, 304);
		points[75] = new Point(462, 316, 6);

		// Points are lit in array order from index 0. The two counts together must not exceed 76,
		// or the index runs past the array and throws. Example: 10 chips plus map level 2 light
		// points 0 through 11.
		for (int i = 0; i < mapchips + questionslevel; i++) {
			points[i].light = true;
		}
	}

	/**
	 * Stores the position on down and compares it on up. A release that moved less than 6 pixels
	 * on both axes counts as a tap and starts the closing animation. Larger moves are treated as
	 * drags and ignored, and so are other actions.
	 */
	public void touch(MotionEvent event) {
		super.touch(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX_begin = (int) event.getX();
			touchY_begin = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float touch_offsetX = event.getX() - touchX_begin;
			float touch_offsetY = event.getY() - touchY_begin;

			boolean is_touchEvent = false;
			if (touch_offsetX > -6 && touch_offsetX < 6 && touch_offsetY > -6
					&& touch_offsetY < 6) {
				is_touchEvent = true;
			}

			// 判断是否为点击（非滑动）
			if (is_touchEvent) {
				tag_normal = false;
				tag_close = true;
			}
		}
	}

	/**
	 * Called once per frame. Opening grows the scale on frames 1 to 5 and switches to the normal
	 * state on frame 6. In the normal state, normal_frame counts up and is reset to 0 once it
	 * passes 1000.
	 */
	public void logic() {
		super.logic();

		// 缩放帧计算
		if (tag_open) {
			open_frame++;
			if (open_frame > 5) {
				tag_open = false;
				tag_normal = true;
			} else {
				scalex += 0.14f;
				scaley += 0.18f;
			}
		}

		if (tag_normal) {
			normal_frame++;
			if (normal_frame > 1000) {
				normal_frame = 0;
			}
		}

		// Closing starts at close_frame 5 and shrinks 4 times (frames 4..1) before close() runs once
		// on frame 0, so the map ends near 0.44 x 0.28, not the opening size.
		if (tag_close) {
			close_frame--;
			if (close_frame < 1) {
				tag_close = false;
				close();
			} else {
				scalex -= 0.14f;
				scaley -= 0.18f;
			}
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		// Once close() has recycled the bitmaps, nothing is drawn until the layer is removed.
		if (map.isRecycled()) {
			return;
		}
		// Everything between save() and restore() is scaled about the screen center, so the
		// animation grows and shrinks the overlay from the middle. The scaling does not carry over
		// to anything drawn after this layer.
		canvas.save();
		canvas.scale(scalex, scaley, centerx, centery);
		// Black at alpha 120 dims the whole virtual screen beneath the map. Alpha is reset to 255
		// before the bitmaps so the map and markers are drawn opaque.
		paint.setARGB(120, 0, 0, 0);
		canvas.drawRect(-1, -1, screenW / scale, 641, paint);
		paint.setAlpha(255);
		// 地图
		canvas.drawBitmap(map, mapx, mapy, paint);

		// Each point gets one of four markers: the lv bitmaps if its level is positive, the plain
		// ones otherwise, and the light or dark variant depending on whether initPoints() lit it.
		for (int i = 0; i < points.length; i++) {
			if (points[i].level > 0) {
				if (points[i].light) {
					canvas.drawBitmap(light_lv_point, mapx + points[i].x, mapy
							+ points[i].y, paint);
				} else {
					canvas.drawBitmap(dark_lv_point, mapx + points[i].x, mapy
							+ points[i].y, paint);
				}
			} else {
				if (points[i].light) {
					canvas.drawBitmap(light_point, mapx + points[i].x, mapy
							+ points[i].y, paint);
				} else {
					canvas.drawBitmap(dark_point, mapx + points[i].x, mapy
							+ points[i].y, paint);
				}
			}
		}

		canvas.restore();
	}

	/**
	 * The bitmaps are recycled here, so draw() draws nothing afterwards; the message tells the
	 * handler's owner that the map layer has finished closing.
	 */
	public void close() {
		dark_lv_point.recycle();
		light_lv_point.recycle();
		dark_point.recycle();
		light_point.recycle();
		map.recycle();

		Message msg = new Message();
		msg.arg1 = ConstantValues.DISMISS_DIALOG;
		handler.sendMessage(msg);
	}
	
	/**
	 * Does not remove the map at once. It starts the same countdown a tap does, so close() runs on
	 * the fifth following logic() call.
	 */
	public void closeLayer() {
		super.closeLayer();
		tag_close = true;
	}
}
