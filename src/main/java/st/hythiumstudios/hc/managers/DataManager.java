/*
 * Stores each player's name, UUID and language, either in YAML files under data/ or through
 * DBManager, depending on the cached storageType. The constructor reads system_storage from the
 * plugin's ConfigManager, so that manager must already exist, and it registers this object as a
 * listener so that joins create or repair the player's YAML file. Every language read or write
 * first ensures that YAML file exists, so the file is kept even when the database is the active
 * storage. reload re-reads the config, re-initializes DBManager and can fall back to yml by
 * rewriting config.yml.
 */
package st.hythiumstudios.hc.managers;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import st.hythiumstudios.hc.Core;

public class DataManager implements Listener {
    private final File dataFolder;
    private final Core plugin;
    private final ConfigManager configManager;
    private final DBManager dbManager;
    /**
     * The only mutable field. Code paths use the database only when this equals "database" and
     * DBManager reports itself enabled; any other value sends reads and writes to the YAML files.
     */
    private String storageType;

    public DataManager(Core plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        // Built from the same ConfigManager before storageType is read, so the database and the
        // storage choice start from one config.
        this.dbManager = new DBManager(plugin, configManager);
        this.dataFolder = new File(plugin.getDataFolder(), "data");
        this.storageType = configManager.getSystemStorage();
        setupDataFolder();
        // Registered last, after every field is assigned, so a join event never sees a half-built
        // manager.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Failure is only logged; later file creation then fails with an IOException that the callers
     * catch and log.
     */
    private void setupDataFolder() {
        if (!dataFolder.exists()) {
            if (dataFolder.mkdirs()) {
                plugin.getLogger().info("Carpeta 'data/' creada con éxito.");
            } else {
                plugin.getLogger().severe("No se pudo crear la carpeta 'data/'.");
            }
        }
    }

    public void reload(Player player) {
        setupDataFolder();
        String newStorageType = configManager.getSystemStorage();
        boolean dbEnabled = configManager.getConfig().getBoolean("database.enabled", false);

        // Runs before the check below so that getDatabaseType reflects the config just reloaded.
        dbManager.initialize();
        // The fallback applies only to a mysql database type with no mysql.hostname set:
        // system_storage is rewritten to yml and saved, so the next start also reads yml.
        if (dbEnabled && newStorageType.equals("database") && dbManager.getDatabaseType() != null && dbManager.getDatabaseType().equals("mysql")) {
            if (!configManager.getConfig().isSet("mysql.hostname")) {
                plugin.getLogger().warning("No se puede usar system_storage: database porque falta la configuración 'mysql' en config.yml. Cambiando a 'yml'.");
                configManager.getConfig().set("system_storage", "yml");
                configManager.saveConfig();
                newStorageType = "yml";
            }
        }
        // Only the cached value changes. Data already written under the old storage is not moved
        // across, save a migration recorded by /hythiumcore migrate.
        if (!newStorageType.equals(storageType)) {
            plugin.getLogger().info("Cambiando system_storage de '" + storageType + "' a '" + newStorageType + "'.");
            storageType = newStorageType;
            // That migration is written only here, when the storage switches, so languages
            // chosen in the database after that survive later reloads.
            if (dbManager.isEnabled() && dbManager.isDataMigrated()) {
                dbManager.applyMigratedData();
            }
        }

        // Keyed on database.enabled rather than the storage type, so rows are seeded even when
        // YAML is active; the called method still returns early if DBManager is not enabled.
        if (dbEnabled) {
            checkAndSetDefaultLangForOnlinePlayers();
        }
    }

    /**
     * Creates a default database row for each online player who has none, whatever storageType is;
     * players who already have data are left untouched.
     */
    public void checkAndSetDefaultLangForOnlinePlayers() {
        if (!dbManager.isEnabled()) {
            plugin.getLogger().info("No se puede verificar idiomas: la base de datos no está habilitada.");
            return;
        }

        for (Player onlinePlayer : plugin.getServer().getOnlinePlayers()) {
            UUID uuid = onlinePlayer.getUniqueId();
            if (!dbManager.hasPlayerData(uuid)) {
                dbManager.setDefaultLang(uuid);
                plugin.getLogger().info("Datos por defecto creados en la base de datos para el jugador: " + onlinePlayer.getName());
            }
        }
    }

    public void onServerStart() {
        if (dbManager.isEnabled()) {
            checkAndSetDefaultLangForOnlinePlayers();
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Runs before the database step, so a YAML file exists for every joining player in both
        // storage modes.
        ensurePlayerDataFile(player);

        if (storageType.equals("database") && dbManager.isEnabled()) {
            if (!dbManager.hasPlayerData(uuid)) {
                dbManager.setDefaultLang(uuid);
                plugin.getLogger().info("Datos por defecto creados en la base de datos para el jugador: " + player.getName());
            }
        }
    }

    public String getStorageType() {
        return storageType;
    }

    public DBManager getDBManager() {
        return dbManager;
    }

    private File getPlayerDataFile(Player player) {
        // The name is built from the current player name and UUID, for example
        // Steve_<uuid>_data.yml, so after a rename this lookup points at a new file; the UUID
        // overload below scans instead.
        return new File(dataFolder, player.getName() + "_" + player.getUniqueId() + "_data.yml");
    }

    /**
     * Returns the first file ending in _data.yml whose name contains the UUID string, or null when
     * nothing matches or the folder cannot be listed.
     */
    private File getPlayerDataFile(UUID uuid) {
        File[] playerFiles = dataFolder.listFiles((dir, name) -> name.endsWith("_data.yml"));
        if (playerFiles != null) {
            for (File file : playerFiles) {
                String fileName = file.getName();
                if (fileName.contains(uuid.toString())) {
                    return file;
                }
            }
        }
        return null;
    }

    private void ensurePlayerDataFile(Player player) {
        File playerFile = getPlayerDataFile(player);
        // A missing file is created with all three keys; an existing one is repaired below.
        if (playerFile == null || !playerFile.exists()) {
            createPlayerDataFile(player);
        } else {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
            // Only absent keys are filled in, so a stored name or language is kept even if the
            // player's name has since changed.
            if (!config.isSet("name")) {
                config.set("name", player.getName());
                plugin.getLogger().info("Path 'name' no encontrado en el archivo de datos de " + player.getName() + ". Estableciendo valor por defecto.");
            }
            if (!config.isSet("uuid")) {
                config.set("uuid", player.getUniqueId().toString());
                plugin.getLogger().info("Path 'uuid' no encontrado en el archivo de datos de " + player.getName() + ". Estableciendo valor por defecto.");
            }
            if (!config.isSet("lang")) {
                config.set("lang", "en_EN");
                plugin.getLogger().info("Path 'lang' no encontrado en el archivo de datos de " + player.getName() + ". Estableciendo valor por defecto: en_EN.");
            }
            // Saved even when nothing was added.
            try {
                config.save(playerFile);
            } catch (IOException e) {
                plugin.getLogger().warning("Error al guardar el archivo de datos para " + player.getName() + ": " + e.getMessage());
            }
        }
    }

    private void createPlayerDataFile(Player player) {
        File playerFile = new File(dataFolder, player.getName() + "_" + player.getUniqueId() + "_data.yml");
        try {
            // createNewFile returns false for an existing file, so an existing file is never
            // overwritten or reset.
            if (playerFile.createNewFile()) {
                YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
                config.set("name", player.getName());
                config.set("uuid", player.getUniqueId().toString());
                config.set("lang", "en_EN");
                config.save(playerFile);
                plugin.getLogger().info("Archivo de datos creado para el jugador: " + player.getName());
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Error al crear archivo de datos para " + player.getName() + ": " + e.getMessage());
        }
    }

    public String getPlayerLang(Player player) {
        UUID uuid = player.getUniqueId();
        ensurePlayerDataFile(player);
        // In database mode the stored value is checked against LangManager's available languages.
        // When the database has none, the YAML value is used instead; any unknown result becomes
        // en_EN and is written back. For example, a database value of fr_FR is not in the allowed
        // list, so en_EN is returned and saved.
        if (storageType.equals("database") && dbManager.isEnabled()) {
            String lang = dbManager.getPlayerLang(uuid);
            if (lang == null) {
                lang = getPlayerLangFromYAML(player);
                if (lang == null || !plugin.getLangManager().getAvailableLanguages().contains(lang)) {
                    lang = "en_EN";
                    setPlayerLang(player, lang);
                }
            } else if (!plugin.getLangManager().getAvailableLanguages().contains(lang)) {
                lang = "en_EN";
                setPlayerLang(player, lang);
            }
            return lang;
        } else {
            return getPlayerLangFromYAML(player);
        }
    }

    /**
     * No check is made on lang here; getPlayerLang and the YAML reader pass only en_EN or values
     * from the available list.
     */
    public void setPlayerLang(Player player, String lang) {
        UUID uuid = player.getUniqueId();
        ensurePlayerDataFile(player);
        if (storageType.equals("database") && dbManager.isEnabled()) {
            dbManager.setPlayerLang(uuid, lang);
        } else {
            File playerFile = getPlayerDataFile(player);
            YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
            config.set("lang", lang);
            try {
                config.save(playerFile);
                plugin.getLogger().info("Idioma guardado en YAML para el jugador " + player.getName() + ": " + lang);
            } catch (IOException e) {
                plugin.getLogger().warning("Error al guardar idioma para " + player.getName() + ": " + e.getMessage());
            }
        }
    }

    private String getPlayerLangFromYAML(Player player) {
        File playerFile = getPlayerDataFile(player);
        if (playerFile == null || !playerFile.exists()) {
            createPlayerDataFile(player);
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
        // A file without a lang key reads as en_EN.
        String lang = config.getString("lang", "en_EN");
        if (!plugin.getLangManager().getAvailableLanguages().contains(lang)) {
            lang = "en_EN";
            // The correction goes through setPlayerLang, which writes to whichever storage is
            // active.
            setPlayerLang(player, lang);
        }
        return lang;
    }

    /**
     * Read-only: never creates or writes a file, and returns en_EN when the file is missing or its
     * language is not available.
     */
    public String getPlayerLangFromYAML(UUID uuid) {
        File playerFile = getPlayerDataFile(uuid);
        if (playerFile != null && playerFile.exists()) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
            String lang = config.getString("lang", "en_EN");
            return plugin.getLangManager().getAvailableLanguages().contains(lang) ? lang : "en_EN";
        }
        return "en_EN";
    }

    public String getPlayerNameFromYAML(UUID uuid) {
        File playerFile = getPlayerDataFile(uuid);
        if (playerFile != null && playerFile.exists()) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);
            // Null both when no file matches and when the file has no name key.
            return config.getString("name");
        }
        return null;
    }

    public boolean hasPlayerData(UUID uuid) {
        if (storageType.equals("database") && dbManager.isEnabled()) {
            return dbManager.hasPlayerData(uuid);
        }
        File playerFile = getPlayerDataFile(uuid);
        return playerFile != null && playerFile.exists();
    }

    /**
     * In YAML mode this needs the player online, because the file name is built from the Player;
     * an existing file is left as is, since createPlayerDataFile does not overwrite.
     */
    public void setDefaultLang(UUID uuid) {
        if (storageType.equals("database") && dbManager.isEnabled()) {
            dbManager.setDefaultLang(uuid);
        } else {
            Player player = plugin.getServer().getPlayer(uuid);
            if (player != null) {
                createPlayerDataFile(player);
            } else {
                plugin.getLogger().warning("No se puede crear el archivo de datos para el UUID " + uuid + ": el jugador no está en línea.");
            }
        }
    }
}
