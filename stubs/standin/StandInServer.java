package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in (stubs/) for a Minecraft server, not a rebuild of one: it loads the plug-in the way a
 * server does (plugin.yml, its commands and aliases, onEnable), then takes console lines:
 * join/quit/op NAME, "as NAME /command args", "click NAME RAW_SLOT [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT]",
 * "tab NAME|console /command args", "papi NAME text", "stop", or any console command.
 * Usage: StandInServer [server folder] (default target/server).
 */
public class StandInServer {
    private final File folder;
    private final Server server;
    private final CommandSender console;
    private JavaPlugin plugin;

    public StandInServer(File folder, Consumer<String> output) {
        this.folder = folder;
        this.server = new Server(output);
        this.console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                server.print("[CONSOLE] " + message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }
        };
    }

    public void start() throws Exception {
        Bukkit.setServer(server);
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object aliases = command.getValue().get("aliases");
            List<String> aliasList = new ArrayList<>();
            if (aliases instanceof List) {
                ((List<?>) aliases).forEach(alias -> aliasList.add(String.valueOf(alias)));
            } else if (aliases != null) {
                aliasList.add(String.valueOf(aliases));
            }
            server.registerCommand(new PluginCommand(command.getKey(), aliasList));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
        server.print("[INFO] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
    }

    public void stop() {
        server.print("[INFO] Disabling " + plugin.getDescription().getName());
        plugin.onDisable();
    }

    /** Runs one console line; false once the line is "stop". */
    public boolean line(String line) {
        String[] words = line.stripLeading().split(" ", 3);
        try {
            switch (words[0]) {
                case "stop":
                    return false;
                case "":
                    break;
                case "join":
                    Player joining = server.getOrCreatePlayer(words[1]);
                    server.setOnline(joining, true);
                    server.getPluginManager().callEvent(new PlayerJoinEvent(joining));
                    break;
                case "quit":
                    Player leaving = server.getOrCreatePlayer(words[1]);
                    server.getPluginManager().callEvent(new PlayerQuitEvent(leaving));
                    leaving.closeInventory();
                    server.setOnline(leaving, false);
                    break;
                case "op":
                    server.getOrCreatePlayer(words[1]).setOp(true);
                    server.print("Made " + words[1] + " a server operator");
                    break;
                case "as":
                    dispatch(server.getOrCreatePlayer(words[1]), words[2].substring(1));
                    break;
                case "click":
                    click(server.getOrCreatePlayer(words[1]), words[2].split(" "));
                    break;
                case "tab":
                    CommandSender sender = words[1].equals("console") ? console : server.getOrCreatePlayer(words[1]);
                    tab(sender, words[2].substring(1));
                    break;
                case "papi":
                    server.print(PlaceholderAPI.setPlaceholders(server.getOrCreatePlayer(words[1]), words[2]));
                    break;
                default:
                    dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            server.print("[SEVERE] Could not run '" + line + "': " + e);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split("\\s+");
        PluginCommand command = server.getPluginCommand(parts[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // The executor's result is dropped and no permission is tested, whereas a server first
        // checks the command's plugin.yml permission and, when onCommand returns false, sends the
        // usage text.
        command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** As in the game, a trailing space gives an empty last argument. */
    private void tab(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = server.getPluginCommand(parts[0]);
        // With no completer this prints nothing, whereas a server falls back to the names of
        // online players.
        if (command != null && command.getTabCompleter() != null && parts.length > 1) {
            List<String> completions = command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            server.print("[" + sender.getName() + "] tab: " + String.join(", ", completions));
        }
    }

    /** A raw slot past the open inventory lands in the player's own inventory. */
    private void click(Player player, String[] args) {
        Inventory top = player.getOpenInventory();
        if (top == null) {
            server.print("[" + player.getName() + "] has no open inventory");
            return;
        }
        int rawSlot = Integer.parseInt(args[0]);
        ClickType type = args.length > 1 ? ClickType.valueOf(args[1].toUpperCase()) : ClickType.LEFT;
        Inventory own = player.getInventory();
        Inventory clicked = rawSlot < top.getSize() ? top : (rawSlot < top.getSize() + own.getSize() ? own : null);
        // Here the player part is numbered straight on, so in a 27-slot chest raw slot 30 gives
        // slot 3; Bukkit's InventoryView maps raw slots 27 to 53 to slots 9 to 35 and then the
        // hotbar 0 to 8, so 30 - 27 = 3, plus 9, gives 12.
        int slot = clicked == top ? rawSlot : rawSlot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(player, top, clicked, slot, type);
        server.getPluginManager().callEvent(event);
        server.print("[" + player.getName() + "] click " + rawSlot + " " + type + (event.isCancelled() ? ": cancelled" : ": allowed"));
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"), System.out::println);
        standIn.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && standIn.line(line)) {
            // Cada línea ya se ha ejecutado.
        }
        standIn.stop();
    }
}
