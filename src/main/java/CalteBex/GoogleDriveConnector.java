/*
 * Drive client built on the shared HTTP connector base: it keeps Drive settings and per-request
 * state, exposes them by name through config, and turns a path plus query parameters into a full
 * request. sendRequest is the single send path: it picks the access token, builds the URL through
 * appendUrlParams, which first folds every q filter into one through mergeQueryParams, then
 * executes, dispatches the response and always runs cleanup. Resumable uploads go through
 * sendChunk, which writes range headers and, after a failure, reads a 308 Range header to move
 * transferPosition. resetState restores every default and runs from both the constructor and
 * reset.
 */
package CalteBex;

import java.util.Vector;

/**
 Google Drive connector: holds the Drive settings, maps Google Apps files to their
 export formats and builds and sends the Drive API requests.
 */
public class GoogleDriveConnector extends HttpConnectorBase implements DriveEventListener
{
	//Support objects
	private OAuthSession   session = new OAuthSession ();
	private Vector         searchQueries = new Vector ();
	private Vector         pendingQueries = new Vector ();
	private Vector         pendingFilters = new Vector ();
	private Vector         queryParams = new Vector (); //Extra query parameters merged into each request
	private Vector         resources      = new Vector (); //Resources referenced by index
	private Vector         exportFilters  = new Vector ();

	//Settings
	private TextBuffer   accessToken = new TextBuffer ();
	private TextBuffer   folderId = new TextBuffer ();
	private TextBuffer   parentId = new TextBuffer ();
	/**
	 * Export settings read by mapExportMimeType: an extension, optionally with a leading period,
	 * or an extension, comma and MIME type pair.
	 */
	private TextBuffer   docsExportFormat = new TextBuffer ();
	private TextBuffer   drawingsExportFormat = new TextBuffer ();
	private TextBuffer   sheetsExportFormat = new TextBuffer ();
	private TextBuffer   slidesExportFormat = new TextBuffer ();
	private boolean      includeFolderProperties;
	private boolean      includeItemsFromAllDrives;
	/**
	 * Kept within 0 to 2 by setListResourcesMode; the scope below is kept within 0 to 3 by its
	 * setter.
	 */
	private int          listResourcesMode;
	private int          listResourcesScope;
	/**
	 * These three limits hold -1 after resetState, or else a value their setters accept.
	 */
	private int          maxPermissionResults;
	private int          maxResults;
	private int          maxSharedDriveResults;
	private TextBuffer   lastRequestUrl = new TextBuffer ();
	private TextBuffer   resumeUrl = new TextBuffer ();
	private UploadChunk  uploadChunk = new UploadChunk ();
	private TextBuffer   mediaUrl = new TextBuffer ();
	private TextBuffer   fileMimeType = new TextBuffer ();
	private TextBuffer   uploadUrl = new TextBuffer ();
	private boolean      searchIncomplete;
	private TextBuffer   sharedDriveId = new TextBuffer ();
	private TextBuffer   searchTerm = new TextBuffer ();
	private int          maxSearchResults;
	private boolean      transferOwnership;
	private boolean      useDomainAdminAccess;
	private TextBuffer   requestedFields = new TextBuffer ();
	private TextBuffer   clientCreatedTime = new TextBuffer ();
	private TextBuffer   clientModifiedTime = new TextBuffer ();
	private TextBuffer   revisionId = new TextBuffer ();
	private TextBuffer   updateResourceFields = new TextBuffer ();
	private TextBuffer   defaultFields = new TextBuffer (); //Not a setting

	//State
	private boolean                  initialized;
	/**
	 * Set only when the constructor's parent implements DriveEventListener; notifyProgress checks
	 * it for null before forwarding.
	 */
	private DriveEventListener       listener = null;
	private OAuthClient              oauthClient;
	/**
	 * Prefixed to every request path except during an upload; the HostName and URL config names
	 * both read and write it.
	 */
	private TextBuffer               baseUrl = new TextBuffer ();
	/**
	 * While true, appendUrlParams uses the path as the whole URL; sendChunk sets it, and a failed
	 * chunk or cleanup clears it.
	 */
	private boolean                  uploadInProgress;
	private boolean                 suppressReset;

	/**
	 * Keeps the parent as listener only when it implements DriveEventListener, creates the OAuth
	 * client with the Google authorization, token and Drive scope endpoints, then applies the
	 * defaults.
	 */
	public GoogleDriveConnector (Object p_parent, Object p_winclass)
		{
		super (p_parent, p_winclass);

		if (p_parent instanceof DriveEventListener)
			{
			this.listener = (DriveEventListener)p_parent;
			}

		this.oauthClient = new OAuthClient (null, p_winclass, this);
		//Set cloud-specific URLs
		this.oauthClient.setEndpoints ("https://accounts.google.com/o/oauth2/auth",
						             "https://accounts.google.com/o/oauth2/token",
						             "https://www.googleapis.com/auth/drive");
		this.oauthClient.getOptions ().setMode (1);

		//Set default settings
		resetState ();
		}

