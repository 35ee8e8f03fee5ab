package me.TalneVex.Core.internals;

import me.TalneVex.Core.exceptions.CoreException;

import org.bukkit.entity.Player;

public interface IEntityPlayer {

    /**
     * Returns an IEntityPlayer, so the other calls can be chained after binding a player.
     */
    IEntityPlayer setEntityPlayer(Player player);

    void setInboundQueue() throws CoreException;

    int ping();

    void sendPacket(PacketCustomPayload packet);

    void hideInventory();

    void unHideInventory();

    boolean isInventoryHidden();
}
