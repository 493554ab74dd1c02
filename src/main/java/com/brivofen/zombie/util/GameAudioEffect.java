/*
 * Preloads fifteen sound effects into one SoundPool when constructed, then plays one of them on
 * request by its number, 1 to 15, which follows the order in which the fields are loaded. A single
 * flag, switched by openAudioEffect and closeAudioEffect, gates every play call; the flag starts
 * on.
 */
package com.brivofen.zombie.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brivofen.zombie.R;

public class GameAudioEffect {

	private SoundPool sp;
	private int ae_money;
	private int ae_menu;
	private int ae_build;
	private int ae_run;
	private int ae_atack_human;
	private int ae_atack_zombie;
	private int ae_atacked_man;
	private int ae_atacked_woman;
	private int ae_atacked_zombie;
	private int ae_button;
	private int ae_victory;
	private int ae_lose;
	private int ae_answer_correct;
	private int ae_answer_wrong;
	private int ae_warning;

	private boolean onMusic = true;

	/**
	 * 1.ae_money 2.ae_menu 3.ae_build 4.ae_run 5.ae_atack_human 6.ae_atack_zombie
	 * 7.ae_atacked_man 8.ae_atacked_woman 9.ae_atacked_zombie 10.ae_button
	 * 11.ae_victory 12.ae_lose 13.ae_answer_correct 14.ae_answer_wrong
	 * 15.ae_warning
	 * 
	 * @param context
	 */
	public GameAudioEffect(Context context) {
		super();
		// Up to 60 sounds can play at once on the music stream, so the effects share the volume
		// control used for background music.
		sp = new SoundPool(60, AudioManager.STREAM_MUSIC, 100);
		// Each load returns the id later passed to play. Loading runs in the background, so a
		// sound played right after construction may not be ready yet.
		ae_money = sp.load(context, R.raw.ae_money, 1);
		ae_menu = sp.load(context, R.raw.ae_menu, 1);
		ae_build = sp.load(context, R.raw.ae_build, 1);
		ae_run = sp.load(context, R.raw.ae_run, 1);
		ae_atack_human = sp.load(context, R.raw.ae_atack_human, 1);
		ae_atack_zombie = sp.load(context, R.raw.ae_atack_zombie, 1);
		ae_atacked_man = sp.load(context, R.raw.ae_atacked_man, 1);
		ae_atacked_woman = sp.load(context, R.raw.ae_atacked_woman, 1);
		ae_atacked_zombie = sp.load(context, R.raw.ae_atacked_zombie, 1);
		ae_button = sp.load(context, R.raw.ae_button, 1);
		ae_victory = sp.load(context, R.raw.ae_victory, 1);
		ae_lose = sp.load(context, R.raw.ae_lose, 1);
		ae_answer_correct = sp.load(context, R.raw.ae_answer_correct, 1);
		ae_answer_wrong = sp.load(context, R.raw.ae_answer_wrong, 1);
		ae_warning = sp.load(context, R.raw.ae_warning, 1);
	}

	/**
	 * Plays the numbered effect once, at full volume on both sides, with priority 0, no loop and
	 * normal rate. A number outside 1 to 15 does nothing, as does any call made while effects are
	 * closed.
	 */
	public void play(int number) {
		if (onMusic) {
			switch (number) {
			case 1:
				sp.play(ae_money, 1, 1, 0, 0, 1);
				break;
			case 2:
				sp.play(ae_menu, 1, 1, 0, 0, 1);
				break;
			case 3:
				sp.play(ae_build, 1, 1, 0, 0, 1);
				break;
			case 4:
				sp.play(ae_run, 1, 1, 0, 0, 1);
				break;
			case 5:
				sp.play(ae_atack_human, 1, 1, 0, 0, 1);
				break;
			case 6:
				sp.play(ae_atack_zombie, 1, 1, 0, 0, 1);
				break;
			case 7:
				sp.play(ae_atacked_man, 1, 1, 0, 0, 1);
				break;
			case 8:
				sp.play(ae_atacked_woman, 1, 1, 0, 0, 1);
				break;
			case 9:
				sp.play(ae_atacked_zombie, 1, 1, 0, 0, 1);
				break;
			case 10:
				sp.play(ae_button, 1, 1, 0, 0, 1);
				break;
			case 11:
				sp.play(ae_victory, 1, 1, 0, 0, 1);
				break;
			case 12:
				sp.play(ae_lose, 1, 1, 0, 0, 1);
				break;
			case 13:
				sp.play(ae_answer_correct, 1, 1, 0, 0, 1);
				break;
			case 14:
				sp.play(ae_answer_wrong, 1, 1, 0, 0, 1);
				break;
			case 15:
				sp.play(ae_warning, 1, 1, 0, 0, 1);
				break;
			}
		}

	}

	public void openAudioEffect() {
		onMusic = true;
	}

	public void closeAudioEffect() {
		onMusic = false;
	}
}
