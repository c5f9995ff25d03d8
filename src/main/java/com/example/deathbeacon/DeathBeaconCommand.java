/*
 * Handles the /db command and its tab completion, with the first argument choosing a subcommand.
 * Reload, clear, toggle and set each check the deathbeacon.admin permission before acting. Clear
 * calls straight into the manager, while toggle and set write keys into the plugin config and save
 * it to disk at once. The manager reads those keys whenever it uses them, so a new duration or bar
 * color applies from the next countdown and a new beacon color from the next particle pass.
 */
package com.example.deathbeacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class DeathBeaconCommand implements CommandExecutor, TabCompleter {

    private final DeathBeacon plugin;
    private final DeathBeaconManager manager;

    public DeathBeaconCommand(DeathBeacon plugin, DeathBeaconManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes the subcommand match case-insensitively, so "RELOAD" and "Reload" both
        // reach the reload branch.
        switch (args[0].toLowerCase()) {
            case "reload":
                if (!sender.hasPermission("deathbeacon.admin")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to do this.");
                    return true;
                }
                // Re-reads config.yml from disk. Toggle and set save before returning, so no
                // in-memory change of theirs is lost here, and running countdowns keep the
                // duration they started with.
                plugin.reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "DeathBeacon configuration reloaded!");
                return true;
            case "clear":
                if (!sender.hasPermission("deathbeacon.admin")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to do this.");
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /db clear <player>");
                    return true;
                }

                // Only online players are found; for anyone else getPlayer returns null and the
                // sender gets the not-found reply.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ChatColor.RED + "Player not found.");
                    return true;
                }

                // Drops every tracked death site of the target, stops their particle beam and
                // removes their countdown bar in one call.
                manager.removeAllBeacons(target);
                sender.sendMessage(ChatColor.GREEN + "Cleared all death beacons for " + target.getName());
                target.sendMessage(ChatColor.YELLOW + "An admin has cleared your death beacons.");
                return true;

            case "help":
                sendHelp(sender);
                return true;

            case "toggle":
                return handleToggle(sender, args);

            case "set":
                return handleSet(sender, args);

            default:
                sender.sendMessage(ChatColor.RED + "Unknown command. Type /db help for help.");
                return true;
        }
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "DeathBeacon Commands:");
        sender.sendMessage(ChatColor.AQUA + "/db help" + ChatColor.WHITE + " - Show this help message");
        sender.sendMessage(ChatColor.AQUA + "/db reload" + ChatColor.WHITE + " - Reload the configuration");
        sender.sendMessage(ChatColor.AQUA + "/db clear <player>" + ChatColor.WHITE + " - Remove all beacons for a player");
        sender.sendMessage(ChatColor.AQUA + "/db toggle <beacon|message>" + ChatColor.WHITE + " - Toggle features");
        sender.sendMessage(ChatColor.AQUA + "/db set duration <seconds>" + ChatColor.WHITE + " - Set boss bar time");
        sender.sendMessage(ChatColor.AQUA + "/db set bar color <color>" + ChatColor.WHITE + " - Set bar color");
        sender.sendMessage(ChatColor.AQUA + "/db set beacon color <color>" + ChatColor.WHITE + " - Set particle color");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // These are offered whatever the player has typed so far.
            return Arrays.asList("help", "reload", "toggle", "set", "clear");
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("clear")) {
                // Return null to auto-complete player names
                return null;
            }
            if (args[0].equalsIgnoreCase("toggle")) {
                return Arrays.asList("beacon", "message");
            }
            if (args[0].equalsIgnoreCase("set")) {
                // The bar and beacon settings need two more words, as in "/db set bar color BLUE",
                // where the fourth argument is the color and the third is not checked.
                return Arrays.asList("duration", "bar", "beacon");
            }
        }
        return new ArrayList<>();
    }

    /**
     * Each feature is a boolean key that is flipped and saved; for example, with
     * death-beacon.enabled true, the key becomes false and the reply reads "Death beacon
     * disabled!". Any other feature name returns true with no reply.
     */
    private boolean handleToggle(CommandSender sender, String[] args) {
        if (!sender.hasPermission("deathbeacon.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to do this.");
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /db toggle <beacon|message>");
            return true;
        }

        String feature = args[1].toLowerCase();
        if (feature.equals("beacon")) {
            // A missing key reads as false, so the first toggle on a config without it turns the
            // feature on.
            boolean enabled = plugin.getConfig().getBoolean("death-beacon.enabled");
            plugin.getConfig().set("death-beacon.enabled", !enabled);
            plugin.saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Death beacon " + (!enabled ? "enabled" : "disabled") + "!");
        } else if (feature.equals("message")) {
            boolean global = plugin.getConfig().getBoolean("death-message.global");
            plugin.getConfig().set("death-message.global", !global);
            plugin.saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Global death message " + (!global ? "enabled" : "disabled") + "!");
        }
        return true;
    }

    /**
     * Writes one config value and saves it. Returning false for a missing setting lets the server
     * show the command's usage.
     */
    private boolean handleSet(CommandSender sender, String[] args) {
        if (!sender.hasPermission("deathbeacon.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to do this.");
            return true;
        }
        if (args.length < 2) return false;

        String setting = args[1].toLowerCase();
        // A non-numeric value returns false as well, so the server prints the usage text.
        if (setting.equals("duration") && args.length >= 3) {
            try {
                // For "/db set duration 90" the stored value is the integer 90, which the manager
                // uses as seconds for the next boss bar.
                plugin.getConfig().set("boss-bar.duration", Integer.parseInt(args[2]));
            } catch (NumberFormatException e) {
                return false;
            }
            plugin.saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Duration set.");
        } else if (setting.equals("bar") && args.length >= 4) {
            // The name is only uppercased here; the manager falls back to RED for a name BarColor
            // does not know.
            plugin.getConfig().set("boss-bar.color", args[3].toUpperCase());
            plugin.saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Bar color updated.");
        } else if (setting.equals("beacon") && args.length >= 4) {
            // Stored uppercase, and the particle task maps any unknown name to red.
            plugin.getConfig().set("death-beacon.color", args[3].toUpperCase());
            plugin.saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Beacon color updated.");
        }
        return true;
    }
}
