/*
 * Robolectric tests for answering questions. Each test starts a Game in the PHONE configuration
 * and opens a choice or fill-in question, from the building menu or straight through
 * AnswerProvider. It then plays like a user, clicking option buttons or touching keys on the game
 * keyboard, and checks the saved money, the saved building, the answer field and the latest toast.
 * Tests that open questions directly first make building 2 staffed and current, because the answer
 * handlers act on Session's building.
 */
package com.brivofen.zombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.provider.AnswerProvider;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.UtilTools;
import com.iflytek.ui.RecognizerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.PHONE)
public class AnswerTest {

	/** Presses a key of the game keyboard, as a finger does. */
	static void press(Game game, int code) {
		// Touches the centre of the first key, on either keyboard, whose primary code matches. For
		// a key at x 100 with width 40 and left padding 5, x is 125. Down and up share one down
		// time and are 50 ms apart, and game.idle() runs before returning. A code on neither
		// keyboard fails the test.
		for (int id : new int[] { R.id.keyboard_view, R.id.keyboard_view_2 }) {
			KeyboardView view = game.activity.findViewById(id);
			for (Keyboard.Key key : view.getKeyboard().getKeys()) {
				if (key.codes[0] == code) {
					float x = view.getPaddingLeft() + key.x + key.width / 2f;
					float y = view.getPaddingTop() + key.y + key.height / 2f;
					long down = SystemClock.uptimeMillis();
					view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
					view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
					game.idle();
					return;
				}
			}
		}
		throw new AssertionError("no key " + code);
	}

	static void type(Game game, String letters) {
		// Each character is used as its own key code, so every letter must exist as a key carrying
		// that character's code.
		for (char c : letters.toCharArray()) {
			press(game, c);
		}
	}

	static EditText answerField(Game game) {
		return game.activity.findViewById(R.id.tiankong_answer);
	}

	/** Building 2 with a follower in it, chosen as the building being answered for. */
	static Build staffedBuilding(Game game) {
		// Index 1 is the second building in the session's list. person_id 1 staffs it, and
		// setBuild makes it the building the answer handlers act on.
		Build build = ((Session) game.activity.getApplication()).getFileBuildList().get(1);
		build.setPerson_id(1);
		((Session) game.activity.getApplication()).setBuild(build);
		return build;
	}

	@Test
	public void theCoinButtonAsksAQuestionAndTheRightAnswerProducesThenCoolsDown() {
		// Data is staged before Game.start: the second saved building gets person 1 in the
		// database, and the triger4 and question_db_flag preferences are committed.
		Build saved = Dao.buildQuery(RuntimeEnvironment.getApplication()).get(1);
		saved.setPerson_id(1);
		Dao.updateBuild(saved, RuntimeEnvironment.getApplication());
		Game.saved().edit().putBoolean("triger4", true).putInt("question_db_flag", 1).commit();
		Game game = Game.start();
		// Taps the building's menu item at that screen point, which here opens a fill-in question.
		game.tapBuildingMenuItem(360, 345 - 59);
		type(game, "shi");
		// After the three pinyin letters, the field holds the converted character, not the
		// letters.
		assertEquals("十", answerField(game).getText().toString());
		// Key -3 submits. The screen is removed, so the field lookup returns null. The right
		// answer leaves money at 8200 and the second building saved with is_producted 1 and cdTime
		// 0.
		press(game, -3);
		assertNull(answerField(game));
		assertEquals(8200, UtilTools.getMoney(game.prefs));
		Build after = Dao.buildQuery(game.activity).get(1);
		assertEquals(1, after.getIs_producted());
		assertEquals(0, after.getCdTime());
	}

	@Test
	public void aRightChoicePaysAndAWrongOneOnlySaysSo() {
		Game game = Game.start();
		staffedBuilding(game);
		// The button labelled 8 is taken as the right option, and the last of the other buttons as
		// a wrong one.
		new AnswerProvider(game.activity).openXuanze(1);
		Button right = null, wrong = null;
		for (int id : new int[] { R.id.xuanze_1, R.id.xuanze_2, R.id.xuanze_3, R.id.xuanze_4 }) {
			Button item = game.activity.findViewById(id);
			if (item.getText().toString().equals("8")) {
				right = item;
			} else {
				wrong = item;
			}
		}
		right.performClick();
		assertNull(game.activity.findViewById(R.id.xuanze_layout));
		assertEquals(8200, UtilTools.getMoney(game.prefs));

		// wrong was found on the closed screen, so its id is looked up again on the reopened one.
		// The wrong choice also closes the screen, but the money stays at 8200 and the
		// answer_wrong toast appears.
		new AnswerProvider(game.activity).openXuanze(1);
		((Button) game.activity.findViewById(wrong.getId())).performClick();
		assertNull(game.activity.findViewById(R.id.xuanze_layout));
		assertEquals(8200, UtilTools.getMoney(game.prefs));
		assertEquals(game.activity.getString(R.string.answer_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theKeyboardTakesPinyinAndDeletesTheLetterBeforeTheCursor() {
		Game game = Game.start();
		staffedBuilding(game);
		new AnswerProvider(game.activity).openTiankong(1);
		type(game, "shx");
		// Key -5 removes the x, turning shx into sh. Typing iba then turns the field into 十八.
		press(game, -5);
		assertEquals("sh", answerField(game).getText().toString());
		type(game, "iba");
		assertEquals("十八", answerField(game).getText().toString());
		// the Chinese answer puts the cursor at the start, where delete removes nothing
		press(game, -5);
		assertEquals("十八", answerField(game).getText().toString());
		// Submitting 十八 is a right answer here, giving 8200.
		press(game, -3);
		assertEquals(8200, UtilTools.getMoney(game.prefs));
	}

	@Test
	public void anEmptyOrWrongFillInIsTurnedDown() {
		Game game = Game.start();
		staffedBuilding(game);
		new AnswerProvider(game.activity).openTiankong(1);
		// Submitting with nothing typed closes the screen and shows the answer_wrong toast.
		press(game, -3);
		assertNull(answerField(game));
		assertEquals(game.activity.getString(R.string.answer_wrong), ShadowToast.getTextOfLatestToast());
		new AnswerProvider(game.activity).openTiankong(1);
		// shi is not this question's answer, so the money stays at 8000 rather than the 8200 a
		// right answer gives.
		type(game, "shi");
		press(game, -3);
		assertEquals(8000, UtilTools.getMoney(game.prefs));
	}

	@Test
	public void theVoiceKeyAnswersWithWhatThePlayerSaid() {
		Game game = Game.start();
		staffedBuilding(game);
		new AnswerProvider(game.activity).openTiankong(1);
		// The typed s is replaced by the spoken answer, showing that voice input overwrites the
		// field.
		type(game, "s");
		// The recognizer result is queued before voice key 89203 is pressed. Its trailing full
		// stop does not reach the field, which reads 十八.
		RecognizerDialog.queueResult("十八。");
		press(game, 89203);
		assertEquals("十八", answerField(game).getText().toString());
		press(game, -3);
		assertEquals(8200, UtilTools.getMoney(game.prefs));
	}
}
