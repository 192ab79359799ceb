/*
 * Builds a blocked-impression record naming this app's package and a given package, with the
 * background-blocked reason. It then passes the record to a zzh together with the stored context
 * and looper. Under a lock on that object, it starts the availability check and connection only
 * when the flag c is not yet set.
 */
package com.google.android.gms.gass;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzddh;
import com.google.android.gms.internal.ads.zzddn;

@ShowFirstParty
public final class zzf {

    private final Context zzup;
    private final Looper zzgse;

    public zzf(@NonNull Context context, @NonNull Looper looper) {
        this.zzup = context;
        this.zzgse = looper;
    }

    public final void zzgq(@NonNull String packagename) {
        zzddn blockedImpression = (zzddn) zzddn.zzaqn().zzgt(zzup.getPackageName()).zzb(zzddn.zza.BLOCKED_IMPRESSION).zza(zzddh.zzaqk().zzgs(packagename).zzb(zzddh.zza.BLOCKED_REASON_BACKGROUND)).zzbaf();
        zzh connection = new zzh(zzup, zzgse, blockedImpression);
        synchronized (connection.b) {
            if (!connection.c) {
                connection.c = true;
                // Setting c first, inside the lock, lets this instance start its connection only
                // once.
                connection.a.checkAvailabilityAndConnect();
            }
        }
    }
}
