package de.solrarix.Utils.swing;

import de.solrarix.Utils.Lizenz;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Startbildschirm: zeigt den Titel und eine Meldungszeile, bis das Hauptfenster erscheint,
 * und prüft dabei die Lizenz.
 */
public class InitScreen extends JWindow
{
	private JLabel Meldung = new JLabel(" ", JLabel.CENTER);

	public InitScreen(String Titel)
	{
		JPanel Pane = new JPanel(new BorderLayout());
		Pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(20, 20, 20, 20)));
		JLabel TitelLabel = new JLabel(Titel, JLabel.CENTER);
		TitelLabel.setFont(new Font("Dialog", Font.BOLD, 20));
		Pane.add(TitelLabel, BorderLayout.CENTER);
		Pane.add(Meldung, BorderLayout.SOUTH);
		getContentPane().add(Pane);
		setSize(400, 150);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void setMeldung(String Text)
	{
		Meldung.setText(Text);
	}

	/**
	 * Lizenzierte Version: nennt den Lizenznehmer. Test-Lizenz: meldet die verbleibenden Tage.
	 * Ungültige oder abgelaufene Lizenz: Fehlermeldung, dann wird das Programm beendet.
	 */
	public void SharewareMeldung(Properties Props)
	{
		int Tage = Lizenz.Test(Props);
		if (Tage == Lizenz.LIZENZIERT)
		{
			setMeldung("Lizenziert für: " + Props.getProperty("Lizenz.RegUser"));
		}
		else if (Tage == Lizenz.UNGUELTIG)
		{
			JOptionPane.showMessageDialog(this, "Die Lizenz ist ungültig oder abgelaufen.",
					"Lizenz", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		else
		{
			JOptionPane.showMessageDialog(this, "Test-Lizenz noch " + Tage + " Tage gültig",
					"Lizenz", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Schließt den Startbildschirm auf dem Event-Thread, nach dem Schließen eines noch offenen
	 * Dialogs.
	 */
	public void beenden()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dispose();
			}
		});
	}
}
