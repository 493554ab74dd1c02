/*
 * Checks the six-button menu behind the set button, the shop, map and about layers it opens, the
 * sound toggle and its saved state, and the study page a button shows on first use. Each test
 * starts a fresh game with Game.start. Every click goes through BattleTest.click, which idles the
 * main looper after it.
 */
package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.zombie.expander.AboutLayer;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.expander.MapLayer;
import com.brivofen.zombie.expander.ShopLayer;
import com.brivofen.zombie.provider.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class MenuTest {

	static void click(Game game, int id) {
		BattleTest.click(game, id);
	}

	static int sixVisible(Game game) {
		// Counts the visible children of set_layout; the tests expect 0 while the menu is closed
		// and 6 while it is open.
		ViewGroup six = game.activity.findViewById(R.id.set_layout);
		int visible = 0;
		for (int i = 0; i < six.getChildCount(); i++) {
			visible += six.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return visible;
	}

	@Test
	public void theMenuButtonOpensAndClosesTheSix() {
		Game game = Game.start();
		assertEquals(0, sixVisible(game));
		click(game, R.id.set);
		assertEquals(6, sixVisible(game));
		click(game, R.id.set);
		// The buttons are hidden only after main-looper time passes; two seconds lets the closing
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, sixVisible(game));
	}

	@Test
	public void theShopMapAndAboutOpenAndCloseOnATap() {
		Game game = Game.start();
		click(game, R.id.set);
		click(game, R.id.set_shop);
		assertTrue(game.top() instanceof ShopLayer);
		game.frames(7);
		// The shop's close spot is placed from the screen's centre in game coordinates:
		// Screen_Width divided by scale, truncated, then halved.
		float centerx = (int) (game.prefs.getInt("Screen_Width", 0) / game.scale) / 2;
		game.tap(centerx - 370 + 687, 80 + 240);
		// The shop and map close through a message to the main thread; runAheadOfTheHandler keeps
		// the layer running first and checks that exactly one close message is queued.
		game.runAheadOfTheHandler();
		assertTrue(game.top() instanceof GameLayer);
		game.frames(3);

		click(game, R.id.set);
		click(game, R.id.set_map);
		assertTrue(game.top() instanceof MapLayer);
		game.frames(7);
		game.tap(300, 300);
		game.runAheadOfTheHandler();
		assertTrue(game.top() instanceof GameLayer);

		click(game, R.id.set);
		click(game, R.id.set_about);
		assertTrue(game.top() instanceof AboutLayer);
		game.frames(3);
		// The about layer closes on the tap itself, with no runAheadOfTheHandler step.
		game.tap(300, 300);
		assertTrue(game.top() instanceof GameLayer);
		game.frames(3);
	}

	@Test
	public void soundOffSilencesMusicAndEffectsAndStaysOffOnTheNextStart() {
		Game game = Game.start();
		click(game, R.id.set);
		click(game, R.id.set_volume);
		// Turning sound off saves sound_open as false and stops the view's effects.
		assertFalse(game.prefs.getBoolean("sound_open", true));
		assertFalse((Boolean) Game.get(Game.get(game.view, "gameAudioEffect"), "onMusic"));
		click(game, R.id.set_volume);
		// A second click restarts the theme player and the effects; a third stops them again.
		assertTrue(((Session) game.activity.getApplication()).getMediaPlayer().checkIsPlaying());
		assertTrue((Boolean) Game.get(Game.get(game.view, "gameAudioEffect"), "onMusic"));
		click(game, R.id.set_volume);
		assertFalse(((Session) game.activity.getApplication()).getMediaPlayer().checkIsPlaying());

		game = Game.start();
		// The next start reads the saved setting: effects stay off and the button shows its
		// stopped icon.
		assertFalse((Boolean) Game.get(Game.get(game.view, "gameAudioEffect"), "onMusic"));
		ImageView volume = game.activity.findViewById(R.id.set_volume);
		assertEquals(R.drawable.set_volume_stop, shadowOf(volume.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aButtonsStudyPageShowsOnItsFirstUseOnlyAndThenTheButtonWorks() {
		Game game = Game.start();
		// Without triger1 saved, the follower item shows its study page instead of the list;
		// pressing next saves triger1, and the same item then opens the list.
		game.tapBuildingMenuItem(360, 345 - 59);
		TextView page = game.activity.findViewById(R.id.study_title);
		assertEquals(game.activity.getString(R.string.study_fensi), page.getText().toString());
		click(game, R.id.study_next);
		assertTrue(game.prefs.getBoolean("triger1", false));
		game.frames(3);
		game.tapBuildingMenuItem(360, 345 - 59);
		assertNotNull(game.activity.findViewById(R.id.follow_listView));
	}
}
