package de.solrarix;

import de.solrarix.Utils.Lizenz;
import de.solrarix.Utils.swing.Eigenschaften2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Hilfen der Tests: Testbaum, Programmstart, Dialoge beantworten, System.exit abfangen. */
public class Hilfe
{
    /** Das Hauptfenster des laufenden Tests; dialog() sucht nicht darin. */
    public static TreeSize haupt;
    public static volatile Integer exitStatus;

    /**
     * Ordner mit top.mp3 (2000), a/f (100), a/a1/f (300), a/a1/a11/big.bin (5000), b/f (7000),
     * c/A.txt (10), c/B C.txt (24), c/d.mp3 (500): zusammen 14934 Bytes.
     */
    public static File baum() throws IOException
    {
        File d = Files.createTempDirectory("baum").toFile();
        String[] namen = {"top.mp3", "a/f", "a/a1/f", "a/a1/a11/big.bin", "b/f", "c/A.txt", "c/B C.txt", "c/d.mp3"};
        long[] laengen = {2000, 100, 300, 5000, 7000, 10, 24, 500};
        for (int i = 0; i < namen.length; i++) datei(new File(d, namen[i]), laengen[i]);
        return d;
    }

    public static File datei(File f, long laenge) throws IOException
    {
        f.getParentFile().mkdirs();
        RandomAccessFile r = new RandomAccessFile(f, "rw");
        r.setLength(laenge);
        r.close();
        return f;
    }

    /** Ein Programm im PATH der Tests (target/testbin), das seine Argumente in die gelieferte Datei schreibt. */
    public static File skript(String name) throws IOException
    {
        File bin = new File("../testbin").getCanonicalFile();
        bin.mkdirs();
        File aus = new File(bin, name + ".txt");
        aus.delete();
        File s = new File(bin, name);
        FileWriter w = new FileWriter(s);
        w.write("#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$0.txt\"\n");
        w.close();
        s.setExecutable(true);
        return aus;
    }

    public static String inhalt(File f) throws Exception
    {
        warte(() -> f.length() > 0);
        return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
    }

    /** Der Schlüssel einer Test-Lizenz, die vor so vielen Tagen ausgestellt wurde. */
    public static String testSchluessel(int tage) throws Exception
    {
        Calendar tag = new GregorianCalendar();
        tag.add(Calendar.DATE, -tage);
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(("" + tag.get(Calendar.YEAR) + tag.get(Calendar.MONTH) + tag.get(Calendar.DATE)).getBytes());
        return Lizenz.toHexString(md.digest());
    }

    /** Startet das Programm wie java -jar, mit den Einstellungen p (null: ohne Datei), und bestätigt die Test-Lizenz. */
    public static TreeSize starte(Properties p) throws Exception
    {
        new File("TreeSize.properties.xml").delete();
        if (p != null) Eigenschaften2.PropertiesSave(p, "TreeSize.properties");
        Thread t = new Thread(() -> TreeSize.main(new String[0]));
        t.start();
        antworte(JOptionPane.OK_OPTION);
        t.join();
        for (Frame f : Frame.getFrames()) if (f instanceof TreeSize && f.isShowing()) haupt = (TreeSize) f;
        return haupt;
    }

    /** Wartet bis zu 20 s auf die Bedingung. */
    public static void warte(Callable<Boolean> bedingung) throws Exception
    {
        long ende = System.currentTimeMillis() + 20000;
        while (!bedingung.call())
        {
            if (System.currentTimeMillis() > ende) throw new AssertionError("Zeitüberschreitung");
            Thread.sleep(20);
        }
    }

    public interface Aufgabe
    {
        void tue() throws Exception;
    }

    /** Führt a auf dem EDT aus und wartet darauf. */
    public static void edt(Aufgabe a) throws Exception
    {
        Exception[] fehler = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                a.tue();
            }
            catch (Exception e)
            {
                fehler[0] = e;
            }
        });
        if (fehler[0] != null) throw fehler[0];
    }

    public static void edt() throws Exception
    {
        edt(() -> {});
    }

    /** Löst das Kommando aus wie ein Knopf oder Menüpunkt, auf dem EDT, ohne auf modale Dialoge zu warten. */
    public static void aktion(String kommando) throws Exception
    {
        SwingUtilities.invokeLater(() -> haupt.actionPerformed(new ActionEvent(haupt, 0, kommando)));
        edt();
    }

    public static void klick(AbstractButton b) throws Exception
    {
        SwingUtilities.invokeLater(() -> b.doClick(0));
        edt();
    }

    public static void druecke(Component c) throws Exception
    {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
        edt();
    }

    /** Die erste Komponente der Klasse in einem sichtbaren Fenster außer dem Hauptfenster. */
    public static <T> T dialog(Class<T> typ) throws Exception
    {
        Object[] f = new Object[1];
        warte(() -> {
            for (Window w : Window.getWindows())
                if (w != haupt && w.isShowing() && (f[0] = finde(w, typ, null)) != null) return true;
            return false;
        });
        return typ.cast(f[0]);
    }

    /** Sucht in c die erste Komponente der Klasse, deren Text (falls angegeben) mit text beginnt. */
    public static <T> T finde(Component c, Class<T> typ, String text) throws Exception
    {
        if (typ.isInstance(c) && (text == null || ((AbstractButton) c).getText().startsWith(text))) return typ.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
            {
                T t = finde(k, typ, text);
                if (t != null) return t;
            }
        return null;
    }

    /** Beantwortet den sichtbaren JOptionPane wie mit einem Knopf und wartet, bis er zu ist. */
    public static JOptionPane antworte(Object wert) throws Exception
    {
        JOptionPane p = dialog(JOptionPane.class);
        Thread.sleep(200); // erst antworten, wenn der Dialog ganz offen ist, wie ein Mensch
        edt(() -> p.setValue(wert));
        warte(() -> !p.isShowing());
        return p;
    }

    /** Öffnet das Kontextmenü von c über den MouseListener des Hauptfensters. */
    public static JPopupMenu popup(Component c) throws Exception
    {
        edt(() -> haupt.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)));
        JPopupMenu[] m = new JPopupMenu[1];
        warte(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && (m[0] = finde(w, JPopupMenu.class, null)) != null && m[0].isShowing()) return true;
            return false;
        });
        return m[0];
    }

    public static Object feld(Object o, String name) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static TreePath pfad(VerzeichnisEintrag v)
    {
        return new TreePath(v.getPath());
    }

    /**
     * Führt a aus und fängt dabei jedes System.exit ab: es wirft dann eine SecurityException.
     * Liefert den Status des Aufrufs, null ohne Aufruf.
     */
    public static Integer exitVon(Aufgabe a) throws Exception
    {
        exitStatus = null;
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(Permission p)
            {
            }

            public void checkExit(int status)
            {
                exitStatus = status;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try
        {
            a.tue();
        }
        catch (SecurityException e)
        {
        }
        finally
        {
            System.setSecurityManager(null);
        }
        return exitStatus;
    }

    /** Der Pfad zum Blatt des Baums mit diesem Namen. */
    public static TreePath suche(JTree t, String name)
    {
        java.util.Enumeration e = ((DefaultMutableTreeNode) t.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode k = (DefaultMutableTreeNode) e.nextElement();
            if (k.isLeaf() && k.toString().equals(name)) return new TreePath(k.getPath());
        }
        return null;
    }
}
