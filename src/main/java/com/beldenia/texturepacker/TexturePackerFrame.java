/*
 * Public data for one sprite: its sheet position and size, its oX/oY values, its name and its
 * order.
 */
package com.beldenia.texturepacker;

public class TexturePackerFrame
{
    public int x;
    public int y;
    public int w;
    public int h;
    public int originalX;
    public int originalY;
    public String name;
    public int order;
}
