/*
 * Carries a VpnException across a Binder call by Java serialization, because a Parcel cannot hold
 * an arbitrary exception directly. UnifiedSdk unwraps it before passing the exception to app
 * callbacks and listeners.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ExceptionContainer implements Parcelable {
    public static final Creator<ExceptionContainer> CREATOR = new Creator<ExceptionContainer>() {
        @Override
        public ExceptionContainer createFromParcel(Parcel in) {
            // The cast expects a VpnException; a parcel written by writeToParcel holds one or
            // null, and null passes the cast unchanged.
            return new ExceptionContainer((VpnException) in.readSerializable());
        }

        @Override
        public ExceptionContainer[] newArray(int size) {
            return new ExceptionContainer[size];
        }
    };

    private final VpnException exception;

    public ExceptionContainer(VpnException exception) {
        this.exception = exception;
    }

    public VpnException getException() {
        return exception;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(exception);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
