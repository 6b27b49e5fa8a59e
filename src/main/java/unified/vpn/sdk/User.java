/*
 * Holds a user's access token and subscriber, filled by Gson from the JSON keys access_token and
 * subscriber, or built directly from a token.
 */
package unified.vpn.sdk;

import com.google.gson.annotations.SerializedName;

public class User {

    public User(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Nothing in this class sets the subscriber, so it is null for an instance made through the
     * constructor.
     */
    public Subscriber getSubscriber() {
        return subscriber;
    }

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("subscriber")
    private Subscriber subscriber;

    @Override
    public String toString() {
        return "User{" +
                "subscriber=" + (subscriber == null ? "null" : subscriber.toString()) +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
