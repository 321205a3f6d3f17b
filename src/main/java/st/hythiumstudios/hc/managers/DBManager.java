/*
 * Holds one JDBC connection to MySQL or SQLite, chosen by database.type, and keeps each player's
 * language and name in a player_data table keyed by the UUID string. initialize validates the
 * config, connects, creates the table and adds any missing columns; isEnabled is true only when
 * all of that succeeds. Every query method checks it first and returns null, false or nothing when
 * the database is off. migrateDataFromYAML scans per-player YAML files only while the database is
 * off, counting players and recording times. applyMigratedData needs it on and writes those files'
 * languages and names through the same upsert methods.
 */
package st.hythiumstudios.hc.managers;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import st.hythiumstudios.hc.Core;
import st.hythiumstudios.hc.utils.MUtil;

public class DBManager {
    private final Core plugin;
    private final ConfigManager configManager;
    private Connection connection;
    /**
     * True only after a successful connect and table check; each query method tests it together
     * with connection before touching the database.
     */
    private boolean isEnabled;
    private String databaseType;
    /**
     * Set by each failed initialize and otherwise left as it is, so after a later successful
     * initialize it still holds the earlier text.
     */
    private String errorMessage;
    /**
     * Becomes true after a YAML scan finishes. From then on, canMigrate compares YAML and stored
     * languages instead of allowing every player.
     */
    private boolean dataMigrated = false;
    /**
     * Reset at the start of each scan and shown to the player afterwards; it ends at 0 when no
     * player was counted and at 2 otherwise.
     */
    private int migrationRecordTypes = 0;
    /**
     * Epoch milliseconds of the last scan that found a language for each player. The map is held
     * only in memory, so it starts empty for each new manager.
     */
    private final Map<UUID, Long> lastMigrationTimes = new HashMap<>();

    public DBManager(Core plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.isEnabled = false;
        this.errorMessage = null; // Asegurar que empiece limpio
        initialize();
    }

    public void initialize() {
        // closeConnection also clears isEnabled, so any early return below leaves the manager
        // disabled rather than still using an earlier connection.
        closeConnection(); // Asegurarse de que cualquier conexión previa se cierre antes de reiniciar
        FileConfiguration config = configManager.getConfig();
        this.isEnabled = config.getBoolean("database.enabled", false);
        if (!isEnabled) {
            plugin.getLogger().info("Base de datos está apagada.");
            return;
        }

        // Lowercasing accepts "MySQL" or "SQL". A missing key yields the empty default, which
        // fails the type check and is reported with empty parentheses.
        this.databaseType = config.getString("database.type", "").toLowerCase();
        if (!databaseType.equals("mysql") && !databaseType.equals("sql")) {
            errorMessage = "No se pudo conectar con la base de datos: Tipo de base de datos inválido (" + databaseType + "). Los tipos válidos son 'mysql' o 'sql'.";
            plugin.getLogger().severe(errorMessage);
            isEnabled = false;
            return;
        }

        // Only the hostname key is required for MySQL; port, database, username and password fall
        // back to the defaults read below, for example port 3306.
        if (databaseType.equals("mysql") && !config.isSet("mysql.hostname")) {
            errorMessage = "No se pudo conectar con la base de datos: Falta la configuración 'mysql.hostname' en config.yml.";
            plugin.getLogger().severe(errorMessage);
            isEnabled = false;
            return;
        }
        if (databaseType.equals("sql") && !config.isSet("sql.database")) {
            errorMessage = "No se pudo conectar con la base de datos: Falta la configuración 'sql.database' en config.yml.";
            plugin.getLogger().severe(errorMessage);
            isEnabled = false;
            return;
        }

        try {
            if (databaseType.equals("mysql")) {
                String host = config.getString("mysql.hostname", "localhost");
                int port = config.getInt("mysql.port", 3306);
                String database = config.getString("mysql.database", "hythiumcore_db");
                String username = config.getString("mysql.username", "root");
                String password = config.getString("mysql.password", "");

                // The driver's defaults hold: TLS whenever the server offers it, and no public key
                // retrieval.
                String url = "jdbc:mysql://" + host + ":" + port + "/" + database;
                connection = DriverManager.getConnection(url, username, password);
                plugin.getLogger().info("Conexión a MySQL establecida con éxito.");
            } else if (databaseType.equals("sql")) {
                String database = config.getString("sql.database", "hythiumcore_db");
                // The SQLite file sits in the plugin data folder, so with the default name the URL
                // ends in "/hythiumcore_db.db"; the SQLite driver creates the file when it is
                // absent.
                String url = "jdbc:sqlite:" + plugin.getDataFolder() + "/" + database + ".db";
                connection = DriverManager.getConnection(url);
                plugin.getLogger().info("Conexión a SQLite establecida con éxito.");
            }

            // A failure while creating or altering the table throws into the catch below, so
            // isEnabled stays false even though a connection was opened.
            createPlayerDataTable(); // Asegurarse de crear las tablas necesarias
            isEnabled = true;
        } catch (SQLException e) {
            errorMessage = "No se pudo conectar con la base de datos: " + e.getMessage();
            plugin.getLogger().log(Level.SEVERE, errorMessage, e);
            isEnabled = false;
        }
    }

