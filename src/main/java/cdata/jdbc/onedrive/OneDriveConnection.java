/*
 * Implements java.sql.Connection on top of ProviderHost, which the constructor hands the
 * connection context to. createStatement and prepareStatement both return a OneDriveStatement
 * bound to this connection, the first with null SQL text. One closed flag is shared by the
 * statement factories, isClosed and isValid. close sets that flag before it disconnects the
 * context's handler chain. Auto-commit and read-only accept only the values they already report,
 * and the methods grouped at the end throw.
 */
package cdata.jdbc.onedrive;

import JalraNex.ConnectionContext;
import JalraNex.OneDriveStatement;
import JalraNex.ProviderHost;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.ShardingKey;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection of the driver: the host of its provider and handler chain (built by ProviderHost).
 * It only reads, in auto-commit mode, without transactions. With ConnectOnOpen the service is
 * asked at once whether it takes the access token.
 */
public class OneDriveConnection extends ProviderHost implements Connection {
    /**
     * Set only by close and never cleared, so a closed connection cannot be reopened; checkOpen,
     * isClosed and isValid all read it.
     */
    private boolean closed;

    public OneDriveConnection(ConnectionContext context) throws Exception {
        // The base constructor runs first with the context, and ConnectOnOpen is read only after
        // it returns.
        super(context);
        // Boolean.parseBoolean gives true only for the text "true" in any letter case, so a
        // missing property (null), "1" or "yes" all skip the early open.
        if (Boolean.parseBoolean(context.getProperty("ConnectOnOpen"))) {
            // Any exception from this call propagates out of the constructor, so the caller gets
            // no connection object.
            context.getHandlerChain().open(false);
        }
    }

