/*
 * Keeps the join-and-exit feature's settings in modules/join_and_exit/settings.yml under the
 * plugin's data folder and exposes them as plain fields. The constructor creates the directories
 * and the file, then calls loadConfig. loadConfig reads the YAML, writes any missing key with its
 * default, copies every value into a field and repairs negative title times. It is public and
 * rereads the file from disk each time, so calling it again picks up edits, and the getters return
 * only what the last loadConfig stored.
 */
package st.hythiumstudios.hc.managers.modules;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import st.hythiumstudios.hc.Core;

public class JoinAndExitManager {

    private final Core plugin;
    private File configFile;
    /**
     * In-memory copy of settings.yml, replaced by each loadConfig; changes made to it are written
     * back to disk through saveConfig.
     */
    private FileConfiguration config;

    // General settings
    private boolean isEnabled;
    private String moduleName;

    // First join settings
    private boolean firstJoinEnabled;
    private String firstJoinMessage;
    private String firstJoinTitle;
    private String firstJoinSubTitle;
    private int firstJoinFadeIn;
    private int firstJoinStay;
    private int firstJoinFadeOut;

    // Join settings
    private boolean joinEnabled;
    private String joinMessage;
    private String joinTitle;
    private String joinSubTitle;
    private int joinFadeIn;
    private int joinStay;
    private int joinFadeOut;


    // Exit settings
    private boolean exitEnabled;
    private String exitMessage;

    public JoinAndExitManager(Core plugin) {
        this.plugin = plugin;
        initializeConfig();
        loadConfig();
    }

