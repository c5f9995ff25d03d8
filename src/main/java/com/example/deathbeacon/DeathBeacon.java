package com.example.deathbeacon;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DeathBeacon extends JavaPlugin {

    private DeathBeaconManager deathBeaconManager;

    private DeathBeaconCommand deathBeaconCommand;

    @Override
    public void onEnable() {
        // Save the default config.yml if it doesn't exist
        saveDefaultConfig();

        // Initialize the DeathBeaconManager
        this.deathBeaconManager = new DeathBeaconManager(this);

        // Initialize the DeathBeaconCommand
        this.deathBeaconCommand = new DeathBeaconCommand(this, deathBeaconManager);

        // Register commands
        getCommand("db").setExecutor(deathBeaconCommand);
        // The same object handles both execution and tab completion, so the two always see the
        // same subcommand set.
        getCommand("db").setTabCompleter(deathBeaconCommand);

        // Register listeners
        getServer().getPluginManager().registerEvents(new DeathListener(this, deathBeaconManager), this);
        // The pickup and join listeners share the one manager instance, so beacon state set on
        // death is visible to them.
        getServer().getPluginManager().registerEvents(new ItemPickupListener(deathBeaconManager), this);
        getServer().getPluginManager().registerEvents(new JoinListener(deathBeaconManager), this);

        getLogger().info("DeathBeacon has been enabled!");
    }

    @Override
    public void onDisable() {
        // Remove running countdown bars, or they would stay frozen on players' screens
        for (Player player : getServer().getOnlinePlayers()) {
            deathBeaconManager.removeBossBar(player);
        }
        getLogger().info("DeathBeacon has been disabled!");
    }
}
