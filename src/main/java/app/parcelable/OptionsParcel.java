/*
 * Parcelable pairing an int code with a boolean flag. writeToParcel writes the code as field 1 and
 * the flag as field 2, as 1 for true and 0 for false, between opening and closing yb calls linked
 * by the returned value.
 */
package app.parcelable;

import app.platform.yb;

import android.os.Parcel;
import android.os.Parcelable;

public final class OptionsParcel extends p4.a_2 {
  public static final Parcelable.Creator<OptionsParcel> CREATOR = new d2.a_2(20);
  public final int code;
  public final boolean flag;

  public OptionsParcel(int code, boolean flag) {
    this.code = code;
    this.flag = flag;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int beginObjectHeader = yb.g(20293, parcel);
    yb.i(parcel, 1, 4);
    parcel.writeInt(this.code);
    yb.i(parcel, 2, 4);
    parcel.writeInt(this.flag ? 1 : 0);
    yb.h(beginObjectHeader, parcel);
  }
}
