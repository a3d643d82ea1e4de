/*
 * Runs the update check against a local HTTP server from ModrinthStandIn, which serves a
 * versions.json written for each test, with updates.api-url pointed at its port. The cases cover
 * choosing a newer featured Paper release, ignoring an equal version and only logging a failed
 * connection.
 */
package org.zalnovel.trash;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ModrinthStandIn;

class UpdateCheckTest extends HostTest {

    static final String LINK = "https://modrinth.com/plugin/trash-plugin";
    HttpServer modrinth;

    /**
     * The port is read back from the started server, so 0 can stand for any free one.
     */
    void startWithVersions(String versions) throws Exception {
        Path file = Files.writeString(folder.toPath().resolve("versions.json"), versions);
        modrinth = ModrinthStandIn.start(0, file);
        start("updates:\n  api-url: http://127.0.0.1:" + modrinth.getAddress().getPort() + "\n");
    }

    /**
     * Tests that never start a versions server leave the field null.
     */
    @AfterEach
    void stopModrinth() {
        if (modrinth != null) {
            modrinth.stop(0);
        }
    }

    @Test
    void aNewerFeaturedVersionIsLoggedAndAnnouncedToPermittedPlayers() throws Exception {
        // 10.0.0 is not featured and 2.0 is for fabric only, so 1.0.10 is the version reported as
        // newer than 1.0.0.
        startWithVersions("""
                [{"version_number": "10.0.0", "featured": false, "loaders": ["paper"]},
                 {"version_number": "2.0", "featured": true, "loaders": ["fabric"]},
                 {"version_number": "1.0.10", "featured": true, "loaders": ["paper"]}]""");
        awaitSaid("[Trash] INFO: A new version is available! Current: 1.0.0 | Latest: 1.0.10 | " + LINK);
        // wait 30 lets scheduled messages run; only the op gets the update notice, and DevPlayer01
        // gets a separate greeting instead.
        run("op Admin", "join Admin", "join Steve", "join DevPlayer01", "wait 30");
        said("[Admin] A new Trash version is available: 1.0.10 (current: 1.0.0). Download: " + LINK);
        notSaid("[Steve] A new Trash version is available: 1.0.10 (current: 1.0.0). Download: " + LINK);
        said("[DevPlayer01]   Este servidor utiliza tu plugin Trash (v1.0.0).");
    }

    @Test
    void anEqualOrOlderVersionIsNoNews() throws Exception {
        // 1.0 counts as equal to 1.0.0, so even the op hears nothing.
        startWithVersions("[{\"version_number\": \"1.0\", \"featured\": true, \"loaders\": [\"paper\"]}]");
        run("wait 40", "op Admin", "join Admin");
        notSaid("[Admin] A new Trash version is available: 1.0 (current: 1.0.0). Download: " + LINK);
    }

    @Test
    void anAddressWhereNothingAnswersIsOnlyLogged() throws Exception {
        // No versions server is started here; the warning shows the check reaching an address with
        // nothing listening, and the failure is only logged.
        start(null);
        awaitSaid("[Trash] WARNING: Could not connect to the Trash update checker (Modrinth): Connection refused");
    }
}
