package de.solrarix;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Die Verzeichnisse werden in einem SuperVerzeichnis gesammelt das
 * als Stamm dient und als Root genutzt wird.
 *
 */

public class VerzeichnisModel implements TreeModel, Serializable {
        /**
         * Root handed to JTree; every other node is reached from it through the MutableTreeNode
         * casts below.
         */
        private VerzeichnisEintrag stamm;
        private Vector listeners=new Vector(); // Liste der gemeldeten Listeners


        public VerzeichnisModel() {
                this(new VerzeichnisEintrag());
        }

        public VerzeichnisModel(VerzeichnisEintrag eintrag) {
                stamm=eintrag;
                // Each construction overwrites the class-wide VerzeichnisEintrag.MasterModel, so
                // the model built last is the one all entries report to.
                VerzeichnisEintrag.MasterModel=this;
                // The listener list is still empty here, so this event reaches no one.
                strukturChanged(stamm);
        }

        public Object getRoot() {
                return stamm;
        }

        public void setRoot(VerzeichnisEintrag stamm) {
                this.stamm=stamm;
                strukturChanged(stamm);
        }

        /**
         * Every node passed in must implement MutableTreeNode, or the cast throws
         * ClassCastException.
         */
        public int getChildCount(Object parent) {
                return ((MutableTreeNode)parent).getChildCount();
        }

        public boolean isLeaf(Object node) {
                return ((MutableTreeNode)node).isLeaf();
        }

        public void addTreeModelListener(TreeModelListener l) {
                listeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
                listeners.remove(l);
        }

        public Object getChild(Object parent, int index) {
                return ((MutableTreeNode)parent).getChildAt(index);
        }

        public int getIndexOfChild(Object parent,Object child) {
                return ((MutableTreeNode)parent).getIndex((MutableTreeNode)child);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
		System.out.println("valueForPathChanged(path,newValue)");
        }

// ab hier selbst implemetierte Aktionen

        public void resort() {
                stamm.resortAll();
        }


        //
        // Bei Events das Zeug zusammenbasteln und rausschicken.
        //

        public void nodeInserted(VerzeichnisEintrag abHier) {
                // The index is read from the current parent, so call this after abHier is
                // attached; getParent() must not be null, so the root cannot be reported.
                int[] indexes={abHier.getParent().getIndex(abHier)};
                Object[] childs={abHier};
                TreeModelEvent e=new TreeModelEvent(abHier.getParent(),
                                ((VerzeichnisEintrag)abHier.getParent()).getPath(),
                                indexes,childs);
                for (int i=0;i<listeners.size();i++)
                        ((TreeModelListener)listeners.elementAt(i)).treeNodesInserted(e);
        }

        public void nodeRemoved(VerzeichnisEintrag abHier) {
                // Call this while abHier is still attached, since its index is taken from the
                // current parent.
                int[] indexes={abHier.getParent().getIndex(abHier)};
                Object[] childs={abHier};
                TreeModelEvent e=new TreeModelEvent(abHier.getParent(),
                                ((VerzeichnisEintrag)abHier.getParent()).getPath(),
                                indexes,childs);
                for (int i=0;i<listeners.size();i++)
                        ((TreeModelListener)listeners.elementAt(i)).treeNodesRemoved(e);
        }

        public void nodeChanged(VerzeichnisEintrag abHier) {
                TreeModelEvent e=new TreeModelEvent(abHier,abHier.getPath());
                for (int i=0;i<listeners.size();i++)
                        ((TreeModelListener)listeners.elementAt(i)).treeNodesChanged(e);
        }

        /**
         * Reports a change of every node, so that each label is measured anew.
         */
        public void nodeChanged() {
                alleChanged(stamm);
        }

        private void alleChanged(VerzeichnisEintrag abHier) {
                nodeChanged(abHier);
                for (int i=0;i<abHier.getChildCount();i++)
                        alleChanged((VerzeichnisEintrag)abHier.getChildAt(i));
        }

        public void strukturChanged(VerzeichnisEintrag abHier) {
                // The model is the event source; listeners rebuild everything below abHier.
                TreeModelEvent e=new TreeModelEvent(this,abHier.getPath());
                for (int i=0;i<listeners.size();i++)
                        ((TreeModelListener)listeners.elementAt(i)).treeStructureChanged(e);
        }


        //
        // Am Stamm hinzufügen oder entfernen
        //

        public void KindDazu(VerzeichnisEintrag kind) {
                // erstmal Eventuelle vorherige Bäume löschen
                for (int i=0;i<stamm.getChildCount();i++) {
                        if (((VerzeichnisEintrag)stamm.getChildAt(i)).equals(kind)) {
                                // a scan that still runs would add its total to stamm later
                                ((VerzeichnisEintrag)stamm.getChildAt(i)).kill_Thread();
                                stamm.remove(i); // prozedurabgeschlossen raus damit.
                        }
                }



                // kind goes in as the last direct child of stamm.
                stamm.append(kind);
                // A top-level entry is passed itself as Stammhalter.
                kind.setStammhalter(kind);

                // und der Ganze Baum wird von ihm als mulithreading gestartet.

                kind.start();
        }

        // ab hier nochmal gebraucht Funktionen die sich aber eher auf die Threads beziehen

        public void rescanAll() {
                // Only the direct children of stamm are told to rescan; deeper levels are left to
                // them. rescan() moves each to the end, so the list is taken first.
                Object[] kinder=stamm.getChilds().toArray();
                for (int i=0;i<kinder.length;i++) {
                        ((VerzeichnisEintrag)kinder[i]).kill_Thread();
                        ((VerzeichnisEintrag)kinder[i]).rescan();
                }
        }

        public void cancelAll() {
                for (int i=0;i<stamm.getChildCount();i++)
                        ((VerzeichnisEintrag)stamm.getChildAt(i)).kill_Thread();
        }

}
