// Stand-in for the Audience Network SDK, which is not rebuilt here: the ad that callbacks name.
package com.facebook.ads;

/**
 * Unlike the SDK's Ad, this declares no methods, not even destroy.
 */
public interface Ad {}
