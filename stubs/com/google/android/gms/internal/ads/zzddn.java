/*
 * Stand-in for a Google Play services ads event record (the app's package, its type and an
 * zzddh detail), built as gass/zzf builds it; Play services are not rebuilt, so nothing reads it.
 */
package com.google.android.gms.internal.ads;

public final class zzddn {

    public enum zza {BLOCKED_IMPRESSION}

    public static Builder zzaqn() {
        return new Builder();
    }

    public static final class Builder {

        public Builder zzgt(String packageName) {
            return this;
        }

        public Builder zzb(zza type) {
            return this;
        }

        public Builder zza(zzddh.Builder detail) {
            return this;
        }

        public zzddn zzbaf() {
            return new zzddn();
        }
    }
}
