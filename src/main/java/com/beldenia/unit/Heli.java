/*
 * Models a helicopter unit that flies between a helipad and its targets, carrying at most five
 * missiles. A move or attack order given on the ground first starts a take-off. After that, update
 * advances a per-instance state machine on a timer: it raises or lowers mHeight, attacks, or scans
 * for enemies. stop picks the next state, which is a range check, a flight back to the helipad, a
 * descent, or a landing. Landing on a live helipad reloads the missiles; otherwise the heli dies.
 * setDestination and draw lay out the body, missile, rotor and shadow frames from one sprite
 * sheet, and lift every layer except the shadow and the stopped rotor by mHeight.
 */
package com.beldenia.unit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.ammo.Ammo;
import com.beldenia.animation.Animation;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.building.Helipad;
import com.beldenia.building.Turret;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.item.Item;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteHeli;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;

import java.util.ArrayList;

public class Heli extends Unit implements IAttacker {
    /**
     * Static, so it is shared by every Heli: attack sounds from all helis together are spaced at
     * least 250 ms apart.
     */
    protected static long           sLastTickSound     = 0;
    /**
     * Shared throttle for soundHeli and soundAffirmative, across all helis: either one plays only
     * if more than 1000 ms have passed since the last of them played.
     */
    private static long             mLastTickSound     = 0;
    /**
     * Per-instance time of the last state-machine step in update.
     */
    private long                    mLastTickUpdateHeli;
    /**
     * Counts the confirmation voices played, so each call picks the next entry of a six-step
     * rotation.
     */
    private static int              mVoiceOver         = 0;

    /**
     * Body frame for each facing direction, indexed by mDirection, so the direction must be 0 to
     * 15.
     */
    private static final int[]      BODY               = { 0, 1, 2, 3, 4, 5, 6, 07, 8, 9, 10, 11, 12, 13, 14, 15 };
    /**
     * Overlay frames drawn over the body of non-player helis, indexed by direction the same way as
     * BODY.
     */
    private static final int[]      BODY_COVER         = { 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40 };
    /**
     * One frame per missile count from 0 to 5, indexed by mMissileCount, so the count must stay
     * between 0 and MAX_MISSILE_COUNT.
     */
    private static final int[]      AMMO               = { 16, 17, 18, 19, 20, 21 };
    /**
     * Two rotor frames that update alternates between while the rotor runs.
     */
    private static final int[]      ROTOR_ANIM         = { 22, 23 };
    private static final int[]      ROTOR_STOP         = { 24 };
    private static final int[]      SHADOW             = { 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56 };

    /**
     * Tells update what to do once take-off reaches TOP_HEIGHT: resume the stored move, or attack
     * mTarget.
     */
    private static final int        TAKE_OFF_ACTION_MOVE                   = 1;
    private static final int        TAKE_OFF_ACTION_ATTACK                 = 2;

    /**
     * Flying altitude as a screen-scaled offset; mHeight climbs toward it during take-off and
     * while moving.
     */
    public static final int         TOP_HEIGHT         = (int)Config.Screen.getManagedSize(60);

    /**
     * Subtracted from the helipad centre y when flying home, so the heli aims slightly above the
     * centre.
     */
    private float                   mHelipadMiddleOffsetY;        // Helipad image construction residual y offset

    /**
     * Heli-only statuses, handled in update next to the base statuses 100, 101 and 102.
     */
    private static final int        ITEM_STATUS_LANDING        = 900;
    private static final int        ITEM_STATUS_TAKING_OFF     = 901;
    private static final int        ITEM_STATUS_RANGE_CHECK_IN_AIR = 902;

    private static final int MAX_MISSILE_COUNT         = 5;
    /**
     * Pixels of height gained or lost per state-machine step during take-off and landing.
     */
    private static final int TAKE_OFF_SPEED            = 5;

    /**
     * Missiles leave this far below the lifted body centre; see getAmmoOutY.
     */
    private static final int sAmmoOutYOffset               = (int)Config.Screen.getManagedSize(10);

    private int                     mTakeOffAction;

    /**
     * True from takeOff until landed. It makes draw show the running rotor and shadow instead of
     * the stopped rotor, and makes update toggle mRotorIndex.
     */
    private boolean                 mIsRotorWorking;
    /**
     * Set only when take-off reaches TOP_HEIGHT, and cleared in landed. While it is false, move
     * and attackInRange start a take-off instead of acting.
     */
    private boolean                 mIsInAir;
    private int                     mRotorIndex        = 0;
    private int                     mAttackRangeCurrent;
    private int                     mMissileCount;

