/*
 * Checks what a building's menu items do to the saved buildings, money and followers, and also the
 * daily task and the hourly blood regain. Each test starts a game on prefs and database rows
 * written beforehand. Tests save a triger flag first so the item acts at once instead of showing
 * its study page, as MenuTest shows for triger1. saveBuilding2 edits row index 1 through Dao
 * before the start so the game reads the change. Menus are opened with Game.tapBuildingMenuItem
 * and dialogs answered with BattleTest.click.
 */
package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Fensi;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.util.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class BuildingTest {

	static Fensi fensi(String uid, String name, String sex) {
		Fensi fensi = new Fensi();
		fensi.setUid(uid);
		fensi.setName(name);
		fensi.setSex(sex);
		return fensi;
	}

	/** Building 2 as saved, changed by the test before the start. */
	static void saveBuilding2(int person, int producted) {
		// Index 1 of the saved rows is building 2; it is given a start time of now along with the
		// test's values.
		Build build = Dao.buildQuery(RuntimeEnvironment.getApplication()).get(1);
		build.setPerson_id(person);
		build.setIs_producted(producted);
		build.setStartTime(new Date());
		Dao.updateBuild(build, RuntimeEnvironment.getApplication());
	}

	static ListView followers(Game game) {
		return game.activity.findViewById(R.id.follow_listView);
	}

	@Test
	public void aFollowerPlacedInABuildingIsSavedAndNoLongerListed() {
		ArrayList<Fensi> stored = new ArrayList<Fensi>();
		stored.add(fensi("11", "阿明", "男"));
		stored.add(fensi("12", "小红", "女"));
		// Two followers are stored before the start; the list shows them after one entry of the
		// game's own, 3 in all.
		Dao.fensiInsert(RuntimeEnvironment.getApplication(), stored);
		Game.saved().edit().putBoolean("triger1", true).commit();
		Game game = Game.start();
		game.tapBuildingMenuItem(360, 345 - 59);
		ListView list = followers(game);
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小艾MM", ((TextView) first.findViewById(R.id.follow_name)).getText().toString());
		// Picking the entry at position 1 closes the list and saves person id 1 on building 2.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertNull(followers(game));
		assertEquals(1, Dao.buildQuery(game.activity).get(1).getPerson_id());

		game.frames(3);
		// Another building's list has 2 entries: the follower now placed in building 2 is left
		// out.
		game.tapBuildingMenuItem(600, 330 - 59);
		assertEquals(2, followers(game).getAdapter().getCount());
	}

	@Test
	public void speedingUpCostsAHundredAndLetsTheBuildingProduceAgain() {
		// With a follower placed and is_producted 1, the item at 345 − 59 opens a cost dialog
		// instead of the follower list.
		saveBuilding2(1, 1);
		Game.saved().edit().putBoolean("triger4", true).commit();
		Game game = Game.start();
		game.tapBuildingMenuItem(360, 345 - 59);
		BattleTest.click(game, R.id.dialog_cancel);
		assertEquals(8000, UtilTools.getMoney(game.prefs));
		// Cancel leaves money at 8000 and is_producted at 1.
		assertEquals(1, Dao.buildQuery(game.activity).get(1).getIs_producted());

		game.frames(3);
		game.tapBuildingMenuItem(360, 345 - 59);
		assertEquals("100", ((TextView) game.activity.findViewById(R.id.dialog_money_cost_txt)).getText().toString());
		BattleTest.click(game, R.id.dialog_ok);
		// OK pays 100, from 8000 to 7900, and clears is_producted to 0.
		assertEquals(7900, UtilTools.getMoney(game.prefs));
		assertEquals(0, Dao.buildQuery(game.activity).get(1).getIs_producted());
	}

	@Test
	public void aRightPerfectChallengeTurnsTheBuildingGoldAndAWrongOneOnlyCosts() {
		Game.saved().edit().putBoolean("triger3", true).putInt("question_db_flag", 1).commit();
		Game game = Game.start();
		// The item at 345 + 59 charges 120 on OK, whether the answer that follows is right or not.
		game.tapBuildingMenuItem(360, 345 + 59);
		BattleTest.click(game, R.id.dialog_ok);
		// With nothing typed the answer is wrong: a toast says so, money drops to 7880, and
		// building 2 stays not gold.
		AnswerTest.press(game, -3);
		assertEquals(game.activity.getString(R.string.perfect_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(8000 - 120, UtilTools.getMoney(game.prefs));
		assertEquals(0, Dao.buildQuery(game.activity).get(1).getIs_gold());

		game.frames(3);
		game.tapBuildingMenuItem(360, 345 + 59);
		BattleTest.click(game, R.id.dialog_ok);
		AnswerTest.type(game, "shi");
		AnswerTest.press(game, -3);
		// A right answer is charged the second 120, 7760 in all, and makes building 2 gold.
		assertEquals(8000 - 240, UtilTools.getMoney(game.prefs));
		assertEquals(1, Dao.buildQuery(game.activity).get(1).getIs_gold());
	}

	@Test
	public void theDayTaskComesOnceADayAndPaysWhenWon() {
		Game.saved().edit().putBoolean("triger5", true).putInt("question_db_flag", 1).commit();
		Game game = Game.start();
		View dayTask = game.activity.findViewById(R.id.day_task);
		assertEquals(View.VISIBLE, dayTask.getVisibility());
		dayTask.performClick();
		// The click scrolls the street to its end; after 2 frames streetX matches streetEnd within
		// 1.
		game.idle();
		game.frames(2);
		assertEquals(game.streetEnd(), GameLayer.getStreetX(), 1);
		// Tapping the building there starts the day task's battle and hides its button.
		game.tap(5 * 240 + GameLayer.getStreetX() + 160, 400);
		assertEquals(View.GONE, dayTask.getVisibility());
		BattleTest.answer(game, true);
		BattleTest.frameUntil(game, () -> !BattleTest.inBattle(game));
		// One right answer wins and pays 300 on top of the starting 8000.
		assertEquals(8300, UtilTools.getMoney(game.prefs));
		assertEquals(game.activity.getString(R.string.day_task_success), ShadowToast.getTextOfLatestToast());

		// A second start keeps the saved prefs, so the task stays hidden for the rest of the day.
		Game again = Game.start();
		assertEquals(View.GONE, again.activity.findViewById(R.id.day_task).getVisibility());
	}

	@Test
	public void bloodRisesAPointAnHourUpToAHundred() {
		String threeHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L - 60000));
		UtilTools.saveBlood(50, Game.saved());
		Game.saved().edit().putString("blooddate", threeHoursAgo).commit();
		Game game = Game.start();
		// The gain is read only after the main looper has run the work due within a minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// 50 plus one point for each of the 3 hours.
		assertEquals(53, UtilTools.getBlood(game.prefs));

		UtilTools.saveBlood(99, game.prefs);
		game.prefs.edit().putString("blooddate", threeHoursAgo).commit();
		game = Game.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// 99 plus 3 is capped at 100.
		assertEquals(100, UtilTools.getBlood(game.prefs));
	}
}
