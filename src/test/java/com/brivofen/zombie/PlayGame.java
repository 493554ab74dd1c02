/*
 * Plays the game from LoadingActivity onward with real sleeps, so its timed work and the game
 * loop's own thread can run, and records what a phone would show. Each loading tip is kept once,
 * in the order seen. MainGameActivity is then opened with the Intent the loading screen started,
 * and the surface is created by hand to start the loop. The loop runs for about three seconds
 * before the surface is destroyed. The frame is composed from the layers scaled by Scale_Height
 * plus the views over them in pixels, saved as PNG, and money, blood and the layer stack are
 * printed.
 */
package com.brivofen.zombie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.zombie.controller.MySurfaceView;
import com.brivofen.zombie.expander.Layer;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.view.LoadingActivity;
import com.brivofen.zombie.view.MainGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Starts the game as a phone would, on a landscape 20:9 phone screen: LoadingActivity, its loading
 * time, the Activity it starts, the game surface, a few seconds of play; then writes the phone's
 * screen to target/screen.png. Not a test: run it with mvn -B test -Dtest=PlayGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w914dp-h411dp-land-xhdpi")
public class PlayGame {

	@Test
	public void play() throws Exception {
		// Gives every media source a 60 s duration, so the shadow players have media info to
		// prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TextView tips = loading.findViewById(R.id.tips_TextView);
		Set<String> seen = new LinkedHashSet<>();
		Intent next = null;
		// Polls every 100 ms of real time until LoadingActivity starts its next Activity; idle()
		// runs the main-looper work posted from other threads in between.
		while (next == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			if (tips.getText().length() > 0) {
				// Only tips with text are kept, and the set drops repeats.
				seen.add(tips.getText().toString());
			}
			next = shadowOf(loading).getNextStartedActivity();
		}
		MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, next).setup().get();
		MySurfaceView view = MySurfaceView.instance;
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The surface is created by calling each callback registered on the fake holder, the game
		// view among them; StartTest shows that this starts the loop thread.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// About three seconds of real play, with the main looper run every 100 ms.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The surface goes, as when the phone leaves the game; the loop ends, so the frame is
		// drawn on a still game.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}

		View root = game.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// White first, then the layers scaled by Scale_Height, which turns game coordinates into
		// pixels.
		canvas.drawColor(Color.WHITE);
		canvas.save();
		float scale = game.getSharedPreferences("SharedPreference", 0).getFloat("Scale_Height", 1);
		canvas.scale(scale, scale, 0, 0);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		for (Layer layer : view.LayerManager) {
			layer.draw(canvas, paint);
		}
		// Restored so the views below draw unscaled, at their own pixel left and top.
		canvas.restore();
		ViewGroup content = game.findViewById(R.id.mainGameLayout);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// The surface view is skipped because its layers are already drawn; hidden children
			// are skipped too.
			if (child != view && child.getVisibility() == View.VISIBLE) {
				canvas.save();
				canvas.translate(child.getLeft(), child.getTop());
				child.draw(canvas);
				canvas.restore();
			}
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("Tips seen while loading: " + seen);
		System.out.println("Money: " + UtilTools.getMoney(game.getSharedPreferences("SharedPreference", 0)));
		System.out.println("Blood: " + UtilTools.getBlood(game.getSharedPreferences("SharedPreference", 0)));
		StringBuilder layers = new StringBuilder();
		for (Layer layer : view.LayerManager) {
			layers.append(layer.getClass().getSimpleName()).append(' ');
		}
		System.out.println("Layers: " + layers.toString().trim());
		System.out.println("Screen written to target/screen.png");
	}
}