	/**
	 * Restores every setting and request buffer to its default; reset calls it after the base
	 * class reset, so nothing changed through config survives a reset.
	 */
	private void resetState ()
		{
		//Reset settings to defaults
		uploadInProgress = false;
		includeFolderProperties = false;
		includeItemsFromAllDrives = true;
		listResourcesMode = 0;
		listResourcesScope = 0;
		maxPermissionResults = -1;
		maxResults = -1;
		maxSharedDriveResults = -1;
		searchIncomplete = false;
		suppressReset = false;
		transferOwnership = false;
		useDomainAdminAccess = false;
		maxSearchResults = -1; //Not a setting

		setContentType ("application/json");

		//Reset the session and clear all pending requests
		this.session.reset ();
		this.searchQueries.clear ();
		this.pendingQueries.clear ();
		this.folderId.clear ();
		this.parentId.clear ();
		//Default export formats:
		//docx for Docs
		//xlsx for Sheets
		//pptx for Slides
		//png for Drawings
		this.docsExportFormat.set ("docx");
		this.drawingsExportFormat.set ("png");
		this.sheetsExportFormat.set ("xlsx");
		this.slidesExportFormat.set ("pptx");
		this.baseUrl.set ("https://www.googleapis.com");
		this.lastRequestUrl.clear ();
		this.pendingFilters.clear ();
		this.resumeUrl.clear ();
		this.queryParams.clear ();
		this.resources.clear ();
		this.uploadChunk.clear ();
		this.mediaUrl.clear ();
		// default and * are the two values the IncludeAllFields config name reads and writes here.
		this.requestedFields.set ("default");
		this.uploadUrl.clear ();
		this.sharedDriveId.clear ();
		this.exportFilters.clear ();
		this.searchTerm.clear ();
		this.clientCreatedTime.clear ();
		this.clientModifiedTime.clear ();
		this.fileMimeType.clear ();
		this.revisionId.clear ();
		this.accessToken.clear ();
		this.updateResourceFields.clear ();
		// A fixed files listing with nextPageToken and incompleteSearch, kept apart from
		// requestedFields and not exposed through config.
		this.defaultFields.set ("files(copyRequiresWriterPermission,createdTime,description,fullFileExtension,iconLink,id,md5Checksum,mimeType,modifiedTime,name,originalFilename,owners(displayName,emailAddress),parents,driveId,resourceKey,size,starred,trashed,viewedByMe,webViewLink),nextPageToken,incompleteSearch");

		//Reset initialization flag
		this.initialized = false;

		this.oauthClient.reset ();
		//Reapply the OAuth endpoints
		if (reconfigureOAuth == true)
			{
			// Reapplies the same endpoints and mode as the constructor, but only when
			// reconfigureOAuth is true.
			this.oauthClient.setEndpoints ("https://accounts.google.com/o/oauth2/auth",
				                  "https://accounts.google.com/o/oauth2/token",
				                  "https://www.googleapis.com/auth/drive");
			this.oauthClient.getOptions ().setMode (1);
			}
		}

	/**
	 * Keeps its own copy so sendRequest can tell an explicitly set token from one taken from the
	 * OAuth client; the base class receives it too.
	 */
	@Override
	public void setAccessToken (String p_token)
		{
		this.accessToken.set (p_token);
		super.setAccessToken (p_token);
		}

	/**
	 * Returns only the explicitly set token; a token that sendRequest pushes to the base class
	 * from the OAuth client is not reflected here.
	 */
	@Override
	public String getAccessToken ()
		{
		return (this.accessToken.get ());
		}

	public int getListResourcesMode ()
		{
		return (this.listResourcesMode);
		}

	/**
	 * Accepts 0 through 2 and throws 202 otherwise, leaving the previous value in place.
	 */
	public void setListResourcesMode (int p_data)
		{
		if (p_data < 0 || p_data > 2)
			{
			throw new DriveException (202, "ListResourcesMode must be set to 0, 1, or 2.");
			}

		this.listResourcesMode = p_data;
		}

	public int getListResourcesScope ()
		{
		return (this.listResourcesScope);
		}

	/**
	 * Accepts 0 through 3 and throws 202 otherwise, leaving the previous value in place.
	 */
	public void setListResourcesScope (int p_data)
		{
		if (p_data < 0 || p_data > 3)
			{
			throw new DriveException (202, "ListResourcesScope must be set to 0, 1, 2, or 3.");
			}

		this.listResourcesScope = p_data;
		}

	public int getMaxPermissionResults ()
		{
		return (this.maxPermissionResults);
		}

	/**
	 * Accepts -1, the reset default, or 1 to 100; 0 or 101 throws 202 and keeps the old value.
	 */
	public void setMaxPermissionResults (int p_data)
		{
		if ((p_data == -1) || (p_data >= 1 && p_data <= 100))
			{
			this.maxPermissionResults = p_data;
			}
		else
			{
			throw new DriveException (202, "Valid values for MaxPermissionResults are -1 or 1-100 (inclusive).");
			}
		}

	public int getMaxResults ()
		{
		return (this.maxResults);
		}

	/**
	 * Same rule with a wider cap: -1 or 1 to 1000, so 1001 throws 202.
	 */
	public void setMaxResults (int p_data)
		{
		if ((p_data == -1) || (p_data >= 1 && p_data <= 1000))
			{
			this.maxResults = p_data;
			}
		else
			{
			throw new DriveException (202, "Valid values for MaxResults are -1 or 1-1000 (inclusive).");
			}
		}

	public int getMaxSharedDriveResults ()
		{
		return (this.maxSharedDriveResults);
		}

	public void setMaxSharedDriveResults (int p_data)
		{
		if ((p_data == -1) || (p_data >= 1 && p_data <= 100))
			{
			this.maxSharedDriveResults = p_data;
			}
		else
			{
			throw new DriveException (202, "Valid values for MaxSharedDriveResults are -1 or 1-100 (inclusive).");
			}
		}

	/**
	 * Writes the same buffer that the Range config name reads and writes.
	 */
	@Override
	public void setRange (String p_range)
		{
		this.rangeValue.set (p_range);
		}

	public String getSharedDriveId ()
		{
		return (this.sharedDriveId.get ());
		}

	public void setSharedDriveId (String p_data)
		{
		this.sharedDriveId.set (p_data);
		}

