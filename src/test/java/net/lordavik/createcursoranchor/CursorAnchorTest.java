/*
 * Loads the mod once on a real GLFW window and checks the GUI position that each dialog handler
 * records. That position is the setCursor target, moved by real cursor motion at two window pixels
 * per GUI unit. The window handle and the load and assertMouse helpers are shared with
 * PassThroughTest by static import.
 */
package net.lordavik.createcursoranchor;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec2;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.*;
import org.patryk3211.powergrid.utility.CustomValueSettingsScreen;

// XWayland: surefire sets WAYLAND_DISPLAY, and GLFW runs on X11 under Xvfb.
class CursorAnchorTest {
    static long window;

    @BeforeAll
    static void load() throws Exception {
        window = Minecraft.getInstance().getWindow().getWindow();
        ModLoader.load(CreateCursorAnchor.class);
    }

    // The dialog is passed as an Object so that its class loads after the mod.
    static void assertMouse(Object dialog, double x, double y) {
        ValueSettingsScreen screen = (ValueSettingsScreen) dialog;
        assertEquals(x, screen.mouseX);
        assertEquals(y, screen.mouseY);
    }

    @Test
    void loadedDialogGivesItsEffectivePosition() {
        // Passes only if the mod's mixin made the dialog implement CursorAnchorAccess.
        assertInstanceOf(CursorAnchorAccess.class, new ValueSettingsScreen());
    }

    @Test
    void warpIsCancelledAndMovementIsAddedToTheTarget() {
        glfwSetCursorPos(window, 200, 100);
        ValueSettingsScreen screen = new ValueSettingsScreen();
        // setCursor asks for 60,80 window pixels, but the expectations below assume the cursor
        // stays at 200,100 and is hidden.
        screen.setCursor(new Vec2(30, 40));
        assertEquals(GLFW_CURSOR_HIDDEN, glfwGetInputMode(window, GLFW_CURSOR));
        screen.renderWindow(null, 0, 0, 0);
        assertMouse(screen, 30, 40);
        // A move of 20,40 pixels is 10,20 GUI units, so the scroll records 40,60.
        glfwSetCursorPos(window, 220, 140);
        screen.mouseScrolled(0, 0, 0, 1);
        assertMouse(screen, 40, 60);
        screen.saveAndClose(0, 0);
        assertMouse(screen, 40, 60);
        assertEquals(GLFW_CURSOR_NORMAL, glfwGetInputMode(window, GLFW_CURSOR));
    }

    @Test
    void cursorOutsideTheWindowIsAnchoredWhereItEnters() {
        glfwSetCursorPos(window, 1000, 100);
        ValueSettingsScreen screen = new ValueSettingsScreen();
        screen.setCursor(new Vec2(30, 40));
        screen.renderWindow(null, 0, 0, 0);
        assertMouse(screen, 30, 40);
        // The cursor started past the 854-pixel edge, and its jump in to 200,100 must add nothing.
        glfwSetCursorPos(window, 200, 100);
        screen.mouseScrolled(0, 0, 0, 1);
        assertMouse(screen, 30, 40);
        screen.onClose();
    }

    @Test
    void powergridDialogSavesTheEffectivePosition() {
        glfwSetCursorPos(window, 200, 100);
        CustomValueSettingsScreen screen = new CustomValueSettingsScreen();
        screen.setCursor(new Vec2(30, 40));
        // The subclass's own saveAndClose must still record the target, not the 0,0 it is passed.
        screen.saveAndClose(0, 0);
        assertMouse(screen, 30, 40);
    }
}
