/*
 * Shows one directory node as a pie chart. Each child subtree gets a slice, a "Dateien" slice
 * holds the node's own files, and a "Rest" slice holds whatever the shown slices leave out.
 * setVerz rebuilds the dataset and chart from the node's sizes at that moment, so later changes
 * appear only on the next call. The slice limit MAX is static and shared by every instance.
 */
package de.solrarix;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class Grafik extends ChartPanel
{

  private final static long serialVersionUID = -6056905095568791533L;
  private VerzeichnisEintrag AnzeigeStamm;
  private JFreeChart        chart;
  private PieDataset        dataset = new DefaultPieDataset();
  private static int        MAX = 14;


  public Grafik()
  {
    super(null);
    // Sets up log4j with a console appender and lets only errors through from the chart library's
    // loggers.
    BasicConfigurator.configure();
    Logger logger = Logger.getLogger("org.jfree");
    logger.setLevel(Level.ERROR);
  }

  public void setVerz(VerzeichnisEintrag Verz)
  {
    AnzeigeStamm = Verz;
    // A null node keeps the chart already shown.
    if(AnzeigeStamm == null) return;
    dataset = createDataset();
    chart = createChart(dataset);
    chart.setTitle(AnzeigeStamm.getFullName());
    setChart(chart);
  }

  public void maxPies(int maxpies)
  {
    MAX = maxpies;
  }


  public void update(Graphics g)
  {
    // The preferred height is capped at the width, so the plot is never taller than wide.
    setPreferredSize(new Dimension(getWidth(),(getWidth() > getHeight() ? getHeight() : getWidth())));
    paint(g);
  }

  private PieDataset createDataset()
  {
    DefaultPieDataset dataset = new DefaultPieDataset();
    Enumeration       e = AnzeigeStamm.children();
    VerzeichnisEintrag verz;
    int               i = 0;
    long              KumulierteGroesse = 0;
    boolean           EigeneDateien = true;

    // i counts passes, including one extra for the "Dateien" slice. Example with MAX = 3, children
    // of 50, 30 and 10, own files of 20 and a total of 110: passes one and two add 50 and 30, pass
    // three adds "Dateien" and breaks, leaving Rest = 110 - 100 = 10.
    while (e.hasMoreElements() && (i++ < MAX))
    {
      verz = (VerzeichnisEintrag) e.nextElement();

      // "Dateien" goes in before the first child smaller than the own files. This keeps slices
      // ordered by size only when children are sorted by size, descending. If no child is smaller,
      // it goes in after the children, while the limit allows.
      if (EigeneDateien && (AnzeigeStamm.Verzeichnisgroesse > verz.Gesamtverzeichnisgroesse))
      {
        dataset.setValue("Dateien", AnzeigeStamm.Verzeichnisgroesse);
        KumulierteGroesse += AnzeigeStamm.Verzeichnisgroesse;
        EigeneDateien = false;
        // On the last allowed pass "Dateien" takes the place of this child, which goes to "Rest".
        if (i++ == MAX) break;
      }
      dataset.setValue(verz.getVerzeichnisName(),verz.Gesamtverzeichnisgroesse);
      KumulierteGroesse += verz.Gesamtverzeichnisgroesse;
    }
    // i < MAX holds only when the children ran out before the limit; a node without own files gets
    // no slice.
    if (EigeneDateien && (AnzeigeStamm.Verzeichnisgroesse > 0) && (i < MAX))
    {
      dataset.setValue("Dateien", AnzeigeStamm.Verzeichnisgroesse);
      KumulierteGroesse += AnzeigeStamm.Verzeichnisgroesse;
    }
    if (KumulierteGroesse != AnzeigeStamm.Gesamtverzeichnisgroesse)
    dataset.setValue("Rest", AnzeigeStamm.Gesamtverzeichnisgroesse - KumulierteGroesse);
    return dataset;
  }

  private JFreeChart createChart(PieDataset dataset)
  {
    JFreeChart chart = ChartFactory.createPieChart("",dataset,true,false,false);
    PiePlot plot = (PiePlot) chart.getPlot();
    plot.setIgnoreNullValues(true);
    plot.setNoDataMessage("Keine Daten verfügbar");
    plot.setCircular(true);
    // Pulls the first slice 10% out of the pie.
    plot.setExplodePercent(0, 0.1D);
    return chart;
  }
}
