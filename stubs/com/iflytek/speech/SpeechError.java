package com.iflytek.speech;

/**
 * Stand-in for iFlytek's speech error (the speech SDK is not served by any registry here).
 */
public class SpeechError extends Exception {
}
