/*
 * Copies attribute values from an input item to an output item, following rules written as pairs
 * of names in a map string. The constructor takes the item names and the rule text from the tag's
 * attributes. applyMapping resolves both items, parses the rule text into a Hashtable with a
 * two-state tokenizer, and copies each rule's values as numbered attributes. A rule may hold a
 * star to cover every matching attribute. The parsed rules and their source text stay on the
 * mapper, so later runs reuse them unless the map attribute is dynamic.
 */
package CalteBex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps the values of the attributes of an item to the values of the 
 * attributes of another item.
 * 
 */
public class AttributeMapper implements ScriptElement
{
    /** Connector type */
    static final TagSpec MAPPING_TYPE =
        new TagSpec(
            "map", "rsb:map", "api:map", "arc:map");

    /** Object name */
    private String name = null;

    /** Attribute `from` with the input item name */
    private AttributeValue fromAttr;
    /** Attribute `to` with the output item name */
    private AttributeValue toAttr;
    /** Attribute `map` with the mapping rules */
    private AttributeValue mapAttr;

    /** Parsed map rules, keys=source.attr, values=dest.attr */
    Hashtable mappings = null;
    /** Source of the mapping, used to detect changes in `map` attr */
    String mapSource = null;

    /** Current context hierarchy */
    private TagConfig context;

    /**
     * Constructor 
     * @param tag       Configuration tag
     */
    public AttributeMapper( TagConfig tag )
        throws TagException
    {
        // The tag is kept so each AttributeValue and every error can report its context.
        context = tag;

        // Detect connector type
        name = MAPPING_TYPE.resolveName( tag );

        Enumeration enm = context.attributes.elements();

        while ( enm.hasMoreElements() )
        {
            TagAttribute attr = (TagAttribute)enm.nextElement();
            String name = attr.getName();
            String value = attr.getValue();

            // Prefix matching means names such as "input" or "output" act as from and to.
            if ( name.equals( "from" ) || name.startsWith( "in" ) )
            {
                fromAttr = new AttributeValue( value, context );
            }
            else
            if ( name.equals( "to" ) || name.startsWith( "out" ) )
            {
                toAttr = new AttributeValue( value, context );
            }
            else
            if ( name.equals( "map" ) )
            {
                mapAttr = new AttributeValue( value, context );
            }
            else
            {
                // Any other attribute name, however spelled, fails construction.
                throw new TagException( this.getName(), "Unknown attribute \"" + name + "\".",
                    context);
            }
        }

        // All three attributes are required; a missing one stops configuration here rather than at
        // run time.
        if ( null == fromAttr || null == toAttr || null == mapAttr )
        {
            throw new TagException( this.getName(), "The \"from\", \"to\" and \"map\" attributes must be specified.",
                context);
        }
    }

// Private methods

    // Copies all occurrences of an attribute that may be indexed from
    // src to dest changing the name from srcAttr to dstAttr
    private static void copyIndexedValues( String srcAttr, String dstAttr, Item src, Item dst )
        throws ConnectorException
    {
        // Example: values ["x", "y"] for srcAttr b with dstAttr a set a#1 = x and a#2 = y on dst.
        // A null vector copies nothing.
        Vector values = src.getValues( srcAttr, true );
        if ( null == values ) return;

        for ( int i = 0; i < values.size(); ++i )
        {
            String strId = "#" + (i+1);
            dst.setValue( dstAttr + strId, (String)values.elementAt( i ) );
        }
    }

// Methods

    /**
     * Executes connector: maps attributes of from item to the attributes of the to item
     */
    @Override
    public void execute( HttpContext invoker ) 
        throws ConnectorException
    {
        // Notify the invoker
        invoker.setPosition( context.position );
        // enter is paired with exit in the finally block, so exit runs even after a failure.
        invoker.beginTag( this );

        try
        {
            applyMapping( this, invoker );
        }
        catch ( ConnectorException e )
        {
            // The invoker is told of the failure before the same exception propagates.
            invoker.recordError( this, e );
            throw e;
        }
        finally
        {
            // Notify the invoker
            invoker.endTag( this );
        }
    }

// Static methods