    /**
     * Called first by both statement factories; 08003 is the SQLState for a connection that does
     * not exist.
     */
    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The connection is closed.", "08003");
        }
    }

    /**
     * Returns the exception rather than throwing it, so each caller writes throw unsupported() and
     * the compiler sees that method end in a throw.
     */
    private static SQLException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported by the driver.");
    }

    @Override
    public Statement createStatement() throws SQLException {
        checkOpen();
        // Passes null as the SQL text, whereas prepareStatement passes its argument; the same
        // OneDriveStatement class serves both.
        return new OneDriveStatement(this, null);
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        checkOpen();
        return new OneDriveStatement(this, sql);
    }

    @Override
    public void close() throws SQLException {
        // A second close returns at once, so the handler chain is disconnected at most once.
        if (closed) {
            return;
        }
        // The flag is set before disconnecting, so even if disconnect fails and the exception
        // below is thrown, the connection counts as closed and calling close again does nothing.
        closed = true;
        try {
            context.getHandlerChain().disconnect();
        } catch (Exception e) {
            // Any failure of disconnect, checked or unchecked, is rethrown as SQLException with
            // the same message and the original kept as the cause.
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // Only the local flag is checked; the timeout is ignored and the service is not contacted.
        return !closed;
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        // Always true, matching setAutoCommit, which accepts only true.
        return true;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Turning auto-commit off is refused, in line with commit and rollback below; passing true
        // is a no-op.
        if (!autoCommit) {
            throw unsupported();
        }
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        // Always true; setReadOnly accepts only true, so the mode can never change.
        return true;
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        // Passing true does nothing; only a request for a writable connection throws.
        if (!readOnly) {
            throw unsupported();
        }
    }

    @Override
    public String getCatalog() throws SQLException {
        // Catalog and schema come from the connection context; setCatalog and setSchema throw, so
        // they cannot be changed through this connection.
        return context.getCatalog();
    }

    @Override
    public String getSchema() throws SQLException {
        return context.getSchema();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // No warnings are ever collected, so this is always null and clearWarnings has nothing to
        // clear.
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        // TRANSACTION_NONE agrees with commit, rollback and the savepoint methods all throwing.
        return TRANSACTION_NONE;
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        // The SQL text comes back unchanged; no JDBC escape syntax is translated here.
        return sql;
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Only this object itself can be unwrapped, for example as Connection or ProviderHost,
        // since there is no delegate behind it.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new SQLException("Not a wrapper of " + type.getName() + ".");
    }

    @Override
    public boolean isWrapperFor(Class<?> type) throws SQLException {
        // Gives the same answer unwrap relies on, so isWrapperFor returning true means unwrap
        // succeeds.
        return type.isInstance(this);
    }

    // The rest is not supported.
    @Override public void abort(Executor a) throws SQLException { throw unsupported(); }
    @Override public void beginRequest() throws SQLException { throw unsupported(); }
    @Override public void commit() throws SQLException { throw unsupported(); }
    @Override public Array createArrayOf(String a, Object[] b) throws SQLException { throw unsupported(); }
    @Override public Blob createBlob() throws SQLException { throw unsupported(); }
    @Override public Clob createClob() throws SQLException { throw unsupported(); }
    @Override public NClob createNClob() throws SQLException { throw unsupported(); }
    @Override public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    @Override public Statement createStatement(int a, int b) throws SQLException { throw unsupported(); }
    @Override public Statement createStatement(int a, int b, int c) throws SQLException { throw unsupported(); }
    @Override public Struct createStruct(String a, Object[] b) throws SQLException { throw unsupported(); }
    @Override public void endRequest() throws SQLException { throw unsupported(); }
    @Override public Properties getClientInfo() throws SQLException { throw unsupported(); }
    @Override public String getClientInfo(String a) throws SQLException { throw unsupported(); }
    @Override public int getHoldability() throws SQLException { throw unsupported(); }
    @Override public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    @Override public int getNetworkTimeout() throws SQLException { throw unsupported(); }
    @Override public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    @Override public CallableStatement prepareCall(String a) throws SQLException { throw unsupported(); }
    @Override public CallableStatement prepareCall(String a, int b, int c) throws SQLException { throw unsupported(); }
    @Override public CallableStatement prepareCall(String a, int b, int c, int d) throws SQLException { throw unsupported(); }
    @Override public PreparedStatement prepareStatement(String a, String[] b) throws SQLException { throw unsupported(); }
    @Override public PreparedStatement prepareStatement(String a, int b) throws SQLException { throw unsupported(); }
    @Override public PreparedStatement prepareStatement(String a, int b, int c) throws SQLException { throw unsupported(); }
    @Override public PreparedStatement prepareStatement(String a, int b, int c, int d) throws SQLException { throw unsupported(); }
    @Override public PreparedStatement prepareStatement(String a, int[] b) throws SQLException { throw unsupported(); }
    @Override public void releaseSavepoint(Savepoint a) throws SQLException { throw unsupported(); }
    @Override public void rollback() throws SQLException { throw unsupported(); }
    @Override public void rollback(Savepoint a) throws SQLException { throw unsupported(); }
    @Override public void setCatalog(String a) throws SQLException { throw unsupported(); }
    /**
     * The client-info setters throw SQLClientInfoException because Connection declares only that
     * checked type for them; the null map carries no per-property failures.
     */
    @Override public void setClientInfo(Properties a) throws SQLClientInfoException { throw new SQLClientInfoException("Not supported by the driver.", null); }
    @Override public void setClientInfo(String a, String b) throws SQLClientInfoException { throw new SQLClientInfoException("Not supported by the driver.", null); }
    @Override public void setHoldability(int a) throws SQLException { throw unsupported(); }
    @Override public void setNetworkTimeout(Executor a, int b) throws SQLException { throw unsupported(); }
    @Override public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    @Override public Savepoint setSavepoint(String a) throws SQLException { throw unsupported(); }
    @Override public void setSchema(String a) throws SQLException { throw unsupported(); }
    @Override public void setShardingKey(ShardingKey a) throws SQLException { throw unsupported(); }
    @Override public void setShardingKey(ShardingKey a, ShardingKey b) throws SQLException { throw unsupported(); }
    @Override public boolean setShardingKeyIfValid(ShardingKey a, ShardingKey b, int c) throws SQLException { throw unsupported(); }
    @Override public boolean setShardingKeyIfValid(ShardingKey a, int b) throws SQLException { throw unsupported(); }
    @Override public void setTransactionIsolation(int a) throws SQLException { throw unsupported(); }
    @Override public void setTypeMap(Map<String, Class<?>> a) throws SQLException { throw unsupported(); }
}
