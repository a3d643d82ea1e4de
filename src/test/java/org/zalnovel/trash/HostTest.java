package org.zalnovel.trash;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleHost;

/** Runs the plug-in in the stand-in server through console-host lines and reads what they print. */
abstract class HostTest {
    @TempDir
    File folder;
    final List<String> out = new CopyOnWriteArrayList<>();
    ConsoleHost host;
    Trash plugin;

    /** Starts the server; config.yml is written first with the given YAML, the plug-in fills in the rest. */
    void start(String config) throws Exception {
        // The update check asks this machine, where nothing answers, unless a test sets updates.
        String local = "updates:\n  api-url: http://127.0.0.1:9\n";
        write("config.yml", config == null ? local : config.contains("updates:") ? config : config + local);
        host = new ConsoleHost(folder, out::add);
        plugin = (Trash) host.getServer().getPlugin();
    }

    void run(String... lines) throws InterruptedException {
        for (String line : lines) {
            host.run(line);
        }
    }

    void stop() {
        host.stop();
        host = null;
    }

    @AfterEach
    void stopHost() {
        if (host != null) {
            stop();
        }
    }

    void write(String name, String text) throws IOException {
        File file = file(name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    File file(String name) {
        return new File(folder, "plugins/Trash/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name).toPath());
    }

    /** Waits up to five seconds for a line to be printed. */
    void awaitSaid(String line) throws InterruptedException {
        for (int i = 0; i < 100 && !out.contains(line); i++) {
            Thread.sleep(50);
        }
        said(line);
    }

    void said(String line) {
        assertTrue(out.contains(line), () -> "missing \"" + line + "\" in:\n" + String.join("\n", out));
    }

    void notSaid(String line) {
        assertFalse(out.contains(line), () -> "unexpected \"" + line + "\" in:\n" + String.join("\n", out));
    }
}
