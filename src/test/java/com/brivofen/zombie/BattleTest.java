/*
 * Drives challenge battles against the building at the street's end and checks money, blood, the
 * battle layer and the saved buildings afterwards. challenge() writes the saved money, blood and
 * flags before Game.start, because the game reads them at start, and returns with the challenge
 * dialog open. From there, click, answer and frameUntil move the battle on. A battle is in
 * progress while ChallengeLayer.instance is in the layer stack, and frameUntil lets a test wait
 * for that to change without fixing a frame count.
 */
package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Leader;
import com.brivofen.zombie.entity.Zombie;
import com.brivofen.zombie.expander.ChallengeLayer;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class BattleTest {

	/** Taps the zombie building at the street's end, then its challenge button. */
	static Game challenge(int money, int blood) {
		UtilTools.saveMoney(Game.saved(), money);
		UtilTools.saveBlood(blood, Game.saved());
		// triger2 is saved as true so the challenge button opens its dialog at once; GuideTest
		// shows this flag being set after the guide's challenge study pages.
		Game.saved().edit().putBoolean("triger2", true).putInt("question_db_flag", 1).commit();
		Game game = Game.start();
		game.tap(1410, 400);
		// Lets the building's menu open before its item is tapped. The item's x is built from
		// GameLayer.getStreetX(), so the tap hits the same building however far the street is
		// scrolled.
		game.frames(20);
		game.tap(GameLayer.getStreetX() + 5 * 240 + 129 + 120, 520 - 180);
		game.frames(5);
		return game;
	}

	static void click(Game game, int id) {
		// idle() runs what the click posted to the main looper, so any dialog it opens or closes
		// is in place before the next check.
		game.activity.findViewById(id).performClick();
		game.idle();
	}

	static boolean inBattle(Game game) {
		return game.view.LayerManager.contains(ChallengeLayer.instance);
	}

	static void frameUntil(Game game, BooleanSupplier done) {
		// Gives up after 600 frames without failing; the caller's next assert then reports what
		// never happened.
		for (int f = 0; f < 600 && !done.getAsBoolean(); f++) {
			game.frames(1);
		}
	}

	/** Waits for the battle's next question and answers it right or wrong. */
	static void answer(Game game, boolean right) {
		// A question appears only some frames after the battle starts or after the last answer, so
		// this steps frames until the answer input exists.
		frameUntil(game, () -> game.activity.findViewById(R.id.tiankong_answer) != null);
		if (right) {
			// A right answer is "shi" typed before the same press; a wrong one is the press alone,
			// with nothing typed.
			AnswerTest.type(game, "shi");
		}
		AnswerTest.press(game, -3);
	}

	@Test
	public void aWonBattleConquersTheBuildingAndAppendsTheNextOne() {
		Game game = challenge(8000, 100);
		// The dialog asks 1000, so paying from the saved 8000 leaves 7000.
		assertEquals("1000", ((TextView) game.activity.findViewById(R.id.dialog_money_cost_txt)).getText().toString());
		MediaPlayer theme = Game.get(((Session) game.activity.getApplication()).getMediaPlayer(), "mediaPlayer");
		click(game, R.id.dialog_ok);
		assertEquals(7000, UtilTools.getMoney(game.prefs));
		assertTrue(inBattle(game));
		// END is the shadow player's state after release.
		assertEquals("the theme's player is let go for the battle's", ShadowMediaPlayer.State.END, shadowOf(theme).getState());
		assertEquals(View.GONE, game.activity.findViewById(R.id.set).getVisibility());
		int blocks = Game.get(ChallengeLayer.instance, "questions_amount");
		// Each block takes one right answer, so the loop below answers exactly questions_amount
		// times.
		assertTrue(blocks >= 3 && blocks <= 6);

		for (int i = 0; i < blocks; i++) {
			answer(game, true);
		}
		frameUntil(game, () -> !inBattle(game));
		assertFalse(inBattle(game));
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.set).getVisibility());
		List<Build> saved = Dao.buildQuery(game.activity);
		// StartTest shows 12 saved buildings, with index 5 not yet challenged. Winning marks it
		// challenged and gold and appends a thirteenth row of type 1 that is not challenged.
		assertEquals(13, saved.size());
		assertEquals(1, saved.get(5).getIs_challenged());
		assertEquals(1, saved.get(5).getIs_gold());
		assertEquals(1, saved.get(12).getType());
		assertEquals(0, saved.get(12).getIs_challenged());
		// Winning costs no blood.
		assertEquals(100, UtilTools.getBlood(game.prefs));

		Build unstarted = new Build(game.activity);
		unstarted.setType(2);
		Dao.buildInsert(game.activity, unstarted);
		saved = Dao.buildQuery(game.activity);
		assertEquals("a building with no start time yet is saved too", 14, saved.size());
		// Index 13 is the inserted row, after the twelve and the one the win appended.
		assertNull(saved.get(13).getStartTime());
	}

	@Test
	public void bothFightersDrawTheirVictoryStance() {
		Game game = challenge(8000, 100);
		// Paying starts the battle, so the layer's leader and zombie fields exist. Both are set to
		// their victory stance and drawn for 10 frames, and the battle is still on after them.
		click(game, R.id.dialog_ok);
		((Leader) Game.get(ChallengeLayer.instance, "leader")).battleVictory();
		((Zombie) Game.get(ChallengeLayer.instance, "zombie")).battleVictory();
		game.frames(10);
		assertTrue(inBattle(game));
	}

	@Test
	public void wrongAnswersLetTheZombieStrikeUntilTheBattleIsLost() {
		// With 1500 money and 20 blood, the 1000 entry leaves 500. Each wrong answer costs 10
		// blood, so two wrong answers end at 0.
		Game game = challenge(1500, 20);
		click(game, R.id.dialog_ok);
		answer(game, false);
		// Waits for the zombie's strike to reach the saved blood.
		frameUntil(game, () -> UtilTools.getBlood(game.prefs) < 20);
		assertEquals(10, UtilTools.getBlood(game.prefs));
		answer(game, false);
		frameUntil(game, () -> !inBattle(game));
		assertFalse(inBattle(game));
		// 500 is under the 600 a revive asks in the next test, so the loss is final and building 5
		// stays unchallenged.
		assertNull("no revive below 600", game.activity.findViewById(R.id.dialog_ok));
		assertEquals(0, UtilTools.getBlood(game.prefs));
		assertEquals(500, UtilTools.getMoney(game.prefs));
		assertEquals(0, Dao.buildQuery(game.activity).get(5).getIs_challenged());
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.set).getVisibility());
	}

	@Test
	public void outOfBloodWithMoneyTheBattleOffersARevive() {
		// Here 10 blood is emptied by one wrong answer, and the 7000 left after entry covers the
		// 600 revive.
		Game game = challenge(8000, 10);
		click(game, R.id.dialog_ok);
		answer(game, false);
		frameUntil(game, () -> game.activity.findViewById(R.id.dialog_ok) != null);
		assertEquals("600", ((TextView) game.activity.findViewById(R.id.dialog_money_cost_txt)).getText().toString());
		click(game, R.id.dialog_ok);
		// Reviving refills blood to 100 and charges 600: 8000 − 1000 − 600 = 6400.
		assertEquals(100, UtilTools.getBlood(game.prefs));
		assertEquals(7000 - 600, UtilTools.getMoney(game.prefs));
		frameUntil(game, () -> game.activity.findViewById(R.id.tiankong_answer) != null);
		assertNotNull("the battle asks its next question", game.activity.findViewById(R.id.tiankong_answer));
	}

	@Test
	public void cancelPaysNothingAndACancelledReviveLosesTheBattle() {
		Game game = challenge(8000, 10);
		// Cancelling the challenge dialog closes it without charging and without starting a
		// battle.
		click(game, R.id.dialog_cancel);
		game.frames(3);
		assertFalse(inBattle(game));
		assertEquals(8000, UtilTools.getMoney(game.prefs));

		// Reopens the same building's menu the way challenge() does: a tap at y 400, 20 frames,
		// then the challenge item.
		game.tap(GameLayer.getStreetX() + 5 * 240 + 129 + 120, 400);
		game.frames(20);
		game.tap(GameLayer.getStreetX() + 5 * 240 + 129 + 120, 520 - 180);
		game.frames(5);
		click(game, R.id.dialog_ok);
		answer(game, false);
		frameUntil(game, () -> game.activity.findViewById(R.id.dialog_ok) != null);
		// Cancelling the revive loses the battle: the 1000 entry stays spent and building 5 stays
		// unchallenged.
		click(game, R.id.dialog_cancel);
		frameUntil(game, () -> !inBattle(game));
		assertFalse(inBattle(game));
		assertEquals(7000, UtilTools.getMoney(game.prefs));
		assertEquals(0, Dao.buildQuery(game.activity).get(5).getIs_challenged());
	}

	@Test
	public void tooLittleMoneyOrNoBloodIsFlaggedOnTheStreetWithoutADialog() {
		// 999 is one short of the 1000 entry, so no dialog opens; instead the street layer, index
		// 0 of the stack, raises its money flag.
		Game game = challenge(999, 100);
		assertNull(game.activity.findViewById(R.id.dialog_ok));
		assertTrue((Boolean) Game.get(game.view.LayerManager.get(0), "is_lackofmoney"));

		// A fresh start with enough money but 0 blood raises only the blood flag.
		game = challenge(8000, 0);
		assertNull(game.activity.findViewById(R.id.dialog_ok));
		assertTrue((Boolean) Game.get(game.view.LayerManager.get(0), "is_lackofblood"));
		assertFalse((Boolean) Game.get(game.view.LayerManager.get(0), "is_lackofmoney"));
	}
}
