/*
 * Copies bundled language files for seven fixed codes into lang/ when they are absent, then loads
 * each allowed file found there into an in-memory cache of flattened keys. Message lookups find a
 * player's language through DataManager, fall back to the en_EN messages and then to "&c[!]", and
 * pass the text through MUtil.getMColor. The constructor and reloadLanguages both run setup and
 * then load, in that order, so freshly copied files are read. Languages failing the placeholder
 * check are left out of the cache and validLanguages but stay in availableLanguages, which
 * DataManager uses to validate stored choices.
 */
package st.hythiumstudios.hc.managers.commands;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import st.hythiumstudios.hc.Core;
import st.hythiumstudios.hc.managers.DataManager;
import st.hythiumstudios.hc.utils.MUtil;

public class LangManager {
    private final File langFolder;
    private final Core plugin;
    private final DataManager dataManager;
    /**
     * Maps a language code to its leaf values keyed by full dotted path, such as
     * lang_cmd.menu.lang_selected; section nodes are not stored.
     */
    private final Map<String, Map<String, Object>> languageCache = new HashMap<>();
    private final List<String> validLanguages = new ArrayList<>();
    private final List<String> availableLanguages = new ArrayList<>();

    public LangManager(Core plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.langFolder = new File(plugin.getDataFolder(), "lang");
        this.dataManager = dataManager;
        setupLangFolder();
        loadLanguagesToCache();
    }

    private void setupLangFolder() {
        if (!langFolder.exists()) {
            langFolder.mkdirs();
        }

        String[] allowedLanguages = {"es_ES.yml", "en_EN.yml", "pt_BR.yml", "ar_EG.yml", "ja_JP.yml", "ko_KR.yml", "zh_CN.yml"};
        for (String langFileName : allowedLanguages) {
            File langFile = new File(langFolder, langFileName);
            // Existing files are skipped, so edits made in the folder survive a reload.
            if (!langFile.exists()) {
                try (InputStream in = plugin.getResource("lang/" + langFileName)) {
                    if (in != null) {
                        Files.copy(in, langFile.toPath());
                    } else {
                        plugin.getLogger().warning(langFileName + " was not found in the resources.");
                    }
                } catch (IOException e) {
                    plugin.getLogger().warning("Copy error " + langFileName + ": " + e.getMessage());
                }
            }
        }
    }

    private void loadLanguagesToCache() {
        // All three collections are cleared first, so a reload replaces the earlier state instead
        // of adding to it.
        languageCache.clear();
        validLanguages.clear();
        availableLanguages.clear();

        List<String> allLanguages = getAvailableLanguagesFromFolder();
        List<String> invalidLanguages = new ArrayList<>();

        for (String lang : allLanguages) {
            File langFile = new File(langFolder, lang + ".yml");
            // This happens only when the folder held no allowed files and the full default list
            // was returned; each code is then read from en_EN.yml.
            if (!langFile.exists()) {
                plugin.getLogger().warning(lang + " language not found, using default en_EN.");
                langFile = new File(langFolder, "en_EN.yml");
            }
            YamlConfiguration config = YamlConfiguration.loadConfiguration(langFile);

            // Missing keys read as empty strings, which fail the check below, so such a language
            // is rejected.
            String langSelected = config.getString("lang_cmd.menu.lang_selected", "");
            String langNoSelected = config.getString("lang_cmd.menu.lang_no_selected", "");
            boolean hasLangFormatted = langSelected.contains("{lang-formatted}") || langNoSelected.contains("{lang-formatted}");
            boolean hasLang = langSelected.contains("{lang}") && langNoSelected.contains("{lang}");

            // In effect a language is rejected when either menu string lacks {lang};
            // {lang-formatted} only changes the warning text. For example, "{lang} ✔" with
            // "{lang}" passes, while "{lang-formatted}" with "{lang}" fails.
            if (!hasLang || (hasLangFormatted && (!langSelected.contains("{lang}") || !langNoSelected.contains("{lang}")))) {
                invalidLanguages.add(lang);
                plugin.getLogger().warning(
                    "Language " + lang + " is invalid: " +
                    "{lang} missing in lang-selected or lang-no-selected" +
                    (hasLangFormatted ? " (required because {lang-formatted} is present)" : "")
                );
                continue;
            }

            Map<String, Object> messages = new HashMap<>();
            for (String key : config.getKeys(true)) {
                if (!config.isConfigurationSection(key)) {
                    messages.put(key, config.get(key));
                }
            }
            languageCache.put(lang, messages);
            validLanguages.add(lang);
        }

        if (!invalidLanguages.isEmpty()) {
            plugin.getLogger().warning("The following languages are invalid and will not be displayed: " + String.join(", ", invalidLanguages));
        }

        // Added after the loop, so invalid codes are included here too.
        availableLanguages.addAll(allLanguages);
    }

