package com.zenbetra.shuffler.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Shows a Toast of each report the banner makes to it.
 */
public class ToastAdListener extends AdListener {
	private Context mContext;

	public ToastAdListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Toast.makeText(mContext, "No ad loaded (error code " + errorCode + ")",
				Toast.LENGTH_SHORT).show();
	}
}
