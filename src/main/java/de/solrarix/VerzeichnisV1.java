package de.solrarix;

import de.solrarix.Utils.Collections;
import de.solrarix.Utils.Sort;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Eine einfache Klasse Verzeichnis, in der ein Verzeichnis und alle
 * seine Unterverzeichnisse gespeichert werden.
 *
 * Mithilfe der Scan-Methode wird die Struktur und alles weitere ermittelt.
 */

public class VerzeichnisV1 extends Thread implements TreeNode,Enumeration,Serializable,Comparable {

        // ab hier Statice deklarationen

        public static int Einheit=0; // Anzeigeeinheit: 0=Byte 1=KB 2=MB
        /**
         * Read by compareTo on every comparison, so a change takes effect on the next sort or
         * resort.
         */
        public static boolean SortNachName=true; // true: Sortieren nach namen, false: nach Größe
        /**
         * Empty means every file counts; otherwise a regular expression that must match the whole
         * file name. Directories are never filtered.
         */
        public static String FileFilter=""; // Filtert die Dateinamen

        /**
         * Static, so setModel on any node sets it for all nodes; run needs it set before start.
         */
        private static DefaultTreeModel MasterModel=null; // Zeiger für die Ausgabe-Klasse(n)

        // Ab hier normale Deklarationen
        private File Verzeichnis; // Verzeichnis Pathname

        public  long Verzeichnisgroesse=0L; // in Bytes!

        /**
        * SummeAllerDerverzeichnisgroesseRekursivdieVonallenUnterverzeichnissen
        *
        * In Bytes
        *
        */
        public  long Gesamtverzeichnisgroesse=0L;
        public  int Anzahl_Unterverzeichnisse=0;
        public  int Anzahl_Dateien=0;

        private VerzeichnisV1 Vater; // übergeordnetes Verzeichnis
        /**
         * Only the first Anzahl_Unterverzeichnisse slots are valid; the array may be longer, as in
         * the root with 100 slots.
         */
        private VerzeichnisV1[] childs; // Kindverzeichnisse

        private boolean Fehler_flag=false;
        private volatile boolean Abbruch_Flag=false;
        private boolean InArbeit_Flag=false; // wenn verzeichnis ermittelt wird

        /**
         * The node is its own Enumeration, so only one pass over its children can run at a time.
         */
        private int Enum_Count=0;


        /**
        * Ein Subverzeichnis
        *
        * @param Stamm Das übergeordnet Verzeichnis
        * @param Verz Das Verzeichnis selber ohne den Stamm
        *
        */

        public VerzeichnisV1(VerzeichnisV1 Stamm,File Verz) {
                super("SubThread: "+Verz.getAbsolutePath());
                Vater=Stamm;
                Verzeichnis=Verz;
        }

        /**
        * Der Stamm des Baumes
        *
        */
        public VerzeichnisV1() {
                super("SubThread: Stamm");
                Vater=null; // kein Stamm, ist ja der Stamm
                Verzeichnis=null;
                // The root gets a fixed 100 slots; once they are full, Kind_dazu adds nothing.
                childs=new VerzeichnisV1[100];
        }

        public void setModel(DefaultTreeModel Model) {
                MasterModel=Model;
        }

