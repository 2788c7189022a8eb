/*
 * Lazily creates one SpriteSmokeSmall and, once, a static SpriteMaster that pairs FrameLoader's
 * smoke-small sheet with frames parsed from R.xml.sprite_animation_smoke_small. Dispose clears
 * both, so a later getInstance loads them again.
 */
package com.beldenia.sprite;

import android.content.res.Resources;

import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TextPackerXMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Sprite: SmokeSmall
 */
public class SpriteSmokeSmall extends SpriteMain {
	private static SpriteMaster sSpriteMaster;
	/**
	 * Volatile, so a thread that reads a non-null instance without the lock also sees the
	 * sSpriteMaster written before it.
	 */
	private static volatile SpriteSmokeSmall instance = null;
	
	/**
	 * Get instance of the sprite
	 * 
	 * @param resources
	 * @return
	 */
	public static SpriteSmokeSmall getInstance(Resources resources) {
		if (instance == null) {
			synchronized(SpriteSmokeSmall.class) {
				// Rechecked under the class lock so that two racing first callers load the sprite
				// data only once.
				if (instance == null) {
					loadSprite(resources);
					instance = new SpriteSmokeSmall();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Load the sprite content
	 * to the sprite master object
	 * 
	 * @param resources
	 */
	private static void loadSprite(Resources resources){
		try {
	    	TextPackerXMLParser parser = new TextPackerXMLParser(resources);
	    	if (sSpriteMaster == null) {	
	    		sSpriteMaster = new SpriteMaster();	    		
	    		sSpriteMaster.setSpriteSheet(FrameLoader.getSpriteSmokeSmall(resources));
		    	sSpriteMaster.setFrameList(parser.parse(R.xml.sprite_animation_smoke_small));
	    	}	    	
		} catch ( XmlPullParserException e ) { } 
		catch ( IOException e ) { }
	}
	
	@Override
	public SpriteMaster getSprite() {
		// Returns the shared static, so every instance sees the same master; it is null once
		// dispose has run.
		return sSpriteMaster;
	}
	
	/**
	 * Dispose of all objects
	 */
	public void dispose() {
		super.dispose();
		sSpriteMaster = null;
		instance = null;
	}
}
