/*
 * Modal About dialog laid out with fixed pixel positions. It shows HTML text with version and
 * build beside a logo button, and offers OK and system information buttons. The OK button closes
 * the dialog, the information button opens Systeminfo, and activated hyperlinks in the text go to
 * Browser.open.
 */
package de.solrarix.Utils.swing;

import de.solrarix.Utils.Browser;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class About extends JDialog implements MouseListener, HyperlinkListener
{
	static JDialog fenster;
	static JDialog startFenster;

	public About(JFrame wnd, String Title, URL imageURL, String Version, String BuildVersion)
	{
		// Modal, so the final setVisible(true) blocks the constructor until the dialog is closed.
		super(wnd, Title, true);
        Container Pane = getContentPane();
        // With no layout manager, every component needs the setBounds call made below.
        Pane.setLayout(null);
		setResizable(false);
		
		String msgText = "<HTML><BODY>";

        msgText += "<H3> &copy; Max Muster </H3>";
        msgText += "<H3> Musterwerk GmbH </H3>";
        msgText += "<HR>";
		msgText += "Version: "+Version+"<BR>";
		msgText += "Build: "+BuildVersion+"<BR>";
		msgText += "<HR>";
        msgText += "Website: <a href=http://www.musterwerk.example target='_blank'>http://www.musterwerk.example</a><br>";
        msgText += "Kontakt: <a href=mailto:max.muster@musterwerk.example>Max.Muster@musterwerk.example</a><br>";
		msgText += "</BODY></HTML>";

    	JEditorPane Text = new JEditorPane();
    	Text.setContentType("text/html");
    	Text.setBackground(Color.LIGHT_GRAY);
        Text.setText(msgText);
        // Read-only mode is needed for the editor pane to deliver hyperlink events.
        Text.setEditable(false);
        Text.addHyperlinkListener(this);
		
		JButton ok_btn = new JButton("OK");
		JButton info_btn = new JButton("System-Information!");

		ImageIcon icon = null;
		// Without an image URL, the logo button shows only its text.
		if (imageURL != null)
		  icon = new ImageIcon(imageURL, "Musterwerk GmbH -- Logo");
		JButton Logo = new JButton("Logo", icon);
		
        Text.setBounds(210, 10, 200, 230);
        Logo.setBounds(10, 10, 190, 230);
        ok_btn.setBounds(230, 250, 60, 20);
        // Closes on mouse press; dispose frees the dialog's window resources.
        ok_btn.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent evt){
				setVisible(false);
				dispose();
            }});
        info_btn.setBounds(40, 250, 160, 20);
        info_btn.addMouseListener(this);

        Pane.add(Text);
		Pane.add(ok_btn);
        Pane.add(Logo);
		Pane.add(info_btn);
		setSize(430,320);
		if (wnd != null)
			setLocation(wnd.getX()+wnd.getWidth()/3, wnd.getY()+wnd.getHeight()/3);
		// Called last so all components exist before the modal display blocks.
		setVisible(true);
	}
	
	public void mouseClicked(MouseEvent arg0)
	{
	}

	/**
	 * The information button presses land here and open Systeminfo with this dialog as parent.
	 */
	public void mousePressed(MouseEvent arg0)
	{
		new Systeminfo(this);
	}

	public void mouseReleased(MouseEvent arg0)
	{
	}

	public void mouseEntered(MouseEvent arg0)
	{
	}

	public void mouseExited(MouseEvent arg0)
	{
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
	 */
	public void hyperlinkUpdate(HyperlinkEvent evt)
	{
		// Only clicks are handled; hover enter and exit events are ignored.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    // Launch failures are shown in a message dialog instead of being thrown.
                    Browser.open(evt.getURL().toString());
                } catch (InterruptedException e) {
                    JOptionPane.showMessageDialog(this, "Error launching external browser.");
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(this, "I/O error launching external browser.");
                }
            }
	}
}