    /**
     * When true, the next stop enters ITEM_STATUS_RANGE_CHECK_IN_AIR to look for enemies before
     * heading home. It is cleared when that check finds nothing or the missiles are gone, and set
     * again on landing.
     */
    private boolean                 checkRange        = true;
    
    /**
     * Current lift in pixels, from 0 to TOP_HEIGHT. It is subtracted from the y of the body, ammo,
     * running rotor, selector, lines and energy bar.
     */
    private int                     mHeight;

    SpriteHeli sprite;

    /**
     * Source rectangles on the sprite sheet and matching screen rectangles for each extra layer.
     * All are allocated once in init and then reset in place.
     */
    protected Rect                  mClipSourceCover;
    protected Rect                  mClipSourceRotor;
    protected Rect                  mClipSourceRotorStop;
    protected Rect                  mClipSourceAmmo;
    protected Rect                  mClipSourceShadow;
    protected RectF                 mClipDestinationRotor;
    protected RectF                 mClipDestinationRotorStop;
    protected RectF                 mClipDestinationAmmo;
    protected RectF                 mClipDestinationShadow;

    private Helipad                 mHelipad;

    /**
     * Starts with a full load and calls stop. Because checkRange starts true, the new heli goes
     * into the in-air range check before anything else.
     */
    public Heli(Helipad helipad, Resources resources, Map map, boolean isPlayerItem) {
        super(resources, map, isPlayerItem);
        mHelipad = helipad;

        init(resources);

        setMissileCount(MAX_MISSILE_COUNT);
        stop();
    }

    /**
     * Reads the stopped-rotor frame, so sprite must already be set when this runs. The
     * stopped-rotor source is set only here, while the other sources are reset during drawing.
     */
    private void init(Resources resources) {

        mClipSourceCover = new Rect();
        mClipSourceRotor = new Rect();
        mClipSourceRotorStop = new Rect();
        mClipDestinationRotor = new RectF();
        mClipDestinationRotorStop = new RectF();
        mClipSourceAmmo = new Rect();
        mClipDestinationAmmo = new RectF();
        mClipSourceShadow = new Rect();
        mClipDestinationShadow = new RectF();

        mCode = 2000;
        mAttackRangeCurrent = Config.Unit.Heli.AttackRange;
        mHelipadMiddleOffsetY = Config.Screen.getManagedSize(10);

        TexturePackerFrame rotor = getCurrentFrameRotorStop();

        mClipSourceRotorStop.set(rotor.x, rotor.y, rotor.x + rotor.w,
                rotor.y + rotor.h);
    }

    /**
     * Gets the current (dynamic) attack range
     *
     * @return the current attack range
     */
    @Override
    public int getAttackRange() {
        return mAttackRangeCurrent;
    }
    
    @Override
    protected int[] getAttackingFrameArray() {
        return null;
    }
    
    @Override
    public int getSpeedOriginal() {
        return Config.Unit.Heli.MoveUnitBase;
    }

    @Override
    protected int[] getMovingFrameArray() {
        int[] frame;

        // Maps each of 16 directions to its moving frames; any other value falls back to
        // MOVING_04.
        switch (mDirection) {
        case 0:
            frame = Unit.MOVING_00;
            break;
        case 1:
            frame = Unit.MOVING_01;
            break;
        case 2:
            frame = Unit.MOVING_02;
            break;
        case 3:
            frame = Unit.MOVING_03;
            break;
        case 4:
            frame = Unit.MOVING_04;
            break;
        case 5:
            frame = Unit.MOVING_05;
            break;
        case 6:
            frame = Unit.MOVING_06;
            break;
        case 7:
            frame = Unit.MOVING_07;
            break;
        case 8:
            frame = Unit.MOVING_08;
            break;
        case 9:
            frame = Unit.MOVING_09;
            break;
        case 10:
            frame = Unit.MOVING_10;
            break;
        case 11:
            frame = Unit.MOVING_11;
            break;
        case 12:
            frame = Unit.MOVING_12;
            break;
        case 13:
            frame = Unit.MOVING_13;
            break;
        case 14:
            frame = Unit.MOVING_14;
            break;
        case 15:
            frame = Unit.MOVING_15;
            break;
        default:
            frame = Unit.MOVING_04;
            break;
        }

        return frame;
    }

