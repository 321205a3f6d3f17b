/*
 * Checks /lang for a player in classic mode and the data file that keeps the choice. It covers tab
 * completion of the codes, placeholders answered in the player's language, and a language file
 * that a reload rejects.
 */
package st.hythiumstudios.hc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** /lang in classic mode, the placeholder, and the language files behind them. */
class LangCommandTest extends StandInTest {

    @Test
    void playerChoosesALanguage() throws Exception {
        run("join Alex");
        assertEquals("[Alex] [HythiumCore] Incorrect usage. Use: /lang <lang>", run("as Alex /lang"));
        // Codes match case-sensitively, so es_es is refused although es_ES exists.
        assertEquals("[Alex] [HythiumCore] That language is not available.", run("as Alex /lang es_es"));
        assertEquals("[Alex] [HythiumCore] Tu idioma ahora es es_ES.", run("as Alex /lang es_ES"));
        assertEquals("[Alex] [HythiumCore] Ya tienes ese idioma seleccionado.", run("as Alex /lang es_ES"));
        // The usage reply is already in Spanish because the player's language was switched to
        // es_ES just before.
        assertEquals("[Alex] [HythiumCore] Uso incorrecto. Usa: /lang <lang>", run("as Alex /lang es_ES en_EN"));
        String tab = run("tab Alex /lang E").replace("[Alex] tab: ", "");
        // Typing "E" yields en_EN and es_ES, so completion ignores case; the set comparison
        // ignores their order.
        assertEquals(Set.of("en_EN", "es_ES"), new HashSet<>(Arrays.asList(tab.split(", "))));
        assertEquals("[CONSOLE] Only players can execute this command!", run("lang es_ES"));

        File[] files = dataFile("data").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("Alex_"), files[0].getName());
        assertTrue(Files.readString(files[0].toPath()).contains("lang: es_ES"));
    }

    @Test
    void placeholderSpeaksThePlayersLanguage() {
        run("join Alex", "as Alex /lang ja_JP");
        // The expansion answers %hcl_% with an empty string, so the brackets come back empty. The
        // {lang} inside the message is left unfilled.
        assertEquals("[HythiumCore] 言語を {lang} に変更しました。 []", run("papi Alex %hcl_prefix% %hcl_lang_cmd.success% [%hcl_%]"));
    }

    @Test
    void aFileWithoutTheLangPlaceholderIsRejected() throws Exception {
        edit("lang/ko_KR.yml", "({lang})", "");
        String out = run("hc reload");
        assertTrue(out.contains("en el archivo de idioma ko_KR. Los mensajes de ese idioma no se podrán mostrar."), out);
        run("join Alex");
        assertEquals("[Alex] [HythiumCore] That language is not available.", run("as Alex /lang ko_KR"));
        // An unknown language in a data file reads as en_EN and is written back.
        edit("data/" + dataFile("data").list()[0], "lang: en_EN", "lang: xx_XX");
        // The altered file is read on the next command. Alex is not op, so the refusal comes in
        // English, the en_EN fallback.
        assertTrue(run("as Alex /hc info").contains("[Alex] [HythiumCore] You do not have permission"));
        assertTrue(Files.readString(dataFile("data").listFiles()[0].toPath()).contains("lang: en_EN"));
    }
}
