package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brivofen.zombie.controller.MySurfaceView;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.expander.Layer;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.InitQuestionDB;
import com.brivofen.zombie.view.LoadingActivity;
import com.brivofen.zombie.view.MainGameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * A started game for the tests: LoadingActivity prepares the session, MainGameActivity shows the
 * street. The game loop's thread is not started; frames() runs its logic and draw passes on the
 * test's thread, so every step is deterministic. Touches go to MySurfaceView in the game's
 * 640-high coordinates.
 */
public class Game {

	/** A 20:9 phone held landscape. */
	public static final String PHONE = "w914dp-h411dp-land-xhdpi";

	public final LoadingActivity loading;
	public final MainGameActivity activity;
	public final MySurfaceView view;
	public final SharedPreferences prefs;
	public final float scale;
	private final Canvas canvas;
	private final Paint paint = new Paint();
	private long downTime;

	private Game(LoadingActivity loading) {
		this.loading = loading;
		activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		view = MySurfaceView.instance;
		// Scale_Height turns the game's 640-high units into pixels. The canvas is scaled by it so
		// draw() works in game units, and touch() scales by it the other way.
		prefs = activity.getSharedPreferences("SharedPreference", 0);
		scale = prefs.getFloat("Scale_Height", 1);
		canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		canvas.scale(scale, scale);
		// Runs what the activity posted while it started, so a test starts from a settled game.
		idle();
	}

	/** Clears what the game keeps in static fields from an earlier test in this run. */
	public static void resetStatics() {
		set(InitQuestionDB.class, null, "isInit", false);
		set(GameLayer.class, null, "streetX", 0);
		set(Session.class, null, "shameweibo_count", 0);
		// ShadowMediaPlayer needs media info for any source the game plays. Every source gets 60 s
		// of length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** The game's preferences, for a test to write what the player saved before the start. */
	public static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreference", 0);
	}

	/** Starts the game, the guide already over unless the test saved otherwise. */
	public static Game start() {
		resetStatics();
		if (!saved().contains("first")) {
			// Only a missing "first" is set to false, which skips the guide. A test that saved
			// true keeps the guide.
			saved().edit().putBoolean("first", false).commit();
		}
		// LoadingActivity is only created, not set up, so its own timer never starts
		// MainGameActivity. The constructor starts that directly.
		return new Game(Robolectric.buildActivity(LoadingActivity.class).create().get());
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs n passes of the game loop: every layer's logic, then every layer drawn. The messages
	 * that logic posts are handled before the draw, as the main thread may do while the loop runs.
	 */
	public void frames(int n) {
		for (int f = 0; f < n; f++) {
			for (int i = 0; i < view.LayerManager.size(); i++) {
				view.LayerManager.get(i).logic();
			}
			// Messages posted by logic() are handled before the draw, and those from draw() right
			// after it.
			idle();
			for (int i = 0; i < view.LayerManager.size(); i++) {
				view.LayerManager.get(i).draw(canvas, paint);
			}
			idle();
		}
	}

	/**
	 * Runs the closing top layer's logic and draw a few times before the main thread handles its
	 * close message, as the game loop's own thread may: it draws nothing once closed and asks to
	 * be removed once. Then lets the main thread remove it.
	 */
	public void runAheadOfTheHandler() {
		Layer layer = top();
		// Eight passes would ask to close eight times if the layer did not stop after its first
		// request.
		for (int i = 0; i < 8; i++) {
			layer.logic();
			layer.draw(canvas, paint);
		}
		int closes = 0;
		// Walks the main looper's pending messages through its private linked list and counts the
		// close requests. Exactly one may be queued.
		for (Message m = get(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = get(m, "next")) {
			closes += m.arg1 == ConstantValues.DISMISS_DIALOG ? 1 : 0;
		}
		assertEquals(1, closes);
		idle();
	}

	/** The street offset at its right end, where the zombie building is on screen. */
	public float streetEnd() {
		// The street is 6 * 240 + 129 = 1569 units long. With 1400 units of screen, the offset at
		// its end is 1400 - 1569 = -169.
		return prefs.getInt("Screen_Width", 0) / scale - (6 * 240 + 129);
	}

	public Layer top() {
		return view.LayerManager.get(view.LayerManager.size() - 1);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// MOVE and UP reuse the down time of their ACTION_DOWN, so the view sees one gesture.
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x * scale, y * scale, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the building at x on the street, lets its menu open, and taps the menu's item at itemY. */
	public void tapBuildingMenuItem(float x, float itemY) {
		tap(x, 400);
		// Seventeen frames let the building's menu finish opening before its item is tapped.
		frames(17);
		tap(x, itemY);
	}

	/** A finger moved from (x1, y) to (x2, y) in steps, a frame after each. */
	public void drag(float x1, float x2, float y, int steps) {
		touch(MotionEvent.ACTION_DOWN, x1, y);
		for (int i = 1; i <= steps; i++) {
			// Dragging from 0 to 100 in 4 steps moves to 25, 50, 75, 100.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object target, String name) {
		try {
			// A Class target reads a static field. Only fields declared by that exact class are
			// found, not inherited ones.
			Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			// Reflection errors become test failures, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	public static void set(Class<?> type, Object target, String name, Object value) {
		try {
			// The declaring class is given explicitly, and a null target sets a static field.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
