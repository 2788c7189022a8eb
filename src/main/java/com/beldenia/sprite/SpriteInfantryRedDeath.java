/*
 * Keeps a single static SpriteMaster for the red infantry death animation, made from the sheet
 * that FrameLoader returns and the frames that TextPackerXMLParser reads from an XML resource. The
 * first getInstance call loads the master and creates the instance under a class lock. getSprite
 * then returns that master, and dispose releases both so that a fresh load follows.
 */
package com.beldenia.sprite;

import android.content.res.Resources;

import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TextPackerXMLParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SpriteInfantryRedDeath extends SpriteMain {

  private static SpriteMaster sSpriteMaster;
  private static volatile SpriteInfantryRedDeath instance = null;

  public static SpriteInfantryRedDeath getInstance(Resources resources) {
    // The first null test is lock-free for the common case; the repeat test under the lock
    // prevents a second load when two threads arrive together.
    if (instance == null) {
      synchronized (SpriteInfantryRedDeath.class) {
        if (instance == null) {
          // Loading must come before the volatile assignment so readers of instance also see the
          // loaded master.
          loadSprite(resources);
          instance = new SpriteInfantryRedDeath();
        }
      }
    }
    return instance;
  }

  private static void loadSprite(Resources resources) {
    try {
      TextPackerXMLParser parser = new TextPackerXMLParser(resources);
      // The master is built only if it is absent, which is true at first load and after dispose.
      if (sSpriteMaster == null) {
        sSpriteMaster = new SpriteMaster();
        sSpriteMaster.setSpriteSheet(FrameLoader.getSpriteInfantryRedDeath(resources));
        sSpriteMaster.setFrameList(parser.parse(R.xml.sprite_animation_infantry_red_death));
      }      
    } catch (XmlPullParserException e) {    
    } catch (IOException e) {
    }
  }
  
  @Override
  public SpriteMaster getSprite() {
    return sSpriteMaster;
  }

  @Override
  public void dispose() {
    super.dispose();
    // Nulling both fields forces the next getInstance call to parse the resource again.
    sSpriteMaster = null;
    instance = null;
  }

}
