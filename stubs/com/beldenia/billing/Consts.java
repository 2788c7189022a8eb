package com.beldenia.billing;

/**
 * Stand-in for the store's billing constants: the states and answers the screens compare.
 */
public class Consts {

	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED
	}
}
