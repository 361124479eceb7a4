/*
 * Packet of frame type 3; it carries its payload as read.
 */
package CalteBex;

class Type3Packet extends Packet {
    Type3Packet() {
        sequence = 3L;
    }
}
