package com.iflytek.ui;

import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

/**
 * Stand-in for iFlytek's speech recognizer dialog: no speech service or microphone can be had
 * here. show() returns at once; then, on the main thread as the real dialog does once the player
 * has spoken, the listener gets the results that a test's own call queued (none by default) and
 * onEnd.
 */
public class RecognizerDialog {

	private static final ArrayList<String> spoken = new ArrayList<String>();

	private final Handler handler;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		handler = new Handler(context.getMainLooper());
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; the iFlytek dialog uses engine, params and grammar to set up recognition.
	 */
	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				synchronized (spoken) {
					for (String text : spoken) {
						results.add(new RecognizerResult(text));
					}
					spoken.clear();
				}
				if (!results.isEmpty()) {
					listener.onResults(results, true);
				}
				listener.onEnd(null);
			}
		});
	}

	/** For tests: what the player says into the next dialog shown. */
	public static void queueResult(String text) {
		synchronized (spoken) {
			spoken.add(text);
		}
	}
}
