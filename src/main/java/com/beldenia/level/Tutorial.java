/*
 * Runs a scripted tutorial as a step machine driven by mTaskIndex, which starts at 1 and rises to
 * 9. Each call to next() sends a tutorial message carrying the new step number, advances the index
 * and runs that step's set-up, which spawns or removes units and buildings on the map. On every
 * frame, update() checks the current step's completion condition and calls next() once that
 * condition holds. Touch input and barrel selection are filtered by step, and step 9 closes the
 * Activity.
 */
package com.beldenia.level;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.beldenia.app.Helper;
import com.beldenia.building.Barrels;
import com.beldenia.building.RepairPad;
import com.beldenia.building.WarFactory;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Position;
import com.beldenia.interfaces.ITutorialLevel;
import com.beldenia.item.Item;
import com.beldenia.unit.Infantry;
import com.beldenia.unit.MediumTank;
import com.beldenia.unit.MissileTank;
import com.beldenia.unit.Trike;
import com.beldenia.unit.Unit;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Its win and fail checks both return false, so the shown code ends this level only through next()
 * at step 9.
 */
public class Tutorial extends Level implements ITutorialLevel {
    /**
     * Used both as the resource index handed to LevelXMLParser and as the value getLevelIndex()
     * reports.
     */
    private final int LEVEL_INDEX = 1000;
    /**
     * Current step, from 1 to 9. next(), update(), isItemSelected() and isHandleTouchEvent() all
     * branch on it, so changing the numbering means changing all four switches together.
     */
    private int mTaskIndex;
    private MediumTank mTankMedium;
    private Trike mTrike;
    private RepairPad mRepairPad;
    /**
     * Created in step 6 and left null before that, which is why every later use checks them for
     * null first.
     */
    Infantry inf1, inf2, inf3;
    /**
     * Created in step 8. Each one stays null if its factory call throws.
     */
    private MissileTank missile1, missile2, missile3;
    private WarFactory mBuildingEnemy;
    private boolean mEnemyAttackStarted = false;
    private Barrels mBarrels;
    private static Bitmap sBarrelsSprite;
    /**
     * Scaled reach set in initializeTask02 and read by updateTask02 to decide when the tank has
     * reached the barrels.
     */
    private int mRange;
    /**
     * The destination that inf1 is sent to in step 6. updateTask06 measures the player's later
     * move against this point.
     */
    Position mPositionInf1Original;

    public Tutorial(Context context, Handler gameThreadHandler, int difficulty)
            throws XmlPullParserException, IOException {
        super(context, gameThreadHandler, difficulty);

        // Step 1 is only the opening message, and the first next() call moves on to step 2.
        mTaskIndex = 1;

        // Starts the tutorial 
        sendTutorialMessage(4000, 1);
    }

    @Override
    public int getLevelIndex() {
        return LEVEL_INDEX;
    }

    @Override
    public void createLevelItems() throws XmlPullParserException, IOException {
        LevelXMLParser xmlParser = new LevelXMLParser(mContext.getResources(), LEVEL_INDEX);
        // Fills mMap from the parsed XML and returns the level metadata, which is then stored
        // through setLevelMetaData.
        LevelXMLParser.LevelMeta levelMeta = xmlParser.getLevelData(mMap, getLevelIndex());

        setLevelMetaData(levelMeta);
    }

