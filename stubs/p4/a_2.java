// Stand-in for Play services' AbstractSafeParcelable (com.google.android.gms.common.internal.safeparcel): the
// base of parcelables written field by field through SafeParcelWriter.
package p4;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
