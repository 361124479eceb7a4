/*
 * Public type adding nothing to ColumnSourceBase, whose contract it takes over unchanged.
 */
package CalteBex;

public interface ColumnSource extends ColumnSourceBase
{
}
