package de.solrarix.Utils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sortiert ein Feld stabil nach compareTo seiner Elemente, leere Plätze (null) ans Ende.
 * Danach gibt SortVektor[i] an, an welcher Stelle das Element, das jetzt bei i steht, vorher stand.
 */
public class Sort
{
    public int[] SortVektor;

    public Object[] sort(Object[] Feld, int Von)
    {
        return sort(Feld, Von, 1);
    }

    /**
     * @param Von      ab dieser Stelle wird sortiert, gezählt ab 1
     * @param Richtung 1 aufsteigend, -1 absteigend
     */
    public Object[] sort(final Object[] Feld, int Von, final int Richtung)
    {
        if (Feld == null) return null; // z.B. ein Verzeichnis, das nicht gelesen werden konnte
        Integer[] Index = new Integer[Feld.length];
        for (int i = 0; i < Feld.length; i++) Index[i] = new Integer(i);
        Arrays.sort(Index, Von - 1, Feld.length, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                Object x = Feld[((Integer) a).intValue()];
                Object y = Feld[((Integer) b).intValue()];
                if (x == null || y == null) return (x == null ? 1 : 0) - (y == null ? 1 : 0);
                return Richtung * ((Comparable) x).compareTo(y);
            }
        });
        Object[] Vorher = (Object[]) Feld.clone();
        SortVektor = new int[Feld.length];
        for (int i = 0; i < Feld.length; i++)
        {
            SortVektor[i] = Index[i].intValue();
            Feld[i] = Vorher[SortVektor[i]];
        }
        return Feld;
    }
}
