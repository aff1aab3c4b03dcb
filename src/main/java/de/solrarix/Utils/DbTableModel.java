/*
 * Turns the result of one SQL query into a Swing table model, or wraps DefaultTableModel's own
 * constructors. The query constructor reads the column labels, copies each row into a Vector, and
 * hands both to setDataVector. Column count, names and classes are all read from the inherited
 * columnIdentifiers.
 */
package de.solrarix.Utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class DbTableModel extends DefaultTableModel
{

    /**
     * Filled only by the SQL constructor, which passes it to setDataVector as the header.
     */
    public Vector column_identifiers = new Vector();

    /**
     * The query must be a SELECT; the statement is closed in finally whether or not reading
     * succeeds.
     */
    public DbTableModel(Connection con, String sql) throws SQLException
    {
        Vector results = new Vector();
        Statement statement = null;
        try
        {
            statement = con.createStatement();
            ResultSet rs = statement.executeQuery(sql);
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                column_identifiers.add(rsmd.getColumnLabel(i));
            }
            while (rs.next())
            {
                Vector data = new Vector();
                for (int i = 1; i <= rsmd.getColumnCount(); i++)
                {
                    // SQL NULL becomes an empty string, so cells show blank instead of "null".
                    data.add(rs.getObject(i) == null ? "" : rs.getObject(i));
                }
                results.add(data);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            // The stack trace is printed and the same exception is rethrown to the caller.
            throw e;
        }
        finally
        {
            // closes its ResultSet too
            if (statement != null) statement.close();
        }
        // Runs after the statement is closed, which is possible because all values were already
        // copied into Vectors.
        setDataVector(results, column_identifiers);
        fireTableDataChanged();
    }

    public DbTableModel(int rowCount, int columnCount)
    {
        super(rowCount, columnCount);
    }

    public DbTableModel(Vector columnNames, int rowCount)
    {
        super(columnNames, rowCount);
    }

    public DbTableModel(Object[] columnNames, int rowCount)
    {
        super(columnNames, rowCount);
    }

    public DbTableModel(Vector data, Vector columnNames)
    {
        super(data, columnNames);
    }

    public DbTableModel(Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
    }

    /**
     * For a model built from SQL, the identifiers are label strings, so every column reports
     * String.class no matter what the cells hold.
     */
    public Class getColumnClass(int columnIndex)
    {
        // columnIdentifiers of DefaultTableModel: set by every constructor, before these are called
        return this.columnIdentifiers.elementAt(columnIndex).getClass();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return this.columnIdentifiers.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int column)
    {
        return this.columnIdentifiers.elementAt(column).toString();
    }
}
