package de.solrarix.Utils;

import java.io.IOException;

/**
 * Öffnet eine URL (http:, mailto:, file:) mit dem Browser bzw. Mailprogramm des Systems.
 */
public class Browser
{
    /**
     * Startet unter Windows den Protokoll-Handler von url.dll, sonst xdg-open, und wartet, bis
     * dieser zurückkehrt.
     */
    public static void open(String url) throws InterruptedException, IOException
    {
        String[] Befehl;
        if (System.getProperty("os.name").startsWith("Windows"))
            Befehl = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
        else
            Befehl = new String[] {"xdg-open", url};
        Runtime.getRuntime().exec(Befehl).waitFor();
    }
}
