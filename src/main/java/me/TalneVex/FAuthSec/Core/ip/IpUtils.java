package me.TalneVex.FAuthSec.Core.ip;

import org.bukkit.entity.Player;

public class IpUtils {

    public static String getPlayerIp(Player player) {
        return player.getAddress().getAddress().getHostAddress();
    }

    /**
     * A dotted IPv4 address as its number, so 127.0.0.1 is 2130706433; anything else is 0.
     */
    public static long ipToDecimal(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        
        long decimal = 0;
        for (String part : parts) {
            decimal = decimal * 256 + Integer.parseInt(part);
        }
        return decimal;
    }

}
