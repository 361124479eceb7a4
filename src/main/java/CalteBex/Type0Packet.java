/*
 * Packet of frame type 0; it carries its payload as read.
 */
package CalteBex;

class Type0Packet extends Packet {
    Type0Packet() {
        sequence = 0L;
    }
}
