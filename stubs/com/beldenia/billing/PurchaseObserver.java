package com.beldenia.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the store's purchase observer: a screen's listener for the store's answers, which
 * reach it on the screen's handler.
 */
public abstract class PurchaseObserver {

	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * Runs an answer on the screen's handler unless the screen is gone
	 */
	void post(Runnable answer) {
		if (!mActivity.isFinishing()) {
			mHandler.post(answer);
		}
	}
}
