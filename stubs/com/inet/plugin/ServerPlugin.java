package com.inet.plugin;

/**
 * Stand-in for the host server's plug-in type, which the plug-in manager starts.
 */
public interface ServerPlugin
{
    void init( ServerPluginManager spm );

    void registerExtension( ServerPluginManager spm );

    void reset();

    void restart();
}