    private List<String> getAvailableLanguagesFromFolder() {
        // Only these names count, so a file such as fr_FR.yml in the folder is ignored.
        List<String> allowedLanguages = Arrays.asList("es_ES", "en_EN", "pt_BR", "ar_EG", "ja_JP", "ko_KR", "zh_CN");
        List<String> languages = new ArrayList<>();
        File[] files = langFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".yml")) {
                    String langName = file.getName().replace(".yml", "");
                    if (allowedLanguages.contains(langName)) {
                        languages.add(langName);
                    }
                }
            }
        }
        // With no usable files, all seven codes are returned even though their files are missing.
        if (languages.isEmpty()) {
            plugin.getLogger().warning("No language files found in lang/. Using default values.");
            languages.addAll(allowedLanguages);
        }
        return languages;
    }

    public String getMessage(String path, String lang) {
        // An unknown or rejected language falls back to the en_EN messages; null results only when
        // en_EN is missing as well.
        Map<String, Object> messages = languageCache.getOrDefault(lang, languageCache.get("en_EN"));
        if (messages == null) {
            plugin.getLogger().warning("No messages found for language: " + lang + ", and default en_EN is missing.");
            return MUtil.getMColor("&c[!]");
        }
        Object value = messages.getOrDefault(path, "&c[!]");
        String message;
        if (value instanceof String) {
            message = (String) value;
        } else if (value instanceof List) {
            // A list value becomes one string with a newline between entries.
            message = String.join("\n", (List<String>) value);
        } else {
            message = "&c[!]";
        }
        return MUtil.getMColor(message);
    }

    public String getMessageWithLang(Player player, String path, String targetLang) {
        // The text comes from the player's own language, while targetLang only fills the
        // placeholders. For targetLang pt_BR, {lang-formatted} becomes lang_formatted.portuguese
        // in the player's language, and {lang} becomes pt_BR.
        String message = getMessage(path, dataManager.getPlayerLang(player));
        if (message.contains("{lang-formatted}")) {
            // The player's language is fetched again through DataManager, which also ensures the
            // player's data file exists on each call.
            Map<String, Object> messages = languageCache.getOrDefault(dataManager.getPlayerLang(player), languageCache.get("en_EN"));
            String formattedLang;
            switch (targetLang) {
                case "es_ES": formattedLang = (String) messages.getOrDefault("lang_formatted.spanish", "Unknown"); break;
                case "en_EN": formattedLang = (String) messages.getOrDefault("lang_formatted.english", "Unknown"); break;
                case "ja_JP": formattedLang = (String) messages.getOrDefault("lang_formatted.japanese", "Unknown"); break;
                case "zh_CN": formattedLang = (String) messages.getOrDefault("lang_formatted.chinese", "Unknown"); break;
                case "ar_EG": formattedLang = (String) messages.getOrDefault("lang_formatted.arabic", "Unknown"); break;
                case "ko_KR": formattedLang = (String) messages.getOrDefault("lang_formatted.korean", "Unknown"); break;
                case "pt_BR": formattedLang = (String) messages.getOrDefault("lang_formatted.portuguese", "Unknown"); break;
                default: formattedLang = "Unknown";
            }
            message = message.replace("{lang-formatted}", formattedLang);
        }
        message = message.replace("{lang}", targetLang);
        return MUtil.getMColor(message);
    }

    public String getMessage(Player player, String path) {
        return getMessage(path, dataManager.getPlayerLang(player));
    }

    public List<String> getMessageList(String path, String lang) {
        Map<String, Object> messages = languageCache.getOrDefault(lang, languageCache.get("en_EN"));
        if (messages == null) {
            plugin.getLogger().warning("No messages found for language: " + lang + ", and default en_EN is missing.");
            return Collections.singletonList(MUtil.getMColor("&c[!]"));
        }
        Object value = messages.getOrDefault(path, "&c[!]");
        List<String> messageList;
        if (value instanceof List) {
            // Copied so that colouring does not touch the cached list.
            messageList = new ArrayList<>((List<String>) value);
        } else if (value instanceof String) {
            messageList = Collections.singletonList((String) value);
        } else {
            messageList = Collections.singletonList(MUtil.getMColor("&c[!]"));
        }
        // Each entry is coloured separately.
        return messageList.stream().map(MUtil::getMColor).collect(Collectors.toList());
    }

    public List<String> getMessageList(Player player, String path) {
        return getMessageList(path, dataManager.getPlayerLang(player));
    }

    /**
     * Both getters return copies, so callers cannot change the internal lists.
     */
    public List<String> getAvailableLanguages() { return new ArrayList<>(availableLanguages); }
    public List<String> getValidLanguages() { return new ArrayList<>(validLanguages); }

    public void reloadLanguages() {
        setupLangFolder();
        loadLanguagesToCache();
    }
}
