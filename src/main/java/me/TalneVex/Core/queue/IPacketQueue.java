package me.TalneVex.Core.queue;

import org.bukkit.entity.Player;

public interface IPacketQueue {

    /**
     * Takes the player together with an int id and string content for each receive.
     */
    void receive(Player player, int id, String content);

}
