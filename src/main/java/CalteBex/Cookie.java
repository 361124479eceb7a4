/*
 * Holds one HTTP cookie and parses it from a Set-Cookie header. parseSetCookie splits the header
 * into parameters. The first one supplies name and value, while expires, domain, path and the
 * secure flag are looked up among them. equals lets a cookie match another cookie by name, domain
 * and path, or a String by name alone.
 */
package CalteBex;

import java.util.Objects;
import java.util.Vector;

public class Cookie extends CloneableBase
{
    // Creates a cookie from a Set-Cookie header, returns
    // null if parsing failed.
    public static Cookie parseSetCookie( String setcookie )
    {
        HeaderParameter attrCookie;
        // Example: "sid=abc; path=/; secure" gives name sid, value abc, path / and secure true.
        // Expires and domain come from findValue.
        Vector attrCookies = HeaderParameter.parse( setcookie );

        // An empty parameter list means the header held no cookie, so the method returns null.
        if( attrCookies.size() > 0 )
        {
            attrCookie = (HeaderParameter)attrCookies.elementAt(0);

            String name = attrCookie.getName();
            String value = attrCookie.getValue();

            return new Cookie( name, value,
                HeaderParameter.findValue( attrCookies, "expires" ),
                HeaderParameter.findValue( attrCookies, "domain" ),
                HeaderParameter.findValue( attrCookies, "path" ),
                HeaderParameter.hasFlag( attrCookies, "secure" ),
                false );
        }

        return null;
    }

    /**
     * Hand-built cookies default to discardable and get empty strings, so equals has non-null
     * fields to compare.
     */
    public Cookie(){ this( "", "", "", "", "", false, true ); }
    public Cookie( String name, String value ){ this( name, value, "", "", "", false, true ); }
    public Cookie( String name,
                   String value,
                   String expires,
                   String domain,
                   String path,
                   boolean secure,
                   boolean discardable )
    {
        this.name = name;
        this.value = value;
        this.expires = expires;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.discardable = discardable;
    }

    public String getName(){ return name; }
    public String getValue(){ return value; }
    public String getExpires(){ return expires; }
    public String getDomain(){ return domain; }
    public String getPath(){ return path; }
    public boolean isSecure(){ return secure; }
    public boolean isDiscardable(){ return discardable; }

    @Override
    public boolean equals( Object object )
    {
        // Compare by name -- for using them in vectors
        if( object instanceof String )
        {
            // Only the name is compared, for example against "sid".
            return name.equals( (String)object );
        }

        if( object instanceof Cookie )
        {
            Cookie cookie = (Cookie)object;

            // Value, expiry and flags are ignored, so two cookies that differ only in value are
            // equal.
            return name.equals( cookie.name ) &&
                   domain.equals( cookie.domain ) &&
                   path.equals( cookie.path );
        }

        return super.equals( object );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( name, domain, path );
    }

    @Override
    public String toString()
    {
        // Example: name sid with value abc gives "sid=abc".
        return name + "=" + value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

//
// Members
//

    private String name;
    private String value;
    private String expires;
    private String domain;
    private String path;
    private boolean secure;
    private boolean discardable;
};
