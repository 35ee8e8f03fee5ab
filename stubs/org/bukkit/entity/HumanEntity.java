/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.entity;

public abstract class HumanEntity extends Entity {
}
