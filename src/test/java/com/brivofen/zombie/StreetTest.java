/*
 * Robolectric tests drive a started Game with drags, taps and frame steps, then check the street's
 * scroll offset from GameLayer, the blood and money that UtilTools keeps in the preferences, the
 * building menu's mode and how money is stored. Where a test changes saved values, it starts the
 * Game again so the game reads them when it starts.
 */
package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brivofen.zombie.entity.Leader;
import com.brivofen.zombie.expander.BuildMenuLayer;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.util.Encryption;
import com.brivofen.zombie.util.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class StreetTest {

	@Test
	public void draggingScrollsTheStreetAndItGlidesOnAfterRelease() {
		Game game = Game.start();
		// Dragging from x 900 to 840 moves the finger 60 units left, so the street should sit at
		// -60 × game.scale, give or take 1 for rounding.
		game.drag(900, 840, 300, 3);
		int released = GameLayer.getStreetX();
		// the street moves by the finger's screen pixels
		assertEquals(-60 * game.scale, released, 1);
		game.frames(15);
		// After release, 15 more frames keep moving the street the same way.
		assertTrue(GameLayer.getStreetX() < released);
	}

	@Test
	public void theStreetBouncesBackAtEitherEnd() {
		Game game = Game.start();
		game.drag(300, 500, 300, 4);
		game.frames(30);
		// A rightward drag past the start bounces back to an offset of 0, within 1.
		assertTrue(GameLayer.getStreetX() >= 0 && GameLayer.getStreetX() <= 1);
		game.drag(900, 400, 300, 5);
		game.frames(30);
		// A long leftward drag settles at the far end that game.streetEnd() reports.
		assertEquals(game.streetEnd(), GameLayer.getStreetX(), 1);
	}

	@Test
	public void draggingTheBloodHandleBuysBloodSavedOnRelease() {
		UtilTools.saveBlood(50, Game.saved());
		Game game = Game.start();
		game.drag(220, 320, 610, 4);
		// The drag buys 25 blood, from 50 to 75, at 4 money each, so money drops from 8000 to
		// 7900.
		assertEquals(75, UtilTools.getBlood(game.prefs));
		assertEquals(8000 - 25 * 4, UtilTools.getMoney(game.prefs));
	}

	@Test
	public void bloodIsNeitherSoldBackNorBoughtWithoutMoney() {
		UtilTools.saveBlood(50, Game.saved());
		Game game = Game.start();
		// A leftward drag on the handle neither lowers blood nor refunds money.
		game.drag(220, 120, 610, 4);
		assertEquals(50, UtilTools.getBlood(game.prefs));
		assertEquals(8000, UtilTools.getMoney(game.prefs));

		UtilTools.saveMoney(game.prefs, 3);
		game = Game.start();
		// With 3 money, one point at 4 is out of reach, so nothing changes.
		game.drag(220, 320, 610, 4);
		assertEquals(50, UtilTools.getBlood(game.prefs));
		assertEquals(3, UtilTools.getMoney(game.prefs));

		UtilTools.saveMoney(game.prefs, 9);
		game = Game.start();
		// With 9 money, only two points at 4 each can be paid for, leaving 1.
		game.drag(220, 420, 610, 1);
		assertEquals("only what the money pays for", 52, UtilTools.getBlood(game.prefs));
		assertEquals(1, UtilTools.getMoney(game.prefs));
	}

	@Test
	public void tappingABuildingRunsTheLeaderThereAndOpensItsMenuInItsMode() {
		Game game = Game.start();
		// x 840 is the middle of the 240-wide slot at index 3.
		game.tap(3 * 240 + 120, 400);
		assertTrue(game.top() instanceof BuildMenuLayer);
		assertEquals(2, (int) Game.get(game.top(), "Mode"));
		game.frames(40);
		Leader leader = Game.get(game.view.LayerManager.get(0), "leader");
		// After 40 frames, the leader stands at 3 × 240 - 30 = 690.
		assertEquals(3 * 240 - 30, leader.getPlace());

		game.tap(2000, 100);
		game.runAheadOfTheHandler();
		game.tap(120, 400);
		// The slot at index 0 opens its menu in mode 3, not 2.
		assertEquals(3, (int) Game.get(game.top(), "Mode"));
	}

	@Test
	public void moneyIsKeptEncryptedInThePreferences() throws Exception {
		Game game = Game.start();
		assertEquals(8000, UtilTools.getMoney(game.prefs));
		UtilTools.saveMoney(game.prefs, 1234);
		// The stored preference must differ from the plain number. It must decrypt to that number
		// only under the game's key.
		String stored = game.prefs.getString("sislkd", null);
		assertNotEquals("1234", stored);
		assertEquals("1234", Encryption.decrypt("sadhiisj2s83fs3flsjaa", stored));
		assertEquals(1234, UtilTools.getMoney(game.prefs));
		try {
			assertNotEquals("1234", Encryption.decrypt("another key", stored));
		} catch (Exception refused) {
			// a wrong key may also be refused outright
		}
	}
}