    @Override
    public void next() {
        // Each case sends message 4000 with the next step number, then 4001 (or 4002 in the last
        // case), raises mTaskIndex by one and runs that step's set-up. Since an updateTaskNN calls
        // this after its own condition holds, each call moves the tutorial exactly one step
        // forward.
        switch (mTaskIndex) {
            case 1:
                sendTutorialMessage(4000, 2);
                sendTutorialMessage(4001);
                initializeTask02();
                mTaskIndex++;
                break;
            case 2:
                // Step 3 needs no set-up, because it reuses the barrels and tank placed in step 2.
                sendTutorialMessage(4000, 3);
                sendTutorialMessage(4001);
                mTaskIndex++;
                break;
            case 3:
                sendTutorialMessage(4000, 4);
                sendTutorialMessage(4001);
                mTaskIndex++;
                initializeTask04();
                break;
            case 4:
                sendTutorialMessage(4000, 5);
                sendTutorialMessage(4001);
                mTaskIndex++;
                initializeTask05();
                break;
            case 5:
                sendTutorialMessage(4000, 6);
                sendTutorialMessage(4001);
                mTaskIndex++;
                initializeTask06();
                break;
            case 6:
                sendTutorialMessage(4000, 7);
                sendTutorialMessage(4001);
                mTaskIndex++;
                initializeTask07();
                break;
            case 7:
                sendTutorialMessage(4000, 8);
                sendTutorialMessage(4001);
                mTaskIndex++;
                initializeTask08();
                break;
            case 8:
                sendTutorialMessage(4000, 9);
                sendTutorialMessage(4002);
                mTaskIndex++;
                initializeTask09();
                break;
            // Casts mContext, so it must be an Activity by the time the last step is reached.
            case 9:
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }

    }

    /**
     * Places barrels at scaled (450, 180) and marks their tile as occupied. It then spawns a
     * medium tank at x = -100, left of the visible area, and drives it to scaled (100, 180).
     */
    private void initializeTask02() {
        // Creates the barrels object and a tank to collect it
        float barrelsX = Config.Screen.getManagedSize(450);
        float barrelsY = Config.Screen.getManagedSize(180);
        float tankX = Config.Screen.getManagedSize(100);
        float tankY = Config.Screen.getManagedSize(180);

        // Sets the distance that the barrels and units must have.
        mRange = (int) Config.Screen.getManagedSize(90);

        mBarrels = mItemFactory.getBarrels(mMap);
        mBarrels.setPosition(barrelsX, barrelsY);
        addGameItem(mBarrels);
        mMap.setOccupied(mMap.getTileIndex(barrelsX, barrelsY), mBarrels.getItemId(), 1, 1);

        // If the factory throws, mTankMedium stays null, updateTask02 has nothing to test, and the
        // tutorial does not leave step 2.
        try {
            mTankMedium = mItemFactory.getMediumTank(true, mMap);
        } catch (XmlPullParserException | IOException e) {

        }
        if (mTankMedium != null) {
            mTankMedium.setPosition(-100, tankY);
            addGameItem(mTankMedium);
            mTankMedium.move(true, true, tankX, tankY, true);
        }
    }

    /**
     * Places the trike left of the tank's patrol area. For example, with a tank centre of 300, a
     * patrol range of 100 and a managed 50 of 50, trikeX is 300 - 100 - 50 = 150. The trike enters
     * from x = -100, and afterwards the tank and all selected units are deselected.
     */
    private void initializeTask04() {
        if (mTankMedium != null) {
            float trikeX = mTankMedium.getCentreX()
                    - mTankMedium.getPatrolRange()
                    - Config.Screen.getManagedSize(50);
            float trikeY = mTankMedium.getY();

            try {
                mTrike = mItemFactory.getTrike(false, mMap);
            } catch (XmlPullParserException | IOException e) {

            }
            if (mTrike != null) {
                mTrike.setPosition(-100, trikeY);
                addGameItem(mTrike);
                mTrike.move(true, false, trikeX, trikeY, true);
                mTankMedium.setAsSelected(false);
                clearSelectedUnits();
            }
        }
    }

    /**
     * Puts the repair pad 100 unscaled pixels right of the tank's centre. When there is no tank,
     * mRepairPad stays null, and initializeTask08 checks for that.
     */
    private void initializeTask05() {

        if (mTankMedium != null) {
            mRepairPad = mItemFactory.getRepairPad(true, mMap);
            mRepairPad.setPosition(mTankMedium.getCentreX() + 100, mTankMedium.getCentreY());
            addGameItem(mRepairPad);
        }

    }

