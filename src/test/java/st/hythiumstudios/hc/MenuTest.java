/*
 * Sets command_usage_mode to ui and reloads before each test, so /lang and /hc open chest menus.
 * The server prints each opened menu as a title and size line, followed by one line per filled
 * slot. It prints each click with its slot, click type and whether it was cancelled.
 */
package st.hythiumstudios.hc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The language menu and the main menu, in ui mode. */
class MenuTest extends StandInTest {

    @BeforeEach
    void uiMode() throws Exception {
        edit("config.yml", "command_usage_mode: classic", "command_usage_mode: ui");
        run("hc reload", "join Alex");
    }

    @Test
    void languageMenu() {
        String menu = run("as Alex /lang");
        assertTrue(menu.startsWith("[Alex] opens 'Select your language' (36)"), menu);
        assertTrue(menu.contains("  11 PLAYER_HEAD 'English (en_EN)' Status: Selected / Click to select it"), menu);
        assertTrue(menu.contains("  15 PLAYER_HEAD 'Portuguese (pt_BR)' Status: Not selected"), menu);
        assertTrue(menu.contains("  31 PLAYER_HEAD 'Close'"), menu);
        // Nine lines means the opening line plus eight filled slots.
        assertEquals(9, menu.split("\n").length, menu);

        // Clicking a language head sets that language, replies in it and closes the menu. The
        // click itself is cancelled, so the item stays put.
        assertEquals("[Alex] [HythiumCore] Seu idioma agora é pt_BR.\n[Alex] closes 'Select your language'\n[Alex] click 15 LEFT: cancelled",
                run("click Alex 15"));
        run("as Alex /lang");
        // A right-click on a language head acts like a left-click.
        assertEquals("[Alex] [HythiumCore] Você já está com esse idioma selecionado.\n[Alex] click 15 RIGHT: cancelled", run("click Alex 15 RIGHT"));
        assertEquals("[Alex] click 14 SHIFT_LEFT: cancelled", run("click Alex 14 SHIFT_LEFT"));
        // The menu title is now Portuguese because it follows the player's language.
        assertEquals("[Alex] closes 'Escolha seu idioma'\n[Alex] click 31 LEFT: cancelled", run("click Alex 31"));
        // In ui mode /lang takes no argument, so any argument gives the ui usage reply.
        assertEquals("[Alex] [HythiumCore] Uso incorreto. Use: /lang", run("as Alex /lang x"));
    }

    @Test
    void mainMenu() {
        assertTrue(run("as Alex /hc").contains("You do not have permission"));
        run("op Alex");
        String main = run("as Alex /hc");
        assertTrue(main.contains("  10 PLAYER_HEAD") && main.contains("  28 PLAYER_HEAD 'Commands'") && main.contains("  49 BARRIER 'Close'"), main);
        // In ui mode subcommands are refused, and the usage reply lists /hythiumcore without any.
        assertEquals("[Alex] [HythiumCore] Incorrect usage. Use: /hythiumcore", run("as Alex /hc info"));

        String commands = run("click Alex 28");
        assertTrue(commands.startsWith("[Alex] opens 'HythiumCore - Commands' (36)"), commands);
        assertTrue(commands.contains("  10 PAPER 'Reload'") && commands.contains("  11 BOOK 'Information'"), commands);
        // Before any migration, the compass lore shows no records and shows the migration as
        // available.
        assertTrue(commands.contains("  12 COMPASS 'Migrate data' Estado: No migrado / Última migración: N/A / Registros: N/A / Disponible: Sí"), commands);
        assertTrue(commands.contains("  31 PLAYER_HEAD 'Back'"), commands);
        String info = run("click Alex 11");
        assertTrue(info.contains("[Alex] - Idioma: en_EN\n[Alex] closes 'HythiumCore - Commands'"), info);

        run("as Alex /hc", "click Alex 28");
        // Back in slot 31 reopens the 54-slot main menu.
        assertTrue(run("click Alex 31").startsWith("[Alex] opens 'HythiumCore' (54)"));
        // A shift-click from the player's own inventory, or on the decoration, does nothing.
        assertEquals("[Alex] click 80 SHIFT_LEFT: cancelled", run("click Alex 80 SHIFT_LEFT"));
        assertEquals("[Alex] click 10 LEFT: cancelled", run("click Alex 10"));
        assertEquals("[Alex] click 28 SHIFT_RIGHT: cancelled", run("click Alex 28 SHIFT_RIGHT"));
        // Slot 80 lies past the 54 menu slots, in the player's own inventory, and a plain click
        // there is not cancelled.
        assertEquals("[Alex] click 80 LEFT: allowed", run("click Alex 80"));
        assertEquals("[Alex] closes 'HythiumCore'\n[Alex] click 49 LEFT: cancelled", run("click Alex 49"));
        // The console cannot use /hc at all in ui mode, even with a subcommand.
        assertEquals("[CONSOLE] Only players can execute this command in UI mode!", run("hc info"));
    }
}