    @Override
    protected int[] getChillingFrameArray() {
        // A hovering heli shows the same frames as a moving one.
        return getMovingFrameArray();
    }

    @Override
    public int getItemCost() {
        return Config.Unit.Heli.ItemCost;
    }

    @Override
    public Ammo getAmmo() {
        // Each missile fired plays the throttled attack sound. Player helis get blue double
        // missiles and others get red ones, both aimed at mTarget.
        soundAttack(mIsPlayerItem);
        
        return mIsPlayerItem ? sItemFactory.getMissileDoubleBlue(mTarget, this)
                : sItemFactory.getMissileDoubleRed(mTarget, this);
    }

    @Override
    public void setAttackRange(int attackRange) {
        mAttackRangeCurrent = attackRange;
    }

    /**
     * Heli -> Move the heli
     */
    public void move(int destinationX, int destinationY) {
        // Issues a direct move that draws target lines, with free movement.
        move(true, true, destinationX, destinationY, true);
    }

    private static void soundHeli() {
        if (System.currentTimeMillis() > mLastTickSound + 1000L) {
            Sound.playSound(11);
            mLastTickSound = System.currentTimeMillis();
        }
    }

    private static void soundAffirmative() {
        if (System.currentTimeMillis() > mLastTickSound + 1000L) {

            // Cases 0 and 1 both play sound 100, so in each six-call cycle that voice comes twice
            // as often as each of the other four.
            switch (mVoiceOver % 6) {
            case 0:
            case 1:
                Sound.playSound(100);
                break;
            case 2:
                Sound.playSound(102);
                break;
            case 3:
                Sound.playSound(105);
                break;
            case 4:
                Sound.playSound(103);
                break;
            case 5:
                Sound.playSound(101);
                break;
            default:
                break;
            }
            // Advanced only when a voice actually plays, so throttled calls do not skip an entry.
            mVoiceOver++;
            
            mLastTickSound = System.currentTimeMillis();
        }
    }

    @Override
    public void move(boolean isDirectMove, boolean drawTargetLines, float destinationX, float destinationY, boolean isFreeMove) {
        // On the ground, an order only stores the destination and starts a take-off. Once
        // airborne, update calls this method again, which then reaches the else branch. A heli in
        // status 102 keeps attacking after take-off.
        if (!mIsInAir) {
            mDestinationX = destinationX;
            mDestinationY = destinationY;
            if (mStatus == 102) {
                takeOff(TAKE_OFF_ACTION_ATTACK);
            } else {
                takeOff(TAKE_OFF_ACTION_MOVE);
            }
        } else {
            // Player helis confirm only direct orders that draw target lines. Non-player helis
            // play sound 11 on every airborne move, subject to the shared 1000 ms throttle.
            if (mIsPlayerItem) {
                if (drawTargetLines && isDirectMove) {
                    soundAffirmative();
                }
            } else {
                soundHeli();
            }
            // isFreeMove is passed as true whatever the caller gave.
            super.move(isDirectMove, drawTargetLines, destinationX, destinationY, true);
        }
    }

    /**
     * Heli -> take off
     */
    private void takeOff(int takeOffAction) {
        // A mFrameDelay of 100 sets the pace of the take-off steps in update.
        mIsRotorWorking = true;
        soundHeli();
        
        mFrameDelay = 100;
        mStatus = ITEM_STATUS_TAKING_OFF;
        mTakeOffAction = takeOffAction;
    }

    /**
     * heli -> landed
     */
    private void landed() {
        // Reloading needs a live helipad, and landing without one destroys the heli. Resetting
        // checkRange makes the next stop scan for enemies again.
        if (mHelipad != null && mHelipad.isAlive()) {
            mIsInAir = false;
            mIsRotorWorking = false;
            mRotorIndex = 0;
            mHeight = 0;
            checkRange = true;
            setMissileCount(MAX_MISSILE_COUNT);
        } else {
            dieNow(true, true);
        }
    }

