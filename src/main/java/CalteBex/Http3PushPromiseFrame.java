/*
 * The HTTP/3 PUSH_PROMISE frame (type 5); it carries its payload as read.
 */
package CalteBex;

class Http3PushPromiseFrame extends Packet {
    Http3PushPromiseFrame() {
        type = 5L;
    }
}
