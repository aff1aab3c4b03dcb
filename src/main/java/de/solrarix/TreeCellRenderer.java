/*
 * Draws each directory tree node with an icon for its scan state, taken from the node's getStatus.
 * Status images come from the classpath, and folder and drive icons come from the look and feel.
 * The constructor loads the images into static fields, so every renderer shares the set loaded
 * last. Rendering requires each tree node to be a VerzeichnisEintrag.
 */
package de.solrarix;

import java.awt.Component;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeCellRenderer extends DefaultTreeCellRenderer
{
  /**
   * Progress images for status 0 to 10; scan sets InArbeit_Status to 10*i/length, which stays
   * between 0 and 9.
   */
  static ImageIcon[]   icons = new ImageIcon[11];
  static ImageIcon     icons_Fehler;
  static ImageIcon     icons_Abbruch;
  static ImageIcon     icons_SymLink;
  static ImageIcon     icons_InArbeit;
  static ImageIcon     icons_Truncated;

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, exp, leaf, row, hasFocus);

    int status = ((VerzeichnisEintrag) value).getStatus();
    switch (status)
    {
             case -6:
                     setIcon(icons_Truncated);
                     break;
             case -5:
                     setIcon(icons_SymLink);
                     break;
             case -4:
                     // Only a node without a parent gets -4, so the root shows as a drive.
                     setIcon(  UIManager.getIcon("FileChooserUI.hardDriveIcon"));
                     break;
             case -3:
                     // A finished folder follows its expanded state.
                     if (exp) setIcon(UIManager.getIcon("Tree.openIcon"));
                     else     setIcon(UIManager.getIcon("Tree.closedIcon"));
                     break;
             case -2:
                     setIcon(icons_Fehler);
                     break;
             case -1:
                     setIcon(icons_Abbruch);
                     break;
             default:
                     // Any other value is a progress step used as the index; an image that was not
                     // found leaves a null icon, so none is drawn.
                     setIcon(icons[status]);
    }
    return this;
  }

  public TreeCellRenderer(Toolkit toolkit)
  {
    for (int i = 0; i < 11; i++)
    {
      // Images are loaded through the TreeSize class from the classpath root.
      // Example: i = 3 gives "/images/Status_30von100.gif".
      URL url = TreeSize.class.getResource("/images/Status_" + i * 10 + "von100.gif");
      if (url != null) icons[i] = new ImageIcon(toolkit.getImage(url));
    }

    URL url = TreeSize.class.getResource("/images/Status_Fehler.gif");
    if (url != null) icons_Fehler = new ImageIcon(toolkit.getImage(url));

    url = TreeSize.class.getResource("/images/Status_Abbruch.gif");
    if (url != null) icons_Abbruch = new ImageIcon(toolkit.getImage(url));

    url = TreeSize.class.getResource("/images/Status_Truncated.gif");
    if (url != null) icons_Truncated = new ImageIcon(toolkit.getImage(url));

    url = TreeSize.class.getResource("/images/Status_SymLink.gif");
    if (url != null) icons_SymLink = new ImageIcon(toolkit.getImage(url));
  }
}
