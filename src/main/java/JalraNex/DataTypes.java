package JalraNex;

import java.sql.Types;
import java.util.Map;

/**
 * The EDM primitive types of a $metadata document as the driver reports them: their script type
 * name and their java.sql.Types code. A date-time with offset is reported as VARCHAR, as its text
 * keeps the offset.
 */
public class DataTypes {
    /**
     * The table is immutable, and lookups are exact and case-sensitive, so "edm.string" is not
     * found.
     */
    private static final Map<String, Object[]> types = Map.ofEntries(
        Map.entry("Edm.String", new Object[] {"string", Types.VARCHAR}),
        Map.entry("Edm.Guid", new Object[] {"string", Types.VARCHAR}),
        Map.entry("Edm.Duration", new Object[] {"string", Types.VARCHAR}),
        Map.entry("Edm.Boolean", new Object[] {"boolean", Types.BOOLEAN}),
        Map.entry("Edm.Byte", new Object[] {"byte", Types.TINYINT}),
        Map.entry("Edm.Int16", new Object[] {"short", Types.SMALLINT}),
        Map.entry("Edm.Int32", new Object[] {"int", Types.INTEGER}),
        Map.entry("Edm.Int64", new Object[] {"long", Types.BIGINT}),
        Map.entry("Edm.Single", new Object[] {"float", Types.REAL}),
        Map.entry("Edm.Double", new Object[] {"double", Types.DOUBLE}),
        Map.entry("Edm.Decimal", new Object[] {"decimal", Types.DECIMAL}),
        Map.entry("Edm.Date", new Object[] {"date", Types.DATE}),
        Map.entry("Edm.TimeOfDay", new Object[] {"time", Types.TIME}),
        Map.entry("Edm.DateTimeOffset", new Object[] {"dateTime", Types.VARCHAR}),
        Map.entry("Edm.Binary", new Object[] {"binary", Types.VARBINARY}));

    private DataTypes() {
    }

    /** The java.sql.Types code of the EDM type; VARCHAR for any other type. */
    public static int toSqlType(String edmType) {
        Object[] t = types.get(edmType);
        // "Edm.Int64" gives BIGINT; an unknown or null type gives VARCHAR.
        return t == null ? Types.VARCHAR : (Integer)t[1];
    }

    /** The script type name of an EDM primitive type; any other type keeps its own name. */
    static String toTypeName(String edmType) {
        Object[] t = types.get(edmType);
        // "Edm.Int32" gives "int". A name not in the table, such as an entity type, comes back
        // unchanged.
        return t == null ? edmType : (String)t[0];
    }
}
