/*
 * Checks the real start-up path and the game loop's lifetime. This covers LoadingActivity's timed
 * hand-off to MainGameActivity, the buildings and questions it prepares, and the question database
 * being copied again when it is missing. It also covers the loop thread that surfaceCreated starts
 * and surfaceDestroyed ends.
 */
package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivofen.zombie.controller.MySurfaceView;
import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Question;
import com.brivofen.zombie.expander.GameLayer;
import com.brivofen.zombie.provider.AnswerProvider;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.view.LoadingActivity;
import com.brivofen.zombie.view.MainGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class StartTest {

	@Test
	public void loadingShowsTipsThenOpensTheStreetWithTheSavedBuildingsAndTheQuestions() throws Exception {
		// LoadingActivity is built directly here rather than through Game.start, so the statics
		// are cleared by hand.
		Game.resetStatics();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		// Waits up to 80 × 100 ms, 8 s of real time, polling the main looper for the started
		// Intent.
		for (int i = 0; i < 80 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertNotNull("LoadingActivity starts the game after its 4 s", next);
		assertEquals(MainGameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("back from the game does not return to loading", loading.isFinishing());
		List<String> tips = Arrays.asList(loading.getResources().getStringArray(R.array.tips));
		assertTrue(tips.contains(((TextView) loading.findViewById(R.id.tips_TextView)).getText().toString()));

		List<Build> builds = ((Session) loading.getApplication()).getFileBuildList();
		// There are twelve buildings at first: index 0 is gold, 4 is challenged and 5 is not;
		// BattleTest's win changes index 5 and appends a thirteenth.
		assertEquals(12, builds.size());
		assertEquals(1, builds.get(0).getIs_gold());
		assertEquals(1, builds.get(4).getIs_challenged());
		assertEquals(0, builds.get(5).getIs_challenged());
		// x is the index times 240, so index 2 sits at 480.
		assertEquals(2 * 240, builds.get(2).getP_x());

		AnswerProvider provider = new AnswerProvider(loading);
		Question question = provider.getOneQuestionByRandom();
		assertNotNull(question);
		// The random question has at least one solution.
		assertFalse(provider.getSolutionByQid(question).isEmpty());
		assertNull("no question is left over from the last lookup", Dao.questionQueryByQid(1400, loading));

		MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, next).setup().get();
		assertTrue(MySurfaceView.instance.LayerManager.get(0) instanceof GameLayer);
		// A first start has 8000 money.
		assertEquals(8000, UtilTools.getMoney(game.getSharedPreferences("SharedPreference", 0)));
	}

	@Test
	public void aQuestionDatabaseCopiedAgainKeepsItsFolderTheAppsOwn() throws Exception {
		Game.start();
		// Deleting the copied database makes the next start copy it again, after which its folder
		// must not be writable by others.
		File db = RuntimeEnvironment.getApplication().getDatabasePath("adfdie.db3");
		assertTrue(db.delete());
		Game.start();
		assertTrue(db.exists());
		assertFalse(Files.getPosixFilePermissions(db.getParentFile().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void theGameLoopRunsWhileTheSurfaceLivesAndEndsWithIt() throws Exception {
		Game game = Game.start();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(game.view).getFakeSurfaceHolder();
		// surfaceCreated starts the loop thread held in the view's thread field.
		game.view.surfaceCreated(holder);
		Thread loop = Game.get(game.view, "thread");
		game.view.pause();
		game.view.resume();
		// join(200) returns after 200 ms while the loop still runs, so this shows that pause and
		// resume leave it alive.
		loop.join(200);
		assertTrue(loop.isAlive());
		game.view.surfaceDestroyed(holder);
		// After surfaceDestroyed the thread must end within a second.
		loop.join(1000);
		assertFalse(loop.isAlive());
	}
}
