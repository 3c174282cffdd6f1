// Stand-in for Minecraft's window: a real GLFW window, 854x480 at GUI scale 2.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final long handle;

    public Window() {
        GLFW.glfwInit();
        // No OpenGL context is created, unlike Minecraft's window, which renders through OpenGL.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0, 0);
    }

    public long getWindow() {
        return handle;
    }

    public int getScreenWidth() {
        return 854;
    }

    public int getScreenHeight() {
        return 480;
    }

    public int getGuiScaledWidth() {
        return 854 / 2;
    }

    public int getGuiScaledHeight() {
        return 480 / 2;
    }
}
