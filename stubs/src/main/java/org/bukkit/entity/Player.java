// Stand-in for Bukkit's Player: permissions match without regard to case; only a player allowed to fly flies.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean allowFlight;
    private boolean flying;
    private float flySpeed = 0.1f;

    public Player(String name, String... permissions) {
        this.name = name;
        for (String permission : permissions) {
            this.permissions.add(permission.toLowerCase());
        }
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission.toLowerCase());
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException(name + " is not allowed to fly");
        }
        flying = value;
    }

    public float getFlySpeed() {
        return flySpeed;
    }

    /**
     * Any value is kept in this stub, while Bukkit throws IllegalArgumentException for a speed
     * below -1 or above 1.
     */
    public void setFlySpeed(float value) {
        flySpeed = value;
    }
}
