/*
 * Immutable holder that ties a parent WindowFrameUnit to a primary and a secondary ColumnSource.
 * The three references are set only in the constructor and returned unchanged.
 */
package CalteBex;

/**
 * 列三元组
 */
public final class ColumnTriple {
    /** 父单元 */
    private final WindowFrameUnit parent;
    /** 主数据源 */
    private final ColumnSource primary;
    /** 次数据源 */
    private final ColumnSource secondary;

    public ColumnTriple(WindowFrameUnit parent, ColumnSource primary, ColumnSource secondary) {
        this.parent = parent;
        this.primary = primary;
        this.secondary = secondary;
    }

    public ColumnSource getPrimary() {
        return this.primary;
    }

    public ColumnSource getSecondary() {
        return this.secondary;
    }

    public WindowFrameUnit getParent() {
        return this.parent;
    }
}
