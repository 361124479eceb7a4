/*
 * How a REST table pages its results.
 */
package CalteBex;

public enum PagingMode {
    NEXT_LINK,
    CLIENT_PAGING,
    NEXT_TOKEN,
    NONE,
    HYBRID_TOKEN,
    POST_SEARCH,
    UNKNOWN,
}
