/*
 * Turns an XML resource of sprite entries into a list of frames. parse walks the pull-parser
 * events up to END_DOCUMENT, builds one TexturePackerFrame for each sprite start tag and ignores
 * every other tag. Coordinates are scaled to the screen as they are read. A resource with no
 * sprite tags yields null rather than an empty list.
 */
package com.beldenia.texturepacker;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.beldenia.configuration.Config;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class TextPackerXMLParser
{
	private XmlResourceParser mParser;
	Resources resources =null ;
	public TextPackerXMLParser(Resources res) throws XmlPullParserException,IOException
    {
		resources = res;
    }
    
    public ArrayList<TexturePackerFrame> parse(int xmlID) throws XmlPullParserException,IOException
    {
    	// getXml opens a fresh parser at the document start, and the next() at the end of each
    	// pass moves it on, so the loop sees each event once.
    	mParser = resources.getXml(xmlID);
        ArrayList<TexturePackerFrame> frameList = new ArrayList<TexturePackerFrame>(); 
    	
        while (mParser.getEventType() != XmlResourceParser.END_DOCUMENT)
        {
            // Filter to only record the tags that we want.
            String tag = null;
            switch (mParser.getEventType())
            {
                case XmlResourceParser.START_TAG:
                {
                	tag = mParser.getName();
                    if (tag.equals("sprite"))
                    {
                    	// The order field is left at 0 here.
                    	TexturePackerFrame tempS = new TexturePackerFrame();
                    	float scale = Config.Screen.scale;
                    	// Sheet coordinates are scaled by two thirds of the screen scale
                    	float scaleXPacker = 2f / 3f;
                    	// A screen scale of 3 gives 2, so x=15 becomes 30; a scale of 1 gives
                    	// 0.667, so x=10 rounds to 7.
                    	float scale1 = scale*scaleXPacker;
                       	// A missing name comes back as null, and each missing number defaults to
                       	// 0.
                       	String name = mParser.getAttributeValue(null, "n");
                       	int xTemp = Math.round(mParser.getAttributeIntValue(null, "x", 0)  * scale1);
                       	int yTemp = Math.round(mParser.getAttributeIntValue(null, "y", 0)  * scale1);
                       	int wTemp = Math.round(mParser.getAttributeIntValue(null, "w", 0)  * scale1);
                       	int hTemp = Math.round(mParser.getAttributeIntValue(null, "h", 0)  * scale1);
                       	int oxTemp = Math.round(mParser.getAttributeIntValue(null, "oX", 0) * scale1);
                       	int oyTemp = Math.round(mParser.getAttributeIntValue(null, "oY", 0) * scale1);
                    	

                        tempS.name = name;
                        tempS.x = xTemp;
                        tempS.y = yTemp;
                        tempS.w = wTemp;
                        tempS.h = hTemp;
                        tempS.originalX = oxTemp;
                        tempS.originalY = oyTemp;
                        frameList.add(tempS);
                    }
                    break;
                }
                case XmlResourceParser.END_TAG:
                {
                    tag = mParser.getName();
                    break;
                }
                default:
                    break;
            }
            
            mParser.next();
        }
        
        // Callers must check for null, since an empty result is returned as null.
        if (frameList!=null && frameList.size() ==0)
        {
        	frameList = null;
        }
        
        return frameList;
    }
}
