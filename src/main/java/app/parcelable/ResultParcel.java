/*
 * Parcelable value pairing a flag with an int code. writeToParcel writes the flag as field 1 (1 or
 * 0) and the code as field 2, between opening and closing writer calls linked by the value the first
 * returns.
 */
package app.parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ResultParcel> CREATOR = new SafeParcelCreator(18);
  public final boolean enabled;
  public final int code;

  public ResultParcel(int code, boolean enabled) {
    this.enabled = enabled;
    this.code = code;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(20293, parcel);
    SafeParcelWriter.writeHeader(parcel, 1, 4);
    parcel.writeInt(this.enabled ? 1 : 0);
    SafeParcelWriter.writeHeader(parcel, 2, 4);
    parcel.writeInt(this.code);
    SafeParcelWriter.finishObjectHeader(start, parcel);
  }
}
