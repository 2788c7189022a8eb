/*
 * Abstract base for game objects on the map, holding the position, energy, selection, target,
 * upgrade level and drawing state that subclasses share. Energy drives the main flow:
 * decreaseEnergy clamps it at zero and calls dieNow when it runs out; otherwise it recomputes the
 * bar width, calls the underAttack hook and shows the energy bar. Placement goes through
 * setPosition. For IRegister implementers it unregisters the old tile, stores the new position and
 * its centre, then registers the new tile. Subclasses supply update, draw, frame size, original
 * energy, fire power, cost, persistence and cleanup.
 */
package com.beldenia.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.beldenia.animation.Animation;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Position;
import com.beldenia.interfaces.IRegister;
import com.beldenia.interfaces.IRepairUpgradeSell;
import com.beldenia.map.Map;
import com.beldenia.map.Tile;
import com.beldenia.wrack.Wrack;

import java.util.ArrayList;

public abstract class Item {
	
	/**
	 * Sizes are scaled by Config.Screen.getManagedSize, and each _OFFSET constant is half of the
	 * managed size it pairs with.
	 */
	public static final int FRAME_SIZE_96 = (int) Config.Screen.getManagedSize(64);
	public static final int FRAME_SIZE_96_OFFSET = FRAME_SIZE_96 / 2;
	public static final int FRAME_SIZE_132 = (int) Config.Screen.getManagedSize(88);
	public static final int FRAME_SIZE_132_OFFSET = (int) Config.Screen.getManagedSize(88) / 2;
	public static final int FRAME_SIZE_156_OFFSET = (int) Config.Screen.getManagedSize(104) / 2;
	
	protected int mCode = -1;
	/**
	 * Each new item takes the next value of the static counter, so the first item gets 1000 and
	 * the next gets 1001; setItemId can replace it.
	 */
	protected int mItemId = sItemCount++;
	public int mTag;
	protected static int sItemCount = 1000;
	protected Position mPosition;
	protected boolean mIsPlayerItem;
	protected int mStatus;
	protected int mStatusSub;
	protected long mLastTickUpdate;
	/**
	 * Starts full at the subclass's original energy, and this call runs while the object is being
	 * constructed.
	 */
	protected float mEnergy = getEnergyOriginal();
	protected int mDirection;
	protected boolean mIsActive;
	protected int mSpriteFrameIndex;
	protected int mFrameDelay;
	protected long mLastTickFrameUpdate;
	protected boolean mIsEnergyBeingDisplayedNow;
	protected long mLastTickEnergyBarDisplay;
	/**
	 * setPosition treats 0 as meaning no tile is registered yet and skips unregistering in that
	 * case.
	 */
	public int mTileIndex;
	protected boolean mIsAttackable;
	protected Position mPositionCentre;
	private boolean mIsSelectable = true;
	protected boolean mIsCountable = true;
	protected boolean mIsSelected;
	protected Map map;
	protected float mFirePower;
	protected int mArrayFrameIndex;
	protected int[] mFrameArrayActive;
	private boolean mCanAttack;
	/**
	 * These paints are static and shared by all items; setPaints configures them again each time
	 * an item is constructed.
	 */
	protected static final Paint PAINT_ENERGY_GREEN = new Paint();
	protected static final Paint PAINT_ENERGY_RED = new Paint();
	protected static final Paint PAINT_ATTACK_RANGE = new Paint();
	protected static final Paint PAINT_LAND = new Paint();
	private ArrayList<IRepairUpgradeSell> mRepairUpgradeSellListener= new ArrayList<IRepairUpgradeSell>();
	protected Item mTarget;
	protected float mEnergyBarWidth;
	private int mUpgradeLevel;

	public abstract void update(ArrayList<Item> infantry);

	public void underAttack(Item attacker)
	{}

	public void decreaseEnergy(float energyToDecrease,Item attacker)
	{
		// Clamped at zero: with 30 energy and 50 damage, energy becomes 0 and dieNow runs instead
		// of the hit handling.
		mEnergy = Math.max(mEnergy - energyToDecrease, 0);

		if (mEnergy <= 0)
			dieNow();
		else
		{
			// The bar width is recomputed before underAttack runs so that overrides see the
			// updated width.
			calculateEnergyBarWidth();
			underAttack(attacker);
			startDisplayingEnergyBar();
		}

	}
	
	public void heal()
	{
		// Heals back to full by adding the missing amount: with 100 original and 40 current,
		// heal(60) is called.
		heal(getEnergyOriginal()-mEnergy);
	}
	
