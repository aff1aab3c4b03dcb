/*
 * Drives the application end to end. Each test starts TreeSize.main through Hilfe.starte, scans a
 * fresh fixture tree, sends menu commands as action strings on the event thread and answers the
 * dialogs that appear. Private state such as the tree model, table and settings is read by field
 * name through reflection, so renaming those fields breaks these tests. Static sort and unit
 * switches are reset before each test and every window is disposed afterwards, because both would
 * otherwise carry over into the next test. Scans run on VerzeichnisEintrag threads, so checks
 * first wait until no top-level entry is still alive.
 */
package de.solrarix;

import static de.solrarix.Hilfe.*;
import static org.junit.Assert.*;

import de.solrarix.Utils.swing.Eigenschaften2;
import de.solrarix.Utils.swing.InitScreen;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Die Aufgaben des Hauptfensters, gestartet über TreeSize.main und bedient über seine Kommandos. */
public class TreeSizeTest
{
    File baum;

    @Before
    public void vorher() throws Exception
    {
        // These switches are static and shared across all tests, so a test that changes them must
        // not affect the next one.
        VerzeichnisEintrag.SortNachName = Dateien.SortNachName = true;
        VerzeichnisEintrag.Einheit = Dateien.Einheit = 0;
        baum = Hilfe.baum();
    }

    @After
    public void nachher() throws Exception
    {
        // Disposing every showing window keeps dialog() in the next test from finding components
        // left behind by this one.
        for (Window w : Window.getWindows()) if (w.isShowing()) w.dispose();
        haupt = null;
        new File("TreeSize.properties.xml").delete(); // auch das Verzeichnis aus einstellungenAendernUndSpeichern
    }

    VerzeichnisEintrag wurzel() throws Exception
    {
        // The model's root is an invisible parent; each scanned folder becomes one of its
        // children.
        return (VerzeichnisEintrag) ((VerzeichnisModel) feld(haupt, "VerzBaum")).getRoot();
    }

    JTree tree() throws Exception
    {
        return (JTree) feld(haupt, "VerzeichnisBaum_jt");
    }

    JTable tabelle() throws Exception
    {
        return (JTable) feld(haupt, "Dateien_tab");
    }

    Properties einstellungen() throws Exception
    {
        return (Properties) feld(haupt, "MainProperties");
    }

    /**
     * Linear search by folder name among direct children; returns null when no child has that
     * name.
     */
    static VerzeichnisEintrag kind(VerzeichnisEintrag v, String name)
    {
        for (int i = 0; i < v.getChildCount(); i++)
            if (((VerzeichnisEintrag) v.getChildAt(i)).getVerzeichnisName().equals(name)) return (VerzeichnisEintrag) v.getChildAt(i);
        return null;
    }

    void fertig() throws Exception
    {
        warte(() -> {
            // A scan is done once no top-level entry's thread is alive; the edt() call afterwards
            // flushes model events those threads queued.
            for (int i = 0; i < wurzel().getChildCount(); i++) if (((VerzeichnisEintrag) wurzel().getChildAt(i)).isAlive()) return false;
            return true;
        });
        edt();
    }

    /** Tippt den Ordner ins Feld, drückt Start und wartet auf das Ende des Scans. */
    VerzeichnisEintrag scanne(String ordner) throws Exception
    {
        edt(() -> ((JComboBox) feld(haupt, "tf_VerzName")).setSelectedItem(ordner));
        aktion("Start");
        fertig();
        // A new scan is appended as the last child of the root.
        return (VerzeichnisEintrag) wurzel().getChildAt(wurzel().getChildCount() - 1);
    }

    void waehle(VerzeichnisEintrag v) throws Exception
    {
        edt(() -> tree().setSelectionPath(pfad(v)));
    }

    List<String> texte(Component[] c)
    {
        List<String> l = new ArrayList<String>();
        // Only menu items are collected, so separators do not shift the indexes the tests use.
        for (int i = 0; i < c.length; i++) if (c[i] instanceof JMenuItem) l.add(((JMenuItem) c[i]).getText());
        return l;
    }

