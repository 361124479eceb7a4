/*
 * Adapts JdbcDriverBase to Google BigQuery. After base initialization it replaces the feature set,
 * and it turns clause emulation off for every select. It builds temporary tables by copying a
 * source table's structure with a CREATE TABLE ... LIKE statement inside a NativeQuery select. Its
 * type catalogue is a fixed list, plus UUID when the live connection reports that type.
 */
package CalteBex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GoogleBigQueryDriver extends JdbcDriverBase {
    public GoogleBigQueryDriver(ConnectionSettings connection) {
        super(connection);
    }

    @Override
	public String getProductName() {
		return "GoogleBigQuery";
	}

	@Override
	protected void initialize(boolean forQuery) throws Exception {
		// The base initialization must run first, because applyDefaults then replaces the features
		// with a new set.
		super.initialize(forQuery);
		applyDefaults();
	}

	public static boolean isGoogleBigQuery(String className) {
		// Null or empty names give false; the match is a case-insensitive prefix, so
		// GoogleBigQuery.Something and the full cdata driver class name both match.
		return !StringUtils.isNullOrEmpty(className) && (StringUtils.startsWithIgnoreCase(className, "googlebigquery") || StringUtils.startsWithIgnoreCase(className,
				"cdata.jdbc.googlebigquery.GoogleBigQueryDriver"));
	}

	/**
	 * <p>
	 * Initialize the features supported by the driver.
	 * </p>
	 */
	private void applyDefaults() {
		// features is reassigned before the two flags are set; setting flags before this
		// assignment would have no effect on the result.
		features = createFeatures();
		features.integerAutoIncrement = true;
		features.emulatedForeignKey = true;
	}

	@Override
	public WordSet getReservedWords() {
		String[] keywords = { "_PARTITION", "_TABLE_", "_ROW_TIMESTAMP", "__ROOT__", "_COLIDENTIFIER" };
		// A new list is built on every call, so callers receive their own instance.
		WordList words = new WordList();
		words.addAll(keywords);
		return words;
	}

	@Override
	public PreparedSelect prepareSelect(
			SelectQuery query,
			TableReference table,
			QueryOptions options)
			throws Exception {
		// The settings below are changed on the result of copy(), and only that object goes to the
		// base prepareSelect.
		QueryOptions nativeOptions = options.copy();
		nativeOptions.emulateClauses = false;
		// A fetch mode of 0 is replaced with 2; any nonzero mode set by the caller is kept.
		if (nativeOptions.fetchMode == 0)
			nativeOptions.fetchMode = 2;
		return super.prepareSelect(query, table, nativeOptions);
	}

	@Override
	public TableReference createTempTable(
			TableReference sourceTable,
			TableReference targetTable,
			boolean withDefaultData,
			QueryOptions options) throws Exception{
			// The target names are normalized before the temp reference is built, and that
			// reference carries only schema, catalog and table.
			String table = normalizeIdentifier(targetTable.getTable());
			String schema = normalizeIdentifier(targetTable.getSchema());
			String catalog = normalizeIdentifier(targetTable.getCatalog());
			TableReference tempTable = TableReference.builder(schema, catalog,
				table).build();
			String tableName = getQualifiedName(tempTable);
			// With withDefaultData, any existing target table is dropped first; a drop failure is
			// only logged, and creation is still attempted.
			if (withDefaultData) {
				String dropTableQuery =
						StringUtils.format(
								"DROP TABLE IF EXISTS {0}",
								tableName);
				QueryInfo queryInfo =
						new QueryInfo(dropTableQuery, null,
								Action.UNKNOWN);
				try {
					SqlCommand statement =
							new SqlCommand(queryInfo, 1);
					execute(statement, null, 0);
				} catch (Exception e1) {
					log(2, "Unable to drop the temp table[{0}], error: {1}", new Object[]{tableName, StringUtils.getMessage(e1)});
				}
			}
			// This check comes after the drop, so with withDefaultData the drop runs even when
			// this check then throws.
			if (sourceTable == null || StringUtils.isNullOrEmpty(sourceTable.getTable())
					|| tempTable == null || StringUtils.isNullOrEmpty(tempTable.getTable())) {
				throw new Exception("Lack of the original table name or temp table name.");
			}
			// The new table copies the source table's structure through CREATE TABLE ... LIKE,
			// sent as the argument of a NativeQuery select.
			String sql = "SELECT * FROM NativeQuery('CREATE TABLE " + tableName + " LIKE " + getQualifiedName(sourceTable) + "')";
			QueryInfo queryInfo = new QueryInfo(sql, null, Action.CREATE);


			SqlCommand statement = new SqlCommand(queryInfo, 1);
			// Unlike the drop, a failure here propagates to the caller, and tempTable is returned
			// only when creation succeeds.
			execute(statement, new ResultCollector(0), 0);

			return tempTable;
	}

	@Override
	protected Vector getTypeInfo2() throws SQLException {
		// The fixed rows come first and the optional UUID row last, so the order of the returned
		// rows is stable.
		Vector rows = new Vector();
		TypeInfo row;
		row = new TypeInfo();
		row.typeName = "VARCHAR";
		// Most dataType values are java.sql.Types codes. The variable-length types use
		// Integer.MAX_VALUE as precision, with a {0} length placeholder in createFormat.
		row.dataType = Types.VARCHAR;
		row.precision = Integer.MAX_VALUE;
		row.createFormat = "VARCHAR({0})";
		row.createParams = "length";
		row.localTypeName = "VARCHAR";
		row.fixedPrecision = false;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "CHAR";
		row.dataType = Types.CHAR;
		row.precision = Integer.MAX_VALUE;
		row.createFormat = "CHAR({0})";
		row.createParams = "length";
		row.localTypeName = "CHAR";
		row.fixedPrecision = false;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "BIT";
		row.dataType = Types.BOOLEAN;
		row.precision = 1;
		row.createFormat = "BIT";
		row.createParams = null;
		row.localTypeName = "BIT";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "BINARY";
		row.dataType = Types.BINARY;
		row.precision = Integer.MAX_VALUE;
		row.createFormat = "BINARY({0})";
		row.createParams = "length";
		row.localTypeName = "BINARY";
		row.fixedPrecision = false;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "VARBINARY";
		row.dataType = Types.VARBINARY;
		row.precision = Integer.MAX_VALUE;
		row.createFormat = "VARBINARY({0})";
		row.createParams = "length";
		row.localTypeName = "VARBINARY";
		row.fixedPrecision = false;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "BIGINT";
		row.dataType = Types.BIGINT;
		row.precision = 19;
		row.createFormat = "BIGINT";
		row.createParams = null;
		row.localTypeName = "BIGINT";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "INTEGER";
		row.dataType = Types.INTEGER;
		row.precision = 10;
		row.createFormat = "INTEGER";
		row.createParams = null;
		row.localTypeName = "INTEGER";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "SMALLINT";
		row.dataType = Types.SMALLINT;
		row.precision = 5;
		row.createFormat = "SMALLINT";
		row.createParams = null;
		row.localTypeName = "SMALLINT";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "FLOAT";
		row.dataType = Types.FLOAT;
		row.precision = 24;
		row.createFormat = "FLOAT";
		row.createParams = null;
		row.localTypeName = "FLOAT";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "DOUBLE";
		row.dataType = Types.DOUBLE;
		row.precision = 53;
		row.createFormat = "DOUBLE";
		row.createParams = null;
		row.localTypeName = "DOUBLE";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "DECIMAL";
		row.dataType = Types.DECIMAL;
		row.precision = 38;
		// DECIMAL's createFormat takes precision then scale; it defaults to 9,0, and the precision
		// cannot exceed 38.
		row.createFormat = "DECIMAL({0},{1})";
		row.createParams = "precision, scale";
		row.localTypeName = "DECIMAL";
		row.fixedPrecision = true;
		row.searchable = true;
		row.maxPrecision = "38";
		row.maxScale = "0";
		row.defaultPrecision = "9";
		row.defaultScale = "0";
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "DATE";
		row.dataType = Types.DATE;
		row.precision = 3;
		row.createFormat = "DATE";
		row.createParams = null;
		row.localTypeName = "DATE";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "TIME";
		row.dataType = Types.TIME;
		row.precision = 5;
		row.createFormat = "TIME";
		row.createParams = null;
		row.localTypeName = "TIME";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "TIMESTAMP";
		row.dataType = 132184;
		// TIMESTAMP uses its own dataType code and keeps java.sql.Types.TIMESTAMP as baseDataType;
		// DATETIME below maps straight to it, with the local name TIMESTAMP.
		row.baseDataType = Types.TIMESTAMP;
		row.precision = 8;
		row.createFormat = "TIMESTAMP";
		row.createParams = null;
		row.localTypeName = "TIMESTAMP_TZ";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		row = new TypeInfo();
		row.typeName = "DATETIME";
		row.dataType = Types.TIMESTAMP;
		row.precision = 8;
		row.createFormat = "DATETIME";
		row.createParams = null;
		row.localTypeName = "TIMESTAMP";
		row.fixedPrecision = true;
		row.searchable = true;
		row.defaultPrecision = null;
		row.defaultScale = null;
		rows.add(row);
		ResultSet rs = null;
		try {
			rs = jdbcConnection.getMetaData().getTypeInfo();
		} catch (Exception ex) {
			// If the server's type metadata cannot be read, only the fixed rows are returned and
			// UUID is never offered.
			return rows;
		}
		List<String> names = new ArrayList<String>();
		if (rs != null) {
			try {
				while (rs.next()) {
					// Names are upper-cased, so a server type reported as uuid in any case still
					// matches below.
					names.add(rs.getString("TYPE_NAME").toUpperCase());
				}
			} finally {
				rs.close();
			}
		}
		// The UUID row is added only when the server lists a UUID type, and it is marked as not
		// searchable.
		if (names.contains("UUID")) {
			TypeInfo uuidRow = new TypeInfo();
			uuidRow.typeName = "UUID";
			uuidRow.dataType = 66647;
			uuidRow.precision = 16;
			uuidRow.createFormat = "UUID";
			uuidRow.createParams = null;
			uuidRow.localTypeName = "UUID";
			uuidRow.fixedPrecision = false;
			uuidRow.searchable = false;
			uuidRow.defaultPrecision = null;
			uuidRow.defaultScale = null;
			rows.add(uuidRow);
		}
		return rows;
	}
}
