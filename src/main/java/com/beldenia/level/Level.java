/*
 * Runs one playable map. It owns the lists of items, ammunition, animations and wrecks, advances
 * and draws them each frame, and turns touches into selection, movement, attacks and building
 * placement. Subclasses supply the level's items, its win and loss tests and its index, and
 * getLevelByIndex picks the subclass. Items report back through listeners that buildingBuilt and
 * unitCreated register: fired ammo joins the ammo list, hits create explosions and damage,
 * finished units are created and paid for, and destroyed items adjust the counts and leave
 * animations or wrecks. Money is held here and kept between zero and MAX_MONEY, and each change is
 * pushed to the ILevelUpdate listener, as are win, loss, enemy count and added items.
 */
package com.beldenia.level;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.beldenia.ai.Raid;
import com.beldenia.ai.RaidPackage;
import com.beldenia.ammo.Ammo;
import com.beldenia.ammo.MediumTankAmmoBlue;
import com.beldenia.ammo.MediumTankAmmoRed;
import com.beldenia.ammo.MissileBlue;
import com.beldenia.ammo.MissileDoubleBlue;
import com.beldenia.ammo.MissileDoubleRed;
import com.beldenia.ammo.MissileRed;
import com.beldenia.ammo.SentryGunAmmoBlue;
import com.beldenia.ammo.SentryGunAmmoRed;
import com.beldenia.ammo.SiegeAmmoBlue;
import com.beldenia.ammo.SiegeAmmoRed;
import com.beldenia.animation.Animation;
import com.beldenia.animation.ExplosionBig;
import com.beldenia.animation.ExplosionBlue;
import com.beldenia.animation.ExplosionRed;
import com.beldenia.animation.ExplosionSmall;
import com.beldenia.animation.Wrench;
import com.beldenia.app.Helper;
import com.beldenia.app.ItemComparator;
import com.beldenia.app.TerrainComparator;
import com.beldenia.app.World;
import com.beldenia.building.AntiAirGun;
import com.beldenia.building.Barracks;
import com.beldenia.building.Barrels;
import com.beldenia.building.Base;
import com.beldenia.building.Building;
import com.beldenia.building.Helipad;
import com.beldenia.building.Mine;
import com.beldenia.building.MissileTurret;
import com.beldenia.building.OilSource;
import com.beldenia.building.RepairPad;
import com.beldenia.building.SentryGun;
import com.beldenia.building.Turret;
import com.beldenia.building.WarFactory;
import com.beldenia.configuration.Config;
import com.beldenia.controls.BuildingMenu;
import com.beldenia.controls.Construction;
import com.beldenia.controls.ConstructionBuildingResult;
import com.beldenia.controls.GroupMenu;
import com.beldenia.controls.PlayMenu;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.BuildResult;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Position;
import com.beldenia.infrastructure.Sound;
import com.beldenia.interfaces.IAmmoDeactivated;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.interfaces.IAttackerUpdate;
import com.beldenia.interfaces.ILevelUpdate;
import com.beldenia.interfaces.IMoneyChange;
import com.beldenia.interfaces.IRegister;
import com.beldenia.interfaces.IRepairUpgradeSell;
import com.beldenia.interfaces.IUnitTrainListener;
import com.beldenia.interfaces.IUnitUpdate;
import com.beldenia.item.Item;
import com.beldenia.item.ItemFactory;
import com.beldenia.map.Map;
import com.beldenia.map.Tile;
import com.beldenia.terrain.TerrainItem;
import com.beldenia.unit.Heli;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.OilTruck;
import com.beldenia.unit.Tank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Unit;
import com.beldenia.wrack.Wrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements every callback interface its items report to, so the one Level instance is the
 * listener for each item that enters through addGameItem.
 */
public abstract class Level implements IAttackerUpdate, IAmmoDeactivated, IUnitUpdate, IUnitTrainListener, IRepairUpgradeSell, IMoneyChange {

    /**
     * Receives every player, tutorial and timer message as an android.os.Message; this class only
     * posts them and handles none.
     */
    protected Handler mHandler;
    /**
     * Items, ammo and animations advance only while this is Playing; in other states they are
     * still drawn. update() moves Playing to Failed or Accomplished.
     */
    protected Constants.GamePlay.State mGameState;
    protected Map mMap;
    protected Context mContext;
    /**
     * Items are drawn in list order, so the periodic z-order sort decides which items cover
     * others.
     */
    protected ArrayList<Item> mItemList;
    protected ArrayList<Animation> mAnimationList;
    protected ItemFactory mItemFactory;
    protected ArrayList<Wrack> mWrackList;
    /**
     * Player unit and building counts and each side's summed power are kept up by the add and
     * deactivate callbacks, and are rebuilt from scratch by updateUnitCounts.
     */
    protected int mDifficulty;
    protected int mUnitCount;
    protected int mBuildingCount;
    protected int mArmyPowerPlayer;
    protected int mArmyPowerAI;
    /**
     * Counts both AI units and AI buildings; each change made through setEnemyCount is passed to
     * the level listener.
     */
    protected int mEnemyCount;

    protected TextView mTutorialTextView;

    /**
     * Units the player commands; selectTeam replaces the list object, while the other paths clear
     * and refill it.
     */
    private ArrayList<Unit> mSelectedUnits;
    private ArrayList<Ammo> mAmmoList;
    /**
     * Created on the first RepairPad, so it stays null in a level that never has one;
     * OnReadyForRepairPad reads it.
     */
    private ArrayList<RepairPad> mRepairPads;
    private Construction mConstruction;
    private ItemComparator mZOrderComparator;
    /**
     * Time of the last successful z-order sort; together with Z_ORDER_DELAY of 2500 ms, the sort
     * and the win or loss check run at most about once every 2.5 seconds.
     */
    private long mLastTickZOrder;
    private static final int Z_ORDER_DELAY = 2500;
    private Paint mPaint;
    private BuildingMenu mBuildingMenu;
    private PlayMenu mPlayMenuLevelFromXML;
    private ILevelUpdate mLevelUpdateListener;
    /**
     * Static, so the 5000 ms limit on the under-attack sound carries over from one Level instance
     * to the next.
     */
    private static long mLastTickUnderAttackWarning;

    private int mMoney;
    /**
     * Upper bound that setMoney applies; increaseMoney adds nothing once this is reached.
     */
    private final int MAX_MONEY = 49999;

    /**
     * The map, the lists and the item factory all exist before createLevelItems runs, so a
     * subclass implementation can use all three.
     */
    public Level(Context context, Handler handler, int difficulty) throws XmlPullParserException, IOException {
        mHandler = handler;
        mContext = context;
        mDifficulty = difficulty;
        mZOrderComparator = new ItemComparator();
        mMap = new Map(mContext.getResources());
        mMap.updateClipSource(0, 0);
        createPaint();
        createLevelObjects();
        mItemFactory = new ItemFactory(mContext.getResources());
        createLevelItems();
        // Construction comes from getInstance and is not created per level.
        mConstruction = Construction.getInstance(mContext.getResources());
        // The ammo listener is static on Ammo, so the Level constructed most recently receives
        // every deactivated ammo.
        Ammo.setAmmoDeactivatedListener(this);
    }

    public abstract void createLevelItems() throws XmlPullParserException, IOException;

    /**
     * Creates the level's item lists or clears them if they already exist.
     */
    public void createLevelObjects() {
        // Existing lists are cleared rather than replaced, so references already handed out by the
        // getters stay valid; mRepairPads is not touched here.
        if (mItemList == null) {
            mItemList = new ArrayList<Item>();
        } else {
            mItemList.clear();
        }
        if (mSelectedUnits == null) {
            mSelectedUnits = new ArrayList<Unit>();
        } else {
            mSelectedUnits.clear();
        }
        if (mAmmoList == null) {
            mAmmoList = new ArrayList<Ammo>();
        } else {
            mAmmoList.clear();
        }
        if (mAnimationList == null) {
            mAnimationList = new ArrayList<Animation>();
        } else {
            mAnimationList.clear();
        }
        if (mWrackList == null) {
            mWrackList = new ArrayList<Wrack>();
        } else {
            mWrackList.clear();
        }
    }

    public boolean start() {
        return true;
    };

    /**
     * Only notifies the listener; update() has already set the Failed state before calling this.
     */
    public void levelFailed() {
        if(mLevelUpdateListener != null) {
            mLevelUpdateListener.OnLevelFailed();
        }
    };
    
    /**
     * Only notifies the listener; update() has already set the Accomplished state before calling
     * this.
     */
    public void levelAccomplished() {
        if(mLevelUpdateListener != null) {
            mLevelUpdateListener.OnLevelAccomplished();
        }
    };
    
    public void setGameState(Constants.GamePlay.State gameState) {
        mGameState = gameState;
    }

    public Constants.GamePlay.State getGameState() {
        return mGameState;
    }

    protected abstract boolean isLevelAccomplished();

    protected abstract boolean isLevelFailed();
    
    /**
     * Draws the game level.
     *
     * @param c
     */
    public void draw(Canvas c) {
        mMap.draw(c);
        if(Config.Debug.isDebugMode) {
            mMap.drawDebugGrid(c);
        }
    }

    /**
     * Updates the map view(animation), all stuff that is on the map.
     *
     * @param c
     */
    public void update(Canvas c) {

        // z-order
        if (System.currentTimeMillis() > mLastTickZOrder + Z_ORDER_DELAY) {
            // An exception from the sort is swallowed, and because the timestamp is then not
            // updated, the sort is tried again on the next frame.
            try {
                Collections.sort(mItemList, mZOrderComparator);
                mLastTickZOrder = System.currentTimeMillis();
            } catch (Exception e) { }

            // The Playing check makes each outcome fire once. Failure is tested first, so when
            // both tests hold at the same time the level fails. This check runs only on frames
            // where the timed block runs.
            if(isLevelFailed() && getGameState() == Constants.GamePlay.State.Playing) {
                setGameState(Constants.GamePlay.State.Failed);
                levelFailed();
            } else if(isLevelAccomplished() && getGameState() == Constants.GamePlay.State.Playing) {
                setGameState(Constants.GamePlay.State.Accomplished);
                levelAccomplished();
            }
        }

        // Wrecks are drawn before items, so items cover them.
        updateWracks(c);

        // Holding the list lock keeps CollateralAttackThread, which locks the same list, from
        // applying splash damage during this pass.
        synchronized (mItemList) {
            for (int i = 0; i < mItemList.size(); i++) {

                Item item = mItemList.get(i);
                synchronized (item) {
                    if (item != null) {
                        if (item.isActive()) {
                            if (mGameState == Constants.GamePlay.State.Playing) {
                                // Each item is given the full item list on its update, and only
                                // while Playing; drawing happens in every state.
                                item.update(mItemList);
                            }
                            item.draw(c);
                        } else {
                            // This is where inactive items leave the list. The i-- keeps the next
                            // item from being skipped after the shift: removing index 3 moves the
                            // old index 4 down to 3, and the loop increment returns to 3.
                            mItemList.remove(i);
                            i--;
                        }
                    }
                }
            }
        }

        // Tree crowns, the construction ghost, ammo and animations are drawn after the items, so
        // they appear above them.
        drawTreeCrowns(c);
        drawConstruction(c);
        updateAmmoItems(c);
        updateAnimations(c);
    }