    /**
     * Applies mapping engine to the objects provided
     * @param mapper    Object with the mapping rules
     * @param invoker   Invoker object
     */
    public static void applyMapping( AttributeMapper mapper, HttpContext invoker )
        throws ConnectorException
    {
        // A missing input item is a configuration error; the output item is fetched by name
        // without such a check.
        Item src = invoker.findInputItem( mapper.fromAttr.evaluate(invoker) );

        if ( null == src )
            throw new TagException( mapper.getName(),
                "The input item " + mapper.fromAttr.evaluate(invoker) + " could not be found.",
                mapper.context);

        Item dst = invoker.getOutputItem( mapper.toAttr.evaluate(invoker) );

        // Parse the mapping string if it isn't already parsed
        if ( null == mapper.mapSource || mapper.mapAttr.isDynamic() )
        {
            mapper.mapSource = mapper.mapAttr.evaluate(invoker);
            mapper.mappings = new Hashtable();

            // I'm using a small state machine, with two states:
            // Waiting for a key and waiting for a value
            final int WAITINGKEY =   1;
            final int WAITINGVALUE = 2;
            int state = WAITINGKEY;

            String token = "";
            String key = null;

            for ( int i = 0; i < mapper.mapSource.length(); ++i )
            {
                char ch = mapper.mapSource.charAt( i );
                // Name characters are letters, digits and : @ # _ *. A hyphen counts too unless it
                // starts "->". Anything else ends the current token.
                if ( (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') ||
                     (ch >= '0' && ch <= '9') || ch == ':' ||
                     ch == '@' || ch == '#' || ch == '_' || ch == '*' ||
                     (ch == '-' && (i+1) < mapper.mapSource.length() &&
                                   mapper.mapSource.charAt( i+1 ) != '>') )
                {
                    token += ch;
                }
                else
                if ( !token.equals( "" ) )
                {
                    // Tokens alternate between key and value. Example: "a -> b, c -> d" stores a→b
                    // and c→d, since the arrow, commas and spaces only separate tokens.
                    if ( state == WAITINGKEY )
                    {
                        key = token;
                        token = "";
                        state = WAITINGVALUE;
                    }
                    else
                    {
                        mapper.mappings.put( key, token );
                        token = "";
                        state = WAITINGKEY;
                    }
                }

            }

            // Finished with the string
            if ( !token.equals( "" ) )
            {
                // A trailing token completes a pair only in the value state. For example, "a -> b,
                // c" leaves c without a partner and fails.
                if ( state == WAITINGVALUE )
                {
                    mapper.mappings.put( key, token );
                }
                else
                {
                    mapper.mapSource = null;
                    throw new TagException( mapper.getName(), "Invalid map string.",
                        mapper.context );
                }
            }
            else
            {
                // Text ending after a key, as in "a ->", also fails.
                if ( state == WAITINGVALUE )
                {
                    mapper.mapSource = null;
                    throw new TagException( mapper.getName(), "Invalid map string.",
                        mapper.context);
                }
            }
        }

        boolean aggregateMap = false;
        for ( Enumeration enm = mapper.mappings.keys(); enm.hasMoreElements(); )
        {
            // Checked at the top of the next pass, so any rule enumerated after a starred
            // destination raises this error.
            if ( aggregateMap ) throw new TagException( mapper.getName(),
                "The map can have only one mapping if an aggregate map "+
                "(foo:* -> bar:*) is used.", mapper.context);

            String skey = (String)enm.nextElement();
            String dkey = (String)mapper.mappings.get( skey );

            // Calculate the indirection level
            int sStar = skey.indexOf( '*' );
            int dStar = dkey.indexOf( '*' );

            aggregateMap = dStar != -1;

            if ( aggregateMap )
            {
                // A starred right side needs a starred left side to receive the matching names.
                if ( sStar == -1 )
                    throw new TagException( mapper.getName(),
                        "If the source maps to more than one attribute, "+
                        "the destination cannot be a single attribute.", mapper.context);

                // Get a vector of matching indirect destinations
                Vector matchingNames = src.findNames( dkey );

                for ( int i = 0; i < matchingNames.size(); ++i )
                {
                    // Example: rule foo:* with bar:* matching bar:x gives prefix foo: plus suffix
                    // x. Values of bar:x are copied to foo:x#1, foo:x#2 and so on.
                    String prefix = skey.substring( 0, sStar );
                    String matchingName = (String)matchingNames.elementAt( i );
                    String suffix = matchingName.substring( dStar );
                    copyIndexedValues( matchingName, prefix + suffix, src, dst );
                }
            }
            else
            {
                // Without a star, values are read from the right-hand name on src and written as
                // numbered copies of the left-hand name on dst.
                copyIndexedValues( dkey, skey, src, dst );
            }
        }
    }

// Properties

    public String getName(){ return name; }
}
