/*
 * Builds and runs the main window of a directory-size browser: a tree of scanned directories on
 * the left, and on the right one tab with the file table of the selected directory and one with a
 * pie chart. main shows a splash screen and then loads, defaults and applies the settings in a
 * fixed order before the window appears. MainProperties is shared by all later handlers and
 * written back on exit. Every button, radio button and menu item sends its action command into the
 * single actionPerformed dispatcher, while mouse events on the tree and the table open context
 * menus. The scanned tree can be saved as gzip-compressed XML and is read back only after a
 * whitelist check.
 */
package de.solrarix;

import de.solrarix.Utils.Lizenz;
import de.solrarix.Utils.StdFileFilter;
import de.solrarix.Utils.swing.About;
import de.solrarix.Utils.swing.Eigenschaften2;
import de.solrarix.Utils.swing.InitScreen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The frame is its own ActionListener for all controls and its own MouseListener for the tree and
 * the file table, so one dispatcher keyed on command strings handles every command.
 */
public class TreeSize extends JFrame implements MouseListener,ActionListener
{  private VerzeichnisModel  VerzBaum;
   /**
    * Table model behind the file table; refill_Table points it at the directory selected in the
    * tree, and the file commands resolve the selected row against its directory.
    */
   private Dateien     aktVerzeichnis = new Dateien();

    /**
     * Settings shared by all handlers. Next to each value key, keys ending in .Beschreibung,
     * .Bereich and .Editierbar hold description, allowed values and editability for the settings
     * editor.
     */
    private Properties	 MainProperties = new Properties();
    /**
     * Configured only in init_logging, so messages logged before that call use whatever log4j
     * setup is in effect at that moment.
     */
    static Logger logger = Logger.getLogger(TreeSize.class.getName());

    /**
     * Both constants feed the splash title, the About dialog and the header object written at the
     * start of every saved structure file.
     */
    private static final String VERSION = "1.7b";
    private static final String BUILD_VERSION = "2008-03-18";


    /**
     * Static so that both main and Beenden can close the splash window; it is created in main
     * before the frame.
     */
    private static InitScreen initwnd;
    /**
     * The order of steps matters: init_properties only fills keys missing after load_properties,
     * init_logging reads the log file key that init_properties guarantees, and the license check
     * receives the completed settings. A failed load is only printed, and the defaults then fill
     * the still-empty Properties object.
     */
    public static void main(String[] args)
    {
  initwnd = new InitScreen("TreeSize "+VERSION+" "+BUILD_VERSION);
  initwnd.setMeldung("Starte TreeSize...");
	// Constructing the frame builds all components but does not show it; the combo box receives
	// the stored recent directories later, in init_properties.
	TreeSize treesize = new TreeSize();
  initwnd.setMeldung("Lade Umgebung...");
	try
	 {  treesize.load_properties();
	 }
	catch(IOException ioE)
	 { System.err.println("Fehler: "+ioE.getLocalizedMessage());
	 }
  initwnd.setMeldung("Initialisiere Umgebung...");
	// From here on every key that other handlers read with getProperty is present, because each
	// default group is written when its main key is missing.
	treesize.init_properties();
  initwnd.setMeldung("Initialisiere Logging...");
  treesize.init_logging();
  initwnd.setMeldung("Prüfe Lizenz...");
  initwnd.SharewareMeldung(treesize.MainProperties);
	// The window becomes visible only after the license message has returned; only then is the
	// splash closed.
	treesize.setVisible(true);
	initwnd.beenden();
    }
    
    /**
     * Builds the whole layout. Settings are not loaded yet, so only listeners that run later read
     * MainProperties.
     */
    public TreeSize()
    { super("TreeSize");
      // The icon is optional; when the resource is missing, the frame keeps the default icon.
      java.net.URL imgURL1 = TreeSize.class.getResource("/images/Icon.gif");
      if (imgURL1 != null) 
           setIconImage(getToolkit().getImage(imgURL1));
      getContentPane().setLayout(new BorderLayout());
      
      // Closing through the window frame is routed to Beenden so that the exit confirmation and
      // the autosave apply there too; DO_NOTHING keeps the window open when the user declines.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter()
			 { public void windowClosing(WindowEvent evt)
			    { Beenden();
			    }
			 }
      );
      
         //    Initialisierung der Eingabeelemente ------------------------------------------------
      tf_VerzName.setEditable(true);
      // Initial entry of the editable combo box; the stored recent directories are appended after
      // it.
      tf_VerzName.setSelectedItem("C:\\");
      tf_VerzName.setToolTipText("Geben Sie hier einen Verzeichnisnamen ein");
	    tf_VerzName.setFont(new Font("Times New Roman", Font.PLAIN, 14));

      // The action command set here is also the key actionPerformed matches on, so it must equal
      // the literal tested there. The stop button reuses the popup text "Scannen von diesem Knoten
      // abbrechen", so button and popup item run the same branch.
      createKnopf(bt_scan   , "Start","Starten des Scan-Vorgangs","start.gif");
      createKnopf(bt_stop   , "Scannen von diesem Knoten abbrechen","Abbrechen des Scan-Vorgangs","stop.gif");
      // Enabled only by the tree selection listener once a node is selected.
      bt_stop.setEnabled(false);
      createKnopf(bt_VerzAuswahl, "Ordner","Auswahl des Verzeichnisses","folder.gif");
      createKnopf(bt_refresh, "Refresh","Refresh der Ansicht","refresh.gif");
      createKnopf(bt_exit   , "Beenden","Beenden","exit.gif");

      // Bytes and A->Z are preselected here; the static unit and sort flags on VerzeichnisEintrag
      // and Dateien change only when a radio button fires, so their starting values must agree
      // with this choice.
      Size_Bytes.setSelected(true);
      createRadioKnopf(Size_Bytes, "Bytes", "Anzeigen der Größe in Bytes","Bytes_OFF.gif","Bytes_ON.gif");
      createRadioKnopf(Size_KB   , "KB"   , "Anzeigen der Größe in KB","KB_OFF.gif","KB_ON.gif");
      createRadioKnopf(Size_MB   , "MB"   , "Anzeigen der Größe in MB","MB_OFF.gif","MB_ON.gif");
      createRadioKnopf(Sort_1_9  , "Sort 1->9"  , "Sortierung nach der Dateigröße","Sort_19_OFF.gif","Sort_19_ON.gif");
      Sort_A_Z.setSelected(true);
      createRadioKnopf(Sort_A_Z  , "Sort A->Z"  , "Sortierung nach dem Dateinamen","Sort_AZ_OFF.gif","Sort_AZ_ON.gif");

    
      // The button groups make the three size units and the two sort orders mutually exclusive.
      KB_MB.add(Size_Bytes);
      KB_MB.add(Size_KB);
      KB_MB.add(Size_MB);
      Sortierung.add(Sort_A_Z);
      Sortierung.add(Sort_1_9);

      // bt_exit is added again to Toolbar4 below; because a Swing component has only one parent,
      // it ends up only in Toolbar4.
      Toolbar1.add(bt_scan);
      Toolbar1.add(bt_refresh);
      Toolbar1.add(bt_stop);
      Toolbar1.add(bt_exit);
      Toolbar1.addSeparator(new Dimension(20,26));
      Toolbar1.setFloatable(false);

