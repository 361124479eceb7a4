/*
 * Resolves the connected user's Concur identity and saves it in the session store kept for the
 * execution context. loadUserIdentity splits the OAuth access token on periods, decodes the second
 * segment and reads its sub field. If any of those steps fails, it falls back to a GET of the
 * profile endpoint, whose mapped record comes back through handleRecord. lookupUser sends a SCIM
 * search by login ID or user ID, and its matches also reach handleRecord, which writes userid and
 * loginid into connectionStore.
 */
package CalteBex;

import java.util.Hashtable;

/**
 Used to map the OAuth2 user ID value to the Concur login ID, from which we
 can determine the ID that can be used in API calls.
 */
public class ConcurIdentityResolver implements ConcurIdentityHandler
{
	/**
	 * Assigned by loadUserIdentity and lookupUser before they send any request, because
	 * handleRecord writes its values through this store.
	 */
	SessionStore connectionStore;

	public void loadUserIdentity (ExecutionContext p_context) throws ConnectorException
	{
		ConnectionSettings settings;
		String             token;
		String[]           tokenSegments;
		JsonRequest        tokenResponse;
		String             userId = "";
		Exception          error = null;

		settings = (ConnectionSettings)p_context.getObject ("connection");
		this.connectionStore = ContextStore.forContext (p_context);

		// Read the user ID from the "sub" field of the token's second segment
		try
		{
			token = settings.getProperty ("oauthaccesstoken");
			// Index 1 is the middle segment, so a token with no period throws here; the catch
			// below turns that into the profile fallback.
			tokenSegments = StringUtils.split (token, '.');
			tokenResponse = new JsonRequest ();
			tokenResponse.setBuildDom (true);
			tokenResponse.setInput (StringUtils.decodeSegment (tokenSegments [1]));
			tokenResponse.setPath ("/json/sub");
			userId = StringUtils.normalize (tokenResponse.getText (), true);
			// Stored only when every step above succeeded; on failure nothing is written here and
			// handleRecord supplies the values instead.
			ContextStore.setValue (this.connectionStore, "userid", userId);
		}
		catch (Exception e)
		{
			// Any failure, a missing or malformed token included, is kept rather than rethrown so
			// the profile request can be tried.
			error = e;
		}

		if (error != null)
		{
			HttpRequest httpRequest;
			RequestSender     responseHandler;
			String            url;
			Hashtable         mappings;
			JsonMapper        profileMapper;

			// There was an error, so attempt to get the ID from the profile endpoint
			url = ApiSupport.getBaseUrl (settings); // Get the base profile URL
			url = ApiSupport.buildUrl (url, "profile/v1/me"); // Append the correct path to retrieve user identity information
			httpRequest = ApiSupport.newRequest (settings, url, "application/json");
			mappings = new Hashtable ();
			// Maps the response id to the record field id and the bracketed path to username, the
			// two field names handleRecord reads.
			mappings.put ("/json/id", "id");
			mappings.put("[com:concur:internal:Login:1.0/usernames]", "username");

			profileMapper = new JsonMapper (p_context);
			profileMapper.setHandler (this);
			profileMapper.setMappings (mappings);
			// A single record is mapped from under /json/ and handed to handleRecord through
			// setHandler(this).
			profileMapper.setRepeating (false);
			profileMapper.setRootPath ("/json/");

			responseHandler = new RequestSender (httpRequest, profileMapper);
			responseHandler.send ();
		}
	}

	/**
	 Converts between the user's login ID and their user ID.
	 */
	public void lookupUser (ExecutionContext p_context) throws ConnectorException
	{
		ConnectionSettings settings;
		HttpRequest        request;
		String             url;
		String             requestBody;
		RequestSender      responseHandler;
		JsonMapper         responseMapper;

		settings = (ConnectionSettings)p_context.getObject ("connection");

		// Without a user ID or a specific login ID there is nothing to look up
		if (StringUtils.isEmpty (settings.getProperty ("userid")) == true &&
		    (StringUtils.isEmpty (settings.getProperty ("loginid")) == true ||
		     StringUtils.equalsText (settings.getProperty ("loginid"), "all") == true))
		{
			// Sends no request when userid is empty and loginid is either empty or the text all.
			return;
		}

		this.connectionStore = ContextStore.forContext (p_context);

		url = ApiSupport.getBaseUrl (settings); // Get the base profile URL
		url = ApiSupport.buildUrl (url, "/profile/identity/v4.1/Users/.search"); // Append the correct path to perform the user look up
		request = ApiSupport.newRequest (settings, url, "application/json");
		responseMapper = new JsonMapper (p_context);
		responseMapper.setHandler (this); // self is the action handler
		responseMapper.setRootPath ("/json/Resources");

		responseHandler = new RequestSender (request, responseMapper);

		// Matches found under /json/Resources are passed to handleRecord once send
		// sends this body.
		requestBody = buildSearchRequest (settings);
		responseHandler.setBody (requestBody);
		responseHandler.send ();
	}

	/**
	 * A non-empty login ID takes priority as a username filter; otherwise the filter matches the
	 * stored userid. Only id and userName are requested back.
	 */
	private String buildSearchRequest (ConnectionSettings p_settings) throws ConnectorException
	{
		String            username;
		JsonRequest       searchRequest;

		username = p_settings.getProperty ("loginid");
		searchRequest = new JsonRequest ();

		searchRequest.put ("/json/schemas[0]",      "urn:ietf:params:scim:api:messages:concur:2.0:SearchRequest", ScimConstants.STRING); // Provide the search message type
		if (StringUtils.isEmpty (username) == false)
		{
			searchRequest.put ("/json/filter", "username eq \"" + escapeFilterValue (username) + "\"", ScimConstants.STRING);
		}
		else
		{
			searchRequest.put ("/json/filter", "id eq \"" + escapeFilterValue (p_settings.getProperty ("userid")) + "\"", ScimConstants.STRING);
		}

		// We don't need all the information returned from Concur, so only request what is needed for our operation
		searchRequest.put ("/json/attributes[0]", "id",       ScimConstants.STRING);
		searchRequest.put ("/json/attributes[1]", "userName", ScimConstants.STRING);

		return (searchRequest.toString ());
	}

	// Escapes backslashes and quotes so the value stays inside the quoted filter string
	private static String escapeFilterValue (String p_value)
	{
		if (p_value == null)
		{
			return (null);
		}

		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again: x\"y becomes x\\\"y.
		return (p_value.replace ("\\", "\\\\").replace ("\"", "\\\""));
	}

	/**
	 Stores the user ID and login ID from a returned record.
	 */
	@Override
	public void handleRecord (ExecutionContext p_context) throws ConnectorException
	{
		// Each handled record overwrites both values, whether it came from the profile mapping or
		// from a search result.
		ContextStore.setValue (this.connectionStore, "userid", p_context.getRecord ().getField ("id"));
		ContextStore.setValue (this.connectionStore, "loginid", p_context.getRecord ().getField ("username"));
	}
}
