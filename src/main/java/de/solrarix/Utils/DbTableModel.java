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

    public Vector column_identifiers = new Vector();

    public DbTableModel(Connection con, String sql)
    {
        Vector results = new Vector();
        Statement statement;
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
                    data.add(rs.getObject(i) == null ? "" : rs.getObject(i));
                }
                results.add(data);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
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

    public Class getColumnClass(int columnIndex)
    {
        return this.column_identifiers.elementAt(columnIndex).getClass();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return this.column_identifiers.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int olumn)
    {
        return this.column_identifiers.elementAt(olumn).toString();
    }
}
