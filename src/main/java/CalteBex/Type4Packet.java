/*
 * Packet of frame type 4; it carries its payload as read.
 */
package CalteBex;

class Type4Packet extends Packet {
    Type4Packet() {
        sequence = 4L;
    }
}
