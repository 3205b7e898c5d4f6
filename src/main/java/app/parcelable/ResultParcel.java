/*
 * Parcelable value pairing a flag with an int code. writeToParcel writes the flag as field 1 (1 or
 * 0) and the code as field 2, between opening and closing yb calls linked by the value the first
 * returns.
 */
package app.parcelable;

import app.platform.yb;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends p4.a_2 {
  public static final Parcelable.Creator<ResultParcel> CREATOR = new d2.a_2(18);
  public final boolean enabled;
  public final int code;

  public ResultParcel(int code, boolean enabled) {
    this.enabled = enabled;
    this.code = code;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int beginObjectHeader = yb.g(20293, parcel);
    yb.i(parcel, 1, 4);
    parcel.writeInt(this.enabled ? 1 : 0);
    yb.i(parcel, 2, 4);
    parcel.writeInt(this.code);
    yb.h(beginObjectHeader, parcel);
  }
}
