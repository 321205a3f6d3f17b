/*
 * Checks what starting and reloading leave in the plug-in's data folder. It covers the files start
 * creates, and how a reload reports invalid or conflicting config.yml values and writes the
 * repaired value back to the file.
 */
package st.hythiumstudios.hc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CoreTest extends StandInTest {

    @Test
    void startCreatesTheDataFolder() {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("data").isDirectory());
        assertTrue(dataFile("lang").isDirectory());
        assertTrue(dataFile("modules/join_and_exit/settings.yml").isFile());
        // Any SEVERE line in the server output means an error was logged during start, and the
        // whole output becomes the failure message.
        assertFalse(String.join("\n", output).contains("SEVERE"), String.join("\n", output));
    }

    @Test
    void configRepairsAreWrittenBack() throws Exception {
        edit("config.yml", "system_storage: yml", "system_storage: cloud");
        edit("config.yml", "command_usage_mode: classic", "command_usage_mode: web");
        // The output of both lines comes back joined, so the reload warnings and the reply to the
        // bare hc arrive in one string.
        String out = run("hc reload", "hc");
        assertTrue(out.contains("Valor inválido para system_storage en config.yml: cloud"), out);
        assertTrue(out.contains("Valor inválido para command_usage_mode en config.yml: web"), out);
        // The bare hc gets the classic usage reply, which shows that the invalid mode fell back to
        // classic and was not only reported.
        assertTrue(out.contains("Uso incorrecto. Usa: /hythiumcore [reload|info|migrate]"), out);
        assertTrue(Files.readString(dataFile("config.yml").toPath()).contains("system_storage: yml"));

        // Storage and the database flag must agree: yml switches the flag off, database without
        // the flag falls back to yml.
        edit("config.yml", "enabled: false", "enabled: true");
        assertTrue(run("hc reload").contains("Desactivando database.enabled"));
        edit("config.yml", "system_storage: yml", "system_storage: database");
        assertTrue(run("hc reload").contains("Cambiando system_storage a 'yml'"));
        String config = Files.readString(dataFile("config.yml").toPath());
        assertTrue(config.contains("system_storage: yml") && config.contains("enabled: false"), config);
    }
}
