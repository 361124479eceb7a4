/*
 * Builds one column's definition text: the quoted name, then the type or identity type, then an
 * optional default.
 */
package CalteBex;

public class RedshiftColumnDefinition extends ColumnDefinitionBase {

  @Override
  public String buildColumnDef(ColumnSpec column) throws Exception {
    StringBuilder buf = new StringBuilder();
    buf.append(quoter.format(quote(column.name, "\"", "\"")));
    // Identity columns ignore length and scale. Integer and bigint become IDENTITY(1,1), starting
    // at 1 and stepping by 1, and any other type throws.
    if (StringUtils.isEmpty(column.identity)) {
      buf.append(" " + DataTypes.format(column.type, column.length, column.scale));
    } else {
      if (StringUtils.equalsIgnoreCase(column.type, "integer")) {
        buf.append(" INTEGER IDENTITY(1,1)");
      } else if (StringUtils.equalsIgnoreCase(column.type, "bigint")) {
        buf.append(" BIGINT IDENTITY(1,1)");
      } else {
        throw new ConnectorException("RedshiftDialect", "The datatype \"" + column.type + "\" does not support auto increment.");
      }
    }
    if (!StringUtils.isEmpty(column.defaultValue)) {
      // The default text is appended verbatim.
      buf.append(" DEFAULT " + column.defaultValue);
    }
    return buf.toString();
  }
}
