/*
 * The names a tag may be written under, such as "map", "rsb:map", "api:map".
 */
package CalteBex;

public class TagSpec {
    private final String[] names;

    public TagSpec(String... names) {
        this.names = names;
    }

    /** The name the tag was written under when it is one of these, else the first. */
    public String resolveName(TagConfig config) {
        for (String n : names) {
            if (n.equals(config.name)) {
                return n;
            }
        }
        return names[0];
    }
}
