/*
 * Steps a current index through frames startIndex to startIndex + frameCount - 1; callers advance
 * with next(), test hasFinished() or isOnLastFrame(), and rewind with reset().
 */
package com.beldenia.texturepacker;

public class AnimationPointer
{
    private int startIndex;
    private int currentIndex;
    private int frameCount;

    public AnimationPointer()
    { }

    public AnimationPointer(int start, int count)
    {
        this.startIndex = start;
        this.currentIndex = start;
        this.frameCount = count;
    }

    public void setFrameCount(int value)
    {
        this.frameCount = value;
    }

    public int getFrameCount()
    {
        return this.frameCount;
    }

    /**
     * Leaves currentIndex unchanged, so call reset() afterwards to move onto the new start.
     */
    public void setStartIndex(int value)
    {
        this.startIndex = value;
    }

    public int getStartIndex()
    {
        return this.startIndex;
    }

    public int getCurrentIndex()
    {
        return this.currentIndex;
    }

    /**
     * Offset within the run: start 10 and current 12 give 2.
     */
    public int getCurrentIndexOrder()
    {
        return this.currentIndex - this.startIndex;
    }

    public boolean hasFinished()
    {
        // True once next() has passed the last frame: start 10 and count 4 finish at index 14,
        // while 13 is the last frame.
        return this.currentIndex >= this.startIndex + this.frameCount;
    }
    
    public boolean isOnLastFrame()
    {
    	return this.currentIndex == this.startIndex + this.frameCount - 1;
    }

    public void next()
    {
        this.currentIndex++;
    }

    public void reset()
    {
        this.currentIndex = this.startIndex;
    }
}