    /**
     * Creates modules and modules/join_and_exit with mkdirs, which also builds missing parents,
     * and an empty settings.yml if none exists. A failed file creation is only logged, so
     * construction carries on and loadConfig still runs.
     */
    private void initializeConfig() {
        File modulesDir = new File(plugin.getDataFolder(), "modules");
        if (!modulesDir.exists()) {
            modulesDir.mkdirs();
        }
        File moduleDir = new File(modulesDir, "join_and_exit");
        if (!moduleDir.exists()) {
            moduleDir.mkdirs();
        }
        configFile = new File(moduleDir, "settings.yml");
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("No se pudo crear el archivo settings.yml para el módulo JoinAndExit: " + e.getMessage());
            }
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * Rereads the file, replacing the config loaded in initializeConfig. Order matters: defaults
     * are written first so the reads below find every key, and the disabled check runs last so it
     * overrides the per-event flags just read.
     */
    public void loadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);

        // Valores por defecto
        setDefaultIfNotSet("settings.enabled", true);
        setDefaultIfNotSet("settings.module_name", "'Join And Exit'");

        // First join
        setDefaultIfNotSet("settings.config.first_join.enabled", true);
        setDefaultIfNotSet("settings.config.first_join.message", "&7[&a+&7] &f{player} &7Entro por primera vez a ServerName");
        setDefaultIfNotSet("settings.config.first_join.title_config.title", "&eBienvenido de por primera vez");
        setDefaultIfNotSet("settings.config.first_join.title_config.sub_title", "&7a Server Name");
        setDefaultIfNotSet("settings.config.first_join.title_config.fadeIn", 20);
        setDefaultIfNotSet("settings.config.first_join.title_config.stay", 20);
        setDefaultIfNotSet("settings.config.first_join.title_config.fadeOut", 20);

        // Join
        setDefaultIfNotSet("settings.config.join.enabled", true);
        setDefaultIfNotSet("settings.config.join.message", "&7[&a+&7] &f{player} &7Entro a ServerName");
        setDefaultIfNotSet("settings.config.join.title_config.title", "&eBienvenido de nuevo");
        setDefaultIfNotSet("settings.config.join.title_config.sub_title", "&7a Server Name");
        setDefaultIfNotSet("settings.config.join.title_config.fadeIn", 20);
        setDefaultIfNotSet("settings.config.join.title_config.stay", 20);
        setDefaultIfNotSet("settings.config.join.title_config.fadeOut", 20);

        // Exit
        setDefaultIfNotSet("settings.config.exit.enabled", true);
        setDefaultIfNotSet("settings.config.exit.message", "&7[&c-&7] &f{player} &7Salio de ServerName");

        // Cargar valores
        isEnabled = config.getBoolean("settings.enabled", true);
        moduleName = config.getString("settings.module_name", "'Join And Exit'");

        // First join
        firstJoinEnabled = config.getBoolean("settings.config.first_join.enabled", true);
        firstJoinMessage = config.getString("settings.config.first_join.message", "&7[&a+&7] &f{player} &7Entro por primera vez a ServerName");
        firstJoinTitle = config.getString("settings.config.first_join.title_config.title", "&eBienvenido de por primera vez");
        firstJoinSubTitle = config.getString("settings.config.first_join.title_config.sub_title", "&7a Server Name");
        // A time that isn't a number yields 20 from getInt's fallback, a negative one is replaced
        // by 20 and saved through validateTime, and 0 is kept.
        firstJoinFadeIn = validateTime("settings.config.first_join.title_config.fadeIn", config.getInt("settings.config.first_join.title_config.fadeIn", 20), 20);
        firstJoinStay = validateTime("settings.config.first_join.title_config.stay", config.getInt("settings.config.first_join.title_config.stay", 20), 20);
        firstJoinFadeOut = validateTime("settings.config.first_join.title_config.fadeOut", config.getInt("settings.config.first_join.title_config.fadeOut", 20), 20);

        // Join
        joinEnabled = config.getBoolean("settings.config.join.enabled", true);
        joinMessage = config.getString("settings.config.join.message", "&7[&a+&7] &f{player} &7Entro a ServerName");
        joinTitle = config.getString("settings.config.join.title_config.title", "&eBienvenido de nuevo");
        joinSubTitle = config.getString("settings.config.join.title_config.sub_title", "&7a Server Name");
        joinFadeIn = validateTime("settings.config.join.title_config.fadeIn", config.getInt("settings.config.join.title_config.fadeIn", 20), 20);
        joinStay = validateTime("settings.config.join.title_config.stay", config.getInt("settings.config.join.title_config.stay", 20), 20);
        joinFadeOut = validateTime("settings.config.join.title_config.fadeOut", config.getInt("settings.config.join.title_config.fadeOut", 20), 20);

        // Exit
        exitEnabled = config.getBoolean("settings.config.exit.enabled", true);
        exitMessage = config.getString("settings.config.exit.message", "&7[&c-&7] &f{player} &7Salio de ServerName");

        // Si el módulo está deshabilitado, desactivar todas las funcionalidades
        if (!isEnabled) {
            firstJoinEnabled = false;
            joinEnabled = false;
            exitEnabled = false;
            config.set("settings.config.first_join.enabled", false);
            config.set("settings.config.join.enabled", false);
            config.set("settings.config.exit.enabled", false);
            saveConfig();
        }
    }

    /**
     * Writes the default only when the key is absent, so values a user has edited are never
     * overwritten. Each missing key triggers its own save, so a fresh empty file gets all 18
     * defaults with one save per key.
     */
    private void setDefaultIfNotSet(String path, Object defaultValue) {
        if (!config.isSet(path)) {
            config.set(path, defaultValue);
            saveConfig();
        }
    }

    /**
     * Rejects only negative numbers. With fadeIn set to -5 it logs a warning, stores 20 at that
     * path, saves and returns 20; 0 and any positive value are returned unchanged.
     */
    private int validateTime(String path, int value, int defaultValue) {
        if (value < 0) {
            plugin.getLogger().warning("El valor de " + path + " en el módulo JoinAndExit es inválido (" + value + "). Debe ser mayor o igual a 0. Se usará el valor por defecto: " + defaultValue);
            config.set(path, defaultValue);
            saveConfig();
            return defaultValue;
        }
        return value;
    }

    /**
     * Save errors are logged and swallowed, so the in-memory values stay in effect even when the
     * file could not be written.
     */
    private void saveConfig() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("No se pudo guardar el archivo settings.yml para el módulo JoinAndExit: " + e.getMessage());
        }
    }

    // Getters para los valores de configuración
    public boolean isEnabled() {
        return isEnabled;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Per-event flags are already false whenever isEnabled is false, so callers can check only the
     * flag for the event they handle.
     */
    public boolean isFirstJoinEnabled() {
        return firstJoinEnabled;
    }

    public String getFirstJoinMessage() {
        return firstJoinMessage;
    }

    public String getFirstJoinTitle() {
        return firstJoinTitle;
    }

    public String getFirstJoinSubTitle() {
        return firstJoinSubTitle;
    }

    public int getFirstJoinFadeIn() {
        return firstJoinFadeIn;
    }

    public int getFirstJoinStay() {
        return firstJoinStay;
    }

    public int getFirstJoinFadeOut() {
        return firstJoinFadeOut;
    }

    public boolean isJoinEnabled() {
        return joinEnabled;
    }

    public String getJoinMessage() {
        return joinMessage;
    }

    public String getJoinTitle() {
        return joinTitle;
    }

    public String getJoinSubTitle() {
        return joinSubTitle;
    }

    public int getJoinFadeIn() {
        return joinFadeIn;
    }

    public int getJoinStay() {
        return joinStay;
    }

    public int getJoinFadeOut() {
        return joinFadeOut;
    }

    public boolean isExitEnabled() {
        return exitEnabled;
    }

    public String getExitMessage() {
        return exitMessage;
    }



}