        /**
         * Only for nodes below the root: Vater must not be null. reload runs after scan, on the
         * event thread, so the tree shows the finished totals.
         */
        public void run() {
                scan();
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                                MasterModel.reload();
                        }
                });
                // Kind_dazu subtracted the old total of a replaced child; this adds the new one
                // back.
                synchronized (Vater) {
                        Vater.Gesamtverzeichnisgroesse+=this.Gesamtverzeichnisgroesse; // nibelungentreue zum Vaterverzeichnis
                }
        }

        public VerzeichnisV1 scan() {
                Pattern Pat=null;
                File[] Dateiliste=Verzeichnis.listFiles();
                int i;
                int AnzahlVerzeichnisse=0;

                Anzahl_Unterverzeichnisse=0;
                Gesamtverzeichnisgroesse=0L;
                Verzeichnisgroesse=0L;

                InArbeit_Flag=true;

                boolean UseFileFilter= FileFilter.compareTo("")!=0;

		// Stops at the ancestor whose Vater is the root. Requires this node to lie below the root,
		// or Vater.Vater throws NullPointerException.
		VerzeichnisV1 Stammhalter=this;
		while (Stammhalter.Vater.Vater!=null)
			Stammhalter=Stammhalter.Vater; // hört beim direkten Kind des Stamms auf

		// Cancelling goes through the top-level ancestor's flag, which kill_Thread sets. It is
		// checked once per scan call, so a running scan stops at its next subdirectory.
		if (Stammhalter.Abbruch_Flag) {
			InArbeit_Flag=false;
			return this;
		}

                if (UseFileFilter)
                        Pat = Pattern.compile(FileFilter);


                // listFiles returns null if the path is not a readable directory; reading length
                // then throws and marks the node as failed.
                try {
                        for (i=0;i<Dateiliste.length;i++)
                                if (Dateiliste[i].isDirectory())
                                        AnzahlVerzeichnisse++;
                } catch (NullPointerException e) { // anscheinend ist das Verzeichnis hin
                        Fehler_flag=true;
                        InArbeit_Flag=false;
                        return this;
                }

                // Sized to the exact directory count so no slot stays null.
                childs=new VerzeichnisV1[AnzahlVerzeichnisse];
                for (i=0;i<Dateiliste.length;i++)
                        if (Dateiliste[i].isDirectory()) {
                                Anzahl_Unterverzeichnisse++;
                                childs[Anzahl_Unterverzeichnisse-1]= new VerzeichnisV1(this,Dateiliste[i]);
                                // Subdirectories are scanned recursively in this same thread, not
                                // started as threads.
                                Gesamtverzeichnisgroesse+=childs[Anzahl_Unterverzeichnisse-1].scan().Gesamtverzeichnisgroesse;
                        }
                        else {
                                if (UseFileFilter) {
                                        if (Pat.matcher(Dateiliste[i].getName()).matches())
                                        {
                                                Verzeichnisgroesse+=Dateiliste[i].length();
                                                Anzahl_Dateien++;
                                        }
                                }
                                else {
                                        Verzeichnisgroesse+=Dateiliste[i].length();
                                        Anzahl_Dateien++;
                                }
                        }


                // The total is the children's totals plus this directory's own counted files.
                Gesamtverzeichnisgroesse+=Verzeichnisgroesse; // für die Fehleranzeige

                // Struktur nachträglich noch sortieren
                Sort s=new Sort();
                childs=(VerzeichnisV1[])s.sort(childs,1);

                InArbeit_Flag=false;

                return this;

        }

        /**
        * Um ersteinmal alles neusortieren zu können
        *
        */

        public void resort() {
                Sort s=new Sort();
                childs=(VerzeichnisV1[])s.sort(childs,1);
                for (int i=0;i<Anzahl_Unterverzeichnisse;++i)
                        childs[i].resort();
        }

        // weiter noch Node Funktionen

        public boolean isLeaf () {
                // Every directory gets an expand handle, even one without subdirectories.
                return false;
        }

        public TreeNode getParent() {
                return Vater;
        }

        public int getChildCount() {
                return Anzahl_Unterverzeichnisse;
        }

        public boolean getAllowsChildren() {
                return true; // stimmt denn immer,
        }

        public TreeNode getChildAt(int Nummer) {
                return this.childs[Nummer];
        }
        public Enumeration  children() {
                // Resets the shared counter, so a new call restarts any pass still in progress.
                Enum_Count=0;
                return this;
        }

        /**
        * Get the index of specified TreeNode object
        *
        * @param Knoten
        * @return index of knoten in this
        *
        */

        public int getIndex(TreeNode Knoten) {
                for (int i=0;i<Anzahl_Unterverzeichnisse;++i)
                        if (Knoten.equals(childs[i]))
                                return i;
                return -1; // sies nicht drin.
        }

        // weiter noch Enumerator

        public boolean hasMoreElements() {
                if (Enum_Count<Anzahl_Unterverzeichnisse) // Test
                        return true;
                return false;
        }

        public Object nextElement() {
                // Call only while hasMoreElements() is true; there is no bounds check.
                return childs[Enum_Count++];
        }

        // einige allgemeine Methoden

        public String toString() {
                if (Vater!=null) { // nicht der stamm
                        // A parent without a Verzeichnis is the root, so this branch covers
                        // top-level entries: they show the full path and status, deeper ones only
                        // the name.
                        if (Vater.Verzeichnis==null) // ist ein Untereintrag des Stamms
                                if (InArbeit_Flag){ //Bearbeitung
                                        // Shifting by 10*Einheit converts bytes, and the width is
                                        // 14, 11 or 8 for Einheit 0, 1, 2. Example: 5000 bytes
                                        // with Einheit=1 gives 5000>>10 = 4, padded to 11.
                                        return Collections.rightAlign(Gesamtverzeichnisgroesse>>(10*Einheit),8+(2-Einheit)*3)+"   -   "+Verzeichnis.getAbsolutePath()+" (in Bearbeitung)";
                                }
                                else {
                                        if (Abbruch_Flag) { // wurde abgebrochen
                                                return Collections.rightAlign(Gesamtverzeichnisgroesse>>(10*Einheit),8+(2-Einheit)*3)+"   -   "+Verzeichnis.getAbsolutePath()+" (Abgebrochen)";
                                        }
                                        else
                                      	  return (Collections.rightAlign(Gesamtverzeichnisgroesse>>(10*Einheit),8+(2-Einheit)*3)+"   -   "+Verzeichnis.getAbsolutePath());
                                }
                        else {
                                if (Fehler_flag) { // Fehler beim Parsen
                                        return Collections.rightAlign("FEHLER!",8+(2-Einheit)*3)+"   -   "+ Verzeichnis.getName();
                                }
                                else {
                                        if (InArbeit_Flag) { //bei Bearbeitung
                                                return Collections.rightAlign(Gesamtverzeichnisgroesse>>(10*Einheit),8+(2-Einheit)*3)+"   -   "+ Verzeichnis.getName()+" <===";
                                        }
                                        else {
                                                return Collections.rightAlign(Gesamtverzeichnisgroesse>>(10*Einheit),8+(2-Einheit)*3)+"   -   "+ Verzeichnis.getName();
                                        }
                                }
                        }
                }
                else return "";
        }

        public String getFullName() {
                if (Verzeichnis!=null)
                        return Verzeichnis.getAbsolutePath();
                else
                        return "";
        }

        public String getVerzeichnisName() {
                if (Verzeichnis!=null)
                        return Verzeichnis.getName();
                else
                        return "";
        }

        /**
        * Rekursive Funktionen
        *
        */

        public void Kind_dazu(VerzeichnisV1 Kind) {
                // When no slot is free the call does nothing. Kind must be a new thread, since it
                // is started here.
                if (childs.length>Anzahl_Unterverzeichnisse) { // prüfen ob noch Platz für ein weiteres Element ist
                        for (int i=0;i<Anzahl_Unterverzeichnisse;++i)
                                if (childs[i].Verzeichnis.equals(Kind.Verzeichnis)) { // ist höchstens mal drin
                                        // A scan still running is stopped first, so its total is
                                        // final here; the replacement adds its own total back at
                                        // the end of run.
                                        childs[i].kill_Thread();
                                        synchronized (this) {
                                                Gesamtverzeichnisgroesse-=childs[i].Gesamtverzeichnisgroesse;
                                        }
                                        childs[i]=Kind; // direkt ersetzten
                                        childs[i].start(); // wieder loslegen
					return;
                                }
                        childs[Anzahl_Unterverzeichnisse]=Kind; // anhängen
                        childs[Anzahl_Unterverzeichnisse].start(); //  und los
			Anzahl_Unterverzeichnisse++;
                } // Ende Prüfen
        }

        public void Kind_entfernen(VerzeichnisV1 Kind) {
                for (int i=0;i<Anzahl_Unterverzeichnisse;++i)
                        if (childs[i].Verzeichnis.equals(Kind.Verzeichnis)) { // ist höchstens mal drin
                                synchronized (this) {
                                        Gesamtverzeichnisgroesse-=childs[i].Gesamtverzeichnisgroesse;
                                }
                                  // Fills the gap with the last element; resort below restores the
                                  // order.
                                  childs[i]=childs[--Anzahl_Unterverzeichnisse]; // durch das letzte Element ersetzen
                                  childs[Anzahl_Unterverzeichnisse]=null;
                        }
                resort();
        }


        public void rescan_all() {
                for (int i=0;i<Anzahl_Unterverzeichnisse;++i)
                        Kind_dazu(new VerzeichnisV1(this,childs[i].Verzeichnis));
        }

        public void kill_Thread() {
                // Only this node's flag is set; scan reads the flag of the top-level ancestor, so
                // this reaches a whole subtree only when called on a direct child of the root.
                if (isAlive())
                        Abbruch_Flag=true;
                while (isAlive())
                        try {
                                // Interruptions are ignored; the loop keeps waiting until the
                                // thread has ended.
                                join(); // Warten bis der Thread endet
                        } catch (InterruptedException e) {}
        }

        public void kill_AllThreads() {
                for (int i=0;i<Anzahl_Unterverzeichnisse;++i)
                        childs[i].kill_Thread();
        }


