/*
 * Packet of frame type 1; it carries its payload as read.
 */
package CalteBex;

class Type1Packet extends Packet {
    Type1Packet() {
        sequence = 1L;
    }
}
