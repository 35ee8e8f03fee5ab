/*
 * Callback that receives string data for a player, with an integer reason code.
 */
package me.TalneVex.FAuthSec.Core.queue;

import org.bukkit.entity.Player;

public interface IPacketQueue {
    
    void receive(Player player, int reason, String data);
    
}
