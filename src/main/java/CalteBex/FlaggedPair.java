/*
 * Two ColumnMeta values plus a bit set of flags.
 */
package CalteBex;

class FlaggedPair {
    public ColumnMeta first;
    public ColumnMeta second;
    public int flags;

    public FlaggedPair(ColumnMeta first, ColumnMeta second, int flags) {
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        // Any shared bit counts, so flags 6 with flag 3 gives true.
        return (this.flags & flag) > 0;
    }
}
