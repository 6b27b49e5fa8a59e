/*
 * Parcelable value holding one class name. It is compared and hashed by that name alone, so lists
 * of specs can be sent between processes and still compare equal by content.
 */
package a3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a class for ClassInflator to instantiate.
 */
public class ClassSpec implements Parcelable {
    public static final Creator<ClassSpec> CREATOR = new Creator<ClassSpec>() {
        @Override
        public ClassSpec createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel writes; both sides must stay in step
            // if fields are added.
            return new ClassSpec(in.readString());
        }

        @Override
        public ClassSpec[] newArray(int size) {
            return new ClassSpec[size];
        }
    };

    private final String className;

    public ClassSpec(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both rest only on className, which keeps the list equality in
        // ReconnectSettings consistent with hashing.
        return o instanceof ClassSpec && className.equals(((ClassSpec) o).className);
    }

    @Override
    public int hashCode() {
        return className.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
