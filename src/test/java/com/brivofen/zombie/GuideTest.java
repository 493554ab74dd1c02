/*
 * Walks a first start's guide page by page and checks the title shown, the street layer's
 * guide_flag and is_first, and the triger flags saved at the end. A later start then shows no
 * page.
 */
package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivofen.zombie.expander.GameLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class GuideTest {

	static String page(Game game) {
		TextView title = game.activity.findViewById(R.id.study_title);
		// Returns null when no study page is on screen.
		return title == null ? null : title.getText().toString();
	}

	@Test
	public void aFirstStartWalksTheGuideAndALaterStartHasNone() {
		Game.saved().edit().putBoolean("first", true).commit();
		Game game = Game.start();
		assertEquals(game.activity.getString(R.string.study_welcome), page(game));
		MenuTest.click(game, R.id.study_next);
		assertEquals(game.activity.getString(R.string.study_try), page(game));
		MenuTest.click(game, R.id.study_next);
		assertNull(page(game));
		// After the two opening pages, the guide waits at step 1 for a building tap.
		assertEquals(1, (int) Game.get(game.view.LayerManager.get(0), "guide_flag"));

		game.tapBuildingMenuItem(120, 520 - 200);
		assertEquals(game.activity.getString(R.string.study_fensi), page(game));
		MenuTest.click(game, R.id.study_next);
		assertEquals(2, (int) Game.get(game.view.LayerManager.get(0), "guide_flag"));
		// Leaving the follower page scrolls the street to its end for the challenge step.
		assertEquals(game.streetEnd(), GameLayer.getStreetX(), 1);

		game.frames(3);
		float end = GameLayer.getStreetX() + 5 * 240 + 129 + 120;
		game.tap(end, 400);
		game.frames(17);
		game.tap(end, 520 - 180);
		assertEquals(game.activity.getString(R.string.study_challenge_tips), page(game));
		MenuTest.click(game, R.id.study_next);
		assertEquals(game.activity.getString(R.string.study_challenge), page(game));
		MenuTest.click(game, R.id.study_next);
		// The last page ends the guide in both the layer and the activity and saves triger1 and
		// triger2, so those buttons skip their study pages on later uses.
		assertFalse((Boolean) Game.get(game.view.LayerManager.get(0), "is_first"));
		assertFalse(game.activity.getIsFirst());
		assertTrue(game.prefs.getBoolean("triger1", false));
		assertTrue(game.prefs.getBoolean("triger2", false));

		game = Game.start();
		assertNull(page(game));
	}
}
