/*
 * Reads a table's REST mapping settings once, from the "other:" properties of its TableMetadata.
 * The constructor fills in defaults: the select, delete, insert and update paths fall back to
 * idUrl, the repeat path to /json/, and the content type to application/json. The public fields
 * can be changed afterwards, while the paging limit and content type are read only through
 * getters.
 */
package CalteBex;

public class TableConfig
{
	public TableMetadata	metadata;
	public String			tableName;
	public String			internalName;
	public String[]			selectPaths;
	public String			deletePath;
	public String			insertPath;
	public String			updatePath;
	public String			idUrl;
	public String			subRepeatPaths;
	public PagingMode	pagingMode;
	public String			repeatPath;
	public String			idRepeatPath;
	public String[]			requiredConditional;
	public boolean			hasAggregates;
	public boolean			isArray;

	private PagingLimit		mapper;
	private String			contentType	= "application/json";

	public TableConfig(TableMetadata meta)
	{
		metadata = meta;
		tableName = metadata.getName();
		// The paging mode must be parsed before hasAggregates, because the check below reads it.
		pagingMode = parsePagingMode();
		repeatPath = StringUtils.defaultIfEmpty(metadata.getProperty("other:repeatpath"), "/json/");
		idRepeatPath = metadata.getProperty("other:idrepeatpath");
		hasAggregates = StringUtils.toBoolean(metadata.getProperty("other:hasaggregates"), false);
		// NEXT_LINK paging, which is also what a missing pagingmode gives, always forces
		// hasAggregates to true.
		if (!hasAggregates && pagingMode == PagingMode.NEXT_LINK) {
			hasAggregates = true;
		}
		subRepeatPaths = metadata.getProperty("other:subrepeatpaths");
		String req = metadata.getProperty("other:requiredconditional");
		// A missing or empty value gives an empty array; otherwise the value is split on commas.
		requiredConditional = StringUtils.isNullOrEmpty(req) ? new String[0] : StringUtils.split(req, ",");
		idUrl = metadata.getProperty("other:idurl");
		// Example: "a,b" gives two select paths; when the property is missing, idUrl alone is
		// split instead.
		selectPaths = StringUtils.split(StringUtils.defaultIfEmpty(metadata.getProperty("other:selectpaths"), idUrl), ",");
		deletePath = StringUtils.defaultIfEmpty(metadata.getProperty("other:deletepath"), idUrl);
		insertPath = StringUtils.defaultIfEmpty(metadata.getProperty("other:insertpath"), idUrl);
		updatePath = StringUtils.defaultIfEmpty(metadata.getProperty("other:updatepath"), idUrl);
		internalName = StringUtils.defaultIfEmpty(metadata.getProperty("other:internalName"), metadata.getName());
		isArray = StringUtils.toBoolean(metadata.getProperty("other:isArray"), false);
		// The limit is looked up by internalName, which falls back to the table name.
		mapper = PagingLimits.findLimit(internalName);
		contentType = StringUtils.defaultIfEmpty(metadata.getProperty("other:contenttype"), contentType);
	}

	public PagingLimit getMapper() {
		return mapper;
	}

	public String getContentType() {
		return contentType;
	}

	private PagingMode parsePagingMode()
	{
		// Matching ignores case; a missing value gives NEXT_LINK, NEXTPAGE gives NEXT_TOKEN, and
		// any unrecognized text gives UNKNOWN.
		String mode = metadata.getProperty("other:pagingmode");
		if (StringUtils.isNullOrEmpty(mode)) {
			return PagingMode.NEXT_LINK;
		} else if (StringUtils.equalsIgnoreCase(mode, "CLIENT")) {
			return PagingMode.CLIENT_PAGING;
		} else if (StringUtils.equalsIgnoreCase(mode, "NEXTLINK")) {
			return PagingMode.NEXT_LINK;
		} else if (StringUtils.equalsIgnoreCase(mode, "NEXTPAGE")) {
			return PagingMode.NEXT_TOKEN;
		} else if (StringUtils.equalsIgnoreCase(mode, "NONE")) {
			return PagingMode.NONE;
		} else if (StringUtils.equalsIgnoreCase(mode, "HYBRID_TOKEN")) {
			return PagingMode.HYBRID_TOKEN;
		} else if (StringUtils.equalsIgnoreCase(mode, "POSTSEARCH")) {
			return PagingMode.POST_SEARCH;
		}
		return PagingMode.UNKNOWN;
	}
}
