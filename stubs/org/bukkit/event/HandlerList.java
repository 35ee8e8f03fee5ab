/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.event;

/**
 * Kept for the events' getHandlerList(); the stand-in's PluginManager finds handlers by parameter type.
 */
public class HandlerList {
}
