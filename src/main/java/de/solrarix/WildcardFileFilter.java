/*
 * Accepts a name only if it matches the wildcard pattern, ignoring case, and names a directory
 * under the given path; the constructor turns the wildcard into a regular expression.
 */
package de.solrarix;

import java.io.File;
import java.io.FilenameFilter;

class WildcardFileFilter implements FilenameFilter {
        String filter=null;
        public boolean accept(File Pfad,String TestName) {
                if (TestName.matches("(?i)"+filter))
                        if (new File(Pfad,TestName).isDirectory())
                                return true;
                return false;
        }

        public WildcardFileFilter(String Dateifilter) {
                // Escapes every non-word character, wildcards included, so the next two lines can
                // restore them; for example "*.txt" becomes "\*\.txt" and then ".*\.txt".
                Dateifilter=Dateifilter.replaceAll("(\\W)","\\\\$1"); // Sonderzeichen für die Regexp escapen
                Dateifilter=Dateifilter.replaceAll("\\\\\\*",".*"); // Für Regexp ist * ein Char... Also .* notwendig
                Dateifilter=Dateifilter.replaceAll("\\\\\\?",".");
                filter=Dateifilter;
        }
}
