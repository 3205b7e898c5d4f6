/*
 * A postal address of a contact (StructuredPostal mimetype: data1 formatted address, data4 street,
 * data5 PO box, data6 neighborhood, data7 city, data8 region/state, data9 postcode, data10
 * country, data2/data3 type and label). ContactConverter's default branch turns it into a map.
 */
package app.fields;

import android.content.ContentProviderOperation;

import app.labels.Label;
import app.labels.LabelMapper;
import app.model.Metadata;
import app.platform.DataValues;

public final class PostalAddressEntry {
    public final String formattedAddress;
    public final String street;
    public final String poBox;
    public final String neighborhood;
    public final String city;
    public final String state;
    public final String postcode;
    public final String country;
    public final Label label;
    public final Metadata metadata;

    public PostalAddressEntry(String formattedAddress, String street, String poBox, String neighborhood, String city, String state, String postcode, String country, Label label, Metadata metadata) {
        this.formattedAddress = formattedAddress;
        this.street = street;
        this.poBox = poBox;
        this.neighborhood = neighborhood;
        this.city = city;
        this.state = state;
        this.postcode = postcode;
        this.country = country;
        this.label = label;
        this.metadata = metadata;
    }

    // Parts without text are left out of the row.
    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/postal-address_v2", rawContactId, backReference, yieldAllowed);
        String[] columns = {"data1", "data4", "data5", "data6", "data7", "data8", "data9", "data10"};
        String[] values = {this.formattedAddress, this.street, this.poBox, this.neighborhood, this.city, this.state, this.postcode, this.country};
        for (int i = 0; i < columns.length; i++) {
            if (values[i] != null && values[i].length() > 0) {
                builder.withValue(columns[i], values[i].trim());
            }
        }
        DataValues.putType(builder, LabelMapper.toColumnValues(this.label.name, this.label.customName));
        return builder.build();
    }
}