    @Override
    public void update(ArrayList<Item> listItem) {
        // Toggles 0, 1, 0, 1 on every call, independent of the step timer below, so the rotor
        // animates at the caller's rate.
        if (mIsRotorWorking) {
            mRotorIndex = ++mRotorIndex % 2;
        }

        // The state machine steps at most once per mFrameDelay scaled by Config.Speed.Constant.
        // For example, a delay of 800 and a constant of 1 give one attack step per 800 ms.
        if (System.currentTimeMillis() >= mLastTickUpdateHeli + (int)(mFrameDelay * Config.Speed.Constant)) {
            mLastTickUpdateHeli = System.currentTimeMillis();

            switch (mStatus) {
            case 100:
                if (mHelipad != null) {
                    mHelipad.isAlive();
                }

                updateStateChilling(listItem);

                break;
            case 101:

                // heli start rising
                if (mHeight < TOP_HEIGHT) {
                    // While moving, the height also keeps climbing toward TOP_HEIGHT.
                    mHeight = Math.min(mHeight + TAKE_OFF_SPEED, TOP_HEIGHT);
                }

                updateStateMoving();
                
                break;
            case 102:
                updateStateAttacking();

                break;
            case ITEM_STATUS_LANDING:
                // Descends 5 pixels per step. Once at 0, stop either lands the heli or sends it
                // back toward the helipad.
                if (mHeight > 0) {
                    mHeight = Math.max(mHeight - TAKE_OFF_SPEED, 0);
                } else {
                    stop();
                }

                break;
            case ITEM_STATUS_TAKING_OFF:
                // The step that reaches TOP_HEIGHT only sets the height; the next step sets
                // mIsInAir and resumes the order. With TOP_HEIGHT at 60, that is 12 climbing steps
                // and then the dispatch step.
                if (mHeight < TOP_HEIGHT) {
                    mHeight = Math.min(mHeight + TAKE_OFF_SPEED, TOP_HEIGHT);
                } else {
                    mIsInAir = true;
                    if (mTakeOffAction == TAKE_OFF_ACTION_ATTACK) {
                        attack(mTarget, true);
                    } else if (mTakeOffAction == TAKE_OFF_ACTION_MOVE) {
                        // Re-enters move with mIsInAir now true, so the stored destination goes to
                        // the base movement.
                        move(true, true, mDestinationX, mDestinationY, true);
                    }
                }

                break;
            case ITEM_STATUS_RANGE_CHECK_IN_AIR:
                // Scans only while missiles remain. Finding no enemy clears checkRange, so the
                // following stop returns home or lands instead of coming back here.
                if (mMissileCount > 0) {
                    Item enemy = rangeControl(listItem);

                    if (enemy == null) {
                        checkRange = false;
                        stop();
                    } else {
                        attack(enemy);
                    }
                } else {
                    checkRange = false;
                    stop();
                }
                break;
            }
        }

        // Check whether energy bar has to be hidden
        if (mIsEnergyBeingDisplayedNow) {
            // Hides the energy bar 5000 ms after it was last shown.
            if (System.currentTimeMillis() > mLastTickEnergyBarDisplay + 5000L) {
                stopDisplayingEnergyBar();
            }
        }
    }

    /**
     * Resets the ammo source rectangle along with the count, so the drawn missiles match
     * mMissileCount. The count must be 0 to 5 to index AMMO.
     */
    private void setMissileCount(int missileCount) {
        mMissileCount = missileCount;

        TexturePackerFrame ammo = getCurrentFrameAmmo();

        mClipSourceAmmo.set(ammo.x, ammo.y, ammo.x + ammo.w, ammo.y + ammo.h);
    }

    @Override
    protected void setDestination() {
        // Screen position of the corner of the 96-pixel frame. Each layer adds its own frame's
        // originalX and originalY offset.
        float tempDrawX = getCentreX() - World.sMapStartX - FRAME_SIZE_96_OFFSET;
        float tempDrawY = getCentreY() - World.sMapStartY - FRAME_SIZE_96_OFFSET;

        TexturePackerFrame frame = getCurrentFrame();
        float tempX = tempDrawX + frame.originalX;
        float tempY = tempDrawY + frame.originalY;
        // The body, ammo and running rotor are lifted by mHeight, while the shadow and stopped
        // rotor stay on the ground.
        mClipDestination.set(tempX, tempY - mHeight, (tempX + frame.w),
                (tempY + frame.h) - mHeight);

        frame = getCurrentFrameAmmo();
        tempX = tempDrawX + frame.originalX;
        tempY = tempDrawY + frame.originalY;
        mClipDestinationAmmo.set(tempX, tempY - mHeight, (tempX + frame.w),
                (tempY + frame.h) - mHeight);

        frame = getCurrentFrameShadow();
        tempX = tempDrawX + frame.originalX;
        tempY = tempDrawY + frame.originalY;
        mClipDestinationShadow.set(tempX, tempY, (tempX + frame.w),
                (tempY + frame.h ));

        frame = getCurrentFrameRotor();
        tempX = tempDrawX + frame.originalX;
        tempY = tempDrawY + frame.originalY;
        mClipDestinationRotor.set(tempX, tempY - mHeight, (tempX + frame.w),
                (tempY + frame.h) - mHeight);

        frame = getCurrentFrameRotorStop();
        tempX = tempDrawX + frame.originalX;
        tempY = tempDrawY + frame.originalY;
        mClipDestinationRotorStop.set(tempX, tempY, (tempX + frame.w),
                (tempY + frame.h));
    }

