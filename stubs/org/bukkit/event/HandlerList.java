/* A stand-in for the Bukkit API. */
package org.bukkit.event;

/**
 * Kept for the events' getHandlerList(); the stand-in's PluginManager finds handlers by parameter type.
 */
public class HandlerList {
}
