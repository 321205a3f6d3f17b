package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in (stubs/) for the Bukkit server: its plug-in manager, commands and players, and the
 * console output of the stand-in server, which prints every line without colour codes.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final Consumer<String> output;

    public Server(Consumer<String> output) {
        this.output = output;
    }

    public String getVersion() {
        return "StandIn-1.0 (MC: 1.20.4)";
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        // This is a copy. Bukkit gives an unmodifiable view.
        return new ArrayList<>(onlinePlayers);
    }

    public Player getPlayer(UUID uuid) {
        for (Player player : onlinePlayers) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    // Stand-in members, used by the stand-in server.

    /** Registers a command under its name and each alias. */
    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            commands.put(alias.toLowerCase(), command);
        }
    }

    /** The player of that name, known to the server from the first time it is named. */
    public Player getOrCreatePlayer(String name) {
        return players.computeIfAbsent(name, n -> new Player(this, n));
    }

    public void setOnline(Player player, boolean online) {
        onlinePlayers.remove(player);
        if (online) {
            onlinePlayers.add(player);
        }
    }

    public void print(String line) {
        output.accept(ChatColor.stripColor(line));
    }
}