    @Override
    protected void setCurrentFrame() {
        // Shadow and cover sources follow mDirection, so they are refreshed alongside the base
        // frame update.
        super.setCurrentFrame();

        TexturePackerFrame shadow = getCurrentFrameShadow();

        mClipSourceShadow.set(shadow.x, shadow.y, shadow.x + shadow.w,
                shadow.y + shadow.h);

        TexturePackerFrame cover = getCurrentFrameCover();

        mClipSourceCover.set(cover.x, cover.y, cover.x + cover.w,
                cover.y + cover.h);

    }

    @Override
    public void draw(Canvas canvas) {
        // Set the destination 
        setDestination();

        // Set the rotor 'source' frame
        TexturePackerFrame rotor = getCurrentFrameRotor();

        // Reset on every draw because update toggles mRotorIndex between frames.
        mClipSourceRotor.set(rotor.x, rotor.y, rotor.x + rotor.w,
                rotor.y + rotor.h);

        // Draw the Item
        Bitmap bitmap = sprite.getSprite().getSpriteSheet();

        // Layer order: body, missiles, then either rotor plus shadow or the stopped rotor, then
        // the selector, then lines or cover, then the energy bar.
        canvas.drawBitmap(bitmap, mClipSource, mClipDestination, null);
        canvas.drawBitmap(bitmap, mClipSourceAmmo, mClipDestinationAmmo, null);

        // Draw Rotor
        if (mIsRotorWorking) {
            canvas.drawBitmap(bitmap, mClipSourceRotor, mClipDestinationRotor, null);
            canvas.drawBitmap(bitmap, mClipSourceShadow, mClipDestinationShadow, null);
        } else {
            canvas.drawBitmap(bitmap, mClipSourceRotorStop, mClipDestinationRotorStop, null);
        }
        
        // Draw the 'select'- symbol
        if (isSelected()) {
            float x = getCentreX() - World.sMapStartX;
            // The selector and range circle are centred on the lifted body, not on the ground
            // point.
            float y = getCentreY() - World.sMapStartY - mHeight;

            canvas.drawBitmap(sSelector, x - sSelectorXOffset, y - Config.Item.SELECTOR_OFFSET_Y, null);

            // Draw the attack-range circle
            if (mDrawAttackRange) {
                canvas.drawCircle(x, y, getAttackRange(), PAINT_ATTACK_RANGE);
            }
        }

        if (Config.Debug.isDebugMode) {
            canvas.drawCircle(getCentreX() - World.sMapStartX, getCentreY() - World.sMapStartY, 3,
                    World.getPaintDebug());
        }

        // Draw Line to target
        if (mIsPlayerItem) {
            if (mDrawingTargetLines) {
                // Move Line
                if (mStatus == 101 && mStatusSub != 1001) {
                    canvas.drawLine(mPositionCentre.getX() - World.sMapStartX, mPositionCentre.getY()
                            - mHeight - World.sMapStartY, mDestinationX - World.sMapStartX, mDestinationY - World.sMapStartY, mPaintMoveLine);
                    canvas.drawCircle(mDestinationX - World.sMapStartX, mDestinationY - World.sMapStartY, 3, mPaintMoveLine);
                }
                // Attack Line
                else if (mTarget != null && (mStatus == 102 || mStatusSub == 1001)) {
                    canvas.drawLine(mPositionCentre.getX() - World.sMapStartX, mPositionCentre.getY() - mHeight - World.sMapStartY,
                            mTarget.getCentreX() - World.sMapStartX, mTarget.getCentreY() - World.sMapStartY, mPaintAttackLine);
                    canvas.drawCircle(mTarget.getCentreX() - World.sMapStartX,
                            mTarget.getCentreY() - World.sMapStartY, 3, mPaintAttackLine);
                }

                // Lines disappear 1000 ms after mLastTickDrawTargetLines.
                if (System.currentTimeMillis() > mLastTickDrawTargetLines + 1000L) {
                    mDrawingTargetLines = false;
                }
            }

        } else {
            // Cover
            canvas.drawBitmap(bitmap, mClipSourceCover, mClipDestination, null);
        }
        
        // Draw the energy bar (if required)
        if (mIsEnergyBeingDisplayedNow) {
            // The bar follows the lifted body. The green part is mEnergyBarWidth wide, and red
            // fills the rest up to ENERGY_BAR_FULL_WIDTH.
            float x = (getCentreX() - World.sMapStartX - getEnergyBarOffsetX());
            float y = getCentreY() - World.sMapStartY - getEnergyBarOffsetY() - mHeight;

            // Remaining energy is drawn green
            canvas.drawRect(x, y, x + mEnergyBarWidth, y + Config.Item.ENERGY_BAR_HEIGHT, PAINT_ENERGY_GREEN);

            // Lost energy is drawn red
            canvas.drawRect(x + mEnergyBarWidth, y, x + Config.Item.ENERGY_BAR_FULL_WIDTH, y + Config.Item.ENERGY_BAR_HEIGHT,
                    PAINT_ENERGY_RED);
        }
    }

