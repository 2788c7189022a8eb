/*
 * Hosts the game's play area: a SurfaceView whose creation starts a loader thread that builds the
 * level, then a game thread that locks the canvas on each pass to draw and update it. The level
 * and both worker threads reach the views only by posting numbered messages to the handler, which
 * updates money, enemy count, timer, player message, tutorial, radar and menu galleries. Touch,
 * build, team and speed calls from the UI are passed to the current Level, mostly only while its
 * state is Playing. Mission results, briefing requests and loading errors go to the registered
 * IGameStatusChange observer. The host must supply views and menus through the setters before the
 * surface is created, since loading reads the radar and building menu.
 */
package com.beldenia.app;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldenia.ammo.Ammo;
import com.beldenia.animation.Animation;
import com.beldenia.building.Barracks;
import com.beldenia.building.Helipad;
import com.beldenia.building.RepairPad;
import com.beldenia.building.WarFactory;
import com.beldenia.configuration.Config;
import com.beldenia.controls.BuildingMenu;
import com.beldenia.controls.Construction;
import com.beldenia.controls.ConstructionBuildingResult;
import com.beldenia.controls.GroupMenu;
import com.beldenia.controls.PlayMenu;
import com.beldenia.controls.Radar;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.BuildResult;
import com.beldenia.infrastructure.Constants;
import com.beldenia.infrastructure.Dialog;
import com.beldenia.infrastructure.Sound;
import com.beldenia.infrastructure.Timer;
import com.beldenia.interfaces.IGameStatusChange;
import com.beldenia.interfaces.ILevelUpdate;
import com.beldenia.interfaces.ITutorialLevel;
import com.beldenia.item.Item;
import com.beldenia.level.Level;
import com.beldenia.wrack.Wrack;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The main Play Surface. Extends SurfaceView to provide easy access to the
 * canvas etc.
 */
