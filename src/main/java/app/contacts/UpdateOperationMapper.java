/*
 * Turns a postal address entry into a contacts-provider update for its existing data row, and is
 * exposed as the shared INSTANCE function reference. invoke reads the address parts and converts
 * the label to type and label column values. It then resolves the row id from the entry's metadata
 * and sets each non-empty part, trimmed, on the update before adding the label values.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import app.fields.PostalAddressEntry;
import app.model.Metadata;
import kotlin.jvm.functions.Function1;
import app.labels.Label;
import app.labels.LabelMapper;
import app.logging.Logger;
import app.platform.Strings;
import app.platform.DataValues;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.Pair;
import kotlin.text.StringsKt;

public final class UpdateOperationMapper extends FunctionReferenceImpl implements Function1 {
    /**
     * Single shared instance, built in the static block.
     */
    public static final UpdateOperationMapper INSTANCE;

    static {
        INSTANCE = new UpdateOperationMapper(1, PostalAddressEntry.class, "toUpdateOperation", "toUpdateOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public UpdateOperationMapper(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object postalAddress) {
        PostalAddressEntry entry = (PostalAddressEntry) postalAddress;
        String country = entry.country;
        String postcode = entry.postcode;
        String region = entry.state;
        String city = entry.city;
        String neighborhood = entry.neighborhood;
        String poBox = entry.poBox;
        String street = entry.street;
        String formattedAddress = entry.formattedAddress;

        Label label = entry.label;
        Pair typeAndLabel = LabelMapper.toColumnValues(label.name, label.customName);

        Metadata meta = entry.metadata;
        String dataIdStr = null;
        if (meta != null) {
            String dataIdText = meta.dataId;
            if (dataIdText != null) {
                // The id must parse as a long, and it is then rewritten from the parsed number, so
                // "007" becomes "7".
                Long parsedId = StringsKt.toLongOrNull(dataIdText);
                if (parsedId != null) {
                    dataIdStr = String.valueOf(parsedId.longValue());
                }
            }
        }

        // Without a usable id no operation is built and null is returned, so callers must handle a
        // null result.
        if (dataIdStr == null) {
            Logger.error("Cannot update address without dataId in metadata");
            return null;
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection("_id = ?", new String[]{ dataIdStr });

        // Only non-empty parts are written, so a null or empty part leaves that column's current
        // value as it is. The columns follow the structured postal layout: data1 formatted
        // address, data4 street, data5 PO box, data6 neighborhood, data7 city, data8 region, data9
        // postcode and data10 country.
        if (Strings.isNotNullOrEmpty(formattedAddress)) {
            String safeFormattedAddress = null;
            if (formattedAddress != null) {
                // Each part is stored trimmed, and the same pattern repeats for every part below.
                safeFormattedAddress = StringsKt.trim(formattedAddress).toString();
            }
            builder.withValue("data1", safeFormattedAddress);
        }

        if (Strings.isNotNullOrEmpty(street)) {
            String safeStreet = null;
            if (street != null) {
                safeStreet = StringsKt.trim(street).toString();
            }
            builder.withValue("data4", safeStreet);
        }

        if (Strings.isNotNullOrEmpty(poBox)) {
            String safePoBox = null;
            if (poBox != null) {
                safePoBox = StringsKt.trim(poBox).toString();
            }
            builder.withValue("data5", safePoBox);
        }

        if (Strings.isNotNullOrEmpty(neighborhood)) {
            String safeNeighborhood = null;
            if (neighborhood != null) {
                safeNeighborhood = StringsKt.trim(neighborhood).toString();
            }
            builder.withValue("data6", safeNeighborhood);
        }

        if (Strings.isNotNullOrEmpty(city)) {
            String safeCity = null;
            if (city != null) {
                safeCity = StringsKt.trim(city).toString();
            }
            builder.withValue("data7", safeCity);
        }

        if (Strings.isNotNullOrEmpty(region)) {
            String safeRegion = null;
            if (region != null) {
                safeRegion = StringsKt.trim(region).toString();
            }
            builder.withValue("data8", safeRegion);
        }

        if (Strings.isNotNullOrEmpty(postcode)) {
            String safePostcode = null;
            if (postcode != null) {
                safePostcode = StringsKt.trim(postcode).toString();
            }
            builder.withValue("data9", safePostcode);
        }

        if (Strings.isNotNullOrEmpty(country)) {
            String safeCountry = null;
            if (country != null) {
                safeCountry = StringsKt.trim(country).toString();
            }
            builder.withValue("data10", safeCountry);
        }

        // The type and label values from LabelMapper are added last, after the address parts.
        DataValues.putType(builder, typeAndLabel);

        return builder.build();
    }
}
