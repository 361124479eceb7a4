/*
 * Maps the four java.sql.Types integer codes to driver codes 5000 to 5003 and back. All other
 * codes pass through unchanged.
 */
package CalteBex;

import java.sql.Types;

/**
 * 类型映射
 */
public class JdbcTypeMap {
    /**
     * Round trip example: BIGINT -5 becomes 5003, and toJdbcType turns 5003 back into -5.
     */
    public static int toDriverType(int jdbcType) {
        switch (jdbcType) {
            case Types.TINYINT:
                return 5000;
            case Types.BIGINT:
                return 5003;
            case Types.INTEGER:
                return 5002;
            case Types.SMALLINT:
                return 5001;
            default:
                return jdbcType;
        }
    }

    public static int toJdbcType(int driverType) {
        switch (driverType) {
            case 5000:
                return Types.TINYINT;
            case 5001:
                return Types.SMALLINT;
            case 5002:
                return Types.INTEGER;
            case 5003:
                return Types.BIGINT;
            default:
                return driverType;
        }
    }
}
