package unified.vpn.sdk;

import a3.b_2;
import a3.c_2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReconnectSettings implements Parcelable {
    public static final Creator<ReconnectSettings> CREATOR = new Creator<ReconnectSettings>() {
        @Override
        public ReconnectSettings createFromParcel(Parcel in) {
            return new ReconnectSettings(in.createTypedArrayList(c_2.CREATOR));
        }

        @Override
        public ReconnectSettings[] newArray(int size) {
            return new ReconnectSettings[size];
        }
    };

    private final List<c_2> exceptionHandlers;
    private final List<ReconnectExceptionHandler> handlers = new ArrayList<>();

    public ReconnectSettings(List<c_2> exceptionHandlers) {
        this.exceptionHandlers = exceptionHandlers;
    }

    /**
     * Throws a3.a_2 when a handler class cannot be instantiated.
     */
    public void inflateExceptionHandlers() {
        handlers.clear();
        for (c_2 spec : exceptionHandlers) {
            handlers.add(b_2.b.a(spec));
        }
    }

    public boolean canHandle(VpnException e) {
        for (ReconnectExceptionHandler handler : handlers) {
            if (handler.canHandle(e)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReconnectSettings && exceptionHandlers.equals(((ReconnectSettings) o).exceptionHandlers);
    }

    @Override
    public int hashCode() {
        return exceptionHandlers.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(exceptionHandlers);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
