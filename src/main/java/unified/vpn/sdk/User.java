package unified.vpn.sdk;

public class User {

    /**
     * Only the token is set here; subscriber stays null unless filled in elsewhere, so
     * getSubscriber may return null.
     */
    public User(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    @v6.b_2("access_token")
    private String accessToken;
    @v6.b_2("subscriber")
    private Subscriber subscriber;

    @Override
    public String toString() {
        // A null subscriber prints as the text "null" instead of throwing.
        return "User{" +
                "subscriber=" + (subscriber == null ? "null" : subscriber.toString()) +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
