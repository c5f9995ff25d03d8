// Stand-in for the Minecraft server's API.
package org.bukkit;

/**
 * Bukkit's Color is a class, not an enum of names.
 */
public enum Color {
    BLACK(0x000000), SILVER(0xC0C0C0), GRAY(0x808080), WHITE(0xFFFFFF), MAROON(0x800000), RED(0xFF0000),
    PURPLE(0x800080), FUCHSIA(0xFF00FF), GREEN(0x008000), LIME(0x00FF00), OLIVE(0x808000), YELLOW(0xFFFF00),
    NAVY(0x000080), BLUE(0x0000FF), TEAL(0x008080), AQUA(0x00FFFF), ORANGE(0xFFA500);

    final int rgb;

    Color(int rgb) {
        this.rgb = rgb;
    }
}
