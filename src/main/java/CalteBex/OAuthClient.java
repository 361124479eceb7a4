/*
 * The OAuth client of a connector. Sign-in with the authorization server is not done here: the
 * client keeps its endpoints and its settings by name (the names starting with OAuth, such as
 * OAuthAccessToken), and is active once an access token is set.
 */
package CalteBex;

import java.util.Hashtable;

public class OAuthClient {
    private final OAuthSession options = new OAuthSession();
    private final Hashtable<String, String> settings = new Hashtable<>();
    private boolean renewalPending;

    public OAuthClient(Object parent, Object winclass, Object owner) {
    }

    public void setEndpoints(String authorizationUrl, String tokenUrl, String scope) {
        settings.put("oauthauthorizationurl", authorizationUrl);
        settings.put("oauthaccesstokenurl", tokenUrl);
        settings.put("oauthauthorizationscope", scope);
    }

    /** Forgets every setting, the endpoints included, and the renewal flag. */
    public void reset() {
        settings.clear();
        renewalPending = false;
        options.reset();
    }

    public OAuthSession getOptions() {
        return options;
    }

    public boolean handles(ParameterRequest request) {
        return request.getName().toLowerCase().startsWith("oauth");
    }

    public String config(ParameterRequest request) {
        String key = request.getName().toLowerCase();
        if (request.isGet()) {
            return settings.getOrDefault(key, "");
        }
        settings.put(key, request.getValue());
        return "";
    }

    public boolean isActive() {
        return !settings.getOrDefault("oauthaccesstoken", "").isEmpty();
    }

    public String getToken() {
        return settings.getOrDefault("oauthaccesstoken", "");
    }

    public boolean isRenewalPending() {
        return renewalPending;
    }

    public void setRenewalPending(boolean pending) {
        renewalPending = pending;
    }
}
