package com.iflytek.speech;

/**
 * Stand-in for iFlytek's speech settings (the speech SDK is not served by any registry here).
 */
public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
