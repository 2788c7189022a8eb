/*
 * Defines a turret building that harms its target directly instead of launching ammo. fire applies
 * damage at once, stamps the fire time and sets a flag. draw then renders a fire effect from the
 * gun to the target until FIRE_DURATION passes or the target becomes inactive, and also draws the
 * range circle, timed smoke, energy bar and upgrade badge. Animation frames come from a blue or
 * red index array, chosen by whether the item belongs to the player. The turret sprite is loaded
 * in setSprite and released in freeResources, and a static timestamp shared by every instance
 * throttles the gun sound.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.beldenia.ammo.AAGunFire;
import com.beldenia.ammo.Ammo;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IHaveAnimation;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteAAGun;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

public class AntiAirGun extends Turret implements IHaveAnimation{
	
	/**
	 * The scaled size is negated so the fire effect starts above the gun's centre.
	 */
	private static final int FIRE_OFFSET = ((int) Config.Screen.getManagedSize(6)) * -1;
	
	/**
	 * Milliseconds the fire effect stays visible after each shot.
	 */
	private static final long FIRE_DURATION = 400;
	private int mAttackRangeCurrent;
	private boolean mIsFiringNow;
	
	/**
	 * Static, so all anti-air guns share one throttle and the sound plays at most once per 750 ms
	 * however many guns fire.
	 */
	protected static long mLastTickSound;
	private long mLastTickFire;
	
    private AAGunFire mFire;
    
    SpriteAAGun spriteTurret;
    
	/**
	 * Player frames are 0 to 5 and the others 6 to 11; mArrayFrameIndex must stay within 0 to 5 to
	 * index either array.
	 */
	private static final int[] ARRAY_ANIMATION_BLUE = new int[]{0, 1, 2, 3, 4, 5};
	private static final int[] ARRAY_ANIMATION_RED = new int[]{6, 7, 8, 9, 10, 11};

	public AntiAirGun(Resources resources, Map map, boolean isPlayerItem){
		super(resources, map, isPlayerItem);
		mAttackRangeCurrent = Config.Building.AntiAirGun.AttackRange;
		mFire = new AAGunFire(mIsPlayerItem);
	}
	
	@Override
	protected int getFrameDelayAttacking(){
		return 750;
	}
	
	public int getAttackRange(){
		return mAttackRangeCurrent;
	}
	
	@Override
	public void setAttackRange(int attackRange){
		mAttackRangeCurrent = attackRange;
	}	
	
	public Ammo getAmmo(){
		return null;
	}
	
	public String getFriendlyName() {
		return "Anti-air gun";
	}	
	
	protected void fire(Ammo ammo) {
		mLastTickFire = System.currentTimeMillis();
		mIsFiringNow = true;
		// Damage lands immediately, independent of the drawn effect; the ammo argument is not
		// used, which fits getAmmo returning null.
		mTarget.decreaseEnergy(getFirePower(), this);
		AntiAirGun.soundGun();
	}
	
	@Override
	public void draw(Canvas c){
		super.draw(c);

		// Map coordinates become screen coordinates by subtracting the map's start offset.
		final float drawStartX = this.getX() - World.sMapStartX;
		final float drawStartY = this.getY() - World.sMapStartY;
		
	      if (mIsDisplayingAttackRange){
	    	  //draw attack range circle
	    	  c.drawCircle(this.getCentreX() - World.sMapStartX, this.getCentreY() - World.sMapStartY, this.getAttackRange(), PAINT_ATTACK_RANGE);
	      }
	      
	      if (mIsFiringNow){
	    	//draw fire towards target
	    	  int positionX = (int) this.getCentreX() - World.sMapStartX;
	    	  int positionY = (int) this.getCentreY() - World.sMapStartY;
	    	  // With no target, nothing is drawn and the firing flag stays set.
	    	  if (mTarget != null){
	    		  // Fired at 1000 ms, at 1400 ms the condition holds (1400 <= 1400), so one final
	    		  // effect is drawn and the flag clears; at 1399 ms drawing continues.
	    		  if (!mTarget.isActive() || mLastTickFire + FIRE_DURATION <= System.currentTimeMillis()){
		    		  mFire.draw(c, positionX, positionY + FIRE_OFFSET, (int) mTarget.getCentreX()  - World.sMapStartX , (int) mTarget.getAttackingY() - World.sMapStartY);	    			  
		    		  //target gone or fire time over, stop firing
		    		  mIsFiringNow = false;
	    		  } else{		    		  
		    		  mFire.draw(c, positionX, positionY + FIRE_OFFSET, (int) mTarget.getCentreX()  - World.sMapStartX , (int) mTarget.getAttackingY() - World.sMapStartY);
	    		  }
	    	  }	    	  
	      }
	      
	      //draw smoke
	      if (mSmoke != null){
	    	  // Once the smoke duration has passed, mSmoke is set to null so later frames skip it.
	    	  if (System.currentTimeMillis() <= mLastTickSmoke + SMOKE_ANIMATION_DURATION){
	    		  mSmoke.setPosition(mPositionCentre.getX(), mPositionCentre.getY());
		    	  mSmoke.update();  
		    	  mSmoke.draw(c);
	    	  } else {
	    		  mSmoke = null;
	    	  }
	      }

	      
	      //draw enery bar, if needed
	      if (mIsEnergyBeingDisplayedNow){	    	    
	    	  // The green part spans mEnergyBarWidth and the red part fills the rest up to the
	    	  // full bar width.
	    	  final float x = this.getCentreX() - World.sMapStartX - this.getEnergyBarOffsetX();
	    	  final float y = this.getCentreY() - World.sMapStartY - this.getEnergyBarOffsetY();
	    	  
	    	  //draw green bar part
	    	  c.drawRect(x, 			y , x + mEnergyBarWidth, y + Config.Item.ENERGY_BAR_HEIGHT, PAINT_ENERGY_GREEN);
	    	  //draw red bar part
	    	  c.drawRect(x + mEnergyBarWidth, 			y , x + Config.Item.ENERGY_BAR_FULL_WIDTH, y + Config.Item.ENERGY_BAR_HEIGHT, PAINT_ENERGY_RED);
	      }	      
	      
	      if (this.getUpgradeLevel() > 0){
	    	  c.drawBitmap(Building.sUpgradeBadget, (drawStartX + this.getUpgradeBadgetOffsetX()), (drawStartY + this.getUpgradeBadgetOffsetY()), null);	    	  
	      }	      
	      
	}	
	
	public int getItemCost() {
		return Config.Building.AntiAirGun.ItemCost;
	}

	@Override
	protected boolean hasTurret() {
		return false;
	}

	@Override
	public float getFirePower() {
		return 15.0f;
	}
	
	private static void soundGun(){
		// With the last sound at 1000 ms, a call at 1750 ms stays silent and one at 1751 ms plays.
		if (System.currentTimeMillis() > mLastTickSound + 750L){
			Sound.playSound(13);
			mLastTickSound = System.currentTimeMillis();
		}
	}
	
	@Override
	public void setDirection(int direction) {}	

	@Override
	public void stop() {
		// The frame delay is set before delegating to the base stop.
		this.mFrameDelay = 50;
		super.stop();
	}	
	
	@Override
	public boolean canAttack(Item item){
		// Only items whose code equals 2000 can be targeted.
		return item.getCode() == 2000;
	}	  
	
	protected Constants.EnemyTurretDrawStyle getEnemyTurretDrawStyle(){
		return Constants.EnemyTurretDrawStyle.SEPERATE;
	}	
	
	/**
	 * The index picks from the colour-specific array, and that id selects the frame from the
	 * turret sprite, which must already be set by setSprite.
	 */
	public TexturePackerFrame getCurrentAnimationFrame() {
		int frameId;
		if (this.mIsPlayerItem){
			frameId = ARRAY_ANIMATION_BLUE[mArrayFrameIndex];
		} else {
			frameId = ARRAY_ANIMATION_RED[mArrayFrameIndex];
		}
		return spriteTurret.getSprite().getFrame(frameId);
	}
	
	public int[] getFrameIndexArray(){		
		if (this.mIsPlayerItem){
			return ARRAY_ANIMATION_BLUE;
		} else {
			return ARRAY_ANIMATION_RED;
		}
	}
	
	protected SpriteMaster getSpriteMasterAnimation(){
		return spriteTurret.getSprite();
	}	
	
	protected void setClipSource(){
		int frameId;
		// The body clip comes from the base sprite, not the turret sprite: frame 0 for the player,
		// frame 1 otherwise.
		if (this.mIsPlayerItem){
			frameId = 0;
		} else {
			frameId = 1;
		}	
		final TexturePackerFrame frame = getSprite().getFrame(frameId);	
		mClipSourceBody = new Rect();
		mClipSourceBody.set(frame.x, frame.y, frame.x + frame.w, frame.y + frame.h);
	}	
	
	protected void setSprite(Resources resources){	
		// The base sprite is set first, then the turret sprite is fetched from
		// SpriteAAGun.getInstance.
		super.setSprite(resources);
		this.spriteTurret = SpriteAAGun.getInstance(resources);
	}
	
	public SpriteMaster getSpriteTurret(){
		return null;
	}	
	
	public void freeResources(){
		// The turret sprite is disposed and the references are cleared before the base class
		// releases its own resources.
		if (this.spriteTurret != null){
			this.spriteTurret.dispose();
		}
		this.spriteTurret = null;
		this.mFire = null;
		super.freeResources();
	}
}
