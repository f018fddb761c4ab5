package com.inet.classloader;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host server's i18n messages: reads a resource bundle through a class's loader.
 */
public class I18nMessages
{
    private final String bundleName;

    private final ClassLoader loader;

    public I18nMessages( String bundleName, Class<?> cls )
    {
        this.bundleName = bundleName;
        this.loader = cls.getClassLoader();
    }

    public String getMsg( String key )
    {
        return ResourceBundle.getBundle( bundleName, Locale.getDefault(), loader ).getString( key );
    }
}
