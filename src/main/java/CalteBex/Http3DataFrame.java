/*
 * The HTTP/3 DATA frame (type 0); it carries its payload as read.
 */
package CalteBex;

class Http3DataFrame extends Packet {
    Http3DataFrame() {
        type = 0L;
    }
}
