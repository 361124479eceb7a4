/*
 * Declares the schema lookups a connector offers on top of Connector: column details, whether a
 * table exists, a table's type and the catalog name, each of which can fail with IOException or
 * ConnectorException.
 */
package CalteBex;

import java.io.IOException;

public interface SchemaReader extends Connector {

  ColumnInfo[] getColumns(String schema, String table, String driverSpecific) throws
      IOException, ConnectorException;

  boolean hasTable(String tableName, String driverSpecific) throws IOException,
      ConnectorException;

  String getTableType(String schema, String tableName) throws IOException,
      ConnectorException;

  String getCatalog(String driverSpecific) throws IOException,
      ConnectorException;
}
