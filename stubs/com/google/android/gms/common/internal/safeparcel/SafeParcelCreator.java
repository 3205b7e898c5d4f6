// Stand-in for Play services' generated SafeParcelable creators, merged into one class picked by id:
// 18 ResultParcel, 19 PendingIntentParcel, 20 OptionsParcel. Each reads the layout its parcelable's
// writeToParcel writes (SafeParcelWriter's format), skipping fields it does not know.
package com.google.android.gms.common.internal.safeparcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcelable.OptionsParcel;
import app.parcelable.PendingIntentParcel;
import app.parcelable.ResultParcel;

public final class SafeParcelCreator implements Parcelable.Creator {
    public final int id;

    public SafeParcelCreator(int id) {
        this.id = id;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = objectEnd(parcel);
        int code = 0;
        boolean flag = false;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldId = header & 0xFFFF;
            int size = fieldSize(parcel, header);
            int fieldEnd = parcel.dataPosition() + size;
            switch (this.id) {
                case 18:
                    if (fieldId == 1) {
                        flag = parcel.readInt() != 0;
                    } else if (fieldId == 2) {
                        code = parcel.readInt();
                    }
                    break;
                case 19:
                    if (fieldId == 1) {
                        pendingIntent = PendingIntent.CREATOR.createFromParcel(parcel);
                    }
                    break;
                default:
                    if (fieldId == 1) {
                        code = parcel.readInt();
                    } else if (fieldId == 2) {
                        flag = parcel.readInt() != 0;
                    }
                    break;
            }
            parcel.setDataPosition(fieldEnd);
        }
        // These overread checks, like those in objectEnd, throw IllegalArgumentException, whereas
        // Play services' SafeParcelReader throws its own SafeParcelReader.ParseException, a
        // RuntimeException subclass.
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
        switch (this.id) {
            case 18:
                return new ResultParcel(code, flag);
            case 19:
                return new PendingIntentParcel(pendingIntent);
            default:
                return new OptionsParcel(code, flag);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.id) {
            case 18:
                return new ResultParcel[size];
            case 19:
                return new PendingIntentParcel[size];
            default:
                return new OptionsParcel[size];
        }
    }

    // Reads the object header and returns where the object's body ends.
    private static int objectEnd(Parcel parcel) {
        int header = parcel.readInt();
        int size = fieldSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != 20293) {
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    private static int fieldSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >>> 16) & 0xFFFF : parcel.readInt();
    }
}
