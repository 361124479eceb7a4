/*
 * The request a script answers: its output format and its parameters, kept as name=value pairs
 * separated by tabs in queryString; with the helpers that read parameters, column names and paths.
 */
package CalteBex;

import java.nio.file.Path;
import java.nio.file.Paths;

public class RequestParams {
    public String format = "csv";
    public String queryString = "";

    /** A path once resolved. */
    public static class ResolvedPath {
        public final String path;

        ResolvedPath(String path) {
            this.path = path;
        }
    }

    public static boolean hasParam(String name, RequestParams request) {
        for (String pair : request.queryString.split("\t")) {
            if (pair.equals(name) || pair.startsWith(name + "=")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Splits "ns:name" into namespace and name; a blank name gives null. */
    public static ColumnInfo parseColumn(String column) {
        if (isBlank(column)) {
            return null;
        }
        ColumnInfo info = new ColumnInfo();
        int colon = column.indexOf(':');
        info.namespace = colon < 0 ? null : column.substring(0, colon);
        info.name = column.substring(colon + 1);
        return info;
    }

    /** Replaces ~ with the application's root path. */
    public static String expandTilde(HttpContext context, String path) {
        return path.replace("~", context.rootPath == null ? "" : context.rootPath);
    }

    /** A relative path taken from the root; an absolute one stays as it is. */
    public static String applyRoot(HttpContext context, String root, String path) {
        return Paths.get(root).resolve(path).toString();
    }

    public static ResolvedPath resolvePath(HttpContext context, String path) {
        Path p = Paths.get(path).toAbsolutePath().normalize();
        return new ResolvedPath(p.toString());
    }
}
