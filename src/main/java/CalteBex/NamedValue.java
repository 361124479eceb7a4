/*
 * Value with an optional second value. hasSecondary records which constructor was used, so a
 * second value of null is still told apart from none.
 */
package CalteBex;

/**
 * 命名单元
 */
public final class NamedValue implements Copyable {
    private String value;
    private String secondaryValue;
    private boolean hasSecondary;

    public NamedValue(String value) {
        this.value = value;
        this.secondaryValue = null;
        this.hasSecondary = false;
    }

    public NamedValue(String value, String secondaryValue) {
        this.value = value;
        this.secondaryValue = secondaryValue;
        this.hasSecondary = true;
    }

    public String getValue() {
        return this.value;
    }

    public String getSecondaryValue() {
        return this.secondaryValue;
    }

    public boolean hasSecondaryValue() {
        return this.hasSecondary;
    }

    @Override
    public Object clone() {
        // Picks the constructor that matches hasSecondary, so the copy keeps that distinction.
        return this.hasSecondary ? new NamedValue(this.value, this.secondaryValue) : new NamedValue(this.value);
    }
}
