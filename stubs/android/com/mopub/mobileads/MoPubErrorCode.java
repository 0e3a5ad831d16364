/*
 * Stand-in for the MoPub ads SDK error codes (com.mopub.mobileads.MoPubErrorCode). Only the code
 * the MoPubView stand-in reports is here.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
