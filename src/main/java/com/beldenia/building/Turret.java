/*
 * Abstract attacking building that holds a 4x4 block of map tiles, picks an enemy unit in range,
 * aims a 16-direction barrel at it and tells registered listeners each time it fires. rangeControl
 * scans a priority-sorted item list and hands the first match to attack, which stores the target
 * and points the barrel at it. update re-aims at the target on a throttled timer before deferring
 * to the base class, and updateStateAttacking fires while the target stays attackable and in
 * range, otherwise it stops. setDirection keeps the turret sprite source rects current; draw pairs
 * them with destinations from setTurretDestination, using frames and sheets that subclasses
 * supply.
 */
package com.beldenia.building;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldenia.ammo.Ammo;
import com.beldenia.animation.Smoke;
import com.beldenia.app.Helper;
import com.beldenia.app.World;
import com.beldenia.configuration.Config;
import com.beldenia.infrastructure.Constants;
import com.beldenia.interfaces.IAttacker;
import com.beldenia.interfaces.IAttackerUpdate;
import com.beldenia.interfaces.IRegister;
import com.beldenia.item.Item;
import com.beldenia.item.ItemFactory;
import com.beldenia.map.Map;
import com.beldenia.sprite.SpriteTurretBase;
import com.beldenia.texturepacker.SpriteMaster;
import com.beldenia.texturepacker.TexturePackerFrame;
import com.beldenia.unit.Unit;

import java.util.ArrayList;

public abstract class Turret extends Building implements IAttacker, IRegister {
	/**
	 * Each entry encodes a cell of an 8-column grid as row*8+column. The values 9-12, 17-20, 25-28
	 * and 33-36 give rows 1-4 and columns 1-4, a 4x4 block; for example 20 is row 2, column 4.
	 */
	public static final int[] OCCUPATION_LIST = new int[] { 9, 10, 11, 12, 17,
			18, 19, 20, 25, 26, 27, 28, 33, 34, 35, 36 };
	/**
	 * Held per instance despite the prefix; addAmmoListener skips a listener already in the list,
	 * so fire notifies each one once.
	 */
	private ArrayList<IAttackerUpdate> sAmmoListener = new ArrayList<IAttackerUpdate>();
	/**
	 * Shared by all turrets and built by the first constructor that finds it null; decreaseEnergy
	 * takes smoke animations from it.
	 */
	protected static ItemFactory sItemFactory;

