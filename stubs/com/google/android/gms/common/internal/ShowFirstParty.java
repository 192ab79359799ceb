/*
 * Stand-in for Google Play services' ShowFirstParty marker annotation.
 */
package com.google.android.gms.common.internal;

public @interface ShowFirstParty {
}
