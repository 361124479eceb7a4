/*
 * The HTTP/3 SETTINGS frame (type 4); it carries its payload as read.
 */
package CalteBex;

class Http3SettingsFrame extends Packet {
    Http3SettingsFrame() {
        type = 4L;
    }
}
