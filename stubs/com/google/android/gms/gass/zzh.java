/*
 * Stand-in for Google Play services' connection that delivers an zzddn event: without Play
 * services the service is never available, so connecting does nothing.
 */
package com.google.android.gms.gass;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzddn;

final class zzh {

    final Connection a = new Connection();
    final Object b = new Object();
    boolean c;

    zzh(Context context, Looper looper, zzddn event) {
    }

    static final class Connection {

        void checkAvailabilityAndConnect() {
        }
    }
}