public class Surface extends SurfaceView implements
        SurfaceHolder.Callback, ILevelUpdate, Timer.ITimer {

    // Statics
    private static final int MISSION_END_DELAY = 3000;

    /**
     * Single observer set by registerForGameStatusChanges; each callback to it checks for null, so
     * notifications are dropped while none is registered.
     */
    IGameStatusChange gameStatusChangeObserver;

    // /////////////////////////////////////////////////////////////////////////
    // Members: Instance
    // /////////////////////////////////////////////////////////////////////////
    protected GameThread mGameThread;

    /**
     * Set, together with the callback registration and the game thread, only in the two-argument
     * constructor, which is the one Android uses when inflating the view from XML.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Loop flag read by GameThread.run on every pass; it lives on the outer view, so setRunning on
     * any GameThread instance stops whichever thread is looping.
     */
    private boolean mIsThreadRunning = false;

    /**
     * Set by displayPlayerMessage and cleared by the game thread once the message has been shown
     * for 1750 ms.
     */
    private boolean mIsPlayerMessageVisible;

    /**
     * Wall-clock milliseconds at which the current player message was shown.
     */
    private long mLastTickPlayerMessageSet;

    /**
     * Starts at 0, so the first game-loop pass always posts a radar refresh; after that at most
     * one every RADAR_UPDATE_INTERVAL ms.
     */
    private long mLastTickRadarUpdate;

    /**
     * Replaced by startNewLevel and read from the UI, loader and game threads.
     */
    private Level mLevel;

    /**
     * Index handed to Level.getLevelByIndex by the loader; the value 1000 makes the
     * loading-complete message resume play instead of asking for a briefing.
     */
    private int mLevelIndex;

    /**
     * A new one is created on every surfaceCreated; the handler joins it on 3001 or 3002 before
     * closing the progress dialog.
     */
    LoaderThread loaderThread;

    /**
     * Holds rectangle-selection and team-assignment mode; read by touch handling, the team buttons
     * and the game loop's drawing.
     */
    GroupMenu mGroupMenu;

    private Context mContext;

    /**
     * Passed both to the level factory and to the briefing request.
     */
    private int mDifficulty;
    
    private TextView mPlayerMessage;

    private View mPlayerMessageControl;

    /**
     * Receives the same text as mMoneyViewSuppressed in message 5002.
     */
    private TextView mMoneyView;

    private TextView mMoneyViewSuppressed;

    /**
     * Receives the same text as mEnemyCountViewSuppressed in message 5003.
     */
    private TextView mEnemyCountView;

    private TextView mEnemyCountViewSuppressed;
    
    /**
     * Container that setTutorialText empties and refills with an inflated layout.
     */
    private LinearLayout mTutorialView;

    private ImageView mTutorialNextButton;

    /**
     * setMenuItemVisibility rebuilds the adapters of this and the other two galleries on every 117
     * message, keeping each selected position.
     */
    private Gallery mGalleryUnits;

    private Gallery mGalleryBuildings;

    private Gallery mGalleryTurrets;
    
    private BuildingMenu mBuildingMenu;

    /**
     * Availability flags read by isEnabled, which treats a null menu as all locked; startNewLevel
     * sets a fresh PlayMenu and message 117 replaces it with the level's XML menu.
     */
    private PlayMenu mPlayMenu;

    private int mMissionPack;
    
    // Radar
    private final int RADAR_UPDATE_INTERVAL = 2500; // milliseconds

    /**
     * Sized by startNewLevel and refreshed by message 119, so it must be set before loading
     * starts.
     */
    Radar mRadarView;

    // Timer
    protected LinearLayout mTimerControl;

    protected TextView mTimerText;

    protected TextView mTimerDescription;

    /**
     * Countdown reporting back through OnTick and OnFinish; null before the first 5004 and again
     * after it finishes.
     */
    Timer mTimer;

    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////

    public Surface(Context context) {
        // Unlike the two-argument constructor, this registers no holder callback and creates no
        // game thread.
        super(context);

        mContext = context;
    }

    public Surface(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;
        
        // Registers for surfaceCreated, surfaceChanged and surfaceDestroyed, which drive loading,
        // screen size and thread shutdown.
        if (mSurfaceHolder == null) {
        	mSurfaceHolder = getHolder();
        	mSurfaceHolder.addCallback(this);
        }
        
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Created here but started only by the loader once a level exists.
        if (mGameThread == null)
        	mGameThread = new GameThread();        
    }

    public Surface(Context context, AttributeSet attrs, int defStyle) {
        // Like the one-argument constructor, sets up neither holder callback nor game thread.
        super(context, attrs, defStyle);
        
        mContext = context;
    }
    
    /**
     * Replaces any earlier observer; only one is kept.
     */
    public void registerForGameStatusChanges(IGameStatusChange observer) {
        gameStatusChangeObserver = observer;
    }

    /**
     * Created while the view is constructed, so it is bound to that thread's looper; every case
     * below therefore runs there and may touch views, which the game and loader threads may not.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message m) {
            // Codes must match those sent by this class's sendMessage calls and by the level,
            // which is given this handler in startNewLevel.
            switch (m.what) {

                case 104: // show mission briefing
                    displayBriefing();
                    break;

                case 112: // mission accomplished
                    // A second Handler on the same thread delays the observer callback by
                    // MISSION_END_DELAY, 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (gameStatusChangeObserver != null)
                                gameStatusChangeObserver
                                        .onMissionAccomplished("");
                        }
                    }, MISSION_END_DELAY);

                    break;

                case 111: // mission failed
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (gameStatusChangeObserver != null)
                                gameStatusChangeObserver.onMissionFailed("");
                        }
                    }, MISSION_END_DELAY);

                    break;

                case 113: { // disable all menu items
                    // Clears the menu, then builds fresh adapters from it so the galleries redraw
                    // with every item disabled; type 1 goes to buildings, 0 to units and 2 to
                    // turrets, as in setMenuItemVisibility.
                    mPlayMenu.disableAll();
                    ImageAdapter adapterBuildings = new ImageAdapter(mContext);
                    adapterBuildings.setType(1);
                    adapterBuildings.setPlayMenu(mPlayMenu);

                    ImageAdapter adapterUnits = new ImageAdapter(mContext);
                    adapterUnits.setType(0);
                    adapterUnits.setPlayMenu(mPlayMenu);

                    ImageAdapter adapterTurrets = new ImageAdapter(mContext);
                    adapterTurrets.setType(2);
                    adapterTurrets.setPlayMenu(mPlayMenu);

                    mGalleryBuildings.setAdapter(adapterBuildings);
                    mGalleryUnits.setAdapter(adapterUnits);
                    mGalleryTurrets.setAdapter(adapterTurrets);
                    break;
                }

                case 117: // menu items visibility changed
                    setMenuItemVisibility();
                    break;

                case 119: // update radar
                    updateRadar();
                    break;
                    
                case 5000: // display player message
                    // Message.getData returns an empty Bundle when none was attached, which
                    // sendMessage does for an empty text, so getString then yields null.
                    Bundle bundleTextToSet = m.getData();
                    String message = bundleTextToSet.getString("player_message_text");
                    displayPlayerMessage(message);
                    break;
                    
                case 5001: // hide player message
                    hidePlayerMessage();
                    break;
                    
                case 4000: // tutorial text set
                    Bundle bundle = m.getData();
                    int tutorialTextSet = bundle.getInt("tutorial_text");
                    setTutorialText(tutorialTextSet);
                    break;
                    
                case 4001:
                    // 4001 and 4002 hide and show the tutorial Next button; INVISIBLE keeps its
                    // layout space.
                    mTutorialNextButton.setVisibility(INVISIBLE);
                    break;
                    
                case 4002:
                    mTutorialNextButton.setVisibility(VISIBLE);                   
                    break;
                    
                case 5002: // money changed
                    Bundle bundleMoney = m.getData();
                    String moneyText = bundleMoney.getString("money");
                    mMoneyView.setText(moneyText);                    
                    mMoneyViewSuppressed.setText(moneyText);
                    break;

                case 5003: // enemy count changed
                    Bundle bundleEnemyCount = m.getData();
                    String enemyCountText = bundleEnemyCount.getString("enemy_count");
                    mEnemyCountView.setText(enemyCountText);                    
                    mEnemyCountViewSuppressed.setText(enemyCountText);
                    break;

                case 5004: // timer start
                    // A timer that exists but is not started is paused and started again, as
                    // continueGame does; otherwise, including while one is running, createTimer
                    // replaces it with a new one of the bundled duration.
                    mTimerControl.setVisibility(VISIBLE);

                    Bundle bundleTimer_Start = m.getData();
                    long timerDurationStart = bundleTimer_Start.getLong("timer_count_down");
                    mTimerText.setText(String.valueOf(Helper.getTimerFormat(timerDurationStart)));

                    if (mTimer != null && !mTimer.isStarted()) {
                        pauseTimer();
                        mTimer.start();
                    } else
                        createTimer(timerDurationStart);

                    break;

                case 5008: // timer stop
                    // Only the view is hidden; mTimer is not touched.
                    mTimerControl.setVisibility(INVISIBLE);

                    break;

                case 5006: // timer tick
                    Bundle bundleTimer = m.getData();
                    long timerDuration = bundleTimer.getLong("timer_count_down");
                    mTimerText.setText(String.valueOf(Helper.getTimerFormat(timerDuration)));

                    break;

                case 5007: // timer description changed
                    Bundle bundleTimer_Description = m.getData();
                    String timerDescription = bundleTimer_Description.getString("timer_description");
                    mTimerDescription.setText(timerDescription);
                    break;

                case 108:
                case 3002: // loading error
                    // Waits for the loader to end before closing the dialog; 108 takes the same
                    // path as a loading error, and an interrupt is only logged.
                    try {
						loaderThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

                    Dialog.cannotLoadGame(mContext);
                    Dialog.progressStop();
                    break;
                    
                case 3001: // loading complete
                    try {
						loaderThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                	Dialog.progressStop();
                	
                	// The loader left the level paused, so for any index but 1000 it stays paused
                	// while the observer shows the briefing; 1000 resumes play directly.
                	if (mLevelIndex != 1000)
                		displayBriefing();
                	else      
                		continueGame();
                	
                    break;
            }
        }
    };
    
    /**
     * Pauses the game.
     */
    public void pauseGame() {
        // Both the level state and the countdown are frozen; continueGame undoes both.
        mLevel.setGameState(Constants.GamePlay.State.Paused);
        pauseTimer();
    }

    public boolean isPaused() {
        // Throws if no level has been loaded yet.
        return mLevel.getGameState() == Constants.GamePlay.State.Paused;
    }

    public void continueGame() {
        // Any timer is paused and then started, the same pair message 5004 uses for an idle timer.
        mLevel.setGameState(Constants.GamePlay.State.Playing);

        if (mTimer != null) {
            mTimer.pause();
            mTimer.start();
        }
    }

    public void briefingEnd() {
        // The level ends its briefing before play resumes.
        mLevel.briefingEnd();
        continueGame();
    }

    public void speedToFastForward() {
        // Config.Speed.Constant is a static global read outside this view; the level and timer are
        // told as well so they switch with it.
        Config.Speed.Constant = Config.Speed.ConstantFast;
        
        if (mLevel != null)
            mLevel.speedToFastForward();

        if (mTimer != null)
            mTimer.toFastSpeed();
    }

    public void speedToNormal() {
        Config.Speed.Constant = Config.Speed.ConstantNormal;

        if (mLevel != null)
            mLevel.speedToNormal();

        if (mTimer != null)
            mTimer.toNormalSpeed();
    }
 
    /**
     * Stops the loop and waits for the thread before dispose, so the loop is no longer drawing the
     * level whose resources are being freed.
     */
    public void endGameThread() {
        if (mGameThread != null) {
        	mGameThread.setRunning(false);
            joinThread();
            mGameThread.dispose();
        }
        
        // Only a hint to the VM to collect the released objects now.
        System.gc();
    }

    public void startNewLevel(int levelIndex) throws XmlPullParserException, IOException {
    	// The level is chosen by levelIndex, together with the handler, so the level can post UI
    	// messages back to this view.
    	mLevel = Level.getLevelByIndex(levelIndex, mContext, handler, mDifficulty);
    	// isEnabled reads this fresh menu until message 117 is handled and replaces it with the
    	// level's XML menu.
    	mPlayMenu = new PlayMenu();
        
        // Posted rather than called, since this runs on the loader thread and the gallery rebuild
        // must run on the handler's thread.
        sendMessage(117);
        
        // Set Money display
        this.OnMoneyChanged(mLevel.getMoney());
        // Pushed through the same handler messages as the money above, so both displays show the
        // new level's values before play.
        this.OnEnemyCountChanged(mLevel.getEnemyCount());

        mLevel.setBuildingMenu(mBuildingMenu);
        // Each axis takes the larger of map scroll size and screen size; a map 600 wide on a
        // screen 800 wide gives a terrain width of 800.
        mRadarView.setTerrainSize(Math.max(mLevel.getMapScrollWidth(), Config.Screen.width), 
        						  Math.max(mLevel.getMapScrollHeight(), Config.Screen.height));
        mLevel.setLevelUpdateListener(this); // listen to update events in level
        // Started last, once the menu, radar and listener are in place.
        mLevel.start();
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed (true) but ignored whenever the state is not Playing, for example
        // while paused.
        if (mLevel == null || mLevel.getGameState() != Constants.GamePlay.State.Playing)
            return true;
        
        // Static touch position shared with the game loop, which reads it to draw the selection
        // rectangle.
        World.sTouchX = event.getX();
        World.sTouchY = event.getY();        

        final int action = event.getAction();

        // Masking strips the pointer-index bits; secondary-pointer actions keep their own codes
        // and fall through unhandled.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // In grouping mode the touch starts a selection rectangle instead of reaching the
                // level; the game loop draws it from here to the current touch.
                if (mGroupMenu.isDrawingRectangle()) {
                    mGroupMenu.setSelectionStartPosition(event.getX(), event.getY());
                } else {
                    mGroupMenu.notWaitingToAssignTeam(); // if item is not selected
                    mLevel.handleTouchDown();
                }
                
                break;

            case MotionEvent.ACTION_UP:
                if (mGroupMenu.isDrawingRectangle()) {
                    // The finished rectangle is handed to the level, then the player is prompted
                    // to tap a team button.
                    mGroupMenu.groupingEnded(event.getX(), event.getY());
                    mLevel.groupItems(mGroupMenu);
                    sendPlayerMessage(mContext.getString(R.string.tap_to_assign_team));
                } else {
                    mLevel.handleTouchUp();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while grouping; the rectangle's end follows World.sTouchX and
                // sTouchY instead.
                if (!mGroupMenu.isDrawingRectangle())
                    mLevel.handleTouchMove();

                break;
        }

        // Saved after the level has handled the event, so during handling the previous fields
        // still hold the last event; a move from x 100 to 130 sees previous 100 and current 130.
        World.sTouchPreviousX = World.sTouchX;
        World.sTouchPreviousY = World.sTouchY;

        return true;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods: SurfaceView implementation
    // ////////////////////////////////////////////////////////////////////////

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

        // Screen size globals come from the surface's own size, not the display, and are refreshed
        // on every change.
        Config.Screen.scale = mContext.getResources().getDisplayMetrics().density;
        Config.Screen.width = width;
        Config.Screen.height = height;
        
        Log.w("DCX", "Surface changed. thread id: "  + Thread.currentThread().getId());
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The level is loaded off the UI thread behind a progress dialog that the handler closes
        // on 3001 or 3002.
        Config.Screen.scale = mContext.getResources().getDisplayMetrics().density;
        
        Dialog.progressStart(mContext, mContext.getString(R.string.please_wait), 
        									mContext.getString(R.string.loading), false);      
        
        // A new loader on each creation, so recreating the surface reloads the level from
        // mLevelIndex.
        loaderThread = new LoaderThread();
        loaderThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
    	
    	joinThread();              
    }


    private void joinThread() {
    	// Clears the running flag and waits for the loop to leave; the loop tests the flag once
    	// per pass, so the wait lasts until the current frame finishes, and join returns at once
    	// for a thread never started. An interrupt ends the wait without retrying, since the catch
    	// sits outside the loop.
    	boolean retry = true;

        mGameThread.setRunning(false);
        
        try {
            while (retry) {
                mGameThread.join();
                retry = false;
            }
        } catch (InterruptedException e) {
            // stop waiting if interrupted
        }
    }
    

    // ////////////////////////////////////////////////////////////////////////
    // Inner Class: Thread that drives our animation game loop
    // ////////////////////////////////////////////////////////////////////////

    protected class GameThread extends Thread {
        
    	long mLastTickFPS = 0;
        int loopCount = 0;
        /**
         * Shown by the debug overlay when Config.Debug.displayFPS is set.
         */
        int fps = 0;

        public void setRunning(boolean state) {
            // Writes the outer view's flag, not a field of this thread.
            mIsThreadRunning = state;
        }

        /*
         * Main run loop: draws and updates the level while the thread is
         * flagged as running.
         */
        public void run() {       
        	
            Log.w("DCX", "in Game thread. thread id: " 
            		+ Thread.currentThread().getId());
        	
            Canvas c;
            while (mIsThreadRunning) {
                c = null;
                try {
                    // Drawing happens inside a lock on the holder, so anything else synchronizing
                    // on it waits for the whole frame.
                    synchronized (mSurfaceHolder) {
                        // A null dirty rectangle locks the whole surface; lockCanvas returns null
                        // when the surface is not available, and that pass then draws nothing.
                        c = mSurfaceHolder.lockCanvas(null);

                        if (c != null) { // just an extra check
                            // Drawing precedes updating, so each frame shows the state left by the
                            // previous pass's update.
                            drawGame(c);
                            updateItems(c);

                            // Drawn over the level, from the grouping start point to the latest
                            // touch.
                            if (mGroupMenu.isDrawingRectangle())
                                mGroupMenu.drawSelectionRectangle(c, World.sTouchX, World.sTouchY);

                            // Debug info
                            if (Config.Debug.displayFPS) {
                                c.drawText("FPS: " + String.valueOf(fps), Config.Debug.FPSDrawX,
                                        Config.Debug.FPSDrawY,
                                        World.getPaintDebug());

                                c.drawText("Threads : " + String.valueOf(Thread.activeCount()), 
                                        Config.Debug.FPSDrawX,
                                        Config.Debug.FPSDrawY + 30,
                                        World.getPaintDebug());
                            }
                        }
                    }
                } finally {
                	// Posting in finally hands the canvas back even if drawing throws; without it
                	// the surface would stay locked.
                	if (c != null)
                		mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }

        private void drawGame(Canvas c) {
            mLevel.draw(c);
        }

        private void updateItems(Canvas c) {
        	// Besides updating the level, runs two time checks on the game thread and posts their
        	// UI work to the handler.
        	mLevel.update(c);
            
            // Display Player Message
            if (mIsPlayerMessageVisible && 
                    System.currentTimeMillis() > mLastTickPlayerMessageSet + 1750) {
                // A message shown at t=10000 is hidden on the first pass after t=11750; the flag
                // is cleared before posting, so only one hide is sent.
                mIsPlayerMessageVisible = false;
                sendMessage(5001);
            }
            
            // Radar
            if (System.currentTimeMillis() > mLastTickRadarUpdate + RADAR_UPDATE_INTERVAL) {
                // Posted because the radar is a view; the timestamp is taken after posting, giving
                // one refresh per 2500 ms at most.
                sendMessage(119);
                mLastTickRadarUpdate = System.currentTimeMillis();
            }
        }

        public void dispose() {
            // Static cleanup that runs even when no level exists.
            Construction.freeResources();
          
            if (mLevel != null) {
	            // Each of the level's lists below is freed item by item and then cleared, skipping
	            // a null list or a null entry; the level object itself stays set.
	            ArrayList<Animation> animationList = mLevel.getAnimationList();
	
	            if (animationList != null) {
	                for (Animation a : animationList) {
	                    if (a != null)
	                        a.freeResources();
	                }
	
	                // Cleared after freeing, so no freed object stays reachable through the level.
	                mLevel.getAnimationList().clear();
	            }
	
	            ArrayList<Ammo> ammoList = mLevel.getAmmoList();
	
	            if (ammoList != null) {
	                for (Ammo a : ammoList) {
	                    if (a != null)
	                        a.freeResources();
	                }
	
	                mLevel.getAmmoList().clear();
	            }
	
	            ArrayList<Wrack> wrackList = mLevel.getWrackList();
	
	            if (wrackList != null) {
	                for (Wrack a : wrackList) {
	                    if (a != null)
	                        a.freeResources();
	                }
	
	                mLevel.getWrackList().clear();
	            }
	
	            ArrayList<RepairPad> repairPadList = mLevel.getRepairPadList();
	
	            if (repairPadList != null) {
	                for (RepairPad a : repairPadList) {
	                    if (a != null)
	                        a.freeResources();
	                }
	
	                mLevel.getRepairPadList().clear();
	            }
	
	            ArrayList<Item> itemList = mLevel.getItemList();
	
	            if (itemList != null) {
	                for (Item item : itemList) {
	                    if (item != null) {
	                        item.freeResources();
	                    }
	                }
	
	                mLevel.getItemList().clear();
	            }
            }
        }
    }
  
    protected class LoaderThread extends Thread{
    	@Override
    	public void run() {    		
    	    // Order matters: reset the world, build the level, start the game thread, then pause,
    	    // so the loop draws a level that stays paused until play is continued.
    	    try {
    	        System.gc();
                World.reset();
    	        
	            startNewLevel(mLevelIndex);
	            
				// A Thread can be started only once, so one that has already run, as after the
				// surface was destroyed and recreated, is replaced.
				if (mGameThread.getState() != Thread.State.NEW)
					mGameThread = new GameThread();
				
	            mGameThread.setRunning(true);
	            mGameThread.start();
	            
	            pauseGame();
	            
	            handler.sendEmptyMessage(3001);
            
			} catch (Exception e) {
				// Any failure, including a missing view touched in startNewLevel, ends as message
				// 3002 and the cannot-load dialog.
				handler.sendEmptyMessage(3002);
			} 
    	}
    }

    private void setMenuItemVisibility() { 
    	// Runs on the handler thread and re-reads the level's menu flags, replacing mPlayMenu
    	// before the three adapters are built from it.
    	mPlayMenu = mLevel.getPlayMenuFromXML();
        ImageAdapter imageAdapterBuildings = new ImageAdapter(mContext);
        imageAdapterBuildings.setType(1);
        imageAdapterBuildings.setPlayMenu(mPlayMenu);

        ImageAdapter imageAdapterUnits = new ImageAdapter(mContext);
        imageAdapterUnits.setType(0);
        imageAdapterUnits.setPlayMenu(mPlayMenu);

        ImageAdapter imageAdapterTurrets = new ImageAdapter(mContext);
        imageAdapterTurrets.setType(2);
        imageAdapterTurrets.setPlayMenu(mPlayMenu);

        // TODO: will probably need to do this in a more efficient way. At
        // present this is called everytime we receive money                      
        if (mGalleryBuildings != null) {
            // The selection is saved before setAdapter, which resets it, and restored afterwards;
            // a null gallery is skipped.
            int selected = mGalleryBuildings.getSelectedItemPosition();
            mGalleryBuildings.setAdapter(imageAdapterBuildings);
            mGalleryBuildings.setSelection(selected);
        }

        if (mGalleryUnits != null) {
            int selected = mGalleryUnits.getSelectedItemPosition();
            mGalleryUnits.setAdapter(imageAdapterUnits);
            mGalleryUnits.setSelection(selected);
        }

        if (mGalleryTurrets != null) {
            int selected = mGalleryTurrets.getSelectedItemPosition();
            mGalleryTurrets.setAdapter(imageAdapterTurrets);
            mGalleryTurrets.setSelection(selected);
        }
    }
     
    public void displayBriefing() {
        // Nothing happens without an observer; the first argument is always 0.
        if (gameStatusChangeObserver != null)
            gameStatusChangeObserver.onBriefingRequest(0, mLevelIndex,
                    mDifficulty, mMissionPack);
    }

    public void setLevelIndex(int level) {
        mLevelIndex = level;
    }

    public void setDifficulty(int selectedDifficulty) {
        mDifficulty = selectedDifficulty;

    }

    public void setGameStartType(int gameStartType) {
        
    }
    
    public void buildUnit(int itemType) {
        // Ignored unless playing; a locked item shows item_locked without calling the level, while
        // a null result or null message shows nothing.
        if (mLevel == null || mLevel.getGameState() != Constants.GamePlay.State.Playing)
            return;

        if (isEnabled(itemType)) {
            BuildResult result = mLevel.buildUnit(itemType);
            if (result != null) {
                if (result.Message != null)
                    sendPlayerMessage(result.Message);
            }
        } else
            sendPlayerMessage(mContext.getResources().getString(R.string.item_locked));
    }

    public void constructBuilding(int buildingType) {

        // Same playing check as buildUnit, but here mLevel.constructBuilding must return a result,
        // and its message is forwarded to sendPlayerMessage in every case.
        if (mLevel == null || mLevel.getGameState() != Constants.GamePlay.State.Playing)
            return;

        String playerMessage = null;

        if (isEnabled(buildingType)) {
            ConstructionBuildingResult result = mLevel.constructBuilding(buildingType); 
            playerMessage = result.Message;
        } else
            playerMessage = mContext.getResources().getString(R.string.item_locked);

        sendPlayerMessage(playerMessage);
    }

    private boolean isEnabled(int itemType) {
        // Maps type codes to PlayMenu flags; an unlisted code or a null menu gives false, meaning
        // locked. For example 502 reads mPlayMenu.Barracks.
        boolean isEnabled = false;

        if (mPlayMenu != null) {
	        // Units
	        if (itemType == 106) {
	            isEnabled = mPlayMenu.Infantry;
	        } else if (itemType == 100) {
	            isEnabled = mPlayMenu.Trike;
	        } // Medium
	        else if (itemType == 102) {
	            isEnabled = mPlayMenu.TankMedium;
	        } // Missile
	        else if (itemType == 104) {
	            isEnabled = mPlayMenu.TankMissile;
	        } // Paralyzer
	        else if (itemType == 105) {
	            isEnabled = mPlayMenu.TankParalyzer;
	        } // Oil truck
	        else if (itemType == 101) {
	            isEnabled = mPlayMenu.OilTruck;
	        } // Siege
	        else if (itemType == 103) {
	            isEnabled = mPlayMenu.TankSiege;
	        } // Helicopter
	        else if (itemType == 2000) {
	            isEnabled = mPlayMenu.Heli;
	        }
	
	        // Buildings
	        else if (itemType == 503) {
	            isEnabled = mPlayMenu.Base;
	        } // Barracks
	        else if (itemType == 502) {
	            isEnabled = mPlayMenu.Barracks;
	        } // Helipad
	        else if (itemType == 506) {
	            isEnabled = mPlayMenu.Helipad;
	        } // Oil Derrick
	        else if (itemType == 501) {
	            isEnabled = mPlayMenu.OilSource;
	        } // Repair Pad
	        else if (itemType == 504) {
	            isEnabled = mPlayMenu.Repairpad;
	        } // War Factory
	        else if (itemType == 505) {
	            isEnabled = mPlayMenu.WarFactory;
	        }
	
	        // Turrets
	        else if (itemType == 507) {
	            isEnabled = mPlayMenu.Barrel;
	        } // Mine
	        else if (itemType == 512) {
	            isEnabled = mPlayMenu.Mine;
	        } // Sentry Gun
	        else if (itemType == 511) {
	            isEnabled = mPlayMenu.SentyGun;
	        } // Anti Air Gun
	        else if (itemType == 508) {
	            isEnabled = mPlayMenu.AntiAirGun;
	        } // Missile Turret
	        else if (itemType == 510) {
	            isEnabled = mPlayMenu.MissileTurret;
	        }
        }
        
        return isEnabled;
    }

    public void tutorialNextClick() {
        // Valid only while the current level implements ITutorialLevel; otherwise the cast throws
        // ClassCastException.
        ITutorialLevel tutorialLevel = (ITutorialLevel) mLevel;
        tutorialLevel.next();
    }
    
    public void setTutorialViews(LinearLayout tutorialTextView, ImageView tutorialNextButton) {
        mTutorialView = tutorialTextView;
        mTutorialNextButton = tutorialNextButton;
    }
    
    public void group() {
        // Enters rectangle mode; the next down and up in onTouchEvent define the selection, which
        // then waits for a team button.
        mGroupMenu.groupingStarted();
        sendPlayerMessage(mContext.getString(R.string.draw_to_group));
    }

    public void team1() {
        // A group waiting after a rectangle becomes team 1. Otherwise the team is selected if
        // selectTeam succeeds; if not, setTeam(1, true) is tried and its returned count of 0 gives
        // the no-unit message.
        if (mGroupMenu.IsWaitingToAssignTeam()) {
            mLevel.setTeam(1);
            
            // The draw to assign 'drag-box' and 'tap-to-assign' was enabled. Get it out of waiting mode.
            sendPlayerMessage(mContext.getString(R.string.team_1_assigned));
            mGroupMenu.notWaitingToAssignTeam();                    
        } else {
            if (mLevel.selectTeam(1))
                sendPlayerMessage(mContext.getString(R.string.team_1_selected));
            else {
                int count = mLevel.setTeam(1, true);
                if (count == 0)
                    sendPlayerMessage(mContext.getString(R.string.team_1_no_unit));
                else
                    sendPlayerMessage(mContext.getString(R.string.team_1_assigned));
            }
        }
    }

    public void team2() {        
        // Same flow as team1, for team 2.
        if (mGroupMenu.IsWaitingToAssignTeam()) {
            mLevel.setTeam(2);
            
            // The draw to assign 'drag-box' and 'tap-to-assign' was enabled. Get it out of waiting mode.
            sendPlayerMessage(mContext.getString(R.string.team_2_assigned));
            mGroupMenu.notWaitingToAssignTeam();
        } else {
            if (mLevel.selectTeam(2))
                sendPlayerMessage(mContext.getString(R.string.team_2_selected));
            else {
                int count = mLevel.setTeam(2, true);
                if (count == 0)
                    sendPlayerMessage(mContext.getString(R.string.team_2_no_unit));
                else
                    sendPlayerMessage(mContext.getString(R.string.team_2_assigned));
            }
        }
    }

    public void team3() {

        // Same flow as team1, for team 3.
        if (mGroupMenu.IsWaitingToAssignTeam()) {
            mLevel.setTeam(3);
            
            // The draw to assign 'drag-box' and 'tap-to-assign' was enabled. Get it out of waiting mode.
            sendPlayerMessage(mContext.getString(R.string.team_3_assigned));
            mGroupMenu.notWaitingToAssignTeam();                    
        } else {
            if (mLevel.selectTeam(3))
                sendPlayerMessage(mContext.getString(R.string.team_3_selected));
            else {
                int count = mLevel.setTeam(3, true);
                if (count == 0)
                    sendPlayerMessage(mContext.getString(R.string.team_3_no_unit));
                else
                    sendPlayerMessage(mContext.getString(R.string.team_3_assigned));
            }
        }
    }
  
    public void setGroupMenu(GroupMenu groupMenu) {
        mGroupMenu = groupMenu;        
    }
    
    protected void sendMessage(int command) {
        // Posts the bare command code with no data.
        sendMessage(command, null, null);
    }

    protected void sendPlayerMessage(String message) {
        sendMessage(5000, "player_message_text", message);
    }

    protected void sendMessage(int command, String key, String value) {
        // obtainMessage reuses a pooled Message already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.what = command;

        // Data is attached only for a non-null, non-empty value; sendMessage(5002, "money", "0")
        // carries "0", while an empty string sends the code alone.
        if (key != null && value != null && value.length() > 0) {
            Bundle b = new Bundle();
            b.putString(key, value);
            msg.setData(b);
        }

        handler.sendMessage(msg);
    }
    
    protected void sendTimerMessage(int command, long value) {
        // Always attaches the value under timer_count_down, the key read by cases 5004 and 5006.
        Message msg = handler.obtainMessage();
        msg.what = command;
        Bundle b = new Bundle();
        b.putLong("timer_count_down", value);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    public void setBuildingMenu(BuildingMenu buildingMenu) {
        mBuildingMenu = buildingMenu;
    }

    public void setRadar(Radar radarView) {
        mRadarView = radarView;
    }
    
    public void setPlayerMessageView(View playerMessageView, TextView playerMessageText) {
    	mPlayerMessage = playerMessageText;
    	mPlayerMessageControl = playerMessageView;
    }

    public void hidePlayerMessage() {
    	mPlayerMessage.setText(null);
    	// GONE, unlike INVISIBLE, also releases the bar's layout space.
    	mPlayerMessageControl.setVisibility(GONE);
    }

    public void displayPlayerMessage(String message) {
        // With messages disabled in Config nothing is shown and no hide is scheduled; otherwise
        // the stored time lets the game loop hide the bar after 1750 ms, and a level must exist
        // for the building menu call.
        if (Config.General.isPlayerMessagesEnabled) {
        	mPlayerMessage.setText(message);
        	mPlayerMessageControl.setVisibility(VISIBLE);
            mIsPlayerMessageVisible = true;                 
            mLastTickPlayerMessageSet = System.currentTimeMillis();
            
            mLevel.hideBuildingMenu();  // showing text, hide building menu
        }
    }
   
    public void setMoneyView(TextView moneyView, TextView moneyViewPressed) {
        mMoneyView = moneyView;
        mMoneyViewSuppressed = moneyViewPressed;
    }
    
    public void setEnemyCountView(TextView enemyCountView, TextView enemyCountViewPressed) {
        mEnemyCountView = enemyCountView;
        mEnemyCountViewSuppressed = enemyCountViewPressed;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Implementation : ILevelUpdate (level update events)
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void OnLevelAccomplished() {
        // Freezes the countdown, restarts background music and plays sound 12, then posts 112 so
        // the observer hears after the mission-end delay.
        pauseTimer();

        Sound.pauseBackgroundMusic();
        Sound.restartBackgroundMusic();
        Sound.playSound(12);        
        
        sendMessage(112);
    }

    @Override
    public void OnLevelFailed() {
        // Same steps as OnLevelAccomplished, ending with 111 instead.
        pauseTimer();

        Sound.pauseBackgroundMusic();
        Sound.restartBackgroundMusic();
        Sound.playSound(12);                
        
        sendMessage(111);
    }

    private void pauseTimer() {
        if (mTimer != null) {
            mTimer.pause();
        }
    }

    @Override
    public void OnMoneyChanged(int money) {
        // This roundabout way is so we can make icon visible/invisible
        // depending on changed money
        sendMessage(5002, "money", String.valueOf(money));
        // Every money change thus also rebuilds all three galleries through 117.
        sendMessage(117);
        updateMenuItemVisibility(money);
    }
    
    void updateMenuItemVisibility(int money) {
    }

    @Override
    public void OnEnemyCountChanged(int enemyCount) {
        sendMessage(5003, "enemy_count", String.valueOf(enemyCount));
    }
    

    @Override
    public void OnItemAdded(Item item) {
        if (item instanceof Barracks) {
        } else if (item instanceof WarFactory) {
        } else if (item instanceof Helipad) {
        }
    }

    public Constants.GamePlay.State getGameState() {
        // Requires a loaded level.
        return mLevel.getGameState();
    }

    public void setGalleries(Gallery galleryUnits, Gallery galleryBuildings,
            Gallery galleryTurretsHome) {
        mGalleryUnits = galleryUnits;
        mGalleryBuildings = galleryBuildings;
        mGalleryTurrets = galleryTurretsHome;
    }

    public void setTimer(LinearLayout view) {
        mTimerControl = view;
        // The given view must contain children with ids timer_text and timer_description.
        mTimerText = (TextView) view.findViewById(R.id.timer_text);
        mTimerDescription = (TextView) view
                .findViewById(R.id.timer_description);
    }

    @Override
    public void OnFinish() {
        // Called if timer finishes only
        if (mTimer != null) {
            // Dropping the timer lets the next 5004 create a new one.
            mTimer.stop();
            mTimer = null;
        }

        // Fades the timer view from opaque to clear over 1000 ms; fill-after keeps it clear once
        // the fade ends.
        AlphaAnimation animAlphaHide = new AlphaAnimation(1.0f, 0.0f);
        animAlphaHide.setDuration(1000);
        animAlphaHide.setFillEnabled(true);
        animAlphaHide.setFillAfter(true);

        mTimerControl.startAnimation(animAlphaHide);

        if (mLevel != null) {
            // The level is told only after the view has started fading.
            mLevel.timerEnd();
        }
    }

    @Override
    public void OnTick(long millisUntilFinished) {
        // Each tick is posted so the handler formats it into mTimerText on its own thread.
        sendTimerMessage(5006, millisUntilFinished);
    }

    private void createTimer(long timeFuture) {
        // Any existing timer is paused before being replaced; the new one reports to this view and
        // counts down from timeFuture ms.
        pauseTimer();
        mTimer = new Timer();
        mTimer.register(this);
        mTimer.start(timeFuture);
    }

    private void updateRadar() {
        // Runs on the handler thread, passing the full item list and invalidating so the radar
        // redraws.
        ArrayList<Item> list = mLevel.getItemList();
        mRadarView.update(list);        
        mRadarView.invalidate();
    }

    public void setMissionPack(int missionPack) {
        mMissionPack = missionPack;
        
    }


	private void setTutorialText(int textSet) {
		// Empties the view, then inflates layout set 1 to 9 into it; any other number leaves it
		// empty.
		mTutorialView.removeAllViews();
        
        switch (textSet) {
        case 1:
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(R.layout.tutorial_text_set_1, mTutorialView, true);
            break;
            
        case 2:
            // The literal is the value of Context.LAYOUT_INFLATER_SERVICE, used by name in case 1.
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_2, mTutorialView, true);
            break;

        case 3:
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_3, mTutorialView, true);
            break;

        case 4:
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_4, mTutorialView, true);
            break;

        case 5:
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_5, mTutorialView, true);
            break;

        case 6:
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_6, mTutorialView, true);
            break;

        case 7:
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_7, mTutorialView, true);
            break;

        case 8:
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_8, mTutorialView, true);
            break;

        case 9:
            li = (LayoutInflater) mContext.getSystemService("layout_inflater");
            li.inflate(R.layout.tutorial_text_set_9, mTutorialView, true);
            break;
        }
	}   
	
	public void restartLevel() {
	    // Reloads on the calling thread using the current level's own index, not mLevelIndex; the
	    // game thread is neither restarted nor paused here, and the result is reported with 3001
	    // or 3002 as in loading.
	    try {
	        System.gc(); // just to triple ensure we've done our freeing up before
	        
	        startNewLevel(mLevel.getLevelIndex());	       
	        
	        handler.sendEmptyMessage(3001);
        
	    } catch (IOException e) {
	        handler.sendEmptyMessage(3002);
		} catch (XmlPullParserException e) {
			handler.sendEmptyMessage(3002);
		}
	}
}
