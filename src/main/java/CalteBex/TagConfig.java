/*
 * A script tag as written: its name, attributes, position in the script and the context it was
 * read in.
 */
package CalteBex;

import java.util.Vector;

public class TagConfig {
    public String name;
    public final Vector<TagAttribute> attributes = new Vector<>();
    public String position;
    public HttpContext context;

    public TagConfig(String name, HttpContext context, String position) {
        this.name = name;
        this.context = context;
        this.position = position;
    }
}
