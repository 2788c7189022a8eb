/*
 * Runs the store screen that sells a single mission pack through in-app billing. onCreate builds
 * the layout and the animated gallery, then creates the handler, the purchase observer and the
 * billing service, and registers the observer with ResponseHandler. A tap on buy sends a purchase
 * request for the one product id. When the observer reports that product as purchased, the
 * purchase is saved to user preferences and a dialog that closes the screen is shown. Dialogs are
 * built on demand by id in onCreateDialog, and the billing service is unbound in onDestroy.
 */
package com.beldenia.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.beldenia.animation.AnimationTween;
import com.beldenia.app.ImageAdapter;
import com.beldenia.defensecommand.R;
import com.beldenia.infrastructure.Sound;
import com.beldenia.infrastructure.UserPreferences;
import com.beldenia.screen.Master;

import java.util.Locale;

public class Store extends Master{
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; each must be distinct or the
	 * wrong dialog is built.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_PURCHASED = 3;
    
    /**
     * The same id is sent in requestPurchase and compared with itemId in onPurchaseStateChange, so
     * both must agree for a purchase to be recorded.
     */
    private static final String SKU_MISSION_PACK_1 = "mission_pack_1";
    
    Gallery galleryMissionPack1;
    ImageAdapter adapterMissionPack1;
	
    private Handler mHandler;

    private DCPurchaseObserver mPurchaseObserver;
    private BillingService mBillingService;
            
