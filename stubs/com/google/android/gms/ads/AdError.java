/* Stand-in for Google Mobile Ads (not served here): an ad that could not show or load. */
package com.google.android.gms.ads;

public class AdError {
}
