/*
 * On each player death, builds a block-coordinate string for the death spot. Depending on config,
 * it either replaces the server-wide death message or sends it only to the dying player. It then
 * hands the death to the manager, which starts the countdown bar and tracks the dropped items.
 */
package com.example.deathbeacon;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final DeathBeacon plugin;
    private final DeathBeaconManager deathBeaconManager;

    public DeathListener(DeathBeacon plugin, DeathBeaconManager deathBeaconManager) {
        this.plugin = plugin;
        this.deathBeaconManager = deathBeaconManager;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        boolean global = plugin.getConfig().getBoolean("death-message.global");
        // Missing keys read as false, giving the private message and the bare coordinate form.
        boolean prefix = plugin.getConfig().getBoolean("death-message.prefix");

        String deathLocation;
        // With prefix on, a death at block 10, 64, -3 reads "X: 10 Y: 64 Z: -3"; otherwise it
        // reads "10 64 -3".
        if (prefix) {
            deathLocation = "X: " + player.getLocation().getBlockX() +
                           " Y: " + player.getLocation().getBlockY() +
                           " Z: " + player.getLocation().getBlockZ();
        } else {
            deathLocation = player.getLocation().getBlockX() + " " +
                          player.getLocation().getBlockY() + " " +
                          player.getLocation().getBlockZ();
        }

        // When global, the broadcast death text is replaced; otherwise the default message is left
        // alone and the player gets a private line.
        if (global) {
            event.setDeathMessage(player.getName() + " died at " + deathLocation);
        } else {
            player.sendMessage("You died at " + deathLocation);
        }

        // Always create the boss bar for the death
        deathBeaconManager.createBossBar(player);
        
        // Create the beacon and set up the timer
        deathBeaconManager.createBeacon(player, event.getDrops());
    }
}
