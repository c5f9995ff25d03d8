// Stand-in for the Minecraft server's API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class World {

    record Dust(Location at, Color color) {
    }

    final String name;
    final List<Dust> drawn = new ArrayList<>();
    private final UUID uid = UUID.randomUUID();

    World(String name) {
        this.name = name;
    }

    public UUID getUID() {
        return uid;
    }

    public int getMaxHeight() {
        // Fixed at 320 for all worlds; Bukkit reports each world's own height.
        return 320;
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
        drawn.add(new Dust(location, ((Particle.DustOptions) data).getColor()));
    }
}
