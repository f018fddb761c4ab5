package com.inet.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Stand-in for the host server's plug-in manager: knows which plug-ins are loaded and keeps the
 * registered extensions by their type.
 */
public class ServerPluginManager
{
    private final Set<String> loadedPlugins;

    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    public ServerPluginManager( String... loadedPlugins )
    {
        this.loadedPlugins = Set.of( loadedPlugins );
    }

    public void runIfPluginLoaded( String pluginId, Supplier<Executable> executable )
    {
        if( loadedPlugins.contains( pluginId ) )
        {
            executable.get().execute();
        }
    }

    public <T> void register( Class<T> type, T extension )
    {
        extensions.computeIfAbsent( type, key -> new ArrayList<>() ).add( extension );
    }

    @SuppressWarnings( "unchecked" )
    public <T> List<T> get( Class<T> type )
    {
        return (List<T>)extensions.getOrDefault( type, List.of() );
    }
}