	/**
	 * Order matters: loadContext sets the content view before addListeners looks up the gallery,
	 * and setupBilling runs last so mBillingService exists before buy or onDestroy can use it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      loadContext();
	      addListeners();
	      setupBilling();
	}
	
	private void setupBilling(){
		Store.this.mHandler = new Handler();
        Store.this.mPurchaseObserver = new DCPurchaseObserver(mHandler);
        Store.this.mBillingService = new BillingService();
        Store.this.mBillingService.setContext(this);
        // The observer built on this handler is handed to ResponseHandler here, so billing
        // callbacks can reach the overrides in DCPurchaseObserver.
        ResponseHandler.register(mPurchaseObserver);
        
        // A failed check shows the cannot-connect dialog at once; the observer's
        // onBillingSupported may separately show the not-supported dialog.
        if (!mBillingService.checkBillingSupported()) {
        	showDialog(DIALOG_CANNOT_CONNECT_ID);
        }		
	}
	
	private void loadContext(){
	      setContentView(R.layout.screen_store);
	      this.getWindow().setLayout(LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT);
	      
	      TextView tvPrice = (TextView) findViewById(R.id.tvPrice);
	      String price = getString(R.string.store_buy_for);
	      // Only the literal "{0}" token is replaced; for example "Buy for {0}" becomes "Buy for
	      // $1.99", since String.valueOf(1.99F) yields "1.99".
	      price = price.replace("{0}", "$" + String.valueOf(1.99F));
	      tvPrice.setText(price);
	      
	      this.setFonts();
	}
	
	private void setFonts(){
		this.setButtonFont(R.id.button_back);
	    this.setButtonFont(R.id.button_buy);
	}
	
	private void addListeners(){
      adapterMissionPack1 = new ImageAdapter(this);
      adapterMissionPack1.setType(4);
      galleryMissionPack1 = (Gallery) findViewById(R.id.gallery_mission_pack_2);
      galleryMissionPack1.setAdapter(adapterMissionPack1);
      this.setGalleryMissionPack_1_Listener();
	}
	
	private void updateUserPreferences(){
		UserPreferences.purchasedMissionPack1(this);
	}
	
    private void setGalleryMissionPack_1_Listener() {
        galleryMissionPack1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            	Sound.playSound(10);
            	
                // The cast assumes the adapter supplies FrameLayout views; any other view type
                // throws ClassCastException.
                FrameLayout ll2 = (FrameLayout) v;

                Animation animation = AnimationTween.getAnimationMissionSelect(getApplicationContext());
                
            	// Fill-after keeps the selected item in the animation's end state until it is
            	// cleared.
            	animation.setFillEnabled(true);
            	animation.setFillAfter(true);
                
            	ll2.startAnimation(animation);
                
                // Neighbours are found by view id equal to position minus or plus one; a missing
                // view, such as id -1 at position 0, returns null and is skipped.
                View viewAbove = parent.findViewById(position-1);
                if (viewAbove != null) {viewAbove.clearAnimation();}

                View viewBelow = parent.findViewById(position+1);
                if (viewBelow != null) {viewBelow.clearAnimation();}
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }	
	
	public void back(View view){
	      finish();  
    }
	
	public void buy(View view){
        // Support is checked again on every tap, so a service that became unavailable after
        // onCreate still yields the cannot-connect dialog.
        if (!mBillingService.checkBillingSupported()) {
        	showDialog(DIALOG_CANNOT_CONNECT_ID);
        } else {
        	//send a real purchase request
        	String sku = SKU_MISSION_PACK_1;
            try {
		        // A false result shows the not-supported dialog; an exception thrown by the
		        // request is caught and no dialog appears.
		        if (!mBillingService.requestPurchase(sku, null)) {
		            showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		        }   
            } catch (Exception ex){
            }
        }		
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        // An id not matched by any case returns null.
        Dialog dialog = null;
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            dialog =createDialog(
                    R.string.cannot_connect_title, 
                    R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            dialog = createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
            break;
        case DIALOG_PURCHASED:
        	dialog = createDialogPurchased(R.string.billing_purchased_title,
                    R.string.billing_purchased_message);
        	break;
        }
        return dialog;
    }
	
    private Dialog createDialog(int titleId, int messageId) {
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the buttons close it; the OK button has no listener and just
        // dismisses.
        builder.setTitle(titleId)
               .setIcon(android.R.drawable.stat_sys_warning)
               .setMessage(messageId)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                       // Opens the help address, with locale tokens already filled in, in whatever
                       // app handles ACTION_VIEW for that URI.
                       final Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                       startActivity(intent);
                   }
               });
        return builder.create();
    }

    private Dialog createDialogPurchased(int titleId, int messageId){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
               .setIcon(getResources().getDrawable(R.drawable.rank_04))
               .setMessage(messageId)
               .setCancelable(false)
               .setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                   // Closing the activity on OK ends the store visit after a completed purchase.
                   public void onClick(DialogInterface dialog, int which) {
                	   finish();
                   }
               });
        return builder.create();        
    };
    
    private String replaceLanguageAndRegion(String str) {
        // Substitute language and or region if present in string
        if (str.contains("%lang%") || str.contains("%region%")) {
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }
        return str;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBillingService is always created in onCreate, so it is non-null here.
        mBillingService.unbind();
    }	
	
	private class DCPurchaseObserver extends PurchaseObserver{
	      public DCPurchaseObserver(Handler handler) {
	            super(Store.this, handler);
	        }
	      @Override
	        public void onBillingSupported(boolean supported) {
	            // Only the unsupported case reacts; a true result needs no action.
	            if (!supported) {
	                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
	            }
	        }

	        @Override
	        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
	                int quantity, long purchaseTime, String developerPayload) {
	            // Other states or other product ids are ignored. Preferences are updated before
	            // the dialog, so the purchase is stored even if OK is never tapped.
	            if (purchaseState == Consts.PurchaseState.PURCHASED
	                    && SKU_MISSION_PACK_1.equals(itemId)) {
	            	//update user preferences
	            	updateUserPreferences();
	            	showDialog(DIALOG_PURCHASED);
	            }
	        }

	        @Override
	        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
	                Consts.ResponseCode responseCode) {
	        }

	        @Override
	        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
	                Consts.ResponseCode responseCode) {
	        }


	}
	
}
