// Stand-in for the ad network's SDK (an ad service, not rebuilt here): the ad type that the
// listener's callbacks name.
package com.facebook.ads;

public interface Ad {
}
