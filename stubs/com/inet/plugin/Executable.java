package com.inet.plugin;

/**
 * Stand-in for the host server's task that the plug-in manager runs.
 */
public interface Executable
{
    void execute();
}