    /**
     * Three infantry start just left of the screen at slightly staggered scaled positions, and
     * each then walks a scaled 150 to the right.
     */
    private void initializeTask06() {
        float unitXDistance = Config.Screen.getManagedSize(150);
        float inf1X = Config.Screen.getManagedSize(-15);
        float inf2X = Config.Screen.getManagedSize(-20);
        float inf3X = Config.Screen.getManagedSize(-25);
        float inf1Y = Config.Screen.getManagedSize(200);
        float inf2Y = Config.Screen.getManagedSize(180);
        float inf3Y = Config.Screen.getManagedSize(215);

        // All three are created inside a single try block, so if a later getInfantry throws, the
        // units made earlier are never added to the level.
        try {
            inf1 = mItemFactory.getInfantry(true, mMap);
            inf1.setPosition(inf1X, inf1Y);

            inf2 = mItemFactory.getInfantry(true, mMap);
            inf2.setPosition(inf2X, inf2Y);

            inf3 = mItemFactory.getInfantry(true, mMap);
            inf3.setPosition(inf3X, inf3Y);

            addGameItem(inf1);
            addGameItem(inf2);
            addGameItem(inf3);

            inf1.setAsSelected(false);
            inf2.setAsSelected(false);
            inf3.setAsSelected(false);

            // Moves the units to the right
            inf1.move(true, false, inf1.getCentreX() + unitXDistance, inf1.getCentreY(), true);
            inf2.move(true, false, inf2.getCentreX() + unitXDistance, inf2.getCentreY(), true);
            inf3.move(true, false, inf3.getCentreX() + unitXDistance, inf3.getCentreY(), true);

            // Computed the same way as inf1's move target, so updateTask06 measures from where
            // inf1 was sent.
            mPositionInf1Original = new Position(inf1.getCentreX() + unitXDistance, inf1.getCentreY());
        } catch (XmlPullParserException | IOException e) {

        }
    }

    /**
     * Step 7 adds nothing and reuses the three infantry from step 6.
     */
    private void initializeTask07() {
    }

    /**
     * Three missile tanks start at unscaled x values of -10, -20 and -25 and scaled y values of
     * 140, 180 and 220, then advance a scaled 150. The repair pad is removed, and an enemy factory
     * is placed mirroring the trike, on the right of the tank's patrol area.
     */
    private void initializeTask08() {
        float enemyY = Config.Screen.getManagedSize(140);
        float enemyY2 = Config.Screen.getManagedSize(180);
        float enemyY3 = Config.Screen.getManagedSize(220);

        try {
            missile1 = mItemFactory.getMissileTank(true, mMap);
        } catch (XmlPullParserException | IOException e) {

        }
        if (missile1 != null) {
            missile1.setPosition(-10, enemyY);
            addGameItem(missile1);
        }

        try {
            missile2 = mItemFactory.getMissileTank(true, mMap);
        } catch (XmlPullParserException | IOException e) {

        }
        if (missile2 != null) {
            missile2.setPosition(-20, enemyY2);
            addGameItem(missile2);
        }

        try {
            missile3 = mItemFactory.getMissileTank(true, mMap);
        } catch (XmlPullParserException | IOException e) {

        }
        if (missile3 != null) {
            missile3.setPosition(-25, enemyY3);
            addGameItem(missile3);
        }

        float formationXDistance = Config.Screen.getManagedSize(150);
        if (missile1 != null)
            missile1.move(true, false, missile1.getCentreX() + formationXDistance, missile1.getCentreY(), true);
        if (missile2 != null)
            missile2.move(true, false, missile2.getCentreX() + formationXDistance, missile2.getCentreY(), true);
        if (missile3 != null)
            missile3.move(true, false, missile3.getCentreX() + formationXDistance, missile3.getCentreY(), true);

        if (mRepairPad != null)
            mRepairPad.dieNow(true, true);

        // The factory is always created, but it is only added and set building when the tank
        // exists. updateTask08 reads mBuildingEnemy without a null check.
        mBuildingEnemy = mItemFactory.getWarFactory(false, mMap);
        if (mTankMedium != null) {
            mBuildingEnemy.setPosition(mTankMedium.getCentreX() +
                            mTankMedium.getPatrolRange() +
                            Config.Screen.getManagedSize(50),
                    Config.Screen.getManagedSize(300));
            addGameItem(mBuildingEnemy);
            mBuildingEnemy.buildUnit(false, 102);
        }

    }

