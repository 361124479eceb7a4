/*
 * The connection's settings by name (url, user, password, oauthaccesstoken, ...).
 */
package CalteBex;

import java.util.Properties;

public class ConnectionSettings extends Properties {
}
