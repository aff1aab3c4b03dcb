package de.solrarix;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node for one directory, and also the thread that scans it. Stammhalter is the root of a
 * scan; its Abbruch_Flag cancels the whole scan. MasterModel receives every change event.
 */
public class VerzeichnisEintrag extends Thread implements MutableTreeNode, Comparable, Serializable
{
  /**
   * Must be set before insert, append, remove or scan, which call it without a null check.
   */
  public  static   VerzeichnisModel MasterModel;
  private          VerzeichnisEintrag Vater;
  private          VerzeichnisEintrag Stammhalter;
  private          File               Verzeichnis;
  private          Vector             childs;
  /**
   * Verzeichnisgroesse counts only this directory's files that match the filter.
   * Gesamtverzeichnisgroesse adds all subdirectories.
   */
  public           long               Verzeichnisgroesse = 0;
  public           long               Gesamtverzeichnisgroesse = 0;
  public           int                Anzahl_Dateien = 0;
  private          boolean            Fehler_flag = false;
  private volatile boolean            Abbruch_Flag = false;
  private          boolean            InArbeit_Flag = false;
  private          boolean            SymLink_Flag = false;
  private          boolean            Truncated_Flag = false;
  private          int                InArbeit_Status = 0;
  private          String             fileFilter = "";
  public  static   boolean            SortNachName = true;
  public  static   int                Einheit = 0;


  public VerzeichnisEintrag(File Verz,String ff)
  {
    Verzeichnis = Verz;
    fileFilter  = ff;
    childs = new Vector();
  }

  public VerzeichnisEintrag(File Verz)
  {
    this(Verz,"");
  }

  public VerzeichnisEintrag()
  {
    this(null,"");
  }
  
  public String getVerzeichnisName()
  {
    if (Verzeichnis != null) return Verzeichnis.getName();
    else return "";
  }

  public String getFullName()
  {
    if (Verzeichnis != null) return Verzeichnis.getAbsolutePath();
    else return "";
  }

  public void removeFromParent()
  {
    Vater.remove(this);
  }

  public void remove (int index)
  {
    remove((VerzeichnisEintrag) childs.get(index));
  }

  public void remove (MutableTreeNode node)
  {
    MasterModel.nodeRemoved((VerzeichnisEintrag) node);
    childs.remove(node);

    TreeNode[] pfad = getPath();
    // getPath() includes this node, so the removed subtree's size is subtracted from this node and
    // from every ancestor up to the root. Finishing scan threads add to the same totals (run).
    synchronized (VerzeichnisEintrag.class)
    {
      for(int i = pfad.length-1; i >= 0; i-- ) ((VerzeichnisEintrag)pfad[i]).Gesamtverzeichnisgroesse -= ((VerzeichnisEintrag)node).Gesamtverzeichnisgroesse;
    }
  }

  public void setUserObject(Object object)
  {
    System.out.println("public void setUserObject(Object object)");
//nichts bewirken
  }

  public void setParent(MutableTreeNode newParent)
  {
    Vater = (VerzeichnisEintrag) newParent;
    if (Stammhalter != null)
    {
      MasterModel.nodeChanged(Stammhalter);
    }
  }

  public void insert(MutableTreeNode child, int index)
  {
    childs.insertElementAt(child, index);
    child.setParent(this);
    ((VerzeichnisEintrag)child).setStammhalter(Stammhalter);
    MasterModel.nodeInserted((VerzeichnisEintrag) child);
  }

  public void append(MutableTreeNode child)
  {
    childs.add(child);
    child.setParent(this);
    ((VerzeichnisEintrag)child).setStammhalter(Stammhalter);
    MasterModel.nodeInserted((VerzeichnisEintrag) child);
  }

