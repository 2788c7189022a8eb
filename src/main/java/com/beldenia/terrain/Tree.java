package com.beldenia.terrain;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Class to represent a tree on the map, with a separately drawn crown
 */
public abstract class Tree extends TerrainItem {
	protected Rect mClipSourceCrown;
	protected RectF mClipDestinationCrown;
	
	public Tree(Resources resources) {
		super(resources);
	}

	/**
	 * Crown frame index. TerrainItem.init uses it to compute the centre.
	 */
	public abstract int getCrownFrameIndex();
	
	@Override
	protected void setSourceClip() {
		super.setSourceClip();
		// These are allocated here because setSourceClip runs during the super constructor, before
		// Tree's own field initializers. The fields are left without initializers so these values
		// survive.
		mClipSourceCrown = new Rect();
		mClipDestinationCrown = new RectF();
	}
	
	public abstract void drawCrown(Canvas c);
}
