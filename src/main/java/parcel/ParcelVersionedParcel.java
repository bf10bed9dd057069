/*
 * Reads and writes values on an Android Parcel as a sequence of tagged fields. Writing opens a
 * field with r, which records where the field starts and writes a zero size placeholder and the
 * id. A later call to a patches that placeholder with the field's byte length. Reading uses
 * seekField to hop from field to field by these sizes within startPosition to endPosition, and b
 * hands out a nested reader.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

public class ParcelVersionedParcel extends VersionedParcel {

    public final Parcel parcel;

    public final int startPosition;

    public final int endPosition;

    public final String indent;

    public int pendingField = -1;

    public final SparseIntArray positions = new SparseIntArray();

    public int readPosition = 0;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    public ParcelVersionedParcel(Parcel parcel, int startPosition, int endPosition, String indent) {
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.readPosition = startPosition;
        this.indent = indent;
    }

    // Each field is stored as its total size followed by its id; skip fields until the id matches.
    public final int seekField(int readField) {
        // Example: a field written at position 100 with 8 bytes of data has size 16 and its id at
        // 104. The hop sets readPosition to 116 and, on a match, returns 108, where the data
        // starts. readPosition only grows, so a field lying before it is not found.
        while (readPosition < endPosition) {
            parcel.setDataPosition(readPosition);
            int distance = parcel.readInt();
            int field = parcel.readInt();
            readPosition += distance;
            if (field == readField) {
                return parcel.dataPosition();
            }
        }
        return -1;
    }

    @Override
    public void a() {
        // There is nothing to patch before the first r call, while pendingField is still -1.
        // Otherwise the size is the distance from the placeholder to the current write position,
        // and the position is restored so writing continues after the data.
        if (pendingField >= 0) {
            int i = positions.get(pendingField);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(i);
            parcel.writeInt(dataPosition - i);
            parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel b() {
        // Before any seek, the child reads up to this reader's end; after one, it stops at the end
        // of the field just found.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
                readPosition == startPosition ? endPosition : readPosition, indent + "  ");
    }

    @Override
    public byte[] f() {
        int length = parcel.readInt();
        // A length of -1 is what t writes for a null array.
        if (length < 0) {
            return null;
        } else {
            byte[] buff = new byte[length];
            parcel.readByteArray(buff);
            return buff;
        }
    }

    @Override
    public boolean h(int field) {
        int i = seekField(field);
        if (i == -1) {
            return false;
        } else {
            parcel.setDataPosition(i);
            return true;
        }
    }

    @Override
    public int j() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T l() {
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String n() {
        return parcel.readString();
    }

    @Override
    public void r(int i) {
        // The previous field must be closed before pendingField is replaced, or its placeholder
        // would keep 0.
        a();
        pendingField = i;
        positions.put(i, parcel.dataPosition());
        v(0);
        v(i);
    }

    @Override
    public void t(byte[] bArr) {
        if (bArr != null) {
            parcel.writeInt(bArr.length);
            parcel.writeByteArray(bArr);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void v(int val) {
        parcel.writeInt(val);
    }

    @Override
    public void x(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void z(String str) {
        parcel.writeString(str);
    }
}
