/* A stand-in for the Bukkit API. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * registerEvents keeps each @EventHandler method; callEvent runs, in order, those whose parameter
 * takes the event.
 */
public class PluginManager {

    private final List<Object[]> handlers = new CopyOnWriteArrayList<Object[]>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found and the plugin is ignored; Bukkit also takes the
        // listener's declared non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                handlers.add(new Object[] { listener, method });
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order with no priorities or ignoreCancelled, unlike Bukkit.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (Exception ex) {
                    System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + method);
                    ex.printStackTrace();
                }
            }
        }
    }
}
