// Stand-in for Create's value-settings dialog.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec2;

import org.lwjgl.glfw.GLFW;

public class ValueSettingsScreen {
    public double mouseX, mouseY;
    public boolean closed;

    public void setCursor(Vec2 target) {
        Window window = Minecraft.getInstance().getWindow();
        GLFW.glfwSetCursorPos(window.getWindow(), target.x * window.getScreenWidth() / window.getGuiScaledWidth(),
                target.y * window.getScreenHeight() / window.getGuiScaledHeight());
    }

    /**
     * Nothing is drawn here, unlike Create's dialog, and a position is recorded only if it differs
     * from the last one kept.
     */
    public void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (mouseX != this.mouseX || mouseY != this.mouseY)
            keep("render", mouseX, mouseY);
    }

    public void saveAndClose(double mouseX, double mouseY) {
        keep("save", mouseX, mouseY);
        onClose();
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        keep("scroll", mouseX, mouseY);
        return true;
    }

    public void onClose() {
        closed = true;
    }

    protected void keep(String what, double mouseX, double mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        System.out.println(what + " " + mouseX + " " + mouseY);
    }
}