	/**
	 * The base class is reset first, then resetState puts this class's own defaults back.
	 */
	@Override
	public void reset ()
		{
		super.reset ();
		resetState ();
		}

	/**
	 * Handles a named get or set: a get returns the value as text, and a set stores it and ends at
	 * the final empty-string return. Names not matched here go to the OAuth client, then to
	 * LogLevel and Range, then to the base class.
	 */
	@Override
	protected String config (ParameterRequest p_request) throws DriveException
  	{
	  if (p_request.isName ("ClientCreatedTime") == true)
	  	{
		  if (p_request.isGet () == true)
			  {
			  return (this.clientCreatedTime.get ());
			  }

		  this.clientCreatedTime.set (p_request.getValue ());
	  	}
	  else if (p_request.isName ("ClientModifiedTime") == true)
	  	{
		  if (p_request.isGet () == true)
			  {
			  return (this.clientModifiedTime.get ());
			  }

		  this.clientModifiedTime.set (p_request.getValue ());
	  	}
	  else if (p_request.isName ("DocsExportFormat") == true)
      {
      if (p_request.isGet () == true)
        {
        return (this.docsExportFormat.get ());
        }

      this.docsExportFormat.set (p_request.getValue ());
      }
	  else if (p_request.isName ("DrawingsExportFormat") == true)
      {
      if (p_request.isGet () == true)
        {
        return (this.drawingsExportFormat.get ());
        }

      this.drawingsExportFormat.set (p_request.getValue ());
      }
	  else if (p_request.isName ("HostName") == true ||
	           p_request.isName ("URL") == true)
	    {
	    if (p_request.isGet () == true)
	      {
	      return (this.baseUrl.get ());
	      }

	    this.baseUrl.set (p_request.getValue ());
	    }
	  else if (p_request.isName ("IconLink") == true && p_request.isGet () == true)
	    {
	    int tempInt;
	    // Read-only and indexed: only a get reaches this branch, and the index must lie in 0 to
	    // resources.size() - 1 or 605 is thrown. A set with this name is not matched and falls
	    // through to the later branches.
	    tempInt = p_request.getIndex ();
	    if (tempInt >= 0 && tempInt < this.resources.size ())
        {
        return (((DriveResource)resources.get (tempInt)).getIconLink ());
        }
      else
        {
        throw new DriveException (605, "Invalid index.");
        }
	    }
	  else if (p_request.isName ("IncludeFolderProperties") == true)
	  	{
	  	if (p_request.isGet () == true)
		  	{
			  // Boolean settings are reported as the text True or False.
			  return (this.includeFolderProperties == true ? "True" : "False");
		  	}

	  	this.includeFolderProperties = p_request.getBoolean ();
	  	}
  	else if (p_request.isName ("IncludeItemsFromAllDrives") == true)
	  	{
	  	if (p_request.isGet () == true)
		  	{
			  return (this.includeItemsFromAllDrives == true ? "True" : "False");
		  	}

	  	this.includeItemsFromAllDrives = p_request.getBoolean ();
	  	}
	  else if (p_request.isName ("ListResourcesMode") == true)
	  	{
	  	if (p_request.isGet () == true)
		  	{
			  return (this.getListResourcesMode () + "");
		  	}

	  	// Goes through the validating setter, so an out-of-range value throws 202 from here; the
	  	// other numeric names below do the same.
	  	this.setListResourcesMode (p_request.getInt ());
	  	}
	  else if (p_request.isName ("ListResourcesScope") == true)
	  	{
	  	if (p_request.isGet () == true)
		  	{
			  return (this.getListResourcesScope () + "");
		  	}

	  	this.setListResourcesScope (p_request.getInt ());
	  	}
	  else if (p_request.isName ("MaxPermissionResults") == true)
	  	{
	  	if (p_request.isGet () == true)
		  	{
			  return (this.getMaxPermissionResults () + "");
		  	}

	  	this.setMaxPermissionResults (p_request.getInt ());
	  	}
    else if (p_request.isName ("MaxResults") == true)
	  	{
	  	if (p_request.isGet () == true)
		  	{
			  return (this.getMaxResults () + "");
		  	}

	  	this.setMaxResults (p_request.getInt ());
	  	}
  	else if (p_request.isName ("MaxSharedDriveResults") == true)
	  	{
	  	if (p_request.isGet () == true)
		  	{
			  return (this.getMaxSharedDriveResults () + "");
		  	}

	  	this.setMaxSharedDriveResults (p_request.getInt ());
	  	}
	  else if (p_request.isName ("NormalizedFileName") == true && p_request.isGet () == true)
	    {
	    int tempInt;
	    tempInt = p_request.getIndex ();
	    if (tempInt >= 0 && tempInt < this.resources.size ())
        {
	      TextBuffer tempBuffer = new TextBuffer ();
        // Builds the file name with the export extension applyFileMimeType adds; an unsupported
        // export format setting throws 202 from mapExportMimeType.
        applyFileMimeType (((DriveResource)resources.get (tempInt)), tempBuffer);
        return (tempBuffer.get ());
        }
      else
        {
        throw new DriveException (605, "Invalid index.");
        }
	    }
	  else if (p_request.isName ("ResourceKey") == true && p_request.isGet () == true)
	    {
	    int tempInt;
	    tempInt = p_request.getIndex ();
	    if (tempInt >= 0 && tempInt < this.resources.size ())
        {
        return (((DriveResource)resources.get (tempInt)).getResourceKey ());
        }
      else
        {
        throw new DriveException (605, "Invalid index.");
        }
	    }
	  else if (p_request.isName ("SearchIncomplete") == true && p_request.isGet () == true)
	    {
	    // Reported as Java boolean text, true or false, unlike the other boolean names.
	    return (this.searchIncomplete + "");
	    }
	  else if (p_request.isName ("SharedDriveId") == true)
	    {
	    if (p_request.isGet () == true)
	      {
	      return (getSharedDriveId ());
	      }

	    this.setSharedDriveId (p_request.getValue ());
	    }
	  else if (p_request.isName ("SheetsExportFormat") == true)
	    {
	    if (p_request.isGet () == true)
        {
        return (this.sheetsExportFormat.get ());
        }

      this.sheetsExportFormat.set (p_request.getValue ());
	    }
	  else if (p_request.isName ("SlidesExportFormat") == true)
	    {
	    if (p_request.isGet () == true)
        {
        return (this.slidesExportFormat.get ());
        }

      this.slidesExportFormat.set (p_request.getValue ());
	    }
	  else if (p_request.isName ("TransferOwnership") == true)
    	{
    	if (p_request.isGet () == true)
	  	{
		  return (this.transferOwnership == true ? "True" : "False");
	  	}

    	this.transferOwnership = p_request.getBoolean ();
    	}
	  else if (p_request.isName ("UseDomainAdminAccess") == true)
	    {
	    if (p_request.isGet () == true)
        {
        return (this.useDomainAdminAccess == true ? "True" : "False");
        }

      this.useDomainAdminAccess = p_request.getBoolean ();
	    }
	  else if (p_request.isName ("IncludeAllFields") == true)
      {
      if (p_request.isGet () == true)
        {
        return (this.requestedFields.matches ("*") == true ? "True" : "False");
        }

      // Setting false restores default, replacing any custom RequestedFields value.
      if (p_request.getBoolean () == true)
        {
        this.requestedFields.set ("*");
        }
      else
        {
        this.requestedFields.set ("default");
        }
      }
	  else if (p_request.isName ("RequestedFields") == true)
      {
      if (p_request.isGet () == true)
        {
        return (this.requestedFields.get ());
        }

      this.requestedFields.set (p_request.getValue ());
      }
    else if (p_request.isName ("RevisionId") == true)
      {
      if (p_request.isGet () == true)
        {
        return (this.revisionId.get ());
        }

      this.revisionId.set (p_request.getValue ());
      }
    else if (p_request.isName ("UpdateResourceFields") == true)
      {
      if (p_request.isGet () == true)
        {
        return (this.updateResourceFields.get ());
        }

      this.updateResourceFields.set (p_request.getValue ());
      }
	  //Pass the request to the OAuth client
	  else if (this.oauthClient != null && this.oauthClient.handles (p_request) == true)
	    {
	    return (this.oauthClient.config (p_request));
	    }
	  else if (p_request.isName ("LogLevel") == true)
    	{
    	if (p_request.isGet () == true)
	  	{
		  return (super.config (p_request));
	  	}

    	// A LogLevel set not claimed above is applied to the OAuth client as well as the base
    	// class, and the base class result is returned.
    	this.oauthClient.config (p_request);
    	return (super.config (p_request));
    	}
  	else if (p_request.isName ("Range") == true)
    	{
    	if (p_request.isGet () == true)
	  	{
		  return (this.rangeValue.get ());
	  	}

    	this.rangeValue.set (p_request.getValue ());
    	}
  	else
  	  {
  	  // Unknown names go to the base class, whose result is returned directly.
  	  return (super.config (p_request));
  	  }

	  // Every set handled above ends here with an empty result.
	  return ("");
  	}

