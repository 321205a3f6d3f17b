package org.bukkit;

import java.util.regex.Pattern;

/**
 * Stand-in (stubs/) for Bukkit's ChatColor: only stripColor, which removes the section-sign colour
 * and format codes.
 */
public final class ChatColor {
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)\u00a7[0-9A-FK-ORX]");

    private ChatColor() {
    }

    public static String stripColor(String input) {
        return input == null ? null : COLOR_CODE.matcher(input).replaceAll("");
    }
}
