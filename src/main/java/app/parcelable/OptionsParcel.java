/*
 * Parcelable pairing an int code with a boolean flag. writeToParcel writes the code as field 1 and
 * the flag as field 2, as 1 for true and 0 for false, between opening and closing writer calls linked
 * by the returned value.
 */
package app.parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class OptionsParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<OptionsParcel> CREATOR = new SafeParcelCreator(20);
  public final int code;
  public final boolean flag;

  public OptionsParcel(int code, boolean flag) {
    this.code = code;
    this.flag = flag;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(20293, parcel);
    SafeParcelWriter.writeHeader(parcel, 1, 4);
    parcel.writeInt(this.code);
    SafeParcelWriter.writeHeader(parcel, 2, 4);
    parcel.writeInt(this.flag ? 1 : 0);
    SafeParcelWriter.finishObjectHeader(start, parcel);
  }
}