	protected static final int[] TURRET = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12, 13, 14, 15 };
	protected static final int[] TURRET_COVER = { 16, 17, 18, 19, 20, 21, 22,
			23, 24, 25, 26, 27, 28, 29, 30, 31 };

	protected static final int BODY_FRAME_INDEX_BLUE = 0;
	protected static final int BODY_FRAME_INDEX_RED = 1;

	private Rect mClipSourceTurret = new Rect();
	private Rect mClipSourceTurretCover = new Rect();

	private RectF mClipDestinationTurret = new RectF();
	private RectF mClipDestinationTurretCover = new RectF();

	/**
	 * Timestamps that throttle rangeControl scans and re-aiming in update.
	 */
	private long mLastTickRangeControl;
	private long mLastTickTurretControl;

	protected Smoke mSmokeTurret;

	SpriteTurretBase spriteTurretBase;

	/**
	 * 攻撃が可能か否か。
	 */
	protected boolean mCanAttack;
	private long mLastTickDisplayAttackRange;
	protected boolean mIsDisplayingAttackRange;

	public Turret(Resources resources, Map map, boolean isPlayerItem) {
		super(resources, map, isPlayerItem);

		if (sItemFactory == null) {
			sItemFactory = new ItemFactory(resources);
		}

		// 4 and 12 are eight steps apart in the 16-direction scheme, so player and enemy turrets
		// start facing opposite ways. This runs before subclass constructor bodies, so turret
		// frame overrides must not rely on subclass fields.
		setDirection(isPlayerItem() ? 4 : 12);

		mCanAttack = true;
	}

	public void addAmmoListener(IAttackerUpdate ref) {
		if (!sAmmoListener.contains(ref)) {
			sAmmoListener.add(ref);
		}
	}

	public TexturePackerFrame getCurrentFrameBody() {
		// Player turrets use the blue body frame, all others the red one.
		int index = mIsPlayerItem ? BODY_FRAME_INDEX_BLUE
				: BODY_FRAME_INDEX_RED;

		return getSprite().getFrame(index);
	}

	protected SpriteMaster getSprite() {
		return spriteTurretBase.getSprite();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (hasTurret()) {
			setTurretDestination();

			// Enemy turrets draw the barrel only under the COVER style, then always draw the cover
			// on top of it; player turrets draw just the barrel.
			if (!mIsPlayerItem) {
				if (getEnemyTurretDrawStyle() == Constants.EnemyTurretDrawStyle.COVER) {
					canvas.drawBitmap(getSpriteTurret().getSpriteSheet(),
							mClipSourceTurret, mClipDestinationTurret, null);
				}
				// draw shutter
				canvas.drawBitmap(getSpriteTurret().getSpriteSheet(),
						mClipSourceTurretCover, mClipDestinationTurretCover,
						null);
			} else {
				canvas.drawBitmap(getSpriteTurret().getSpriteSheet(),
						mClipSourceTurret, mClipDestinationTurret, null);
			}
		}

		// Subtracting the map start converts world coordinates to screen coordinates.
		if (isSelected()) {
			canvas.drawCircle(getCentreX() - World.sMapStartX, getCentreY()
					- World.sMapStartY, getAttackRange(), PAINT_ATTACK_RANGE);
		}

		if (mIsDisplayingAttackRange) {
			canvas.drawCircle(getCentreX() - World.sMapStartX, getCentreY()
					- World.sMapStartY, getAttackRange(), PAINT_ATTACK_RANGE);
		}

		// mLastTickSmoke is reset on every hit, so each hit restarts the smoke's lifetime.
		if (mSmokeTurret != null) {
			if (System.currentTimeMillis() > mLastTickSmoke
					+ SMOKE_ANIMATION_DURATION) {
				mSmokeTurret = null;
			} else {
				mSmokeTurret.setPosition(mPositionCentre.getX(),
						mPositionCentre.getY());
				mSmokeTurret.update();
				mSmokeTurret.draw(canvas);
			}
		}
	}

	/**
	 * 敵タレットの描画タイプを返す。 カバーだったり、カバーなかったり。
	 */
	protected Constants.EnemyTurretDrawStyle getEnemyTurretDrawStyle() {
		return Constants.EnemyTurretDrawStyle.COVER;
	}

	public void rangeControl(ArrayList<Item> sItemListSortedByActionPriority) {
		// The interval scales with the speed constant. The timestamp is stored only after a scan
		// finds no target, so a scan that starts an attack leaves the next call free to scan at
		// once.
		if (System.currentTimeMillis() < (mLastTickRangeControl + (int) (Config.Building.RangeControlDefault * Config.Speed.Constant))) {
			return;
		}

		// The list is sorted by action priority, so the first qualifying enemy unit is attacked
		// and the scan ends.
		for (int i = 0; i < sItemListSortedByActionPriority.size(); i++) {
			Item item = sItemListSortedByActionPriority.get(i);

			if (item.isAttackable() && item instanceof Unit
					&& mIsPlayerItem != item.isPlayerItem()
					&& isInRange(getAttackRange(), item.getCentreX(), item.getCentreY())
					&& canAttack(item)) {
				attack(item, false);
				return;
			}
		}

		mLastTickRangeControl = System.currentTimeMillis();
	}
	@Override
	public void attack(Item item, boolean shouldMove) {
		setStatus(102);

		mFrameDelay = getFrameDelayAttacking();
		mTarget = item;
		mFirePower = getFirePower();
		mDirection = Helper.getFacingDirection16(mPositionCentre.getX(),
				mPositionCentre.getY(), mTarget.getCentreX(),
				mTarget.getAttackingY());
		mLastTickUpdate = 0;
	}

	@Override
	public void update(ArrayList<Item> list) {
		// The range circle stays on for 2500 ms, scaled by the speed constant, after
		// displayAttackRange.
		if (mIsDisplayingAttackRange) {
			if (System.currentTimeMillis() > mLastTickDisplayAttackRange
					+ (int) (2500.0F * Config.Speed.Constant)) {
				mIsDisplayingAttackRange = false;
			}
		}

		// Re-aims at most every 250 ms, scaled by the speed constant; with a constant of 0.5 that
		// is every 125 ms. It runs before super.update so the base class sees the new direction.
		if (System.currentTimeMillis() > mLastTickTurretControl
				+ (int) (250.0F * Config.Speed.Constant)) {
			mLastTickTurretControl = System.currentTimeMillis();

			if (mTarget != null) {
				setDirection(Helper.getFacingDirection16(mPositionCentre.getX(),
						mPositionCentre.getY(), mTarget.getCentreX(),
						mTarget.getAttackingY()));
			}
		}

		super.update(list);
	}

	protected void updateStateAttacking() {
		// The range test here uses the target's attacking Y, while rangeControl tests its centre
		// Y.
		if (mTarget != null && mTarget.isAttackable()) {
			if (isInRange(getAttackRange(), mTarget.getCentreX(),
					mTarget.getAttackingY())) {
				fire(getAmmo());
			} else {
				stop();
			}
		} else {
			stop();
		}
	}

	/**
	 * The turret does not move the ammo itself. Listeners are called in the order they were added.
	 */
	protected void fire(Ammo ammo) {
		for (int i = 0; i < sAmmoListener.size(); i++) {
			sAmmoListener.get(i).OnAmmoFired(ammo);
		}
	}

	abstract protected int getFrameDelayAttacking();

	@Override
	public void stop() {
		mTarget = null;
		super.stop();
	}

	/**
	 * When hasTurret is true, getTurretFrame and getTurretCoverFrame must return non-null frames,
	 * or this throws.
	 */
	public void setDirection(int direction) {
		mDirection = direction;

		if (hasTurret()) {
			TexturePackerFrame tpf = getTurretFrame();
			mClipSourceTurret.set(tpf.x, tpf.y, tpf.x + tpf.w, tpf.y + tpf.h);
			tpf = getTurretCoverFrame();
			mClipSourceTurretCover.set(tpf.x, tpf.y, tpf.x + tpf.w, tpf.y
					+ tpf.h);
		}
	}

	/**
	 * デフォルトの実装はタレットを持っている。
	 */
	protected boolean hasTurret() {
		return true;
	}

	// hasTurret()がtrueの場合、このメソッドは子クラスで実装しなければならない。assertを投げるべき？
	protected TexturePackerFrame getTurretFrame() {
		return null;
	}

	// hasTurret()がtrueの場合、このメソッドは子クラスで実装しなければならない。assertを投げるべき？
	protected TexturePackerFrame getTurretCoverFrame() {
		return null;
	}

	protected void setTurretDestination() {
		float tempDrawX = getCentreX() - World.sMapStartX;
		float tempDrawY = getCentreY() - World.sMapStartY;

		// Shifting the screen centre by the offset gives the top-left of the 96-pixel frame. Each
		// sprite's originalX/originalY then places the trimmed image inside that frame.
		float drawX = tempDrawX - FRAME_SIZE_96_OFFSET;
		float drawY = tempDrawY - FRAME_SIZE_96_OFFSET;

		TexturePackerFrame tpf = getTurretFrame();
		float drawTurretX = drawX + tpf.originalX;
		float drawTurretY = drawY + tpf.originalY;
		mClipDestinationTurret.set(drawTurretX, drawTurretY, drawTurretX
				+ tpf.w, drawTurretY + tpf.h);

		if (getEnemyTurretDrawStyle() == Constants.EnemyTurretDrawStyle.COVER) {
			tpf = getTurretCoverFrame();
			float drawTurretCoverX = drawX + tpf.originalX;
			float drawTurretCoverY = drawY + tpf.originalY;
			mClipDestinationTurretCover.set(drawTurretCoverX,
					drawTurretCoverY, drawTurretCoverX + tpf.w, drawTurretCoverY
							+ tpf.h);
		}
	}

	protected float getBodyOffsetX() {
		return FRAME_SIZE_96_OFFSET;
	}

	protected float getBodyOffsetY() {
		return FRAME_SIZE_96_OFFSET;
	}

	@Override
	public boolean shouldDrawAttackRange() {
		return true;
	}

	/**
	 * エネルギーをデクリメント。エネルギーは0が最小値。 もし負の値になるようならば0にセットする。
	 *
	 * @param energyToDecrease
	 */
	@Override
	public void decreaseEnergy(float energyToDecrease, Item attacker) {
		// Energy is clamped at zero. For example, energy 5 and a hit of 8 give 0, which kills the
		// turret at once.
		mEnergy = Math.max(mEnergy - energyToDecrease, 0);

		if (mEnergy <= 0) {
			dieNow(true, true);
		} else {
			calculateEnergyBarWidth();
			startDisplayingEnergyBar();

			mLastTickSmoke = System.currentTimeMillis();

			// Smoke starts only below half the original energy, and only while the base smoke
			// field is null.
			if (mEnergy < getEnergyOriginal() / 2 && mSmoke == null) {
				mSmokeTurret = sItemFactory.getSmoke(mPositionCentre.getX(),
						mPositionCentre.getY());
			}
		}
	}

	public void displayAttackRange() {
		mIsDisplayingAttackRange = true;
		mLastTickDisplayAttackRange = System.currentTimeMillis();
	}

	@Override
	public int getFrameWidth() {
		return FRAME_SIZE_96;
	}

	@Override
	public int getFrameHeight() {
		return FRAME_SIZE_96;
	}

	@Override
	public void register(int tileIndex, int occupationCode) {
		mTileIndex = tileIndex;
		// The start tile is one row up and one column left of mTileIndex. With 40 tiles per row
		// and index 100, the start is 59. Entry 9 maps to 59+1+40 = 100, the turret's own tile,
		// and entry 36 maps to 59+4+160 = 223.
		int tileIndexStart = mTileIndex - map.getTileCountInRow() - 1;

		for (int i = 0; i < OCCUPATION_LIST.length; i++) {
			int column = OCCUPATION_LIST[i] % 8;
			int row = OCCUPATION_LIST[i] / 8;

			int tileIndexCurrent = tileIndexStart + column + map.getTileCountInRow() * row;
			// Marks each tile with the item id, which getOccupationCode also returns.
			map.setOccupied(tileIndexCurrent, mItemId);
		}
	}

	@Override
	public void unregister(int tileIndex, int occupationCode) {
		// The block is rebuilt from the stored mTileIndex rather than the tileIndex argument, so
		// it matches what register marked.
		int tileIndexStart = mTileIndex - map.getTileCountInRow() - 1;

		for (int i = 0; i < OCCUPATION_LIST.length; i++) {
			int column = OCCUPATION_LIST[i] % 8;
			int row = OCCUPATION_LIST[i] / 8;

			int tileIndexCurrent = tileIndexStart + column + map.getTileCountInRow() * row;

			map.unregister(tileIndexCurrent, occupationCode);
		}
	}

	@Override
	public int getPower() {
		return 3;
	}

	// 占有コード＝＝アイテムIDとする。
	@Override
	public int getOccupationCode() {
		return mItemId;
	}

	@Override
	public int getLandRadius() {
		return Config.Building.TURRET_LAND_RADIUS;
	}


	@Override
	public int getBarrelDirection() {
		return mDirection;
	}

	@Override
	protected void setSprite(Resources resources) {
		spriteTurretBase = SpriteTurretBase.getInstance(resources);
	}

	@Override
	public void freeResources() {
		// Disposes the sprite and drops the reference before the base class frees its own
		// resources.
		if (spriteTurretBase != null) {
			spriteTurretBase.dispose();
		}

		spriteTurretBase = null;

		super.freeResources();
	}

	public float getAmmoOutX() {
		return getCentreX();
	}

	public float getAmmoOutY() {
		return getCentreY();
	}

	abstract public SpriteMaster getSpriteTurret();
}
