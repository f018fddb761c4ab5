package com.inet.logging;

/**
 * Stand-in for the host server's logging: writes to stderr.
 */
public class LogManager
{
    private static final Logger CONFIG = new Logger();

    public static Logger getConfigLogger()
    {
        return CONFIG;
    }

    /**
     * A logger that writes to stderr.
     */
    public static class Logger
    {
        public void debug( Object message )
        {
            System.err.println( "DEBUG " + message );
        }

        public void error( Object message )
        {
            System.err.println( "ERROR " + message );
        }
    }
}