    /**
     * Sends each remaining unit created with true to x = -100 so that it leaves the screen, after
     * deselecting it. Units that are null or inactive are skipped.
     */
    private void initializeTask09() {
        if (mTankMedium != null && mTankMedium.isActive() == true) {
            mTankMedium.setAsSelected(false);
            mTankMedium.move(true, false, -100, mTankMedium.getCentreY(), true);
        }

        if (inf1 != null && inf1.isActive() == true) {
            inf1.setAsSelected(false);
            inf1.move(true, false, -100, inf1.getCentreY(), true);
        }

        if (inf2 != null && inf2.isActive() == true) {
            inf2.setAsSelected(false);
            inf2.move(true, false, -100, inf2.getCentreY(), true);
        }

        if (inf3 != null && inf3.isActive() == true) {
            inf3.setAsSelected(false);
            inf3.move(true, false, -100, inf3.getCentreY(), true);
        }

        if (missile1 != null && missile1.isActive() == true) {
            missile1.setAsSelected(false);
            missile1.move(true, false, -100, missile1.getCentreY(), true);
        }

        if (missile2 != null && missile2.isActive() == true) {
            missile2.setAsSelected(false);
            missile2.move(true, false, -100, missile2.getCentreY(), true);
        }

        if (missile3 != null && missile3.isActive() == true) {
            missile3.setAsSelected(false);
            missile3.move(true, false, -100, missile3.getCentreY(), true);
        }

    }

    /**
     * During step 2 a touch on the barrels returns null, so the player cannot select them before
     * the tank has reached them.
     */
    @Override
    public Item isItemSelected(float touchX, float touchY) {
        Item item = super.isItemSelected(touchX, touchY);

        //disable barrels
        if (mTaskIndex == 2 && item instanceof Barrels) {
            item = null;
        }

        return item;
    }

    @Override
    public void update(Canvas c) {
        // The base update runs first, so each step's check sees this frame's positions and states.
        super.update(c);
        switch ( mTaskIndex )
        {
            case 2:
                updateTask02( c );
                break;
            case 3:
                updateTask03( c );
                break;
            case 4:
                updateTask04( c );
                break;
            case 5:
                updateTask05( c );
                break;
            case 6:
                updateTask06( c );
                break;
            case 7:
                updateTask07( c );
                break;
            case 8:
                updateTask08( c );
                break;
            default:
                //Nothing to do
                break;
        }
    }

    private void updateTask02(Canvas c) {

        // If the tank is in the barrels' range the next task will be activated
        if (mTankMedium != null) {
            // Advances once the distance between the tank centre and the barrel centre is within
            // mRange, the scaled 90.
            if (Helper.isInRange(mRange, mTankMedium.getCentreX(), mTankMedium.getCentreY(), mBarrels.getCentreX(), mBarrels.getCentreY())) {
                next();
            }
        }
    }

    private void updateTask03(Canvas c) {

        // If the barrels object is not active anymore, the next task will be activated
        if (mBarrels.isActive() == false) {
            next();
        }
    }

    private void updateTask04(Canvas c) {

        // If the trike object is not alive anymore, the next task will be activated
        if (mTrike != null) {
            if (mTrike.isAlive() == false) {
                next();
            }
        }
    }

