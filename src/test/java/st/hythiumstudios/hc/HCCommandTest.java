/*
 * Runs /hythiumcore from the console and from a player. It checks that subcommands match without
 * regard to case and that a wrong argument count gives the usage line. It also checks that a
 * player needs op for both the command and its tab completion.
 */
package st.hythiumstudios.hc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /hythiumcore in classic mode. */
class HCCommandTest extends StandInTest {

    @Test
    void consoleSubcommands() {
        String out = run("hc info");
        assertTrue(out.contains("[CONSOLE] - Versión: 1.0.0-b1"), out);
        assertTrue(out.contains("[CONSOLE] - Autores: Veltrane"), out);
        // The language line appears only for a player (see the en_EN line below), because the
        // console has no language.
        assertFalse(out.contains("Idioma"), out);
        assertEquals("[CONSOLE] Subcomando inválido. Usa: /hythiumcore [reload|info|migrate]", run("hythiumcore FOO"));
        assertEquals("[CONSOLE] Uso incorrecto. Usa: /hythiumcore [reload|info|migrate]", run("hc"));
        assertEquals("[CONSOLE] Uso incorrecto. Usa: /hythiumcore [reload|info|migrate]", run("hc info now"));
        assertTrue(run("hc RELOAD").endsWith("[CONSOLE] Configuración recargada."));
    }

    @Test
    void playersNeedThePermission() {
        run("join Alex");
        String refused = run("as Alex /hc info", "tab Alex /hc ");
        // Without op, tab completion gives an empty list, which prints as "tab: " with nothing
        // after it.
        assertEquals("[Alex] [HythiumCore] You do not have permission to use this command.\n[Alex] tab: ", refused);

        String out = run("op Alex", "as Alex /hc info", "tab Alex /hc re", "tab Alex /hc info x");
        assertTrue(out.contains("[Alex] - Versión: 1.0.0-b1"), out);
        assertTrue(out.contains("[Alex] - Idioma: en_EN"), out);
        // "re" completes only to reload, and a second argument after info gets no suggestions.
        assertTrue(out.contains("[Alex] tab: reload\n[Alex] tab: "), out);
    }
}
