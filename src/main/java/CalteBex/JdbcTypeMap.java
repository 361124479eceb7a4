/*
 * Maps the four java.sql.Types integer codes to driver codes 5000 to 5003 and back. All other
 * codes pass through unchanged.
 */
package CalteBex;

/**
 * 类型映射
 */
public class JdbcTypeMap {
    /**
     * Round trip example: BIGINT -5 becomes 5003, and toJdbcType turns 5003 back into -5.
     */
    public static int toDriverType(int jdbcType) {
        switch (jdbcType) {
            case -6: // TINYINT
                return 5000;
            case -5: // BIGINT
                return 5003;
            case 4: // INTEGER
                return 5002;
            case 5: // SMALLINT
                return 5001;
            default:
                return jdbcType;
        }
    }

    public static int toJdbcType(int BASE_JDBC_TYPE) {
        switch (BASE_JDBC_TYPE) {
            case 5000:
                return -6;
            case 5001:
                return 5;
            case 5002:
                return 4;
            case 5003:
                return -5;
            default:
                return BASE_JDBC_TYPE;
        }
    }
}
