/*
 * Drives answer entry for a quiz prompt: two on-screen keyboards type into one answer field, and a
 * speech-recognition dialog can fill the same field instead. The shared key listener inserts and
 * deletes characters, and on submit it compares the field with the pinyin answer or the decoded
 * Chinese answer, then reports success or failure to the main game activity. The answerByYI flag
 * links the two paths: the end of recognition sets it, any ordinary key clears it, and while it is
 * set only the Chinese answer is accepted. The voice key lowers the music through the session
 * handler, and the end of recognition raises it again.
 */
package com.brivofen.zombie.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.brivofen.zombie.R;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.view.MainGameActivity;
import com.weibo.android.util.Base64;

import java.util.ArrayList;

/**
 * 答题用键盘
 * 
 */
public class KeyboardUtil implements RecognizerDialogListener {
	// 当前键盘类型
	public boolean isnun = false;// 是否数据键盘
	public boolean isupper = false;// 是否大写
	private SharedPreferences mSharedPreferences;// 存放语音设置的本地sharedpreferences
	private RecognizerDialog iatDialog;// 语音识别器
	private Activity activity;
	private String result;
	/**
	 * Passed unchanged to the game activity's success and failure handlers.
	 */
	private int flag;
	private boolean answerByYI = false;//是否通过语音识别作答

	private Keyboard qwertyKeyboard;//abc键盘
	private Keyboard symbolsKeyboard;//123语音键盘

	private KeyboardView keyboardView;//键盘视图
	private KeyboardView keyboardView2;//键盘视图2

	private String answer_py;// 拼音答案
	private String answer_zhongwen;// 中文答案

	private EditText editText_answer;
	private Context context;

	public KeyboardUtil(Activity activity, Context context,
			EditText editText_answer, String answer, String answer_zhongwen,
			int flag) {
		this.context = context;
		this.editText_answer = editText_answer;
		this.answer_py = answer;
		// The Chinese answer arrives Base64-encoded and is kept decoded, so every comparison in
		// onKey works on plain text.
		this.answer_zhongwen = Base64.decode(answer_zhongwen);
		this.flag = flag;

		qwertyKeyboard = new Keyboard(context, R.xml.qwerty);
		symbolsKeyboard = new Keyboard(context, R.xml.symbols);

		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(qwertyKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(listener);

		keyboardView2 = (KeyboardView) activity
				.findViewById(R.id.keyboard_view_2);
		keyboardView2.setKeyboard(symbolsKeyboard);
		keyboardView2.setEnabled(true);
		keyboardView2.setPreviewEnabled(true);
		keyboardView2.setOnKeyboardActionListener(listener);

		// Previews were enabled just above; these later calls win, so neither keyboard shows key
		// previews.
		keyboardView.setPreviewEnabled(false);
		keyboardView2.setPreviewEnabled(false);

		// Recognition results and the end event come back to this object through onResults and
		// onEnd.
		iatDialog = new RecognizerDialog(context, "appid=" + "YOUR_APP_ID");
		iatDialog.setListener(this);
		this.mSharedPreferences = context.getSharedPreferences(
				"SharedPreference", Activity.MODE_PRIVATE);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() { }

		@Override
		public void swipeRight() { }

		@Override
		public void swipeLeft() { }

		@Override
		public void swipeDown() { }

		@Override
		public void onText(CharSequence text) { }

		@Override
		public void onRelease(int primaryCode) { }

		@Override
		public void onPress(int primaryCode) { }

		@Override
		// 在这个方法中处理键盘的响应程序
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = editText_answer.getText();
			int start = editText_answer.getSelectionStart();
			// 除提交键和语音键外，其他按键都取消语音作答状态
			if (primaryCode != -3 && primaryCode != 89203) {
				answerByYI = false;
			}
			if (primaryCode == -3) {// 回答完毕，提交答案
				MainGameActivity.instance.isTiankongOpening = true;
				String text = editText_answer.getText().toString();
				if (!text.equals(null)) {
					text = UtilTools.upperAndLower(text);
					text = text.trim();
					// A spoken answer is checked only against the trimmed Chinese answer, while
					// typed text may match either the pinyin or the Chinese answer.
					if (answerByYI) {
						answer_zhongwen = answer_zhongwen.trim();
						if (text.equals(answer_zhongwen)) {
							MainGameActivity.instance.handlerSuccessAnswer(flag);
						} else {
							MainGameActivity.instance.handlerWrongAnswer(flag);
						}
					} else {
						if (text.equals(answer_py)) {// 答对
							MainGameActivity.instance.handlerSuccessAnswer(flag);
						} else if (text.equals(answer_zhongwen)) {
							MainGameActivity.instance.handlerSuccessAnswer(flag);
						} else {// 答错
							MainGameActivity.instance.handlerWrongAnswer(flag);
						}
					}
				} else {
					// 答错
					MainGameActivity.instance.handlerWrongAnswer(flag);
				}
				// The field is cleared after every submission, whether right or wrong.
				editText_answer.setText(null);

			} else if (primaryCode == -5) { // 完成删除键
				// Only the single character before the cursor is removed; an empty field or a
				// cursor at position 0 does nothing.
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == 89203){
				//发送msg103给handler
				Message msg = new Message();
				// The message carries only arg1, so the handler must switch on arg1 rather than
				// what; the field is then cleared so recognized text is appended to an empty
				// answer.
				msg.arg1 = ConstantValues.MUSIC_DOWN;
				Session.getHandler().sendMessage(msg);
				showIatDialog();
				//清除editText内容
				editText_answer.setText(null);
			} else { // 非删除键
				// Any other code is taken as a character code and inserted at the cursor, e.g.
				// code 97 inserts "a".
				editable.insert(start, Character.toString((char) primaryCode));// 输入
				if (!answerByYI) {
					// 判断内容是否等于拼音答案
					String text = editText_answer.getText().toString();
					// Once the typed text equals the pinyin exactly, the field shows the Chinese
					// answer instead, so a later submit matches on the Chinese comparison.
					if (text.equals(answer_py)) {// 如果与拼音答案相同，将editText显示的内容转换成中文显示
						editText_answer.setText(answer_zhongwen);
					}
				}
			}
		}
	};

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		// Both views are shown and hidden together, but only the first view's visibility decides
		// whether anything changes.
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
			keyboardView2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
			keyboardView2.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