	/**
	 Builds the normalized file name of a resource: for Google Apps files the extension of
	 the configured export format is appended unless the name already ends with it.

	 @param resource The resource being normalized.

	 @param p_name Returns the file's name with an export extension appended to it (if
	 necessary).
	 */
	private void applyFileMimeType (DriveResource resource, TextBuffer p_name)
	  {
	  // Working copies let mapExportMimeType overwrite the MIME type without touching the
	  // resource.
	  TextBuffer resourceMimeType = new TextBuffer ();
	  TextBuffer exportExtension = new TextBuffer ();

	  //Copy the input data
	  p_name.set (resource.getName ());
	  resourceMimeType.set (resource.getMimeType ());

	  //Only continue if there is both a file name and a mime type
	  if (p_name.length () > 0 && resourceMimeType.length () > 0)
	    {
	    //Map Google Apps mime types to their export mime type and extension
	    this.mapExportMimeType (resourceMimeType, exportExtension);
	    //Append the extension if the name doesn't already end with it
	    if (resourceMimeType.length () > 0 && exportExtension.length () > 0)
	      {
	      // Compared on normalized copies so p_name itself stays as built. Example: name Report,
	      // type application/vnd.google-apps.document and DocsExportFormat docx give Report.docx,
	      // while a name already ending in .docx is left unchanged.
	      TextBuffer temp1 = new TextBuffer ();
	      TextBuffer temp2 = new TextBuffer ();

	      temp1.appendBuffer (p_name);
	      temp2.appendBuffer (exportExtension);

	      temp1.normalize ();
	      temp2.normalize ();

	      if (temp1.endsWith (temp2.get ()) == false)
	        {
	        //Add the appropriate extension
	        p_name.append (exportExtension.get ());
	        }
	      }
	    }
	  }

