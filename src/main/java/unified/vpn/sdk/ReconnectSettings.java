/*
 * Holds the reconnect policy as a list of ClassSpec names that can cross processes, and turns it
 * into live ReconnectExceptionHandler objects by reflection. Only the spec list is parcelled,
 * compared and hashed; the inflated handlers are local state. After unparcelling,
 * inflateExceptionHandlers must therefore run before canHandle can answer anything but false.
 * canHandle asks the handlers in list order and stops at the first that accepts.
 */
package unified.vpn.sdk;

import a3.ClassInflator;
import a3.ClassSpec;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReconnectSettings implements Parcelable {
    public static final Creator<ReconnectSettings> CREATOR = new Creator<ReconnectSettings>() {
        @Override
        public ReconnectSettings createFromParcel(Parcel in) {
            return new ReconnectSettings(in.createTypedArrayList(ClassSpec.CREATOR));
        }

        @Override
        public ReconnectSettings[] newArray(int size) {
            return new ReconnectSettings[size];
        }
    };

    private final List<ClassSpec> exceptionHandlers;
    /**
     * Filled only by inflateExceptionHandlers, and empty until it runs.
     */
    private final List<ReconnectExceptionHandler> handlers = new ArrayList<>();

    public ReconnectSettings(List<ClassSpec> exceptionHandlers) {
        this.exceptionHandlers = exceptionHandlers;
    }

    /**
     * Throws ClassInflateException when a handler class cannot be instantiated.
     */
    public void inflateExceptionHandlers() {
        // Clearing first keeps repeated calls from adding duplicates. If one spec fails, the
        // handlers inflated before it stay in the list.
        handlers.clear();
        for (ClassSpec spec : exceptionHandlers) {
            // Each named class must implement ReconnectExceptionHandler, because canHandle calls
            // every entry as one.
            handlers.add(ClassInflator.INSTANCE.inflate(spec));
        }
    }

    /**
     * With no handlers, as before inflation, the answer is false.
     */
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
        // Only the specs are written; the receiving side rebuilds them with ClassSpec.CREATOR and
        // must inflate again.
        dest.writeTypedList(exceptionHandlers);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
