package JalraNex;

import java.sql.Types;

/**
 * A column of a result: its name and its script type (xs:type, "string" when not given).
 */
public class DataColumn {
    private final String name;
    private final String type;

    public DataColumn(String name, String type) {
        this.name = name;
        // A null or empty type becomes "string".
        this.type = StringUtil.defaultIfEmpty(type, "string");
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return type;
    }

    /** The java.sql.Types code of the script type. */
    public int getSqlType() {
        // Names are matched in any case. Only these four names map to their own code; every other
        // name, "date" and "double" included, gives VARCHAR.
        switch (type.toLowerCase()) {
            case "boolean":
                return Types.BOOLEAN;
            case "int":
            case "integer":
                return Types.INTEGER;
            case "long":
                return Types.BIGINT;
            default:
                return Types.VARCHAR;
        }
    }
}
