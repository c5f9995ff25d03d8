/*
 * Gives each test a fresh temporary folder and a new Server started in it, with all server output
 * caught in memory. Tests type console lines through run, which returns only the text printed
 * since its previous call. They check that text with the substring assertions and read or rewrite
 * config.yml between calls.
 */
package com.example.deathbeacon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server, which loads the plug-in from plugin.yml, and drives it as its console does. */
abstract class ConsoleSession {

    @TempDir
    Path folder;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void startServer() throws Exception {
        // Building the Server also makes it the target of Bukkit's static calls, so no players,
        // worlds or bars carry over from an earlier test.
        server = new Server(folder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.start();
    }

    /** Types the lines into the console; returns what the server printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            server.execute(line);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // Clearing the buffer keeps earlier output out of the next result, so an assertHides
        // cannot fail on lines from a previous step.
        printed.reset();
        return text;
    }

    String config() throws IOException {
        return Files.readString(folder.resolve("plugins/DeathBeacon/config.yml"));
    }

    void writeConfig(String text) throws IOException {
        Files.writeString(folder.resolve("plugins/DeathBeacon/config.yml"), text);
    }

    static void assertShows(String printed, String... expected) {
        for (String line : expected) {
            // These are plain substring searches over all the output, so a needle such as x=30
            // would also match x=300.
            assertTrue(printed.contains(line), () -> "missing \"" + line + "\" in:\n" + printed);
        }
    }

    static void assertHides(String printed, String... unexpected) {
        for (String line : unexpected) {
            assertFalse(printed.contains(line), () -> "unexpected \"" + line + "\" in:\n" + printed);
        }
    }
}
