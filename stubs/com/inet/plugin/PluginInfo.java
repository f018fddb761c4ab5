package com.inet.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host server's plug-in description: the values that a plug-in declares.
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface PluginInfo
{
    String id();

    String version();

    String packages();

    String optionalDependencies();

    String internal();

    String group();

    String flags();

    String icon();
}
