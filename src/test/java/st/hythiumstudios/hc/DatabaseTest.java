package st.hythiumstudios.hc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Player data in the database, through SQLite (database.type: sql), and MySQL on MariaDB. */
class DatabaseTest extends StandInTest {
    /** The database that sql() reaches: the plug-in's SQLite file unless a test sets another. */
    private String jdbcUrl;

    /**
     * Both edits are needed, because database storage without the flag falls back to yml. Each
     * edit turns on every "enabled: false" in config.yml.
     */
    private void useDatabase() throws Exception {
        edit("config.yml", "system_storage: yml", "system_storage: database");
        edit("config.yml", "enabled: false", "enabled: true");
    }

    /** Runs SQL on the plug-in's database; a query gives its rows as "name|lang". */
    private List<String> sql(String statement) throws SQLException {
        List<String> rows = new ArrayList<>();
        // Each call opens and closes its own connection. With no jdbcUrl set, it reaches the
        // SQLite file in the data folder.
        try (Connection connection = DriverManager.getConnection(jdbcUrl != null ? jdbcUrl : "jdbc:sqlite:" + dataFile("hythiumcore_db.db"));
             Statement stmt = connection.createStatement()) {
            // Only a query gives rows. DELETE or DROP give an empty list, and a query without name
            // and lang columns throws.
            if (stmt.execute(statement)) {
                ResultSet rs = stmt.getResultSet();
                while (rs.next()) {
                    rows.add(rs.getString("name") + "|" + rs.getString("lang"));
                }
            }
        }
        return rows;
    }

    @Test
    void playerDataIsStoredInSqlite() throws Exception {
        useDatabase();
        // The storage change is read when the plug-in starts.
        restart();
        run("join Alex", "op Alex");
        // A player who joins under database storage gets a row without a name. Only migrated rows
        // carry one.
        assertEquals(List.of("null|en_EN"), sql("SELECT name, lang FROM player_data"));
        assertEquals("[Alex] [HythiumCore] Tu idioma ahora es es_ES.", run("as Alex /lang es_ES"));
        assertEquals(List.of("null|es_ES"), sql("SELECT name, lang FROM player_data"));

        restart();
        run("join Alex", "op Alex");
        // After the restart the language comes back from the database.
        assertTrue(run("as Alex /hc info").contains("[Alex] - Idioma: es_ES"));

        // A reload gives every online player without a row the default one.
        sql("DELETE FROM player_data");
        run("hc reload");
        assertEquals(List.of("null|en_EN"), sql("SELECT name, lang FROM player_data"));
        assertFalse(String.join("\n", output).contains("SEVERE"), String.join("\n", output));
    }

    @Test
    void migrationFromYamlIsWrittenOnReload() throws Exception {
        run("join Alex", "join Alex_2", "op Alex", "as Alex /lang es_ES");
        String out = run("as Alex /hc migrate");
        assertTrue(out.startsWith("[Alex] title: Migración | Buscando datos de jugadores... (10, 70, 20)"), out);
        assertTrue(out.endsWith("[Alex] [HythiumCore] Búsqueda completa\n[Alex] [HythiumCore] 2 tipos de registros migrados"), out);

        useDatabase();
        // Migrate only gathers the data. It is written on the reload that switches to the
        // database.
        run("hc reload");
        assertEquals(List.of("Alex|es_ES", "Alex_2|en_EN"), sql("SELECT name, lang FROM player_data ORDER BY name"));
        assertEquals("[Alex] [HythiumCore] La migración no está disponible: la base de datos ya está en uso.", run("as Alex /hc migrate"));
        assertTrue(run("as Alex /hc info").contains("[Alex] - Idioma: es_ES"));

        // Written once: a language chosen after the switch survives a later reload.
        run("as Alex /lang ko_KR", "hc reload");
        assertTrue(run("as Alex /hc info").contains("[Alex] - Idioma: ko_KR"));
    }

    /** The given MySQL statements, on the MariaDB that .ci/run starts; skipped without one. */
    @Test
    void mysqlStatementsRunOnMariaDb() throws Exception {
        String database = System.getenv("HC_MYSQL_DATABASE");
        // The test is skipped rather than failed when HC_MYSQL_DATABASE is unset.
        assumeTrue(database != null, "no MariaDB server: see .ci/run");
        jdbcUrl = "jdbc:mysql://localhost:3306/" + database + "?user=hc&password=hc";
        // Rows left by an earlier run would break the exact row list below.
        sql("DROP TABLE IF EXISTS player_data");
        edit("config.yml", "type: sql", "type: mysql");
        // The text must match the default file exactly, including the two-space indent. Otherwise
        // edit changes nothing and raises no error.
        edit("config.yml", "database: hythiumcore_db\n  username: root\n  password: ''", "database: " + database + "\n  username: hc\n  password: hc");
        // Migrating while still on yml gives Alex a named row.
        run("hc reload", "join Alex", "op Alex", "as Alex /lang es_ES", "as Alex /hc migrate");

        useDatabase();
        run("hc reload", "as Alex /lang pt_BR", "join Bob");
        // .ci/run has the user hc require TLS, so the plug-in connects only if it leaves encryption on.
        assertFalse(String.join("\n", output).contains("SEVERE"), String.join("\n", output));
        // MariaDB sorts NULL first in ascending order, so Bob's unnamed row leads.
        assertEquals(List.of("null|en_EN", "Alex|pt_BR"), sql("SELECT name, lang FROM player_data ORDER BY name"));
    }
}