      Toolbar2.add(tf_VerzName);
      Toolbar2.add(bt_VerzAuswahl);
      Toolbar2.setFloatable(false);

      Toolbar3.add(Size_Bytes);
      Toolbar3.add(Size_KB);
      Toolbar3.add(Size_MB);
      Toolbar3.addSeparator(new Dimension(20,26));
      Toolbar3.add(Sort_A_Z);
      Toolbar3.add(Sort_1_9);
      Toolbar3.setFloatable(false);

      Toolbar4.add(bt_exit);
      Toolbar4.setFloatable(false);


      // BorderLayout places the directory entry across the top, start and stop on the left, unit
      // and sort switches in the middle and exit on the right.
      Oben = new JPanel(new BorderLayout());
      Oben.add(Toolbar1,BorderLayout.WEST);
      Oben.add(Toolbar2,BorderLayout.NORTH);
      Oben.add(Toolbar3,BorderLayout.CENTER);
      Oben.add(Toolbar4,BorderLayout.EAST);

      getContentPane().add(Oben,BorderLayout.NORTH);

    //    Initialisierung des Baums ------------------------------------------------

         // Setze das Selektionsmodell (Single Selection)
      TreeSelectionModel	tsm = new DefaultTreeSelectionModel();
      // Single selection, because every handler reads getSelectionPath as exactly one node.
      tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      VerzeichnisBaum_jt.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
	    VerzeichnisBaum_jt.setFont(new Font("Monospaced", Font.PLAIN, 12));
      // The root is an empty entry hidden by setRootVisible(false), so each scan shows as a
      // top-level node; handlers use path element 1 to reach the top-level scan that contains the
      // selected node.
      VerzBaum = new VerzeichnisModel(new VerzeichnisEintrag());
      VerzeichnisBaum_jt.setModel(VerzBaum);
      VerzeichnisBaum_jt.setRootVisible(false);
      VerzeichnisBaum_jt.setSelectionModel(tsm);
      VerzeichnisBaum_jt.setCellRenderer(new TreeCellRenderer(getToolkit()));

         // Horizontale Scrollbar immer anzeigen
      Baum_sp.setViewportView(VerzeichnisBaum_jt);
      Baum_sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

         // Listener registrieren
      VerzeichnisBaum_jt.addMouseListener(this);
      // On every selection change the table is reloaded with the node's files, the chart receives
      // its slice limit from the settings and then the node itself. The stop button is disabled
      // only in the branch where the path's last component is null.
      VerzeichnisBaum_jt.addTreeSelectionListener
      ( new TreeSelectionListener()
                { public void valueChanged(TreeSelectionEvent	event)
                  {	    
                      if(event.getPath().getLastPathComponent()!= null)
                      { bt_stop.setEnabled(true);
                        VerzeichnisEintrag nodeObj = (VerzeichnisEintrag) event.getPath().getLastPathComponent();
                        refill_Table(nodeObj.getFullName());
                        // The value is parsed on each selection; init_properties defaults it to 14
                        // and the editor offers 6 to 19, but any non-numeric value would throw
                        // NumberFormatException here.
                        gfenster.maxPies(Integer.parseInt(MainProperties.getProperty("TreeSize.Grafik.AnzDarstellbarer")));
                        gfenster.setVerz(nodeObj);
                      }
                      else
                        bt_stop.setEnabled(false);
                  }
                }
      );

    //    Initialisierung des Splitters ------------------------------------------------
      SplitPane = new JSplitPane();
      SplitPane.setLeftComponent(Baum_sp);

      // The file table is the first tab and the chart the second; the chart starts with no
      // directory.
      rechteSeite_register.addTab("Dateianzeige",null,Tabelle_sp);
      rechteSeite_register.addTab("Grafik",null,gfenster);
      gfenster.setVerz(null);
      
      // The table is created here rather than at its declaration because it needs aktVerzeichnis
      // as model; it shares this frame as mouse listener with the tree, and checkPopupMenu tells
      // them apart by event source.
      Dateien_tab = new JTable(aktVerzeichnis);
	    Dateien_tab.setFont(new Font("Courier New", Font.PLAIN, 12));
      Tabelle_sp.setViewportView(Dateien_tab);
      Dateien_tab.addMouseListener(this);

      SplitPane.setRightComponent(rechteSeite_register);
      // Gives the tree 300 pixels of width.
      SplitPane.setDividerLocation(300);

    
      getContentPane().add(SplitPane, BorderLayout.CENTER);

         // Versuche das Look and Feel von Windows zu setzen
      try
	      { UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
          SwingUtilities.updateComponentTreeUI(this);
        }
      catch (Exception e)
	      { }

    
         // PopUpMenus als schwergewichtige Komponenten darstellen
      JPopupMenu.setDefaultLightWeightPopupEnabled(false);

         // Menue anlegen und anzeigen      
      JMenuBar menubar = new JMenuBar();
      // Menus appear left to right in this order: file, structure, settings, help.
      menubar.add(createFileMenu());
      menubar.add(createStrukturMenu());
      menubar.add(createPreferencesMenu());
      menubar.add(createHilfeMenu());
      setJMenuBar(menubar);
      
         // Fenster am Bildschirm zentrieren
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centering takes half the screen minus half the window: on a 1280x1024 screen the 800x600
      // window lands at (240, 212).
      setSize(800,600);
      setLocation(((screenSize.width >>1)-(getWidth()>>1)),((screenSize.height >>1)-(getHeight()>>1)));
    }

//*****************************************************************************************************
   
// Utility Methode für das Erstellen von Knöpfen
    private void createKnopf( JButton Knopf, String ActionCommand, String ToolTipText, 
                                  String ImageIcon)
    {
      // The command doubles as the icon description. No button text is set, so a missing image
      // leaves the button without icon and text.
      Knopf.setActionCommand(ActionCommand);
      Knopf.setSize(26, 26);
      Knopf.setMargin(new Insets(0, 0, 0, 0));      
      Knopf.setToolTipText(ToolTipText);
      Knopf.addActionListener(this);
      java.net.URL imgURL1 = TreeSize.class.getResource("/images/"+ImageIcon);
      if (imgURL1 != null)
	      {   Knopf.setIcon(new ImageIcon(imgURL1, ActionCommand));
        }    
    }
   
