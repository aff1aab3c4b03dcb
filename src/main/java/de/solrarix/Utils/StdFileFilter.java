package de.solrarix.Utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter für den JFileChooser: zeigt Verzeichnisse und die Dateien mit der Endung
 * "." + Endung, gleich in welcher Schreibweise.
 */
public class StdFileFilter extends FileFilter
{
    private String Endung;
    private String Beschreibung;

    public StdFileFilter(String Endung, String Beschreibung)
    {
        this.Endung = "." + Endung.toLowerCase();
        this.Beschreibung = Beschreibung;
    }

    public boolean accept(File Datei)
    {
        return Datei.isDirectory() || Datei.getName().toLowerCase().endsWith(Endung);
    }

    public String getDescription()
    {
        return Beschreibung;
    }
}
