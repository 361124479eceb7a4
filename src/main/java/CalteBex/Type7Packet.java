/*
 * Packet of frame type 7; it carries its payload as read.
 */
package CalteBex;

class Type7Packet extends Packet {
    Type7Packet() {
        sequence = 7L;
    }
}
