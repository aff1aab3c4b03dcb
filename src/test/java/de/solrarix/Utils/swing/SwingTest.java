/*
 * Drives Eigenschaften2, HelpSystem and ToolTipPopup through their real windows: blocking entry
 * points run on a separate thread while the test thread finds components with the Hilfe helpers,
 * changes them and clicks buttons. The results are checked through the saved property file, the
 * page the help browser shows, the shortened tooltip text and the file read back at the end.
 */
package de.solrarix.Utils.swing;

import static de.solrarix.Hilfe.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Test;

/** Eigenschaften2, HelpSystem und ToolTipPopup. */
public class SwingTest
{
    /**
     * Disposing every window still showing keeps dialogs left open by a failed test out of later
     * tests.
     */
    @After
    public void nachher()
    {
        for (Window w : Window.getWindows()) if (w.isShowing()) w.dispose();
    }

    /**
     * An ACTIVATED event fired on the event thread reaches the hyperlink listeners just as a
     * user's click would.
     */
    static void link(JEditorPane p, URL url) throws Exception
    {
        edt(() -> p.fireHyperlinkUpdate(new HyperlinkEvent(p, HyperlinkEvent.EventType.ACTIVATED, url)));
    }

    @Test
    public void eigenschaftenMainSpeichertDieDatei() throws Exception
    {
        Properties p = new Properties();
        p.setProperty("Test.Wert", "1");
        // Range, editability and description keys sit beside the value, and they must come back
        // unchanged after the dialog saves.
        p.setProperty("Test.Wert.Bereich", "1/3");
        p.setProperty("Test.Wert.Editierbar", "False");
        p.setProperty("Test.Wert.Beschreibung", "Ein Wert ~ zum Testen");
        Eigenschaften2.PropertiesSave(p, "TreeSize.properties2");
        // main runs on its own thread so this thread can operate its dialog; join after the OK
        // click waits until main has returned.
        Thread t = new Thread(() -> Eigenschaften2.main(new String[0]));
        t.start();
        JTree baum = dialog(JTree.class);
        edt(() -> baum.setSelectionPath(suche(baum, "Wert")));
        JComboBox wert = dialog(JComboBox.class);
        edt(() -> wert.setSelectedItem("3"));
        klick(finde(SwingUtilities.getWindowAncestor(baum), JButton.class, "Übernehmen"));
        klick(finde(SwingUtilities.getWindowAncestor(baum), JButton.class, "OK"));
        t.join();
        // The expected file is the input with only Test.Wert changed to the value chosen in the
        // combo box.
        p.setProperty("Test.Wert", "3");
        assertEquals(p, Eigenschaften2.PropertiesLoad("TreeSize.properties2"));
        new File("TreeSize.properties2.xml").delete();
    }

    @Test
    public void eigenschaftenMainOhneDateiEndetMitCode1() throws Exception
    {
        // With the file deleted, main must end with exit code 1, as captured by exitVon.
        new File("TreeSize.properties2.xml").delete();
        assertEquals(Integer.valueOf(1), exitVon(() -> Eigenschaften2.main(new String[0])));
    }

    @Test
    public void eigenschaftenSpeichernUndLaden() throws Exception
    {
        File d = Files.createTempDirectory("eigenschaften").toFile();
        Properties p = new Properties();
        // A value with umlauts and a tilde must survive saving and loading unchanged.
        p.setProperty("A.B", "ä ~ ö");
        Eigenschaften2.PropertiesSave(p, d + "/x");
        assertEquals(p, Eigenschaften2.PropertiesLoad(d + "/x"));
        try
        {
            Eigenschaften2.PropertiesLoad(d + "/fehlt");
            fail();
        }
        catch (IOException e)
        {
            assertEquals("Es ist ein I/O-Fehler aufgetreten", e.getMessage());
        }
    }

    @Test
    public void hilfesystemFolgtLinksZurueckUndHome() throws Exception
    {
        File d = Files.createTempDirectory("hilfe").toFile();
        URL eins = seite(d, "eins.html", "<a href='zwei.html'>zwei</a>"), zwei = seite(d, "zwei.html", "Zwei");
        // The HelpSystem constructor runs on its own thread, which is joined after the window is
        // disposed at the end.
        Thread t = new Thread(() -> new HelpSystem(null, "Hilfe", eins));
        t.start();
        JEditorPane browser = dialog(JEditorPane.class);
        Window hilfe = SwingUtilities.getWindowAncestor(browser);
        // The page can finish loading after the call returns, so each step waits until getPage
        // reports the expected URL.
        warte(() -> eins.equals(browser.getPage()));
        link(browser, zwei);
        warte(() -> zwei.equals(browser.getPage()));
        // Back returns from the linked page to the first one. Home, after a second visit to
        // zwei.html, also leads to eins.html, the start page.
        druecke(finde(hilfe, JButton.class, "Zurück"));
        warte(() -> eins.equals(browser.getPage()));
        link(browser, zwei);
        warte(() -> zwei.equals(browser.getPage()));
        druecke(finde(hilfe, JButton.class, "Home"));
        warte(() -> eins.equals(browser.getPage()));
        edt(() -> hilfe.dispose());
        t.join();
    }

    static URL seite(File d, String name, String inhalt) throws Exception
    {
        File f = new File(d, name);
        FileWriter w = new FileWriter(f);
        w.write("<html><body>" + inhalt + "</body></html>");
        w.close();
        return f.toURI().toURL();
    }

    @Test
    public void tooltipKuerztUndOeffnetEchtesFensterMitLinks() throws Exception
    {
        // The file returned with the xdg-open script must hold the activated link's URL at the
        // end.
        File aus = skript("xdg-open");
        String text = "<html>Ein sehr langer Hinweistext mit <a href='http://beispiel.example/'>Verweis</a></html>";
        ToolTipPopup tip = new ToolTipPopup();
        edt(() -> {
            new JPanel().add(tip);
            tip.setTipText(text);
            tip.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
            tip.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
        // After painting inside a parent, the long text is cut after its first 24 characters and
        // followed by an ellipsis, with the html tags kept.
        assertEquals("<html>Ein sehr langer Hinweist... </html>", tip.getTipText());
        ToolTipPopup kurz = new ToolTipPopup();
        edt(() -> {
            new JPanel().add(kurz);
            kurz.setTipText("<html>kurz</html>");
            kurz.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
        // The real window shows the full text, so the link cut from the shortened tip is present
        // there and can be activated.
        edt(() -> tip.createRealWindow());
        JEditorPane fenster = dialog(JEditorPane.class);
        assertTrue(fenster.getText().contains("Verweis"));
        link(fenster, new URL("http://beispiel.example/"));
        assertEquals("http://beispiel.example/", inhalt(aus));
    }
}
