/*
 * Keeps the player's rank as an index from 0 to 19 into two parallel tables, one of rank-name
 * strings and one of badge drawables, and caches a bitmap from FrameLoader.Rank. promote raises
 * the index, capped at 19, and reloads the bitmap. setRankCurrent caps the index but leaves the
 * cached bitmap alone, so getRankImage returns the old image until the next promote. The
 * constructor stores initialRank without capping it.
 */
package com.beldenia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.FrameLoader;

public class Rank
{
	private Context mContext;
	private int mRankCurrent;
	private Bitmap mRankImage;
	
	/**
	 * Each index matches the same index in DRAWABLES.
	 */
	private static int[] RANKS = {
		R.string.rank_recruit, 			//0
		R.string.rank_private, 			//1 
		R.string.rank_lance_corporal, 	//2
		R.string.rank_corporal, 		//3
		R.string.rank_sergeant, 		//4
		R.string.rank_staff_sergeant, 	//5
		R.string.rank_gunnery_sergeant, //6
		R.string.rank_master_sergant, 	//7
		R.string.rank_sergant_major, 	//8
		R.string.rank_lieutenant, 		//9
		R.string.rank_captain, 			//10
		R.string.rank_major, 			//11 
		R.string.rank_lieutenant_colonel,//12
		R.string.rank_colonel, 			//13 
		R.string.rank_one_star_general, //14
		R.string.rank_two_star_general, //15
		R.string.rank_three_star_general,//16
		R.string.rank_four_star_general, //17
		R.string.rank_five_star_general, //18
		R.string.rank_supreme_commander //19
	};

	private static int[] DRAWABLES = 
	{
		R.drawable.rank_00,//0
		R.drawable.rank_01,//1 
		R.drawable.rank_02,//2
		R.drawable.rank_03,//3
		R.drawable.rank_04,//4
		R.drawable.rank_05,//5
		R.drawable.rank_06,//6
		R.drawable.rank_07,//7
		R.drawable.rank_08,//8
		R.drawable.rank_09,//9
		R.drawable.rank_10,//10
		R.drawable.rank_11,//11 
		R.drawable.rank_12,//12
		R.drawable.rank_13,//13 
		R.drawable.rank_14,//14
		R.drawable.rank_15,//15
		R.drawable.rank_16,//16
		R.drawable.rank_17,//17
		R.drawable.rank_18,//18
		R.drawable.rank_19 //19
	};
	
	public Rank(Context context, int initialRank)
	{
		mContext = context;
		mRankCurrent = initialRank;
		mRankImage = FrameLoader.Rank.getRankImage(mContext.getResources(), mRankCurrent);
	}
	
	public void setRankCurrent(int rank)
	{
		// Only the upper end is capped, so 25 becomes 19.
		mRankCurrent = Math.min(rank, RANKS.length-1);
	}
	
	public int getRankCurrent()
	{
		return mRankCurrent;
	}
	
	/**
	 * Promoting at 19 stays at 19 but still reloads the image.
	 */
	public void promote()
	{
		mRankCurrent = Math.min(mRankCurrent+1, RANKS.length-1);
		mRankImage = FrameLoader.Rank.getRankImage(mContext.getResources(), mRankCurrent);
	}

	public String getRankString()
	{
		return mContext.getString(RANKS[mRankCurrent]);
	}
	
	public String getNextRankString()
	{
		// At the top rank, 19 + 1 reaches the table length, so this returns an empty string.
		return mRankCurrent+1 >= RANKS.length ? "" : mContext.getString(RANKS[mRankCurrent+1]);
	}
	
	public Bitmap getRankImage()
	{
		return mRankImage;
	}
	
	public Drawable getRankDrawable(int rank)
	{
		// Any rank above 19 returns null instead of a drawable.
		return rank > DRAWABLES.length - 1 ? null : mContext.getResources().getDrawable(DRAWABLES[rank]);
	}
}