	/**
	 The number of bytes successfully uploaded by the server is embedded in the response
	 object from a 308 code as part of the Range header field. When restarting an upload
	 transfer, this is used to reset the transfer position to the correct location.
	 */
	private int resolveResumeOffset ()
	  {
	  TextBuffer temp1 = new TextBuffer ();
	  int tempInt;
	  long tempLong;

	  // For a status line such as HTTP/1.1 308 Resume Incomplete, find returns 9, which passes the
	  // check below.
	  temp1.set (this.getStatusLine ());
	  //Verify that the status is 308
	  if (temp1.find ("308") > 0)
	    {
	    //Check to see if there is a Range header present, or not
	    temp1.set (this.getResponseHeader ("Range"));
	    if (temp1.length () > 0)
	      {
	      // Example: a Range of bytes=0-524287 puts the dash at index 7; removing through it
	      // leaves 524287, so transferPosition becomes 524288, the first byte the server lacks.
	      tempInt = temp1.find ("-");
	      if (tempInt > 0)
	        {
	        temp1.removeStart (tempInt + 1);
	        tempLong = temp1.toLong ();
	        this.transferPosition = tempLong + 1;

	        // 0 tells sendChunk the position was recovered; the 600 below means it was not.
	        return (0);
	        }
	      }
	    }

	  //No usable Range header, so report an error
	  return (600);
	  }

