package com.beldenia.sprite;

import com.beldenia.texturepacker.SpriteMaster;

/**
 * Base of the sprite loaders: each holds one shared sheet and its frame list.
 */
public abstract class SpriteMain {

	/**
	 * Get the sheet and frames of the sprite
	 * 
	 * @return
	 */
	public abstract SpriteMaster getSprite();

	/**
	 * Release the sheet bitmap and the frames
	 */
	public void dispose() {
		// getSprite is null before loading and after dispose, so it is checked first.
		SpriteMaster spriteMaster = getSprite();
		if (spriteMaster != null) {
			spriteMaster.dispose();
		}
	}
}
