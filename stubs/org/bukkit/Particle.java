// Stand-in for the Minecraft server's API.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {
        private final Color color;

        /**
         * Size is ignored here; Bukkit keeps it.
         */
        public DustOptions(Color color, float size) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
