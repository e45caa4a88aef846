/*
 * Exercises the plugin that plugin.yml names through the Server class, asserting both player state
 * and every line the plugin prints. JUnit builds a new instance for each test, so each test starts
 * with a fresh server, an enabled plugin and freshly joined players. All standard output goes into
 * one buffer that printed() drains, so an assertion sees only what was printed since the previous
 * drain. Player messages arrive prefixed with the player's name in brackets, console messages
 * bare, and colours as their code strings.
 */
package me.tim.test;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.bukkit.ChatColor.GOLD;
import static org.bukkit.ChatColor.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Enables the plugin from plugin.yml as the stand-in server does; tim has every permission, bob none.
class FlyTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Constructing it also makes Bukkit.getServer() return it, which is what
     * JavaPlugin.getServer() hands back.
     */
    private final Server server = new Server();
    private JavaPlugin plugin;
    private String enabled;
    private Player tim;
    private Player bob;

    @BeforeEach
    void enable() throws Exception {
        // Must precede load so the enable message is captured; autoflush makes each println reach
        // the buffer at once.
        System.setOut(new PrintStream(out, true, UTF_8));
        plugin = server.load(getClass().getClassLoader());
        // Draining here keeps the enable message out of later assertions.
        enabled = printed();
        server.run("join tim fly.sign.create fly.sign.fly fly.speed.on fly.speed.off fly.checkfly fly.fly.player fly.fly");
        server.run("join bob");
        tim = server.getPlayer("tim");
        bob = server.getPlayer("bob");
    }

    private String printed() {
        String printed = out.toString(UTF_8);
        out.reset();
        return printed;
    }

    /**
     * Wraps the given lines in a sign block, with missing lines left empty, right-clicks it as the
     * player and returns the block's lines joined by |; an untouched click(bob, "[Fly on]") gives
     * "[Fly on]|||".
     */
    private String click(Player player, String... lines) throws Exception {
        Block block = new Block(lines);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
        // Reads the block after the event because Sign.update replaces the block's array.
        return String.join("|", block.lines);
    }

    @Test
    void enablesAndDisables() {
        assertEquals("Fly-Mode enabled\n", enabled);
        plugin.onDisable();
        assertEquals("Fly-Mode disabled\n", printed());
    }

    @Test
    void makesFlySign() throws Exception {
        // The mixed case in [fly ON] checks that the trigger text is recognised regardless of
        // case.
        assertEquals("---|" + RED + "Fly-Mode|" + GOLD + "Click to fly!|---", click(tim, "[fly ON]"));
    }

    @Test
    void makesLandSign() throws Exception {
        assertEquals("---|" + RED + "Fly-Mode|" + GOLD + "Click to land!|---", click(tim, "[Fly off]"));
    }

    @Test
    void flySignLetsFly() throws Exception {
        // The trigger is the gold text on the third line; the first two lines stay empty.
        click(tim, "", "", GOLD + "Click to fly!");
        assertTrue(tim.getAllowFlight());
    }

    @Test
    void landSignLands() throws Exception {
        tim.setAllowFlight(true);
        click(tim, "", "", GOLD + "Click to land!");
        assertFalse(tim.getAllowFlight());
    }

    @Test
    void flyspeedOn() {
        server.dispatch(tim, "flyspeedon");
        assertEquals(1f, tim.getFlySpeed());
        assertEquals("[tim] " + GOLD + "You fly faster now.\n", printed());
    }

    @Test
    void flyspeedOff() {
        // Starting from 1 makes the reset to the 0.1 default visible.
        tim.setFlySpeed(1f);
        // The mixed-case label still runs because dispatch looks commands up in lower case.
        server.dispatch(tim, "FlyspeedOff");
        assertEquals(0.1f, tim.getFlySpeed());
        assertEquals("[tim] " + GOLD + "You fly normally now\n", printed());
    }

    @Test
    void checkfly() {
        // Flight must be allowed before setFlying(true), or Player throws.
        tim.setAllowFlight(true);
        tim.setFlying(true);
        server.dispatch(tim, "checkfly tim");
        server.dispatch(tim, "checkfly bob");
        assertEquals("[tim] " + RED + "tim" + GOLD + " is flying\n[tim] " + RED + "bob" + GOLD + " isn't flying\n", printed());
    }

    @Test
    void flySwitchesAnotherPlayer() {
        // The same command toggles: the first call allows flight and the second takes it away,
        // each time messaging tim and then bob.
        server.dispatch(tim, "fly bob");
        assertTrue(bob.getAllowFlight());
        server.dispatch(tim, "fly bob");
        assertFalse(bob.getAllowFlight());
        assertEquals("[tim] " + RED + "bob" + GOLD + " can fly now\n[bob] " + RED + "You can fly now.\n[tim] " + RED + "bob"
                + GOLD + " will not fly anymore.\n[bob] " + RED + "Fly-Mode deactivatet\n", printed());
    }

    @Test
    void flySwitchesOwnFlight() {
        server.dispatch(tim, "fly");
        assertTrue(tim.getAllowFlight());
        server.dispatch(tim, "fly");
        assertFalse(tim.getAllowFlight());
        assertEquals("[tim] Fly-Mode enabled. You can fly now.\n[tim] Fly-Mode disabled. You can't fly anymore.\n", printed());
    }

    @Test
    void withoutPermissionNothingChanges() throws Exception {
        // ann holds only fly.fly.player, and the final assertion expects her bare fly to grant
        // nothing.
        server.run("join ann fly.fly.player");
        server.dispatch(server.getPlayer("ann"), "fly");
        // Only the first three of these print a refusal; the expected output has no line for fly
        // or fly tim.
        for (String command : new String[] {"FlyspeedOn", "FlyspeedOff", "checkfly tim", "fly", "fly tim"}) {
            server.dispatch(bob, command);
        }
        assertEquals("[Fly on]|||", click(bob, "[Fly on]"));
        click(bob, "", "", GOLD + "Click to fly!");
        assertFalse(bob.getAllowFlight() || tim.getAllowFlight() || server.getPlayer("ann").getAllowFlight());
        assertEquals(0.1f, bob.getFlySpeed());
        String sorry = "[bob] " + RED + "Sorry, you don't have permissions to do that. Permission: '";
        assertEquals(sorry + "FlySpeedOn'\n" + sorry + "FlySpeedOff'\n" + sorry + "fly.checkfly'\n", printed());
    }

    @Test
    void consoleAndMissingNamesGetReplies() {
        // A plain CommandSender plays the console and prints without a name prefix.
        CommandSender console = new CommandSender();
        server.dispatch(console, "FlyspeedOn");
        server.dispatch(console, "checkfly tim");
        server.dispatch(console, "checkfly nobody");
        // This bare console checkfly prints nothing in the expected output, while tim's bare
        // checkfly gets the usage prompt.
        server.dispatch(console, "checkfly");
        server.dispatch(tim, "checkfly nobody");
        server.dispatch(tim, "checkfly");
        server.dispatch(tim, "fly nobody");
        String offline = RED + "nobody" + GOLD + " isn't online.\n";
        assertEquals(RED + "Sorry, the console can not fly faster\n" + RED + "tim" + GOLD + " isn't flying\n" + offline
                + "[tim] " + offline + "[tim] " + RED + "Please write a name." + GOLD + " usage: /<command> <player>\n[tim] "
                + offline, printed());
    }

    @Test
    void airClickAndPlainSignDoNothing() throws Exception {
        // An air click carries no block, so handlers must cope with null.
        server.getPluginManager().callEvent(new PlayerInteractEvent(tim, Action.RIGHT_CLICK_AIR, null));
        // Without the gold colour code the line is not a trigger, so the sign stays as it was.
        assertEquals("||Click to fly!|", click(tim, "", "", "Click to fly!"));
        assertFalse(tim.getAllowFlight());
    }
}
