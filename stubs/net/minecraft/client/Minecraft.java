// Stand-in for Minecraft's client: it holds only the window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    private final Window window = new Window();

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }
}
