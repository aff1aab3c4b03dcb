/*
 * Holds one leaf of the properties tree: its last key segment, value, description, editable flag
 * and allowed values.
 */
package de.solrarix.Utils.swing;

class PropertyObject
	{
	String Schluessel = "";
	String Wert= "";
	String Beschreibung = "";
	boolean Editierbar = true;
	String moeglicheWerte[] = {""};
	String BereichString;
	
	public String toString () {
		return Schluessel;
		}
	
	/**
	 * Text before a '~' at index 2 or later becomes an H2 heading: Farbe~Hintergrund gives a Farbe
	 * heading followed by Hintergrund.
	 */
	public String getBeschreibung () {
		String Ausgabe = "<html><body>";
		if (Beschreibung.indexOf('~')>1) 
			Ausgabe = Ausgabe+"<H2> "+Beschreibung.substring(0, Beschreibung.indexOf('~'))+"</H2><BR>";
		Ausgabe = Ausgabe+Beschreibung.substring((Beschreibung.indexOf('~')>1) ? Beschreibung.indexOf('~')+1 : 0);
		Ausgabe = Ausgabe+"</body></html>";
		return Ausgabe;
		}
	
	/**
	 * Counts the slashes, then splits on them: rot/gruen/blau gives three values, a//b gives a, an
	 * empty string and b.
	 */
	public void setMoeglicheWerte (String Eingabe) {
		BereichString = Eingabe;
		int start = 0;
		int counter = 1;
		while (Eingabe.indexOf("/", start) != -1) {
			counter++;
			start = Eingabe.indexOf("/", start)+1;
			}
		moeglicheWerte = new String[counter];
		start = 0;
		counter = 0;
		while (Eingabe.indexOf("/", start) != -1) {
			moeglicheWerte[counter++]= Eingabe.substring(start, Eingabe.indexOf("/", start));
			start = Eingabe.indexOf("/", start)+1;
			}
		moeglicheWerte[counter]= Eingabe.substring(start, Eingabe.length());
		}
	}
