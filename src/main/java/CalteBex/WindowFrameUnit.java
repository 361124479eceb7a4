/*
 * Enumerates whether a window frame is measured in rows or by value range.
 */
package CalteBex;

/**
 * How window frames are represented in window functions.
 *
 */
public enum WindowFrameUnit
{
    ROWS,
    RANGE,
};
