/*
 * Static helpers that load the XML tween animations for main-menu button clicks, mission select
 * and mission end. AnimationUtils.loadAnimation builds a new Animation on each call, so callers
 * never share an instance.
 */
package com.beldenia.animation;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.beldenia.defensecommand.R;

public abstract class AnimationTween
{
	public static android.view.animation.Animation getAnimationMainMenuButtons(Context context)
	{
		android.view.animation.Animation anim;
		anim = AnimationUtils.loadAnimation(context, R.anim.anim_button_click);
		return anim;
	}

	public static android.view.animation.Animation getAnimationMissionSelect(Context context)
	{
		android.view.animation.Animation anim;
		anim = AnimationUtils.loadAnimation(context, R.anim.mission_select);
		return anim;
	}

	public static android.view.animation.Animation getAnimationMissionEnd(Context context)
	{
		android.view.animation.Animation anim;
		anim = AnimationUtils.loadAnimation(context, R.anim.mission_end);
		return anim;
	}
}
