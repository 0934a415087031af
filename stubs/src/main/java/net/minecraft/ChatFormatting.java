// Stand-in for Minecraft 1.21.1's ChatFormatting: the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    RED, GREEN
}
