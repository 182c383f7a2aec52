/* Stand-in for the ad SDK's AdListener: the callbacks the app overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