	public void heal(float healthToAdd)
	{
		mEnergy=mEnergy+healthToAdd;
		calculateEnergyBarWidth();
	}
	
	public void setTag(int tag)
	{
		this.mTag=tag;
	}
	
	public int getTag()
	{
		return this.mTag;
	}
	
	public void startDisplayingEnergyBar()
	{
		mIsEnergyBeingDisplayedNow = true;
		// The display start time is recorded here, and stopDisplayingEnergyBar also resets it.
		mLastTickEnergyBarDisplay = System.currentTimeMillis();
	}

	protected void stopDisplayingEnergyBar()
	{
	    mIsEnergyBeingDisplayedNow = false;
	    mLastTickEnergyBarDisplay=System.currentTimeMillis();
	}

	public abstract void freeResources();

	public void attack(Item item, boolean withMovement)
	{
	}

	public abstract long saveState(SQLiteDatabase database, long saveId);
	
	public abstract void draw(Canvas canvas);
	public abstract int getFrameHeight();
	public abstract int getFrameWidth();
	
	
	public abstract int getEnergyOriginal();

	private void setPaints(){
		// drawLand changes PAINT_LAND's colour and alpha, so these calls restore its base state.
		PAINT_LAND.setARGB(100, 0, 255, 0);
	    PAINT_LAND.setAntiAlias(true);
		PAINT_ENERGY_GREEN.setARGB(255, 0, 200, 0);
		PAINT_ENERGY_RED.setARGB(255, 255, 0, 0);
		PAINT_ENERGY_GREEN.setAntiAlias(false);
		PAINT_ENERGY_RED.setAntiAlias(false);
		if(PAINT_ATTACK_RANGE!=null){
			PAINT_ATTACK_RANGE.setARGB(100, 255, 0, 0);
			PAINT_ATTACK_RANGE.setAntiAlias(true);
			PAINT_ATTACK_RANGE.setStyle(Paint.Style.STROKE);
			// Draws a dashed red outline with 10px dashes and 10px gaps.
			PAINT_ATTACK_RANGE.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
			PAINT_ATTACK_RANGE.setStrokeWidth(1f);
		}
	}
	
	public Item(Map map)
	{
		// The bar width is computed from the initial full energy, which gives the full width.
		calculateEnergyBarWidth();
		this.map=map;
		setPaints();
		mIsAttackable = true;
		mCanAttack=true;
	}

	public boolean isAlive() 
	{ 
		// An item counts as alive only while it is active and its status is not -1.
		return mIsActive && mStatus!=-1; 
	}

	public boolean isPlayerItem()
	{
		return mIsPlayerItem;
	}

	public boolean isSelectable()
	{
		return  this.isAlive() && mIsSelectable;
	}

	public void setAsSelected(boolean sel)
	{
		setAsSelected(sel,true);
	}

	public void setAsSelected(boolean selected, boolean showEnergyBar)
	{
		
		// A selection request takes effect only if the item is selectable, while deselection
		// always applies.
		if (selected == true)
		{
			if (isSelectable())
				mIsSelected = selected;

		}
		else
		{
			mIsSelected = selected;
		}


		// The energy bar follows the requested state and showEnergyBar, even when the selection
		// itself was refused.
		if (selected)
		{
			if (showEnergyBar)
				startDisplayingEnergyBar();
		}
		else
			stopDisplayingEnergyBar();

	}

	public void setAsSelectable(boolean selectable)
	{
		this.mIsSelectable = selectable;
	}

	public boolean isSelected()
	{
		return mIsSelected;
	}

	public int getItemId()
	{
		return mItemId;
	}

	public void setItemId(int value)
	{
		mItemId = value;
	}
	
	public void stop()
	{
		this.setStatus(100);
	}
	
	protected void setDirection(int val)
	{
		mDirection = val;
	}
	
	public int getDirection()
	{
		return mDirection;
	}

	/**
	 * For IRegister implementers, the old tile is released by item id when mTileIndex is non-zero,
	 * and the new tile is claimed with getOccupationCode(). mTileIndex is not updated in this
	 * method.
	 */
	public void setPosition(int tileIndex)
	{
		if (this instanceof IRegister)
		{

			IRegister iReg = (IRegister)this;

			if(mTileIndex != 0)
				iReg.unregister(mTileIndex,mItemId);

			float tileX = map.getTileByIndex(tileIndex).getX();
			float tileY= map.getTileByIndex(tileIndex).getY();
			this.setPosition(new Position(tileX, tileY));
			iReg.register(tileIndex,iReg.getOccupationCode());
			
		}
		else
		{
			Tile tile=map.getTileByIndex(tileIndex);
			this.setPosition(new Position(tile.getX(),tile.getY()));
		}
	}
	
