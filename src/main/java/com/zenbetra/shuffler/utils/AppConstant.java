/*
 * Holds one shared constant: the interstitial ad unit id string.
 */
package com.zenbetra.shuffler.utils;

public class AppConstant {
	/*custom interestional */
	public static final String INTERESTIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
