package JalraNex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.SQLType;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The rows of a statement, read forward only from the cursor the chain returned; it is its own
 * metadata. Values are text; getObject gives BOOLEAN, INTEGER and BIGINT columns as Boolean,
 * Integer and Long.
 */
public class OneDriveResultSet implements ResultSet, ResultSetMetaData {
    private final Statement statement;
    private final Cursor cursor;
    private boolean onRow;
    private boolean wasNull;
    private boolean closed;

    OneDriveResultSet(Statement statement, Cursor cursor) {
        this.statement = statement;
        this.cursor = cursor;
    }

    private static SQLException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported by the driver.");
    }

    private String value(int column) throws SQLException {
        if (closed) {
            throw new SQLException("The result set is closed.", "HY010");
        }
        if (!onRow) {
            throw new SQLException("The result set is not on a row.", "24000");
        }
        String value = cursor.getValue(checkColumn(column) - 1);
        wasNull = value == null;
        return value;
    }

    private int checkColumn(int column) throws SQLException {
        if (column < 1 || column > cursor.getColumns().size()) {
            throw new SQLException("No column " + column + ".", "07009");
        }
        return column;
    }

    @Override
    public boolean next() throws SQLException {
        if (closed) {
            throw new SQLException("The result set is closed.", "HY010");
        }
        onRow = cursor.next();
        return onRow;
    }

    @Override
    public void close() throws SQLException {
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public String getString(int column) throws SQLException {
        return value(column);
    }

    @Override
    public String getString(String column) throws SQLException {
        return value(findColumn(column));
    }

    @Override
    public Object getObject(int column) throws SQLException {
        String value = value(column);
        if (value == null) {
            return null;
        }
        switch (getColumnType(column)) {
            case Types.BOOLEAN:
                return Boolean.valueOf(value);
            case Types.INTEGER:
                return Integer.valueOf(value);
            case Types.BIGINT:
                return Long.valueOf(value);
            default:
                return value;
        }
    }

    @Override
    public Object getObject(String column) throws SQLException {
        return getObject(findColumn(column));
    }

    @Override
    public int getInt(int column) throws SQLException {
        String value = value(column);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Not an integer: " + value, "22018");
        }
    }

    @Override
    public int getInt(String column) throws SQLException {
        return getInt(findColumn(column));
    }

    @Override
    public long getLong(int column) throws SQLException {
        String value = value(column);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Not an integer: " + value, "22018");
        }
    }

    @Override
    public long getLong(String column) throws SQLException {
        return getLong(findColumn(column));
    }

    @Override
    public boolean getBoolean(int column) throws SQLException {
        return StringUtil.toBoolean(value(column), false);
    }

    @Override
    public boolean getBoolean(String column) throws SQLException {
        return getBoolean(findColumn(column));
    }

    @Override
    public boolean wasNull() throws SQLException {
        return wasNull;
    }

    @Override
    public int findColumn(String label) throws SQLException {
        for (int i = 0; i < cursor.getColumns().size(); i++) {
            if (cursor.getColumns().get(i).getName().equalsIgnoreCase(label)) {
                return i + 1;
            }
        }
        throw new SQLException("No column named " + label + ".", "42S22");
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return this;
    }

    @Override
    public Statement getStatement() throws SQLException {
        return statement;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
    }

    @Override
    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    @Override
    public int getColumnCount() throws SQLException {
        return cursor.getColumns().size();
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return cursor.getColumns().get(checkColumn(column) - 1).getName();
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        return getColumnName(column);
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return cursor.getColumns().get(checkColumn(column) - 1).getSqlType();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        return cursor.getColumns().get(checkColumn(column) - 1).getTypeName();
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        switch (getColumnType(column)) {
            case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            default:
                return String.class.getName();
        }
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        return true;
    }

    @Override
    public int isNullable(int column) throws SQLException {
        return columnNullableUnknown;
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new SQLException("Not a wrapper of " + type.getName() + ".");
    }

    @Override
    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return type.isInstance(this);
    }

    @Override
    public boolean absolute(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public void afterLast() throws SQLException {
        throw unsupported();
    }

    @Override
    public void beforeFirst() throws SQLException {
        throw unsupported();
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw unsupported();
    }

    @Override
    public void deleteRow() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean first() throws SQLException {
        throw unsupported();
    }

    @Override
    public Array getArray(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Array getArray(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public InputStream getAsciiStream(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public InputStream getAsciiStream(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public BigDecimal getBigDecimal(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public BigDecimal getBigDecimal(String a, int b) throws SQLException {
        throw unsupported();
    }

    @Override
    public BigDecimal getBigDecimal(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public BigDecimal getBigDecimal(int a, int b) throws SQLException {
        throw unsupported();
    }

    @Override
    public InputStream getBinaryStream(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public InputStream getBinaryStream(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Blob getBlob(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Blob getBlob(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public byte getByte(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public byte getByte(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public byte[] getBytes(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public byte[] getBytes(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public String getCatalogName(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Reader getCharacterStream(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Reader getCharacterStream(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Clob getClob(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Clob getClob(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getColumnDisplaySize(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public String getCursorName() throws SQLException {
        throw unsupported();
    }

    @Override
    public Date getDate(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Date getDate(String a, Calendar b) throws SQLException {
        throw unsupported();
    }

    @Override
    public Date getDate(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Date getDate(int a, Calendar b) throws SQLException {
        throw unsupported();
    }

    @Override
    public double getDouble(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public double getDouble(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getFetchDirection() throws SQLException {
        throw unsupported();
    }

    @Override
    public int getFetchSize() throws SQLException {
        throw unsupported();
    }

    @Override
    public float getFloat(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public float getFloat(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getHoldability() throws SQLException {
        throw unsupported();
    }

    @Override
    public Reader getNCharacterStream(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Reader getNCharacterStream(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public NClob getNClob(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public NClob getNClob(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public String getNString(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public String getNString(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public <T> T getObject(String a, Class<T> b) throws SQLException {
        throw unsupported();
    }

    @Override
    public Object getObject(String a, Map<String, Class<?>> b) throws SQLException {
        throw unsupported();
    }

    @Override
    public <T> T getObject(int a, Class<T> b) throws SQLException {
        throw unsupported();
    }

    @Override
    public Object getObject(int a, Map<String, Class<?>> b) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getPrecision(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Ref getRef(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Ref getRef(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getRow() throws SQLException {
        throw unsupported();
    }

    @Override
    public RowId getRowId(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public RowId getRowId(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public SQLXML getSQLXML(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public SQLXML getSQLXML(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getScale(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public String getSchemaName(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public short getShort(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public short getShort(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public String getTableName(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Time getTime(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Time getTime(String a, Calendar b) throws SQLException {
        throw unsupported();
    }

    @Override
    public Time getTime(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Time getTime(int a, Calendar b) throws SQLException {
        throw unsupported();
    }

    @Override
    public Timestamp getTimestamp(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException {
        throw unsupported();
    }

    @Override
    public Timestamp getTimestamp(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException {
        throw unsupported();
    }

    @Override
    public URL getURL(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public URL getURL(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public InputStream getUnicodeStream(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public InputStream getUnicodeStream(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public void insertRow() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isAutoIncrement(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isCaseSensitive(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isCurrency(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isDefinitelyWritable(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isFirst() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isLast() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isSearchable(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isSigned(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isWritable(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean last() throws SQLException {
        throw unsupported();
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        throw unsupported();
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean previous() throws SQLException {
        throw unsupported();
    }

    @Override
    public void refreshRow() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean relative(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean rowInserted() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        throw unsupported();
    }

    @Override
    public void setFetchDirection(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public void setFetchSize(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateArray(String a, Array b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateArray(int a, Array b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(String a, InputStream b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(String a, InputStream b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(String a, InputStream b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(int a, InputStream b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(int a, InputStream b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(int a, InputStream b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBigDecimal(String a, BigDecimal b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBigDecimal(int a, BigDecimal b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(String a, InputStream b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(String a, InputStream b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(String a, InputStream b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(int a, InputStream b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(int a, InputStream b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(int a, InputStream b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBlob(String a, Blob b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBlob(String a, InputStream b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBlob(String a, InputStream b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBlob(int a, Blob b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBlob(int a, InputStream b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBlob(int a, InputStream b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBoolean(String a, boolean b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBoolean(int a, boolean b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateByte(String a, byte b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateByte(int a, byte b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBytes(String a, byte[] b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateBytes(int a, byte[] b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(String a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(String a, Reader b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(String a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(int a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(int a, Reader b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(int a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateClob(String a, Clob b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateClob(String a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateClob(String a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateClob(int a, Clob b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateClob(int a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateClob(int a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateDate(String a, Date b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateDate(int a, Date b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateDouble(String a, double b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateDouble(int a, double b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateFloat(String a, float b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateFloat(int a, float b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateInt(String a, int b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateInt(int a, int b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateLong(String a, long b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateLong(int a, long b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(String a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(String a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(int a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(int a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNClob(String a, NClob b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNClob(String a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNClob(String a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNClob(int a, NClob b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNClob(int a, Reader b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNClob(int a, Reader b, long c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNString(String a, String b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNString(int a, String b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNull(String a) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateNull(int a) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(String a, Object b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(String a, Object b, SQLType c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(String a, Object b, SQLType c, int d) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(String a, Object b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(int a, Object b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(int a, Object b, SQLType c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(int a, Object b, SQLType c, int d) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateObject(int a, Object b, int c) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateRef(String a, Ref b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateRef(int a, Ref b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateRow() throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateRowId(String a, RowId b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateRowId(int a, RowId b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateSQLXML(String a, SQLXML b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateSQLXML(int a, SQLXML b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateShort(String a, short b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateShort(int a, short b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateString(String a, String b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateString(int a, String b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateTime(String a, Time b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateTime(int a, Time b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateTimestamp(String a, Timestamp b) throws SQLException {
        throw unsupported();
    }

    @Override
    public void updateTimestamp(int a, Timestamp b) throws SQLException {
        throw unsupported();
    }
}