	/**
	 * Register this entity with the map. This is overriden in entities that
	 * need to provide special functionality.
	 * 
	 * @param tileIndex
	 *            The tile index at which the entity will be registered with the
	 *            map.
	 */
	protected void register(int tileIndex) {
		/* Do nothing. */
	}
	
	public void setPosition(float x, float y)
	{
		if (this instanceof IRegister)
		{
			IRegister iReg = (IRegister)this;			
			if(this.mTileIndex!=0)
				iReg.unregister(this.mTileIndex,this.mItemId);
			// The tile is derived from the pixel coordinates before the new Position is stored.
			int tileIndex=map.getTileIndex(x,y);
			this.setPosition(new Position(x, y));
			iReg.register(tileIndex,iReg.getOccupationCode());
		}
		else
		{
			// Non-registering items reuse their existing Position objects and update them in
			// place, creating them only when none exist yet.
			if(mPosition!=null){
				mPosition.setX(x);
				mPosition.setY(y);
				if(mPositionCentre!=null){
					// The centre is the top-left corner plus half the frame, using integer halves:
					// x = 100 with a frame width of 65 gives a centre x of 132.
					mPositionCentre.setX(x+(this.getFrameWidth()/2));
					mPositionCentre.setY(y+(this.getFrameHeight()/2));
				}
				else
					mPositionCentre=new Position(x+(this.getFrameWidth()/2),y+(this.getFrameHeight()/2));
			}
			else
				this.setPosition(new Position(x, y));
		}
	}
	
	public void setPosition(Position pos)
	{
		mPosition = pos;
		// A new centre Position is allocated on every call.
		mPositionCentre = new Position(pos.getX() + getFrameWidth() / 2,	pos.getY() + getFrameHeight() / 2);
	}

	public float getCentreX()
	{
		return mPositionCentre.getX();
	}

	public float getCentreY()
	{
		return mPositionCentre.getY();
	}

	public float getX()
	{
		return mPosition.getX();
	}

	public float getY()
	{
		// Returns -1 when no position has been set yet.
		return (mPosition == null ? -1.0f : mPosition.getY());
	}

	public float getAttackingY()
	{
		return getCentreY();
	}

	public boolean isActive()
	{
		return mIsActive;
	}

	public void setAsActive(boolean value)
	{
		this.mIsActive = value;
	}

	public abstract float getFirePower();
	
	public void setAttackable(boolean value)
	{
		mIsAttackable = value;
	}

	public boolean isAttackable()
	{
		// An item counts as attackable only while it is alive and its flag allows it.
		return isAlive() && mIsAttackable;
	}

	public boolean hasTarget()
	{
		// A target that is dead or no longer attackable counts as no target, even though mTarget
		// still holds it.
		if (mTarget == null || !mTarget.isAttackable())
			return false;
		else
			return true;
	}

	protected boolean isInRange(float radius, float x, float y)
	{
		// Distance is measured from the centre and must be strictly less than the radius.
		return (Helper.getDistance(x, y, mPositionCentre.getX(), mPositionCentre.getY()) < radius);
	}

	public int getStatus()
	{
		return mStatus;
	}

	public void setStatus(int value)
	{
		mStatus = value;
	}

	public int getCode()
	{
		return mCode;
	}

	public ContentValues getSaveContent()
	{
		// The base class contributes no columns, so subclasses fill in their own values.
		ContentValues contentValues = new ContentValues();
		return contentValues;
	}

	public void loadState(Cursor c)
	{
		// The bar width is recomputed here so it matches the energy restored by subclasses.
		calculateEnergyBarWidth();
	}
	
	public boolean canAttack(Item item){
		return true;
	}
	
	public void setCanAttack(boolean value){
		mCanAttack=value;
	}
	
	/**
	 * Unlike canAttack(Item), which always returns true here, this returns the flag set through
	 * setCanAttack.
	 */
	public boolean canAttack(){
		return mCanAttack;
	}
	
	protected void calculateEnergyBarWidth() {
		// Scales the full bar width by the energy fraction: 50 energy out of 200 gives a quarter
		// of ENERGY_BAR_FULL_WIDTH.
		mEnergyBarWidth=((mEnergy*Config.Item.ENERGY_BAR_FULL_WIDTH)/(float)getEnergyOriginal());
	}
	
