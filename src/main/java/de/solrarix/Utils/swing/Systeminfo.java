/*
 * Builds a modal dialog, owned by the given dialog, that lists every Java system property as a
 * name and value row in a read-only table. The constructor fills the table, lays out the dialog
 * and shows it itself. The only registered button, OK, closes the dialog again through
 * actionPerformed.
 */
package de.solrarix.Utils.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Modaler Dialog, der die Java-Systemeigenschaften (Name und Wert) auflistet.
 */
public class Systeminfo extends JDialog implements ActionListener
{
	public Systeminfo(JDialog wnd)
	{
		super(wnd, "System-Information", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		Properties Props = System.getProperties();
		// The TreeSet orders the property names by their natural order, so the rows come out
		// alphabetically by name.
		TreeSet Namen = new TreeSet(Props.keySet());
		Object[][] Daten = new Object[Namen.size()][2];
		Iterator it = Namen.iterator();
		// The array was sized from Namen.size(), so i advancing with the iterator fills every row
		// exactly once.
		for (int i = 0; it.hasNext(); i++)
		{
			Daten[i][0] = it.next();
			Daten[i][1] = Props.get(Daten[i][0]);
		}
		JTable Tabelle = new JTable(Daten, new String[] {"Name", "Wert"});
		// Disabling the table stops cells from being edited or selected; it is display only.
		Tabelle.setEnabled(false);

		JPanel Button_Panl = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton OK_btn = new JButton("OK");
		OK_btn.addActionListener(this);
		Button_Panl.add(OK_btn);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(Tabelle), BorderLayout.CENTER);
		getContentPane().add(Button_Panl, BorderLayout.SOUTH);
		setSize(600, 400);
		setLocationRelativeTo(wnd);
		// Because the dialog is modal, setVisible(true) blocks the caller of this constructor
		// until the dialog is closed.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event)
	{
		// OK is the only component with this listener, so any action here means close.
		setVisible(false);
		dispose();
	}
}