    @Override
    public void stop() {
        // Checks in order: an enemy scan if checkRange is set, then a flight home if more than 40
        // units from an active helipad, then a descent if still airborne. Otherwise it finishes
        // with the base stop and landed.
        if (checkRange) {
            mStatus = ITEM_STATUS_RANGE_CHECK_IN_AIR;
        } else {
        	if (mHelipad != null && mHelipad.isActive() && !isInRange(40.0F, mHelipad.getCentreX(), mHelipad.getCentreY())) {
                goToHelipad();
            } else if (mIsInAir && mHeight > 0) {
                mFrameDelay = 100;
                mStatus = ITEM_STATUS_LANDING;
                // Takes the first 5-pixel step at once; the landing status in update continues the
                // descent.
                mHeight = Math.max(mHeight - TAKE_OFF_SPEED, 0);
            } else {
                super.stop();

                landed();
            }
        }
    }

    /**
     * Heli -> move back to helipad
     */
    public void goToHelipad() {
        // Aims mHelipadMiddleOffsetY above the pad centre, and stop later accepts anything within
        // 40 units of the centre. Without an active pad, this falls back to stop.
        if (mHelipad != null && mHelipad.isActive()) {
            move(true, true, mHelipad.getCentreX(), mHelipad.getCentreY() - mHelipadMiddleOffsetY, true);
        } else {
            stop();
        }
    }

    public Helipad getHelipadFree() {
        return mHelipad;
    }

    public void setHelipad(Helipad helipad) {
        mHelipad = helipad;
    }

    @Override
    public float getZ() {
        return 2000.0F;
    }
    
    @Override
    protected boolean attackInRange() {
        // Returns true only when a missile was actually fired in this call.
        boolean didAmmoBeenFired = false;
        
        if (mTarget != null && mTarget.isAttackable()) {
            // A grounded heli takes off first and attacks after reaching TOP_HEIGHT. An empty heli
            // flies home instead of firing.
            if (!mIsInAir) {
                takeOff(TAKE_OFF_ACTION_ATTACK);
            } else if (mMissileCount <= 0) {
                goToHelipad();
            } else {
                // Delay between attacks in frames
                mFrameDelay = getFrameDelayAttacking();
                mStatus = 102;
                
                fire(getAmmo());

                // The count drops only after a shot made while it is above 0, so it never goes
                // below 0 and AMMO stays in range.
                setMissileCount(mMissileCount - 1);
                
                didAmmoBeenFired = true;
            }

        } else {
            stop();
        }
        
        return didAmmoBeenFired;
    }

    @Override
    protected int getFrameDelayAttacking() {
        return 800;
    }

    public boolean isInAir() {
        return mIsInAir;
    }

