/*
 * Splits a parsed criteria tree into simple column filters, kept as FilterDescriptor entries, and
 * leftover criteria, collected under ClauseType.Where for evaluation elsewhere. Column properties
 * such as other:filterable, other:supportedoperators and other:isPathParameter decide where each
 * comparison goes. Metadata, context and, for user scoping, the session must be set before
 * extraction. buildQueryString runs extractFilters, then formatClause, then validate, because
 * validate reads the finalized flag that formatClause may set. The filters list, usedColumns,
 * rawMode and finalized are shared state, so one instance serves one query.
 */
package CalteBex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class FilterBuilder 
{
	/**
	 * Criteria that could not become filters, grouped by clause type; this class only fills
	 * ClauseType.Where, and addClause creates each list on first use.
	 */
	protected HashMap<ClauseType, List<Object>> clauses = new HashMap<ClauseType, List<Object>>();
	private QueryContext context;
	/**
	 * Filled by recordMirror only when mirrorEnabled is on and the column has other:mirror, keyed
	 * by the column name as written in the comparison.
	 */
	private Hashtable<String, String> mirrorColumns = new Hashtable<String, String>();
	/**
	 * Key-column values keyed by lower-cased column name, recorded only when collectValues is on
	 * and the mirror branch did not apply.
	 */
	private Hashtable<String, String> columnValues = new Hashtable<String, String>();
	private boolean mirrorEnabled = false;
	private boolean collectValues = false;
	/**
	 * Accepted filters; compileFilters replaces this list with a clone and dropInactive removes
	 * entries, so a list obtained earlier from getFilters may no longer be the live one.
	 */
	private ArrayList<FilterDescriptor> filters = new ArrayList<FilterDescriptor>();
	private TableMetadata metadata = null;
	private boolean loginToWhere = false;
	/**
	 * Set once compileFilters formats the columns string; formatClause then skips its default
	 * formatting and validate skips every check.
	 */
	private boolean finalized = false;
	private SessionInfo userSession;
	/**
	 * Used as a set, with empty-string values, of comparisons that checkLoginScope kept out of the
	 * filters; read through isExcluded.
	 */
	private Hashtable<Comparison, String> excludedCriteria = new Hashtable<Comparison, String>();
	/**
	 * Lower-cased names of columns already claimed by a filter, so a second comparison on the same
	 * column goes to the WHERE clause.
	 */
	private HashSet<String> usedColumns = new HashSet<String>();
	/**
	 * Read by acceptFilter and operatorFor while filters are extracted; compileFilters clears it
	 * after a successful compile.
	 */
	private boolean rawMode = false;
	private String entityName = "";
	/**
	 * Empty by default, which makes checkRequiredColumns pass; setRequiredColumns ignores null to
	 * keep that.
	 */
	private String[] requiredColumns = new String[0];
	
	public void setContext(QueryContext context)
	{
		this.context = context;
	}
	
	public boolean isFinalized()
	{
		return this.finalized;
	}
	
	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}
	
	public void setRequiredColumns(String[] requiredColumns)
	{
		if (requiredColumns != null)
		{
			this.requiredColumns = requiredColumns;
		}
	}
	
	public void setUserScoped(boolean loginToWhere)
	{
		this.loginToWhere = loginToWhere;
	}
	
	public void setUserSession(SessionInfo userSession)
	{
		this.userSession = userSession;
	}

	public void setMetadata(TableMetadata metadata)
	{
		this.metadata = metadata;
	}
	
	public ArrayList<FilterDescriptor> getFilters()
	{
		return this.filters;
	}
	
	public ArrayList<FilterItem> convertFilters(NodeList<ColumnValue> criteria, Action action) throws QueryException
	{
		// Same as convertFiltersIncluding with path parameters routed to this.filters rather than
		// returned.
		return convertFiltersIncluding(criteria, false, action);
	}
	
	public ArrayList<FilterItem> convertFiltersIncluding(NodeList<ColumnValue> criteria, boolean includePathParameters, Action action) throws QueryException 
	{
		// Starts with every column required for the action, lower-cased; each column seen below is
		// removed, so whatever remains is missing. For any action other than INSERT or UPDATE the
		// table is empty and nothing is enforced.
		Hashtable ht = this.requiredColumnsFor(action);
		ArrayList<FilterItem> filters = new ArrayList<FilterItem>();
		for (ColumnValue filterCriteria : criteria)
		{
			FilterItem item = new FilterItem();
			item.column = this.metadata.getColumn(filterCriteria.getColumnName());
			// Normalisation rewrites the expression in place before applyValue reads it; the cast
			// below requires every criteria expression to be a ValueExpression.
			FilterBuilder.normalizeValue(filterCriteria.getExpression(), item.column);
			item = QueryHelper.applyValue((ValueExpression) filterCriteria.getExpression(), item);
			
			boolean pathParameter = StringUtils.toBoolean(item.column.getProperty("other:isPathParameter"), false);
			// Path parameters without a default value go to this.filters unless the caller asks to
			// include them, and everything else is returned.
			if (pathParameter && !includePathParameters && item.column.getDefaultValue() == null)
			{
				this.filters.add(new FilterDescriptor(filterCriteria.getColumnName(), item.value));
			}
			else
			{
				filters.add(item);
			}
			// Removal happens in both branches, so a path parameter diverted to this.filters still
			// counts as supplied.
			ht.remove(item.column.getName().toLowerCase());
		}
		if (!ht.isEmpty()) 
		{
			// formatList wraps the names in brackets and the substring strips them, e.g. "[id,
			// name]" becomes "id, name" for the message text.
			String cols = FilterBuilder.formatList(ht);
			throw Errors.create("The columns '{0}' are required to perform the '{1}' operation!", cols.substring(1, cols.length() -1), new Object[]{cols, QueryHelper.actionName(action)});
		}
		
		return filters;
	}

	/**
	 * Joins the keys in the order StringUtils.keysOf returns them: keys a and b give "[a, b]", and
	 * an empty table gives "[]".
	 */
	public static String formatList(Hashtable ht)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String[] array = StringUtils.keysOf(ht);
		for (int i = 0; i < array.length; i++) 
		{
			sb.append(array[i]);
			if ((i + 1) < array.length) 
				sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Returns lower-cased column names flagged required for the action, used as a set with
	 * empty-string values.
	 */
	private Hashtable requiredColumnsFor(Action action) {
		Hashtable ht = new Hashtable();
		String property;
		if (action == Action.INSERT)
			property = "other:insertrequired";
		else if (action == Action.UPDATE)
			property = "other:updaterequired";
		else
			return ht;
		 
		Iterator cols = metadata.getColumns().iterator();
		while (cols.hasNext()) 
		{
			ColumnMeta column = (ColumnMeta) cols.next();
			if (StringUtils.toBoolean(column.getProperty(property), false))
				ht.put(column.getName().toLowerCase(), "");
		}
		return ht;
	}
	
	public String buildQueryString(Criteria criteria, String[] orderbyColumns, String columns) throws QueryException
	{
		// extractFilters fills this.filters and the Where clauses that the next two steps read.
		extractFilters(criteria);
		String filter = this.formatClause(orderbyColumns, columns);
		validate();
		return filter;
	}
	
	public String formatClause(String[] orderbyColumns, String columns) throws QueryException 
	{
		// a successfully compiled column filter marks the builder as finalized
		String filter = this.compileFilters(columns);
		// Only when no column list compiled are the collected filters formatted together with the
		// order-by columns.
		if (!finalized)
		{
			filter = QueryHelper.formatFilters(filters, orderbyColumns, true, true, true, context);
		}
		// Raw mode returns the formatted filter without the query-string part built from the same
		// filters.
		if (rawMode) return filter;
		// The second flag passed is true exactly when the formatted text contains no '?'.
		filter += QueryStringBuilder.build(filters, true, filter.indexOf('?') == -1, true);
		return filter;
	}

	private void validate() throws QueryException
	{
		if (finalized)
			return;
		
		checkFilterRequirements();
		checkRequiredColumns();
	}

	/**
	 * A filter whose column sets other:filterrequires needs another filter on the named column;
	 * e.g. a filter on a with filterrequires "b" throws unless some filter names b, compared
	 * ignoring case. Names missing from the metadata are skipped.
	 */
	private void checkFilterRequirements() throws QueryException
	{
		for (int i = 0; i < filters.size(); i++)
		{
			String name = filters.get(i).columnName;
			if (metadata.hasColumn(name))
			{
				ColumnMeta column = metadata.getColumn(name);
				String requirement = column.getProperty("other:filterrequires");
				if (!StringUtils.isNullOrEmpty(requirement) && !hasFilterOn(requirement))
					throw Errors.create(393220, ErrorCategory.SQL, "The '{0}' filter is only supported alongside a criteria on the '{1}' column.", column.getName(), requirement);
			}
		}
	}

	/**
	 * Passes as soon as any one required column has a filter; e.g. required {id, name} with a
	 * filter on name passes, and with none the error lists both.
	 */
	private void checkRequiredColumns() throws QueryException
	{
		if (requiredColumns.length == 0)
			return;
		
		for (String column : requiredColumns) 
		{
			if (hasFilterOn(column))
				return;
		}
		
		String joined = StringUtils.join(", ", requiredColumns);
		throw Errors.create("Querying '{0}' requires a criteria on at least one of these columns: '{1}'.", joined, new Object[] {entityName, "[" + joined +  "]"});
	}

	private boolean hasFilterOn(String columnName)
	{
		// Linear scan comparing descriptor column names ignoring case; an empty list yields false.
		for (int i = 0; i < filters.size(); i++)
		{
			String name = filters.get(i).columnName;
			if (StringUtils.equalsIgnoreCase(name, columnName))
				return true;
		}
		return false;
	}

	/**
	 * Works on a clone so that a failure in formatFilters leaves filters, finalized and rawMode
	 * untouched. Any exception is swallowed and "" is returned, so formatClause falls back to
	 * default formatting. On success the clone, as formatFilters left it, becomes the live list.
	 */
	private String compileFilters(String columns)
	{
		if (StringUtils.isNullOrEmpty(columns))
			return "";
		
		try 
		{
			ArrayList<FilterDescriptor> arFilters = (ArrayList<FilterDescriptor>) filters.clone();
			String filter = QueryHelper.formatFilters(arFilters, new String[] {columns}, true, true, false, this.context);
			finalized = true;
			filters = arFilters;
			rawMode = false;
			return filter;
		} 
		catch (Exception e){}
		
		return "";
	}
	
	/**
	 * Every entry is cast to FilterEntry; inactive ones are moved back to the WHERE clause as
	 * their stored criteria. The index advances only when nothing was removed, because removal
	 * shifts the next entry into slot i. Returns whether any entry was dropped.
	 */
	public boolean dropInactive()
	{
		boolean filtersDropped = false;
		int i = 0;
		while (i < filters.size())
		{
			if (!((FilterEntry) filters.get(i)).isActive())
			{
				addClause(ClauseType.Where, ((FilterEntry) filters.get(i)).getCriteria());
				filters.remove(i);
				filtersDropped = true;
			}
			else
			{
				i++;
			}
		}
		return filtersDropped;
	}
	
	public String buildFilterString(Criteria criteria, String columns) throws QueryException
	{
		return buildFilterStringWith(criteria, new ArrayList<FilterItem>(), columns, false);
	}
	
	public String buildFilterStringWith(Criteria criteria, ArrayList<FilterItem> includeFilter, String columns, boolean includePathParams) throws QueryException
	{
		Hashtable<String, Comparison> allFilters = new Hashtable<String, Comparison>();
		// Comparisons keyed by lower-cased column; when a column appears twice, the one visited
		// last (the rightmost) wins.
		collectFilters(allFilters, criteria);
		
		ArrayList<FilterDescriptor> extraCriteria = new ArrayList<FilterDescriptor>();
		Iterator<ColumnMeta> columnIterator = metadata.getColumns().iterator();
		while (columnIterator.hasNext())
		{
			ColumnMeta column = columnIterator.next();
			// Non-path columns become extra query-string criteria only when flagged
			// other:iscudfilter; any other non-path column in the criteria is ignored here.
			if (!StringUtils.toBoolean(column.getProperty("other:isPathParameter"), false) && !StringUtils.toBoolean(column.getProperty("other:isCUDPathParameter"), false))
			{
				if (StringUtils.toBoolean(column.getProperty("other:iscudfilter"), false) && allFilters.containsKey(column.getName().toLowerCase()))
				{
					this.addFilter(allFilters.get(column.getName().toLowerCase()), column, extraCriteria); 
				}
			}
			else if (includePathParams && allFilters.containsKey(column.getName().toLowerCase()))
			{
				// With includePathParams, path-parameter comparisons are returned to the caller
				// through includeFilter instead of this.filters.
				FilterItem item = new FilterItem();
				Comparison c = allFilters.get(column.getName().toLowerCase());
				// Only value or parameter right-hand sides can be applied; any other kind is
				// dropped.
				if (c.getRight() instanceof ValueExpression)
				{
					QueryHelper.applyValue((ValueExpression)c.getRight(), item);
					item.column = column;
				}
				else if (c.getRight() instanceof ParameterExpression)
				{
					QueryHelper.applyParameter((ParameterExpression)c.getRight(), item);
					item.column = column;
				}
				else
				{
					item = null;
				}
				if (item != null) includeFilter.add(item);
			}
			else if (allFilters.containsKey(column.getName().toLowerCase()))
			{
				// Path parameters not requested by the caller become regular filters.
				this.addFilter(allFilters.get(column.getName().toLowerCase()), column, this.filters);
			}
		}
		
		// this.filters is formatted even when nothing was added; extraCriteria is appended only
		// when it has entries.
		String filter = QueryHelper.formatFilters(this.filters, new String[] {columns}, true, true, true, this.context);
		
		if (extraCriteria.size() > 0)
		{
			filter = filter + QueryStringBuilder.build(extraCriteria, true, true, true);
		}
		
		return filter;
	}
	
	/**
	 * Descends only BinaryCriteria, whatever its operator; GroupCriteria and other nodes are not
	 * entered.
	 */
	private void collectFilters(Hashtable<String, Comparison> dictionary, Criteria crit)
	{
		if (crit instanceof BinaryCriteria)
		{
			collectFilters(dictionary, ((BinaryCriteria)crit).getLeft());
			collectFilters(dictionary, ((BinaryCriteria)crit).getRight());
		}
		else if (crit instanceof Comparison)
		{
			dictionary.put(((Comparison)crit).getColumnName().toLowerCase(), (Comparison)crit);
		}
	}

	/**
	 * Returns true only when every leaf became a filter: an AND yields true only if both sides do,
	 * and only acceptFilter returns true for a leaf.
	 */
	public boolean extractFilters(Criteria criteria) throws QueryException 
	{
		if (criteria instanceof BinaryCriteria)
		{
			// Below a non-AND operator the subtree is flattened with a stack, groups unwrapped,
			// and each leaf added to the WHERE clause on its own.
			if (((BinaryCriteria)criteria).getOperator() != LogicalOperator.And)
			{
				// anything below an OR cannot become a filter, so all of it stays in the WHERE clause
				Stack<Criteria> stack = new Stack<Criteria>();
				stack.push(((BinaryCriteria)criteria).getLeft());
				stack.push(((BinaryCriteria)criteria).getRight());
				while (stack.size() > 0)
				{
					Criteria crit = stack.pop();
					if (crit instanceof BinaryCriteria)
					{
						stack.push(((BinaryCriteria)crit).getLeft());
						stack.push(((BinaryCriteria)crit).getRight());
						continue;
					}
					else if (crit instanceof GroupCriteria)
					{
						stack.push(((GroupCriteria)crit).getInner());
						continue;
					}
					this.addClause(ClauseType.Where, crit);
				}
				
				return false;
			}
			
			Criteria crit = ((BinaryCriteria)criteria).getLeft();
			// Both sides are evaluated before the && so the right side is extracted even when the
			// left returned false.
			boolean clean = this.extractFilters(crit);
			
			crit = ((BinaryCriteria)criteria).getRight();
			boolean clean2 = this.extractFilters(crit);
			
			return clean && clean2;
		}
		else if (criteria instanceof GroupCriteria)
		{
			return extractFilters(((GroupCriteria)criteria).getInner());
		}
		else if (criteria instanceof CompoundComparison)
		{
			// With a column on the left the whole comparison is kept; otherwise only its
			// right-hand side is added, through a cast to Comparison.
			if (((CompoundComparison)criteria).getLeft() instanceof ColumnReference)
				this.addClause(ClauseType.Where, criteria);
			else
				this.addClause(ClauseType.Where, ((Comparison)criteria).getRight());
			
			return false;
		}
		else if (criteria instanceof Comparison)
		{
			Comparison comparison = (Comparison)criteria;
			if (comparison.getLeft() instanceof ColumnReference)
			{
				ColumnReference columnRef = (ColumnReference)comparison.getLeft();
				// checkLoginScope has already added a rejected comparison to the WHERE clause.
				if (!this.checkLoginScope(comparison))
				{
					return false;
				}
				ColumnMeta column = this.metadata.getColumn(columnRef.getColumnName());
				boolean supported = supportsOperator(comparison.getOperator(), column);
				// An unsupported operator throws only on a pseudo column; on a regular column it
				// falls back to the WHERE clause. E.g. supportedoperators "=" and operator > on a
				// pseudo column throws, naming "=".
				if (!supported && StringUtils.toBoolean(column.getProperty("IsPseudoColumn"), false))
					throw Errors.create(393220, "The operator '{0}' is not supported for the column '{1}'. The supported operators are '{2}'.", new Object[] {comparison.getOperator(), column.getName(), StringUtils.defaultIfEmpty(column.getProperty("other:supportedoperators"), "=")});

				if (supported && this.isFilterable(column))
				{
					// Only the first comparison per column may become a filter; later ones stay in
					// the WHERE clause.
					if (claimColumn(comparison, column))
						return acceptFilter(comparison, column);
					return false;
				}
				
				this.addClause(ClauseType.Where, comparison);
			}
			else
			{
				this.addClause(ClauseType.Where, criteria);
			}
		}
		else
			this.addClause(ClauseType.Where, criteria);

		return false;
	}

	/**
	 * E.g. "a = 1 AND a = 2": a = 1 claims a, a = 2 goes to the WHERE clause. The claim stands
	 * even when acceptFilter later routes the comparison to the WHERE clause.
	 */
	private boolean claimColumn(Comparison comparison, ColumnMeta column)
	{
		if (usedColumns.contains(column.getName().toLowerCase()))
		{
			this.addClause(ClauseType.Where, comparison);
			return false;
		}
		
		usedColumns.add(column.getName().toLowerCase());
		return true;
	}

	private boolean acceptFilter(Comparison comparison, ColumnMeta column) throws QueryException
	{
		if (comparison.getRight() instanceof ValueExpression)
		{
			String value = comparison.getRight().getValue().asString(null);
			// Key and path-parameter columns must carry a value.
			boolean rejectNullOrEmpty = column.isKey() || StringUtils.toBoolean(column.getProperty("other:isPathParameter"), false);
			if (rejectNullOrEmpty && StringUtils.isNullOrEmpty(value))
			{
				throw Errors.create(393220, ErrorCategory.SQL, "The column: '{0}' cannot be set to null or empty", column.getName());
			}
			
			// An empty value on other columns stays in the WHERE clause; in raw mode, a value
			// starting with "+" on such a column also stays there.
			if (StringUtils.isNullOrEmpty(value))
			{
				this.addClause(ClauseType.Where, comparison);
			}
			else if (rejectNullOrEmpty || !rawMode || !StringUtils.startsWith(value, "+", true))
			{
				// LIKE values that classify reports as Pattern or Anything cannot be sent as
				// filters and stay in the WHERE clause.
				if (comparison.getOperator() == Operator.LIKE)
				{
					LikePattern.Kind type = LikePattern.classify(value, StringUtils.escapeCharOf(comparison.getEscape()));
					if (type == LikePattern.Kind.Pattern || type == LikePattern.Kind.Anything)
					{
						this.addClause(ClauseType.Where, comparison);
						return false;
					}
				}
				this.addFilter(comparison, column, this.filters);
				return true;
			}
			else
			{
				this.addClause(ClauseType.Where, comparison);
			}
		}
		else if (comparison.getRight() instanceof QueryExpression)
		{
			// The subquery itself is added, not the comparison that holds it.
			this.addClause(ClauseType.Where, comparison.getRight());
		}
		else
		{
			this.addClause(ClauseType.Where, comparison);
		}
		
		return false;
	}
	
	/**
	 * A null column is ignored. Normalisation runs first so the mirror record and the entry both
	 * see the reformatted value; the stored criteria lets dropInactive restore the comparison.
	 */
	private void addFilter(Comparison comparison, ColumnMeta column, ArrayList<FilterDescriptor> dest) throws QueryException
	{
		if (column == null)
			return;
		FilterBuilder.normalizeValue(comparison.getRight(), column);
		this.recordMirror(comparison, column);
		dest.add(new FilterEntry(this.filterNameFor(comparison, column), comparison.getRight().getValue().asString(""), StringUtils.defaultIfEmpty(column.getProperty("other:internalName"), column.getName()), this.operatorFor(comparison, column)).withCriteria(comparison));
	}
		
	/**
	 * In raw mode operators map to names such as "gt"; otherwise a plain column gets a prefix such
	 * as "=gt:" for >, and a complex-filter column gets "=".
	 */
	private String operatorFor(Comparison comparison, ColumnMeta column) 
	{
		Operator op = comparison.getOperator();
		
		if (rawMode)
		{
			return operatorName(op, comparison);
		}
		
		String result = "";
		if (StringUtils.isNullOrEmpty(column.getProperty("other:complexfilter")))
		{
			if (op == Operator.NOT_EQUAL)
				result = "=not:";
			else if (op == Operator.BIGGER)
				result = "=gt:";
			else if (op == Operator.BIGGER_EQUAL)
				result = "=gte:";
			else if (op == Operator.SMALLER)
				result = "=lt:";
			else if (op == Operator.SMALLER_EQUAL)
				result = "=lte:";
			else
				result = comparison.getOperatorText();
		}
		else
		{
			// complex filters carry the comparison in the filter name
			result = "=";
		}
		return result;
	}
	
	/**
	 * "eq" covers EQUAL and every unlisted operator; a LIKE maps to co, sw or ew only when
	 * classify reports Contains, StartsWith or EndsWith, else stays "eq".
	 */
	private String operatorName(Operator op, Comparison comparison)
	{
		String result = "eq";
		
		if (op == Operator.NOT_EQUAL)
			result = "ne";
		else if (op == Operator.BIGGER)
			result = "gt";
		else if (op == Operator.BIGGER_EQUAL)
			result = "gte";
		else if (op == Operator.SMALLER)
			result = "lt";
		else if (op == Operator.SMALLER_EQUAL)
			result = "lte";
		else if (op == Operator.LIKE)
		{
			LikePattern.Kind type = LikePattern.classify(comparison.getRight().getValue().asString(""), StringUtils.escapeCharOf(comparison.getEscape()));
			if (type == LikePattern.Kind.Contains)
				result = "co";
			else if (type == LikePattern.Kind.StartsWith)
				result = "sw";
			else if (type == LikePattern.Kind.EndsWith)
				result = "ew";
		}
		
		return result;
	}

	
	/**
	 * Precedence is other:filterName, then other:complexfilter, then the column name as written in
	 * the comparison. A complex name gets "After" for > and "Before" for <, e.g. complexfilter
	 * "created" with > gives "createdAfter"; >= and <= keep the bare name.
	 */
	private String filterNameFor(Comparison comparison, ColumnMeta column)
	{
		if (!StringUtils.isNullOrEmpty(column.getProperty("other:filterName")))
		{
			return column.getProperty("other:filterName");
		}
		if (!StringUtils.isNullOrEmpty(column.getProperty("other:complexfilter")))
		{
			String name = column.getProperty("other:complexfilter");
			if (StringUtils.equalsIgnoreCase(">", comparison.getOperatorText()))
				return name + "After";
			if (StringUtils.equalsIgnoreCase("<", comparison.getOperatorText()))
				return name + "Before";
			return name;
		}
		else
		{
			return comparison.getColumnName();
		}
	}
	
	private void recordMirror(Comparison comparison, ColumnMeta column)
	{
		try
		{
			// The mirror branch takes precedence, so a mirrored key column is not also recorded in
			// columnValues.
			if (this.mirrorEnabled && StringUtils.toBoolean(column.getProperty("other:mirror"), false))
			{
				String value = comparison.getRight().getValue().asString("");
				String key = comparison.getColumnName();
				this.mirrorColumns.put(key, value);
			}
			else if (this.collectValues && column.isKey())
			{
				this.columnValues.put(column.getName().toLowerCase(), comparison.getRight().getValue().asString(""));
			}
		}
		catch (Exception e){}
	}
	
	/**
	 * Date-time and date values are reformatted to the column format; values that cannot be parsed
	 * are kept unchanged. For enumerated columns the value must match one entry case-insensitively
	 * and takes that entry's casing.
	 */
	public static void normalizeValue(Criteria valueCriteria, ColumnMeta column) throws QueryException
	{
		// Only value expressions are rewritten; parameters and subqueries pass through untouched.
		if (column == null || !(valueCriteria instanceof ValueExpression))
			return;
		
		ValueExpression expression = (ValueExpression)valueCriteria;
		if (column.getDataType() == Types.TIMESTAMP)
		{
			// With no other:dateTimeFormat the value becomes e.g. "2020-01-02T03:04:05".
			String format = StringUtils.defaultIfEmpty(column.getProperty("other:dateTimeFormat"), "yyyy-MM-dd'T'HH:mm:ss");
			
			try
			{
				DateTimeValue date = DateTimeValue.parse(expression.getValue().asString(""), false, true);
				String clean = date.format(format, false);
				expression.setValue(new ExprValue(ValueType.DATETIME, clean));
			}
			catch(Exception e){}
		}
		else if (column.getDataType() == Types.DATE)
		{
			String format = StringUtils.defaultIfEmpty(column.getProperty("other:dateFormat"), "yyyy-MM-dd");
			
			try
			{
				DateValue date = DateValue.parse(expression.getValue().asString(""));
				String clean = date.format(format);
				expression.setValue(new ExprValue(ValueType.DATETIME, clean));
			}
			catch (Exception e){}
		}
		else if (!StringUtils.isNullOrEmpty(column.getProperty("other:values")))
		{
			int i = 0;
			boolean found = false;
			String values = column.getProperty("other:values");
			// E.g. other:values "Open,Closed" turns input "open" into "Open", while "done" throws
			// listing "Open,Closed".
			String[] pieces = StringUtils.split(values, ",");
			String value = expression.getValue().asString("");
			while (i < pieces.length)
			{
				if (StringUtils.equalsIgnoreCase(pieces[i], value))
				{
					value = pieces[i];
					found = true;
					break;
				}
				i++;
			}
			
			if (!found)
				throw Errors.create(393220, ErrorCategory.SQL, "The value '{0}' is not allowed for the column '{1}', the allowed values are '{2}'", value, column.getName(), values);
				
			expression.setValue(new ExprValue(QueryHelper.valueTypeOf(expression.getDataType()), value));
		}
	}
	
	private boolean isFilterable(ColumnMeta column) throws QueryException
	{
		// Any one of these four column properties makes a column filterable.
		return StringUtils.toBoolean(column.getProperty("other:isPathParameter"), false) 
				|| StringUtils.toBoolean(column.getProperty("other:filterable"), false) 
				|| !StringUtils.isNullOrEmpty(column.getProperty("other:filterName")) 
				|| !StringUtils.isNullOrEmpty(column.getProperty("other:complexfilter"));
	}
		
	private boolean checkLoginScope(Comparison c) throws QueryException
	{
		// Applies only when user scoping is on, and then requires userSession to be set.
		if (this.loginToWhere && c.getLeft() instanceof ColumnReference)
		{
			ColumnMeta column = this.metadata.getColumn(c.getColumnName());
			if (column.isKey() && StringUtils.toBoolean(column.getProperty("other:isPathParameter"), false))
			{
				// a LoginId of ALL keeps this criteria out of the filters
				String value = QueryHelper.getPropertyValue(this.userSession.getSettings(), "LoginId");
				// Matching ignores case, so "all" also diverts the comparison; a missing setting
				// keeps it eligible.
				if (value != null && StringUtils.equalsIgnoreCase(value, "ALL"))
				{
					this.addClause(ClauseType.Where, c);
					this.excludedCriteria.put(c, "");
					return false;
				}
			}
		}
		return true;
	}
	
	
	
	/**
	 * Lists keep insertion order, so clauses appear in the order extraction met them.
	 */
	protected void addClause(ClauseType type, Object clause)
	{
		List<Object> list = this.clauses.get(type);
		if (list == null) {
			list = new ArrayList<Object>();
			this.clauses.put(type, list);
		}
		list.add(clause);
	}
	
	public boolean isExcluded(Object what)
	{
		// Anything other than a Comparison is never reported as excluded.
		if (what instanceof Comparison)
		{
			return this.excludedCriteria.containsKey(what);
		}
		return false;
	}
	
	public HashMap<ClauseType, List<Object>> getClauses()
	{
		return this.clauses;
	}
	
	private boolean supportsOperator(Operator operator, ColumnMeta column) 
	{
		// With no metadata column only equality counts as supported; otherwise an unset
		// other:supportedoperators defaults to "=".
		if (column == null)
			return operator == Operator.EQUAL;
		return QueryHelper.isOperatorSupported(StringUtils.defaultIfEmpty(column.getProperty("other:supportedoperators"), "="), operator);
	}

	/**
	 * Must be set before extraction, since recordMirror reads it when each filter is added.
	 */
	public void setMirrorEnabled(boolean mirrorEnabled)
	{
		this.mirrorEnabled = mirrorEnabled;
	}
	
	/**
	 * Like mirrorEnabled, this is read at the moment each filter is added.
	 */
	public void setCollectValues(boolean collectValues)
	{
		this.collectValues = collectValues;
	}
	
	public Hashtable<String, String> getMirrorColumns()
	{
		return this.mirrorColumns;
	}
	
	public Hashtable<String, String> getColumnValues()
	{
		return this.columnValues;
	}
	
	/**
	 * Set before extractFilters to affect acceptFilter and operatorFor; a successful
	 * compileFilters resets it to false.
	 */
	public void setRawMode(boolean enabled)
	{
		this.rawMode = enabled;
	}
}