// Utility Methode für das Erstellen von RadioKnöpfen
    private void createRadioKnopf( JRadioButton Knopf, String ActionCommand, String ToolTipText, 
                                   String ImageIconUnSelected,String ImageIconSelected)
    {
      // Two optional images for the unselected and selected states make the radio button show as
      // an image toggle instead of the round indicator; each image is applied only when its
      // resource exists.
      Knopf.setActionCommand(ActionCommand);
      Knopf.setSize(26, 26);
      Knopf.setMargin(new Insets(0, 0, 0, 0));      
      Knopf.setToolTipText(ToolTipText);
      Knopf.addActionListener(this);
      java.net.URL imgURL1 = TreeSize.class.getResource("/images/"+ImageIconUnSelected);
      if (imgURL1 != null)
	      {   Knopf.setIcon(new ImageIcon(imgURL1, ActionCommand));
        }
      imgURL1 = TreeSize.class.getResource("/images/"+ImageIconSelected);
      if (imgURL1 != null)
	      {   Knopf.setSelectedIcon(new ImageIcon(imgURL1, ActionCommand));
        }
    }
	      
         // lese beim Programmstart die interne Datei ein
    private void load_properties() throws IOException
     { try
        { MainProperties = Eigenschaften2.PropertiesLoad("TreeSize.properties");
        }
       catch(IOException ioE)
        { logger.info("IOException beim Öffnen der Properties-Datei");
          // Rethrown so main can report it on stderr and go on with defaults.
          throw (ioE);
        }
     }

         // Setzen der Standard-Einstellungen
    private void init_properties()
     {
       if(MainProperties.getProperty("TreeSize.FileFilter.Musik")==null)
        { MainProperties.setProperty("TreeSize.FileFilter.Musik",".*\\.mp3");
          MainProperties.setProperty("TreeSize.FileFilter.Musik.Beschreibung",
                                   "Musik-Filter ~ Filter für MP3-Dateien");
          MainProperties.setProperty("TreeSize.FileFilter.Musik.Editierbar","false");
        }
        
       if(MainProperties.getProperty("TreeSize.FileFilter.Multimedia")==null)
        { MainProperties.setProperty("TreeSize.FileFilter.Multimedia",
                ".*\\.(asf|asx|avi|ivf|mp.?|mpe.?|mpg|ogg|wav|wax|wm.?|wvx)");
          MainProperties.setProperty("TreeSize.FileFilter.Multimedia.Beschreibung",
                                   "Multimedia-Filter ~ für die bekanntesten Video- und Audiodateien");
          MainProperties.setProperty("TreeSize.FileFilter.Multimedia.Editierbar","false");
        } 
        
       if(MainProperties.getProperty("TreeSize.FileFilter.EigenerFilter")==null)
        { MainProperties.setProperty("TreeSize.FileFilter.EigenerFilter",".*\\.do?");
          MainProperties.setProperty("TreeSize.FileFilter.EigenerFilter.Beschreibung",
                                   "Individueller-Filter ~ zu Ihrer eigenen Verwendung.");
          MainProperties.setProperty("TreeSize.FileFilter.EigenerFilter.Editierbar" ,"true");
        }

       // The value names one filter key: the Start branch looks up "TreeSize.FileFilter." plus
       // this value, so "Musik" selects the MP3 pattern, while "Nein" in any letter case means an
       // empty filter.
       if(MainProperties.getProperty("TreeSize.FileFilter.UseFileFilter")==null)
        { MainProperties.setProperty("TreeSize.FileFilter.UseFileFilter",
               "Nein");
          MainProperties.setProperty("TreeSize.FileFilter.UseFileFilter.Beschreibung",
                                  "File-Filter benutzen ~ mögliche Werte Nein/Multimedia/Musik/EigenerFilter");
          MainProperties.setProperty("TreeSize.FileFilter.UseFileFilter.Bereich"       ,
                 "Nein/Multimedia/Musik/EigenerFilter");
          MainProperties.setProperty("TreeSize.FileFilter.UseFileFilter.Editierbar"    ,
                           "True");
        }

       // Read by Beenden with a case-insensitive comparison against "Ja"; any other value disables
       // autosave.
       if(MainProperties.getProperty("TreeSize.Bestaetigungen.AutoSaveProperties")==null)
        { MainProperties.setProperty("TreeSize.Bestaetigungen.AutoSaveProperties",
                                   "Ja");
          MainProperties.setProperty("TreeSize.Bestaetigungen.AutoSaveProperties.Beschreibung" ,
                 "Einstellungen beim Beenden automatisch speichern?");
          MainProperties.setProperty("TreeSize.Bestaetigungen.AutoSaveProperties.Bereich"       ,
                 "Ja/Nein");
          MainProperties.setProperty("TreeSize.Bestaetigungen.AutoSaveProperties.Editierbar"    ,
                           "True");
        }
       // Also read by Beenden; only "Ja" in any letter case shows the exit confirmation.
       if(MainProperties.getProperty("TreeSize.Bestaetigungen.AskOnExit")==null)
        { MainProperties.setProperty("TreeSize.Bestaetigungen.AskOnExit",
                                   "Ja");
          MainProperties.setProperty("TreeSize.Bestaetigungen.AskOnExit.Beschreibung" ,
                 "Frage-Dialog beim Beenden anzeigen?");
          MainProperties.setProperty("TreeSize.Bestaetigungen.AskOnExit.Bereich"       ,
                 "Ja/Nein");
          MainProperties.setProperty("TreeSize.Bestaetigungen.AskOnExit.Editierbar"    ,
                           "True");
        }

       // Name of the log4j configuration file read by init_logging, resolved against the working
       // directory when relative.
       if(MainProperties.getProperty("TreeSize.Logging.LogProperties")==null)
        { MainProperties.setProperty("TreeSize.Logging.LogProperties",
                   "TreeSizeLogging.properties");
          MainProperties.setProperty("TreeSize.Logging.LogProperties.Editierbar",
                                   "True");
          MainProperties.setProperty("TreeSize.Logging.LogProperties.Beschreibung",
                 "Datei für Logeinstellungen ~ Standard: TreeSizeLogging.properties");
        }

       // When no registered user exists, a trial user and the initial key from Lizenz are stored;
       // the license check in main receives them.
       if(MainProperties.getProperty("Lizenz.RegUser")==null)
        { MainProperties.setProperty("Lizenz.RegUser",
                                   "Test-Lizenz");
          MainProperties.setProperty("Lizenz.RegKey",
                                   Lizenz.getInitialLizenzKey());
          MainProperties.setProperty("Lizenz.RegKey.Beschreibung",
                 "Lizenzschlüssel ~ Geben Sie hier bitte den erhaltenen Schlüssel ein");
          MainProperties.setProperty("Lizenz.RegKey.Editierbar",
                                   "True");
        }
        
       // Number of pie slices drawn at once; read by the tree selection listener on every
       // selection.
       if(MainProperties.getProperty("TreeSize.Grafik.AnzDarstellbarer")==null)
        { MainProperties.setProperty("TreeSize.Grafik.AnzDarstellbarer",
                                   "14");
          MainProperties.setProperty("TreeSize.Grafik.AnzDarstellbarer.Beschreibung",
                 "Anzahl gleichzeitig dargestellter Tortenstücke ~ Dieser Wert legt die Anzahl der gleichzeitig dargestellten Verzeichnisse im Diagramm fest. Die verbleibenden werden zum 'Rest' zusammengefaßt");
          MainProperties.setProperty("TreeSize.Grafik.AnzDarstellbarer.Bereich",
                                   "6/7/8/9/10/11/12/13/14/15/16/17/18/19");
          MainProperties.setProperty("TreeSize.Grafik.AnzDarstellbarer.Editierbar",
                                   "True");
        }
 
      // Recent directories live under indexes 0 to 7; missing indexes are skipped, and entries are
      // appended after the items already in the combo box.
      for(int i=0;i<8;i++)
      { if(MainProperties.getProperty("TreeSize.ZuletztGescannteVerzeichnisse."+i)!=null)
         { tf_VerzName.addItem(MainProperties.getProperty("TreeSize.ZuletztGescannteVerzeichnisse."+i));         
         }
      }
     }

         // und schreibe sie beim Beenden wieder auf die Festplatte
    private void save_properties()
    {
      // The bound is the smaller of the item count and 8: with 11 items, indexes 0 to 7 are
      // written.
      for(int i=0;i<((tf_VerzName.getItemCount()>8)?8:tf_VerzName.getItemCount());i++)
      { MainProperties.setProperty("TreeSize.ZuletztGescannteVerzeichnisse."+i,tf_VerzName.getItemAt(i)+"");
        MainProperties.setProperty("TreeSize.ZuletztGescannteVerzeichnisse."+i+".Editierbar","False");
      }
      try
       { Eigenschaften2.PropertiesSave(MainProperties,"TreeSize.properties");    
       }
      catch(IOException ioE)
       { logger.error("Einstellungen speichern: "+ioE.getMessage());
         // On failure the settings stay in memory and the user is told by dialog.
         JOptionPane.showMessageDialog(this,"Einstellungen können nicht gespeichert werden!");
       }
    }
      
         // initialisiere die Loggingumgebung
    private void init_logging()
     { if(MainProperties.getProperty("TreeSize.Logging.LogProperties")!= null)
        { File LogProperties = new File(MainProperties.getProperty("TreeSize.Logging.LogProperties"));
          if(LogProperties.canRead()==true)
           { PropertyConfigurator.configure(LogProperties.getAbsolutePath());
           }
          else
           { PatternLayout layout;
             FileAppender fileAppender;
             try
              { layout = new PatternLayout("%d [%t] %-5p %c %x - %m%n");
                // The false flag makes each start overwrite the previous TreeSize.log instead of
                // appending.
                fileAppender = new FileAppender(layout, "TreeSize.log", false );
                logger.addAppender(fileAppender);
              }
             catch(Exception e)
              { System.err.println("Aktivieren des Logging gescheitert");
              }

             // The level is set even when creating the appender failed, in which case messages
             // reach only appenders configured elsewhere.
             logger.setLevel(Level.INFO);
             logger.info("Logging mit Standardoptionen initialisiert...");
             logger.info("Setze Logging auf Level: INFO");
             logger.setLevel(Level.INFO);
           }
          logger.info("Logging initialisiert...");
        }
       else
        { Logger.getRootLogger().setLevel(Level.OFF);
          logger.setLevel(Level.OFF);
        }
     }

