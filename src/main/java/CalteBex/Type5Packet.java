/*
 * Packet of frame type 5; it carries its payload as read.
 */
package CalteBex;

class Type5Packet extends Packet {
    Type5Packet() {
        sequence = 5L;
    }
}