	public int getRepairCost()
	{
		// Charges half the item cost per energy point for the missing energy, clamped to between 0
		// and the item cost. With a cost of 400, original energy 200 and current energy 100, that
		// is 1 per point times 100 missing, giving 100. A fully drained item costs half its price.
		return (int)Math.min(Math.max((((getItemCost() / (float) getEnergyOriginal()) / 2) * (getEnergyOriginal() - mEnergy)), 0), getItemCost());
	}
	
	public boolean isCountable()
	{
		return mIsCountable;
	}
	
	public void setAsCountable(boolean val)
	{
		mIsCountable = val;
	}

	public Item getTarget() {
		return mTarget;
	}
	
	public void dieNow(boolean displayAnimation,boolean allowSellOrRepair)
	{
		// The base version only deactivates the item and ignores both flags, which overrides can
		// use.
		mIsActive = false;
	}
	
	public void dieNow()
	{
		this.dieNow(true,true);
	}
	
	public void activate()
	{
		mIsActive=true;
		// Energy is refilled here, but the bar width is not recomputed.
		mEnergy=getEnergyOriginal();
	}
	
	/**
	 * Gets the Z position.
	 * 
	 * @return float - The Z position.
	 */
	public float getZ() {
		// Depth follows the centre Y coordinate.
		return getCentreY();
	}
	
	public abstract int getItemCost();
	
	public boolean isForSale(){
		return true;
	}
	
	public int getTileIndex(){
		return mTileIndex;
	}
	
	public Tile getTile(){
		// Returns null when the item has no map.
		if(map!=null)
			return map.getTileByIndex(getTileIndex());
		return null;
	}
	
	public boolean shouldDrawAttackRange(){
		return true;
	}
	
	public Animation getDeactivationAnimation(){
		return null;
	}
	
	public Wrack getWrack(){
		return null;
	}
	
	protected float getEnergyBarOffsetX(){
		return Config.Item.ENERGY_OFFSET_X;
	}
	
	protected float getEnergyBarOffsetY(){
		return Config.Item.ENERGY_OFFSET_Y;
	}
	
	public double getSelectionDistance(){
		return Config.Unit.SELECTION_DISTANCE_DEFAULT;
	}
	
	public boolean canOccupyLand(){
		return false;
	}
	
	public int getLandRadius(){
		return 0;
	}

	public void drawLand(Canvas canvas, boolean paintRed){
		// Converts map coordinates to screen coordinates by subtracting the map scroll origin.
		float centreX=getCentreX()-World.sMapStartX;
		float centreY=getCentreY()-World.sMapStartY;
		if(paintRed){
	    	// setColor also resets alpha to opaque, so setAlpha has to follow it.
	    	PAINT_LAND.setColor(Color.RED);
		    PAINT_LAND.setAlpha(100);
		    canvas.drawCircle(centreX, centreY, getLandRadius(), PAINT_LAND);
	    }
	    else	{
    		PAINT_LAND.setColor(Color.GREEN);
    		PAINT_LAND.setAlpha(100);
    	    canvas.drawCircle(centreX, centreY, getLandRadius(), PAINT_LAND);
	    }
	}
	
	public int getUpgradeLevel() {
		return mUpgradeLevel;
	}
	
	public String getFriendlyName(){
		return "";
	}
	
	public boolean isUpgradable(){
		// Only one upgrade is allowed: level 0 can be upgraded and level 1 cannot.
		return mUpgradeLevel<1;
	}
	
	public int getUpgradeCost(){
		return 0;
	}
	
	public int getSellPrice(){
		// The result is truncated: a cost of 250 sells for 187.
		return (int)(getItemCost()*0.75);
	}
	
	public void sell(){
		// Selling calls dieNow with both flags set to true.
		dieNow();
	}
	
	public void upgrade(){
		if(getUpgradeLevel()<1)
			mUpgradeLevel++;
	}
	
	public void addRepairUpgradeSellListener(IRepairUpgradeSell listener){
		// The same listener is never added twice.
		if(!mRepairUpgradeSellListener.contains(listener))
			mRepairUpgradeSellListener.add(listener);
	}
	
	public float getEnergy()
	{
		return mEnergy;
	}

	public void clearTarget() {
		mTarget=null;
	}
	
	public boolean isAutoAttackable(){
		return true;
	}
}