    @Test
    public void startZeigtSplashPrueftTestLizenzUndSetztStandardwerte() throws Exception
    {
        // Without a settings file, startup must fall back to a fresh 30-day test license and its
        // default settings.
        new File("TreeSize.properties.xml").delete();
        new File("TreeSize.log").delete();
        Thread t = new Thread(() -> TreeSize.main(new String[0]));
        t.start();
        JOptionPane meldung = dialog(JOptionPane.class);
        assertEquals("Test-Lizenz noch 30 Tage gültig", meldung.getMessage());
        Window splash = null;
        for (Window w : Window.getWindows()) if (w instanceof InitScreen && w.isShowing()) splash = w;
        // The splash text is read while the license dialog still blocks startup.
        assertEquals("Prüfe Lizenz...", ((JLabel) feld(splash, "Meldung")).getText());
        antworte(JOptionPane.OK_OPTION);
        // main returns once the license dialog is answered, so joining its thread means the main
        // window is up.
        t.join();
        edt();
        assertFalse(splash.isShowing());
        for (Frame f : Frame.getFrames()) if (f instanceof TreeSize && f.isShowing()) haupt = (TreeSize) f;
        assertEquals("14", einstellungen().getProperty("TreeSize.Grafik.AnzDarstellbarer"));
        assertEquals("Nein", einstellungen().getProperty("TreeSize.FileFilter.UseFileFilter"));
        assertTrue(new File("TreeSize.log").length() > 0);
    }

    /** Eine abgelaufene Test-Lizenz beendet den Start mit einer Fehlermeldung, bevor das Hauptfenster erscheint. */
    @Test
    public void abgelaufeneTestLizenzBeendetDenStart() throws Exception
    {
        Properties p = new Properties();
        p.setProperty("Lizenz.RegUser", "Test-Lizenz");
        // A key issued 31 days ago is one day past the test period, so InitScreen.SharewareMeldung
        // shows an error and calls System.exit(1).
        p.setProperty("Lizenz.RegKey", testSchluessel(31));
        Eigenschaften2.PropertiesSave(p, "TreeSize.properties");
        // exitVon turns that System.exit into an exception and returns its status.
        assertEquals(Integer.valueOf(1), exitVon(() -> {
            Thread t = new Thread(() -> TreeSize.main(new String[0]));
            t.start();
            assertEquals(JOptionPane.ERROR_MESSAGE, antworte(JOptionPane.OK_OPTION).getMessageType());
            t.join();
        }));
        for (Frame f : Frame.getFrames()) assertFalse(f instanceof TreeSize && f.isShowing());
    }

