/*
 * Stand-in for a Google Play services ads record (an app package and a reason), built as
 * gass/zzf builds it; Play services are not rebuilt, so nothing reads it.
 */
package com.google.android.gms.internal.ads;

public final class zzddh {

    public enum zza {BLOCKED_REASON_BACKGROUND}

    public static Builder zzaqk() {
        return new Builder();
    }

    public static final class Builder {

        public Builder zzgs(String packageName) {
            return this;
        }

        public Builder zzb(zza reason) {
            return this;
        }
    }
}
