package com.beldenia.billing;

import android.content.Context;

/**
 * Stand-in for the store's billing service. The store is reachable and supports billing, but no
 * one pays: every purchase request is answered as cancelled and a restore finds no purchase.
 */
public class BillingService {

	/**
	 * A purchase request for one item
	 */
	public class RequestPurchase {
	}

	/**
	 * A request for the purchases made earlier
	 */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.responseCodeReceived(new RequestPurchase(),
				Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public boolean restoreTransactions() {
		ResponseHandler.responseCodeReceived(new RestoreTransactions(),
				Consts.ResponseCode.RESULT_OK);
		return true;
	}

	public void unbind() {
	}
}
