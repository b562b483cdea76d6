// Stand-in for the ad network's SDK (an ad service, not rebuilt here): the error handed to
// InterstitialAdListener.onError.
package com.facebook.ads;

public class AdError {
}
