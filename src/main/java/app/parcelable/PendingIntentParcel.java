/*
 * Parcelable holder for one PendingIntent. It writes the intent as field 1, passing the caller's
 * flags through, between opening and closing writer calls linked by the value the first returns.
 */
package app.parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<PendingIntentParcel> CREATOR = new SafeParcelCreator(19);
  public final PendingIntent pendingIntent;

  public PendingIntentParcel(PendingIntent pendingIntent) {
    this.pendingIntent = pendingIntent;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(20293, parcel);
    SafeParcelWriter.writeParcelable(parcel, 1, this.pendingIntent, flags);
    SafeParcelWriter.finishObjectHeader(start, parcel);
  }
}
