/*
 * Lazily built, shared slide animations for swapping views horizontally. Each lasts 500 ms with an
 * accelerating interpolator. Positions are fractions of the parent's width, so the slides fit any
 * parent size. Pair inFromRight with outToLeft, or inFromLeft with outToRight, to move both views
 * the same way.
 */
package com.beldenia.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class Flipper
{
	static private final int ANIMATION_DURATION_STANDARD = 500;
	/**
	 * Each one is built on first request and reused afterwards, so every caller receives the same
	 * object; changing its duration or interpolator changes it for all users.
	 */
	private static android.view.animation.Animation inFromRight, outtoLeft, inFromLeft, outtoRight;

	public static android.view.animation.Animation inFromRightAnimation()
	{
		if(inFromRight == null)
		{
			// X goes from +1.0 to 0.0 of the parent width: the view starts one full parent width
			// to the right and ends in its own place, while Y stays fixed.
			inFromRight = new TranslateAnimation(
					android.view.animation.Animation.RELATIVE_TO_PARENT,  +1.0f, android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f,
					android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f, android.view.animation.Animation.RELATIVE_TO_PARENT,   0.0f
			);
			inFromRight.setDuration(ANIMATION_DURATION_STANDARD);
			inFromRight.setInterpolator(new AccelerateInterpolator());
		}

		return inFromRight;
	}

	public static android.view.animation.Animation outToLeftAnimation()
	{
		if(outtoLeft == null)
		{
			// Moves from the view's own place to one parent width to the left; this is the exit
			// half of a right-to-left flip.
			outtoLeft = new TranslateAnimation(
					android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f, android.view.animation.Animation.RELATIVE_TO_PARENT, -1.0f,
					android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f, android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f
			);
			outtoLeft.setDuration(ANIMATION_DURATION_STANDARD);
			outtoLeft.setInterpolator(new AccelerateInterpolator());
		}

		return outtoLeft;
	}

	public static android.view.animation.Animation inFromLeftAnimation()
	{
		if(inFromLeft == null)
		{
			// Mirror of inFromRight: the view starts one parent width to the left.
			inFromLeft = new TranslateAnimation(
					android.view.animation.Animation.RELATIVE_TO_PARENT,  -1.0f, android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f,
					android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f, android.view.animation.Animation.RELATIVE_TO_PARENT,   0.0f
			);
			inFromLeft.setDuration(ANIMATION_DURATION_STANDARD);
			inFromLeft.setInterpolator(new AccelerateInterpolator());
		}

		return inFromLeft;
	}

	public static android.view.animation.Animation outToRightAnimation()
	{
		if(outtoRight == null)
		{
			// Moves from the view's own place to one parent width to the right; this is the exit
			// half of a left-to-right flip.
			outtoRight = new TranslateAnimation(
					android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 1.0f,
					android.view.animation.Animation.RELATIVE_TO_PARENT,  0.0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f
			);
			outtoRight.setDuration(ANIMATION_DURATION_STANDARD);
			outtoRight.setInterpolator(new AccelerateInterpolator());
		}

		return outtoRight;
	}
}
