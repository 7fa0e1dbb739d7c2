/*
 * Rebuilds GoogleMapOptions from a Parcel in the safe-parcel format. The object header gives the
 * position where its data ends, and the loop reads one field header after another until that
 * position. Each header's field id picks a typed read into a local variable, and unknown ids are
 * skipped. After the end check, the values go to the GoogleMapOptions constructor. newArray
 * supplies typed arrays for Parcelable.Creator.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class zzab implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The value returned is the end position of this object's data, not its size.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        CameraPosition cameraPosition = null;
        Float floatField16 = null;
        Float floatField17 = null;
        LatLngBounds latLngBounds = null;
        // A field missing from the parcel keeps its default: -1 for the byte fields, null for the
        // objects and Float values, and 0 for the int field.
        byte byteField2 = -1;
        byte byteField3 = -1;
        byte byteField6 = -1;
        byte byteField7 = -1;
        byte byteField8 = -1;
        byte byteField9 = -1;
        byte byteField10 = -1;
        byte byteField11 = -1;
        byte byteField12 = -1;
        byte byteField14 = -1;
        byte byteField15 = -1;
        byte byteField19 = -1;
        int intField4 = 0;
        // Each header holds a field id and its size, so fields may come in any order, and a
        // repeated id keeps its last value.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    byteField2 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 3:
                    byteField3 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 4:
                    intField4 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 5:
                    cameraPosition = SafeParcelReader.createParcelable(parcel, readHeader, CameraPosition.CREATOR);
                    break;
                case 6:
                    byteField6 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 7:
                    byteField7 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 8:
                    byteField8 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 9:
                    byteField9 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 10:
                    byteField10 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 11:
                    byteField11 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 12:
                    byteField12 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 14:
                    byteField14 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 15:
                    byteField15 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                case 16:
                    // Read as a Float object, so a missing value can stay null.
                    floatField16 = SafeParcelReader.readFloatObject(parcel, readHeader);
                    break;
                case 17:
                    floatField17 = SafeParcelReader.readFloatObject(parcel, readHeader);
                    break;
                case 18:
                    latLngBounds = SafeParcelReader.createParcelable(parcel, readHeader, LatLngBounds.CREATOR);
                    break;
                case 19:
                    byteField19 = SafeParcelReader.readByte(parcel, readHeader);
                    break;
                default:
                    // Skipping uses the size in the header, so fields from a newer writer do not
                    // break reading.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Fails if the read position is not exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow ascending field-id order, matching the constructor's parameter order.
        return new GoogleMapOptions(byteField2, byteField3, intField4, cameraPosition, byteField6, byteField7, byteField8, byteField9, byteField10, byteField11, byteField12, byteField14, byteField15, floatField16, floatField17, latLngBounds, byteField19);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Elements are left null.
        return new GoogleMapOptions[size];
    }
}