    @Override
    public void dieNow(boolean displayAnimation, boolean displayWrack) {
        // Only a call on an active heli clears the helipad link. Sound 104 plays only for
        // countable player helis that die with an animation.
        if (isActive()) {
            // Remove item from helipad
            mHelipad = null;

            super.dieNow(displayAnimation, displayWrack);
            
            // Sound
            if (mIsPlayerItem && displayAnimation) {
                if (isCountable()) {
                    Sound.playSound(104);
                }
            }
        }
    }
    
    private static void soundAttack(boolean isPlayerItem) {
        if (System.currentTimeMillis() > sLastTickSound + 250L) {
            Sound.playSound(4);
            sLastTickSound = System.currentTimeMillis();
        }
    }

    @Override
    public Animation getDeactivationAnimation() {
        // The explosion appears at the lifted body position.
        return sItemFactory.getExplosionSmall(getCentreX(), getAttackingY());
    }

    @Override
    public float getAttackingY() {
        // Centre minus height, so attacks start from where the body is drawn.
        return getCentreY() - mHeight;
    }
    
    @Override
    public float getFirePower() {
        // Base of 30, replaced per target type. For example, against a Tank it is 34, which a
        // player heli multiplies by World.sPowerPlayerMultiplier, giving 51 at a multiplier of
        // 1.5.
        float firepower = 30.0F;

        if (mTarget instanceof Trike) {
            firepower = 25.0F;
        } else if (mTarget instanceof Infantry) {
            firepower = 28.0F;
        } else if (mTarget instanceof OilTruck) {
            firepower = 40.0F;
        } else if (mTarget instanceof Tank) {
            firepower = 34.0F;
        } else if (mTarget instanceof Turret) {
            firepower = 40.0F;
        }

        if (mIsPlayerItem) {
            firepower *= World.sPowerPlayerMultiplier;
        }
        
        return firepower;
    }
    
    @Override
    public boolean isRepairable() {
        return false;
    }

    @Override
    public int getPower() {
        return Config.Unit.POWER_HELI;
    }
    
    /**
     * Overridden with no body, so nothing runs here for helis.
     */
    @Override
    protected void updateDetectionPoint() {
    }
    
    @Override
    public int getPatrolRange() {
        return Config.Unit.HELI_PATROL_RANGE;
    }
    
    @Override
    public boolean canOccupyLand() {
        return false;
    }
    
    @Override
    public int getBarrelDirection() {
        // Needs a non-null mTarget; the direction is measured from the missile exit point to the
        // target centre.
        return Helper.getFacingDirection16(getCentreX(), getAmmoOutY(), mTarget.getCentreX(), mTarget.getCentreY());
    }
    
    @Override
    public SpriteMaster getSpriteMaster() {
        return sprite.getSprite();
    }

    @Override
    public TexturePackerFrame getCurrentFrame() {
        // Uses mDirection directly, with no fallback like the one in getMovingFrameArray.
        int index = BODY[mDirection];

        return sprite.getSprite().getFrame(index);
    }

    public TexturePackerFrame getCurrentFrameAmmo() {
        int index = AMMO[mMissileCount];

        return sprite.getSprite().getFrame(index);
    }

    public TexturePackerFrame getCurrentFrameRotor() {
        int index = ROTOR_ANIM[mRotorIndex];
        
        return sprite.getSprite().getFrame(index);
    }
    
    public TexturePackerFrame getCurrentFrameRotorStop() {
        int index = ROTOR_STOP[0];
        
        return sprite.getSprite().getFrame(index);
    }
    
    public TexturePackerFrame getCurrentFrameShadow() {
        int index = SHADOW[mDirection];
        
        return sprite.getSprite().getFrame(index);
    }
    
    public TexturePackerFrame getCurrentFrameCover () {
        int index = BODY_COVER[mDirection];
        
        return sprite.getSprite().getFrame(index);
    }

    @Override
    protected void setSprite(Resources resources) {
        sprite = SpriteHeli.getInstance(resources);
    }
    
    @Override
    public void freeResources() {
        // After this the sprite is null, so setSprite must run again before any frame getter or
        // draw.
        if(sprite != null) {
            sprite.dispose();
        }
        
        sprite = null;
    }
    
    @Override
    public float getAmmoOutX() {
        return getCentreX();
    }
    
    @Override
    public float getAmmoOutY() {
        // Lies sAmmoOutYOffset below the lifted centre.
        return getAttackingY() + sAmmoOutYOffset;
    }
}
