/*
 * Static paging settings for the Limit clause, one per table. They are keyed by lowercase table
 * name and filled once when the class loads.
 */
package CalteBex;

import java.util.Hashtable;

public class PagingLimits {
    public static final Hashtable<ClauseType, Object> limits = new Hashtable();

    static {
        // Keys must be lowercase, because findLimit lowercases the name before looking it up.
        Hashtable limitObj = new Hashtable();
        limitObj.put("users", (new PagingLimit("count", 1000, 1000, true, true)).withParam("cursor"));
        limitObj.put("legalentities", new PagingLimit("count", 100, 100, true, true));
        limitObj.put("trips", (new PagingLimit("ItemsPerPage", 200, 200, true, true)).withParam("page"));
        limitObj.put("reportsv4", (new PagingLimit("size", 100, 100, true, true)).withParam("page").withPageSize(100));
        limitObj.put("lists", new PagingLimit("limit", 100, 25, false));
        limitObj.put("listitems", new PagingLimit("limit", 100, 25, false));
        limitObj.put("financialtransactions", new PagingLimit("size", 25, 25, true).withParam("page"));
        limitObj.put("allocationsv3", new PagingLimit("limit", 100, 25, true));
        limitObj.put("travelrequests", new PagingLimit("limit", 100, 10, true, true));
        limits.put(ClauseType.Limit, limitObj);
    }

    public static PagingLimit findLimit(String tableName) {
        // Lookup lowercases the name, so "Users" finds the users entry. Any table not listed gets
        // a new default PagingLimit("limit", 100, 25, true, false) on each call.
        Hashtable clause = (Hashtable)limits.get(ClauseType.Limit);
        return clause.containsKey(tableName.toLowerCase()) ? (PagingLimit)clause.get(tableName.toLowerCase()) : new PagingLimit("limit", 100, 25, true, false);
    }
}
