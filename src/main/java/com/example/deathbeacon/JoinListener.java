/*
 * On join, re-adds a player who still has tracked death sites to their stored countdown bar, so
 * the countdown shows again after reconnecting.
 */
package com.example.deathbeacon;

import org.bukkit.boss.BossBar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    private final DeathBeaconManager manager;

    public JoinListener(DeathBeaconManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (manager.hasBeacon(event.getPlayer())) {
            BossBar bar = manager.getBossBar(event.getPlayer().getUniqueId());
            // The bar can be null when sessions remain but the countdown has already ended.
            if (bar != null) {
                bar.addPlayer(event.getPlayer());
            }
        }
    }
}
