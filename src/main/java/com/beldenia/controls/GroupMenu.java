/*
 * A horizontal LinearLayout holding a group button and the state of a drag-to-select rectangle.
 * groupingStarted records the start point from World.sTouchX/Y and sets the drawing flag. While
 * that flag is set, drawSelectionRectangle draws a dashed red outline to the current point.
 * groupingEnded stores the normalised rectangle and sets a waiting flag, which the caller clears
 * with notWaitingToAssignTeam.
 */
package com.beldenia.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beldenia.app.World;
import com.beldenia.defensecommand.R;

public class GroupMenu extends LinearLayout{
	
	/**
	 * Shared by all instances and built on the first init; the dash pattern is 10 pixels drawn,
	 * then 10 skipped.
	 */
	private static Paint sPaintTeamSelect;
	
	private Button mGroupButton;
	private boolean mIsDrawingGroupSelection;
	private boolean mIsWaitingToAssignTeam;
	private float mSelectionStartX, mSelectionStartY;
	
	private RectF mRect;
	
	public GroupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public GroupMenu(Context context) {
		super(context);
		init();
	}
	
	protected void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater layoutInflater = (LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.control_menu_top_group, this, true);
		
		mGroupButton = (Button)this.findViewById(R.id.group_button);
		if (sPaintTeamSelect == null){
			sPaintTeamSelect = new Paint();
			sPaintTeamSelect.setColor(Color.parseColor("#BE0000"));
			sPaintTeamSelect.setAntiAlias(true);
			sPaintTeamSelect.setStyle(Paint.Style.STROKE);
	        sPaintTeamSelect.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
			sPaintTeamSelect.setStrokeWidth(3);
		}
	}

	public void groupingStarted(){
		mIsDrawingGroupSelection = true;
		mSelectionStartX = World.sTouchX;
		mSelectionStartY = World.sTouchY;
		mGroupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_group_clicked));
	}
	
	/**
	 * Orders corners regardless of drag direction: start (200,50) and stop (80,120) give left 80,
	 * top 50, right 200, bottom 120.
	 */
	public void groupingEnded(float mStopX, float mStopY){
		mIsDrawingGroupSelection = false;
		mIsWaitingToAssignTeam = true;
		float left = Math.min(mSelectionStartX, mStopX);
		float top = Math.min(mSelectionStartY, mStopY);
		float right = Math.max(mSelectionStartX, mStopX);
		float bottom = Math.max(mSelectionStartY, mStopY);
		mRect = new RectF(left, top, right, bottom);
		mGroupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_group));
	}
	
	/**
	 * Null until groupingEnded has run once.
	 */
	public RectF getSelectionRect() {
		return mRect;
	}

	public boolean IsWaitingToAssignTeam(){
		return mIsWaitingToAssignTeam;
	}
	
	public void notWaitingToAssignTeam(){
		mIsWaitingToAssignTeam = false;
	}
	
	public boolean isDrawingRectangle(){
		return mIsDrawingGroupSelection;
	}

	
	public void group(View v) {

	}
	
	/**
	 * The branches pass the smaller x and y first, matching groupingEnded; equal coordinates take
	 * the else branches.
	 */
	public void drawSelectionRectangle(Canvas canvas, float mStopX, float mStopY){
		
		if (mSelectionStartX < mStopX){
			if (mSelectionStartY < mStopY){
				canvas.drawRect(mSelectionStartX, mSelectionStartY, mStopX, mStopY, sPaintTeamSelect);
			}else {
				canvas.drawRect(mSelectionStartX, mStopY, mStopX, mSelectionStartY, sPaintTeamSelect);
			}
		}else{
			if (mSelectionStartY < mStopY){
				canvas.drawRect(mStopX, mSelectionStartY, mSelectionStartX, mStopY, sPaintTeamSelect);
			}else {
				canvas.drawRect(mStopX, mStopY, mSelectionStartX, mSelectionStartY, sPaintTeamSelect);
			}
		}
	}
	
	public void setSelectionStartPosition(float x, float y){
		mSelectionStartX = x;
		mSelectionStartY = y;
	}

}
