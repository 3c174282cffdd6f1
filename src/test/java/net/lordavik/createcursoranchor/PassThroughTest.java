/*
 * Expects positions to pass through: a scroll keeps its 5,6, and saving reads the real cursor,
 * where 100,100 pixels halve to 50,50 GUI units.
 */
package net.lordavik.createcursoranchor;

import static net.lordavik.createcursoranchor.CursorAnchorTest.*;
import static org.lwjgl.glfw.GLFW.*;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsScreen;

import net.minecraft.world.phys.Vec2;

import org.junit.jupiter.api.Test;

// Off Wayland: GLFW's Null platform, in a JVM of its own.
class PassThroughTest {
    @Test
    void realCursorPassesThrough() throws Exception {
        // Must come before load(), whose first getInstance creates the window and calls glfwInit.
        glfwInitHint(GLFW_PLATFORM, GLFW_PLATFORM_NULL);
        load();
        ValueSettingsScreen screen = new ValueSettingsScreen();
        screen.setCursor(new Vec2(30, 40));
        screen.renderWindow(null, 0, 0, 0);
        assertMouse(screen, 30, 40);
        screen.mouseScrolled(5, 6, 0, 1);
        assertMouse(screen, 5, 6);
        glfwSetCursorPos(window, 100, 100);
        screen.saveAndClose(0, 0);
        assertMouse(screen, 50, 50);
    }
}
