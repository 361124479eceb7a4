/*
 * Whether a pivot clause pivots or unpivots.
 */
package CalteBex;

public enum PivotType {
    PIVOT,
    UNPIVOT,
}
