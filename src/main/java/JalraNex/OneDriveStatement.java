/*
 * Runs read-only SQL for the driver through JDBC's PreparedStatement interface. Parameter values
 * from the setters collect in a map keyed by 1-based index. run checks that every '?' has a value,
 * parses the SQL with those values, and sends the result down the connection's handler chain:
 * first to prepare a data set, then to query it for a cursor. The cursor's rows are copied into a
 * CachedRowSet, which stays the current result until the next run or close. Calls the driver
 * cannot serve throw SQLFeatureNotSupportedException.
 */
package JalraNex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.SQLType;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * A statement of the driver, prepared (SQL given with '?' parameters) or plain. Running it parses
 * the SQL into the SQL model and hands it down the connection's handler chain: prepare, then
 * query; the rows come back in an in-memory result set. The driver only reads: it
 * has no updates, batches or generated keys.
 */
public class OneDriveStatement implements PreparedStatement {
    private final ProviderHost host;
    private final String sql;
    /**
     * Keyed by the 1-based index that the JDBC setters use. A key whose value is null still counts
     * as set, because run checks keys, not values.
     */
    private final Map<Integer, Object> parameters = new HashMap<>();
    /**
     * The result of the last run, closed when the next run starts or the statement closes.
     */
    private ResultSet resultSet;
    /**
     * A value of 0 or less sets no limit from the statement, so run falls back to the context's
     * MaxRows.
     */
    private int maxRows;
    /**
     * Once true, run and the parameter setters throw with SQLState HY010.
     */
    private boolean closed;

    /** sql is null for a plain statement, which is given its SQL when run. */
    public OneDriveStatement(ProviderHost host, String sql) {
        this.host = host;
        this.sql = sql;
    }

    /**
     * Every execute and executeQuery form calls this, with SQL from the constructor or from the
     * caller.
     */
    private ResultSet run(String sql) throws SQLException {
        checkOpen();
        // A new run replaces the old result, so the old one is closed first, before anything else
        // can fail.
        if (resultSet != null) {
            resultSet.close();
        }
        try {
            List<Object> values = new ArrayList<>();
            // Gathers values in index order 1..n, where n is the number of '?' markers. For
            // example, two markers need keys 1 and 2, and a value set at 3 is never read.
            for (int i = 1; i <= StatementParser.countParameters(sql); i++) {
                if (!parameters.containsKey(i)) {
                    // This is thrown inside the try, so it goes through the same catch and
                    // DriverUtil.toSQLException as any other failure.
                    throw new SQLException("Parameter " + i + " has no value.", "07001");
                }
                values.add(parameters.get(i));
            }
            DataHandler chain = host.getContext().getHandlerChain();
            // The parser gets the values in marker order along with the SQL, and the chain's
            // prepare turns the parsed query into a data set.
            DataSet dataSet = chain.prepare(new QueryRequest(new QueryDefinition(StatementParser.parse(sql, values))));
            // A positive setMaxRows wins; otherwise the context's MaxRows applies, or -1 if it has
            // none. For example, setMaxRows(50) gives 50, and setMaxRows(0) with MaxRows=200 gives
            // 200.
            int limit = maxRows > 0 ? maxRows : host.getContext().getInt("MaxRows", -1);
            Cursor cursor = chain.query(dataSet, new FetchRequest(limit), 0);
            // The data set is closed as soon as query returns, before any row of the cursor is
            // read below.
            chain.closeDataSet(dataSet);
            // The rows are copied here, and the returned result set keeps no reference to the
            // cursor.
            resultSet = toResultSet(cursor);
            return resultSet;
        } catch (Exception e) {
            throw DriverUtil.toSQLException(e);
        }
    }