// Utility Routine um zu erkennen, daß man ein PopUpMenu benötigt
    private void checkPopupMenu(MouseEvent event)
    {
      if (event.isPopupTrigger())
       { if(event.getSource().equals(VerzeichnisBaum_jt)==true) 
	        createTreePopupMenu(event);
	       else if(event.getSource().equals(Dateien_tab)==true)
          createDateienPopupMenu(event);
        }
    }
    

// Utility Routine um ein PopUpMenu für die Verzeichnisse zu erzeugen
    private void createTreePopupMenu(MouseEvent event)
    {
      JPopupMenu popup = new JPopupMenu();
      
      if (VerzeichnisBaum_jt.isSelectionEmpty())
      { JMenuItem mi = new JMenuItem("kein Knoten ausgewählt");
        popup.add(mi);
      }
      else
      { VerzeichnisEintrag Verz_Status = (VerzeichnisEintrag) VerzeichnisBaum_jt.getSelectionPath().getLastPathComponent();
        
        JMenu popup_Information = new JMenu("Information:");
        JMenuItem mi = new JMenuItem("Verzeichnisname: " +Verz_Status.getFullName());
        popup_Information.add(mi);

        mi = new JMenuItem("Anzahl Dateien: "+Verz_Status.Anzahl_Dateien);
        popup_Information.add(mi);

        mi = new JMenuItem("Anzahl Unterverzeichnisse: "+Verz_Status.getChildCount());
        popup_Information.add(mi);
        
        // Shifting by 10, 20 and 30 bits divides by 1024 steps and truncates: 3,000,000 bytes
        // shows as 2929 KB, 2 MB and 0 GB.
        mi = new JMenuItem("Verzeichnisgröße   : "+Verz_Status.Verzeichnisgroesse+" Bytes; = "+(Verz_Status.Verzeichnisgroesse>>10)+" KB; = "+(Verz_Status.Verzeichnisgroesse>>20)+" MB; = "+(Verz_Status.Verzeichnisgroesse>>30)+" GB");
        mi.setToolTipText("Gibt die Größe dieses Verzeichnisses an");
        popup_Information.add(mi);

        mi = new JMenuItem("Verzeichnisgröße(*): "+Verz_Status.Gesamtverzeichnisgroesse+" Bytes; = "+(Verz_Status.Gesamtverzeichnisgroesse>>10)+" KB; = "+(Verz_Status.Gesamtverzeichnisgroesse>>20)+" MB; = "+(Verz_Status.Gesamtverzeichnisgroesse>>30)+" GB");
        mi.setToolTipText("Gibt die gesamte Größe dieses Verzeichnisses inclusive Unterverzeichnissen an");
        popup_Information.add(mi);

        // Percentages are taken against path element 1, the top-level scan holding the node,
        // because element 0 is the hidden root: 250 MB in a 1000 MB scan shows 25.0. With a total
        // of 0, floating-point division yields NaN or Infinity instead of an exception.
        mi = new JMenuItem("Prozent der Gesamtbelegung   : "+(100.0*Verz_Status.Verzeichnisgroesse/((VerzeichnisEintrag)Verz_Status.getPath()[1]).Gesamtverzeichnisgroesse)+" %");
        mi.setToolTipText("Gibt den Prozentualen Anteil dieses Verzeichnisses (ohne Unterverzeichnisse) \n"
                         +"am gesamten Volumen des Knotens an");
        popup_Information.add(mi);
        
        mi = new JMenuItem("Prozent der Gesamtbelegung(*): "+(100.0*Verz_Status.Gesamtverzeichnisgroesse/((VerzeichnisEintrag)Verz_Status.getPath()[1]).Gesamtverzeichnisgroesse)+" %");
        mi.setToolTipText("Gibt den Prozentualen Anteil dieses Verzeichnisses (mit Unterverzeichnissen) \n"
                         +"am gesamten Volumen des Knotens an");
        popup_Information.add(mi);
        
        popup.add(popup_Information);
        
        mi = new JMenuItem("Refresh");
        mi.addActionListener(this);
        popup.add(mi);

        popup.addSeparator();
        
        mi.addActionListener(this);
        popup.add(mi);
        
        mi = new JMenuItem("Knoten neu einlesen");
        mi.addActionListener(this);
        popup.add(mi);

        mi = new JMenuItem("Diesen Knoten entfernen");
        mi.addActionListener(this);
        popup.add(mi);
        mi = new JMenuItem("Scannen von diesem Knoten abbrechen");
        mi.addActionListener(this);
        popup.add(mi);

        // Offered only below a top-level scan, that is when the parent is not the hidden root;
        // top-level nodes are rescanned with "Knoten neu einlesen".
        if(!Verz_Status.getParent().equals(VerzBaum.getRoot()))
        { popup.addSeparator();
          
          mi = new JMenuItem("Verzeichnis neu einlesen");
          mi.addActionListener(this);
          popup.add(mi);
        }
      }
      // Opens at the mouse position within the component that got the event.
      popup.show(event.getComponent(),event.getX(),event.getY());
    }


