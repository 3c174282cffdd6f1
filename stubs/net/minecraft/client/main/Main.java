// Stand-in for Minecraft's start: loads the mod and feeds Create's dialog the mouse.
package net.minecraft.client.main;

import static org.lwjgl.glfw.GLFW.*;

import com.mojang.blaze3d.platform.Window;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsScreen;

import net.lordavik.createcursoranchor.CreateCursorAnchor;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec2;
import net.neoforged.fml.ModLoader;

public class Main {
    /**
     * Unlike Minecraft's Main, which parses named options, this reads two bare arguments as the
     * dialog's GUI target.
     */
    public static void main(String[] args) throws Exception {
        Window window = Minecraft.getInstance().getWindow();
        long handle = window.getWindow();
        ModLoader.load(CreateCursorAnchor.class);
        ValueSettingsScreen screen = new ValueSettingsScreen();
        screen.setCursor(new Vec2(Float.parseFloat(args[0]), Float.parseFloat(args[1])));
        double[] x = new double[1], y = new double[1];
        glfwSetScrollCallback(handle, (h, scrollX, scrollY) -> screen.mouseScrolled(x[0], y[0], scrollX, scrollY));
        glfwSetMouseButtonCallback(handle, (h, button, action, mods) -> {
            if (button == GLFW_MOUSE_BUTTON_LEFT && action == GLFW_RELEASE)
                screen.saveAndClose(x[0], y[0]);
        });
        while (!screen.closed && !glfwWindowShouldClose(handle)) {
            // The real cursor in GUI coordinates, as Minecraft's mouse handler has it.
            glfwGetCursorPos(handle, x, y);
            x[0] = x[0] * window.getGuiScaledWidth() / window.getScreenWidth();
            y[0] = y[0] * window.getGuiScaledHeight() / window.getScreenHeight();
            screen.renderWindow(null, (int) x[0], (int) y[0], 0);
            glfwWaitEventsTimeout(0.02);
        }
    }
}
