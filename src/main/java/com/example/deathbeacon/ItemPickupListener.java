package com.example.deathbeacon;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

/**
 * Registered as a listener so that player pickups reach the manager, which decides whether they
 * gather a death's drops.
 */
public class ItemPickupListener implements Listener {

    private final DeathBeaconManager manager;

    public ItemPickupListener(DeathBeaconManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onItemPickup(EntityPickupItemEvent event) {
        // Only players gather their own drops; other entities picking items up are ignored.
        if (event.getEntity() instanceof Player) {
            manager.handleItemPickup((Player) event.getEntity(), event.getItem());
        }
    }
}
