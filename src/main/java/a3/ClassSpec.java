package a3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a class for b_2 to instantiate.
 */
public class c_2 implements Parcelable {
    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in.readString());
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };

    private final String className;

    public c_2(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c_2 && className.equals(((c_2) o).className);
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
