/*
 * Provides a read-only Swing table model of the plain files in one directory, one name and
 * byte-size row each. setVerzeichnis loads the rows and calls resort, which orders them by name or
 * size according to the static SortNachName flag and notifies the table. getValueAt formats the
 * sizes as B, KB, MB or GB on each read.
 */
package de.solrarix;

import de.solrarix.Utils.Collections;
import de.solrarix.Utils.Sort;

import java.io.File;

import javax.swing.table.AbstractTableModel;

public class Dateien extends AbstractTableModel
{
  private final static String[] Ueberschriften = {"Dateiname", "Dateigröße"};
  public static int Einheit = 0;
  public static boolean SortNachName = true;
	private String [][] Dateiauflistung;
	private int AnzahlDateien = 0;
	/**
	 * Static, so every instance shares it; it is null until setVerzeichnis runs, and
	 * getVerzeichnis relies on that call having happened.
	 */
	private static File aktVerzeichnis = null;

	public Dateien()
	{
		Dateiauflistung = new String[0][2];
	}

	public String getVerzeichnis()
	{
		return aktVerzeichnis.getAbsolutePath();
	}

	public void setVerzeichnis(String Verzeichnisname)
	{
		aktVerzeichnis = new File(Verzeichnisname);
		File[] Files = aktVerzeichnis.listFiles();
		AnzahlDateien = 0;
		// listFiles gives null for a path that is not a listable directory; reading its length
		// then throws, and the catch yields zero rows.
		try
    {
			for (int i=0; i<Files.length; i++)
      {
		    if (!Files[i].isDirectory()) AnzahlDateien++;
		  }
    }
   catch (Exception e)
    {
      System.out.println(aktVerzeichnis);
      // not a readable directory: an empty listing
      Files = new File[0];
    }
		
		Dateiauflistung = new String[AnzahlDateien][2];
		for (int i=0, j=0; i<Files.length; i++) 
		  if (!Files[i].isDirectory()) 
		  {
		    Dateiauflistung[j][0] = Files[i].getName();
		    Dateiauflistung[j++][1] = "" + Files[i].length();
			}
		// Sorting reads the static SortNachName now; after a change of that flag, resort() must be
		// called again.
		resort();
	}
  
  public void resort()
  {
    Sort s = new Sort();
    int Sortspalte = (SortNachName ? 0 : 1);
    if (SortNachName)
    {
      String [] NamenVektor = new String [Dateiauflistung.length];
      for(int i=0; i<Dateiauflistung.length; i++) NamenVektor[i]=Dateiauflistung[i][Sortspalte];
      s.sort(NamenVektor, 1);
    }
    else
    {
      Long [] GroessenVektor = new Long [Dateiauflistung.length];
      // Sizes are parsed back to Long so they compare as numbers, not as text.
      for(int i=0; i<Dateiauflistung.length; i++) GroessenVektor[i]=new Long(Dateiauflistung[i][Sortspalte]); 
      s.sort(GroessenVektor, 1, -1);
    }
 
    String [][] TempDateien = new String[Dateiauflistung.length][2];
    for(int i=0; i<Dateiauflistung.length; i++)
    {
      for(int j=0; j<Dateiauflistung[i].length; j++)
      {
        // Row i of the new table is old row s.SortVektor[i], and both columns move together.
        TempDateien[i][j] = Dateiauflistung[s.SortVektor[i]][j];
      }
    }
    Dateiauflistung = TempDateien;
    fireTableDataChanged();
  }



	public int getColumnCount()
	{
	return (Ueberschriften.length);
	};

	public int getRowCount()
	{
	return (Dateiauflistung.length);
	}

	public Object getValueAt(int Zeile, int Spalte)
	{
		if (Ueberschriften[Spalte] == "Dateigröße")
    {
      double Dateigroesse = Double.parseDouble(Dateiauflistung[Zeile][Spalte]);
      // Scaling by 100 before the shift keeps two decimals through the floor: 1610612736 bytes
      // gives 161061273600 >>> 30 = 150, shown as 1.5 GB. The thresholds are strict, so exactly
      // 1024 bytes still shows in bytes.
      if (Dateigroesse > 1073741824L)
      return Collections.rightAlign(Math.floor(((long)Dateigroesse*100)>>>30)/100, 10)+" GB";
      if (Dateigroesse > 1048576L)
      return Collections.rightAlign(Math.floor(((long)Dateigroesse*100)>>>20)/100, 10)+" MB";
      if (Dateigroesse > 1024L)
      return Collections.rightAlign(Math.floor(((long)Dateigroesse*100)>>>10)/100, 10)+" KB";
      return Collections.rightAlign(Dateigroesse , 10)+"  ";
    }
    return Dateiauflistung[Zeile][Spalte];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
	return(false);
	}

	public String getColumnName(int columnIndex)
	{
	return Ueberschriften[columnIndex];
	}

}
