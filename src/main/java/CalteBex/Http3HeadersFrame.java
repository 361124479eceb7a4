/*
 * The HTTP/3 HEADERS frame (type 1); it carries its payload as read.
 */
package CalteBex;

class Http3HeadersFrame extends Packet {
    Http3HeadersFrame() {
        type = 1L;
    }
}
