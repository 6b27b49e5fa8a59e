/*
 * Holds the source-retained GprReason annotation, which marks string parameters that carry a stop
 * reason and has no effect at runtime.
 */
package unified.vpn.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TrackingConstants {
    /**
     * Why a connection is stopped, such as "m_ui" for the user's own click.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GprReason {
    }
}
