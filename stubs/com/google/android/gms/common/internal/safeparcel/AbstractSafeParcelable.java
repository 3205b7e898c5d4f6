// Stand-in for Play services' AbstractSafeParcelable (com.google.android.gms.common.internal.safeparcel): the
// base of parcelables written field by field through SafeParcelWriter.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
