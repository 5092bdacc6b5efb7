// Stand-in for Minecraft's Options (Minecraft is not served): the F1 "hide GUI" toggle.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
