/*
 * The HTTP/3 CANCEL_PUSH frame (type 3); it carries its payload as read.
 */
package CalteBex;

class Http3CancelPushFrame extends Packet {
    Http3CancelPushFrame() {
        type = 3L;
    }
}
