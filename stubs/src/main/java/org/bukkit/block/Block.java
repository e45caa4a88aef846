// Stand-in for Bukkit's Block: a sign block holding four lines.
package org.bukkit.block;

public class Block {
    public String[] lines = {"", "", "", ""};

    public Block(String... lines) {
        System.arraycopy(lines, 0, this.lines, 0, lines.length);
    }

    public BlockState getState() {
        return new Sign(this);
    }
}