/**
* Gibt die die Verzeichnisstruktur ohne große Daten-Massen
* zurück, ideal für Syncronisation.
*
* @return Ein Verzeichnis-Baum, der alle Childs besitzt, aber keine
*         gesamt und Unterverzeichnis-Werte
*/

	public VerzeichnisV1 getStruktur() {
        	// The copy has 100 slots, so this needs at most 100 children. Only direct children are
        	// copied, as unscanned nodes with zero sizes.
        	VerzeichnisV1 kastrierterStamm=new VerzeichnisV1();
		for (int i=0;i<Anzahl_Unterverzeichnisse;i++)
		{
			kastrierterStamm.childs[i]=new VerzeichnisV1(kastrierterStamm,childs[i].Verzeichnis);
		}
		kastrierterStamm.Anzahl_Unterverzeichnisse=Anzahl_Unterverzeichnisse;
		return kastrierterStamm;
	}

	/**
	 * Both sides need a Verzeichnis, so the root cannot be compared. Names compare ignoring case;
	 * sizes sort largest first.
	 */
	public int compareTo(Object VergleichsObj) {
		if (VergleichsObj==null)
			return -1;
		if (SortNachName)
			return (Verzeichnis.getName().compareToIgnoreCase(((VerzeichnisV1)VergleichsObj).Verzeichnis.getName()));
		else
			return (-1*new Long(Gesamtverzeichnisgroesse).compareTo(new Long(((VerzeichnisV1)VergleichsObj).Gesamtverzeichnisgroesse)));
	}


}
