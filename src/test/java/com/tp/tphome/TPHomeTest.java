/*
 * Drives the TPHome mod's home commands through DedicatedServer with console lines, then checks
 * either the last line printed or the saved homes.json. The mod is built once in loadMod. Each
 * test starts a fresh server in its own temporary directory, and start posts the
 * command-registration and starting events. restartWith writes a prepared homes file under a
 * second directory and starts a further server there, so tests can check how the mod reads a file
 * it did not write.
 */
package com.tp.tphome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.dedicated.DedicatedServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HomeStorage lives for the whole JVM, so each test has players of its own. */
class TPHomeTest {
    /**
     * Shared by every server and never cleared. run reads only its newest line, so a command that
     * printed nothing would hand back an earlier line, and an empty list would throw.
     */
    private static final List<String> out = new ArrayList<>();
    @TempDir
    Path dir;
    private DedicatedServer server;

    @BeforeAll
    static void loadMod() {
        new TPHome();
    }

    @BeforeEach
    void start() {
        server = new DedicatedServer(dir, out::add);
        server.start();
    }

    /** Runs a console line and gives the last line printed. */
    private String run(String line) {
        server.handle(line);
        return out.get(out.size() - 1);
    }

    private String homesFile() throws IOException {
        return Files.readString(dir.resolve("tphome/homes.json")).replaceAll("\\s", "");
    }

    /** Starts a server in another directory whose homes file holds json, UUID standing for Ray's. */
    private void restartWith(String json) throws IOException {
        Path file = Files.createDirectories(dir.resolve("next/tphome")).resolve("homes.json");
        // Ray's UUID is taken from the old server. DedicatedServer.getPlayer derives it from the
        // name alone, so the new server gives Ray the same UUID.
        Files.writeString(file, json.replace("UUID", server.getPlayer("Ray").getUUID().toString()));
        server = new DedicatedServer(dir.resolve("next"), out::add);
        server.start();
    }

    @Test
    void startCreatesTheFileAndALaterStartReadsItBack() throws IOException {
        assertTrue(Files.exists(dir.resolve("tphome/homes.json")));
        // Limit 7 and a home in a dimension the server lacks. Listing still shows it, while going
        // there is expected to fail, since getLevel gives null for other:moon.
        restartWith("{'UUID': {'limit': 7, 'homes': {'moon': {'dimension': 'other:moon'}}}}");
        assertEquals("[Ray] Homes (1/7): moon", run("Ray /homelist"));
        assertEquals("[Ray] Invalid dimension for home.", run("Ray /gohome moon"));
    }

    @Test
    void blankOrUnreadableFileLeavesHomesAsTheyWere() throws IOException {
        run("Ray /sethome keep");
        // A blank file must leave the homes already held in memory, so 'keep' still works.
        restartWith(" ");
        assertEquals("[Ray] Teleported to home 'keep'.", run("Ray /gohome keep"));
        restartWith("{'UUID': {'homes': {");
        run("Ray /sethome new");
        assertTrue(Files.readString(dir.resolve("next/tphome/homes.json")).endsWith("{'homes': {"));
    }

    @Test
    void setHomeStoresBlockDimensionAndRotation() throws IOException {
        run("tp Sam minecraft:the_nether -2.3 70.9 5.5 90 15");
        assertEquals("[Sam] Home 'Cave' set.", run("Sam /sethome Cave"));
        // Block coordinates are floored, not truncated: -2.3 gives -3, 70.9 gives 70 and 5.5 gives
        // 5. The name Cave is stored as cave.
        assertTrue(homesFile().contains("\"cave\":{\"dimension\":\"minecraft:the_nether\",\"x\":-3,\"y\":70,\"z\":5,\"yaw\":90.0,\"pitch\":15.0}"));
    }

    @Test
    void goHomeMovesToTheBlockCentreInItsDimension() {
        run("tp Gus minecraft:the_end 10.2 50 -3.7 45 -10");
        run("Gus /sethome end");
        run("tp Gus minecraft:overworld 0 0 0 0 0");
        assertEquals("[Gus] Teleported to home 'end'.", run("Gus /gohome end"));
        // The stored block 10 50 -4 comes back as 10.5 50.0 -3.5. X and z gain 0.5 to reach the
        // block centre, y stays as it is, and yaw and pitch are restored.
        assertEquals("Gus is in minecraft:the_end at 10.5 50.0 -3.5 facing 45.0 -10.0", run("where Gus"));
    }

    @Test
    void deleteHomeAndHomeList() throws IOException {
        run("Dee /sethome attic");
        run("Dee /sethome barn");
        assertEquals("[Dee] Homes (2/5): barn, attic", run("Dee /homelist"));
        assertEquals("[Dee] Home 'attic' deleted.", run("Dee /deletehome attic"));
        assertFalse(homesFile().contains("attic"));
    }

    @Test
    void opSetsHomeLimitWithinBounds() throws IOException {
        // Without op, Olga has level 0, so the node's requirement hides it and the dispatcher
        // reports an unknown command rather than a permission error.
        assertEquals("[Olga] Unknown or incomplete command", run("Olga /sethomelimit 9"));
        run("op Olga");
        assertEquals("[Olga] Integer must not be less than 1, found 0", run("Olga /sethomelimit 0"));
        assertEquals("[Olga] Integer must not be more than 100, found 101", run("Olga /sethomelimit 101"));
        assertEquals("[Olga] Home limit set to 42.", run("Olga /sethomelimit 42"));
        assertTrue(homesFile().contains("\"limit\":42"));
    }

    @Test
    void atTheLimitAHeldNameIsReplacedInAnyCaseAndANewOneRefused() {
        run("op Lim");
        run("Lim /sethomelimit 1");
        run("Lim /sethome base");
        run("tp Lim minecraft:the_end 7 8 9 0 0");
        // With limit 1 and 'base' held, BASE names the same home, so it is overwritten with the
        // end position rather than refused. The reply keeps the case as typed.
        assertEquals("[Lim] Home 'BASE' set.", run("Lim /sethome BASE"));
        assertEquals("[Lim] Home limit reached!", run("Lim /sethome farm"));
        run("Lim /gohome Base");
        assertEquals("Lim is in minecraft:the_end at 7.5 8.0 9.5 facing 0.0 0.0", run("where Lim"));
    }

    @Test
    void unknownHomeAndConsoleAreRefused() {
        assertEquals("[Nia] Home not found.", run("Nia /deletehome x"));
        run("Nia /sethome y");
        assertEquals("[Nia] Home not found.", run("Nia /gohome x"));
        // A leading slash runs as Server with no player, so getPlayerOrException refuses it.
        assertEquals("[Server] A player is required to run this command here", run("/homelist"));
    }

    @Test
    void stoppingWritesTheFile() throws IOException {
        run("Stu /sethome x");
        // The file is deleted first, so the check passes only if stopping writes it again.
        Files.delete(dir.resolve("tphome/homes.json"));
        server.stop();
        assertTrue(homesFile().contains(server.getPlayer("Stu").getUUID().toString()));
    }
}