// Utility Routine um das dynamische Filemenu zu erzeugen
    private JMenu createFileMenu()
    {
      JMenu ret = new JMenu("Datei");
      ret.setMnemonic('D');
      JMenuItem mi;
      mi = new JMenuItem("Gesamte Struktur einlesen",'l');
      setCtrlAccelerator(mi,'O');
      mi.addActionListener(this);
      ret.add(mi);
      mi = new JMenuItem("Gesamte Struktur abspeichern",'s');
      setCtrlAccelerator(mi,'S');
      mi.addActionListener(this);
      ret.add(mi);

      ret.addSeparator();
      mi = new JMenuItem("Seite einrichten");
      setCtrlAccelerator(mi,'E');
      mi.addActionListener(this);
      ret.add(mi);

      ret.addSeparator();
      mi = new JMenuItem("Beenden",'e');
      mi.addActionListener(this);
      ret.add(mi);
      return ret;
    }
    
// Utility Routine um das dynamische Hilfemenu zu erzeugen
    private JMenu createHilfeMenu()
    {
      JMenu ret = new JMenu("Hilfe");
      ret.setMnemonic('H');
      JMenuItem mi;
      mi = new JMenuItem("Über...",'Ü');
      setCtrlAccelerator(mi,'I');
      mi.addActionListener(this);
      ret.add(mi);
      mi = new JMenuItem("Hilfe...",KeyEvent.VK_H);
      setCtrlAccelerator(mi,'H');
      mi.addActionListener(this);
      ret.add(mi);
      return ret;
    }
    
// Utility Routine um das dynamische Strukturmenu zu erzeugen
    private JMenu createStrukturMenu()
    {
      // Commands here act on all top-level scans at once, except pruning, which starts from the
      // root.
      JMenu ret = new JMenu("Gesamtstruktur");
      ret.setMnemonic('G');
      JMenuItem mi;
      mi = new JMenuItem("Refresh",KeyEvent.VK_R);
      setCtrlAccelerator(mi,'R');
      mi.addActionListener(this);
      ret.add(mi);
      mi = new JMenuItem("Gesamtstruktur neu scannen",KeyEvent.VK_N);
      setCtrlAccelerator(mi,'N');
      mi.addActionListener(this);
      ret.add(mi);
      mi = new JMenuItem("Beschneiden der Struktur");
      setCtrlAccelerator(mi,'B');
      mi.addActionListener(this);
      ret.add(mi);
      
      ret.addSeparator();
      mi = new JMenuItem("Scannen abbrechen",KeyEvent.VK_C);
      setCtrlAccelerator(mi,'C');
      mi.addActionListener(this);
      ret.add(mi);
      return ret;
    }


// Utility Routine um ein PopUpMenu für die Dateien zu erzeugen
    private void createDateienPopupMenu(MouseEvent event)
    {
      JPopupMenu popup = new JPopupMenu();
      
      if (Dateien_tab.getSelectedRowCount()==0)
      { JMenuItem mi = new JMenuItem("kein Knoten ausgewählt");
        popup.add(mi);
      }
      else
      { File Datei = new File(aktVerzeichnis.getVerzeichnis()+File.separator+aktVerzeichnis.getValueAt(Dateien_tab.getSelectedRow(),0));
        JMenu popup_Information = new JMenu("Information:");
        JMenuItem mi;
        mi = new JMenuItem("Dateiname: " +Datei.getName());
        popup_Information.add(mi);

        mi = new JMenuItem("Länge des Dateinamens: " +Datei.getName().length());
        popup_Information.add(mi);
        
        popup.add(popup_Information);
        popup.addSeparator();
        
        mi = new JMenuItem("Datei öffnen");
        // These items are enabled only when the look and feel is named "Windows", because their
        // handlers start cmd and explorer; otherwise they are disabled and marked in their text.
        if(UIManager.getLookAndFeel().getName()!="Windows")
        { mi.setEnabled(false);
          mi.setText(mi.getText()+" - (nur für Win32)");
        }
        mi.addActionListener(this);
        popup.add(mi);
        
        mi = new JMenuItem("Öffnen mit...");
        mi.addActionListener(this);
        popup.add(mi);
        

        popup.addSeparator();
        mi = new JMenuItem("Datei löschen");
        mi.addActionListener(this);
        popup.add(mi);

        popup.addSeparator();
        mi = new JMenuItem("Explorer hier öffnen");
        if(UIManager.getLookAndFeel().getName()!="Windows")
        { mi.setEnabled(false);
          mi.setText(mi.getText()+" - (nur für Win32)");
        }
        mi.addActionListener(this);
        popup.add(mi);
        popup.show(event.getComponent(),event.getX(),event.getY());
      }

    }

// Utility Routine um das dynamische Preferencemenu zu erzeugen
    private JMenu createPreferencesMenu()
    {
      JMenu ret = new JMenu("Einstellungen");
      ret.setMnemonic('E');
      JMenuItem mi;
      mi = new JMenuItem("Einstellungen anzeigen/ändern",'Ü');
      setCtrlAccelerator(mi,'P');
      mi.addActionListener(this);
      ret.add(mi);
      mi = new JMenuItem("Einstellungen speichern",KeyEvent.VK_W);
      setCtrlAccelerator(mi,'W');
      mi.addActionListener(this);
      ret.add(mi);

      return ret;
    }
    
// Utility Methode um dem Menu einen Hotkey zu geben
    private void setCtrlAccelerator(JMenuItem mi,char acc)
    {
      KeyStroke ks = KeyStroke.getKeyStroke(acc,java.awt.event.InputEvent.CTRL_MASK);
      mi.setAccelerator(ks);
    }

