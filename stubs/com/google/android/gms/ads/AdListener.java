// Stand-in for the Google Mobile Ads SDK's AdListener, which ToastAdListener extends: no usable
// ads SDK is served to these machines. Only the report the stand-in banner makes.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}
}