    /**
     * The cursor's rows in the JDK's in-memory result set. BOOLEAN, INTEGER and BIGINT columns hold
     * Boolean, Integer and Long values, the others text.
     */
    private static ResultSet toResultSet(Cursor cursor) throws SQLException {
        // The row set takes its column count, names, types and nullability from this metadata.
        List<DataColumn> columns = cursor.getColumns();
        RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
        // JDBC columns count from 1 and the cursor's list from 0, hence the i - 1 throughout.
        metaData.setColumnCount(columns.size());
        for (int i = 1; i <= columns.size(); i++) {
            DataColumn c = columns.get(i - 1);
            metaData.setColumnName(i, c.getName());
            metaData.setColumnLabel(i, c.getName());
            metaData.setColumnType(i, c.getSqlType());
            metaData.setColumnTypeName(i, c.getTypeName());
            // Every column is reported nullable, since any cursor value may be null.
            metaData.setNullable(i, ResultSetMetaData.columnNullable);
        }
        // The row set comes from the JDK's default RowSetProvider factory and starts with no rows.
        CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
        rows.setMetaData(metaData);
        while (cursor.next()) {
            // insertRow puts the row after the current one: the last, to keep the cursor's order
            rows.last();
            // Values are written into the insert row. insertRow then adds it, and moveToCurrentRow
            // leaves insert mode for the next pass.
            rows.moveToInsertRow();
            for (int i = 1; i <= columns.size(); i++) {
                String value = cursor.getValue(i - 1);
                int type = columns.get(i - 1).getSqlType();
                // Null stays null for any type. Otherwise BOOLEAN text goes through
                // Boolean.valueOf, so only "true" in any letter case gives true. INTEGER and
                // BIGINT text is parsed, and text such as "12.5" throws NumberFormatException,
                // which run's catch receives. For example, "42" becomes Integer 42 in an INTEGER
                // column and stays "42" in a VARCHAR column.
                rows.updateObject(i, value == null ? null : type == Types.BOOLEAN ? Boolean.valueOf(value) : type == Types.INTEGER ? Integer.valueOf(value)
                    : type == Types.BIGINT ? (Object)Long.valueOf(value) : value);
            }
            rows.insertRow();
            rows.moveToCurrentRow();
        }
        // Rewinds to before the first row, so the caller's first next() lands on the first row
        // copied.
        rows.beforeFirst();
        return rows;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            // HY010 is the standard SQLState for a function sequence error.
            throw new SQLException("The statement is closed.", "HY010");
        }
    }

    /**
     * Every supported setter calls this, so each one checks that the statement is open.
     */
    private void setParameter(int index, Object value) throws SQLException {
        checkOpen();
        parameters.put(index, value);
    }

    private static SQLException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported by the driver.");
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // Runs the SQL given to the constructor with the parameters set so far.
        return run(sql);
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // Runs the given SQL but still uses this statement's parameter map, so any '?' in it must
        // also be bound through the setters.
        return run(sql);
    }

    @Override
    public boolean execute() throws SQLException {
        run(sql);
        // Always true, because every run produces a result set and never an update count.
        return true;
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        run(sql);
        return true;
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        return resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        // A value of -1 tells JDBC callers that the current result is a result set, not an update
        // count.
        return -1;
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        // Closes and drops the current result. There is never a second one, hence false.
        if (resultSet != null) {
            resultSet.close();
            resultSet = null;
        }
        return false;
    }

    @Override
    public void setString(int index, String value) throws SQLException {
        // Values are kept as the given Java object (String, Integer, Long or Boolean) and passed
        // to the parser unchanged.
        setParameter(index, value);
    }

    @Override
    public void setInt(int index, int value) throws SQLException {
        setParameter(index, value);
    }

    @Override
    public void setLong(int index, long value) throws SQLException {
        setParameter(index, value);
    }

    @Override
    public void setBoolean(int index, boolean value) throws SQLException {
        setParameter(index, value);
    }

    @Override
    public void setObject(int index, Object value) throws SQLException {
        setParameter(index, value);
    }

    @Override
    public void setNull(int index, int sqlType) throws SQLException {
        // sqlType is ignored, but the index is still marked as bound, with a null value.
        setParameter(index, null);
    }

    @Override
    public void clearParameters() throws SQLException {
        // Unlike the setters, this does not check whether the statement is closed.
        parameters.clear();
    }

    @Override
    public void close() throws SQLException {
        // The result set is closed along with the statement, as JDBC requires.
        if (resultSet != null) {
            resultSet.close();
        }
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Returns the host itself, cast to Connection.
        return (Connection)host;
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        // Stored without a check. Only a positive value overrides the context's MaxRows in run.
        maxRows = max;
    }

    @Override
    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // No warnings are ever collected, so this always returns null.
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Unwraps only to types this object already is, since there is no wrapped delegate.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new SQLException("Not a wrapper of " + type.getName() + ".");
    }

    @Override
    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return type.isInstance(this);
    }

    // The rest is not supported.
    @Override public void addBatch() throws SQLException { throw unsupported(); }
    /**
     * Each of these throws SQLFeatureNotSupportedException from unsupported(), so a caller can
     * tell a missing feature from a failed query.
     */
    @Override public void addBatch(String a) throws SQLException { throw unsupported(); }
    @Override public void cancel() throws SQLException { throw unsupported(); }
    @Override public void clearBatch() throws SQLException { throw unsupported(); }
    @Override public void closeOnCompletion() throws SQLException { throw unsupported(); }
    @Override public String enquoteIdentifier(String a, boolean b) throws SQLException { throw unsupported(); }
    @Override public String enquoteLiteral(String a) throws SQLException { throw unsupported(); }
    @Override public String enquoteNCharLiteral(String a) throws SQLException { throw unsupported(); }
    @Override public boolean execute(String a, String[] b) throws SQLException { throw unsupported(); }
    @Override public boolean execute(String a, int b) throws SQLException { throw unsupported(); }
    @Override public boolean execute(String a, int[] b) throws SQLException { throw unsupported(); }
    @Override public int[] executeBatch() throws SQLException { throw unsupported(); }
    @Override public long[] executeLargeBatch() throws SQLException { throw unsupported(); }
    @Override public long executeLargeUpdate() throws SQLException { throw unsupported(); }
    @Override public long executeLargeUpdate(String a) throws SQLException { throw unsupported(); }
    @Override public long executeLargeUpdate(String a, String[] b) throws SQLException { throw unsupported(); }
    @Override public long executeLargeUpdate(String a, int b) throws SQLException { throw unsupported(); }
    @Override public long executeLargeUpdate(String a, int[] b) throws SQLException { throw unsupported(); }
    /**
     * executeUpdate throws in every form, including the one without SQL.
     */
    @Override public int executeUpdate() throws SQLException { throw unsupported(); }
    @Override public int executeUpdate(String a) throws SQLException { throw unsupported(); }
    @Override public int executeUpdate(String a, String[] b) throws SQLException { throw unsupported(); }
    @Override public int executeUpdate(String a, int b) throws SQLException { throw unsupported(); }
    @Override public int executeUpdate(String a, int[] b) throws SQLException { throw unsupported(); }
    @Override public int getFetchDirection() throws SQLException { throw unsupported(); }
    @Override public int getFetchSize() throws SQLException { throw unsupported(); }
    @Override public ResultSet getGeneratedKeys() throws SQLException { throw unsupported(); }
    @Override public long getLargeMaxRows() throws SQLException { throw unsupported(); }
    @Override public long getLargeUpdateCount() throws SQLException { throw unsupported(); }
    @Override public int getMaxFieldSize() throws SQLException { throw unsupported(); }
    /**
     * getMetaData throws on the statement; the column metadata is on the returned result set
     * instead.
     */
    @Override public ResultSetMetaData getMetaData() throws SQLException { throw unsupported(); }
    @Override public boolean getMoreResults(int a) throws SQLException { throw unsupported(); }
    @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw unsupported(); }
    @Override public int getQueryTimeout() throws SQLException { throw unsupported(); }
    @Override public int getResultSetConcurrency() throws SQLException { throw unsupported(); }
    @Override public int getResultSetHoldability() throws SQLException { throw unsupported(); }
    @Override public int getResultSetType() throws SQLException { throw unsupported(); }
    @Override public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
    @Override public boolean isPoolable() throws SQLException { throw unsupported(); }
    @Override public boolean isSimpleIdentifier(String a) throws SQLException { throw unsupported(); }
    @Override public void setArray(int a, Array b) throws SQLException { throw unsupported(); }
    @Override public void setAsciiStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    @Override public void setAsciiStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    @Override public void setAsciiStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    @Override public void setBigDecimal(int a, BigDecimal b) throws SQLException { throw unsupported(); }
    @Override public void setBinaryStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    @Override public void setBinaryStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    @Override public void setBinaryStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    @Override public void setBlob(int a, Blob b) throws SQLException { throw unsupported(); }
    @Override public void setBlob(int a, InputStream b) throws SQLException { throw unsupported(); }
    @Override public void setBlob(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    @Override public void setByte(int a, byte b) throws SQLException { throw unsupported(); }
    @Override public void setBytes(int a, byte[] b) throws SQLException { throw unsupported(); }
    @Override public void setCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    @Override public void setCharacterStream(int a, Reader b, int c) throws SQLException { throw unsupported(); }
    @Override public void setCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    @Override public void setClob(int a, Clob b) throws SQLException { throw unsupported(); }
    @Override public void setClob(int a, Reader b) throws SQLException { throw unsupported(); }
    @Override public void setClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    @Override public void setCursorName(String a) throws SQLException { throw unsupported(); }
    @Override public void setDate(int a, Date b) throws SQLException { throw unsupported(); }
    @Override public void setDate(int a, Date b, Calendar c) throws SQLException { throw unsupported(); }
    @Override public void setDouble(int a, double b) throws SQLException { throw unsupported(); }
    @Override public void setEscapeProcessing(boolean a) throws SQLException { throw unsupported(); }
    @Override public void setFetchDirection(int a) throws SQLException { throw unsupported(); }
    @Override public void setFetchSize(int a) throws SQLException { throw unsupported(); }
    @Override public void setFloat(int a, float b) throws SQLException { throw unsupported(); }
    @Override public void setLargeMaxRows(long a) throws SQLException { throw unsupported(); }
    @Override public void setMaxFieldSize(int a) throws SQLException { throw unsupported(); }
    @Override public void setNCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    @Override public void setNCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    @Override public void setNClob(int a, NClob b) throws SQLException { throw unsupported(); }
    @Override public void setNClob(int a, Reader b) throws SQLException { throw unsupported(); }
    @Override public void setNClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    @Override public void setNString(int a, String b) throws SQLException { throw unsupported(); }
    @Override public void setNull(int a, int b, String c) throws SQLException { throw unsupported(); }
    @Override public void setObject(int a, Object b, SQLType c) throws SQLException { throw unsupported(); }
    @Override public void setObject(int a, Object b, SQLType c, int d) throws SQLException { throw unsupported(); }
    @Override public void setObject(int a, Object b, int c) throws SQLException { throw unsupported(); }
    @Override public void setObject(int a, Object b, int c, int d) throws SQLException { throw unsupported(); }
    @Override public void setPoolable(boolean a) throws SQLException { throw unsupported(); }
    @Override public void setQueryTimeout(int a) throws SQLException { throw unsupported(); }
    @Override public void setRef(int a, Ref b) throws SQLException { throw unsupported(); }
    @Override public void setRowId(int a, RowId b) throws SQLException { throw unsupported(); }
    @Override public void setSQLXML(int a, SQLXML b) throws SQLException { throw unsupported(); }
    @Override public void setShort(int a, short b) throws SQLException { throw unsupported(); }
    @Override public void setTime(int a, Time b) throws SQLException { throw unsupported(); }
    @Override public void setTime(int a, Time b, Calendar c) throws SQLException { throw unsupported(); }
    @Override public void setTimestamp(int a, Timestamp b) throws SQLException { throw unsupported(); }
    @Override public void setTimestamp(int a, Timestamp b, Calendar c) throws SQLException { throw unsupported(); }
    @Override public void setURL(int a, URL b) throws SQLException { throw unsupported(); }
    @Override public void setUnicodeStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
}