	/**
	 * Replaces a Google Apps MIME type in p_mimeType with its export MIME type and sets p_suffix
	 * to a period plus the extension. The four configurable kinds read their setting, drop one
	 * leading period and either take an explicit ext,mime pair or look the extension up in a fixed
	 * list; an unlisted extension throws 202. Example: SheetsExportFormat .csv gives text/csv and
	 * .csv. Forms and scripts use fixed formats, and any other type clears both outputs.
	 */
	private void mapExportMimeType (TextBuffer p_mimeType, TextBuffer p_suffix)
	  {
	  TextBuffer values = new TextBuffer ();
	  int tempInt;

		if (p_mimeType.matches ("application/vnd.google-apps.document") == true)
	    {
	    values.set (this.docsExportFormat.get ());
	    //Drop a leading period
	    if (values.indexOf ('.') == 0)
	      {
	      values.removeStart (1);
	      }

	    //Check to see if there is an explicitly defined mime type to use
	    tempInt = values.indexOf (',');
	    // An explicit MIME type after the comma wins over the names below, so any extension is
	    // accepted in this form; keepRange keeps only the part before the comma.
	    if (tempInt != -1)
	      {
	      p_mimeType.set (values.substringFrom (tempInt + 1));
	      values.keepRange (0, tempInt);
	      }
	    else if (compareText (values.get (), "docx") == 0)
	      {
	      p_mimeType.set ("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
	      }
	    else if (compareText (values.get (), "epub") == 0)
	      {
	      p_mimeType.set ("application/epub+zip");
	      }
	    else if (compareText (values.get (), "htm") == 0 ||
	    	       compareText (values.get (), "html") == 0)
	      {
	      p_mimeType.set ("text/html");
	      }
	    else if (compareText (values.get (), "odt") == 0)
	      {
	      p_mimeType.set ("application/vnd.oasis.opendocument.text");
	      }
	    else if (compareText (values.get (), "pdf") == 0)
	      {
	      p_mimeType.set ("application/pdf");
	      }
	    else if (compareText (values.get (), "rtf") == 0)
	      {
	      p_mimeType.set ("application/rtf");
	      }
	    else if (compareText (values.get (), "txt") == 0)
	      {
	      p_mimeType.set ("text/plain");
	      }
	    else if (compareText (values.get (), "zip") == 0)
	      {
	      p_mimeType.set ("application/zip");
	      }
	    else
	      {
	      throw new DriveException (202, "Invalid value set for DocsExportFormat setting.");
	      }
	    }
		else if (p_mimeType.matches ("application/vnd.google-apps.drawing") == true)
		  {
		  values.set (this.drawingsExportFormat.get ());
	    //Drop a leading period
	    if (values.indexOf ('.') == 0)
	      {
	      values.removeStart (1);
	      }

	    //Check to see if there is an explicitly defined mime type to use
	    tempInt = values.indexOf (',');
	    if (tempInt != -1)
	      {
	      p_mimeType.set (values.substringFrom (tempInt + 1));
	      values.keepRange (0, tempInt);
	      }
	    else if (compareText (values.get (), "jpg") == 0 ||
	    	       compareText (values.get (), "jpeg") == 0)
	      {
	      p_mimeType.set ("image/jpeg");
	      }
	    else if (compareText (values.get (), "pdf") == 0)
	      {
	      p_mimeType.set ("application/pdf");
	      }
	    else if (compareText (values.get (), "png") == 0)
	      {
	      p_mimeType.set ("image/png");
	      }
	    else if (compareText (values.get (), "svg") == 0)
	      {
	      p_mimeType.set ("image/svg+xml");
	      }
	    else
	      {
	      throw new DriveException (202, "Invalid value set for DrawingsExportFormat setting.");
	      }
		  }
	  else if (p_mimeType.matches ("application/vnd.google-apps.form") == true)
	    {
	    p_mimeType.set ("application/zip");
	    values.set ("zip");
	    }
	  else if (p_mimeType.matches ("application/vnd.google-apps.script") == true)
	    {
	    p_mimeType.set ("application/vnd.google-apps.script+json");
	    values.set ("json");
	    }
		else if (p_mimeType.matches ("application/vnd.google-apps.spreadsheet") == true)
	    {
	    values.set (this.sheetsExportFormat.get ());
	    if (values.indexOf ('.') == 0)
	      {
	      values.removeStart (1);
	      }

      //Check to see if there is an explicitly defined mime type to use
      tempInt = values.indexOf (',');
      if (tempInt != -1)
        {
        p_mimeType.set (values.substringFrom (tempInt + 1));
        values.keepRange (0, tempInt);
        }
      else if (compareText (values.get (), "csv") == 0)
        {
        p_mimeType.set ("text/csv");
        }
      else if (compareText (values.get (), "ods") == 0)
        {
        p_mimeType.set ("application/vnd.oasis.opendocument.spreadsheet");
        }
      else if (compareText (values.get (), "pdf") == 0)
        {
        p_mimeType.set ("application/pdf");
        }
      else if (compareText (values.get (), "tsv") == 0)
        {
        p_mimeType.set ("text/tab-separated-values");
        }
      else if (compareText (values.get (), "xlsx") == 0)
        {
        p_mimeType.set ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        }
      else if (compareText (values.get (), "zip") == 0)
        {
        p_mimeType.set ("application/zip");
        }
      else
        {
        throw new DriveException (202, "Invalid value set for SheetsExportFormat setting.");
        }
	    }
	  else if (p_mimeType.matches ("application/vnd.google-apps.presentation") == true)
      {
	    values.set (this.slidesExportFormat.get ());
      if (values.indexOf ('.') == 0)
        {
        values.removeStart (1);
        }

      //Check to see if there is an explicitly defined mime type to use
      tempInt = values.indexOf (',');
      if (tempInt != -1)
        {
        p_mimeType.set (values.substringFrom (tempInt + 1));
        values.keepRange (0, tempInt);
        }
      else if (compareText (values.get (), "odp") == 0)
        {
        p_mimeType.set ("application/vnd.oasis.opendocument.presentation");
        }
      else if (compareText (values.get (), "pdf") == 0)
        {
        p_mimeType.set ("application/pdf");
        }
      else if (compareText (values.get (), "pptx") == 0)
        {
        p_mimeType.set ("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        }
      else if (compareText (values.get (), "txt") == 0)
        {
        p_mimeType.set ("text/plain");
        }
      else
        {
        throw new DriveException (202, "Invalid value set for SlidesExportFormat setting.");
        }
      }
	  else //Otherwise we're either working with a non-Google App file or we don't recognize it, so send back blanks
	    {
	    // values stays empty on this path, so the suffix step below leaves p_suffix cleared.
	    p_mimeType.clear ();
	    p_suffix.clear ();
	    }

		//Setup the final suffix text
		if (values.length () > 0)
		  {
		  // Every matched branch has filled values by now; for example, pptx gives .pptx.
		  p_suffix.set (".");
		  p_suffix.append (values.get ());
		  }
	  }

	/**
	 * Sends one chunk of a resumable upload to uploadUrl, with headers derived from
	 * transferPosition. On a DriveException, the error is swallowed when resolveResumeOffset finds
	 * a 308 Range header and moves transferPosition, so sending can go on from there; otherwise it
	 * is rethrown.
	 */
	@Override
	protected void sendChunk (UploadChunk p_chunk,
														  long p_fileSize)
  	{
		//Mark that we're actively uploading a file
	  this.uploadInProgress = true;

  	//Add the chunk's Content-Length and Content-Range headers
  	writeContentRangeHeader (p_chunk.length (), this.transferPosition, this.transferPosition + p_chunk.length () - 1, p_fileSize);

  	//If the upload generates an error, check to see if we can resume
  	try
  		{
    	// With uploadInProgress set, appendUrlParams uses uploadUrl as the whole URL, and the
    	// cleanup at the end of this send clears the flag again.
    	this.sendRequest (this.uploadUrl.get (), 5, p_chunk.getData (), p_chunk.length (), true);
    	this.transferPosition = p_fileSize; //Update the local position
  		}
  	catch (DriveException p_exception)
  		{
  		//Flag that we're no longer uploading
  		this.uploadInProgress = false;

  		//Check to see where the server has uploaded to
  		if (resolveResumeOffset () > 0)
	  		{
	  		throw p_exception;
  			}
  		}
  	}

	/**
	 * Example: a 100-byte chunk at position 0 of a 250-byte file gives Content-Length: 100 and
	 * Content-Range: bytes 0-99/250, each ending in CRLF, set as extra headers for the next
	 * request.
	 */
	private void writeContentRangeHeader (long p_chunkSize,
	                                      long p_startPosition,
	                                      long p_chunkEnd,
	                                      long p_totalSize)
	  {
	  TextBuffer tempBuffer = new TextBuffer ();

	  tempBuffer.set ("Content-Length: ");
	  tempBuffer.appendLong (p_chunkSize);
	  tempBuffer.append ("\r\n");
  	tempBuffer.append ("Content-Range: bytes ");
  	tempBuffer.appendLong (p_startPosition);
  	tempBuffer.appendChar ('-');
  	tempBuffer.appendLong (p_chunkEnd);
  	tempBuffer.appendChar ('/');
  	tempBuffer.appendLong (p_totalSize);
  	tempBuffer.append ("\r\n");

  	setExtraHeaders (tempBuffer.get ());
	  }

	/**
	 * Collapses every q parameter into one. Walking queryParameters backward keeps lower indexes
	 * valid while each q is removed, so q=a then q=b joins as (b) and (a), added back as a single
	 * q. Each queryParams entry is then added; an extra q=c folds in to give ((b) and (a)) and
	 * (c), and an empty extra q is dropped once a combined q exists.
	 */
	private void mergeQueryParams ()
	  {
	  TextBuffer queryTerms = new TextBuffer ();
	  int mergedIndex;
	  QueryParameter tempParam;
	  QueryParameter mergedParam;

	  for (int ii = queryParameters.size () - 1; ii >= 0; ii--)
	  	{
	  	tempParam = (QueryParameter)queryParameters.get (ii);

	  	//If we find a q, we need to pull it from the list
	  	if (compareKeys (tempParam.getName (), "q") == 0)
		  	{
		  	if (queryTerms.length () > 0)
		  		{
		  		queryTerms.append (" and ");
		  		}

		  	queryTerms.appendChar ('(');
		  	queryTerms.append (tempParam.getValue ());
		  	queryTerms.appendChar (')');
		  	queryParameters.removeElementAt (ii);
		  	}
	  	}

	  //Index of the combined q parameter
	  mergedIndex = -1;

	  //Add the combined q term
	  if (queryTerms.length () > 0)
	  	{
	  	// The index the combined q will occupy, taken as the list size just before it is added.
	  	mergedIndex = queryParameters.size ();
	  	addQueryParameter ("q", queryTerms.get ());
	  	}

	  //Add the extra query parameters, folding any q term into the existing one
	  for (int ii = 0; ii < queryParams.size (); ii++)
	  	{
	  	tempParam = (QueryParameter)queryParams.get (ii);

	  	//Check the query term for a value
	  	if (compareKeys (tempParam.getName (), "q") == 0)
		  	{
		  	if (mergedIndex >= 0)
			  	{
			  	if (textLength (tempParam.getValue ()) > 0)
				  	{
				  	mergedParam = (QueryParameter)queryParameters.get (mergedIndex);
				  	queryTerms.clear ();
				  	queryTerms.appendChar ('(');
				  	queryTerms.append (mergedParam.getValue ());
				  	queryTerms.append (") and (");
				  	queryTerms.append (tempParam.getValue ());
				  	queryTerms.appendChar (')');
				  	mergedParam.setValue (queryTerms.get ());
				  	}

			  	continue;
			  	}

			  // With no combined q yet, this first extra q becomes the one that later extra q
			  // values fold into.
			  mergedIndex = queryParameters.size ();
		  	}

	  	addQueryParameter (tempParam.getName (), tempParam.getValue ());
	  	}
	  }

	/**
	 * Builds the full URL into p_params: the base URL without its trailing slash, except during an
	 * upload, then the path, then every query parameter as encoded name=value, the first after ?
	 * and the rest after &. A query string already in the path is split on & and its pairs are
	 * moved into the parameter list after mergeQueryParams has run, so a q found there is added as
	 * its own parameter.
	 */
	private void appendUrlParams (String p_url,
															  TextBuffer p_params)
  	{
  	StringList pairs = new StringList ();
  	int separatorIndex;

		//Prefix the base URL unless an upload is in progress
	  if (this.uploadInProgress == false)
	  	{
		  p_params.set (this.baseUrl.get ());
		  if (p_params.endsWith ("/") == true)
			  {
		  	p_params.keepRange (0, p_params.length () - 1);
			  }
	  	}
	  else
		  {
		  // During an upload the path alone forms the URL.
		  p_params.clear ();
		  }

		p_params.append (p_url);

  	p_params.trim ();

  	//Merge the q parameters
  	this.mergeQueryParams ();

  	//Move any query string in the URL into the parameter list
    separatorIndex = p_params.indexOf ('?');
    if (separatorIndex > -1)
      {
      TextBuffer pairName = new TextBuffer ();
      TextBuffer pairValue = new TextBuffer ();

      splitText (p_params.substringFrom (separatorIndex + 1), "&", pairs);
      p_params.keepRange (0, separatorIndex);

      for (int ii = 0; ii < pairs.size (); ii++)
        {
        pairName.set (pairs.get (ii));
        separatorIndex = pairName.indexOf ('=');
        // A piece with no = or with = as its last character is added whole as the name with an
        // empty value, so a=1&b gives a with 1 and b with an empty value.
        if (separatorIndex < 0 || separatorIndex >= pairName.length () - 1)
        	{
        	pairValue.clear ();
        	}
        else if (separatorIndex <= 0)
        	{
        	continue;
        	}
        else
        	{
        	pairValue.set (pairName.substringFrom (separatorIndex + 1));
        	pairName.keepRange (0, separatorIndex);
        	}

        addQueryParameter (pairName.get (), pairValue.get ());
        }
      }

  	for (int ii = 0; ii < queryParameters.size (); ii++)
		  {
		  QueryParameter temp = (QueryParameter)queryParameters.get (ii);
		  p_params.appendChar (ii > 0 ? '&' : '?');
		  p_params.appendEncoded (temp.getName ());
		  p_params.appendChar ('=');
		  p_params.appendEncoded (temp.getValue ());
		  }
  	}

  /**
   Builds the request URL from the base URL, the path and the query parameters and sends
   the request.
   */
	@Override
	protected void sendRequest (String p_path,
														   int p_method,
														   byte[] p_buffer,
														   int p_length,
														   boolean p_merge)
  	{
		// A negative length means the whole buffer is sent.
		if (p_length < 0)
			{
			p_length = p_buffer.length;
			}

		//When the OAuth client is active and no access token was set explicitly, use the
		//OAuth client's token
		if (this.oauthClient.isActive () == true && this.accessToken.length () == 0)
	  	{
		  if (this.oauthClient.isRenewalPending () == true)
		  	{
			  this.oauthClient.setRenewalPending (false);
		  	}

		  // Passed only to the base class, so accessToken stays empty and the next request again
		  // takes the OAuth client's current token.
		  super.setAccessToken (this.oauthClient.getToken ());
	  	}

		TextBuffer tempBuffer = new TextBuffer ();
		try
      {
      // Building the URL also rewrites queryParameters through mergeQueryParams.
      this.appendUrlParams (p_path, tempBuffer);
    	super.setUrl (tempBuffer.get ());
    	setRequestBody (p_buffer, 0, p_length);
    	this.execute (p_method, p_merge);
      }
    finally
      {
      // Placed in finally so dispatch, header clearing and cleanup run even when execute throws;
      // dispatch is skipped only while skipDispatch is true.
      if (skipDispatch == false)
        {
        dispatchResponse ();
        }

      this.clearRequestHeaders ();

      //Clean up and reset settings after the request
      this.cleanup ();
      }
  	}

	/**
	 * While suppressReset is true, both the upload flag reset and the base cleanup are skipped;
	 * resetState sets it to false.
	 */
	@Override
	protected void cleanup ()
		{
		//Reset unless suppressed
		if (this.suppressReset == false)
			{
			this.uploadInProgress = false;
		  super.cleanup ();
			}
		}

	/**
	 * Always throws: the text at /json/error/message becomes the exception message, with 603 when
	 * it contains Invalid Credentials or Login Required and 600 otherwise. An unparsable payload
	 * gets a fixed message with 600.
	 */
	@Override
  protected void handleErrorResponse (TextBuffer p_data)
  	{
		TextBuffer tempBuffer = new TextBuffer ();

  	//Reset the response parser
	  resetResponseParser ();

  	//Get the error text from the payload and send that back with the thrown error code
  	try
			{
			this.responseParser.setInput (p_data.get ());
			this.responseParser.parse ();
			this.responseParser.setPath ("/json/error/message");
			tempBuffer.set (this.responseParser.getText ());
			}
		catch (Exception p_ex)
			{
			tempBuffer.set ("Unable to parse the response error from the received data.");
			}

  	if (tempBuffer.contains ("Invalid Credentials") == true || tempBuffer.contains ("Login Required") == true)
	    {
    	throw new DriveException (603, tempBuffer.get ());
	    }

    throw new DriveException (600, tempBuffer.get ());
  	}

	/**
	 * Lists the files that match the query (it may be empty) page by page into the resources read
	 * by index, with the folder, page size, fields and shared drive settings applied; each page is
	 * reported to notifyProgress, and an abort set there stops the listing. Returns the count.
	 */
	public int listResources (String p_query)
		{
		String pageToken = "";
		boolean[] abort = { false };
		this.resources.clear ();
		this.searchIncomplete = false;
		for (int page = 1; abort[0] == false; page++)
			{
			if (this.folderId.length () > 0)
				{
				addQueryParameter ("q", "'" + this.folderId.get () + "' in parents");
				}
			if (textLength (p_query) > 0)
				{
				addQueryParameter ("q", p_query);
				}
			if (this.maxResults > 0)
				{
				addQueryParameter ("pageSize", this.maxResults + "");
				}
			addQueryParameter ("fields", this.requestedFields.matches ("default") ? this.defaultFields.get () : this.requestedFields.get ());
			if (this.sharedDriveId.length () > 0)
				{
				addQueryParameter ("driveId", this.sharedDriveId.get ());
				addQueryParameter ("corpora", "drive");
				}
			addQueryParameter ("includeItemsFromAllDrives", this.includeItemsFromAllDrives + "");
			addQueryParameter ("supportsAllDrives", "true");
			if (pageToken.length () > 0)
				{
				addQueryParameter ("pageToken", pageToken);
				}
			sendRequest ("/drive/v3/files", 0, new byte[0], -1, false);
			org.json.JSONObject reply = new org.json.JSONObject (getResponseBody ());
			org.json.JSONArray files = reply.optJSONArray ("files");
			for (int ii = 0; files != null && ii < files.length (); ii++)
				{
				this.resources.add (new DriveResource (files.getJSONObject (ii)));
				}
			this.searchIncomplete = this.searchIncomplete || reply.optBoolean ("incompleteSearch");
			notifyProgress (page, files == null ? 0 : files.length (), abort);
			pageToken = reply.optString ("nextPageToken");
			if (pageToken.length () == 0)
				{
				break;
				}
			}
		return (this.resources.size ());
		}

	/**
	 * Uploads a file through a resumable session: the session request sets uploadUrl, then the
	 * data goes in chunks of at most p_chunkSize bytes, each resumed from where the server says it
	 * stopped. The file goes into the ParentId folder when one is set. Returns the reply's file id.
	 */
	public String uploadFile (String p_name, byte[] p_data, int p_chunkSize)
		{
		org.json.JSONObject metadata = new org.json.JSONObject ().put ("name", p_name);
		if (this.parentId.length () > 0)
			{
			metadata.put ("parents", new org.json.JSONArray ().put (this.parentId.get ()));
			}
		if (this.fileMimeType.length () > 0)
			{
			metadata.put ("mimeType", this.fileMimeType.get ());
			}
		addQueryParameter ("uploadType", "resumable");
		sendRequest ("/upload/drive/v3/files", 1, metadata.toString ().getBytes (java.nio.charset.StandardCharsets.UTF_8), -1, false);
		this.uploadUrl.set (getResponseHeader ("Location"));
		this.transferPosition = 0;
		while (this.transferPosition < p_data.length)
			{
			long before = this.transferPosition;
			this.uploadChunk.set (p_data, (int)before, (int)Math.min (p_chunkSize, p_data.length - before));
			sendChunk (this.uploadChunk, p_data.length);
			if (this.transferPosition <= before)
				{
				throw new DriveException (600, "The upload did not progress past byte " + before + ".");
				}
			}
		return (new org.json.JSONObject (getResponseBody ()).optString ("id"));
		}

	/**
	 * Forwards paging progress to the listener captured in the constructor; without one the call
	 * does nothing and abort is left as passed.
	 */
	@Override
	public void notifyProgress (int pageCount, int pageSize, boolean[] abort)
		{
	  if (this.listener != null)
		  {
		  this.listener.notifyProgress (pageCount, pageSize, abort);
		  }
		}
	}
