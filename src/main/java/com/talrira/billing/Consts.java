/*
 * Holds the enums that BillingService hands to ResponseHandler for order states and request
 * outcomes.
 */
package com.talrira.billing;

public class Consts {

	/** The state of an order as the store reports it. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/** The store's answer to a request. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
