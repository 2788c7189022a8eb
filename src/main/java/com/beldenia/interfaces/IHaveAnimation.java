/*
 * Exposes an animated object's frame index array and its current TexturePackerFrame.
 */
package com.beldenia.interfaces;

import com.beldenia.texturepacker.TexturePackerFrame;

public interface IHaveAnimation {
	public int[] getFrameIndexArray();
	public TexturePackerFrame getCurrentAnimationFrame();
}
