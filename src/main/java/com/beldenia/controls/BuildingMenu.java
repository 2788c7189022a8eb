/*
 * A LinearLayout that inflates the building menu layout and wires its sell, repair, upgrade and
 * cancel-training buttons to handler methods. Sell, repair and upgrade each check a flag first;
 * the setters for those flags also swap the button between an enabled and a disabled drawable. A
 * handler that passes its check switches the button background to an animation, starts it, then
 * passes the stored Building to the IRepairUpgradeSell listener if one is set. Call setBuilding
 * and setListener before the user taps, or the listener is skipped or receives a null building.
 */
package com.beldenia.controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldenia.building.Building;
import com.beldenia.defensecommand.R;
import com.beldenia.interfaces.IRepairUpgradeSell;

public class BuildingMenu extends LinearLayout{
	
	protected Paint sPaintTiles;
	private Context mContext;
	private IRepairUpgradeSell mListener;
	private boolean mIsSellable;
	private boolean mIsRepairable;
	private boolean mIsUpgradeable;
	/**
	 * Passed to every listener callback; stays null until setBuilding is called.
	 */
	Building mBuilding; 
	
	protected Button btnRepair;
	protected Button btnUpgrade;
	protected Button btnSell;
	protected Button btnCancelTraining;
	protected TextView tvBuildingName;
	
	
	
	public BuildingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public BuildingMenu(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Inflating with attachToRoot true makes the layout's views children of this view, so the
	 * findViewById calls below must come after the inflate or they find nothing.
	 */
	private void init(Context context) {
		
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.building_menu, this, true);
		
		
		
		btnSell = (Button)this.findViewById(R.id.btn_sell);
		btnSell.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View v) {
		    	sell();
		    }
		});

		btnRepair = (Button)this.findViewById(R.id.btn_repair);
		btnRepair.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View v) {
		    	repair();
		    }
		});

        btnUpgrade = (Button)this.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	upgrade();
            }
        });
        btnCancelTraining = (Button)this.findViewById(R.id.btn_cancel_training);
        btnCancelTraining.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	cancelTraining();
            }
        });
        tvBuildingName = (TextView)this.findViewById(R.id.tvBuildingName);

	}

	
	public void setListener(IRepairUpgradeSell aListener){
		mListener = aListener;
	}
	
	/**
	 * Only acts when setRepairable(true) was called last. The cast below relies on
	 * R.anim.anim_repair producing an AnimationDrawable as the background.
	 */
	private void repair(){
		if(isRepairable()){
			btnRepair.setBackgroundResource(R.anim.anim_repair);
			AnimationDrawable ad = (AnimationDrawable )btnRepair.getBackground();
			ad.start();
			
			if(mListener != null){
				mListener.OnRepairButtonClick(mBuilding);
			}
		}
    }

    public void upgrade(){
    	if(isUpgradeable()){
    		btnUpgrade.setBackgroundResource(R.anim.anim_upgrade);
    		AnimationDrawable ad = (AnimationDrawable )btnUpgrade.getBackground();
    		ad.start();
    		
    		if(mListener != null){
				mListener.OnUpgradeButtonClick(mBuilding);
			}
    		
    	}
    }
    
    /**
     * Unlike the other handlers, this checks no flag: every tap animates the button and notifies
     * the listener.
     */
    public void cancelTraining(){
		btnCancelTraining.setBackgroundResource(R.anim.anim_cancel);
		AnimationDrawable ad = (AnimationDrawable )btnCancelTraining.getBackground();
		ad.start();
		if(mListener != null){
			mListener.OnCancelTrainingButtonClick(mBuilding);
		}
    }
    
    /**
     * Looks the button up by id again; it is the same view held in btnCancelTraining, and GONE
     * also removes its space from the layout.
     */
    public void displayCancelTrainingButton(){
    	Button btn = (Button)findViewById(R.id.btn_cancel_training);
    	btn.setVisibility(View.VISIBLE);
    }
    public void hideCancelTrainingButton(){
    	Button btn = (Button)findViewById(R.id.btn_cancel_training);
    	btn.setVisibility(View.GONE);
    }
    
    /**
     * Reads the field directly rather than through isSellable(); the effect is the same.
     */
    public void sell() {
    	if(mIsSellable){
    		btnSell.setBackgroundResource(R.anim.anim_sell);
    		AnimationDrawable ad = (AnimationDrawable )btnSell.getBackground();
    		ad.start();
    		
    		if(mListener != null){
				mListener.OnSellButtonClick(mBuilding);
			}
    		
    	}
	}
		
	public void setBuildingName(String buildingName){
		this.tvBuildingName.setText(buildingName);
	}
	
	/**
	 * Replacing the background also replaces any running animation set by repair(), so calling
	 * this resets the button to a static enabled or disabled image.
	 */
	public void setRepairable(boolean isRepairable) {
		mIsRepairable = isRepairable;
		if (isRepairable){
			btnRepair.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.building_menu_repair_00000));
		}
		else {
			btnRepair.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.building_menu_repair_disabled));
		}
		
	}
	public boolean isRepairable() {
		return mIsRepairable;
	}
	
	public void setSellable(boolean isSellable) {
		mIsSellable = isSellable;
		if (isSellable)
			btnSell.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.building_menu_sell_00000));
		else
			btnSell.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.building_menu_sell_disabled));
	}
	public boolean isSellable() {
		return mIsSellable;
	}

	public void setUpgradeable(boolean isUpgradeable) {
		mIsUpgradeable = isUpgradeable;
		if (isUpgradeable)
			btnUpgrade.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.building_menu_upgrade_00000));
		else
			btnUpgrade.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.building_menu_upgrade_disabled));
	}
	
	public boolean isUpgradeable() {
		return mIsUpgradeable;
	}
	
	/**
	 * The cost is shown without formatting: 150 becomes "$150".
	 */
	public void setRepairCost(int aCost){
		btnRepair.setText("$"+String.valueOf(aCost));
	}
	
	public void setUpgradeCost(int aCost){
		btnUpgrade.setText("$"+String.valueOf(aCost));
	}
	
	public void setSellPrice(int aSellPrice){
		btnSell.setText("$"+String.valueOf(aSellPrice));
	}
	
	public void setBuilding(Building aBuilding){
		mBuilding = aBuilding;
	}
}
