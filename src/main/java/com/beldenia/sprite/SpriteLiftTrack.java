/*
 * Builds one shared SpriteMaster for the lift track from the sheet that FrameLoader returns and
 * the frames parsed from an XML resource, and hands it out through a single lazily created
 * instance. getInstance performs the load under a class lock. getSprite returns the master, and
 * dispose clears both statics so the next getInstance call loads again from resources.
 */
package com.beldenia.sprite;

import android.content.res.Resources;

import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.FrameLoader;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TextPackerXMLParser;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class SpriteLiftTrack extends SpriteMain {
  
  private static SpriteMaster sSpriteMaster;
  private static volatile SpriteLiftTrack instance = null;

  public static SpriteLiftTrack getInstance(Resources resources) {
    // The first test avoids locking once setup is done; the retest under the class lock ensures
    // only one of several racing threads loads.
    if (instance == null) {
      synchronized (SpriteLiftTrack.class) {
        if (instance == null) {
          // Loading completes before the volatile write of instance, so the loaded master is
          // visible to any thread that reads the instance.
          loadSprite(resources);
          instance = new SpriteLiftTrack();
        }
      }
    }
    return instance;
  }

  private static void loadSprite(Resources resources) {
    try {
      TextPackerXMLParser parser = new TextPackerXMLParser(resources);
      // The master is built only when null, as it is on first use and after dispose.
      if (sSpriteMaster == null) {
        sSpriteMaster = new SpriteMaster();
        sSpriteMaster.setSpriteSheet(FrameLoader.getSpriteLiftTrack(resources));
        // The parser returns the frames as an ArrayList of TexturePackerFrame, the type
        // setFrameList takes on the next line.
        ArrayList<TexturePackerFrame> frameList = parser.parse(R.xml.sprite_building_lift_track);        
        sSpriteMaster.setFrameList(frameList);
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
    // Both statics are cleared together, so a later getInstance rebuilds rather than reusing a
    // disposed master.
    sSpriteMaster = null;
    instance = null;
  }

}
