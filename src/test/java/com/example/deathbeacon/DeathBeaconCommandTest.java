/*
 * Drives the /db subcommands and their tab completion from the console and from players, checking
 * the chat lines, the saved config.yml and the completion lists. The console passes every
 * permission check, while a player joined without the op word is refused.
 */
package com.example.deathbeacon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The /db command and its tab completion, dispatched by the server. */
class DeathBeaconCommandTest extends ConsoleSession {

    @Test
    void helpListsTheSubcommands() {
        run("join Bob");
        for (String help : new String[] {"as Bob /db", "as Bob /db help"}) {
            assertShows(run(help), "[Bob] DeathBeacon Commands:", "[Bob] /db set beacon color <color> - Set particle color");
        }
    }

    @Test
    void reloadRereadsConfigFromDisk() throws Exception {
        // The edit makes the timer show plain seconds and turns the boss bar GREEN. One second
        // into the 300-second countdown the bar reads 299, and its progress of 299/300 prints as
        // 1.00.
        writeConfig(config().replace("\"MM:SS\"", "SECONDS").replace("color: RED\n  timer", "color: GREEN\n  timer"));
        assertShows(run("/db reload"), "[console] DeathBeacon configuration reloaded!");
        assertShows(run("join Alice", "die Alice", "wait 1", "look Alice"), "Your items will despawn in 299 (GREEN, 1.00)");
    }

    @Test
    void clearRemovesBeaconsAndBarOfAnOnlinePlayer() {
        run("join Alice", "give Alice DIAMOND", "die Alice", "tp Alice 5 64 5", "give Alice DIRT", "die Alice");
        // The lower-case name still finds Alice, because player lookup ignores case.
        assertShows(run("/db clear alice"), "[console] Cleared all death beacons for Alice",
                "[Alice] An admin has cleared your death beacons.");
        assertShows(run("look Alice"), "[Alice sees no boss bar]");
        // A fresh death after the clear draws only its own column, which shows both older columns
        // were dropped.
        String printed = run("tp Alice 50 64 0", "give Alice DIRT", "die Alice", "wait 1", "look Alice");
        assertShows(printed, "[column] world x=50 z=0");
        assertHides(printed, "x=0 z=0", "x=5 z=5");
        assertShows(run("/db clear"), "[console] Usage: /db clear <player>");
        // Once Alice is offline the lookup finds no one, so the same command reports Player not
        // found.
        assertShows(run("quit Alice", "/db clear Alice"), "[console] Player not found.");
    }

    @Test
    void toggleFlipsAndSavesFeatures() throws Exception {
        // The beacon starts enabled and the global message disabled, so one toggle each turns them
        // off and on and saves the file.
        assertShows(run("/db toggle beacon"), "[console] Death beacon disabled!");
        assertShows(config(), "enabled: false");
        assertShows(run("/db toggle message"), "[console] Global death message enabled!");
        assertShows(config(), "global: true");
        assertShows(run("/db toggle"), "[console] Usage: /db toggle <beacon|message>");
    }

    @Test
    void setSavesDurationAndColours() throws Exception {
        assertShows(run("/db set duration 60", "/db set bar color blue", "/db set beacon color lime"),
                "[console] Duration set.", "[console] Bar color updated.", "[console] Beacon color updated.");
        assertShows(config(), "duration: 60", "color: BLUE", "color: LIME");
        assertShows(run("/db set"), "[console] /db [help|reload|clear <player>|");
    }

    @Test
    void nonOpsAreRefusedAndUnknownSubcommandsNamed() throws Exception {
        String before = config();
        run("join Bob");
        // Exactly four refusals are printed and nothing else, and the unchanged file shows that
        // none of the refused commands wrote anything.
        assertEquals("[Bob] You don't have permission to do this.\n".repeat(4), run("as Bob /db reload",
                "as Bob /db clear Bob", "as Bob /db toggle beacon", "as Bob /db set duration 5"));
        assertEquals(before, config());
        assertShows(run("as Bob /db fly"), "[Bob] Unknown command. Type /db help for help.");
    }

    @Test
    void tabCompletesSubcommandsFeaturesSettingsAndPlayers() {
        run("join Alice", "join Bob");
        assertShows(run("tab Bob /db "), "[tab] help reload toggle set clear");
        assertShows(run("tab Bob /db toggle "), "[tab] beacon message");
        assertShows(run("tab Bob /db set "), "[tab] duration bar beacon");
        assertShows(run("tab Bob /db clear "), "[tab] Alice Bob");
        // An empty completion list prints [tab] with nothing after it. A null list would instead
        // be filled by the server with the online names Alice Bob.
        assertShows(run("tab Bob /db set bar "), "[tab] \n");
    }
}
