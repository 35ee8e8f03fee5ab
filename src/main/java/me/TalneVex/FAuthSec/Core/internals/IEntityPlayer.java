/*
 * Per-player wrapper contract: it binds a Bukkit Player, then sends custom payload packets,
 * reports ping, and hides or restores the inventory.
 */
package me.TalneVex.FAuthSec.Core.internals;

import me.TalneVex.FAuthSec.Core.exceptions.CoreException;

import org.bukkit.entity.Player;

public interface IEntityPlayer {
    /**
     * Returns an IEntityPlayer, which allows calls to be chained after binding.
     */
    public IEntityPlayer setEntityPlayer(Player player);
    public void setInboundQueue() throws CoreException;
    public int ping();
    public void sendPacket(PacketCustomPayload packet);
    public void hideInventory();
    public void unHideInventory();
    public boolean isInventoryHidden();
}
