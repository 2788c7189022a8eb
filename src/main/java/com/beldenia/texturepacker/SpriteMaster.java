/*
 * Holds one sprite-sheet Bitmap plus the list of frames taken from it. The list is created on the
 * first addFrame, so getFrameList returns null until then unless a list is set. dispose recycles
 * the bitmap and nulls both fields, leaving the object empty.
 */
package com.beldenia.texturepacker;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SpriteMaster
{
    private Bitmap spriteSheet;
    private ArrayList<TexturePackerFrame> frameList;

    public void setSpriteSheet(Bitmap sheet)
    {
        this.spriteSheet = sheet;
    }

    public Bitmap getSpriteSheet()
    {
        return this.spriteSheet;
    }

    public void addFrame(TexturePackerFrame frame)
    {
        if (this.frameList == null)
        {
            this.frameList = new ArrayList<TexturePackerFrame>();
        }
        this.frameList.add(frame);
    }

    public void clearList()
    {
        if (this.frameList != null)
        {
            this.frameList.clear();
        }
    }

    /**
     * Keeps the caller's list itself, so later addFrame or clearList calls change that same list.
     */
    public void setFrameList(ArrayList<TexturePackerFrame> list)
    {
        this.frameList = list;
    }

    public ArrayList<TexturePackerFrame> getFrameList()
    {
        return this.frameList;
    }

    public TexturePackerFrame getFrame(int index)
    {
        if (this.frameList == null ||
            index >= this.frameList.size())
        {
            return null;
        }

        return this.frameList.get(index);
    }
    
    public void dispose()
    {
    	if (this.spriteSheet != null)
    	{
    		// Frees the bitmap's pixel memory, so it cannot be drawn after this.
    		this.spriteSheet.recycle();
    		this.spriteSheet = null;
    	}
    	
    	if (this.frameList != null)
    	{
    		this.frameList.clear();
    		this.frameList = null;
    	}
    }
}
