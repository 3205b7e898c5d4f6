/*
 * Checks that each Parcelable reads back through its CREATOR the fields it wrote, including a null
 * PendingIntent; the round-trip helper also checks that reading consumes every byte the writer
 * produced.
 */
package app.parcelable;

import static org.junit.Assert.*;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Parcels written field by field and read back by their CREATOR
@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {
    /**
     * Writes the value, rewinds to position 0 so the CREATOR reads from the start, and requires
     * the read to end exactly at dataSize. A reader that reads fields in a different order or
     * count than the writer fails here or returns wrong values. The parcel is recycled in the
     * finally block even when an assertion fails.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            T read = creator.createFromParcel(parcel);
            assertEquals(parcel.dataSize(), parcel.dataPosition());
            return read;
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void eachParcelReadsBackWhatItWrote() {
        OptionsParcel options = roundTrip(new OptionsParcel(7, true), OptionsParcel.CREATOR);
        assertEquals(7, options.code);
        assertTrue(options.flag);
        // ResultParcel writes the flag first although its constructor takes the code first.
        ResultParcel result = roundTrip(new ResultParcel(9, true), ResultParcel.CREATOR);
        assertEquals(9, result.code);
        assertTrue(result.enabled);
        // Request code 3 with FLAG_IMMUTABLE; the read-back intent is compared by equals, not
        // identity.
        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 3,
                new Intent("app.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        assertEquals(intent, roundTrip(new PendingIntentParcel(intent), PendingIntentParcel.CREATOR).pendingIntent);
    }

    @Test
    public void absentPendingIntentReadsBackAsNull() {
        // A null intent must survive the round trip as null, not fail while reading.
        assertNull(roundTrip(new PendingIntentParcel(null), PendingIntentParcel.CREATOR).pendingIntent);
    }
}
