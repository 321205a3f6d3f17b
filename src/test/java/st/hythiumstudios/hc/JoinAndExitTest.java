/*
 * Drives the join_and_exit module by editing its settings.yml and reloading. Joins and quits
 * broadcast messages, and the join message differs on a player's first join. Each join also shows
 * a title that uses the edited timings. When the module is disabled, nothing is broadcast, and an
 * invalid value is reported and replaced in the file.
 */
package st.hythiumstudios.hc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The join_and_exit module. */
class JoinAndExitTest extends StandInTest {
    private static final String SETTINGS = "modules/join_and_exit/settings.yml";

    @Test
    void firstJoinThenQuitThenLaterJoin() throws Exception {
        // The title timings print as (fadeIn, stay, fadeOut), so fadeIn 10 and stay 70 with the
        // file's fadeOut of 20 give (10, 70, 20).
        edit(SETTINGS, "fadeIn: 20", "fadeIn: 10");
        edit(SETTINGS, "stay: 20", "stay: 70");
        run("hc reload");
        assertEquals("[Broadcast] [+] Nova Entro por primera vez a ServerName\n"
                + "[Nova] title: Bienvenido de por primera vez | a Server Name (10, 70, 20)", run("join Nova"));
        assertEquals("[Broadcast] [-] Nova Salio de ServerName", run("quit Nova"));
        assertEquals("[Broadcast] [+] Nova Entro a ServerName\n"
                + "[Nova] title: Bienvenido de nuevo | a Server Name (10, 70, 20)", run("join Nova"));
    }

    @Test
    void disabledModuleBroadcastsNothing() throws Exception {
        // Following enabled with module_name narrows the replace to that one key, since
        // String.replace changes every occurrence.
        edit(SETTINGS, "enabled: true\n  module_name", "enabled: false\n  module_name");
        edit(SETTINGS, "fadeOut: 20", "fadeOut: -3");
        String out = run("hc reload");
        assertTrue(out.contains("El valor de settings.config.join.title_config.fadeOut en el módulo JoinAndExit es inválido (-3)"), out);
        assertEquals("", run("join Nova", "quit Nova", "join Luna"));

        String settings = Files.readString(dataFile(SETTINGS).toPath());
        assertTrue(settings.contains("fadeOut: 20") && !settings.contains("fadeOut: -3"), settings);
        assertEquals(4, settings.split("enabled: false").length - 1, settings);
    }
}
