/*
 * The connection's settings by name (url, user, password, oauthaccesstoken, ...). It is also the
 * connection's session store, so values saved there are seen by its later lookups.
 */
package CalteBex;

import java.util.Properties;

public class ConnectionSettings extends Properties implements SessionStore {
    @Override
    public void setValue(String name, String value) {
        if (value == null) {
            remove(name);
        } else {
            setProperty(name, value);
        }
    }
}