//****************************************************************************************************************
// die Programmierschnittstellen an der Oberfläche
    public void actionPerformed(ActionEvent evt)
    {
      logger.debug(evt.getActionCommand());
      // An empty entry is ignored. An existing directory becomes one new top-level scan with the
      // configured filter; anything else is read as a parent path plus a wildcard pattern.
      // Afterwards the entry moves to the front of the history.
      if(evt.getActionCommand() == "Start")
      { if(((String)tf_VerzName.getSelectedItem()).length()==0)
          return;
          
        File Verz = new File((String)tf_VerzName.getSelectedItem());
        
        if((!Verz.exists())||(!Verz.isDirectory()))
         { // versuche wildcards zu interpretieren
           // Split at the last separator: "C:\Daten\Proj*" gives parent "C:\Daten\" and pattern
           // "Proj*", and every match becomes a top-level node without a filter. listFiles returns
           // null when the parent cannot be listed, and then nothing is added.
           int lastslash = ((String)tf_VerzName.getSelectedItem()).lastIndexOf(File.separator);
           Verz = new File(((String)tf_VerzName.getSelectedItem()).substring(0,lastslash+1));
           File[] Verzs = Verz.listFiles(new WildcardFileFilter(((String)tf_VerzName.getSelectedItem()).substring(lastslash+1)));
           if(Verzs != null)
           { for(int i =0;i<Verzs.length;i++)
             { VerzBaum.KindDazu(new VerzeichnisEintrag(Verzs[i]));
             }
           }
           
         }
        else // create new node     
         { String ff;
           // "Nein" in any letter case means no filter; otherwise the setting names the filter
           // key, so "Multimedia" yields the multimedia pattern.
           if(MainProperties.getProperty("TreeSize.FileFilter.UseFileFilter").compareToIgnoreCase("Nein")==0)
            { ff = "";
            }
           else
            { ff = MainProperties.getProperty("TreeSize.FileFilter."+MainProperties.getProperty("TreeSize.FileFilter.UseFileFilter"));
            }
       
            
           VerzeichnisEintrag neu =new VerzeichnisEintrag(Verz,ff);
           VerzBaum.KindDazu(neu);
           // Expands the new node so its children are visible without a click.
           VerzeichnisBaum_jt.expandPath(new TreePath(neu.getPath()));
         }
        // The entry is inserted at index 0, later duplicates are removed ignoring case, and index
        // 0 is selected. With items [C:\, D:\x] and "d:\X" typed, the list becomes [d:\X, C:\].
        String selectedVerz = (String)tf_VerzName.getSelectedItem();
        tf_VerzName.insertItemAt(selectedVerz,0);
        for(int i =tf_VerzName.getItemCount()-1;i>=1;i--)
         { if(((String)tf_VerzName.getItemAt(i)).compareToIgnoreCase(selectedVerz)==0)
            tf_VerzName.removeItemAt(i);
         }
        tf_VerzName.setSelectedIndex(0);
        return;
      }
      else if(evt.getActionCommand() == "Beenden")
      { Beenden();
      }
      else if(evt.getActionCommand() == "Refresh")
      { bt_stop.setEnabled(false);
        repaintTree();
      }
      else if(evt.getActionCommand() == "Ordner")
      { JFileChooser chooser = new JFileChooser((String)tf_VerzName.getSelectedItem());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        { tf_VerzName.setSelectedItem(chooser.getSelectedFile().getPath());
        }
      }
      else if(evt.getActionCommand() == "Verzeichnis neu einlesen")
      { VerzeichnisEintrag nodeObj = ((VerzeichnisEintrag)VerzeichnisBaum_jt.getSelectionPath().getLastPathComponent());
        if(nodeObj.isAlive())
        { nodeObj.kill_Thread();
        }
        nodeObj.rescan();
      }
      else if(evt.getActionCommand() == "Knoten neu einlesen")
      { VerzeichnisEintrag nodeObj = (VerzeichnisEintrag)VerzeichnisBaum_jt.getSelectionPath().getPathComponent(1);
        if(nodeObj.isAlive())
        { nodeObj.kill_Thread();
        }
        ((VerzeichnisEintrag)nodeObj.getPath()[1]).rescan();
      }      
      else if(evt.getActionCommand() == "Diesen Knoten entfernen")
      { VerzeichnisEintrag nodeObj = (VerzeichnisEintrag)VerzeichnisBaum_jt.getSelectionPath().getPathComponent(1);
        if(nodeObj.isAlive())
        { nodeObj.kill_Thread();
        }
        nodeObj.removeFromParent();
      }
      else if(evt.getActionCommand() == "Gesamtstruktur neu scannen")
      { VerzBaum.rescanAll();
      }
      else if(evt.getActionCommand() == "Scannen von diesem Knoten abbrechen")
      { if(VerzeichnisBaum_jt.getSelectionPath()!= null)
        { VerzeichnisEintrag nodeObj = (VerzeichnisEintrag)VerzeichnisBaum_jt.getSelectionPath().getPathComponent(1);
          if(nodeObj.isAlive())
          { nodeObj.kill_Thread();
          }
        }
      }
      else if(evt.getActionCommand() == "Scannen abbrechen")
      { VerzBaum.cancelAll();
      }
      else if(evt.getActionCommand() == "Seite einrichten")
      { pageformat = PrinterJob.getPrinterJob().pageDialog(pageformat);
      }
      else if(evt.getActionCommand() == "Über...")
      { java.net.URL imageURL = TreeSize.class.getResource("/images/BIA-Logo - 2004.gif");
        new About(this,"Über...",imageURL,VERSION,BUILD_VERSION);
      }
      else if(evt.getActionCommand() == "Gesamte Struktur abspeichern")
      {  JFileChooser chooser = new JFileChooser();
         chooser.setFileFilter(new StdFileFilter("tss", "Tree Size Struktur"));

         int returnVal = chooser.showSaveDialog(this);
         if(returnVal == JFileChooser.APPROVE_OPTION)
         { File OutputFile = chooser.getSelectedFile();
           if(OutputFile.getName().toLowerCase().indexOf(".tss")==-1)
           { OutputFile = new File(OutputFile.getAbsolutePath()+".tss");
           }
           
	         try
	          { XMLEncoder xml = new XMLEncoder(new BufferedOutputStream(new GZIPOutputStream (new FileOutputStream(OutputFile))));
              xml.writeObject("XML-Struktur von TreeSize Version: "+VERSION+" Build: "+BUILD_VERSION);
              logger.debug("Beginne das Speichern der Struktur");
              xml.writeObject(VerzBaum.getRoot());
              logger.debug("Speichern der Struktur beendet");
              // Closing flushes the encoder, the buffer and the gzip trailer; a file that is not
              // closed cannot be read back completely.
              xml.close();
            }
	         catch(IOException e)
	          { logger.error("Speichern der Struktur: "+e.toString());
              JOptionPane.showMessageDialog(this,"Struktur kann nicht gespeichert werden!");
            }
	       }
       }
      else if(evt.getActionCommand() == "Beschneiden der Struktur")
      { JSpinner jspin = new JSpinner();
        Object[] options = {"Wieviele Ebenen sollen erhalten bleiben?",jspin};
        if(JOptionPane.showOptionDialog(this,options,
                "Beschneiden...",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,
                null,null,null)==JOptionPane.OK_OPTION)
        { logger.debug("Struktur Beschneiden auf "+jspin.getValue()+" Ebenen");
          ((VerzeichnisEintrag)VerzBaum.getRoot()).cutLevel(Integer.parseInt(jspin.getValue()+""));
	      }
      }
      else if(evt.getActionCommand() == "Gesamte Struktur einlesen")
      {  JFileChooser chooser = new JFileChooser();
         chooser.setFileFilter(new StdFileFilter("tss", "Tree Size Struktur"));

         if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
         { if(JOptionPane.showConfirmDialog(this,
                               "Gesamte Struktur wirklich ersetzen?",
                               "Einlesen aus Datei...",JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
                 return;
	         try
	          { XMLDecoder xml = new XMLDecoder(new BufferedInputStream(leseStruktur(chooser.getSelectedFile())));
              logger.debug(xml.readObject());
              VerzBaum.setRoot((VerzeichnisEintrag)xml.readObject());
              xml.close();
              repaintTree();
            }
	         catch(IOException e)
	          { logger.error("Struktur kann nicht eingelesen werden: IOException");
            }
	         catch(ClassCastException classCastEx)
	          { logger.error("Struktur kann nicht eingelesen werden: ClassCastException");
            }
	       }
       }
      else if(evt.getActionCommand() == "Einstellungen anzeigen/ändern")
      { MainProperties = Eigenschaften2.PropertiesEdit(this,MainProperties);
        init_properties();
      }
      else if(evt.getActionCommand() == "Einstellungen speichern")
      { save_properties();
      }
      else if(evt.getActionCommand() == "Öffnen mit...")
      { String Programm = JOptionPane.showInputDialog(this,
          "Mit welchem Programm soll \n "+
          aktVerzeichnis.getVerzeichnis()+File.separator+aktVerzeichnis.getValueAt(Dateien_tab.getSelectedRow(),0)+"\n"+
          " geöffnet werden?");
        if(Programm == null)
          return;
        
        try
        { String[] Teile = Programm.trim().split("\\s+");
          String[] Befehl = new String[Teile.length+1];
          System.arraycopy(Teile,0,Befehl,0,Teile.length);
          Befehl[Teile.length] = aktVerzeichnis.getVerzeichnis()
                                  +File.separator+aktVerzeichnis.getValueAt(Dateien_tab.getSelectedRow(),0);
          Runtime.getRuntime().exec(Befehl);
        }
        catch(IOException e)
          { JOptionPane.showMessageDialog(this,"Datei kann nicht ausgeführt werden!");
            logger.error("Öffnen mit... - Datei kann nicht ausgeführt werden");
          }
        }

      else if(evt.getActionCommand() == "Datei öffnen")
      { try
        { Runtime.getRuntime().exec("cmd  /k \""
                                  +aktVerzeichnis.getVerzeichnis()
                                  +File.separator+aktVerzeichnis.getValueAt(Dateien_tab.getSelectedRow(),0)+"\" ");
        }
        catch(IOException e)
          { JOptionPane.showMessageDialog(this,"Datei kann nicht ausgeführt werden!");
          }
        }
       else if(evt.getActionCommand() == "Explorer hier öffnen")
       { try
         { Runtime.getRuntime().exec("cmd  /k  explorer \""+aktVerzeichnis.getVerzeichnis()+"\" ");
         }
         catch(IOException e)
          { JOptionPane.showMessageDialog(this,"Explorer kann nicht ausgeführt werden!");
          }
         
       }
       else if(evt.getActionCommand() == "Datei löschen")
       { int[] Zeilen = Dateien_tab.getSelectedRows();
         for(int i=Zeilen.length-1;i>=0;i--)
         { if(JOptionPane.showConfirmDialog(this,
                       "Datei \n"
                      +aktVerzeichnis.getVerzeichnis()+File.separator+aktVerzeichnis.getValueAt(Zeilen[i],0)+"\n"
                      +" wirklich löschen?"
                      ,"Wirklich löschen?",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
           { VerzeichnisEintrag curdir = (VerzeichnisEintrag) VerzeichnisBaum_jt.getSelectionPath().getLastPathComponent();
	           File Datei = new File(aktVerzeichnis.getVerzeichnis()+File.separator+aktVerzeichnis.getValueAt(Zeilen[i],0));
             // The length is read before deleting because File.length returns 0 once the file is
             // gone.
             long Laenge = Datei.length();
             if(!Datei.delete())
             { JOptionPane.showMessageDialog(this,"Datei kann nicht gelöscht werden!");
               continue;
             }
	           // The selected tree node must be the directory shown in the table. Deleting a
	           // 4096-byte file in C:\a\b lowers b's count by one and its own size by 4096, then
	           // the total size of b, a, C:\ and the hidden root by 4096 each, notifying the model
	           // per node.
	           curdir.Anzahl_Dateien --;
	           curdir.Verzeichnisgroesse -= Laenge;
             curdir.Gesamtverzeichnisgroesse -= Laenge;
             VerzBaum.nodeChanged(curdir);
             while(curdir.getParent()!= null)
             { curdir = (VerzeichnisEintrag)curdir.getParent();
               curdir.Gesamtverzeichnisgroesse -= Laenge;
               VerzBaum.nodeChanged(curdir);
             }
	           refill_Table(aktVerzeichnis.getVerzeichnis());
             curdir=null;
           }
         }
       }
       else if(evt.getActionCommand() == "Bytes")
       { VerzeichnisEintrag.Einheit = 0;
	       Dateien.Einheit = 0;
         VerzBaum.nodeChanged();
       }
       else if(evt.getActionCommand() == "KB")
       { VerzeichnisEintrag.Einheit = 1;
	       Dateien.Einheit = 1;
         VerzBaum.nodeChanged();
       }
       else if(evt.getActionCommand() == "MB")
       { VerzeichnisEintrag.Einheit = 2;
	       Dateien.Einheit = 2;
         VerzBaum.nodeChanged();
       }
       else if(evt.getActionCommand() == "Sort A->Z")
       { VerzeichnisEintrag.SortNachName = true;
	       Dateien.SortNachName = true;
         repaintTree();
         aktVerzeichnis.resort();
       }
       else if(evt.getActionCommand() == "Sort 1->9")
       { VerzeichnisEintrag.SortNachName = false;
	       Dateien.SortNachName = false;
         repaintTree();
         aktVerzeichnis.resort();
       }
       else if(evt.getActionCommand() == "Hilfe...")
       { 
         String helpHS = "/doc/UPNRechner-Handbuch.hs";
         HelpSet hs;
         
         try
          {  java.net.URL hsURL = TreeSize.class.getResource("/doc/TreeSize-Handbuch.hs");
             hs = new HelpSet(null, hsURL);
         }
         catch (Exception helpEx)
          {  System.out.println("HelpSet " + helpEx.getMessage());
             System.out.println("HelpSet " + helpHS +" not found");
             return;
          }

         // Create a HelpBroker object: 
         HelpBroker hb = hs.createHelpBroker();
         hb.setLocation(new Point(this.getX()+40,this.getY()+40));
         hb.setDisplayed(true);
         new CSH.DisplayHelpFromSource(hb);
       }
     else
      { logger.warn("Keinen entsprechenden Handler für diesen ActionCommand gefunden");
        logger.warn("Source: "+evt.getSource());
        logger.warn("ActionCommand: "+evt.getActionCommand());
      }
    }
    
//****************************************************************************************************************
//    Implementierung des MouseListeners    
    public void mouseClicked(MouseEvent event)
    {
  	  checkPopupMenu(event);
    }

    public void mouseEntered(MouseEvent event)
    {	  
    }

    public void mouseExited(MouseEvent event)
    {	  
    }

    public void mousePressed(MouseEvent event)
    { checkPopupMenu(event);
    }

    public void mouseReleased(MouseEvent event)
    { checkPopupMenu(event);
    }
   
//****************************************************************************************************************


      // Utility Methode um den Baum neu zu zeichnen    
    private void repaintTree()
    {	
      Enumeration alleExpandierten;
      TreePath current = VerzeichnisBaum_jt.getSelectionPath();
      // getExpandedDescendants returns null when the root path is not expanded, which the loop
      // below checks for.
      alleExpandierten = VerzeichnisBaum_jt.getExpandedDescendants(new TreePath(VerzBaum.getRoot()));
      VerzBaum.resort();
      if (current != null)
      { VerzeichnisBaum_jt.setSelectionPath(current);
        while(alleExpandierten != null && alleExpandierten.hasMoreElements())
        { VerzeichnisBaum_jt.expandPath((TreePath)alleExpandierten.nextElement());
        }
      }
    }

    private void refill_Table(String PfadName)
    {
      aktVerzeichnis.setVerzeichnis(PfadName);
      Tabelle_sp.setViewportView(Dateien_tab);
    }

      // Nur was "Gesamte Struktur abspeichern" schreibt, darf in einer Struktur-Datei stehen
    private static final List STRUKTUR_ELEMENTE = Arrays.asList("java object void string long int boolean null".split(" "));
    /**
     * Entries are either attribute names, which allow any value, or name=value pairs, which allow
     * only that value: class="de.solrarix.VerzeichnisEintrag" passes, while a class attribute with
     * any other value does not. A new saved property of VerzeichnisEintrag needs a matching
     * property= entry, or files containing it fail to load.
     */
    private static final List STRUKTUR_ATTRIBUTE = Arrays.asList(("version id idref class=java.beans.XMLDecoder"
        +" class=de.solrarix.VerzeichnisEintrag method=getField method=set method=add property=childs property=fileFilter"
        +" property=name property=parent property=stammhalter property=verzeichnis property=priority property=daemon"
        +" property=uncaughtExceptionHandler property=inArbeit_Status property=abbruch_Flag property=fehler_flag"
        +" property=inArbeit_Flag property=symLink_Flag property=truncated_Flag").split(" "));

      // Utility Methode: liest die Struktur-Datei ganz ein und gibt sie nur weiter, wenn sie allein
      // diese Elemente und Attribute enthält; so legt der XMLDecoder keine anderen Objekte an und
      // ruft keine anderen Methoden auf
    private static InputStream leseStruktur(File Datei) throws IOException
    {
      ByteArrayOutputStream Inhalt = new ByteArrayOutputStream();
      FileInputStream ein = new FileInputStream(Datei);
      try
       { InputStream gz = new GZIPInputStream(ein);
         byte[] Puffer = new byte[8192];
         // read returns -1 at the end of the stream, which ends the loop.
         for(int n = gz.read(Puffer); n >= 0; n = gz.read(Puffer))
           Inhalt.write(Puffer, 0, n);
         SAXParserFactory spf = SAXParserFactory.newInstance();
         // DOCTYPE declarations are rejected. A parser without this feature throws while
         // configuring, so loading fails instead of skipping the check.
         spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         spf.newSAXParser().parse(new ByteArrayInputStream(Inhalt.toByteArray()), new DefaultHandler()
          { public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
             { boolean erlaubt = STRUKTUR_ELEMENTE.contains(qName);
               for(int i=0;i<atts.getLength();i++)
                 erlaubt &= STRUKTUR_ATTRIBUTE.contains(atts.getQName(i))
                         || STRUKTUR_ATTRIBUTE.contains(atts.getQName(i)+"="+atts.getValue(i));
               if(!erlaubt)
                 throw new SAXException("Nicht erlaubt in einer Struktur: <"+qName+">");
             }
          });
       }
      catch(SAXException e)
       { throw new IOException(e.getMessage());
       }
      catch(ParserConfigurationException e)
       { throw new IOException(e.getMessage());
       }
      finally
       { ein.close();
       }
      // All SAX and parser configuration errors reach the caller as IOException, which the load
      // branch logs.
      return new ByteArrayInputStream(Inhalt.toByteArray());
    }

    /**
     * Asks for confirmation when AskOnExit is "Ja", saves the settings when AutoSaveProperties is
     * "Ja", closes splash and window and ends the process. init_properties ensures both keys exist
     * before the comparisons.
     */
    private void Beenden()
    {
      if("Ja".compareToIgnoreCase(MainProperties.getProperty("TreeSize.Bestaetigungen.AskOnExit"))==0)
       { // frage ob man wirklich beenden möchte
         if(JOptionPane.showConfirmDialog(this,
           "Soll das Programm wirklich beendet werden?","Beenden...",JOptionPane.YES_NO_OPTION)
           !=JOptionPane.YES_OPTION)
          return;
        }
      logger.info("wird beendet");
      if("Ja".compareToIgnoreCase(MainProperties.getProperty("TreeSize.Bestaetigungen.AutoSaveProperties"))==0)
      { save_properties();
      }
      initwnd.beenden();
      logger.info("alle threads stoppen");
      setVisible(false);
      logger.info("beendet");
      dispose();
      // System.exit ends the JVM, including any scan threads still running.
      System.exit(0);
    }
    
//*************************************************************************************************************
//    Klassenvariablen für die graphischen Bauteile
    private JScrollPane			    Baum_sp =	new JScrollPane();
    private JScrollPane			    Tabelle_sp =	new JScrollPane();
    private JToolBar            Toolbar1 = new JToolBar("Start, Refresh");
    private JToolBar            Toolbar2 = new JToolBar("Verzeichnisauswahl");
    private JToolBar            Toolbar3 = new JToolBar("angezeigte Einheit");
    private JToolBar            Toolbar4 = new JToolBar("Beenden");
    
    private ButtonGroup         KB_MB = new ButtonGroup();
    private JRadioButton        Size_Bytes = new JRadioButton();
    private JRadioButton        Size_KB = new JRadioButton();
    private JRadioButton        Size_MB = new JRadioButton();
  
    private ButtonGroup         Sortierung = new ButtonGroup();
    private JRadioButton        Sort_1_9 = new JRadioButton();
    private JRadioButton        Sort_A_Z = new JRadioButton();

    private JButton             bt_scan = new JButton();
    private JButton             bt_refresh = new JButton();
    private JButton             bt_VerzAuswahl = new JButton();
    private JButton             bt_stop = new JButton();
    private JButton             bt_exit = new JButton();

    /**
     * History of scanned directories; its items are Strings and are saved as the recent list.
     */
    private JComboBox     tf_VerzName = new JComboBox();
    private JTree               VerzeichnisBaum_jt = new JTree();
    /**
     * These three are created in the constructor rather than here; Dateien_tab needs
     * aktVerzeichnis as its model.
     */
    private JPanel              Oben;
    private JTable              Dateien_tab;
    private JSplitPane          SplitPane;
    private JTabbedPane         rechteSeite_register = new JTabbedPane();
    /**
     * Chart tab; it gets the selected node and the slice limit on every tree selection.
     */
    private Grafik              gfenster = new Grafik();

    /**
     * Static and set when the class loads, from the default page of the printer job; only the page
     * setup command replaces it.
     */
    public static PageFormat pageformat = PrinterJob.getPrinterJob().defaultPage();

}
