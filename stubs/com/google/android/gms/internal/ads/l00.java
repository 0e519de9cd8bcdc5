package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's l00, the listener type that o00 names; nothing calls it.
 */
public interface l00 {
}
