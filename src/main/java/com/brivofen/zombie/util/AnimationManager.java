/*
 * Builds Android view animations: single shrink, grow, spin and fade effects returned for the
 * caller to start, and two routines that fly the first six ImageView children of a layout in and
 * out with staggered timing. startAnimations makes the children visible and clickable, and the end
 * listener in endAnimations turns them invisible and unclickable again, so the two work as a pair.
 */
package com.brivofen.zombie.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AnimationManager {

	/**
	 * Shrinks the view to nothing about its centre over during milliseconds; fill-after holds the
	 * zero size once the animation finishes.
	 */
	public static Animation getMiniAnimation(int during) {
		Animation anima = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anima.setDuration(during);
		anima.setFillAfter(true);

		return anima;
	}

	/**
	 * Spins the view two full turns about its centre while fading it out; the duration set on the
	 * set covers both child animations.
	 */
	public static Animation getMaxAnimation(int during) {
		AnimationSet as = new AnimationSet(true);
		RotateAnimation ra = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		as.addAnimation(ra);
		as.addAnimation(aa);
		as.setDuration(during);
		as.setFillAfter(true);
		return as;
	}

	public static Animation getRotateAnimation(float start, float end,
			int during) {
		RotateAnimation ra = new RotateAnimation(start, end,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(during);
		ra.setFillAfter(true);
		return ra;
	}

	public static void startAnimations(ViewGroup layout) {
		// Needs at least six ImageView children: a shorter layout yields a null child, and any
		// other view type fails the cast.
		for (int i = 0; i < 6; i++) {
			final ImageView imageView = (ImageView) layout.getChildAt(i);
			imageView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setClickable(true);
			imageView.setFocusable(true);
			AnimationSet aset = new AnimationSet(true);
			Animation anim = new ScaleAnimation(0, 1, 0, 1,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			// Each child slides up from (6 - i) * 100 px below its place, so child 0 travels 600
			// px and child 5 only 100 px.
			TranslateAnimation taAnimation = new TranslateAnimation(0, 0, (6 - i)
					* 100, 0);
			RotateAnimation r = new RotateAnimation(0, 720,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			aset.addAnimation(anim);
			aset.addAnimation(r);
			aset.addAnimation(taAnimation);
			aset.setFillAfter(true);
			aset.setDuration(1000);
			// Integer division staggers the starts: with six children, child i waits i * 100 / 5
			// ms, giving 0, 20, 40, 60, 80 and 100. A layout with one child divides by zero here.
			aset.setStartOffset((i * 100) / (layout.getChildCount() - 1));
			aset.setInterpolator(new OvershootInterpolator(2f));
			imageView.startAnimation(aset);
		}
	}

	/**
	 * Reverses startAnimations. The set has no fill-after, so each view would snap back when its
	 * animation ends; the listener is what leaves it invisible and unclickable.
	 */
	public static void endAnimations(final ViewGroup layout) {
		for (int i = 0; i < 6; i++) {
			final ImageView imageView = (ImageView) layout.getChildAt(i);
			AnimationSet aset = new AnimationSet(true);
			Animation scale = new ScaleAnimation(1, 0, 1, 0,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			RotateAnimation rotate = new RotateAnimation(0, 720,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			TranslateAnimation taAnimation = new TranslateAnimation(0, 0, 0,
					(6 - i) * 100);
			aset.addAnimation(scale);
			aset.addAnimation(rotate);
			aset.addAnimation(taAnimation);
			aset.setDuration(1000);
			// With six children, child i waits (6 - i) * 100 / 5 ms, so child 0 starts at 120 ms
			// and child 5 at 20 ms, and the last child leaves first.
			aset.setStartOffset(((layout.getChildCount() - i) * 100)
					/ (layout.getChildCount() - 1));
			aset.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageView.setVisibility(View.INVISIBLE);
					imageView.setClickable(false);
					imageView.setFocusable(false);
				}
			});
			imageView.startAnimation(aset);
		}
	}

	/**
	 * Returns the scale animation, which shrinks over dur ms and holds. The keyboard, answer area,
	 * background and options are hidden at once when this is called, before the animation runs.
	 * answerLayout and question_bg must be non-null, while a null keyboardUtil or
	 * xuanzi_item_layout is skipped.
	 */
	public static Animation getMiniAnimationForAnswer(int dur,
			LinearLayout xuanzi_item_layout, LinearLayout answerLayout,
			KeyboardUtil keyboardUtil, ImageView question_bg) {
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		Animation anima = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		as.addAnimation(aa);
		as.addAnimation(anima);
		anima.setDuration(dur);
		anima.setFillAfter(true);
		as.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// 隐藏输入法
		if (null != keyboardUtil) {
			keyboardUtil.hideKeyboard();
		}
		answerLayout.setVisibility(View.GONE);
		question_bg.setVisibility(View.GONE);
		// 隐藏选项
		if (null != xuanzi_item_layout) {
			for (int i = 0; i < xuanzi_item_layout.getChildCount(); i++) {
				xuanzi_item_layout.getChildAt(i).setVisibility(View.GONE);
			}
			return anima;
		}
		return anima;
	}

	/**
	 * Grows the view from zero while fading it in; the overshoot interpolator with tension 2
	 * swells it past full size before it settles.
	 */
	public static Animation getMaxAnimationForAnswer(int dur) {
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		Animation max = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		as.addAnimation(max);
		as.addAnimation(aa);
		as.setInterpolator(new OvershootInterpolator(2f));
		as.setDuration(dur);
		as.setFillAfter(true);
		return as;
	}
}
