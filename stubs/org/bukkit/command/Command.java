package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (stubs/) for Bukkit's Command: a name and its aliases. */
public class Command {
    private final String name;
    private final List<String> aliases;

    protected Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<>(aliases);
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return new ArrayList<>(aliases);
    }
}
