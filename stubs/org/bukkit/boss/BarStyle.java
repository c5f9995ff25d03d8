// Stand-in for the Minecraft server's API.
package org.bukkit.boss;

public enum BarStyle {
    /**
     * Only one of Bukkit's styles.
     */
    SOLID
}
