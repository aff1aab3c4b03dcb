/*
 * Checks three utility classes against known values: the Collections number and formatting helpers
 * and their NumberFormatException for bad arguments, DbTableModel built from an in-memory H2 query
 * or a plain array, and the results of the Lizenz key check. The database test wraps the
 * connection in a proxy so it can verify afterwards that the statements the model obtained are
 * closed.
 */
package de.solrarix.Utils;

import static de.solrarix.Hilfe.testSchluessel;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** Collections, DbTableModel und die Lizenzprüfung. */
public class UtilsTest
{
    @Test
    public void collectionsRechnet()
    {
        assertEquals("   42", Collections.rightAlign(42L, 5));
        assertEquals("  ab", Collections.rightAlign("ab", 4));
        assertEquals("   1.25", Collections.rightAlign(1.25, 4));
        assertEquals(6, Collections.ggt(12, 18));
        assertEquals(1, Collections.ggt(0, 18));
        // BigDecimal.equals also compares scale, so trailing zeros are stripped to compare against
        // the plain value 0.5.
        assertEquals(new BigDecimal("0.5"), Collections.ggt(new BigDecimal("1.5"), new BigDecimal("2.0")).stripTrailingZeros());
        assertEquals(new BigDecimal(1024), Collections.pow(new BigDecimal(2), 10));
        assertEquals(120, Collections.fakultaet(5));
        assertEquals(new BigDecimal(720), Collections.fakultaet(new BigDecimal(6)));
        // The series results are compared as doubles with tolerances of 1e-15 or 1e-16, close to
        // double precision for these magnitudes.
        assertEquals(Math.E, Collections.exp(BigDecimal.ONE).doubleValue(), 1e-15);
        assertEquals(Math.exp(-1), Collections.exp(new BigDecimal(-1)).doubleValue(), 1e-16);
        assertEquals(Math.log(2), Collections.ln(new BigDecimal(2)).doubleValue(), 1e-16);
        assertEquals(Math.log(1e-3), Collections.ln(new BigDecimal("0.001")).doubleValue(), 1e-15);
    }

    @Test
    public void collectionsWeistUnzulaessigeEingabenAb()
    {
        // Each entry passes an argument outside the allowed domain: a negative exponent, a
        // negative or fractional factorial, or a logarithm of zero or a negative number.
        Runnable[] falsch = {
            () -> Collections.pow(BigDecimal.ONE, -1),
            () -> Collections.fakultaet(-1),
            () -> Collections.fakultaet(new BigDecimal("2.5")),
            () -> Collections.ln(BigDecimal.ZERO),
            () -> Collections.ln(new BigDecimal(-2))};
        for (int i = 0; i < falsch.length; i++)
        {
            // Only NumberFormatException is caught, so any other exception still fails the test,
            // and the index in the message names the entry that did not throw.
            try
            {
                falsch[i].run();
                fail("keine NumberFormatException bei " + i);
            }
            catch (NumberFormatException e)
            {
            }
        }
    }

    @Test
    public void dbTableModelFuelltSichAusDerAbfrage() throws Exception
    {
        Connection con = DriverManager.getConnection("jdbc:h2:mem:treesize");
        con.createStatement().execute("CREATE TABLE ordner (name VARCHAR(20), groesse INT)");
        con.createStatement().execute("INSERT INTO ordner VALUES ('a', 5400), ('b', NULL)");
        List<Statement> anweisungen = new ArrayList<Statement>();
        // The proxy forwards every call to the real connection and records each returned
        // Statement, so closing can be checked without access to the model's internals.
        Connection merkend = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, (p, methode, a) -> {
            Object r = methode.invoke(con, a);
            if (r instanceof Statement) anweisungen.add((Statement) r);
            return r;
        });
        DbTableModel m = new DbTableModel(merkend, "SELECT name, groesse AS bytes FROM ordner ORDER BY name");
        assertEquals(2, m.getColumnCount());
        // H2 reports the alias in upper case, and the model takes that label as column name.
        assertEquals("BYTES", m.getColumnName(1));
        assertEquals(2, m.getRowCount());
        assertEquals(5400, m.getValueAt(0, 1));
        // A SQL NULL must appear as an empty string.
        assertEquals("", m.getValueAt(1, 1));
        try
        {
            new DbTableModel(merkend, "SELECT * FROM gibtsnicht");
            fail();
        }
        catch (SQLException e)
        {
        }
        // Two statements were obtained over both constructions, and each must be closed, including
        // the one whose query raised SQLException.
        assertEquals(2, anweisungen.size());
        for (Statement s : anweisungen) assertTrue(s.isClosed());
        con.close();
        // The array constructor builds a model without any connection.
        DbTableModel ohneAbfrage = new DbTableModel(new Object[][] {{"x", 1}}, new Object[] {"A", "B"});
        assertEquals(2, ohneAbfrage.getColumnCount());
        assertEquals("B", ohneAbfrage.getColumnName(1));
    }

    @Test
    public void lizenzTestLizenzLaeuftDreissigTage() throws Exception
    {
        Properties p = new Properties();
        p.setProperty("Lizenz.RegUser", "Test-Lizenz");
        p.setProperty("Lizenz.RegKey", Lizenz.getInitialLizenzKey());
        // The initial key under user Test-Lizenz yields 30, and the helper keys for 29 and 30
        // yield 1 and UNGUELTIG. The initial key fails for another user name, and so does a
        // missing key property.
        assertEquals(30, Lizenz.Test(p));
        p.setProperty("Lizenz.RegKey", testSchluessel(29));
        assertEquals(1, Lizenz.Test(p));
        p.setProperty("Lizenz.RegKey", testSchluessel(30));
        assertEquals(Lizenz.UNGUELTIG, Lizenz.Test(p));
        p.setProperty("Lizenz.RegUser", "Max Muster");
        p.setProperty("Lizenz.RegKey", Lizenz.getInitialLizenzKey());
        assertEquals(Lizenz.UNGUELTIG, Lizenz.Test(p));
        p.remove("Lizenz.RegKey");
        assertEquals(Lizenz.UNGUELTIG, Lizenz.Test(p));
    }
}
