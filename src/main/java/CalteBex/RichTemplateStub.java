/*
 * Stands in for rich templates in this edition. Every member either throws a ConnectorException
 * with the same tag and text or returns null. Because the constructor itself throws, construction
 * never yields a usable instance, so callers see the failure at creation.
 */
package CalteBex;

import java.io.InputStream;

/**
 * A stub implementation of {@link Template} that throws an
 * exception when attempted to call.
 */
class RichTemplateStub implements Template {
	
    /**
     * Always fails: rich templates are not supported in this edition.
     */
    public RichTemplateStub(String templatePath, String outputEncoding) throws ConnectorException {
    	throw new ConnectorException("rsb:rich_template", "Not supported in this edition.");
    }
    
    /**
     * Always returns <code>null</code>; no results are available.
     */
	@Override
	public ResultIterator getResult(){
    	// Returns null instead of throwing, unlike the other members, so callers reaching it must
    	// handle a null iterator.
    	return null;
    }

    /**
     * Always fails: not supported in this edition.
     */
	@Override
	public void handle(HttpContext context) throws ConnectorException {
    	throw new ConnectorException("rsb:rich_template", "Not supported in this edition.");
    }
    
    /**
     * Always fails: not supported in this edition.
     */
    public void open() throws ConnectorException {
    	throw new ConnectorException("rsb:rich_template", "Not supported in this edition.");
    }

    /**
     * Always fails: not supported in this edition.
     */
    public void load(InputStream in) throws ConnectorException {
    	throw new ConnectorException("rsb:rich_template", "Not supported in this edition.");
    }
}
