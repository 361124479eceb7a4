/*
 * How a REST table limits a page: the limit parameter with its largest and default size, whether
 * the limit is sent and whether the reply gives a total, and the paging parameter and page size.
 */
package CalteBex;

public class PagingLimit {
    public final String limitParam;
    public final int maxSize;
    public final int defaultSize;
    public final boolean sendLimit;
    public final boolean hasTotal;
    public String pageParam;
    public int pageSize;

    public PagingLimit(String limitParam, int maxSize, int defaultSize, boolean sendLimit) {
        this(limitParam, maxSize, defaultSize, sendLimit, false);
    }

    public PagingLimit(String limitParam, int maxSize, int defaultSize, boolean sendLimit, boolean hasTotal) {
        this.limitParam = limitParam;
        this.maxSize = maxSize;
        this.defaultSize = defaultSize;
        this.sendLimit = sendLimit;
        this.hasTotal = hasTotal;
    }

    public PagingLimit withParam(String pageParam) {
        this.pageParam = pageParam;
        return this;
    }

    public PagingLimit withPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