    private void createPlayerDataTable() throws SQLException {
        // uuid stores the 36-character textual UUID as the primary key, which is what lets the
        // upserts below detect an existing row; name allows 16 characters and lang 10, enough for
        // codes like en_EN.
        String createTableSQL = "CREATE TABLE IF NOT EXISTS player_data (uuid VARCHAR(36) PRIMARY KEY, name VARCHAR(16), lang VARCHAR(10))";
        try (Statement stmt = connection.createStatement()) {
            stmt.execute(createTableSQL);
            plugin.getLogger().info("Tabla player_data creada o verificada con éxito.");
        }

        // Runs after the CREATE so an existing table lacking name or lang gains those columns; for
        // a table just created, both are found and nothing changes.
        verifyColumns();
    }

    private void verifyColumns() throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        // Null catalog and schema arguments match any catalog and schema, so every column reported
        // for a table named player_data is checked.
        ResultSet columns = meta.getColumns(null, null, "player_data", null);
        boolean hasName = false;
        boolean hasLang = false;

        while (columns.next()) {
            String columnName = columns.getString("COLUMN_NAME");
            if (columnName.equals("name")) {
                hasName = true;
            }
            if (columnName.equals("lang")) {
                hasLang = true;
            }
        }
        columns.close();

        if (!hasName) {
            try (Statement stmt = connection.createStatement()) {
                stmt.execute("ALTER TABLE player_data ADD COLUMN name VARCHAR(16)");
                plugin.getLogger().info("Columna 'name' creada en la tabla player_data.");
            }
        }

