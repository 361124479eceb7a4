/*
 * Callback contract that receives a result code and message, single and multi-valued items, table
 * records, integer values, free text and logged events.
 */
package CalteBex;

public interface RowHandler {
    void setCodeMessage(int code, String message);

    void addValues(String url, String value, String key, String[] values);

    void addItem(String url, String key, String value);

    void addRecord(String table, String column, String key, String value);

    void setIntValue(String url, String value2, int intValue);

    void notifyText(String text);

    void logEvent(long processId, int level, int code, boolean[] flags);
}