  public int getChildCount()
  {
    return childs.size();
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public Enumeration children()
  {
    return childs.elements();
  }

  public TreeNode getParent()
  {
    return Vater;
  }

  public TreeNode getChildAt(int childIndex)
  {
    return (VerzeichnisEintrag) childs.get(childIndex);
  }

  public int getIndex(TreeNode node)
  {
    return childs.indexOf(node);
  }

  public VerzeichnisEintrag scan()
  {
    try
    {
      // Any difference between the canonical and the normalized absolute path marks the entry as
      // a link; "." and ".." segments do not. A link is never descended, which avoids loops.
      if (Verzeichnis.getCanonicalPath().compareTo(Verzeichnis.getAbsoluteFile().toPath().normalize().toString()) != 0)
      {
        SymLink_Flag = true;
  	    return this;
      }
      Pattern Pat = null;
      File[] Dateiliste = Verzeichnis.listFiles();
      Gesamtverzeichnisgroesse = 0;
      Verzeichnisgroesse = 0;
      InArbeit_Flag = true;
      boolean UseFileFilter = !fileFilter.equals("");

      // Cancellation is checked once per directory, before its listing. Subdirectories still to
      // come then return at once, marked as cancelled.
      if (Stammhalter.Abbruch_Flag)
      {
        Abbruch_Flag = true;
        InArbeit_Flag = false;
        return this;
      }

      // The filter must match the whole file name. Directories are always descended. A bad pattern
      // throws and sets Fehler_flag.
      if (UseFileFilter) Pat = Pattern.compile(fileFilter);
      for (int i=0; i < Dateiliste.length; i++)
      {
        if (Dateiliste[i].isDirectory())
        {
          append(new VerzeichnisEintrag(Dateiliste[i],fileFilter));
          // The child is scanned inline on this thread, and its total is added here.
          Gesamtverzeichnisgroesse += ((VerzeichnisEintrag) childs.lastElement()).scan().Gesamtverzeichnisgroesse;
        }
        else
        {
          if (UseFileFilter)
          {
            if (Pat.matcher(Dateiliste[i].getName()).matches())
            {
              Verzeichnisgroesse += Dateiliste[i].length();
              Anzahl_Dateien++;
            }
          }
          else
          {
            Verzeichnisgroesse += Dateiliste[i].length();
            Anzahl_Dateien++;
          }
        }
        // Progress in tenths, using integer division. Example: i = 5 of 20 entries gives 10*5/20 =
        // 2. The loop never reaches 10.
        InArbeit_Status = 10*i/Dateiliste.length;
      }
      Gesamtverzeichnisgroesse += Verzeichnisgroesse;
      // Once its size is known, a non-root node has its parent re-sort the siblings. The scan root
      // notifies the model instead.
      if (!equals(Stammhalter)) ((VerzeichnisEintrag)getParent()).resort();
      else			MasterModel.nodeChanged(this);
      InArbeit_Flag =false;
      return this;
    }
    catch(Exception E) 	{ Fehler_flag = true; }
    return this;
  }

  public void resortAll()
  {
    Collections.sort(childs);
    Enumeration e = childs.elements();
    while (e.hasMoreElements()) ((VerzeichnisEintrag) e.nextElement()).resortAll();
    MasterModel.strukturChanged(this);
  }


  public void resort()
  {
    Collections.sort(childs);
    MasterModel.nodeChanged(this);
  }

  public void rescan()
  {
    removeFromParent();
    VerzeichnisEintrag neu = new VerzeichnisEintrag(Verzeichnis,fileFilter);
    // Vater is still set here because removal does not clear it.
    Vater.append(neu);
    // The new node joins the parent's scan. It becomes its own scan root only if the parent has
    // none.
    if (neu.Stammhalter == null) neu.Stammhalter = neu;
    neu.start();
    MasterModel.strukturChanged(Vater);
  }

  public void run()
  {
    if (Verzeichnis != null) scan();
    if (Vater != null)
    {
      // Only a started node runs this. Children scanned inline were summed in scan; remove() took
      // the old total from every ancestor, so each of them receives this total exactly once.
      TreeNode[] pfad = Vater.getPath();
      synchronized (VerzeichnisEintrag.class)
      {
        for(int i = pfad.length-1; i >= 0; i-- ) ((VerzeichnisEintrag)pfad[i]).Gesamtverzeichnisgroesse += Gesamtverzeichnisgroesse;
      }
    }
  }

  /**
   * With SortNachName false, larger totals sort first. Equal totals, and name mode, compare by
   * File path. A null argument sorts after this node.
   */
  public int compareTo(Object VergleichsObj)
  {
    if (VergleichsObj == null) return -1;
    if (!SortNachName && Gesamtverzeichnisgroesse != ((VerzeichnisEintrag) VergleichsObj).Gesamtverzeichnisgroesse)
      return (Gesamtverzeichnisgroesse > ((VerzeichnisEintrag) VergleichsObj).Gesamtverzeichnisgroesse)? -1 : 1;
    return Verzeichnis.compareTo(((VerzeichnisEintrag) VergleichsObj).Verzeichnis);
  }

  public String toString()
  {
    // The size is shifted by 10*Einheit (0 bytes, 1 KB, 2 MB), and the width shrinks 13/10/7.
    // Example: 5000000 bytes with Einheit 1 gives 4882, padded to 10.
    if (Vater != null)
    if(this == Stammhalter) return de.solrarix.Utils.Collections.rightAlign((Gesamtverzeichnisgroesse) >> (10 * Einheit), 7 + ((2 - Einheit) * 3)) + " - " + Verzeichnis.getAbsolutePath()+"  (Filter: '"+fileFilter+"')";
    else                    return de.solrarix.Utils.Collections.rightAlign((Gesamtverzeichnisgroesse) >> (10 * Einheit), 7 + ((2 - Einheit) * 3)) + " - " + Verzeichnis.getName();
    else                    return " ";
  }

  /**
   * Precedence: error, cancel, link, truncated, progress 0 to 9, then done (-3). A node without a
   * parent is -4. The renderer maps these codes to icons.
   */
  public int getStatus()
  {
    if (Vater != null)
    {
      if (Fehler_flag)   return -2;
      if (Abbruch_Flag)  return -1;
      if (SymLink_Flag)  return -5;
      if (Truncated_Flag) return -6;
      if (InArbeit_Flag) return InArbeit_Status;

      return -3;
    }
    return -4;
  }

  public void kill_Thread()
  {
    if(isAlive()) Stammhalter.Abbruch_Flag = true;
    // Interruptions are ignored and join is retried, so the caller blocks until the scan notices
    // the flag.
    while (isAlive()) try {join();}catch (InterruptedException e) {}
  }

  public TreeNode[] getPath() {return getPathToRoot(this,0);}

  /**
   * Recursion counts depth on the way up, allocates the array at the top, then fills it on the way
   * back, with the root at index 0.
   */
  protected TreeNode[] getPathToRoot(TreeNode aNode, int depth)
  {
    TreeNode[] retNodes;
    if (aNode == null)
    {
      if (depth == 0) return null;
      else retNodes = new TreeNode[depth];
    }
    else
    {
      depth++;
      retNodes = getPathToRoot(aNode.getParent(), depth);
      retNodes[retNodes.length - depth] = aNode;
    }
    return retNodes;
  }

  /**
   * An overload, not Object.equals. Two nodes for the same path count as equal.
   */
  boolean equals(VerzeichnisEintrag obj)            {return this.Verzeichnis.equals(obj.Verzeichnis); }
  public void setStammhalter(VerzeichnisEintrag sh) {Stammhalter = sh;}


	/**
	 * @return Returns the einheit.
	 */
	public static int getEinheit() 
	{
		return Einheit;
	}


	/**
	 * @param einheit The einheit to set.
	 */
	public static void setEinheit(int einheit) 
	{
		Einheit = einheit;
	}


	/**
	 * @return Returns the fileFilter.
	 */
	public String getFileFilter() 
	{
		return fileFilter;
	}


	/**
	 * @param fileFilter The fileFilter to set.
	 */
	public void setFileFilter(String fileFilter) 
	{
		this.fileFilter = fileFilter;
	}


	/**
	 * @return Returns the masterModel.
	 */
	public static VerzeichnisModel getMasterModel() 
	{
		return MasterModel;
	}


	/**
	 * @param masterModel The masterModel to set.
	 */
	public static void setMasterModel(VerzeichnisModel masterModel) 
	{
		MasterModel = masterModel;
	}


	/**
	 * @return Returns the sortNachName.
	 */
	public static boolean isSortNachName() 
	{
		return SortNachName;
	}


	/**
	 * @param sortNachName The sortNachName to set.
	 */
	public static void setSortNachName(boolean sortNachName) 
	{
		SortNachName = sortNachName;
	}


	/**
	 * @return Returns the abbruch_Flag.
	 */
	public boolean isAbbruch_Flag() 
	{
		return Abbruch_Flag;
	}


	/**
	 * @param abbruch_Flag The abbruch_Flag to set.
	 */
	public void setAbbruch_Flag(boolean abbruch_Flag) 
	{
		Abbruch_Flag = abbruch_Flag;
	}


	/**
	 * @return Returns the anzahl_Dateien.
	 */
	public int getAnzahl_Dateien() 
	{
		return Anzahl_Dateien;
	}


	/**
	 * @param anzahl_Dateien The anzahl_Dateien to set.
	 */
	public void setAnzahl_Dateien(int anzahl_Dateien) 
	{
		Anzahl_Dateien = anzahl_Dateien;
	}


	/**
	 * @return Returns the childs.
	 */
	public Vector getChilds() 
	{
		return childs;
	}


	/**
	 * @param childs The childs to set.
	 */
	public void setChilds(Vector childs) 
	{
		this.childs = childs;
	}


	/**
	 * @return Returns the fehler_flag.
	 */
	public boolean isFehler_flag() 
	{
		return Fehler_flag;
	}


	/**
	 * @param fehler_flag The fehler_flag to set.
	 */
	public void setFehler_flag(boolean fehler_flag) 
	{
		Fehler_flag = fehler_flag;
	}


	/**
	 * @return Returns the gesamtverzeichnisgroesse.
	 */
	public long getGesamtverzeichnisgroesse() 
	{
		return Gesamtverzeichnisgroesse;
	}


	/**
	 * @param gesamtverzeichnisgroesse The gesamtverzeichnisgroesse to set.
	 */
	public void setGesamtverzeichnisgroesse(long gesamtverzeichnisgroesse) 
	{
		Gesamtverzeichnisgroesse = gesamtverzeichnisgroesse;
	}


	/**
	 * @return Returns the inArbeit_Flag.
	 */
	public boolean isInArbeit_Flag() 
	{
		return InArbeit_Flag;
	}


	/**
	 * @param inArbeit_Flag The inArbeit_Flag to set.
	 */
	public void setInArbeit_Flag(boolean inArbeit_Flag) 
	{
		InArbeit_Flag = inArbeit_Flag;
	}


	/**
	 * @return Returns the inArbeit_Status.
	 */
	public int getInArbeit_Status() 
	{
		return InArbeit_Status;
	}


	/**
	 * @param inArbeit_Status The inArbeit_Status to set.
	 */
	public void setInArbeit_Status(int inArbeit_Status) 
	{
		InArbeit_Status = inArbeit_Status;
	}


	/**
	 * @return Returns the symLink_Flag.
	 */
	public boolean isSymLink_Flag() 
	{
		return SymLink_Flag;
	}


	/**
	 * @param symLink_Flag The symLink_Flag to set.
	 */
	public void setSymLink_Flag(boolean symLink_Flag) 
	{
		SymLink_Flag = symLink_Flag;
	}


	/**
	 * @return Returns the vater.
	 */
	public VerzeichnisEintrag getVater() 
	{
		return Vater;
	}


	/**
	 * @param vater The vater to set.
	 */
	public void setVater(VerzeichnisEintrag vater) 
	{
		Vater = vater;
	}


	/**
	 * @return Returns the truncated_Flag.
	 */
	public boolean isTruncated_Flag() 
	{
		return Truncated_Flag;
	}


	/**
	 * @param truncated_Flag The truncated_Flag to set.
	 */
	public void setTruncated_Flag(boolean truncated_Flag) 
	{
		Truncated_Flag = truncated_Flag;
	}


	/**
	 * @return Returns the verzeichnis.
	 */
	public String getVerzeichnis() 
	{
    if (Verzeichnis != null) return Verzeichnis.getAbsolutePath();
    else return "";
	}


	/**
	 * @param strVerzeichnis The verzeichnis to set.
	 */
	public void setVerzeichnis(String strVerzeichnis)
    {
      // An empty string gives a null directory, so run() then scans nothing.
      if (strVerzeichnis.compareToIgnoreCase("") != 0) this.Verzeichnis = new File(strVerzeichnis);
      else this.Verzeichnis = null;
    }


	/**
	 * @return Returns the verzeichnisgroesse.
	 */
	public long getVerzeichnisgroesse() 
	{
		return Verzeichnisgroesse;
	}


	/**
	 * @param verzeichnisgroesse The verzeichnisgroesse to set.
	 */
	public void setVerzeichnisgroesse(long verzeichnisgroesse) 
	{
		Verzeichnisgroesse = verzeichnisgroesse;
	}


	/**
	 * @return Returns the stammhalter.
	 */
	public VerzeichnisEintrag getStammhalter() 
	{
		return Stammhalter;
	}


  /**
   * Drops descendants deeper than maxEbenen levels and reports the new structure to the model. No
   * stored size changes. Only the direct children are flagged truncated.
   */
  public void cutLevel(int maxEbenen)
  {
    cutLevel(0, maxEbenen);
    Enumeration e = childs.elements();
    while (e.hasMoreElements()) ((VerzeichnisEintrag) e.nextElement()).Truncated_Flag=true;
    MasterModel.strukturChanged(this);
  }


  private void cutLevel(int aktLevel, int maxEbenen)
  {
    if (aktLevel == maxEbenen) childs = new Vector();
    else
    {
      Enumeration e = childs.elements();
      while (e.hasMoreElements()) ((VerzeichnisEintrag) e.nextElement()).cutLevel(aktLevel+1, maxEbenen);
    }
  }
};
