/*
 * Parcelable holder for one PendingIntent. It writes the intent as field 1, passing the caller's
 * flags through, between opening and closing yb calls linked by the value the first returns.
 */
package app.parcelable;

import app.platform.yb;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentParcel extends p4.a_2 {
  public static final Parcelable.Creator<PendingIntentParcel> CREATOR = new d2.a_2(19);
  public final PendingIntent pendingIntent;

  public PendingIntentParcel(PendingIntent pendingIntent) {
    this.pendingIntent = pendingIntent;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int beginObjectHeader = yb.g(20293, parcel);
    yb.b(parcel, 1, this.pendingIntent, flags);
    yb.h(beginObjectHeader, parcel);
  }
}
