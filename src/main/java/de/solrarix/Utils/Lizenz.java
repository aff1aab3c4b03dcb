/*
 * Checks the licence entries in a Properties object and returns a status code. A normal licence
 * matches when the key equals the uppercase hex MD5 of a fixed sentence that contains the user
 * name, giving LIZENZIERT. For the user "Test-Lizenz", the key is instead compared with the MD5 of
 * each of the last 30 date strings, and the remaining days are returned. getInitialLizenzKey
 * builds today's date hash in the same way, so a key from it reads as 30 days when tested on the
 * same day.
 */
package de.solrarix.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class Lizenz
{
    /**
     * Sentinel codes; test licences return 1 to 30, which stay below both.
     */
    public static final int LIZENZIERT = 99999;
    public static final int UNGUELTIG = 99998;
	static Class lizenzClass;
    /**
     * Logger named after this class, with the Class object cached in lizenzClass.
     */
    static Logger logger = Logger.getLogger((lizenzClass==null ? (lizenzClass = de.solrarix.Utils.Lizenz.classForName("de.solrarix.Utils.Lizenz")) : lizenzClass).getName());

    public static int Test(Properties Props)
    {
        logger.debug("Test() - Start");
        String Key = Props.getProperty("Lizenz.RegKey");
        String User = Props.getProperty("Lizenz.RegUser");
        // A missing key is invalid before any hashing is done.
        if (Key == null) return UNGUELTIG;

        GregorianCalendar cal = new GregorianCalendar();
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5"); // Obtain a MessageDigest object

            //  calculate a standard MD5 hash
            md.update(new StringBuffer("Lizenz ausgestellt für: ").append(User).append("bestätigt").toString().getBytes());
            String result = toHexString(md.digest());
            
            //  Um Testlizenzen zu unterstützen, wird der MD5-Fingerprint der aktuellen
            //  Tage ermittelt um 30 Tage lang zu prüfen
            if (User.compareTo("Test-Lizenz") == 0)
            {
                int Lizenztage = UNGUELTIG;
                for (int i = 0; i < 30; i++)
                {
                    //  calculate a standard MD5 hash
                    md = MessageDigest.getInstance("MD5"); // Obtain a MessageDigest object
                    // Year, zero-based month and day of month are joined with no separators; this
                    // must match getInitialLizenzKey exactly.
                    md.update(new StringBuffer(Integer.toString(cal.get(Calendar.YEAR))).append(Integer.toString(cal.get(Calendar.MONTH))).append(Integer.toString(cal.get(Calendar.DATE))).toString().getBytes());
                    result = toHexString(md.digest());
                    if (Key.compareTo(result) == 0)
                    {
                        // A key from i days ago leaves 30 - i days, e.g. today gives 30 and 29
                        // days ago gives 1; with no match the result stays UNGUELTIG.
                        Lizenztage = 30 - i;
                    }
                    // Steps the calendar back one day for the next comparison.
                    cal.add(Calendar.DATE, -1);
                }
                logger.info("Test-Lizenz noch " + Lizenztage + " Tage gültig");
                return Lizenztage;
            }

            // Only a non-test user whose key equals the name hash is fully licensed.
            if ((User.compareTo("Test-Lizenz") != 0) && (Key.compareTo(result) == 0))
            {  // prüfe User gegen Key
            	logger.info("Lizenzierte Version auf den Namen " + User);
                return LIZENZIERT;
            }
            if ((User.compareTo("Test-Lizenz") == 0) || (Key.compareTo(result) == 0))
            {
                return 0; // Lizenz gefunden, Prüfung beendet
            }
            else
            {
            	logger.info("Ungültige Lizenz auf den Namen  " + User);
                return UNGUELTIG;
            }

        }
        catch (NoSuchAlgorithmException e3)
        {
        	logger.fatal("MD5 Algorythmus nicht gefunden");
            // Ends the JVM with status 0 when MD5 is unavailable.
            System.exit(0);
        }
        return 0;
    }

    /**
     * Each byte becomes two uppercase hex digits; e.g. -1 gives 127 + 128 = 255, "FF", and 10
     * gives "0A".
     */
    public static String toHexString(byte[] bytes)
    {
        String ret = "";
        for (int i = 0; i < bytes.length; i++)
        {
            // The low 7 bits plus 128 for negative bytes give the unsigned value 0 to 255.
            int value = bytes[i] & 127;
            value += bytes[i] < 0 ? 128 : 0;
            String hex = value < 16 ? "0" : "";
            hex += (Integer.toHexString(value).toUpperCase());
            ret += (hex);
        }
        return ret;
        
    }

    /**
     * Hash of today's date string in the same format as the test branch of Test; if MD5 is
     * unavailable it prints the trace and returns an empty string.
     */
    public static String getInitialLizenzKey()
    {
        GregorianCalendar cal = new GregorianCalendar();
        try
        {  // Anfänglicher Lizenzkey ergibt sich aus dem aktuellen Datum
           //  calculate a standard MD5 hash
           MessageDigest md = MessageDigest.getInstance("MD5"); // Obtain a MessageDigest object
           md.update(new StringBuffer(Integer.toString(cal.get(Calendar.YEAR))).append(Integer.toString(cal.get(Calendar.MONTH))).append(Integer.toString(cal.get(Calendar.DATE))).toString().getBytes());
           byte[] result = md.digest();
           return toHexString(result);
        }
        catch (NoSuchAlgorithmException e3)
        {
            e3.printStackTrace();
            return "";
        }
    }
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so it can be called inside
	 * the static logger initializer.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
    }
}
