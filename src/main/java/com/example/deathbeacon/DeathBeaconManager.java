/*
 * Tracks each player's death sites and drives two repeating scheduler tasks per player: a
 * once-a-second countdown shown on a boss bar, and a particle beam redrawn every 10 ticks over
 * every tracked site. All state lives in maps keyed by player UUID. A death adds a session holding
 * the location and drop list, marks it as the latest and restarts the countdown. A session ends
 * when all its drops are picked up nearby or, for the latest one only, when the countdown runs
 * out; the particle task stops itself once no sessions remain.
 */
package com.example.deathbeacon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DeathBeaconManager {

    private final DeathBeacon plugin;
    /**
     * At most one countdown bar per player; replacing it first removes the old bar from its
     * viewers.
     */
    private final Map<UUID, BossBar> bossBars = new HashMap<>();
    /**
     * Seconds left on each player's countdown; the timer task stops when its entry is gone.
     */
    private final Map<UUID, Integer> timers = new HashMap<>();
    /**
     * The running countdown task per player, kept so a new death or removal can cancel it.
     */
    private final Map<UUID, BukkitTask> timerTasks = new HashMap<>();
    /**
     * At most one beam task per player, which draws all of that player's sites.
     */
    private final Map<UUID, BukkitTask> particleTasks = new HashMap<>();
    /**
     * Sessions in death order, oldest first, since new ones are appended.
     */
    private final Map<UUID, List<DeathSession>> activeDeaths = new HashMap<>();

    /**
     * Only one session per player has isLatest set at a time, and only that one is tied to the
     * countdown.
     */
    private static class DeathSession {
        Location location;
        List<ItemStack> drops;
        boolean isLatest;

        DeathSession(Location location, List<ItemStack> drops, boolean isLatest) {
            this.location = location;
            this.drops = drops;
            this.isLatest = isLatest;
        }
    }

    public DeathBeaconManager(DeathBeacon plugin) {
        this.plugin = plugin;
    }

    /**
     * Does nothing when there are no drops or the beacon feature is off, so such a death adds no
     * beam and no session.
     */
    public void createBeacon(Player player, List<ItemStack> drops) {
        if (drops == null || drops.isEmpty()) return;
        if (!plugin.getConfig().getBoolean("death-beacon.enabled")) return;

        UUID uuid = player.getUniqueId();
        List<DeathSession> sessions = activeDeaths.computeIfAbsent(uuid, k -> new ArrayList<>());

        // Clearing the flag on older sessions means an expiring countdown only removes the newest
        // site; older ones stay until picked up or cleared.
        for (DeathSession session : sessions) {
            session.isLatest = false;
        }

        sessions.add(new DeathSession(player.getLocation(), drops, true));
        // Returns at once if a beam task is already running, since that task reads the session
        // list each pass and picks up the new site.
        startParticleTask(player);

        createBossBar(player);
    }

    /**
     * Restarts the countdown from the configured duration, 300 seconds by default. The old timer
     * task is cancelled first so two tasks never decrement the same entry.
     */
    public void createBossBar(Player player) {
        stopTimer(player.getUniqueId());
        int duration = plugin.getConfig().getInt("boss-bar.duration", 300);
        String color = plugin.getConfig().getString("boss-bar.color", "RED");
        BarColor barColor;
        try {
            // An unknown or misspelled name makes valueOf throw, and the bar falls back to red.
            barColor = BarColor.valueOf(color.toUpperCase());
        } catch (Exception e) {
            barColor = BarColor.RED;
        }

        // The old bar must lose its viewers before the map entry is overwritten, or it would stay
        // on screen with nothing left to update or remove it.
        if (bossBars.containsKey(player.getUniqueId())) {
            bossBars.get(player.getUniqueId()).removeAll();
        }

        BossBar bossBar = Bukkit.createBossBar("Your items will despawn in " + formatTime(duration), barColor, BarStyle.SOLID);
        bossBar.setProgress(1.0);
        bossBar.addPlayer(player);
        bossBars.put(player.getUniqueId(), bossBar);
        timers.put(player.getUniqueId(), duration);
        startTimer(player.getUniqueId());
    }

    public BossBar getBossBar(UUID uuid) {
        return bossBars.get(uuid);
    }

    /**
     * The maximum is read again here as the denominator for progress.
     */
    private void startTimer(UUID playerId) {
        int maxDuration = plugin.getConfig().getInt("boss-bar.duration", 300);
        // Runs at once and then every 20 ticks, so the first pass already counts down one second:
        // from 300 the bar shows "04:59" at progress 299/300.
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                Integer currentDuration = timers.get(playerId);
                // A missing entry means the countdown was removed elsewhere, so the task ends
                // itself.
                if (currentDuration == null) {
                    cancel();
                    timerTasks.remove(playerId);
                    return;
                }

                currentDuration--;
                // At zero or below the latest site expires. A configured duration of 0 gives -1 on
                // the first pass and lands here, so the division below never sees a zero maximum.
                if (currentDuration <= 0) {
                    Player player = Bukkit.getPlayer(playerId);
                    // For an online player removeLatestDeath also clears the bar; for an offline
                    // one the bar and the latest session are cleared by UUID.
                    if (player != null) {
                        removeLatestDeath(player);
                    } else {
                        removeBossBarOffline(playerId);
                        removeLatestDeathOffline(playerId);
                    }
                    cancel();
                    timerTasks.remove(playerId);
                } else {
                    BossBar bossBar = bossBars.get(playerId);
                    if (bossBar != null) {
                        bossBar.setTitle("Your items will despawn in " + formatTime(currentDuration));
                        double progress = (double) currentDuration / maxDuration;
                        // Clamped to 0..1, the range a boss bar accepts, for cases where the
                        // remaining time exceeds the maximum read here.
                        bossBar.setProgress(Math.max(0, Math.min(1, progress)));
                        timers.put(playerId, currentDuration);
                    } else {
                        // Without a bar there is nothing to update, so the countdown ends while
                        // the sessions stay.
                        cancel();
                        timerTasks.remove(playerId);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
        timerTasks.put(playerId, task);
    }

    private void stopTimer(UUID uuid) {
        if (timerTasks.containsKey(uuid)) {
            timerTasks.get(uuid).cancel();
            timerTasks.remove(uuid);
        }
    }

    private void startParticleTask(Player player) {
        UUID uuid = player.getUniqueId();

        // One beam task serves all of a player's sites, so a second start is skipped.
        if (particleTasks.containsKey(uuid)) {
            return;
        }

        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                List<DeathSession> sessions = activeDeaths.get(uuid);
                // With no sessions left the task removes its own map entry, so a later
                // createBeacon starts a fresh one.
                if (sessions == null || sessions.isEmpty()) {
                    particleTasks.remove(uuid);
                    cancel();
                    return;
                }

                // The color is read each pass, so a changed death-beacon.color shows within 10
                // ticks.
                String colorName = plugin.getConfig().getString("death-beacon.color", "RED");
                Color particleColor = getParticleColor(colorName);
                Particle.DustOptions dustOptions = new Particle.DustOptions(particleColor, 2.0f);

                for (int i = 0; i < sessions.size(); i++) {
                    DeathSession session = sessions.get(i);
                    Location loc = session.location;

                    // A site whose world is gone or unloaded is skipped without being removed.
                    if (loc == null || loc.getWorld() == null) continue;

                    int maxY = loc.getWorld().getMaxHeight();
                    double startY = loc.getY();

                    // Particles go up in 0.5-block steps to the world's height limit; from Y 64
                    // with a maximum of 320 that is 512 particles per site each pass.
                    for (double yOffset = 0; startY + yOffset < maxY; yOffset += 0.5) {
                        Location beamLocation = loc.clone().add(0, yOffset, 0);
                        loc.getWorld().spawnParticle(Particle.DUST, beamLocation,
                                1, 0, 0, 0, 0, dustOptions);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 10L);

        particleTasks.put(uuid, task);
    }

    /**
     * Matches the picked item against the player's sessions in oldest-first order and removes one
     * equal stack from the first session within 15 blocks that holds it.
     */
    public void handleItemPickup(Player player, Item itemEntity) {
        UUID uuid = player.getUniqueId();
        List<DeathSession> sessions = activeDeaths.get(uuid);
        if (sessions == null || sessions.isEmpty()) return;

        ItemStack pickedItem = itemEntity.getItemStack();
        Location itemLoc = itemEntity.getLocation();

        Iterator<DeathSession> it = sessions.iterator();
        while (it.hasNext()) {
            DeathSession session = it.next();

            // Sites in other worlds are skipped before distance, which throws for locations in
            // different worlds.
            if (!session.location.getWorld().getUID().equals(itemLoc.getWorld().getUID())) continue;

            double dist = session.location.distance(itemLoc);
            if (dist <= 15.0) {
                // Both contains and remove rely on ItemStack equality, so the picked stack must
                // equal a stored drop, including its amount.
                if (session.drops.contains(pickedItem)) {
                    session.drops.remove(pickedItem);

                    if (session.drops.isEmpty()) {
                        // Removing through the iterator avoids a concurrent modification while
                        // looping.
                        it.remove();

                        // Only collecting the latest site ends the countdown; emptying an older
                        // one just drops its beam.
                        if (session.isLatest) {
                            removeBossBar(player);
                            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                            player.sendMessage(ChatColor.GREEN + "Your remains have been gathered.");
                        }
                    }
                    // Stops after the first match so one pickup is credited to only one session.
                    break;
                }
            }
        }
    }

    /**
     * Stops the timer, hides and forgets the bar and clears the remaining seconds; the sessions
     * and the beam are left as they are.
     */
    public void removeBossBar(Player player) {
        UUID uuid = player.getUniqueId();
        stopTimer(uuid);
        if (bossBars.containsKey(uuid)) {
            bossBars.get(uuid).removeAll();
            bossBars.remove(uuid);
        }
        timers.remove(uuid);
    }

    /**
     * The same cleanup keyed by UUID, for when the countdown expires while the player is offline.
     */
    private void removeBossBarOffline(UUID uuid) {
        stopTimer(uuid);
        if (bossBars.containsKey(uuid)) {
            bossBars.get(uuid).removeAll();
            bossBars.remove(uuid);
        }
        timers.remove(uuid);
    }

    private void removeLatestDeath(Player player) {
        List<DeathSession> sessions = activeDeaths.get(player.getUniqueId());
        if (sessions != null) {
            // Since only one session carries the flag, this removes at most one site.
            sessions.removeIf(session -> session.isLatest);
        }
        removeBossBar(player);
    }

    private void removeLatestDeathOffline(UUID uuid) {
        List<DeathSession> sessions = activeDeaths.get(uuid);
        if (sessions != null) {
            sessions.removeIf(session -> session.isLatest);
        }
    }

    /**
     * Removing the session list first means the beam task would also end itself on its next pass,
     * but it is cancelled here straight away.
     */
    public void removeAllBeacons(Player player) {
        UUID uuid = player.getUniqueId();
        activeDeaths.remove(uuid);

        if (particleTasks.containsKey(uuid)) {
            particleTasks.get(uuid).cancel();
            particleTasks.remove(uuid);
        }
        removeBossBar(player);
    }

    public boolean hasBeacon(Player player) {
        return activeDeaths.containsKey(player.getUniqueId()) && !activeDeaths.get(player.getUniqueId()).isEmpty();
    }

    /**
     * With the default "MM:SS", 125 seconds gives "02:05"; any other configured format prints the
     * bare count, "125".
     */
    private String formatTime(int seconds) {
        String format = plugin.getConfig().getString("boss-bar.timer-format", "MM:SS");
        if ("MM:SS".equals(format)) {
            return String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.valueOf(seconds);
    }

    /**
     * Names match case-insensitively, and any name not listed gives red.
     */
    private Color getParticleColor(String name) {
        switch (name.toUpperCase()) {
            case "BLACK": return Color.BLACK;
            case "SILVER": return Color.SILVER;
            case "GRAY": return Color.GRAY;
            case "WHITE": return Color.WHITE;
            case "MAROON": return Color.MAROON;
            case "RED": return Color.RED;
            case "PURPLE": return Color.PURPLE;
            case "FUCHSIA": return Color.FUCHSIA;
            case "GREEN": return Color.GREEN;
            case "LIME": return Color.LIME;
            case "OLIVE": return Color.OLIVE;
            case "YELLOW": return Color.YELLOW;
            case "NAVY": return Color.NAVY;
            case "BLUE": return Color.BLUE;
            case "TEAL": return Color.TEAL;
            case "AQUA": return Color.AQUA;
            case "ORANGE": return Color.ORANGE;
            default: return Color.RED;
        }
    }
}
