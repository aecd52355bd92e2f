// Stand-in for the Google Mobile Ads SDK's AdRequest: no usable ads SDK is served to these
// machines, and its work is Google's ad servers, which are not called here. Only the members the
// app calls.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	/** The report that no ad came. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