        if (!hasLang) {
            try (Statement stmt = connection.createStatement()) {
                stmt.execute("ALTER TABLE player_data ADD COLUMN lang VARCHAR(10)");
                plugin.getLogger().info("Columna 'lang' creada en la tabla player_data.");
                // Only rows that existed before the lang column was added are null here, and they
                // get en_EN, the same default setDefaultLang writes.
                stmt.execute("UPDATE player_data SET lang = 'en_EN' WHERE lang IS NULL");
                plugin.getLogger().info("Valor por defecto 'en_EN' establecido para la columna 'lang'.");
            }
        }
    }

    public void setDefaultLang(UUID playerUuid) {
        // Same guard as the other query methods: a disabled manager or a missing connection ends
        // the call before any SQL is built.
        if (!isEnabled || connection == null) {
            plugin.getLogger().warning("No se puede establecer el idioma predeterminado: la base de datos no está habilitada.");
            return;
        }

        // INSERT IGNORE (INSERT OR IGNORE in SQLite) keeps an existing row unchanged, so an already
        // chosen language is never overwritten.
        String sql = databaseType.equals("sql") ? "INSERT OR IGNORE INTO player_data (uuid, lang) VALUES (?, ?)" : "INSERT IGNORE INTO player_data (uuid, lang) VALUES (?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, playerUuid.toString());
            stmt.setString(2, "en_EN");
            // When a row already exists, no row changes, yet the info line is still logged.
            stmt.executeUpdate();
            plugin.getLogger().info("Idioma por defecto (en_EN) establecido para el jugador: " + playerUuid);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error al establecer idioma por defecto para el jugador " + playerUuid + ": " + e.getMessage(), e);
        }
    }

    /**
     * True only when a row exists and its lang is non-blank. A SQL error is logged as a warning
     * and reads as false, as does a disabled database.
     */
    public boolean hasMigratedDataForPlayer(UUID playerUuid) {
        if (!isEnabled || connection == null) {
            return false;
        }

        try (PreparedStatement stmt = connection.prepareStatement("SELECT lang FROM player_data WHERE uuid = ?")) {
            stmt.setString(1, playerUuid.toString());
            // The result set is not closed by hand; closing the statement at the end of the try
            // block closes it as well.
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                String lang = rs.getString("lang");
                return lang != null && !lang.trim().isEmpty();
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Error al verificar datos migrados para el jugador: " + e.getMessage());
        }

        return false;
    }

    public void setPlayerLang(UUID uuid, String lang) {
        if (!isEnabled || connection == null) {
            plugin.getLogger().warning("No se puede guardar el idioma: la base de datos no está habilitada.");
            return;
        }

        // The value is bound twice, once for the insert and once for the duplicate-key update (in
        // SQLite, the conflict update), so one statement both creates and updates the row.
        String sql = databaseType.equals("sql") ? "INSERT INTO player_data (uuid, lang) VALUES (?, ?) ON CONFLICT(uuid) DO UPDATE SET lang = ?" : "INSERT INTO player_data (uuid, lang) VALUES (?, ?) ON DUPLICATE KEY UPDATE lang = ?";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            stmt.setString(2, lang);
            stmt.setString(3, lang);
            stmt.executeUpdate();
            plugin.getLogger().info("Idioma actualizado en la base de datos para el jugador " + uuid + ": " + lang);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error al guardar el idioma del jugador en la base de datos: " + e.getMessage(), e);
        }
    }

    /**
     * Returns null when the player has no row, when the row's lang is SQL NULL (as for a row made
     * only by setPlayerName), on a SQL error and when the database is off, so callers cannot tell
     * these apart.
     */
    public String getPlayerLang(UUID uuid) {
        if (!isEnabled || connection == null) {
            plugin.getLogger().warning("No se puede obtener el idioma: la base de datos no está habilitada.");
            return null;
        }

        String sql = "SELECT lang FROM player_data WHERE uuid = ?";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getString("lang");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error al obtener el idioma del jugador desde la base de datos: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null when there is no row, when the row was made only by setDefaultLang or
     * setPlayerLang and so has no name, on a SQL error or when the database is off.
     */
    public String getPlayerName(UUID uuid) {
        if (!isEnabled || connection == null) {
            plugin.getLogger().warning("No se puede obtener el nombre: la base de datos no está habilitada.");
            return null;
        }

        String sql = "SELECT name FROM player_data WHERE uuid = ?";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getString("name");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error al obtener el nombre del jugador desde la base de datos: " + e.getMessage(), e);
        }
        return null;
    }

    public void setPlayerName(UUID uuid, String name) {
        if (!isEnabled || connection == null) {
            plugin.getLogger().warning("No se puede guardar el nombre: la base de datos no está habilitada.");
            return;
        }

        // Same one-statement upsert as setPlayerLang but on the name column; an existing row keeps
        // its lang.
        String sql = databaseType.equals("sql") ? "INSERT INTO player_data (uuid, name) VALUES (?, ?) ON CONFLICT(uuid) DO UPDATE SET name = ?" : "INSERT INTO player_data (uuid, name) VALUES (?, ?) ON DUPLICATE KEY UPDATE name = ?";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            stmt.setString(2, name);
            stmt.setString(3, name);
            stmt.executeUpdate();
            plugin.getLogger().info("Nombre actualizado en la base de datos para el jugador " + uuid + ": " + name);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error al guardar el nombre del jugador en la base de datos: " + e.getMessage(), e);
        }
    }

    public int getMigrationRecords() {
        return migrationRecordTypes;
    }

    public long getLastMigrationTime(UUID uuid) {
        // 0 means no scan has recorded a time for this player since this manager was built.
        return lastMigrationTimes.getOrDefault(uuid, 0L);
    }

    public void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
                plugin.getLogger().info("Conexión a la base de datos cerrada.");
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Error al cerrar la conexión a la base de datos: " + e.getMessage(), e);
            }
            connection = null;
        }
        // Cleared even when no connection was open, so isEnabled is always false after this call.
        isEnabled = false;
    }

    /**
     * Decides whether a player's YAML data counts as new. While the database is on, never. Before
     * any scan, always. After a scan, only when the database holds no language for the player or a
     * different one. With the database off in that branch, getPlayerLang returns null after
     * logging a warning, so the answer there is true.
     */
    public boolean canMigrate(UUID uuid) {
        if (isEnabled) {
            return false; // No migrar si la base de datos está habilitada
        }

        if (dataMigrated) {
            String yamlLang = plugin.getDataManager().getPlayerLangFromYAML(uuid);
            String dbLang = getPlayerLang(uuid); // Puede ser null
            // The null test comes first, so equals runs only when the database returned a
            // language.
            return dbLang == null || !yamlLang.equals(dbLang); // Permitir si no está en la base de datos o es diferente
        }

        return true;
    }

    public void migrateDataFromYAML(DataManager dataManager, Player player) {
        String storageType = dataManager.getStorageType();
        boolean dbEnabled = configManager.getConfig().getBoolean("database.enabled", false);
        // Runs only when the DataManager's storage type is not "database" and database.enabled is
        // false in config; otherwise the else branch reports that migration is unavailable.
        if (!storageType.equals("database") && !dbEnabled) {
            File dataFolder = new File(plugin.getDataFolder(), "data");
            if (!dataFolder.exists() || !dataFolder.isDirectory()) {
                plugin.getLogger().info("No hay datos YAML para migrar.");
                if (player != null) {
                    player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + "&cNo hay datos YAML para migrar."));
                }
                return;
            }

            // listFiles returns null when the folder cannot be read, and that case is reported the
            // same way as a folder with no matching files.
            File[] playerFiles = dataFolder.listFiles((dir, name) -> name.endsWith("_data.yml"));
            if (playerFiles == null || playerFiles.length == 0) {
                plugin.getLogger().info("No hay datos YAML para migrar.");
                if (player != null) {
                    player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + "&cNo hay datos YAML para migrar."));
                }
                return;
            }

            // The first pass only asks whether any file's player passes canMigrate and stops at
            // the first match. Files with unparsable UUIDs are skipped with a warning here and
            // warned about again in the second pass.
            boolean canMigrate = false;
            for (File playerFile : playerFiles) {
                String fileName = playerFile.getName();
                // Expects files named "<player name>_<uuid>_data.yml": the text between the last
                // underscore before the suffix and the suffix, since a name may hold underscores and
                // a UUID holds none. Example: "Alex_2_<uuid>_data.yml" yields <uuid>.
                String uuidStr = fileName.substring(fileName.lastIndexOf("_", fileName.lastIndexOf("_data.yml") - 1) + 1, fileName.lastIndexOf("_data.yml"));
                UUID uuid;
                try {
                    uuid = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Archivo YAML inválido (UUID no válida): " + fileName);
                    continue;
                }

                if (canMigrate(uuid)) {
                    canMigrate = true;
                    break;
                }
            }

            if (!canMigrate) {
                if (player != null) {
                    player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "system_migration.already_success")));
                } else {
                    plugin.getLogger().info("No se puede migrar: los datos ya están migrados o no hay diferencias entre YAML y la base de datos.");
                }
                return;
            }

            plugin.getLogger().info("Iniciando migración de datos YAML...");
            int migratedPlayers = 0;
            // Reset for each run so the count shown to the player reflects this scan only.
            migrationRecordTypes = 0;

            for (File playerFile : playerFiles) {
                String fileName = playerFile.getName();
                String uuidStr = fileName.substring(fileName.lastIndexOf("_", fileName.lastIndexOf("_data.yml") - 1) + 1, fileName.lastIndexOf("_data.yml"));
                UUID uuid;
                try {
                    uuid = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Archivo YAML inválido (UUID no válida): " + fileName);
                    continue;
                }

                if (!canMigrate(uuid)) {
                    continue;
                }

                String lang = dataManager.getPlayerLangFromYAML(uuid);
                dataManager.getPlayerNameFromYAML(uuid);
                // A player is counted only when the YAML language is non-null; the time stored is
                // the current moment in epoch milliseconds.
                if (lang != null) {
                    lastMigrationTimes.put(uuid, System.currentTimeMillis());
                    migratedPlayers++;
                }
            }

            // Each of these two checks adds one record type, matching the two log lines below for
            // languages and for names and UUIDs. So any scan that counted at least one player
            // reports 2, and otherwise 0.
            if (migratedPlayers > 0) {
                migrationRecordTypes++;
            }
            if (migratedPlayers > 0) {
                migrationRecordTypes++;
            }

            plugin.getLogger().info("Migración completada: " + migratedPlayers + " jugadores migrados.");
            // Set even when no player was counted, which switches canMigrate to comparing
            // languages on every later call.
            dataMigrated = true;

            if (player != null) {
                // Title timings are in ticks: 10 to fade in, 70 to stay and 20 to fade out.
                player.sendTitle(MUtil.getMColor(plugin.getLangManager().getMessage(player, "system_migration.migration_title.search.title")), MUtil.getMColor(plugin.getLangManager().getMessage(player, "system_migration.migration_title.search.sub_title")), 10, 70, 20);
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + "&eBúsqueda completa"));
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + "&f" + migrationRecordTypes + " tipos de registros migrados"));
            }

            plugin.getLogger().info("Datos migrados:");
            if (migratedPlayers > 0) {
                plugin.getLogger().info("- Idiomas de los jugadores (" + migratedPlayers + " jugadores)");
                plugin.getLogger().info("- Nombres y UUIDs de los jugadores (" + migratedPlayers + " jugadores)");
            }
        } else {
            if (player != null) {
                player.sendMessage(MUtil.getMColor(plugin.getLangManager().getMessage(player, "prefix") + " " + plugin.getLangManager().getMessage(player, "system_migration.no_available")));
            } else {
                plugin.getLogger().warning("No se puede migrar: system_storage es 'database' o database.enabled es true.");
            }
        }
    }

    /**
     * Copies each YAML player's language and name into the table, with one upsert per non-null
     * value, and needs the database on. Files with unparsable UUIDs are skipped with a warning,
     * and each upsert logs and swallows its own errors, so one failed write does not stop the
     * loop.
     */
    public void applyMigratedData() {
        if (!isEnabled || connection == null) {
            plugin.getLogger().warning("No se puede aplicar la migración: la base de datos no está habilitada.");
            return;
        }

        File dataFolder = new File(plugin.getDataFolder(), "data");
        if (!dataFolder.exists() || !dataFolder.isDirectory()) {
            plugin.getLogger().info("No hay datos YAML para aplicar.");
            return;
        }

        File[] playerFiles = dataFolder.listFiles((dir, name) -> name.endsWith("_data.yml"));
        if (playerFiles == null || playerFiles.length == 0) {
            plugin.getLogger().info("No hay datos YAML para aplicar.");
            return;
        }

        for (File playerFile : playerFiles) {
            String fileName = playerFile.getName();
            String uuidStr = fileName.substring(fileName.lastIndexOf("_", fileName.lastIndexOf("_data.yml") - 1) + 1, fileName.lastIndexOf("_data.yml"));
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Archivo YAML inválido (UUID no válida): " + fileName);
                continue;
            }

            String lang = plugin.getDataManager().getPlayerLangFromYAML(uuid);
            String name = plugin.getDataManager().getPlayerNameFromYAML(uuid);
            // Separate checks let a file holding only a language or only a name still write the
            // value it has.
            if (lang != null) {
                setPlayerLang(uuid, lang);
            }
            if (name != null) {
                setPlayerName(uuid, name);
            }
        }
    }

    public boolean isDataMigrated() {
        return dataMigrated;
    }

    public void setDataMigrated(boolean migrated) {
        this.dataMigrated = migrated;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * True when any row exists for the UUID, even one whose lang and name are both null. SQL
     * errors and a disabled database both give false.
     */
    public boolean hasPlayerData(UUID uuid) {
        if (!isEnabled || connection == null) {
            return false;
        }
        String sql = "SELECT 1 FROM player_data WHERE uuid = ?";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, uuid.toString());
            ResultSet rs = stmt.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error al verificar datos del jugador " + uuid + " en la base de datos: " + e.getMessage(), e);
            return false;
        }
    }
}
