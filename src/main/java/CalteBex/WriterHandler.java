/*
 * Record writer extension that receives table entries, numbered lines and notes, references,
 * single and multi-valued records, and blob chunks with length and offset.
 */
package CalteBex;

/**
 * 写入处理接口
 */
public interface WriterHandler extends RecordWriter {
    void writeEntry(String table, int level, String message);

    void writeLine(int lineNo, String text);

    void writeNote(int lineNo, String text);

    void writeRef(int level, String refText, String refUrl, String refName);

    void writeRecord(int level, String table, String column, String name, String value);

    void writeRecordArray(int level, String url, String column, String name, String[] values);

    void writeBlob(int level, String blobUrl, String column, String name, long length, int offset, byte[] data);
}
