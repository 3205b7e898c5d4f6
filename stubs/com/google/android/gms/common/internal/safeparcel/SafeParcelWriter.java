// Stand-in for Play services' SafeParcelWriter (com.google.android.gms.common.internal.safeparcel), in the
// shapes the code calls. A field header is an int holding the field id in its low 16 bits and the field size
// in its high 16 bits, or 0xFFFF there followed by the size as a second int; an object is written as a field
// whose size is filled in when it is finished.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    private SafeParcelWriter() {
    }

    // Opens an object (or field) with the given id; returns where its body starts.
    public static int beginObjectHeader(int id, Parcel parcel) {
        parcel.writeInt(id | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Writes the size of the body begun at start.
    public static void finishObjectHeader(int start, Parcel parcel) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    // Header of a field of a known size (4 for an int or a boolean).
    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(id | 0xFFFF0000);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(id | (size << 16));
        }
    }

    // A parcelable field, left out when the value is null.
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(id, parcel);
        value.writeToParcel(parcel, flags);
        finishObjectHeader(start, parcel);
    }
}
