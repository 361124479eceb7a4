/*
 * What a JDBC driver adapter supports; the adapters set these after initialization.
 */
package CalteBex;

public class DriverFeatures {
    public boolean integerAutoIncrement;
    public boolean emulatedForeignKey;
    public boolean cds;
}
