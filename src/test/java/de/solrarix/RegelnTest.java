/*
 * Tests the lower-level rules directly, without opening the main window. These are
 * WildcardFileFilter matching, the Dateien table model's listing, unit formatting and sorting, and
 * the older VerzeichnisV1 node with its scan threads, sorting, removal, full rescan and structure
 * copy. Each test builds its own temporary folder, mostly the fixed tree from Hilfe.baum() with
 * known byte counts.
 */
package de.solrarix;

import static de.solrarix.Hilfe.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

/** Die Regeln unter den Aufgaben: Platzhalter, Dateitabelle, und der ältere Verzeichnisknoten VerzeichnisV1. */
public class RegelnTest
{
    @Test
    public void platzhalterFindenNurOrdnerOhneRuecksichtAufGrossKlein() throws Exception
    {
        File d = baum();
        new File(d, "ab.c").mkdir();
        new File(d, "abxc").mkdir();
        // "A*" matching "a" shows that case is ignored.
        assertTrue(new WildcardFileFilter("A*").accept(d, "a"));
        assertTrue(new WildcardFileFilter("?").accept(d, "b"));
        // "?" stands for exactly one character, so the four-character name "ab.c" is rejected.
        assertFalse(new WildcardFileFilter("?").accept(d, "ab.c"));
        // "*" matches any name, yet top.mp3 is rejected because it is a file: only folders pass.
        assertFalse(new WildcardFileFilter("*").accept(d, "top.mp3"));
        assertTrue(new WildcardFileFilter("ab.c").accept(d, "ab.c"));
        // Rejecting "abxc" shows that the dot in the pattern is literal, not any character.
        assertFalse(new WildcardFileFilter("ab.c").accept(d, "abxc"));
    }

    @Test
    public void dateitabelleListetDateienSortiertMitEinheiten() throws Exception
    {
        File d = Files.createTempDirectory("dateien").toFile();
        datei(new File(d, "b"), 1024);
        datei(new File(d, "A"), 1536);
        // 3L << 29 is 1610612736 bytes, which is 1.5 GB; 3L << 19 is 1572864 bytes, which is 1.5
        // MB.
        datei(new File(d, "c"), 3L << 29);
        datei(new File(d, "d"), 3L << 19);
        new File(d, "ordner").mkdir();
        // SortNachName is static and shared by every Dateien instance, so it is set back to true
        // further down.
        Dateien.SortNachName = true;
        Dateien t = new Dateien();
        t.setVerzeichnis(d.getPath());
        // The subfolder "ordner" is not listed; only the four files count.
        assertEquals(4, t.getRowCount());
        String[] namen = {"A", "b", "c", "d"};
        // 1536 bytes shows as 1.5 KB, while exactly 1024 bytes stays in bytes with a blank unit.
        String[] groessen = {"         1.5 KB", "      1024.0  ", "         1.5 GB", "         1.5 MB"};
        for (int i = 0; i < 4; i++)
        {
            assertEquals(namen[i], t.getValueAt(i, 0));
            assertEquals(groessen[i], t.getValueAt(i, 1));
        }
        Dateien.SortNachName = false;
        // Sorting by size puts the largest first: c (1.5 GB), then d (1.5 MB), and b (1024 bytes)
        // last.
        t.resort();
        assertEquals("c", t.getValueAt(0, 0));
        assertEquals("d", t.getValueAt(1, 0));
        assertEquals("b", t.getValueAt(3, 0));
        Dateien.SortNachName = true;
        // A folder that does not exist leaves an empty table instead of an error.
        t.setVerzeichnis(new File(d, "fehlt").getPath());
        assertEquals(0, t.getRowCount());
    }

    @Test
    public void verzeichnisV1ScanntSortiertEntferntUndLiefertStruktur() throws Exception
    {
        File d = baum();
        VerzeichnisV1 stamm = new VerzeichnisV1();
        DefaultTreeModel model = new DefaultTreeModel(stamm);
        stamm.setModel(model);
        List<Boolean> aufEdt = new ArrayList<Boolean>();
        // The listener records, for each structure change, whether it arrived on the event thread.
        model.addTreeModelListener(new TreeSizeTest.Hoerer()
        {
            public void treeStructureChanged(TreeModelEvent e)
            {
                aufEdt.add(SwingUtilities.isEventDispatchThread());
            }
        });
        VerzeichnisV1 kind = new VerzeichnisV1(stamm, d), zwei = new VerzeichnisV1(stamm, new File(d, "a"));
        stamm.Kind_dazu(kind);
        // Kind_dazu starts the child's scan thread, so join() waits for its sums.
        kind.join();
        stamm.Kind_dazu(zwei);
        zwei.kill_Thread();
        assertFalse(zwei.isAlive());
        // 14934 is the byte total of the whole fixture tree.
        assertEquals(14934, kind.Gesamtverzeichnisgroesse);
        assertEquals("a", ((VerzeichnisV1) kind.getChildAt(0)).getVerzeichnisName());
        VerzeichnisV1.SortNachName = false;
        // By size, b (7000) comes before a (5400) and c (534).
        stamm.resort();
        VerzeichnisV1.SortNachName = true;
        assertEquals("b", ((VerzeichnisV1) kind.getChildAt(0)).getVerzeichnisName());
        assertEquals(7000, ((VerzeichnisV1) kind.getChildAt(0)).Gesamtverzeichnisgroesse);
        stamm.rescan_all();
        for (int i = 0; i < 2; i++) ((VerzeichnisV1) stamm.getChildAt(i)).join();
        // rescan_all replaces both children with freshly scanned nodes: the full tree (14934) plus
        // folder a (5400).
        assertEquals(14934 + 5400, stamm.Gesamtverzeichnisgroesse);
        assertNotSame(kind, stamm.getChildAt(0));
        VerzeichnisV1 struktur = stamm.getStruktur();
        assertEquals(2, struktur.getChildCount());
        assertEquals(d.getPath(), ((VerzeichnisV1) struktur.getChildAt(0)).getFullName());
        // getStruktur copies names and paths but not sizes, so the copy reports 0.
        assertEquals(0, ((VerzeichnisV1) struktur.getChildAt(0)).Gesamtverzeichnisgroesse);
        stamm.Kind_entfernen(zwei);
        assertEquals(1, stamm.getChildCount());
        // Removing zwei takes its 5400 bytes back off the parent total.
        assertEquals(14934, stamm.Gesamtverzeichnisgroesse);
        // This drains the event queue, so every notification posted to the event thread has been
        // recorded before the check.
        edt();
        assertFalse(aufEdt.isEmpty() || aufEdt.contains(false));
        // ein Knoten, dessen Scan noch läuft, wird ersetzt: nur der neue zählt
        VerzeichnisV1 langsam = new VerzeichnisV1(stamm, d)
        {
            public VerzeichnisV1 scan()
            {
                try
                {
                    // The delay makes the replaced node finish after its replacement, which is the
                    // case being tested.
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                }
                return super.scan();
            }
        }, neu = new VerzeichnisV1(stamm, d);
        stamm.Kind_dazu(langsam);
        stamm.Kind_dazu(neu);
        neu.join();
        langsam.join();
        // Adding nodes for the same folder replaces the earlier child, so the total counts the
        // tree once: 14934, not a multiple.
        assertEquals(14934, stamm.Gesamtverzeichnisgroesse);
    }
}
