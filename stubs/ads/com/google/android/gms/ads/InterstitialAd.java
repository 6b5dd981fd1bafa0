// Stand-in for the ad SDK's full-screen ad type (the SDK is not served here): declared, never shown.
package com.google.android.gms.ads;

public class InterstitialAd {
}