	/**
	 * 听写监听器
	 * <br>听写结束
	 */
	@Override
	public void onEnd(SpeechError arg0) {
		// The error argument is not examined, so the voice flag is set and the music is restored
		// whether or not recognition failed.
		answerByYI = true;
		//发送msg104给handler
		Message msg = new Message();
		msg.arg1 = ConstantValues.MUSIC_ON;
		Session.getHandler().sendMessage(msg);
	}

	/**
	 * 听写监听器<br>
	 * 听写结果回调接口
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// All partial results of this callback are joined, ASCII and full-width periods are
		// stripped, and the text is appended, so several callbacks accumulate in the field.
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		result = builder.toString();
		// 去除识别结果中的句号
		result = result.replace(".", "");
		result = result.replace("。", "");
		if (!(result.equals(".") || result.equals("。"))) {
			editText_answer.append(result);
		}
	}

	public void showIatDialog() {
		// The engine defaults to "sms"; only the "poi" engine gets an accent, built as "area=" +
		// province + city, where any part equal to the select-all value is left out, e.g. province
		// P with city select-all gives "area=P".
		String engine = mSharedPreferences.getString("iat_engine", "sms");

		String accent = null;

		if ("poi".equals(engine)) {
			String province = mSharedPreferences.getString("poi_province",
					"全选");
			String city = mSharedPreferences.getString("poi_city", "全选");
			if (!"全选".equals(province)) {
				accent = "area=" + province;
				if (!"全选".equals(city)) {
					accent += city;
				}
			}
		}

		// The accent stays null for other engines or when the province is select-all.
		iatDialog.setEngine(engine, accent, null);

		// 设置采样率
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);

		iatDialog.show();
	}
}
