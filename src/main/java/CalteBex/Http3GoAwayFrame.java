/*
 * The HTTP/3 GOAWAY frame (type 7); it carries its payload as read.
 */
package CalteBex;

class Http3GoAwayFrame extends Packet {
    Http3GoAwayFrame() {
        type = 7L;
    }
}
