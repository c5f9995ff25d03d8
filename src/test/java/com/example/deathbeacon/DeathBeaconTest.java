/*
 * Plays whole scenes per test: enabling and stopping the plug-in, a death's chat lines, the boss
 * bar countdown, dust columns over deaths that dropped items, gathering drops and rejoining.
 */
package com.example.deathbeacon;

import org.junit.jupiter.api.Test;

/** The plug-in's jobs on death, pickup and join, as players on the server see them. */
class DeathBeaconTest extends ConsoleSession {

    @Test
    void enableWritesDefaultConfigAndDisableLogs() throws Exception {
        assertShows(run(), "[DeathBeacon] DeathBeacon has been enabled!");
        assertShows(config(), "duration: 300", "timer-format: \"MM:SS\"");
        assertShows(run("stop"), "[DeathBeacon] DeathBeacon has been disabled!");
    }

    @Test
    void deathTellsThePlayerOrTheServerWhereItHappened() throws Exception {
        // Coordinates are floored to blocks, so 10.7 64 -4.2 reads X: 10 Y: 64 Z: -5, and the
        // broadcast ends right after died.
        assertShows(run("join Alice", "tp Alice 10.7 64 -4.2", "die Alice"),
                "[Alice] You died at X: 10 Y: 64 Z: -5", "[broadcast] Alice died\n");

        // After this edit the position goes into the broadcast, and the private You died line is
        // gone.
        writeConfig(config().replace("prefix: true", "prefix: false").replace("global: false", "global: true"));
        String printed = run("/db reload", "die Alice");
        assertShows(printed, "[broadcast] Alice died at 10 64 -5");
        assertHides(printed, "[Alice] You died");
    }

    @Test
    void everyDeathCountsDownItsBossBar() {
        run("join Alice", "die Alice");
        // Three seconds into 300, the title reads 04:57 and the progress of 297/300 prints as
        // 0.99.
        assertShows(run("wait 3", "look Alice"), "[Alice sees boss bar] Your items will despawn in 04:57 (RED, 0.99)");
        assertShows(run("wait 297", "look Alice"), "[Alice sees no boss bar]");
    }

    @Test
    void deathsWithDropsDrawDustColumnsEveryTenTicks() {
        String printed = run("join Alice", "tp Alice 10 64 -5", "give Alice DIAMOND 3", "die Alice",
                "tp Alice 20 70 5", "give Alice DIRT", "die Alice", "tp Alice 30 64 0", "die Alice",
                "/db toggle beacon", "tp Alice 40 64 0", "give Alice DIRT", "die Alice", "wait 1", "look Alice");
        // One second is 20 ticks, giving two draws of 512 points each. The points run at
        // half-block steps from 64.0 up to 319.5, half a block under the height of 320. A column
        // starting at 70 gives 500 points per draw, so 1000.
        assertShows(printed, "[column] world x=10 z=-5, RED #FF0000, y 64.0 to 319.5, 1024 particles",
                "[column] world x=20 z=5, RED #FF0000, y 70.0 to 319.5, 1000 particles");
        // The death at 30 had nothing left to drop, and the death at 40 came after the beacon was
        // toggled off.
        assertHides(printed, "x=30", "x=40");
    }

    @Test
    void gatheringAllDropsEndsBarAndColumn() {
        run("join Alice", "tp Alice 10 64 -5", "give Alice DIAMOND 3", "give Alice BREAD 2", "die Alice");
        assertShows(run("pickup Alice"), "[Alice hears ENTITY_PLAYER_LEVELUP]", "[Alice] Your remains have been gathered.");
        assertShows(run("wait 1", "look Alice"), "[Alice sees no boss bar]", "[no column drawn]");
    }

    @Test
    void rejoiningShowsTheSameBarAgain() {
        run("join Alice", "give Alice DIAMOND", "die Alice", "wait 1");
        assertShows(run("quit Alice", "look Alice"), "[Alice sees no boss bar]");
        assertShows(run("join Alice", "look Alice"), "[Alice sees boss bar] Your items will despawn in 04:59");
    }
}