    @Test
    public void startScanntOrdnerMitSummen() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        // top.mp3 alone gives the folder's own 2000 bytes; a is 100 + 300 + 5000 = 5400 and a1 is
        // 300 + 5000 = 5300.
        assertEquals(14934, top.Gesamtverzeichnisgroesse);
        assertEquals(2000, top.Verzeichnisgroesse);
        assertEquals(5400, kind(top, "a").Gesamtverzeichnisgroesse);
        assertEquals(5300, kind(kind(top, "a"), "a1").Gesamtverzeichnisgroesse);
        assertEquals(3, kind(top, "c").Anzahl_Dateien);
        assertTrue(top.toString().endsWith(" - " + baum.getPath() + "  (Filter: '')"));
        JComboBox feld = (JComboBox) feld(haupt, "tf_VerzName");
        // A scanned path is put at index 0 of the history list.
        assertEquals(baum.getPath(), feld.getItemAt(0));
        // Starting with an empty path adds no entry.
        scanne("");
        assertEquals(1, wurzel().getChildCount());
        aktion("Ordner");
        // The "Ordner" command opens a chooser whose chosen folder is placed into the path box.
        JFileChooser fc = dialog(JFileChooser.class);
        edt(() -> {
            fc.setSelectedFile(new File(baum, "b"));
            fc.approveSelection();
        });
        edt();
        assertEquals(new File(baum, "b").getPath(), feld.getSelectedItem());
    }

    @Test
    public void platzhalterGebenEinenKnotenJeUnterordner() throws Exception
    {
        starte(null);
        // "?" matches the one-letter folders a, b and c, giving three root children; top.mp3 is
        // skipped because it is a file.
        scanne(baum.getPath() + File.separator + "?");
        assertEquals(3, wurzel().getChildCount());
        assertEquals(7000, kind(wurzel(), "b").Gesamtverzeichnisgroesse);
    }

    @Test
    public void ordnerMitPunktenWieDerOrdnerSelbstSymLinkNicht() throws Exception
    {
        starte(null);
        // A trailing "." and a "a/../b" detour resolve to the folder they name, so the sums match
        // the plain paths.
        assertEquals(14934, scanne(baum.getPath() + File.separator + "." + File.separator).Gesamtverzeichnisgroesse);
        assertEquals(7000, scanne(baum.getPath() + "/a/../b").Gesamtverzeichnisgroesse);
        File link = new File(baum, "link");
        Files.createSymbolicLink(link.toPath(), new File(baum, "a").toPath());
        VerzeichnisEintrag l = scanne(link.getPath());
        // A symbolic link to a folder is not followed: status -5 and no children.
        assertEquals(-5, l.getStatus());
        assertEquals(0, l.getChildCount());
    }

    @Test
    public void dateifilterZaehltNurPassendeUndBleibtBeimNeuEinlesen() throws Exception
    {
        Properties p = new Properties();
        // The "Musik" filter counts only .mp3 files: top.mp3 (2000) plus c/d.mp3 (500) gives 2500.
        p.setProperty("TreeSize.FileFilter.UseFileFilter", "Musik");
        starte(p);
        VerzeichnisEintrag top = scanne(baum.getPath());
        assertEquals(2500, top.Gesamtverzeichnisgroesse);
        assertTrue(top.toString().endsWith("(Filter: '.*\\.mp3')"));
        waehle(kind(top, "c"));
        // Re-reading from inside c replaces the whole top-level entry, and the new entry keeps the
        // file filter.
        aktion("Knoten neu einlesen");
        fertig();
        assertNotSame(top, wurzel().getChildAt(0));
        top = (VerzeichnisEintrag) wurzel().getChildAt(0);
        assertEquals(2500, top.Gesamtverzeichnisgroesse);
        assertTrue(top.toString().endsWith("(Filter: '.*\\.mp3')"));
    }

    @Test
    public void verzeichnisNeuEinlesenLaesstAlleVorfahrenStimmen() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        VerzeichnisEintrag a = kind(top, "a"), a1 = kind(a, "a1"), a11 = kind(a1, "a11");
        waehle(a11);
        aktion("Verzeichnis neu einlesen");
        // Only a11 is replaced; its ancestors keep their objects, and their sums must still add up
        // afterwards.
        warte(() -> kind(a1, "a11") != a11 && !kind(a1, "a11").isAlive());
        assertEquals(5000, kind(a1, "a11").Gesamtverzeichnisgroesse);
        assertEquals(5300, a1.Gesamtverzeichnisgroesse);
        assertEquals(5400, a.Gesamtverzeichnisgroesse);
        assertEquals(14934, top.Gesamtverzeichnisgroesse);
    }

    @Test
    public void gesamtstrukturNeuScannenLiestJedenKnotenEinmal() throws Exception
    {
        starte(null);
        // Both trees are identical, so a full rescan that read any node twice would show more than
        // 2 × 14934.
        VerzeichnisEintrag t1 = scanne(baum.getPath()), t2 = scanne(Hilfe.baum().getPath());
        aktion("Gesamtstruktur neu scannen");
        fertig();
        assertEquals(2, wurzel().getChildCount());
        for (int i = 0; i < 2; i++)
        {
            assertNotSame(t1, wurzel().getChildAt(i));
            assertNotSame(t2, wurzel().getChildAt(i));
        }
        assertEquals(2 * 14934, wurzel().Gesamtverzeichnisgroesse);
    }

    @Test
    public void auswahlFuelltTabelleUndTorteBisZurGrenze() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        waehle(kind(top, "c"));
        // c holds A.txt, B C.txt and d.mp3; sorted by name, B C.txt is row 1.
        assertEquals(3, tabelle().getRowCount());
        assertEquals("B C.txt", tabelle().getValueAt(1, 0));
        PiePlot torte = (PiePlot) ((Grafik) feld(haupt, "gfenster")).getChart().getPlot();
        // c has no subfolders, so its pie has a single "Dateien" slice for its own files.
        assertEquals(Arrays.asList("Dateien"), torte.getDataset().getKeys());
        waehle(top);
        assertEquals(Arrays.asList("a", "b", "Dateien", "c"), torte().getKeys());
        // With the limit set to 2, the pie keeps a and b and folds the remainder into "Rest": 2000
        // + 534 = 2534.
        einstellungen().setProperty("TreeSize.Grafik.AnzDarstellbarer", "2");
        // Selecting another node and then top again makes the pie be rebuilt under the new limit.
        waehle(kind(top, "a"));
        waehle(top);
        PieDataset d = torte();
        assertEquals(Arrays.asList("a", "b", "Rest"), d.getKeys());
        assertEquals(2534, d.getValue("Rest").doubleValue(), 0);
    }

    PieDataset torte() throws Exception
    {
        return ((PiePlot) ((Grafik) feld(haupt, "gfenster")).getChart().getPlot()).getDataset();
    }

    @Test
    public void einheitenWechselnUndJedeBeschriftungBleibtGanz() throws Exception
    {
        starte(null);
        aktion("MB");
        VerzeichnisEintrag top = scanne(baum.getPath());
        edt(() -> tree().expandPath(pfad(kind(top, "a"))));
        // 14934 bytes shows as 0 MB, and 14934 / 1024 = 14.58 shows as 14 KB.
        assertTrue(top.toString().startsWith("      0 - "));
        aktion("KB");
        assertTrue(top.toString().startsWith("        14 - "));
        aktion("Bytes");
        JTree t = tree();
        // With a expanded and the root hidden, the rows are top, a, a1, b and c.
        assertEquals(5, t.getRowCount());
        for (int i = 0; i < t.getRowCount(); i++)
        {
            TreePath p = t.getPathForRow(i);
            Component c = t.getCellRenderer().getTreeCellRendererComponent(t, p.getLastPathComponent(), false, true, false, i, false);
            // Each row's bounds must be at least as wide as its rendered label, so switching units
            // may not clip a label.
            assertTrue(p.toString(), t.getPathBounds(p).width >= c.getPreferredSize().width);
        }
    }

    @Test
    public void sortierungGiltSofortFuerBaumUndAngezeigteTabelle() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        waehle(kind(top, "c"));
        edt(() -> tree().clearSelection());
        // Size order applies at once: d.mp3 (500) heads the table, b (7000) heads the tree and c
        // (534) is third.
        aktion("Sort 1->9");
        assertEquals("d.mp3", tabelle().getValueAt(0, 0));
        assertEquals("b", ((VerzeichnisEintrag) top.getChildAt(0)).getVerzeichnisName());
        assertEquals("c", ((VerzeichnisEintrag) top.getChildAt(2)).getVerzeichnisName());
        aktion("Sort A->Z");
        assertEquals("A.txt", tabelle().getValueAt(0, 0));
        assertEquals("a", ((VerzeichnisEintrag) top.getChildAt(0)).getVerzeichnisName());
    }

    @Test
    public void refreshZeichnetSortiertNeuUndBehaeltAuswahl() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        waehle(kind(top, "b"));
        aktion("Refresh");
        assertEquals(pfad(kind(top, "b")), tree().getSelectionPath());
        // Row 0 is top; sorting by name puts a at row 1 and b at row 2.
        assertEquals(1, tree().getRowForPath(pfad(kind(top, "a"))));
        assertEquals(2, tree().getRowForPath(pfad(kind(top, "b"))));
    }

    /** Merkt sich die Knoten, deren Änderung das Modell meldet. */
    static class Hoerer implements TreeModelListener
    {
        List<Object> geaendert = new ArrayList<Object>();

        public void treeNodesInserted(TreeModelEvent e)
        {
        }

        public void treeNodesChanged(TreeModelEvent e)
        {
            geaendert.add(e.getTreePath().getLastPathComponent());
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {
        }

        public void treeStructureChanged(TreeModelEvent e)
        {
        }
    }

    @Test
    public void abbrechenStopptDenScanEinesKnotensUndAller() throws Exception
    {
        starte(null);
        CountDownLatch[] sperre = new CountDownLatch[1];
        ((VerzeichnisModel) feld(haupt, "VerzBaum")).addTreeModelListener(new Hoerer()
        {
            public void treeNodesInserted(TreeModelEvent e)
            {
                try
                {
                    // Only scan threads are held here, not the event thread; they wait until the
                    // test releases the latch after the abort.
                    if (Thread.currentThread() instanceof VerzeichnisEintrag) sperre[0].await();
                }
                catch (InterruptedException ie)
                {
                }
            }
        });
        // ein zweiter Start desselben Ordners bricht dessen laufenden Scan ab
        String[] kommandos = {"Scannen von diesem Knoten abbrechen", "Scannen abbrechen", "Start"};
        for (int i = 0; i < kommandos.length; i++)
        {
            sperre[0] = new CountDownLatch(1);
            edt(() -> ((JComboBox) feld(haupt, "tf_VerzName")).setSelectedItem(baum.getPath()));
            aktion("Start");
            VerzeichnisEintrag top = (VerzeichnisEintrag) wurzel().getChildAt(0);
            waehle(top);
            String kommando = kommandos[i];
            // Posted without waiting, so the test thread stays free to watch for the abort flag
            // and then release the latch.
            SwingUtilities.invokeLater(() -> haupt.actionPerformed(new java.awt.event.ActionEvent(haupt, 0, kommando)));
            warte(() -> top.isAbbruch_Flag());
            sperre[0].countDown();
            fertig();
            // An aborted scan reports status -1 and keeps only what it had counted: top.mp3's 2000
            // bytes.
            assertEquals(-1, top.getStatus());
            assertEquals(2000, top.Gesamtverzeichnisgroesse);
        }
    }

    @Test
    public void knotenEntfernen() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        waehle(kind(top, "a"));
        aktion("Diesen Knoten entfernen");
        // With a selected, removing takes out the whole top-level entry, and the root total drops
        // to 0.
        assertEquals(0, wurzel().getChildCount());
        assertEquals(0, wurzel().Gesamtverzeichnisgroesse);
    }

    @Test
    public void beschneidenZeigtDieGekuerzteStrukturSofort() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        edt(() -> tree().expandPath(pfad(kind(kind(top, "a"), "a1"))));
        // Expanded rows: top, a, a1, a11, b, c.
        assertEquals(6, tree().getRowCount());
        aktion("Beschneiden der Struktur");
        // Pruning to depth 2 removes a's children and marks top with status -6, while the byte
        // totals stay unchanged.
        dialog(JSpinner.class).setValue(2);
        antworte(JOptionPane.OK_OPTION);
        edt();
        assertEquals(0, kind(top, "a").getChildCount());
        assertEquals(-6, top.getStatus());
        edt(() -> tree().expandPath(pfad(top)));
        // A path of at most three components is root, top and one child level.
        for (int i = 0; i < tree().getRowCount(); i++) assertTrue(tree().getPathForRow(i).getPathCount() <= 3);
        assertEquals(14934, top.Gesamtverzeichnisgroesse);
    }

    @Test
    public void strukturSpeichernUndEinlesen() throws Exception
    {
        starte(null);
        scanne(baum.getPath());
        aktion("Gesamte Struktur abspeichern");
        JFileChooser fc = dialog(JFileChooser.class);
        // StdFileFilter ignores case, accepts folders and rejects other files.
        assertTrue(fc.getFileFilter().accept(new File("x.TSS")));
        assertTrue(fc.getFileFilter().accept(baum));
        assertFalse(fc.getFileFilter().accept(new File(baum, "top.mp3")));
        edt(() -> {
            fc.setSelectedFile(new File(baum, "struktur"));
            fc.approveSelection();
        });
        edt();
        // The save appends the .tss extension to the chosen name.
        File tss = new File(baum, "struktur.tss");
        assertTrue(tss.length() > 0);
        aktion("Gesamte Struktur einlesen");
        JFileChooser ein = dialog(JFileChooser.class);
        edt(() -> {
            ein.setSelectedFile(tss);
            ein.approveSelection();
        });
        VerzeichnisEintrag alt = wurzel();
        // Yes confirms replacing the current tree with the loaded one.
        antworte(JOptionPane.YES_OPTION);
        edt();
        assertNotSame(alt, wurzel());
        VerzeichnisEintrag top = (VerzeichnisEintrag) wurzel().getChildAt(0);
        assertEquals(baum.getPath(), top.getFullName());
        assertEquals(14934, top.Gesamtverzeichnisgroesse);
        assertEquals(5300, kind(kind(top, "a"), "a1").Gesamtverzeichnisgroesse);
        assertEquals(3, kind(top, "c").Anzahl_Dateien);
        // eine Datei, die eine andere Klasse nennt, wird nicht eingelesen
        File fremd = new File(baum, "fremd.tss");
        // The file is gzip-compressed XML that names another class inside the object element.
        GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(fremd));
        gz.write(("<java><string>x</string><object class=\"de.solrarix.VerzeichnisEintrag\"><void property=\"verzeichnis\">"
                + "<object class=\"java.lang.String\"><string>/anderswo</string></object></void></object></java>").getBytes("UTF-8"));
        gz.close();
        VerzeichnisEintrag geladen = wurzel();
        aktion("Gesamte Struktur einlesen");
        JFileChooser zwei = dialog(JFileChooser.class);
        edt(() -> {
            zwei.setSelectedFile(fremd);
            zwei.approveSelection();
        });
        antworte(JOptionPane.YES_OPTION);
        edt();
        // The root object must be unchanged after that file is refused.
        assertSame(geladen, wurzel());
    }

    @Test
    public void baumMenueInformation() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath());
        waehle(kind(top, "c"));
        JPopupMenu m = popup(tree());
        List<String> info = texte(((JMenu) m.getComponent(0)).getMenuComponents());
        assertEquals("Verzeichnisname: " + baum.getPath() + File.separator + "c", info.get(0));
        assertEquals("Anzahl Dateien: 3", info.get(1));
        // c holds 10 + 24 + 500 = 534 bytes, which truncates to 0 in each larger unit.
        assertEquals("Verzeichnisgröße(*): 534 Bytes; = 0 KB; = 0 MB; = 0 GB", info.get(4));
        // The expected percent is computed with the same double expression the label uses.
        assertEquals("Prozent der Gesamtbelegung(*): " + (100.0 * 534 / 14934) + " %", info.get(6));
        assertTrue(texte(m.getComponents()).contains("Verzeichnis neu einlesen"));
    }

    @Test
    public void dateiMenueInformationOeffnenMitUndLoeschen() throws Exception
    {
        starte(null);
        VerzeichnisEintrag top = scanne(baum.getPath()), c = kind(top, "c");
        waehle(c);
        edt(() -> tabelle().setRowSelectionInterval(1, 1));
        JPopupMenu m = popup(tabelle());
        // "B C.txt" is seven characters long.
        assertEquals(Arrays.asList("Dateiname: B C.txt", "Länge des Dateinamens: 7"), texte(((JMenu) m.getComponent(0)).getMenuComponents()));
        assertFalse(finde(m, JMenuItem.class, "Datei öffnen - (nur für Win32)").isEnabled());
        assertFalse(finde(m, JMenuItem.class, "Explorer hier öffnen - (nur für Win32)").isEnabled());
        // skript places a shell program in the test PATH that writes its arguments into the
        // returned file.
        File aus = skript("merke");
        klick(finde(m, JMenuItem.class, "Öffnen mit..."));
        JOptionPane frage = dialog(JOptionPane.class);
        frage.setInputValue("merke");
        antworte(JOptionPane.OK_OPTION);
        // The full path arrives as one argument even though it contains a space.
        assertEquals(new File(baum, "c/B C.txt").getPath(), inhalt(aus));
        Hoerer hoerer = new Hoerer();
        ((VerzeichnisModel) feld(haupt, "VerzBaum")).addTreeModelListener(hoerer);
        klick(finde(popup(tabelle()), JMenuItem.class, "Datei löschen"));
        antworte(JOptionPane.YES_OPTION);
        edt();
        // Deleting a file must report both c and top as changed.
        assertTrue(hoerer.geaendert.containsAll(Arrays.asList(c, top)));
        assertFalse(new File(baum, "c/B C.txt").exists());
        assertEquals(2, tabelle().getRowCount());
        assertEquals(2, c.Anzahl_Dateien);
        // 534 − 24 = 510 for c, and 14934 − 24 = 14910 for top.
        assertEquals(510, c.Gesamtverzeichnisgroesse);
        assertEquals(14910, top.Gesamtverzeichnisgroesse);
    }

    @Test
    public void einstellungenAendernUndSpeichern() throws Exception
    {
        starte(null);
        scanne(baum.getPath());
        aktion("Einstellungen anzeigen/ändern");
        JTree baumE = dialog(JTree.class);
        edt(() -> baumE.setSelectionPath(suche(baumE, "Multimedia")));
        assertTrue(dialog(JEditorPane.class).getText().contains("Multimedia-Filter"));
        edt(() -> baumE.setSelectionPath(suche(baumE, "AnzDarstellbarer")));
        JComboBox wert = dialog(JComboBox.class);
        edt(() -> wert.setSelectedItem("6"));
        // Übernehmen applies the value and OK closes the dialog.
        klick(finde(SwingUtilities.getWindowAncestor(baumE), JButton.class, "Übernehmen"));
        klick(finde(SwingUtilities.getWindowAncestor(baumE), JButton.class, "OK"));
        edt();
        assertEquals("6", einstellungen().getProperty("TreeSize.Grafik.AnzDarstellbarer"));
        aktion("Einstellungen speichern");
        Properties gespeichert = Eigenschaften2.PropertiesLoad("TreeSize.properties");
        assertEquals("6", gespeichert.getProperty("TreeSize.Grafik.AnzDarstellbarer"));
        // The scanned path is saved as history entry 0.
        assertEquals(baum.getPath(), gespeichert.getProperty("TreeSize.ZuletztGescannteVerzeichnisse.0"));
        File datei = new File("TreeSize.properties.xml");
        datei.delete();
        // A folder in place of the settings file makes the save fail, which is reported in a
        // message dialog.
        datei.mkdir(); // nicht beschreibbar
        aktion("Einstellungen speichern");
        assertEquals(JOptionPane.INFORMATION_MESSAGE, antworte(JOptionPane.OK_OPTION).getMessageType());
    }

    @Test
    public void beendenFragtNachUndSpeichertAchtVerzeichnisse() throws Exception
    {
        starte(null);
        JComboBox feld = (JComboBox) feld(haupt, "tf_VerzName");
        edt(() -> {
            // Nine entries are added to the empty history list, indexes 0 to 8.
            for (int i = 0; i < 9; i++) feld.addItem("/ordner" + i);
        });
        // Deleting the file first means any file read afterwards was written on exit.
        new File("TreeSize.properties.xml").delete();
        assertEquals(Integer.valueOf(0), exitVon(() -> {
            SwingUtilities.invokeLater(() -> haupt.dispatchEvent(new WindowEvent(haupt, WindowEvent.WINDOW_CLOSING)));
            assertEquals("Beenden...", ((java.awt.Dialog) SwingUtilities.getWindowAncestor(dialog(JOptionPane.class))).getTitle());
            // No keeps the window open; the Beenden command with Yes then exits with status 0.
            antworte(JOptionPane.NO_OPTION);
            assertTrue(haupt.isShowing());
            aktion("Beenden");
            antworte(JOptionPane.YES_OPTION);
            warte(() -> exitStatus != null);
        }));
        assertFalse(haupt.isShowing());
        Properties gespeichert = Eigenschaften2.PropertiesLoad("TreeSize.properties");
        assertEquals("/ordner7", gespeichert.getProperty("TreeSize.ZuletztGescannteVerzeichnisse.7"));
        // Only the first eight history entries are saved, so index 8 is absent.
        assertNull(gespeichert.getProperty("TreeSize.ZuletztGescannteVerzeichnisse.8"));
    }

    @Test
    public void seiteEinrichtenZeigtDenDialogDesSystems() throws Exception
    {
        starte(null);
        aktion("Seite einrichten");
        antworte(JOptionPane.OK_OPTION);
        edt();
        // pageformat is static and is set once the page dialog is answered.
        assertNotNull(TreeSize.pageformat);
    }

    @Test
    public void ueberZeigtVersionLinksUndSystemInformation() throws Exception
    {
        starte(null);
        File aus = skript("xdg-open");
        aktion("Über...");
        JEditorPane text = dialog(JEditorPane.class);
        Window about = SwingUtilities.getWindowAncestor(text);
        assertTrue(text.getText().contains("Version: 1.7b"));
        assertTrue(text.getText().contains("Build: 2008-03-18"));
        assertNotNull(finde(about, JButton.class, "Logo").getIcon());
        URL link = new URL("mailto:max.muster@musterwerk.example");
        edt(() -> text.fireHyperlinkUpdate(new HyperlinkEvent(text, HyperlinkEvent.EventType.ACTIVATED, link)));
        assertEquals(link.toString(), inhalt(aus));
        // A raw mouse press is dispatched to the button instead of a click.
        druecke(finde(about, JButton.class, "System-Information!"));
        JTable info = dialog(JTable.class);
        List<Object> namen = new ArrayList<Object>();
        for (int i = 0; i < info.getRowCount(); i++) namen.add(info.getValueAt(i, 0));
        int zeile = namen.indexOf("java.version");
        // The Systeminfo table must show the running JVM's own java.version value.
        assertEquals(System.getProperty("java.version"), info.getValueAt(zeile, 1));
        klick(finde(SwingUtilities.getWindowAncestor(info), JButton.class, "OK"));
        warte(() -> !info.isShowing());
        druecke(finde(about, JButton.class, "OK"));
        warte(() -> !about.isShowing());
    }

    @Test
    public void hilfeOeffnetDasHandbuch() throws Exception
    {
        starte(null);
        aktion("Hilfe...");
        JEditorPane seite = dialog(JEditorPane.class);
        // The manual page loads asynchronously, so getPage() is polled until it is set.
        warte(() -> seite.getPage() != null);
        assertTrue(seite.getPage().toString().endsWith("/doc/TreeSize-Handbuch.html"));
        assertEquals("TreeSize - Handbuch", ((Frame) SwingUtilities.getWindowAncestor(seite)).getTitle());
    }
}