    private void updateTask05(Canvas c) {

        // If the tank have all the life, the next task will be activated
        if (mTankMedium != null) {
            // Needs exact equality, so even slight remaining damage keeps the tutorial on step 5.
            if (mTankMedium.getEnergy() == mTankMedium.getEnergyOriginal()) {
                next();
            }
        }

    }

    /**
     * Advances only while all three infantry are selected and inf1 is more than 40 unscaled pixels
     * from its step-6 destination. For example, destination (150, 200) with inf1 at (195, 200)
     * gives a distance of 45, so the step advances.
     */
    private void updateTask06(Canvas c) {

        if (inf1 != null && inf1.isSelected() == true) {

            if (inf2 != null && inf2.isSelected() == true) {

                if (inf3 != null && inf3.isSelected() == true) {

                    // If the unit has moved in X, the next task will be activated
                    if (Helper.getDistance(mPositionInf1Original.getX(), mPositionInf1Original.getY(), inf1.getCentreX(), inf1.getCentreY()) > 40) {
                        next();
                    }
                }
            }
        }
    }

    private void updateTask07(Canvas c) {
        // If all three units are selected and assigned to team 1, 2 or 3, the next task will be activated
        if (inf1 != null && inf2 != null && inf3 != null && inf1.isSelected() == true && inf2.isSelected() == true && inf3.isSelected() == true) {
            // Each of the three must have team 1, 2 or 3. Any other team value keeps step 7
            // waiting.
            if ((inf1.getTeam() == 1 || inf1.getTeam() == 2 || inf1.getTeam() == 3)
                    && (inf2.getTeam() == 1 || inf2.getTeam() == 2 || inf2.getTeam() == 3)
                    && (inf3.getTeam() == 1 || inf3.getTeam() == 2 || inf3.getTeam() == 3)
                    ) {
                next();
            }
        }
    }

    private void updateTask08(Canvas c) {
        // When the enemy factory is first damaged, send all enemy attack units
        // after its attacker
        if (mBuildingEnemy.getEnergy() != mBuildingEnemy.getEnergyOriginal() && !mEnemyAttackStarted) {
            Item buildingAttacker = mBuildingEnemy.getCurrentAttacker();
            if (buildingAttacker != null) {
                mEnemyAttackStarted = true;

                ArrayList<Unit> list = getAllEnemyAttackUnits();
                if (list != null) {
                    for (int a = 0; a < list.size(); a++) {
                        list.get(a).attack(buildingAttacker);
                    }
                }
            }
        }

        // When the factory is destroyed and there are no more enemy units,
        // the next task will be activated
        if (mBuildingEnemy.isActive() == false) {
            if (mEnemyCount == 0) {
                next();
            }
        }
    }

    /**
     * Sends message 4000 with the value 1000. The ungroup handler below sends 1001 instead.
     */
    public void groupUnitsClick() {
        sendTutorialMessage(4000, 1000);
    }

    public void ungroupUnitsClick() {
        sendTutorialMessage(4000, 1001);
    }

    @Override
    public void handleTouchDown() {
        // Touches reach the base level only while isHandleTouchEvent allows them.
        if (isHandleTouchEvent()) {
            super.handleTouchDown();
        }
    }

    @Override
    public void handleTouchUp() {
        if (isHandleTouchEvent()) {
            super.handleTouchUp();
        }
    }

    @Override
    public void handleTouchMove() {
        if (isHandleTouchEvent()) {
            super.handleTouchMove();
        }
    }

    /**
     * Returns true only for steps 2 to 8, so touches are ignored during the opening step 1 and
     * after the final step 9.
     */
    private boolean isHandleTouchEvent() {
        boolean result;

        switch (mTaskIndex) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    protected boolean isLevelAccomplished() {
        return false;
    }

    @Override
    protected boolean isLevelFailed() {
        return false;
    }
}
