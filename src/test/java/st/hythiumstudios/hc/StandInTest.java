package st.hythiumstudios.hc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the plug-in on the stand-in server, as a server does, in a fresh server folder per test. */
abstract class StandInTest {
    /**
     * A new folder for each test, so no file carries over between tests.
     */
    @TempDir
    File folder;
    final List<String> output = new ArrayList<>();
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // Output collects every printed line from the start on. run slices off only its own lines.
        server = new StandInServer(folder, output::add);
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Runs the console lines and returns what they printed, one line each, without INFO log lines. */
    String run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            server.line(line);
        }
        // INFO lines are dropped, so assertions see only command, chat and menu output.
        return String.join("\n", output.subList(from, output.size()).stream().filter(line -> !line.startsWith("[INFO] ")).toList());
    }

    File dataFile(String path) {
        return new File(folder, "plugins/HythiumCore/" + path);
    }

    /** Replaces a text in a file of the plug-in's data folder. */
    void edit(String path, String from, String to) throws IOException {
        String text = Files.readString(dataFile(path).toPath());
        // Replaces every occurrence. A missing text leaves the file unchanged and raises no error.
        Files.writeString(dataFile(path).toPath(), text.replace(from, to));
    }

    void restart() throws Exception {
        // The folder is kept, so files written before the restart are read again.
        stop();
        start();
    }
}
