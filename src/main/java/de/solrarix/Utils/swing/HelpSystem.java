/*
 * Displays HTML help pages in a modal dialog and lets the user follow links inside it. setzeSeite
 * is the single loading path: the constructor calls it with the start URL, Home with that URL
 * again, Zurück with lastURL, and activated hyperlinks with their target. A null URL shows a
 * built-in about page, and a page that fails to load shows an error page instead. The constructor
 * blocks in setVisible until the dialog is closed.
 */
package de.solrarix.Utils.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpSystem extends JDialog implements MouseListener, HyperlinkListener {

	static JDialog fenster;
	JEditorPane browser = new JEditorPane();
	URL helpHomeURL;
	/**
	 * Page shown before the latest load attempt; Zurück loads it and overwrites it with the
	 * current page, so pressing Zurück twice switches between the same two pages.
	 */
	URL lastURL;

	public HelpSystem (JFrame wnd, String Title, URL helpURL ) {
		// Initialize.
        super(wnd, Title, true);
		Container Pane=getContentPane();
		helpHomeURL=helpURL;
		Pane.setLayout(new BorderLayout());
		setResizable(true);
		// TextPanel
		browser.setContentType("text/html");
		browser.setBackground(Color.lightGray);
		browser.setEditable(false);
		browser.addHyperlinkListener(this);
		setzeSeite (helpURL);

		// Buttons
		JPanel kopfPanel=new JPanel();
		kopfPanel.setLayout(new GridLayout(0,4));
		JButton homeBtn=new JButton ("Home");
		kopfPanel.add(homeBtn);
		homeBtn.addMouseListener(new MouseAdapter() {
		  public void mousePressed(MouseEvent evt) {
        	setzeSeite (helpHomeURL);
          	}
		});
		JButton lastBtn=new JButton ("Zurück");
		kopfPanel.add(lastBtn);
		lastBtn.addMouseListener(new MouseAdapter() {
		  public void mousePressed(MouseEvent evt) {
        	setzeSeite (lastURL);
          	}
		});


		

		Pane.add (kopfPanel, BorderLayout.NORTH);
		Pane.add(new JScrollPane(browser),BorderLayout.CENTER);
		//Fenster aufrufen
		setSize(600,600);
		// Places the dialog a third of the owner's width right of its left edge, at half its y; an
		// owner at (100, 200) that is 900 wide gives (400, 100).
		if (wnd!= null) setLocation (wnd.getX()+wnd.getWidth()/3, wnd.getY()/2)  ;
		setVisible(true);
		
		}
	
	private void setzeSeite (URL helpURL) {
		String msgText="";
		// Bsp-Seite
		if (helpURL==null) {
			browser.setContentType("text/html");
			msgText="<HTML><BODY>";
			msgText=msgText+"<H3> &copy; Jan Beispiel </H3>";
			msgText=msgText+"<H3> Beispiel-Software </H3>";
			msgText=msgText+"<HR>";
			msgText=msgText+"<HR>";
			//TODO Homepage entry is hardcoded into HelpSystem
			msgText=msgText+"Website: <a href=http://www.software.example target='_blank'>http://www.software.example</a><br>";
			msgText=msgText+"Kontakt: <a href=mailto:info@software.example>info@software.example</a><br>";
			msgText=msgText+"</BODY></HTML>";
			browser.setText(msgText);
			}
		else
			try {
				// akt. Adresse speichern
				lastURL=browser.getPage();
				// setze Seite
				browser.setPage (helpURL);
				// Referenz ausführen
				browser.scrollToReference(String.valueOf(helpURL.getRef()));
			
				}
			catch (IOException e) {
				// setPage failed, for instance on a missing file, so an error page with contact
				// links is shown instead.
				browser.setContentType("text/html");
				msgText="<HTML><BODY>";
				msgText=msgText+"<H2>Hilfe-Seite konnte nicht gefunden werden</H2>";
				msgText=msgText+"<HR>";
				//TODO Homepage entry is hardcoded into HelpSystem
				msgText=msgText+"Website: <a href=http://www.software.example target='_blank'>http://www.software.example</a><br>";
				msgText=msgText+"Kontakt: <a href=mailto:info@software.example>info@software.example</a><br>";
				msgText=msgText+"</BODY></HTML>";
				browser.setText(msgText);
			
				}
		}
	
	// Eventhandler
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks load a page; hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			setzeSeite(e.getURL());
		}

}
