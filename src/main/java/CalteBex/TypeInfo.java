/*
 * One row of a driver's type list, in the columns of JDBC's getTypeInfo.
 */
package CalteBex;

public class TypeInfo {
    public String typeName;
    public int dataType;
    public int baseDataType;
    public int precision;
    public String createFormat;
    public String createParams;
    public String localTypeName;
    public boolean fixedPrecision;
    public boolean searchable;
    public String maxPrecision;
    public String maxScale;
    public String defaultPrecision;
    public String defaultScale;
}
