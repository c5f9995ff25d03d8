/*
 * Checks the manager's rules by console script: which picked-up stacks count toward gathering,
 * which death the bar and columns follow after repeated deaths, how the countdown ends online or
 * offline, and the fallback for an unknown colour.
 */
package com.example.deathbeacon;

import org.junit.jupiter.api.Test;

/** The rules that gathering, the countdown and the colours rest on. */
class DeathBeaconManagerTest extends ConsoleSession {

    @Test
    void pickupsFarFromTheDeathSpotOrInAnotherWorldDoNotCount() {
        run("join Alice", "join Bob", "give Alice DIAMOND 3", "die Alice",
                "tp Bob 20 64 0", "give Bob DIAMOND 3", "die Bob", "tp Bob 0 64 0 nether", "give Bob DIAMOND 3", "die Bob");
        // Bob's stacks match Alice's DIAMOND 3 exactly, so only their place keeps them from
        // counting: one lies 20 blocks off and one is in another world.
        String printed = run("tp Alice 20 64 0", "pickup Alice", "tp Alice 0 64 0 nether", "pickup Alice", "look Alice");
        assertHides(printed, "gathered");
        assertShows(printed, "[Alice sees boss bar]");
    }

    @Test
    void onlyStacksOfTheRecordedAmountCountAndAPartialPickupKeepsTheBar() {
        run("join Alice", "join Bob", "give Alice DIAMOND 3", "give Alice BREAD 2", "die Alice",
                "tp Bob 5 64 0", "give Bob DIAMOND 2", "give Bob BREAD 2", "die Bob");
        // Bob's DIAMOND 2 differs from Alice's recorded 3, so these stacks cannot complete her set
        // and her bar stays.
        String printed = run("tp Alice 5 64 0", "pickup Alice", "look Alice");
        assertHides(printed, "gathered");
        assertShows(printed, "[Alice sees boss bar]");
        assertShows(run("tp Alice 0 64 0", "pickup Alice"), "[Alice] Your remains have been gathered.");
    }

    @Test
    void gatheringAnOlderDeathEndsItsColumnAndKeepsTheLatestBar() {
        run("join Alice", "give Alice DIAMOND 3", "die Alice", "tp Alice 100 64 0", "give Alice BREAD 2", "die Alice");
        // Gathering the older death at 0,0 brings no gathered message; the bar and the column at
        // 100,0 go on.
        assertHides(run("tp Alice 0 64 0", "pickup Alice", "look Alice"), "gathered");
        String printed = run("wait 1", "look Alice");
        assertShows(printed, "[Alice sees boss bar]", "[column] world x=100 z=0");
        assertHides(printed, "x=0 z=0");
    }

    @Test
    void countdownEndRemovesOnlyTheLatestDeath() {
        // Each look clears the particles drawn so far, so the next look shows only what the
        // following second drew.
        run("/db set duration 5", "join Alice", "give Alice DIAMOND", "die Alice", "tp Alice 100 64 0",
                "give Alice BREAD", "die Alice", "wait 5", "look Alice");
        String printed = run("wait 1", "look Alice");
        // One tick-second after the 5-second countdown ends, the bar is gone and only the older
        // column at 0,0 still draws.
        assertShows(printed, "[Alice sees no boss bar]", "[column] world x=0 z=0");
        assertHides(printed, "x=100");
    }

    @Test
    void countdownEndWhileOfflineRemovesBarAndLatestDeath() {
        run("/db set duration 5", "join Alice", "give Alice DIAMOND", "die Alice", "tp Alice 100 64 0",
                "give Alice BREAD", "die Alice", "quit Alice", "wait 5", "look Alice");
        String printed = run("join Alice", "wait 1", "look Alice");
        assertShows(printed, "[Alice sees no boss bar]", "[column] world x=0 z=0");
        assertHides(printed, "x=100");
    }

    @Test
    void unknownColourNamesDrawRed() {
        run("/db set bar color crimson", "/db set beacon color crimson", "join Alice", "give Alice DIAMOND", "die Alice");
        // wait 0.5 is 10 ticks, which leaves 04:59 on the bar.
        assertShows(run("wait 0.5", "look Alice"), "Your items will despawn in 04:59 (RED", "RED #FF0000, y 64.0");
    }
}
