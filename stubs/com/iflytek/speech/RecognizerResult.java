package com.iflytek.speech;

/**
 * Stand-in for iFlytek's speech result (the speech SDK is not served by any registry here):
 * one piece of recognised text.
 */
public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
