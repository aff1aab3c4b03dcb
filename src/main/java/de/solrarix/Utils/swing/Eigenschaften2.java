/*
 * Shows a set of Properties as an editable tree in a modal dialog and returns the edited set.
 * PropertiesEdit creates the dialog. The constructor turns each dotted key into tree nodes and
 * attaches metadata from the sibling .Beschreibung, .Editierbar and .Bereich keys. It then blocks
 * in setVisible until OK or Abbruch disposes the dialog. After OK the tree is flattened into
 * TempProps, which is returned instead of the input; PropertiesLoad and PropertiesSave move a
 * Properties object to and from an XML file.
 */
package de.solrarix.Utils.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class Eigenschaften2 extends JDialog implements ActionListener {

	private static final long serialVersionUID = 7815881241091186837L;
	/**
	 * Set true only by the OK button and read after the modal dialog closes to decide whether
	 * TempProps is filled and returned; closing the window any other way leaves it false.
	 */
	private boolean durchfuehren=false;
	/**
	 * Starts empty and is filled only after OK, so the result holds just the keys rebuilt from the
	 * tree.
	 */
	Properties TempProps = new Properties();
	
	//Components
	JTree PropBaum;
	JPanel rs = new JPanel();
	JPanel rs_Panl1 = new JPanel();
	JPanel rs_Panl2 = new JPanel();
	JPanel rs_Panl3 = new JPanel();
	JButton rs_OK = new JButton ("Übernehmen");
	JButton rs_Abbruch = new JButton ("Rückgängig");
	JLabel rs_Schluessel_l= new JLabel ("Schlüssel");
	JTextField rs_Schluessel_tf = new JTextField ();
	JTextField rs_WertAnzeige = new JTextField ();
	JComboBox rs_Wert_tf = new JComboBox ();
	JEditorPane rs_Beschreibung_tf= new JEditorPane ();
	
	
	
	private Eigenschaften2(JFrame wnd, Properties Props) {
		super (wnd, "Eigenschaften", true);
		
		DefaultMutableTreeNode RootNode = new DefaultMutableTreeNode ("Einstellungen");
		// erzeugt Baum-Struktur für Properties
		Enumeration e = Props.propertyNames();
		while (e.hasMoreElements()) {
			String PropertyName = (String)e.nextElement();
			DefaultMutableTreeNode Knoten = RootNode;
			int start = 0;
			// Metadata keys are skipped here; they are read below as attributes of their base key.
			if ( !PropertyName.endsWith(".Beschreibung") 
				 && !PropertyName.endsWith(".Bereich")
				 && !PropertyName.endsWith(".Editierbar")
				)
			{
			
				// Walks every dot-separated segment before the last, descending into a matching
				// child or creating it; Anzeige.Farbe.Hinter yields nodes Anzeige and Farbe, then
				// a leaf Hinter, and a later Anzeige.Groesse reuses Anzeige.
				while (PropertyName.indexOf(".", start)!= -1) {
					DefaultMutableTreeNode tn = new DefaultMutableTreeNode (PropertyName.substring(start, PropertyName.indexOf(".", start)));
					boolean schonvorhanden = false;
					for (int i=0; i< Knoten.getChildCount(); i++)
		   				{
		   				// Segments match case-insensitively, so anzeige and Anzeige share one
		   				// node, named after whichever key came first.
		   				if (Knoten.getChildAt(i).toString().compareToIgnoreCase(PropertyName.substring(start, PropertyName.indexOf(".", start))) == 0)
							{
		   					Knoten = (DefaultMutableTreeNode)Knoten.getChildAt(i);
							schonvorhanden = true;
							// Knoten now refers to the child, and the loop condition tests that
							// same node, so setting i past its child count ends the loop.
							i= Knoten.getChildCount()+1;
							}
		   				}
					if (!schonvorhanden) {
						Knoten.add(tn);
						Knoten = tn;
						}
					// Moves past the dot; after the loop, start indexes the last segment, which
					// becomes the leaf's key.
					start = PropertyName.indexOf(".", start)+1;
					}
				
				PropertyObject obj = new PropertyObject ();
				obj.Schluessel = PropertyName.substring(start, PropertyName.length());
				obj.Wert = Props.getProperty (PropertyName);
				
				if (Props.getProperty (PropertyName+".Beschreibung")!= null)
					obj.Beschreibung = Props.getProperty (PropertyName+".Beschreibung");
				if (Props.getProperty (PropertyName+".Editierbar")!= null)
					obj.Editierbar = (Props.getProperty (PropertyName+".Editierbar")).compareToIgnoreCase("true") == 0;
				if (Props.getProperty (PropertyName+".Bereich")!= null)
					obj.setMoeglicheWerte (Props.getProperty (PropertyName+".Bereich"));
					
				
				
				Knoten.add(new DefaultMutableTreeNode (obj));
				}				
			}
		
		//erzeugt einen Baum aus dem Props
		PropBaum = new JTree (RootNode);
		PropBaum.addTreeSelectionListener (new TreeSelectionListener() {
				public void valueChanged (TreeSelectionEvent event){
					try {
						// The root and inner nodes hold a String, so this cast throws and the
						// catch clears the edit panel.
						PropertyObject obj = (PropertyObject) ((DefaultMutableTreeNode)event.getPath().getLastPathComponent()).getUserObject();
		
						rs_Schluessel_tf.setText (obj.Schluessel);
						rs_Wert_tf.setEnabled (true);
						// Editable first so setSelectedItem can show the stored value even when it
						// is not among the listed values; the real flag is applied afterwards.
						rs_Wert_tf.setEditable (true);
						rs_Wert_tf.removeAllItems();
						for (int i=0; i<obj.moeglicheWerte.length; i++)
							rs_Wert_tf.addItem (obj.moeglicheWerte[i]);
						rs_Wert_tf.setSelectedItem (obj.Wert);
						rs_Wert_tf.setToolTipText(obj.Beschreibung);
						rs_WertAnzeige.setText (obj.Wert);
						rs_Wert_tf.setEditable (obj.Editierbar);
						rs_Beschreibung_tf.setText (obj.getBeschreibung());
						}
					catch (java.lang.ClassCastException e) { // Knoten ohne Wert
						rs_Schluessel_tf.setText ("");
						rs_Wert_tf.setSelectedItem("");
						rs_Wert_tf.removeAllItems();
						rs_Wert_tf.setEnabled (false);
						rs_Beschreibung_tf.setText ("");
						}
					}
			});
		
		// generiere Bearbeiten Panel
		rs_Panl1.setLayout (new GridLayout (0,2));
		rs_Panl1.add (rs_Schluessel_l);
		rs_Panl1.add (rs_Schluessel_tf);
		rs_Schluessel_tf.setEditable (false);
		rs_Panl1.add (new JLabel ("Wert"));
		rs_Panl1.add (rs_WertAnzeige);
		rs_WertAnzeige.setEditable(false);
		rs_Panl1.add (new JLabel (""));
		rs_Panl1.add (new JLabel (""));
		
		rs_Panl1.add (new JLabel ("neuer Wert"));
		rs_Panl1.add (rs_Wert_tf);
		rs_Wert_tf.setEnabled(false);
		
		rs_Panl1.add (new JLabel (""));
		rs_Panl3.setLayout (new FlowLayout (FlowLayout.RIGHT));
		rs_Panl3.add (rs_OK);
		rs_OK.addActionListener (this);
		rs_Panl3.add (rs_Abbruch);
		rs_Abbruch.addActionListener (this);
				
		rs_Beschreibung_tf.setContentType ("text/html");
		rs_Beschreibung_tf.setBackground (Color.white);
		rs_Beschreibung_tf.setEditable (false);
		rs.setLayout (new BorderLayout());
		rs.add (rs_Panl1, BorderLayout.NORTH);
		rs.add (rs_Beschreibung_tf, BorderLayout.CENTER);
		rs.add (rs_Panl3, BorderLayout.SOUTH);

		JSplitPane splitpane = new JSplitPane  ();
		
		getContentPane().add (splitpane);
		
		
		splitpane.setLeftComponent(PropBaum);
		splitpane.setRightComponent(rs);
		splitpane.setDividerLocation(200);
		
		// bringe alle Elemente auf den Bildschirm
		getContentPane().setLayout (new BorderLayout());
		getContentPane().add (splitpane, BorderLayout.CENTER);
		
		
		// OK/Abbruch-Buttons
		JPanel Button_Panl = new JPanel();
		Button_Panl.setLayout (new FlowLayout (FlowLayout.LEFT));
		JButton OK_btn = new JButton ("OK");
		OK_btn.addActionListener (this);
		Button_Panl.add(OK_btn);
		JButton Abbruch_btn = new JButton ("Abbruch");
		Abbruch_btn.addActionListener (this);
		Button_Panl.add(Abbruch_btn);
		getContentPane().add (Button_Panl, BorderLayout.SOUTH);
		
	    // Show window.
		pack();
		setSize (600,400);
		// A null owner, as in main, keeps the default position; otherwise the dialog sits 20
		// pixels right of and below the owner.
		if (wnd != null)
			setLocation (wnd.getLocation().x+20, wnd.getLocation().y+20);
	    // Modal, so this call blocks until actionPerformed disposes the dialog; only then is
	    // durchfuehren known.
	    setVisible(true);
	    // wenn OK gedrückt wurde, TempProps füllen
	    if (durchfuehren){
	    	// Generiere Properties aus Baum
	    	machPropertiesAusBaum(RootNode,"");
	    	}
 }

	/**
	 * Recursively turns the tree back into keys: inner node names joined with dots form the
	 * prefix, and each leaf appends its key. Starting with an empty prefix on the root keeps the
	 * root name out, so Anzeige/Farbe/Hinter gives Anzeige.Farbe.Hinter. Inner nodes are only
	 * created on the way to a leaf, so none is mistaken for a leaf.
	 */
	private void machPropertiesAusBaum (DefaultMutableTreeNode Knoten, String Vorsilbe) {
			for (int i=0; i<Knoten.getChildCount(); i++) {
				if (Knoten.getChildAt(i).isLeaf()){
					PropertyObject obj = (PropertyObject)((DefaultMutableTreeNode)Knoten.getChildAt(i)).getUserObject();
					TempProps.setProperty (Vorsilbe+obj.Schluessel, obj.Wert);
					// Editierbar is always written as True or False; Bereich only when a range was
					// read, Beschreibung only when non-empty.
					TempProps.setProperty (Vorsilbe+obj.Schluessel+".Editierbar", (obj.Editierbar) ? "True" : "False");
					if (obj.BereichString!= null)
						TempProps.setProperty (Vorsilbe+obj.Schluessel+".Bereich", obj.BereichString);
					if (obj.Beschreibung.length() > 0)
						TempProps.setProperty (Vorsilbe+obj.Schluessel+".Beschreibung", obj.Beschreibung);
					}
				else {
					DefaultMutableTreeNode tempKnoten = (DefaultMutableTreeNode)Knoten.getChildAt(i);
					machPropertiesAusBaum (tempKnoten, Vorsilbe+Knoten.getChildAt(i).toString()+".");
					}
				}
			
		}
	
	/**
	 * Prints each name and value to standard output, including names from the defaults, which
	 * propertyNames covers.
	 */
	public static void PropertiesList(Properties Props){
		Enumeration e = Props.propertyNames();
		while (e.hasMoreElements()) {
			String PropertyName = (String)e.nextElement();
			System.out.println("Property: "+PropertyName+" = "+ Props.getProperty (PropertyName));
		}
	}
	
	/**
	 * Reads the first object from Dateiname plus .xml with XMLDecoder and casts it to Properties;
	 * a missing or unreadable file becomes an IOException with a generic message.
	 */
	public static Properties PropertiesLoad (String Dateiname) throws IOException{
		// Lade Properties aus <Dateiname>
		File prop_Datei = new File (Dateiname+".xml");
		XMLDecoder xml = null;
		try {
		xml = new XMLDecoder(new BufferedInputStream(new FileInputStream(prop_Datei)));
		Properties props = (Properties)xml.readObject();
		return props;
		}
		catch (IOException e){
			throw new IOException ("Es ist ein I/O-Fehler aufgetreten");
			}
		finally {
			if (xml != null) xml.close();
			}
		}
	
	/**
	 * Writes props to Dateiname plus .xml, replacing an existing file; an IOException is rethrown
	 * with a generic message.
	 */
	public static void PropertiesSave (Properties props, String Dateiname) throws IOException {
		try{
			// Speichere Properties nach <Dateiname>
			File prop_Datei = new File (Dateiname+".xml");
			XMLEncoder xml =new XMLEncoder(new BufferedOutputStream(new FileOutputStream(prop_Datei)));
			xml.writeObject(props);
			xml.close();
		}
		catch (IOException e){
			throw new IOException ("Es ist ein I/O-Fehler aufgetreten");
			}
		}
	
	/**
	 * Blocks until the dialog closes; returns the rebuilt TempProps after OK, otherwise the same
	 * props object passed in.
	 */
	public static Properties PropertiesEdit(JFrame wnd, Properties props){
		// rufe Dialog auf 
		Eigenschaften2 dialog = new Eigenschaften2 (wnd, props);
		if (dialog.durchfuehren)
			return dialog.TempProps;
		else
			return props;
		}
	
	/**
	 * Loads TreeSize.properties2.xml, lets the user edit it and writes the result back; any load
	 * or save error exits with status 1.
	 */
	public static void main (String[] args) {
		Properties MyProp = null;
		try {
			// Lade Properties aus <Dateiname>.xml
			MyProp = Eigenschaften2.PropertiesLoad ("TreeSize.properties2");
			}
		catch (Exception e) {// Datei nicht gefunden...
			System.err.println ("Fehler: "+e.getLocalizedMessage());
			System.exit (1);
			}
		MyProp = Eigenschaften2.PropertiesEdit(null, MyProp);
		try {
			Eigenschaften2.PropertiesSave (MyProp, "TreeSize.properties2");
			}
		catch (IOException e) {
			System.err.println ("Fehler: "+e.getLocalizedMessage());
			System.exit (1);
			}
		}
	
	// der ausgewählte Wert, null bei keinem oder einem Knoten ohne Wert
	private PropertyObject ausgewaehlt () {
		if (PropBaum.getSelectionPath() == null) return null;
		Object obj = ((DefaultMutableTreeNode)PropBaum.getSelectionPath().getLastPathComponent()).getUserObject();
		return (obj instanceof PropertyObject) ? (PropertyObject)obj : null;
		}
	
	// Eventhandler
	public void actionPerformed (ActionEvent event) {
		// Both button pairs share this handler and are told apart by their action command, which
		// is the button label.
		if (event.getActionCommand().compareTo("Übernehmen")==0) {
			PropertyObject obj = ausgewaehlt();
			if (obj == null) return; // kein Wert ausgewählt
			// Changes only the PropertyObject in the tree; TempProps is built from it after OK.
			obj.Schluessel = rs_Schluessel_tf.getText();
			obj.Wert = rs_Wert_tf.getSelectedItem().toString();
			rs_WertAnzeige.setText(obj.Wert);
			}
		else if (event.getActionCommand().compareTo("Rückgängig")==0) {
			PropertyObject obj = ausgewaehlt();
			if (obj == null) return; // kein Wert ausgewählt
			// Reloads the fields from the stored object, discarding edits not yet applied with
			// Übernehmen.
			rs_Schluessel_tf.setText (obj.Schluessel);
			rs_Wert_tf.setSelectedItem(obj.Wert);
			}
		else if (event.getActionCommand().compareTo("OK")==0) {
			durchfuehren = true;
			setVisible (false);
			// Disposing the modal dialog lets setVisible in the constructor return.
			dispose();
			}
		
		else if (event.getActionCommand().compareTo("Abbruch")==0) {
			durchfuehren = false;
			setVisible(false);
			dispose();
			}
		}
	}
