/*
 * A tooltip that paints only a short preview of its HTML text and can open the full text in a
 * separate dialog whose links launch an external browser. setTipText keeps the whole text in Text,
 * paint replaces the displayed text with its first 30 characters on every repaint, and
 * createRealWindow shows Text in full.
 */
package de.solrarix.Utils.swing;

import de.solrarix.Utils.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

// für normalen Text siehe JToolTip

public class ToolTipPopup extends JToolTip implements HyperlinkListener
{
	String Text;
	// keep the whole text for createRealWindow
	public void setTipText(String tipText){
		// paint calls super.setTipText directly, so this copy keeps the full text.
		Text = tipText;
		super.setTipText(tipText);
		}
	// normal
	public void paint(Graphics g){
		// cut text to the first 30 chars
		super.setTipText(Text.substring(0,Math.min(30,Text.length()))+"... </html>");
		// set size
		super.setSize(100, 100);
		super.setMaximumSize(new Dimension(100, 100));
		// do normal paint()
		super.paint (g);
		}
	
	// new frame
	public void createRealWindow (){
		// content of Frame
		JDialog frame = new JDialog ();
		Container con = frame.getContentPane();
		con.setLayout(new BorderLayout());
		JEditorPane jep = new JEditorPane();
		jep.setContentType("text/html");
		jep.setBackground(Color.lightGray);
		jep.setText(Text);
		jep.setEditable(false);
		jep.addHyperlinkListener(this);
		con.add (jep, BorderLayout.CENTER);
		// set size and location
		frame.setSize(150,150);
		// getParent must be non-null, so the tooltip has to be inside a container when this is
		// called.
		frame.setLocation(getParent().getLocation());
			
		frame.setVisible(true);
		}


	public void hyperlinkUpdate(HyperlinkEvent evt)
	{
		
	 if(evt.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
	        {
	            try
	            {
	            	// Activated links open in an external browser rather than in the dialog;
	            	// launch errors are reported in a message box.
	            	Browser.open(evt.getURL().toString());
	            }
	            catch(InterruptedException e)
	            {
	                JOptionPane.showMessageDialog(this, "Error launching external browser.");
	            }
	            catch(IOException e)
	            {
	                JOptionPane.showMessageDialog(this, "I/O error launching external browser.");
	            }
	        }
	    }
}
