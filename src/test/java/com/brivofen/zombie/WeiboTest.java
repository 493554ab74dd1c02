package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivofen.zombie.entity.Fensi;
import com.brivofen.zombie.entity.Weibo;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.weibo.AccessTokenKeeper;
import com.brivofen.zombie.weibo.api.JsonParse;
import com.weibo.android.net.WeiboServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class WeiboTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void keep(String id, long age) {
		Weibo weibo = new Weibo();
		weibo.setId(id);
		// The start time is set age milliseconds in the past, so a test can make a kept post as
		// old as it needs.
		weibo.setStartTime(new Date(System.currentTimeMillis() - age));
		Dao.weiboIdInsert(app(), weibo);
	}

	/** A message from the battle, as ChallengeLayer posts it. */
	static void battlePosts(Game game, int arg1) {
		// arg1 carries the result code, such as ConstantValues.CHALLENGE_VICTORY. game.idle() then
		// lets the handler run before the test looks at the screen.
		Message msg = new Message();
		msg.arg1 = arg1;
		Session.getHandler().sendMessage(msg);
		game.idle();
	}

	static int tipsShown(Game game) {
		ViewGroup content = game.activity.findViewById(R.id.mainGameLayout);
		int shown = 0;
		// Each direct child of the game layout that contains an OK button counts as one open tips
		// view.
		for (int i = 0; i < content.getChildCount(); i++) {
			shown += content.getChildAt(i).findViewById(R.id.weibo_tips_ok) != null ? 1 : 0;
		}
		return shown;
	}

	static int weiboImage(Game game) {
		// Robolectric's shadow gives the resource id the icon was built from, so the test can
		// compare it with a drawable id.
		return shadowOf(((ImageView) game.activity.findViewById(R.id.set_weibo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theMenuBindsAndUnbindsWeibo() {
		Game game = Game.start();
		MenuTest.click(game, R.id.set);
		MenuTest.click(game, R.id.set_weibo);
		// One click signs in through WeiboServer.authorize and keeps the uid and the access token.
		assertNotNull(AccessTokenKeeper.readUid(game.activity));
		assertNotNull(AccessTokenKeeper.readAccessToken(game.activity));
		assertEquals(R.drawable.set_weibo_unbind, weiboImage(game));

		// While bound, the same button asks for confirmation instead of signing in again.
		MenuTest.click(game, R.id.set_weibo);
		assertEquals(game.activity.getString(R.string.unbind_tips),
				((TextView) game.activity.findViewById(R.id.dialog_title)).getText().toString());
		MenuTest.click(game, R.id.dialog_ok);
		assertNull(AccessTokenKeeper.readUid(game.activity));
		assertEquals(R.drawable.set_weibo_bind, weiboImage(game));
	}

	/** Binds Weibo from the menu, then opens building 2's follower list. */
	static ListView bindAndListFollowers() {
		// The flag is written to the saved preferences before the game starts, so the started game
		// reads it.
		Game.saved().edit().putBoolean("triger1", true).commit();
		Game game = Game.start();
		MenuTest.click(game, R.id.set);
		MenuTest.click(game, R.id.set_weibo);
		game.tapBuildingMenuItem(360, 345 - 59);
		return BuildingTest.followers(game);
	}

	static String listed(ListView list, int position, int id) {
		// The row is built fresh through the adapter, with no view to reuse, and the text is read
		// from the given child view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void bindingBringsTheAccountsGenderAndFollowers() {
		// The next account to sign in is female and has two followers, each given as a name and a
		// gender.
		WeiboServer.setNextAccount("f", "阿明", "m", "小红", "f");
		ListView list = bindAndListFollowers();
		assertEquals(2, UtilTools.getSex(Game.saved()));
		// The list holds one leading entry before the account's two followers, so it has 3 rows.
		// Each row's sex column shows the text for that follower's gender code.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("小艾MM", listed(list, 0, R.id.follow_name));
		assertEquals("阿明", listed(list, 1, R.id.follow_name));
		assertEquals("男", listed(list, 1, R.id.follow_sex));
		assertEquals("小红", listed(list, 2, R.id.follow_name));
		assertEquals("女", listed(list, 2, R.id.follow_sex));
	}

	@Test
	public void aMaleAccountWithNoFollowersKeepsSexOneAndReplacesTheStoredFollowers() {
		ArrayList<Fensi> stored = new ArrayList<Fensi>();
		stored.add(BuildingTest.fensi("11", "阿明", "男"));
		Dao.fensiInsert(app(), stored);
		// By default WeiboServer signs in a male account with no followers. Binding therefore
		// drops the follower stored before, leaving only the leading entry.
		ListView list = bindAndListFollowers();
		assertEquals(1, UtilTools.getSex(Game.saved()));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void sharingAWonBattleKeepsThePostAndSaysSent() {
		// A kept token and uid make the game start already bound.
		AccessTokenKeeper.keepAccessToken(app(), "token", "42");
		Game game = Game.start();
		battlePosts(game, ConstantValues.CHALLENGE_VICTORY);
		assertEquals(game.activity.getString(R.string.weibo_challenge_success_title) + "\n"
				+ game.activity.getString(R.string.weibo_challenge_success_content),
				((TextView) game.activity.findViewById(R.id.weibo_tips_title)).getText().toString());
		// Pressing OK posts the shared text, closes the tips and shows the sent message. The
		// post's id is kept in Dao.
		MenuTest.click(game, R.id.weibo_tips_ok);
		assertEquals(0, tipsShown(game));
		assertEquals(game.activity.getString(R.string.weibosdk_send_sucess), ShadowToast.getTextOfLatestToast());
		ArrayList<Weibo> kept = Dao.weiboIdQuery(game.activity);
		assertEquals(1, kept.size());
		assertNotNull(kept.get(0).getId());
	}

	@Test
	public void sharingWhileNotBoundAsksToLogInAndTheTipsOpenOnce() {
		Game game = Game.start();
		// Two messages are posted, yet only one tips view ends up on screen.
		battlePosts(game, ConstantValues.PLAYAUDIOEFFECT_TEMP);
		battlePosts(game, ConstantValues.CHALLENGE_LOSE);
		assertEquals(1, tipsShown(game));
		MenuTest.click(game, R.id.weibo_tips_ok);
		// Without a token, OK only asks the player to log in and keeps nothing. The tips stay open
		// until Cancel closes them.
		assertEquals(game.activity.getString(R.string.weibosdk_please_login), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Dao.weiboIdQuery(game.activity).size());
		MenuTest.click(game, R.id.weibo_tips_cancel);
		assertEquals(0, tipsShown(game));
	}

	@Test
	public void postsSharedOftenEnoughAreRewardedOnceAtTheNextStart() {
		long day = 24 * 3600 * 1000L;
		// Each post is made on the server, and its id is read from the answer.
		String often = JsonParse.ParseWeiboId(WeiboServer.update("often"));
		String seldom = JsonParse.ParseWeiboId(WeiboServer.update("seldom"));
		String old = JsonParse.ParseWeiboId(WeiboServer.update("old"));
		// The first two posts have 4 comments each, so 6 reposts earns the reward and 5 does not.
		// The week-old post has high counts but is not rewarded.
		WeiboServer.setCounts(often, 6, 4);
		WeiboServer.setCounts(seldom, 5, 4);
		WeiboServer.setCounts(old, 30, 30);
		keep(often, 0);
		keep(seldom, day);
		keep(old, 7 * day);

		// While the game is not bound, starting it leaves all three kept posts in place.
		int chips = UtilTools.getMapChips(Game.start().prefs);
		assertEquals("not bound: nothing asked", 0, Session.getShameWeiboCount());
		assertEquals(3, Dao.weiboIdQuery(app()).size());

		AccessTokenKeeper.keepAccessToken(app(), "token", "42");
		Game game = Game.start();
		assertEquals(1, Session.getShameWeiboCount());
		// The bound start adds one map chip for the rewarded post. It also drops that post and the
		// week-old one, keeping only the post below the mark.
		assertEquals(chips + 1, UtilTools.getMapChips(game.prefs));
		ArrayList<Weibo> kept = Dao.weiboIdQuery(app());
		assertEquals(1, kept.size());
		assertEquals(seldom, kept.get(0).getId());
	}

	@Test
	public void countsAnswerIsParsedAndAMalformedOneGivesNull() {
		// Each element of the JSON array becomes one Weibo with its id, reposts and comments.
		ArrayList<Weibo> list = JsonParse.ParseWeiboCount(
				"[{\"id\":\"7\",\"reposts\":4,\"comments\":6},{\"id\":\"9\",\"reposts\":0,\"comments\":1}]", app());
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getId());
		assertEquals(4, list.get(0).getReposts());
		assertEquals(6, list.get(0).getComments());
		assertEquals(1, list.get(1).getComments());
		// An answer that is not a JSON array gives null rather than an empty list.
		assertNull(JsonParse.ParseWeiboCount("<html>busy</html>", app()));
	}
}