    /**
     * Update unit counts from items list
     */
    protected void updateUnitCounts() {
        // Counts are rebuilt from zero, which discards whatever the incremental callbacks had
        // accumulated.
        resetCounts();

        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);
            if (item != null && item.isActive() && item.isCountable()) {
                if(item.isPlayerItem()){
                    if(item instanceof Unit){
                        mUnitCount++;
                        mArmyPowerPlayer += ((Unit) item).getPower();
                    } else if (item instanceof Building){
                        mBuildingCount++;
                        mArmyPowerPlayer += ((Building) item).getPower();
                    }
                } else {
                    // On the AI side both units and buildings raise mEnemyCount, unlike the
                    // player's separate unit and building counts.
                    mEnemyCount++;
                    if(item instanceof Unit){
                        mArmyPowerAI += ((Unit) item).getPower();
                    } else if (item instanceof Building){
                        mArmyPowerAI += ((Building) item).getPower();
                    }
                }
            }
        }
        // The listener gets the recomputed count directly, without going through setEnemyCount.
        if(mLevelUpdateListener != null) {
            mLevelUpdateListener.OnEnemyCountChanged(mEnemyCount);
        }
    }

    private void resetCounts(){
        mUnitCount = 0;
        mBuildingCount = 0;
        mEnemyCount = 0;
        mArmyPowerPlayer = 0;
        mArmyPowerAI = 0;
    }

    private void drawTreeCrowns(Canvas c) {
        mMap.drawTreeCrowns(c);
    }

    /**
     * Draws the placement ghost. When an existing item blocks the spot, both that item and the
     * ghost are drawn with the flag true; when terrain blocks it, the ghost and the terrain piece
     * are; with no conflict the ghost is drawn with false. deployBuilding runs the same two tests,
     * so the display matches what placement will accept.
     */
    private void drawConstruction(Canvas canvas) {
        if (mConstruction.IsActive()) {
            mMap.drawConstructionGrid(canvas);
            if (mConstruction.IsActive() && !mConstruction.isAtStartPosition()) {
                int maxDistanceToBase = getAllowedDistanceToBase(mConstruction);
                Item item = Helper.canPlaceHere(mItemList, mConstruction.getOccupationRadius(), maxDistanceToBase, mConstruction.getCentreX(), mConstruction.getCentreY());
                if (item != null) {
                    item.drawLand(canvas, true);
                    mConstruction.drawLand(canvas, true);
                } else {
                    // The terrain test uses MAX_DISTANCE_TO_BASE directly, while the item test
                    // above uses the level-dependent distance from getAllowedDistanceToBase.
                    TerrainItem terrainItem = Helper.canPlaceOnTerrain(mMap.getTerrain(), mConstruction.getOccupationRadius(), Config.Building.MAX_DISTANCE_TO_BASE, mConstruction.getCentreX(), mConstruction.getCentreY());
                    if(terrainItem != null) {
                        mConstruction.drawLand(canvas, true);
                        terrainItem.drawLand(canvas, true);
                    } else {
                        mConstruction.drawLand(canvas, false);
                    }
                }
                mConstruction.draw(canvas);
            }
        }
    }

    /**
     * Ammo updates with null instead of the item list. An ammo that becomes inactive during its
     * own update is not drawn that frame and is removed on the next pass.
     */
    private void updateAmmoItems(Canvas c) {
        synchronized (mAmmoList) {
            for (int i = 0; i < mAmmoList.size(); i++) {
                Ammo ammo = mAmmoList.get(i);
                synchronized (ammo) {
                    if (ammo != null) {
                        if (ammo.isActive()) {
                            if (mGameState == Constants.GamePlay.State.Playing) {
                                ammo.update(null);
                                if (ammo.isActive()) {
                                    ammo.draw(c);
                                }
                            } else {
                                ammo.draw(c);
                            }
                        } else {
                            mAmmoList.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Wrecks advance in every game state, unlike items, ammo and animations, which only draw
     * outside Playing.
     */
    private void updateWracks(Canvas c) {
        synchronized (mWrackList) {
            for (int i = 0; i < mWrackList.size(); i++) {
                Wrack wrack = mWrackList.get(i);

                synchronized (wrack) {
                    if (wrack != null) {
                        if (wrack.isActive()) {
                            wrack.update();
                        } else {
                            mWrackList.remove(i);
                            i--;
                            continue;
                        }
                    }
                }
                wrack.draw(c);
            }
        }
    }

    /**
     * Animations freeze but keep drawing outside Playing; finished ones are removed with the same
     * index step-back used for items.
     */
    private void updateAnimations(Canvas c) {
    	if(mAnimationList != null) {
	        synchronized (mAnimationList) {
	            for (int i = 0; i < mAnimationList.size(); i++) {
	                Animation animation = mAnimationList.get(i);
	                synchronized (animation) {
	                    if (animation != null) {
	                        if (animation.isActive()) {
	                            if (mGameState == Constants.GamePlay.State.Playing) {
	                                animation.update();
	                            }
	                            animation.draw(c);
	                        } else {
	                            mAnimationList.remove(i);
	                            i--;
	                        }
	                    }
	                }
	            }
	        }
    	}
    }

    /**
     * Builds a text paint at size 30, anti-aliased with subpixel text, using the font in
     * assets/fonts/a.ttf; an existing Paint is reused.
     */
    private void createPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
        }

        Typeface mFontHW = Typeface.createFromAsset(mContext.getAssets(), "fonts/a.ttf");
        mPaint.setAntiAlias(true);
        mPaint.setSubpixelText(true);
        mPaint.setTextSize(30);
        mPaint.setTypeface(mFontHW);
    }

    public void setLevelUpdateListener(ILevelUpdate levelUpdateListener) {
        mLevelUpdateListener = levelUpdateListener;
    }
    
    /**
     * Loads a level by it's index.
     *
     * @param levelIndex
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static Level getLevelByIndex(int levelIndex, Context context,
            Handler handler, int difficulty) throws XmlPullParserException, IOException {
    	Level level;
        // Index -1 gives the test level, 1 to 26 the numbered levels, 1000 the tutorial and 2000
        // skirmish. Any other index returns null, so callers must check the result.
        // getAllowedDistanceToBase treats a getLevelIndex of 2000 as skirmish.
        switch (levelIndex) {
            case -1:
                level = new Level_Test(context, handler, difficulty);
                break;
            case 1:
                level = new Level_001(context, handler, difficulty);
                break;
            case 2:
                level = new Level_002(context, handler, difficulty);
                break;
            case 3:
                level = new Level_003(context, handler, difficulty);
                break;
            case 4:
                level = new Level_004(context, handler, difficulty);
                break;
            case 5:
                level = new Level_005(context, handler, difficulty);
                break;
            case 6:
                level = new Level_006(context, handler, difficulty);
                break;
            case 7:
                level = new Level_007(context, handler, difficulty);
                break;
            case 8:
                level = new Level_008(context, handler, difficulty);
                break;
            case 9:
                level = new Level_009(context, handler, difficulty);
                break;
            case 10:
                level = new Level_010(context, handler, difficulty);
                break;
            case 11:
                level = new Level_011(context, handler, difficulty);
                break;
            case 12:
                level = new Level_012(context, handler, difficulty);
                break;
            case 13:
                level = new Level_013(context, handler, difficulty);
                break;
            case 14:
                level = new Level_014(context, handler, difficulty);
                break;
            case 15:
                level = new Level_015(context, handler, difficulty);
                break;
            case 16:
                level = new Level_016(context, handler, difficulty);
                break;
            case 17:
                level = new Level_017(context, handler, difficulty);
                break;
            case 18:
                level = new Level_018(context, handler, difficulty);
                break;
            case 19:
                level = new Level_019(context, handler, difficulty);
                break;
            case 20:
                level = new Level_020(context, handler, difficulty);
                break;
            case 21:
                level = new Level_021(context, handler, difficulty);
                break;
            case 22:
                level = new Level_022(context, handler, difficulty);
                break;
            case 23:
                level = new Level_023(context, handler, difficulty);
                break;
            case 24:
                level = new Level_024(context, handler, difficulty);
                break;
            case 25:
                level = new Level_025(context, handler, difficulty);
                break;
            case 26:
                level = new Level_026(context, handler, difficulty);
                break;
            case 1000:
            	level = new Tutorial(context, handler, difficulty);
            	break;
            case 2000:
            	level = new Skirmish(context, handler, difficulty);
            	break;
            default:
            	level = null;
        }
        return level;
    }

    /**
     * Scrolls the map if possible
     *
     * @return true if map has been scrolled
     */
    public boolean scrollMap() {
        // Returns whether Helper moved the map; handleTouchMove stores a true result in
        // hasScrolled.
        return Helper.scrollMap(mMap);
    }

    /**
     * Adds a controllable item to the level.
     *
     * @param item
     * @param isInitializing
     */
    protected void addGameItem(Item item, boolean isInitializing) {
        // RepairPads go to index 0, so they are drawn first and under later items at least until
        // the next z-order sort.
        if (item instanceof RepairPad) {
            mItemList.add(0, item);
        } else {
            mItemList.add(item);
        }

        // buildingBuilt and unitCreated register this level as listener and update the counts, so
        // an item added to mItemList some other way would be neither tracked nor counted.
        if (item instanceof Building) {
            buildingBuilt((Building) item);

            // sound
            if (!isInitializing && item.isCountable()) {
                Sound.playSound(18);
            }
        } else if (item instanceof Unit) {
            unitCreated((Unit) item);
        }
        // The listener hears about every added item, including those placed during setup.
        if(mLevelUpdateListener != null) {
            mLevelUpdateListener.OnItemAdded(item);
        }
    }

    /**
     * Adds a controllable item to the level.
     *
     * @param item
     */
    protected void addGameItem(Item item) {
        addGameItem(item, false);
    }

    /**
     * Sets all meta data to the level(map, terrain, items and money).
     *
     * @param levelMeta the LevelMeta object containing levels meta data
     */
    public void setLevelMetaData(LevelXMLParser.LevelMeta levelMeta) {
        // mMap.resetMap must run before the tile lookups below, which turn each item's tile index
        // into a pixel position.
        setPlayMenuFromXML(levelMeta.PlayMenu);

        //map & terrain
        mMap.resetMap(levelMeta.Terrain);
        
        
        if (levelMeta.Terrain != null && levelMeta.Terrain.mTerrainItemList != null && levelMeta.Terrain.mTerrainItemList.size() > 1) {
            TerrainComparator compare = new TerrainComparator();
            Collections.sort(levelMeta.Terrain.mTerrainItemList, compare);
        }
        
        // money
        setMoney(levelMeta.Money);

        // items
        if (levelMeta.ItemList != null) {
            // The count gathered here is written with setEnemyCount at the end, replacing the
            // value that addGameItem built up along the way, so it reflects only the countable AI
            // items in this list.
            int enemyCount = 0;

            for (int i = 0; i < levelMeta.ItemList.size(); i++) {
                Item item = levelMeta.ItemList.get(i);
                Tile tile = mMap.getTileByIndex(item.mTileIndex);
                // An item whose tile index gives no tile keeps its own position and is not
                // registered.
                if (tile != null) {
                    if (item instanceof IRegister) {
                        IRegister iregister = (IRegister) item;
                        // IRegister items register their occupation at their tile index before
                        // they are positioned.
                        iregister.register(item.mTileIndex, iregister.getOccupationCode());
                    }
                    item.setPosition(new Position((int) tile.getX(), (int) tile.getY()));
                }

                // unit traits
                if (item instanceof Unit) {
                    if (((Unit) item).isGuard()) {
                        ((Unit) item).setAsGuard(true);
                    }
                    if (item instanceof Heli) {
                        Heli heli = (Heli) item;
                        Helipad helipad = heli.getHelipadFree();
                        if (helipad != null) {
                            // A heli with a free helipad starts 50 pixels above the top of the map
                            // at the pad's x and then flies onto the pad; without a free pad it
                            // stays at its tile position.
                            heli.setPosition(helipad.getCentreX(), -50.0F);
                            heli.goToHelipad();
                        }
                    }
                }
                addGameItem(item, true);

                // evaluate enemy unit count
                if (item.isCountable() && !item.isPlayerItem()) {
                    enemyCount++;
                }
            }
            setEnemyCount(enemyCount);
        }
    }

    /**
     * Retrieves the selected item by a map coordinate.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @return Returns the item that has been selected by coordinate, null if nothing has been selected
     */
    public Item isItemSelected(float x, float y) {
    	// Distance is measured from the item's centre x and attacking y to the touch, both in map
    	// coordinates. An item is a candidate when that distance is within its own selection
    	// distance. The nearest candidate wins, except that while the current pick has code 504 or
    	// 506, which deployBuilding builds as RepairPad and Helipad, any later candidate replaces
    	// it even if farther. Example: a pad picked at distance 5, then a unit in range at
    	// distance 12, ends with the unit selected.
    	Item selectedItem = null;
    	double distance = Double.MAX_VALUE;
    	double distanceMin = distance;
		
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);
            if (item.isSelectable()) {
                distance = Helper.getDistance(item.getCentreX(), item.getAttackingY(), x, y);
                if (distance <= item.getSelectionDistance() && (distance < distanceMin  || selectedItem != null && selectedItem.getCode() == 504 ||  selectedItem != null && selectedItem.getCode() == 506)) {
                	distanceMin = distance;
                	selectedItem = item;
                }
            }
        }
        return selectedItem;
    }

    /**
     * Retrieves a single game item by it's tag.
     * @param tag the item's tag
     * @return Returns the item or null if no item has been found.
     */
    public Item getItemByTag(int tag) {
        // Returns the first active item with the tag in list order; inactive items with the same
        // tag are skipped.
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);
            if (item.isActive() && item.getTag() == tag) {
                return item;
            }
        }
        return null;
    }

    /**
     * Retrieves game items by it's tag.
     * @param tag the unit's tag
     * @return Retuns multiple items or null if no item has been found.
     */
    public ArrayList<Item> getItemsByTag(int tag) {
    	// The list is created on the first match, so the method returns null rather than an empty
    	// list when nothing matches.
    	ArrayList<Item> items = null;
        for (int i = 0; i < mItemList.size(); i++) {
        	Item item = mItemList.get(i);
            if (item.isActive() && item.getTag() == tag) {
            	if(items == null) {
            		items = new ArrayList<Item>();
            	}
                items.add(item);
            }
        }
        return items;
    }

    /**
     * clears selected units
     */
    public void clearSelectedUnits() {
        // Each unit is unflagged before the list is emptied, so no unit keeps drawing as selected.
        for (int i = 0; i < mSelectedUnits.size(); i++) {
            mSelectedUnits.get(i).setAsSelected(false);
        }
        mSelectedUnits.clear();
    }

    /**
     * Sets the current selected units to the given team.
     * @param team
     * @return the amount of team members betrayed or taken side with
     */
    public int setTeam(int team) {
    	// Assigns every selected unit, whatever team it is on now.
    	return setTeam(team, false);
    }

    /**
     * Sets the current selected units to the given team.
     * @param team
     * @param saveOnlyIfUnitHasNoTeam
     * @return the amount of team members betrayed or taken side with
     */
    public int setTeam(int team, boolean saveOnlyIfUnitHasNoTeam) {
    	// With saveOnlyIfUnitHasNoTeam false, every active unit already on this team number loses
    	// it first, so one number marks one group, and then each selected unit joins. With it
    	// true, only selected units whose team is 0 join and are counted. Example: selected units
    	// on teams 0, 2 and 0 with the flag true gives a result of 2.
    	int unitsAssigned = 0;
    	// remove other units that currently assigned to given team
        for (int i = 0; i < mItemList.size(); i++) {
        	Item item = mItemList.get(i);
            if (
            	item != null && 
            	item.isActive() && 
            	item instanceof Unit && 
            	(
					!saveOnlyIfUnitHasNoTeam || 
					saveOnlyIfUnitHasNoTeam && ((Unit)item).getTeam() == 0
            	) && 
            	((Unit)item).getTeam() == team) {
                ((Unit)item).clearTeam();
            }
        }

        // set team
        for (int i = 0; i < mSelectedUnits.size(); i++) {
        	if(
    			!saveOnlyIfUnitHasNoTeam ||
    			saveOnlyIfUnitHasNoTeam && mSelectedUnits.get(i).getTeam() == 0
			) {
        		unitsAssigned++;
				mSelectedUnits.get(i).setTeam(team);
        	}
        }
        return unitsAssigned;
    }

    /**
     * Always returns false.
     * @param team
     * @return false
     */
    public boolean hasUnit(int team) {
    	 return false;
    }

    /**
     * Selects all units of the given team.
     * @param team the team
     * @return return true if team was existing.
     */
    public boolean selectTeam(int team) {
    	// The old selection is cleared only on the first match, so asking for an empty team leaves
    	// the current selection as it was and returns false.
    	ArrayList<Unit> selectedTeamUnits = new ArrayList<Unit>();
        boolean isClearedOld = false;
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);
            if (
        		item != null && 
        		item.isActive() && 
        		item instanceof Unit &&
        		((Unit)item).getTeam() == team) {
                if (!isClearedOld) {
                    clearSelectedUnits();
                    isClearedOld = true;
                }
                selectedTeamUnits.add((Unit)item);
            	((Unit)item).setAsSelected(true);
            }
        }
        if(selectedTeamUnits.size() > 0) {
        	// The list built here replaces mSelectedUnits as a whole rather than being copied into
        	// it.
        	mSelectedUnits = selectedTeamUnits;
        	if(selectedTeamUnits.size() == 1) {
        		// draw attack range of solo unit
        		mSelectedUnits.get(0).setAsDrawAttackRange(true);
        	}
        	return true;
        }
        return false;
    }

    /**
     * Adds the given unit to list of currently selected units
     * @param unit the unit
     */
    public void addAsSelected(Unit unit) {
    	// Does not check for duplicates; the callers in this class clear the selection before
    	// adding.
    	mSelectedUnits.add(unit);
    	unit.setAsSelected(true);
    }

    /**
     * determine whether has currently selected units
     * @return true if currently has selected units
     */
    public boolean hasSelectedUnits() {
        return mSelectedUnits.size() > 0;
    }

    /**
     * Moves all currently selected units to the given coordinates.
     * @param destinationX the x coordinate
     * @param destinationY the y coordinate
     */
    public void moveSelectedUnits(int destinationX, int destinationY) {
    	// Spreads the units in rows of four, each slot two land radii apart, below and to the
    	// right of the destination. Example with land radius 10: the 1st to 4th units get offsets
    	// (0,0), (20,0), (40,0), (60,0); after the 4th, y becomes 1, so the 5th gets (0,20) and
    	// the 6th (20,20).
    	int x = 0, y = 0;
    	
        for (int i = 0; i < mSelectedUnits.size(); i++) {
            // Paralyzed units stay where they are and do not take up a formation slot.
            if (!mSelectedUnits.get(i).isParalyzed()) {
            	int offsetX = x % 4 * (2 * mSelectedUnits.get(i).getLandRadius());
            	int offsetY = y * (2 * mSelectedUnits.get(i).getLandRadius());
            	if(x % 4 == 3){
            		y++;
            	}
            	x++;
                mSelectedUnits.get(i).startMoving(destinationX + offsetX, destinationY + offsetY);
            }
        }
    }

    /**
     * Sets the the given item as attack target for all selected units.
     * @param item the target
     */
    public void attackSelectedUnits(Item item) {
        // Every selected unit gets the same target, paralyzed ones included.
        for (int i = 0; i < mSelectedUnits.size(); i++) {
            mSelectedUnits.get(i).attack(item, true);
        }
    }

    /**
     * Adds built/created items to local lists.
     * @param building
     */
    protected void buildingBuilt(Building building) {
        // Wires the building to this level: turrets report fired ammo, barracks and war factories
        // report finished units, and every building reports its deactivation and repair, upgrade
        // and sell actions.
        if (building instanceof Turret) {
            ((Turret) building).addAmmoListener(this);
        }
        if (building instanceof Barracks) {
            ((Barracks) building).registerForUnitTraining(this);
        }
        if (building instanceof WarFactory) {
            ((WarFactory) building).registerForUnitTraining(this);
        }
        if (building instanceof RepairPad) {
        	if(mRepairPads == null) {
        		mRepairPads = new ArrayList<RepairPad>();
        	}
            mRepairPads.add((RepairPad) building);
        }
        // Non-countable buildings add nothing to any count or power total.
        if (building.isCountable()) {
            if (building.isPlayerItem()) {
                mBuildingCount++;
                mArmyPowerPlayer += building.getPower();
            } else {
                // The pre-increment followed by setEnemyCount also notifies the listener of the
                // new count.
                setEnemyCount(++mEnemyCount);
                mArmyPowerAI += building.getPower();
            }
        }
        building.registerDeactivationListener(this);
        building.addRepairUpgradeSellListener(this);
    }

    /**
     * Adds built units to local lists
     * @param unit
     */
    protected void unitCreated(Unit unit) {
        // Units that can attack report fired ammo to OnAmmoFired, and oil trucks report delivered
        // money, which arrives in OnMoneyChanged.
        if (unit instanceof IAttacker) {
            unit.registerAmmoListener(this);
        }
        if (unit instanceof OilTruck) {
            ((OilTruck) unit).registerMoneyChangeListener(this);
        }
        
        // Same counting rule as buildingBuilt; OnUnitDeactivated undoes it when the unit leaves.
        if (unit.isCountable()) {
            if (unit.isPlayerItem()) {
                mUnitCount++;
                mArmyPowerPlayer += unit.getPower();
            } else {
            	mEnemyCount++;
                setEnemyCount(mEnemyCount);
                mArmyPowerAI += unit.getPower();
            }
        }
        unit.registerDeactivationListener(this);
    }

    @Override
    public void OnAmmoFired(Ammo ammo) {
        // Ammo enters the list here and is removed by updateAmmoItems once it is inactive.
        mAmmoList.add(ammo);
    }

    @Override
    public void OnAmmoDeactivated(Ammo ammo, IAttacker attacker) {
        // Missile and siege ammo produce a big explosion and spread damage; sentry ammo gets a
        // blue or red explosion and medium tank ammo a small one, and those hit only their target.
        // Any other ammo class gets no explosion and direct damage.
        boolean isCollateral = false;

        // explosions
        if (ammo instanceof MissileBlue || ammo instanceof MissileDoubleRed ||
        	ammo instanceof MissileDoubleBlue || ammo instanceof MissileBlue || 
        	ammo instanceof MissileRed) {
            ExplosionBig explosion = mItemFactory.getExplosionBig(ammo.getCentreX(), ammo.getCentreY());
            mAnimationList.add(explosion);
            isCollateral = true;
        } else if (ammo instanceof SentryGunAmmoBlue) {
            ExplosionBlue explosion = mItemFactory.getExplosionBlue(ammo.getCentreX(), ammo.getCentreY());
            mAnimationList.add(explosion);
        } else if (ammo instanceof SentryGunAmmoRed) {
            ExplosionRed explosion = mItemFactory.getExplosionRed(ammo.getCentreX(), ammo.getCentreY());
            mAnimationList.add(explosion);
        } else if (ammo instanceof SiegeAmmoBlue || ammo instanceof SiegeAmmoRed) {
            ExplosionBig explosion = mItemFactory.getExplosionBig(ammo.getCentreX(), ammo.getCentreY());
            mAnimationList.add(explosion);
            isCollateral = true;
        } else if (ammo instanceof MediumTankAmmoBlue || ammo instanceof MediumTankAmmoRed) {
            ExplosionSmall explosion = mItemFactory.getExplosionSmall(ammo.getCentreX(), ammo.getCentreY());
            mAnimationList.add(explosion);
        }

        // Damage uses the attacker's fire power at the moment the ammo ends, not a value stored in
        // the ammo, and is applied only if both target and attacker are still active.
        Item item = ammo.getTarget();
        Item attackerItem = (Item) attacker;

        if (isCollateral) {
            // manage collateral damage
        	if(item.isActive() && attackerItem.isActive()) {
        		// Splash damage runs on its own thread, which takes the item list lock before
        		// touching any item.
        		new CollateralAttackThread(attackerItem, item).start();
        	}
        } else {
        	if(item.isActive() && attackerItem.isActive()) {
	            item.decreaseEnergy(attackerItem.getFirePower(), attackerItem);
        	}
        }
    }

    /**
     * places the building construction object on the map when possible
     * @param code the buildings code
     * @return Returns result including player message
     */
    public ConstructionBuildingResult constructBuilding(int code) {
        // Checks only that the player can afford the building and arms the construction ghost.
        // Money is deducted later in deployBuilding, so the player's funds can change between this
        // call and placement.
        ConstructionBuildingResult result = new ConstructionBuildingResult();
        result.IsSucceed = false;
        String message = mContext.getString(R.string.cannot_construct_building);

        // Disarmed first, so a refused request leaves no ghost from an earlier choice on the map.
        mConstruction.setIsActive(false);

        switch (code) {
            case 502:
                if (mMoney < Config.Building.Barracks.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.Barracks.LandRadius);
                    mConstruction.setCode(502);
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 507:
                if (mMoney < Config.Building.Barrels.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.Barrels.OccupationRadius);
                    mConstruction.setCode(507);
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 512:
                if (mMoney < Config.Building.Mine.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.Mine.OccupationRadius);
                    mConstruction.setCode(512);
                    // A Mine is placed freely: with setPlaceOnTile false, handleTouchMove makes
                    // the ghost follow the finger instead of snapping to tiles.
                    mConstruction.setPosition(mConstruction.getX(), mConstruction.getY());
                    mConstruction.setPlaceOnTile(false);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 506:
                if (mMoney < Config.Building.HeliPad.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.OccupationRadiusDefault);
                    mConstruction.setCode(506);
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 510:
                if (mMoney < Config.Building.MissileTurret.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.TURRET_LAND_RADIUS);
                    mConstruction.setCode(510);
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 504:
                if (mMoney < Config.Building.RepairPad.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.OccupationRadiusDefault);
                    mConstruction.setCode(504);
                    // The RepairPad snaps to tiles while it is moved, but deployBuilding places it
                    // by the ghost's pixel position.
                    mConstruction.setPosition(mConstruction.getX(), mConstruction.getY());
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 511:
                if (mMoney < Config.Building.SentryGun.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.TURRET_LAND_RADIUS);
                    mConstruction.setCode(511);
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 508:
                if (mMoney < Config.Building.AntiAirGun.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.TURRET_LAND_RADIUS);
                    mConstruction.setCode(508);
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
            case 505:
                if (mMoney < Config.Building.WarFactory.ItemCost) {
                    message = mContext.getString(R.string.not_enough_resources);
                    result.Message = message;
                    return result;
                } else {
                    mConstruction.setIsActive(true);
                    mConstruction.setOccupationRadius(Config.Building.WarFactory.LandRadius);
                    mConstruction.setCode(505);
                    mConstruction.setPlaceOnTile(true);
                    message = mContext.getString(R.string.select_destination);
                }
                break;
        }
        result.Message = message;
        result.IsSucceed = true;
        return result;
    }

    /**
     * Tries to build a unit of given code.
     * @param code item code
     * @return Returns result including player message
     */
    public BuildResult buildUnit(int code) {
        // War factory units, codes 100 to 105, only set itemCost here and share the check after
        // the switch; infantry (106) and helicopters (2000) return from inside it. Money for a
        // trained unit is not taken here but in OnInfantryTrained, OnTrikeBuilt or OnTankBuilt
        // when a friendly unit finishes, while a heli is paid for at once.
        BuildResult result = new BuildResult();
        result.Message = mContext.getString(R.string.cannot_train_unit);
        result.Code = BuildResult.BuildResultCode.CANNOT_BUILD;

        int itemCost = 0;

        switch(code) {
			// trained in WarFactory
		    case 100: itemCost = Config.Unit.Trike.ItemCost; break;
		    case 101: itemCost = Config.Unit.OilTruck.ItemCost; break;
		    case 102: itemCost = Config.Unit.MediumTank.ItemCost; break;
		    case 103: itemCost = Config.Unit.SiegeTank.ItemCost; break;
		    case 104: itemCost = Config.Unit.MissileTank.ItemCost; break;
		    case 105: itemCost = Config.Unit.ParalyzerTank.ItemCost; break;
			// trained in Barracks
		    case 106: {
                if (mMoney < Config.Unit.Infantry.ItemCost) {
                    result.Message = mContext.getString(R.string.not_enough_resources);
                    result.Code = BuildResult.BuildResultCode.CANNOT_BUILD;
                    return result;
                } else {
                    ArrayList<Item> barracks = getItemsByCode(502, true);
                    if (barracks != null) {
                        int counter = 0;
                        for (int i = 0; i < barracks.size(); i++) {
                            // counter ends as the value returned by the last barracks. A value of
                            // 1 or less is reported as confirmed, a higher one as queued with a
                            // count, so 3 gives the training text followed by x3.
                            counter = ((Barracks) barracks.get(i)).trainInfantry(true);
                        }
                        if(counter <= 1){
                            result.Message = mContext.getString(R.string.unit_training);
                            result.Code = BuildResult.BuildResultCode.CONFIRMED;
                        } else {
                            result.Message = mContext.getString(R.string.unit_training) + " x" + String.valueOf(counter);
                            result.Code = BuildResult.BuildResultCode.QUEUED;
                        }
                    } else {
                        result.Message = mContext.getString(R.string.build_barracks_first);
                        result.Code = BuildResult.BuildResultCode.CANNOT_BUILD;
                    }
                    return result;
                }
            }
			
			// trained at the Helipad
	        case 2000: {
				if (mMoney < Config.Unit.Heli.ItemCost) {
					result.Message = mContext.getString(R.string.not_enough_resources);
					result.Code = BuildResult.BuildResultCode.CANNOT_BUILD;
					return result;
				} else {

					// build heli
					Helipad helipad = getHelipad();
					if(helipad == null) {
						result.Message = mContext.getString(R.string.no_free_helipad);
						result.Code = BuildResult.BuildResultCode.CANNOT_BUILD;
						return result;
					} else {
						// The heli is created for this pad, registered on it, and then flies to
						// it.
						Heli heli = mItemFactory.getHeli(helipad, true, mMap);
						helipad.setHeli(heli);
						heli.goToHelipad();
						result.Message = mContext.getString(R.string.heli_trained);
						addGameItem(heli, true);

						// Paid with the heli's own item cost, while the test above compared money
						// with Config.Unit.Heli.ItemCost.
						decreaseMoney(heli.getItemCost());
					}
				}
                return result;
            }
        }

        // For war factory units a shortfall yields NOT_ENOUGH_RESOURCES, whereas infantry and heli
        // shortfalls yield CANNOT_BUILD.
        if (mMoney < itemCost) {
            result.Message = mContext.getString(R.string.not_enough_resources);
            result.Code = BuildResult.BuildResultCode.NOT_ENOUGH_RESOURCES;
        } else {
            ArrayList<Item> warFactories = getItemsByCode(505, true);

            if (warFactories != null) {
                int counter = 0;
                for (int i = 0; i < warFactories.size(); i++) {
                    // As with barracks, counter keeps the value returned by the last war factory.
                    counter = ((WarFactory) warFactories.get(i)).buildUnit(true, code);
                }

                if(counter <= 1){
                    result.Message = mContext.getString(R.string.unit_training);
                    result.Code = BuildResult.BuildResultCode.CONFIRMED;
                } else {
                    result.Message = mContext.getString(R.string.unit_training) + " x" + String.valueOf(counter);
                    result.Code = BuildResult.BuildResultCode.QUEUED;
                }
            } else {
                result.Message = mContext.getString(R.string.build_war_factory_first);
                result.Code = BuildResult.BuildResultCode.CANNOT_BUILD;
            }
        }
        return result;
    }
    
    /**
     * Retrieves a free helipad by querying mItemList
     * @return Returns the first helipad without helicopter (undocked)
     */
    protected Helipad getHelipad() {
    	// Looks on the player's side.
    	return getHelipad(true);
    }

    /**
     * Get the first available helipad for for the given affiliation
     * @param isPlayerItem
     * @return Returns a helipad that has a free space for a helicopter
     */
    protected Helipad getHelipad(boolean isPlayerItem) {
    	// Returns the first matching pad in list order that has no heli, or null.
    	Helipad helipad = null;
		for (int i = 0; i < mItemList.size(); i++) {
			Item active = mItemList.get(i);
			if(active != null && active.isActive() && 
			   active.isPlayerItem() == isPlayerItem && 
		       active instanceof Helipad && 
		       !((Helipad) active).hasHeli()) {
				helipad = ((Helipad) active);
				break;
			}
		}
		return helipad;
    }
    
    /**
     * get a controlable by it's code. 
     * WARNING: return first matching item
     * HINT: for unique buildings like base, barracks, warfactory,...
     * @param code
     * @param isPlayerItem whether to get from player (if set to true) or AI (if set to false)
     * @return Returns an item with the given code of the given affiliation
     */
    protected Item getItemByCode(int code, boolean isPlayerItem) {
        // Returns the first match in list order without any distance test.
        return getItemByCode(code, isPlayerItem, false, 0, 0);
    }

    /**
     * Get a controlable by it's code 
     * @param code
     * @param isPlayerItem
     * @param getNearest
     * @param x
     * @param y
     * @return Returns the item with the given code of given affiliation
     */
    protected Item getItemByCode(int code, boolean isPlayerItem, boolean getNearest, float x, float y) {
    	// In nearest mode every match is compared by Helper.getDistance from its centre to (x, y);
    	// otherwise the first match returns at once. shortest starts at Integer.MAX_VALUE, so any
    	// real distance replaces it.
    	Building item = null;
    	double shortest = Integer.MAX_VALUE;
        for (int i = 0; i < mItemList.size(); i++) {
        	Item active = mItemList.get(i);
            if (
            		active != null &&
            		active.isActive() && 
            		active.isPlayerItem() == isPlayerItem && 
            		active.getCode() == code
        	) {
            	if(!getNearest) {
            		return active;
            	}
            	
            	double distance = Helper.getDistance(active.getCentreX(), active.getCentreY(), x, y);
            	if(distance < shortest) {
            		shortest = distance;
            		item = (Building) active;
            	}
            }
        }
        return item;
    }

    /**
     * Retrieves an item by it's ID.
     * @param id the id
     * @return returns an item with the given ID or null if no item has been found
     */
    protected Item getItemById(int id) {
        // Inactive items never match, even when their id fits.
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);
            if (
            		item != null && 
            		item.isActive() && 
            		item.getItemId() == id
            	) {
                return item;
            }
        }
        return null;
    }

    /**
     * Retrieves items by a given item code.
     * @param code the item code
     * @param isPlayerItem true if player item
     * @return returns a list of items with the given code, or null if there is none
     */
    protected ArrayList<Item> getItemsByCode(int code, boolean isPlayerItem) {
        ArrayList<Item> items = new ArrayList<Item>();
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);
            if (
            		item != null &&
	        		item.isActive() && 
	        		item.isPlayerItem() == isPlayerItem && 
	        		item.getCode() == code
        		) {
                items.add(item);
            }
        }
        // An empty result becomes null, so callers such as buildUnit test for null rather than for
        // size.
        if(items.size() <= 0){
            items = null;
        }
        return items;
    }

    /**
     * Retrieves list of all attacking enemy units.
     * @return Returns a list of all attack units.
     */
    protected ArrayList<Unit> getAllEnemyAttackUnits() {
    	// Takes every active AI item that implements IAttacker and casts it to Unit; returns null
    	// when there is none.
    	ArrayList<Unit> units = new ArrayList<Unit>();
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);

            if (
            		item != null &&
	        		item.isActive() && 
	        		!item.isPlayerItem() && 
	        		item instanceof IAttacker) {
            	units.add((Unit) item);
            }
        }
        return units.size() == 0 ? null : units;
    }

    /**
     * Triggers all barracks of the given affiliation to train an infantry
     * @param isPlayerItem
     * @return Returns the number of barracks that have been triggered.
     */
    protected int trainInfantry(boolean isPlayerItem) {
    	// The count is the number of barracks triggered, not the number of units trained or
    	// queued.
    	int count = 0;
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = mItemList.get(i);
            if (
            		item != null &&
	        		item.isActive() && 
	        		item.isPlayerItem() == isPlayerItem && 
	        		item instanceof Barracks) {
            	((Barracks)item).trainInfantry(isPlayerItem);
            	count++;
            }
        }
        return count;
    }    

    /**
     * get nearest builing by affilation
     * @param isPlayerItem whether to search for the nearest building from player (true) or computer(false)
     * @param x the x coordinate
     * @param y the y coordinate
     * @return Returns the nearest building or null if no building has been found
     */
    protected Building getBuildingNearest(boolean isPlayerItem, float x, float y) {
    	// -1 stands for any building code.
    	return getBuildingNearest(isPlayerItem, x, y, -1);
    }

    /**
     * Gets the nearest building of the given affiliation
     * @param isPlayerItem true if player item
     * @param x the x coordinate
     * @param y the y coordinate
     * @param code the building code
     * @return Returns the nearest building with the given affiliation
     */
    protected Building getBuildingNearest(boolean isPlayerItem, float x, float y, int code) {
    	// Buildings that are not attackable or not auto-attackable are ignored, so AI charges
    	// never pick them.
    	Building item = null;
    	double shortest = Integer.MAX_VALUE;
        for (int i = 0; i < mItemList.size(); i++) {
            Item activeItem = mItemList.get(i);
            if (activeItem != null &&
                activeItem.isActive() &&
                activeItem.isPlayerItem() == isPlayerItem &&
                activeItem.isAttackable() &&
                activeItem.isAutoAttackable() &&
                activeItem instanceof Building &&
                (
                    code == -1 || activeItem.getCode() == code
                )) {

            	double distance = Helper.getDistance(activeItem.getCentreX(), activeItem.getCentreY(), x, y);
            	
            	if(distance < shortest) {
            		shortest = distance;
            		item = ((Building) activeItem);
            	}
            }
        }
        return item;
    }

    /**
     * Get a random building that is attackable and auto-attackable
     * @param isPlayerItem
     * @return Returns a random available building from the given affiliation
     */
    protected Building getRandomBuilding(boolean isPlayerItem) {
        ArrayList<Building> buildings = new ArrayList<Building>();
        for (int i = 0; i < mItemList.size(); i++) {
            Item activeItem = mItemList.get(i);
            if (activeItem != null &&
	                activeItem.isActive() &&
	                activeItem.isPlayerItem() == isPlayerItem && 
	                activeItem.isAttackable() && 
	                activeItem.isAutoAttackable() && 
	                activeItem instanceof Building) {
            	buildings.add(((Building) activeItem));
            }
        }
        if (buildings.size() > 0) {
        	// The random helper is given 0 and size - 1 as bounds, covering the list's indices,
        	// with the current time as seed.
        	int rnd = Helper.getRandomInt(0, buildings.size() - 1, System.currentTimeMillis());
        	return buildings.get(rnd);
        }
        return null;
    }

    @Override
    public void OnParalyzed(Unit unit) {
    }

    @Override
    public void OnUnitDeactivated(Unit removedUnit, boolean animate, boolean leaveWrack) {
        // Mirrors the counting in unitCreated so the totals stay balanced; the animation and wreck
        // are added only when requested and when the unit provides one.
        if (removedUnit.isCountable()) {
            if (removedUnit.isPlayerItem()) {
                mUnitCount--;
                mArmyPowerPlayer -= removedUnit.getPower();
            } else {
            	mEnemyCount--;
                setEnemyCount(mEnemyCount);
                mArmyPowerAI -= removedUnit.getPower();
            }
        }
        if (animate) {
            Animation anim = removedUnit.getDeactivationAnimation();
            if (anim != null) {
                mAnimationList.add(anim);
            }
        }
        
        if (leaveWrack) {
        	Wrack wrack = removedUnit.getWrack();
            if (wrack != null) {
                mWrackList.add(wrack);
            }
        }
    }

    /**
     * Unit is ready for repairs, so pay the money and repair
     * @param unit
     */
    @Override
    public void OnReadyForRepairPad(Unit unit) {
        // Runs only for damaged units and only once a pad has been built. Each active pad within
        // RepairDistance of the unit triggers a full heal charged at the unit's repair cost. The
        // player needs strictly more money than that cost: with a cost of 100, a balance of 100 is
        // refused with a message.
        if (unit.getEnergy() < unit.getEnergyOriginal() && mRepairPads != null) {
            for (RepairPad rp : mRepairPads) {
                if (rp != null && rp.isActive() && Helper.getDistance(rp.getCentreX(), rp.getCentreY(), unit.getCentreX(), unit.getCentreY()) < Config.Building.RepairPad.RepairDistance) {
                    int repairCost = unit.getRepairCost();
                    if (mMoney > repairCost) {
                        unit.heal();
                        decreaseMoney(repairCost);
                        Sound.playSound(9);
                        Wrench w = mItemFactory.getWrench(unit.getCentreX(), unit.getCentreY());
                        mAnimationList.add(w);
                    } else {
                    	sendPlayerMessage(mContext.getString(R.string.not_enough_resources));
                    }
                }
            }
        }
    }

    /**
     * called from building that is under attack
     * @param building the build
     */
    @Override
    public void OnBuildingUnderAttack(Building building) {
    	// The text message is sent for every call and every building; only the sound is limited to
    	// player buildings and to once per 5000 ms.
    	String message = mContext.getString(R.string.under_attack);
        sendPlayerMessage(message);
        
        if (building.isPlayerItem() && System.currentTimeMillis() > mLastTickUnderAttackWarning + 5000) {
            mLastTickUnderAttackWarning = System.currentTimeMillis();
            Sound.playSound(16);
        }
    }

    /**
     * called from building when it got destroyed
     * @param building
     */
    @Override
    public void OnBuildingDeactivated(Building building, boolean animate, boolean leaveWrack) {
        // Mirrors the counting in buildingBuilt, with the AI branch notifying the listener through
        // setEnemyCount.
        if (building.isCountable()) {
            if (!building.isPlayerItem()) {
                setEnemyCount(--mEnemyCount);
                mArmyPowerAI -= building.getPower();
            } else {
                mBuildingCount--;
                mArmyPowerPlayer -= building.getPower();
            }
        }
        
        // Mirrors the register call made for IRegister items in setLevelMetaData.
        if (building instanceof IRegister) {
            ((IRegister) building).unregister(building.getTileIndex(), building.getItemId());
        }

        // play sound only for countable buildings
        if (building.isCountable() && animate) {
            // The destruction sound plays only for countable buildings whose destruction is
            // animated.
            Sound.playSound(15, 1.0F);
        }

        if (building instanceof RepairPad) {
            if (mRepairPads != null && mRepairPads.contains(building)) {
                mRepairPads.remove(building);
            }
        } else if (building instanceof Barrels) {
            // inflict damage to near items
            for (int i = 0; i < mItemList.size(); i++) {
                Item item = mItemList.get(i);
                if (item != null && item.isActive() && Helper.isInRange(Config.Building.Barrels.DAMAGE_RANGE, building.getCentreX(), 
                		building.getCentreY(), item.getCentreX(), item.getCentreY())) {
                    item.decreaseEnergy(25.0F, null);
                }
            }
        } else if(building instanceof Helipad) {
            Helipad helipad = (Helipad) building;
            // A heli sitting on the destroyed pad is destroyed with it.
            if(helipad.hasHeliOnPad() && helipad.getHeli() != null) {
            	helipad.getHeli().dieNow(true, true);
            }
        }
        
        if (animate) {
            Animation anim = building.getDeactivationAnimation();
            if (anim != null) {
                mAnimationList.add(anim);
            }
        }
    }

    @Override
    public void OnInfantryTrained(Barracks barracks, Map map, boolean isFriendly, int direction, float x, float y) throws XmlPullParserException, IOException {
        // Friendly infantry is paid for here, on completion; the new soldier is then sent to a
        // spot next to the barracks worked out from the current items.
        Infantry infantry = mItemFactory.getInfantry(isFriendly, map);
        infantry.setDirection(direction);
        infantry.setPosition(x, y);
        infantry.setResponseWhenAttacked(true);
        
        if (isFriendly) {
            decreaseMoney(Config.Unit.Infantry.ItemCost);
        }
        Position position = Helper.getDestinationPositionForTrainedInfantry(infantry, barracks.getTileIndex(), map, mItemList);
        infantry.move(true, false, position.getX(), position.getY(), true);
        addGameItem(infantry);
        
        // After each unit is finished, a player queue continues only if the player can still pay 150.
        // Otherwise the whole queue is dropped.
        if (barracks.getUnitCountInQueue() > 0) {
            if (isFriendly && mMoney < Config.Unit.Infantry.ItemCost) {
                barracks.resetQueue();
                String message = mContext.getString(R.string.not_enough_resources);
                sendPlayerMessage(message);
            } else {
                barracks.trainInfantry(isFriendly, true);
                
                // Only the player is told about queue progress.
                if (barracks.isPlayerItem()) {
                    String message = mContext.getString(R.string.unit_training) + " x" + String.valueOf(barracks.getUnitCountInQueue());
                    sendPlayerMessage(message);
                }
            }
        }
    }

    @Override
    public void OnTrikeBuilt(WarFactory warFactory, Map map, boolean isFriendly, int direction, float x, float y) throws XmlPullParserException, IOException {
        // Same flow as infantry, except that the trike is added before its destination is computed
        // and the queue continues with the factory's last built tank code.
        Trike trike = mItemFactory.getTrike(isFriendly, map);
        trike.setDirection(direction);
        trike.setPosition(x, y);
        trike.setAsTraining(true);
        
        if (isFriendly) {
            decreaseMoney(Config.Unit.Trike.ItemCost);
        }
        addGameItem(trike);

        Position position = Helper.getDestinationPositionForTrainedTank(trike, warFactory.getTileIndex(), map, mItemList);
        trike.move(true, false, position.getX(), position.getY(), true);
        
        if (warFactory.getUnitCountInQueue() > 0) {
            if (isFriendly && mMoney < Config.Unit.Trike.ItemCost) {
                warFactory.resetQueue();
                String message = mContext.getString(R.string.not_enough_resources);
                sendPlayerMessage(message);
            } else {
                warFactory.buildUnit(isFriendly, warFactory.getLastBuiltTankCode(), true);
                String message = mContext.getString(R.string.unit_training) + " x" + String.valueOf(warFactory.getUnitCountInQueue());
                if (isFriendly)
                    sendPlayerMessage(message);
            }
        }
    }

    @Override
    public void OnTankBuilt(WarFactory warFactory, Map map, int itemCode, boolean isFriendly, int direction, float x, float y) throws XmlPullParserException, IOException {
    	Tank tank = null;
        // Codes 101 to 105 map to factory methods; any other code creates nothing, and the rest of
        // the method is skipped.
        switch(itemCode) {
            case 101: {
            	tank = mItemFactory.getOilTruck(isFriendly, map);
            	break;
            }
            case 102: {
                tank = mItemFactory.getMediumTank(isFriendly, map);
                break;
            }
            case 103: {
                tank = mItemFactory.getSiegeTank(isFriendly, map);
                break;
            }
            case 104: {
                tank = mItemFactory.getMissileTank(isFriendly, map);
                break;
            }
            case 105: {
                tank = mItemFactory.getParalyserTank(isFriendly, map);
                break;
            }
        }

        if(tank != null) {
        	tank.setDirection(direction);
        	tank.setPosition(x, y);
        	tank.setDirection(5, true);
        	tank.setAsTraining(true);
        	if(!tank.isPlayerItem()) {
        		tank.setResponseWhenAttacked(true);
        	}
	        
	        // The cost comes from Helper.getItemCost and is charged only on the friendly side,
	        // then reused for the queue check below.
	        int itemCost = Helper.getItemCost(itemCode);
	
	        if (isFriendly) {
	            decreaseMoney(itemCost);
	        }
	        addGameItem(tank);
	
	        Position position = Helper.getDestinationPositionForTrainedTank(tank, warFactory.getTileIndex(), map, mItemList);
	        if(tank instanceof OilTruck) {
	            
	            // A new oil truck starts a route between the player's oil source (501) and base
	            // (503) nearest to where it spawned; if either is missing it simply drives out of
	            // the factory like other tanks.
	            Item oilSource = getItemByCode(501, true, true, tank.getX(), tank.getY());
	            Item base = getItemByCode(503, true, true, tank.getX(), tank.getY());
	            if(oilSource != null && base != null) {
	                ((OilTruck)tank).startRoute((OilSource) oilSource, (Base) base);
	            } else {
                    tank.move(true, false, position.getX(), position.getY(), true);
	            }
	        } else {
	            tank.move(true, false, position.getX(), position.getY(), true);
	        }
	        
	        if (warFactory.getUnitCountInQueue() > 0) {
	            // The queue goes on only while the player can pay for another unit of the same
	            // cost; otherwise it is cleared and the player is told.
	            if (isFriendly && mMoney < itemCost) {
	                warFactory.resetQueue();
	                String message = mContext.getString(R.string.not_enough_resources);
	                sendPlayerMessage(message);
	            } else {
	                warFactory.buildUnit(isFriendly, warFactory.getLastBuiltTankCode(), true);
	                String message = mContext.getString(R.string.unit_training) + " x" + String.valueOf(warFactory.getUnitCountInQueue());
	                if (isFriendly)
	                    sendPlayerMessage(message);
	            }
	        }
        }
    }

    /**
     * Sends a tutorial message to the Thread Handler.
     * @param messageCode
     */
    protected void sendTutorialMessage(int messageCode) {
    	// Sends 0 as the tutorial text value.
    	sendTutorialMessage(messageCode, 0);
    }

    /**
     * Sends a tutorial message to the Thread Handler.
     * @param messageCode
     * @param setText the value put into the message bundle as tutorial text.
     */
    protected void sendTutorialMessage(int messageCode, int setText) {
        // A bundle with the key tutorial_text is always attached, even when setText is 0.
        Message msg = mHandler.obtainMessage();
        msg.what = messageCode;
        Bundle bundle = new Bundle();
        bundle.putInt("tutorial_text", setText);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    
    protected void sendPlayerMessage(String playerMessage) {
    	// Player messages use code 5000 and the key player_message_text; an empty text sends the
    	// code with no bundle.
    	sendMessage(5000, "player_message_text", playerMessage);
    }
    
    protected void sendMessage(int messageCode) {
    	sendMessage(messageCode, null, null);
    }
    
    /**
     * sends message to thread handler
     * @param messageCode the code of the message,
     * @param key the key of the bundle add
     * @param data the data to transmit with the message
     */
    protected void sendMessage(int messageCode, String key, String data) {
        // A bundle is attached only when both key and data are given and data is not empty;
        // otherwise the handler gets the bare code.
        Message msg = mHandler.obtainMessage();
        msg.what = messageCode;
        if(key != null && data != null && data.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(key, data);
            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }

    protected void sendTimerMessage(int messageCode, long countDown) {
        // The countdown travels as a long under the key timer_count_down.
        Message msg = mHandler.obtainMessage();
        msg.what = messageCode;
        Bundle bundle = new Bundle();
        bundle.putLong("timer_count_down", countDown);
        msg.setData(bundle);
        mHandler.sendMessage(msg);    	
    }

    /**
     * touch_moves or touch_down will trigger this function.
     * updates construction building(so it can be placed) or scrolls the map
     */
    public void handleTouchMove() {
        // While a construction is armed, touches move its ghost; otherwise they scroll the map.
        if (mConstruction.IsActive()) {
        	// search the tile with an offset, so that the pointer sits in the middle of the building area
        	float indexSearchOffset = Config.Screen.getManagedSize(80);
        	// sTouchX and sTouchY are screen positions and sMapStartX and sMapStartY the scroll
        	// offset, so their sum is a map position. The offset is subtracted so the ghost's
        	// corner lands up-left of the finger, and the clamp at 0 keeps the index lookup on the
        	// map near the top and left edges.
        	float indexSearchX = Math.max(World.sTouchX + World.sMapStartX - indexSearchOffset, 0);
        	float indexSearchY = Math.max(World.sTouchY + World.sMapStartY - indexSearchOffset, 0);
            int startIndex = mMap.getTileIndex(indexSearchX, indexSearchY);
            Tile tile = mMap.getTileByIndex(startIndex);
            if (tile != null) {
            	if(mConstruction.isPlaceOnTile()) {
            		mConstruction.setPosition((int) tile.getX(), (int) tile.getY());
            		mConstruction.setTileIndex(startIndex);
            	} else {
            		// Free placement uses an offset of 60 instead of 80, both scaled by
            		// getManagedSize.
            		int offset = (int)Config.Screen.getManagedSize(60);
            		int x = (int)World.sTouchX + World.sMapStartX - offset;
            		int y = (int)World.sTouchY + World.sMapStartY - offset;
            		mConstruction.setPosition(x, y);
            	}
            }
        } else {
            if (scrollMap()) {
                // hasScrolled then keeps handleTouchUp from selecting, moving or placing for this
                // gesture.
                hasScrolled = true;
            }
        }
    }

    // true if map has scrolled, do not select unit then
    private boolean hasScrolled;

    /**
     * touch_down
     */
    public void handleTouchDown() {
        if (mConstruction.IsActive()) {
            // Snaps the ghost two tiles left and two rows up from the touched tile. Example: with
            // 40 tiles in a row, touched index 205 gives 205 - 2 - 80 = 123.
            int tileIndex = mMap.getTileIndex(World.sTouchX + World.sMapStartX, World.sTouchY + World.sMapStartY);
            int startIndex = (tileIndex - 2) - (mMap.getTileCountInRow() * 2);
            Tile tile = mMap.getTileByIndex(startIndex);
            if(tile != null) {
            	mConstruction.setPosition((int) tile.getX(), (int) tile.getY());
            	mConstruction.setTileIndex(startIndex);
            }
        }
        // Reset on every touch-down, so each new gesture may select again.
        hasScrolled = false;
        // Reads mBuildingMenu, so setBuildingMenu must have been called before the first touch.
        if (mBuildingMenu.getVisibility() == View.VISIBLE) {
            hideBuildingMenu();
        }
    }

    /**
     * getter for maximum allowed distance to battlebase for given construction
     * @param c construction
     * @return Returns the allowed distance to the base for the given building.
     */
    protected int getAllowedDistanceToBase(Construction c) {
        // The construction argument does not change the result; only the level index does.
        return getLevelIndex() == 2000 ? Config.Building.MAX_DISTANCE_TO_BASE_SKIRMISH : Config.Building.MAX_DISTANCE_TO_BASE;
    }

    /**
     * sets the constructed building on map
     */
    private void deployBuilding(int tileIndex) {
        // Placement is refused when either terrain or an existing item blocks the ghost, the same
        // two tests drawConstruction shows.
        int maxDistanceToBase = getAllowedDistanceToBase(mConstruction);
        if (
    		Helper.canPlaceOnTerrain(mMap.getTerrain(), mConstruction.getOccupationRadius(), 
        			Config.Building.MAX_DISTANCE_TO_BASE, mConstruction.getCentreX(), mConstruction.getCentreY()) != null ||
        	Helper.canPlaceHere(mItemList, mConstruction.getOccupationRadius(), maxDistanceToBase, mConstruction.getCentreX(), mConstruction.getCentreY()) != null) {
        	sendPlayerMessage(mContext.getString(R.string.cannot_deploy_here));
        } else {
        	// A code not listed below adds nothing and costs 0.
        	int itemCost = 0;
        	
            switch (mConstruction.getCode()) {
                case 502: {
                	Barracks barracks = mItemFactory.getBarracks(true, mMap);
                    barracks.setPosition(mConstruction.getTileIndex());
                    itemCost = Config.Building.Barracks.ItemCost;
                    addGameItem(barracks);
                    break;
                }
                case 507: {
                	Barrels barrel = mItemFactory.getBarrels(mMap);
                	barrel.setPosition(mConstruction.getTileIndex());
                    itemCost = Config.Building.Barrels.ItemCost;
                    addGameItem(barrel);
                    break;
                }
                case 512: {
                	Mine mine = mItemFactory.getMine(true, mMap);
                    // Mine and RepairPad take the ghost's pixel position; the other buildings take
                    // its tile index.
                    mine.setPosition(mConstruction.getX(), mConstruction.getY());
                    itemCost = Config.Building.Mine.ItemCost;
                    addGameItem(mine);
                    break;
                }
                case 506: {
                	Helipad helipad = mItemFactory.getHelipad(true, mMap);
                	helipad.setPosition(mConstruction.getTileIndex());
                	itemCost = Config.Building.HeliPad.ItemCost;
                    addGameItem(helipad);
                    break;
                }
                case 510: {
                	MissileTurret missileTurret = mItemFactory.getMissileTurret(true, mMap);
                	missileTurret.setPosition(mConstruction.getTileIndex());
                    itemCost = Config.Building.MissileTurret.ItemCost;
                    addGameItem(missileTurret);
                    break;
                }
                case 504: {
                	RepairPad repairPad = mItemFactory.getRepairPad(true, mMap);
                	repairPad.setPosition(mConstruction.getX(), mConstruction.getY());
                	itemCost = Config.Building.RepairPad.ItemCost;
                    addGameItem(repairPad);
                    break;
                }
                case 501: {
                	OilSource oilSource = mItemFactory.getOilSource(true, mMap);
                	oilSource.setPosition(mConstruction.getTileIndex());
                    itemCost = Config.Building.OilSource.ItemCost;
                    addGameItem(oilSource);
                    break;
                }
                case 511: {
                	SentryGun sentry = mItemFactory.getSentryGun(true, mMap);
                	sentry.setPosition(mConstruction.getTileIndex());
                    itemCost = Config.Building.SentryGun.ItemCost;
                    addGameItem(sentry);
                    break;
                }
                case 508: {
                	AntiAirGun AAgun = mItemFactory.getAntiAirGun(true, mMap);
                	AAgun.setPosition(mConstruction.getTileIndex());
                    itemCost = Config.Building.AntiAirGun.ItemCost;
                    addGameItem(AAgun);
                    break;
                }
                case 505: {
                	WarFactory warFactory = mItemFactory.getWarFactory(true, mMap);
                	warFactory.setPosition(mConstruction.getTileIndex());
                    itemCost = Config.Building.WarFactory.ItemCost;
                    addGameItem(warFactory);
                    break;
                }
            }
            // Money is deducted after the building is added; its price was checked only when
            // constructBuilding armed the ghost, and decreaseMoney stops at 0.
            decreaseMoney(itemCost);
        	String message = mContext.getString(R.string.building);
            sendPlayerMessage(message);
        }
        // Disarmed whether placement succeeded or not.
        mConstruction.setIsActive(false);
    }

    /**
     * touch_up triggers this function.
     */
    public void handleTouchUp() {
        // A gesture that scrolled the map neither places, selects nor moves.
        if (!hasScrolled) {
            if (mConstruction.IsActive()) {
                // place building
                int tileIndex = mMap.getTileIndex(World.sTouchX, World.sTouchY);
                int startIndex = (tileIndex - 2) - (mMap.getTileCountInRow() * 2);
                deployBuilding(startIndex);
                mConstruction.setIsActive(false);
            } else {
                // select item
                Item item = isItemSelected(World.sTouchX + World.sMapStartX, (World.sTouchY + World.sMapStartY));
                if(item != null){
                    if (item.isPlayerItem()) {
                        if (item instanceof Building) {
                            // select building
                            if (item instanceof RepairPad && mSelectedUnits.size() == 1 && mSelectedUnits.get(0).isRepairable()) {
                                // send unit to repair pad
                                mSelectedUnits.get(0).startMoving((int) item.getCentreX(), (int) item.getCentreY());
                            } else {
                                // Any other player building opens the building menu for itself and
                                // drops the unit selection.
                                clearSelectedUnits();
                                item.startDisplayingEnergyBar();
                                mBuildingMenu.setVisibility(View.VISIBLE);
                                if ((item instanceof Barracks && ((Barracks) item).getUnitCountInQueue() > 0) || (item instanceof WarFactory && ((WarFactory) item).getUnitCountInQueue() > 0)) {
                                    mBuildingMenu.displayCancelTrainingButton();
                                } else {
                                    mBuildingMenu.hideCancelTrainingButton();
                                }
                                showBuildingMenu();
                                mBuildingMenu.setBuildingName(item.getFriendlyName());
                                mBuildingMenu.setBuilding((Building) item);
                                mBuildingMenu.setRepairable(false);
                                // When the player cannot afford the full repair, the menu offers a
                                // partial repair for all the player's money. Example: a repair
                                // cost of 300 with 120 money shows 120.
                                int cost = item.getRepairCost();
                                mBuildingMenu.setRepairCost(cost);
                                if (cost > 0 && mMoney > 0 && ((Building) item).isRepairable()) {
                                    if (mMoney > 0 && mMoney < cost) {
                                        cost = mMoney;
                                    }
                                    mBuildingMenu.setRepairable(true);
                                    mBuildingMenu.setRepairCost(cost);
                                }
                                if (((Building) item).isSellable()) {
                                    mBuildingMenu.setSellable(true);
                                    mBuildingMenu.setSellPrice(item.getSellPrice());
                                } else {
                                    mBuildingMenu.setSellable(false);
                                }

                                int upgradeCost = item.getUpgradeCost();
                                mBuildingMenu.setUpgradeCost(upgradeCost);
                                // Upgrade is offered only when it is affordable and allowed, which
                                // is why OnUpgradeButtonClick does not check money itself.
                                if (mMoney >= upgradeCost && item.isUpgradable()) {
                                    mBuildingMenu.setUpgradeable(true);
                                } else {
                                    mBuildingMenu.setUpgradeable(false);
                                }

                                if (item instanceof Turret) {
                                    ((Turret) item).displayAttackRange();
                                }
                            }
                        } else if (item instanceof Unit) {
                            // select unit
                            clearSelectedUnits();
                            // Tapping one of the player's units replaces the selection with it and
                            // shows its attack range.
                            addAsSelected((Unit) item);
                            ((Unit) item).setAsDrawAttackRange(true);
                        }
                    } else {
                        // attack enemy
                        if (item.isAttackable() && hasSelectedUnits()) {
                            // Tapping an attackable enemy while units are selected sends all of
                            // them after it; a non-attackable enemy does nothing.
                            attackSelectedUnits(item);
                        }
                    }
                }
                else if (hasSelectedUnits()) {
                    // move selected unit to touch position
                    moveSelectedUnits((int) World.sTouchX + World.sMapStartX, (int) World.sTouchY + World.sMapStartY);
                }
            }
        }
    }
    
    /**
     * Selects all items in a box and adds them to the selected unit list.
     * @param groupMenu 
     */
    public void groupItems(GroupMenu groupMenu){
        // The rectangle is in screen coordinates and is shifted by the scroll offset. The bounds
        // are strict, so a unit centred exactly on an edge is left out.
        RectF rect = groupMenu.getSelectionRect();

        ArrayList<Item> newSelectedItems = new ArrayList<Item>();
    	// The selection is cleared before the scan, so an empty box deselects everything.
    	clearSelectedUnits();
    	
        for (int i = 0; i < mItemList.size(); i++){
        	Item item = mItemList.get(i);
            if (item != null &&
	                item.isSelectable() &&
	                item.isPlayerItem() &&
	                item instanceof Unit &&
	                item.getCentreX() > World.sMapStartX + rect.left &&
	                item.getCentreY() > World.sMapStartY + rect.top &&
	                item.getCentreX() < World.sMapStartX + rect.right &&
	                item.getCentreY() < World.sMapStartY + rect.bottom
        	) {
                newSelectedItems.add(item);
            }
        }
        if(newSelectedItems.size() > 0){
        	 clearSelectedUnits();
             for (int i = 0; i < newSelectedItems.size(); i++) {
                 addAsSelected((Unit) newSelectedItems.get(i));
             }
        }
    }

    /**
     * The menu's buttons call back into this level through the IRepairUpgradeSell methods below.
     */
    public void setBuildingMenu(BuildingMenu buildingMenu) {
    	mBuildingMenu = buildingMenu;
        mBuildingMenu.setListener(this);
    }

    @Override
    public void OnRepairButtonClick(Item item) {
        if (item instanceof Building) {
            Building b = (Building)item;
            // Buildings with zero original energy or belonging to the AI are ignored, but the menu
            // is still hidden.
            if (b.getEnergyOriginal() > 0 && b.isPlayerItem()) {
                int repairCost = b.getRepairCost();
                if (mMoney == 0) {
                	sendPlayerMessage(mContext.getString(R.string.not_enough_resources));
                } else if (mMoney >= repairCost) {
                    b.repair();
                    decreaseMoney(repairCost);
                    Sound.playSound(9);
                    Wrench w = mItemFactory.getWrench(item.getCentreX(), item.getCentreY());
                    mAnimationList.add(w);
                } else {
                    // Partial repair: the cost per energy point is item cost over original energy,
                    // and the player's money buys that many points. Example: cost 400 and energy
                    // 200 give 2 per point, so 50 money repairs 25 points and min(50, repairCost)
                    // is charged.
                    float oneUnitCost = (float)b.getItemCost() / (float)b.getEnergyOriginal();
                    if(oneUnitCost > 0) {
	                    float repairUnitCount = mMoney / oneUnitCost;
	                    b.repair(repairUnitCount);
	                    decreaseMoney(Math.min(mMoney, repairCost));
	                    Sound.playSound(9);
	                    Wrench w = mItemFactory.getWrench(item.getCentreX(), item.getCentreY());
	                    mAnimationList.add(w);
                    }
                }
            }
        }

        hideBuildingMenu();
    }

    @Override
    public void OnSellButtonClick(Item item) {
        if (item instanceof Building) {
            Building b = (Building)item;
            b.sell();
            
            // Player turret power is subtracted here, explicitly.
            if (b instanceof Turret&& b.isPlayerItem()) {
                mArmyPowerPlayer -= b.getPower();
            }
            // Proceeds go through increaseMoney, so nothing is credited once money is at
            // MAX_MONEY.
            increaseMoney(item.getSellPrice());
            Sound.playSound(7);
        }
        hideBuildingMenu();
    }

    @Override
    public void OnUpgradeButtonClick(Item item) {
        // Charges without checking funds; the menu only enables upgrade when the player can pay.
        decreaseMoney(item.getUpgradeCost());
        item.upgrade();
        Sound.playSound(8);
        hideBuildingMenu();
    }

    @Override
    public void OnCancelTrainingButtonClick(Item item) {
        // The queue is cleared without a refund; in this class, money for queued units is taken
        // only when a friendly unit finishes.
        if (item instanceof Barracks) {
            ((Barracks) item).resetQueue();
        } else if (item instanceof WarFactory) {
            ((WarFactory) item).resetQueue();
        }
        Sound.playSound(7);
        hideBuildingMenu();
    }
    
    public void hideBuildingMenu() {
    	mBuildingMenu.setVisibility(View.GONE);
    }
    
    private void showBuildingMenu() {
        mBuildingMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Increases the applications money by a specific amount.
     *
     * @param amount
     */
    public void increaseMoney(int amount) {
    	// Example: at 49990, adding 100 gives 49999 through the clamp in setMoney; at 49999 the
    	// amount is dropped and a silo-full message sent.
    	if(mMoney >= MAX_MONEY) {
    		sendPlayerMessage(mContext.getString(R.string.silo_is_full));
    	} else {
    		setMoney(mMoney + amount);
    	}
    }

    /**
     * Decreases the applcations money with a specific amount.
     * @param amount the amount
     */
    public void decreaseMoney(int amount) {
        // Never goes below 0: a balance of 50 minus 80 leaves 0.
        setMoney(Math.max(mMoney - amount, 0));
    }

    /**
     * @param amount set the amount of money the player owns
     */
    public void setMoney(int amount) {
        // Also loads starting money in setLevelMetaData; any value above MAX_MONEY is cut to it,
        // and the listener hears the stored value.
        mMoney = Math.min(amount, MAX_MONEY);
        if(mLevelUpdateListener != null) {
            mLevelUpdateListener.OnMoneyChanged(mMoney);
        }
    }

    /**
     * Sets the amount of enemies that are around
     * @param enemyCount
     */
    public  void setEnemyCount(int enemyCount){
        // Used by the count callbacks as well, so every change reaches the listener.
        this.mEnemyCount = enemyCount;
        if(mLevelUpdateListener != null) {
            mLevelUpdateListener.OnEnemyCountChanged(enemyCount);
        }
    }
    
    /**
     * getter for enemy count
     * @return Returns the enemy count
     */
    public int getEnemyCount() {
    	return mEnemyCount;
    }

    /**
     * getter for money
     * @return Returns the players money
     */
    public int getMoney() {
        return mMoney;
    }

    /***
     * Sets the play menu read from the level XML
     * @param playMenuLevel
     */
    public void setPlayMenuFromXML(PlayMenu playMenuLevel) {
        mPlayMenuLevelFromXML = playMenuLevel;
    }

    public PlayMenu getPlayMenuFromXML() {
        return mPlayMenuLevelFromXML;
    }

	public void briefingEnd() {}

	public void timerEnd() {}

    /**
     * let enemy units charge on random enemy building
     */
    protected void chargeIdleEnemyUnits() {
    	chargeIdleEnemyUnits(null, false);
    }

	/**
     * let enemy units charge on near enemy building
	 * @param moveToNearestEnemy
     */
    protected void chargeIdleEnemyUnits(boolean moveToNearestEnemy) {
    	chargeIdleEnemyUnits(null, moveToNearestEnemy);
    }

	/**
     * let enemy units charge on given target, if target dead or parameter null, charge random enemy building
     * @param target
     */
    protected void chargeIdleEnemyUnits(Item target) {
    	chargeIdleEnemyUnits(target, false);
    }

    /**
     * let enemy units charge on given target, if target dead or parameter null, charge on near or random enemy building
     * @param target the target
     * @param moveToNearestEnemy true if the nearest enemy should be attacked, otherwise a random enemy building.
     */
    protected void chargeIdleEnemyUnits(Item target, boolean moveToNearestEnemy) {
        // Only active AI units that are standing and not guards are sent; moving, attacking or
        // guarding units are left alone.
        for (int i = 0; i < mItemList.size(); i++) {
        	Item item = mItemList.get(i);
        	if(
        		item.isActive() && 
        		!item.isPlayerItem() && 
        		item instanceof Unit
        	) {
        		Unit unit = (Unit)item;
        		// let idle units charge on 
        		if(unit.isStanding() && !unit.isGuard()) {
        			// A live target takes priority; otherwise each unit picks its own nearest or
        			// random player building, so a group may split across several buildings.
        			if(target != null && target.isActive()) {
        				// charge on target
        				item.attack(target, true);
        			} else {
                        Building building;
        				if(moveToNearestEnemy) {
            				building = getBuildingNearest(true, item.getCentreX(), item.getCentreY());
        				} else {
	                        building = getRandomBuilding(true);
        				}
        				if(building != null) {
        	        		item.attack(building, true);
        				}
        			}
        		}
        	}
        }
    }

    protected void fireRaid(Raid.RaidDirection direction, RaidPackage pack, Item target, int numberOfResponsiveUnits) {
    	// The raid starts from the target's own tile.
    	if(target != null && target.isActive()) {
	    	Tile tileStart = target.getTile();
	    	fireRaid(direction, pack, target, tileStart, numberOfResponsiveUnits);
    	}
    }

    protected void fireRaid(Raid.RaidDirection direction, RaidPackage pack, Item target, Tile tileStart, int numberOfResponsiveUnits) {
    	// Creates the raid units from the package, starting from tileStart in the given direction,
    	// and sends every one at the target. If the package cannot be read, no unit is added.
    	if(target != null && target.isActive() && tileStart != null) {
            Raid raid = new Raid(mContext.getResources(), mMap);
            raid.setRaidDirection(direction, new Position(tileStart.getCentreX(), tileStart.getCentreY()));
            
            ArrayList<Unit> units;
            try {
                units = raid.createRaid(pack);
                for(int i = 0;i < units.size();i++) {
                    Unit unit = units.get(i);
                    // The first numberOfResponsiveUnits units of the raid respond when attacked;
                    // the rest keep their default.
                    if(numberOfResponsiveUnits > 0) {
                        unit.setResponseWhenAttacked(true);
                        numberOfResponsiveUnits--;
                    }
                    // Added before the attack order, so each unit is counted and wired like any
                    // other.
                    addGameItem(unit);
                    unit.attack(target);
                }
            } catch (XmlPullParserException e) {
            } catch (IOException e) { }
    	}
    }

    protected void fireRaid(Raid.RaidDirection direction, RaidPackage pack, Item target) {
    	fireRaid(direction, pack, target, 0);
    }

    @Override
    public void OnMoneyChanged(int money) {
        // Delivered money goes through increaseMoney, so the silo cap applies to it.
        increaseMoney(money);
    }

    public int getItemCount() {
        // Returns 0 before the lists exist.
        return mItemList == null ? 0 : mItemList.size();
    }

    public ArrayList<Item> getItemList() {
        return mItemList;
    }

    public ArrayList<Animation> getAnimationList() {
        return mAnimationList;
    }

    public ArrayList<Ammo> getAmmoList() {
        return mAmmoList;
    }

    public ArrayList<Wrack> getWrackList() {
        return mWrackList;
    }

    public ArrayList<RepairPad> getRepairPadList() {
        return mRepairPads;
    }

    public abstract int getLevelIndex();

	public int getMapScrollWidth() {
		return mMap.getScrollWidth();
	}

	public int getMapScrollHeight() {
		return mMap.getScrollHeight();
	}

    public void speedToFastForward() {}

    public void speedToNormal() {}

    public Unit getUnitByCode(int code, boolean isPlayerItem) throws XmlPullParserException, IOException {
        Unit unit = null;
        // Unknown codes return null; infantry (106) is included here.
        switch(code) {
            case 100: unit = mItemFactory.getTrike(isPlayerItem, mMap); break;
            case 101: unit = mItemFactory.getOilTruck(isPlayerItem, mMap); break;
            case 102: unit = mItemFactory.getMediumTank(isPlayerItem, mMap); break;
            case 103: unit = mItemFactory.getSiegeTank(isPlayerItem, mMap); break;
            case 104: unit = mItemFactory.getMissileTank(isPlayerItem, mMap); break;
            case 105: unit = mItemFactory.getParalyserTank(isPlayerItem, mMap); break;
            case 106: unit = mItemFactory.getInfantry(isPlayerItem, mMap); break;
        }
        return unit;
    }

    /**
     * for collateral damage
     */
    protected class CollateralAttackThread extends Thread {
    	/**
    	 * The two items and the splash power are set once by the constructor and not changed
    	 * afterwards.
    	 */
    	Item attackerItem;
        Item item;
        float firePower;

        public CollateralAttackThread(Item attackerItem, Item item) {
        	this.attackerItem = attackerItem;
            this.item = item;
            // Half the attacker's fire power, fixed when the thread is created, is what bystanders
            // take; in run the target takes the attacker's full fire power at that moment.
            this.firePower = (attackerItem.getFirePower() / 2.0F);
        }

        @Override
        public void run() {
        	// Locking mItemList makes update()'s item pass wait until the splash damage has been
        	// applied.
        	synchronized (Level.this.mItemList) {
        	// actual ammo hit target
        	item.decreaseEnergy(attackerItem.getFirePower(), attackerItem);

        	// The splash radius is 25 scaled by getManagedSize and measured from the target's
        	// centre.
        	int CollateralDamageRange = (int) (Config.Screen.getManagedSize(25));
        	// everybody in around takes less damage
        	for (int i = 0; i < Level.this.mItemList.size(); i++) {
        		// This loop runs on its own thread while the game loop may change mItemList. It
        		// holds the list lock.
        		Item activeItem = Level.this.mItemList.get(i);
        		// Only active items on the target's side are hurt, so the attacker's side is
        		// spared.
        		if(activeItem.isActive() && activeItem.isPlayerItem() == item.isPlayerItem() && Helper.isInRange(CollateralDamageRange, item.getCentreX(), item.getCentreY(), activeItem.getCentreX(), activeItem.getCentreY())) {
        			activeItem.decreaseEnergy(firePower, attackerItem);
        		}
        	}
        	}
        }
    }
}
