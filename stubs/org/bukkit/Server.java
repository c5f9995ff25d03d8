// Stand-in for the Minecraft server: loads the plug-in from plugin.yml and runs players, worlds, ticks, commands, a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Human> players = new LinkedHashMap<>();
    private final List<Bar> bars = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<Drop> items = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            say("console", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private long tick;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            String line = in.readLine();
            try {
                if (!server.execute(line == null ? "stop" : line)) {
                    return;
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    public void start() throws ReflectiveOperationException, IOException {
        plugin = JavaPlugin.load(this, new File(folder, "plugins"));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void say(String who, String text) {
        out.println("[" + who + "] " + ChatColor.stripColor(text));
    }

    public BukkitTask schedule(Runnable run, long delay, long period) {
        Task task = new Task(run, tick + delay + 1, period);
        tasks.add(task);
        return task;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    Player getPlayer(String name) {
        // Only an exact name, in any case, is found here. Bukkit's getPlayer also falls back to an
        // online name that starts with the given text.
        Human player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    BossBar createBossBar(String title, BarColor color) {
        Bar bar = new Bar(title, color);
        bars.add(bar);
        return bar;
    }

    // Runs one console line; false once the server has stopped.
    public boolean execute(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("join")) {
            players.computeIfAbsent(words[1].toLowerCase(), key -> new Human(words[1]));
        }
        Human player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
        switch (words[0]) {
            case "join" -> {
                player.online = true;
                // Op is set only by a join line ending in op, and it stays for later joins.
                // hasPermission answers with this flag for every permission name, while Bukkit
                // grants non-ops the permissions whose default is true.
                player.op |= words.length > 2 && words[2].equals("op");
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                player.online = false;
                bars.forEach(bar -> bar.viewers.remove(player));
            }
            case "tp" -> player.location = new Location(words.length > 5 ? world(words[5]) : player.location.world,
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "give" -> player.inventory.add(new ItemStack(words[2].toUpperCase(), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "die" -> die(player);
            case "pickup" -> pickup(player);
            case "wait" -> {
                // Time moves only here, at 20 ticks per second given, rounded, so wait 0.5 runs 10
                // ticks. Bukkit's scheduler runs on the server's own clock and needs no command.
                for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
                    tick();
                }
            }
            case "look" -> look(player);
            case "as" -> dispatch(player, line.substring(line.indexOf('/') + 1));
            case "tab" -> complete(player, line.substring(line.indexOf('/') + 1));
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            case "" -> {
            }
            default -> {
                if (words[0].startsWith("/")) {
                    dispatch(console, line.trim().substring(1));
                } else {
                    out.println("Unknown action: " + line);
                }
            }
        }
        return true;
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    private void tick() {
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= tick) {
                task.next += task.period;
                task.run.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private void die(Human player) {
        PlayerDeathEvent event = new PlayerDeathEvent(player, new ArrayList<>(player.inventory), player.name + " died");
        pluginManager.callEvent(event);
        if (event.getDeathMessage() != null) {
            say("broadcast", event.getDeathMessage());
        }
        event.getDrops().forEach(stack -> items.add(new Drop(stack, player.getLocation())));
        player.inventory.clear();
    }

    private void pickup(Human player) {
        for (Drop drop : new ArrayList<>(items)) {
            // Items are picked up only on this command, every drop within 2 blocks in the same
            // world at once. Bukkit players collect items by walking near them.
            if (drop.getLocation().world == player.location.world && drop.getLocation().distance(player.location) <= 2) {
                pluginManager.callEvent(new EntityPickupItemEvent(player, drop));
                items.remove(drop);
                player.inventory.add(drop.getItemStack());
            }
        }
    }

    private void look(Human player) {
        List<Bar> seen = bars.stream().filter(bar -> bar.viewers.contains(player)).toList();
        if (seen.isEmpty()) {
            out.println("[" + player.name + " sees no boss bar]");
        }
        for (Bar bar : seen) {
            out.printf(Locale.ROOT, "[%s sees boss bar] %s (%s, %.2f)%n", player.name, bar.title, bar.color, bar.progress);
        }
        // One column per world, block x and z, and colour: lowest and highest particle, and how many.
        Map<String, double[]> columns = new LinkedHashMap<>();
        for (World world : worlds.values()) {
            for (World.Dust dust : world.drawn) {
                String where = String.format("%s x=%d z=%d, %s #%06X", world.name, dust.at().getBlockX(), dust.at().getBlockZ(),
                        dust.color(), dust.color().rgb);
                double[] column = columns.computeIfAbsent(where, key -> new double[] {Double.MAX_VALUE, -Double.MAX_VALUE, 0});
                column[0] = Math.min(column[0], dust.at().getY());
                column[1] = Math.max(column[1], dust.at().getY());
                column[2]++;
            }
            world.drawn.clear();
        }
        if (columns.isEmpty()) {
            out.println("[no column drawn]");
        }
        columns.forEach((where, column) -> out.printf(Locale.ROOT, "[column] %s, y %.1f to %.1f, %d particles%n",
                where, column[0], column[1], (long) column[2]));
    }

    private void dispatch(CommandSender sender, String text) {
        String[] words = text.split(" +");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            say("Server", "Unhandled exception executing /" + text + ": " + e);
        }
    }

    private void complete(Human player, String text) {
        String[] words = text.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        List<String> options = command == null ? List.of()
                : command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length));
        // A null list falls back to every online name, unfiltered. Bukkit keeps only the names
        // that start with the last argument.
        if (options == null) {
            options = getOnlinePlayers().stream().map(Player::getName).toList();
        }
        out.println("[tab] " + String.join(" ", options));
    }

    private final class Human implements Player {
        private final String name;
        private final UUID id;
        private final List<ItemStack> inventory = new ArrayList<>();
        private Location location = new Location(world("world"), 0, 64, 0);
        private boolean online;
        private boolean op;

        Human(String name) {
            this.name = name;
            this.id = UUID.nameUUIDFromBytes(name.toLowerCase().getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public void sendMessage(String message) {
            say(name, message);
        }

        @Override
        public void playSound(Location at, Sound sound, float volume, float pitch) {
            out.println("[" + name + " hears " + sound + "]");
        }

        @Override
        public boolean hasPermission(String permission) {
            return op;
        }
    }

    private static final class Bar implements BossBar {
        private final BarColor color;
        private final List<Player> viewers = new ArrayList<>();
        private String title;
        private double progress = 1;

        Bar(String title, BarColor color) {
            this.title = title;
            this.color = color;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void setProgress(double progress) {
            if (progress < 0 || progress > 1) {
                throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
            }
            this.progress = progress;
        }

        @Override
        public void addPlayer(Player player) {
            if (!viewers.contains(player)) {
                viewers.add(player);
            }
        }

        @Override
        public void removeAll() {
            viewers.clear();
        }
    }

    private static final class Task implements BukkitTask {
        private final Runnable run;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable run, long next, long period) {
            this.run = run;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private record Drop(ItemStack getItemStack, Location getLocation) implements Item {
    }
}
