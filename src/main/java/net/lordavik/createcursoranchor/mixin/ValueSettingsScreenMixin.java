package net.lordavik.createcursoranchor.mixin;

import com.mojang.blaze3d.platform.Window;

import java.nio.DoubleBuffer;

import net.lordavik.createcursoranchor.CursorAnchorAccess;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec2;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs on every platform and decides at runtime whether to do anything.
 *
 * <p>On Wayland the dialog's cursor warp is cancelled. Instead, an offset is
 * recorded the first time the real cursor is inside the window:
 *
 * <pre>
 *   offset = target - gui(cursorPhysical())
 *   effective = gui(cursorPhysical()) + offset
 * </pre>
 *
 * The effective position then replaces the mouse coordinates used for
 * rendering, saving and scrolling. Elsewhere the real cursor position is used.
 */
@Mixin(
    targets = "com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsScreen",
    remap = false
)
public class ValueSettingsScreenMixin implements CursorAnchorAccess {

    // True on a native Wayland session, or on X11 when a Wayland display is
    // present (XWayland); otherwise the real cursor is passed through.
    @Unique
    private static final boolean cca$wayland = GLFW.glfwGetPlatform() == GLFW.GLFW_PLATFORM_WAYLAND
            || GLFW.glfwGetPlatform() == GLFW.GLFW_PLATFORM_X11 && System.getenv("WAYLAND_DISPLAY") != null;

    // Difference between where Create wants the cursor and where it actually is.
    @Unique
    private double cca$offsetX = 0;
    @Unique
    private double cca$offsetY = 0;

    // Position Create asked the cursor to be warped to.
    @Unique
    private double cca$targetX = 0;
    @Unique
    private double cca$targetY = 0;

    // Set once the offset has been computed from a cursor inside the window.
    @Unique
    private boolean cca$anchored = false;

    @Unique
    private boolean cca$hidCursor = false;

    @Unique
    private void cca$hideCursor() {
        // Only a cursor this dialog hid is ever restored, and repeated setCursor calls hide it
        // just once.
        if (cca$hidCursor)
            return;
        long handle = Minecraft.getInstance().getWindow().getWindow();
        // The cursor is hidden only from the normal mode, so a disabled or captured cursor set
        // elsewhere is left alone.
        if (GLFW.glfwGetInputMode(handle, GLFW.GLFW_CURSOR) == GLFW.GLFW_CURSOR_NORMAL) {
            GLFW.glfwSetInputMode(handle, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
            cca$hidCursor = true;
        }
    }

    @Unique
    private void cca$restoreCursor() {
        if (!cca$hidCursor)
            return;
        cca$hidCursor = false;
        long handle = Minecraft.getInstance().getWindow().getWindow();
        // If another component changed the mode since it was hidden, it is not overwritten.
        if (GLFW.glfwGetInputMode(handle, GLFW.GLFW_CURSOR) == GLFW.GLFW_CURSOR_HIDDEN)
            GLFW.glfwSetInputMode(handle, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }

    @Unique
    private static double[] cca$cursorPhysical() {
        long handle = Minecraft.getInstance().getWindow().getWindow();
        // The stack frame is popped on exit, so the values are copied into a heap array first.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            DoubleBuffer x = stack.mallocDouble(1);
            DoubleBuffer y = stack.mallocDouble(1);
            GLFW.glfwGetCursorPos(handle, x, y);
            return new double[] { x.get(0), y.get(0) };
        }
    }

    @Unique
    private static double cca$realGuiX() {
        Window window = Minecraft.getInstance().getWindow();
        // Converts physical pixels to GUI units. For example, 960 px in a 1920 px window with a
        // 480-unit GUI width gives 240.
        return cca$cursorPhysical()[0] * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    @Unique
    private static double cca$realGuiY() {
        Window window = Minecraft.getInstance().getWindow();
        return cca$cursorPhysical()[1] * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    @Unique
    private void cca$tryAnchor() {
        if (cca$anchored)
            return;
        Window window = Minecraft.getInstance().getWindow();
        double[] p = cca$cursorPhysical();
        // A cursor position outside the window is not used. Anchoring waits until a later call
        // finds the cursor inside.
        if (p[0] < 0 || p[0] >= window.getScreenWidth()
                || p[1] < 0 || p[1] >= window.getScreenHeight())
            return;
        // For example, with a target of 200 and the cursor at 150 GUI, the offset is 50. Moving
        // the cursor to 160 later yields an effective position of 210.
        cca$offsetX = cca$targetX - p[0] * window.getGuiScaledWidth() / window.getScreenWidth();
        cca$offsetY = cca$targetY - p[1] * window.getGuiScaledHeight() / window.getScreenHeight();
        cca$anchored = true;
    }

    @Override
    public double cca$effectiveX() {
        if (!cca$wayland)
            return cca$realGuiX();
        cca$tryAnchor();
        // Until anchored, the dialog behaves as if the warp had reached the target.
        return cca$anchored ? cca$realGuiX() + cca$offsetX : cca$targetX;
    }

    @Override
    public double cca$effectiveY() {
        if (!cca$wayland)
            return cca$realGuiY();
        cca$tryAnchor();
        return cca$anchored ? cca$realGuiY() + cca$offsetY : cca$targetY;
    }

    // On Wayland the cursor warp is cancelled: the target is remembered, the
    // anchor is reset and the system cursor is hidden while the dialog is open.
    @Inject(method = "setCursor(Lnet/minecraft/world/phys/Vec2;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void cca$onSetCursor(Vec2 target, CallbackInfo ci) {
        if (!cca$wayland)
            return;
        cca$targetX = target.x;
        cca$targetY = target.y;
        // Each new target needs a fresh offset, so the old anchor is dropped before trying again.
        cca$anchored = false;
        cca$tryAnchor();
        cca$hideCursor();
        // Cancelling skips Create's cursor warp entirely on Wayland.
        ci.cancel();
    }

    @Inject(method = "onClose()V", at = @At("HEAD"), remap = false)
    private void cca$onClose(CallbackInfo ci) {
        // Runs on every platform but only acts if this dialog hid the cursor.
        cca$restoreCursor();
    }

    // The dialog is drawn using the effective cursor position.
    @ModifyVariable(method = "renderWindow(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false)
    private int cca$renderMouseX(int original) {
        // The int cast truncates toward zero.
        return (int) cca$effectiveX();
    }

    @ModifyVariable(method = "renderWindow(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"), ordinal = 1, argsOnly = true, remap = false)
    private int cca$renderMouseY(int original) {
        return (int) cca$effectiveY();
    }

    @ModifyVariable(method = "saveAndClose(DD)V", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false)
    private double cca$saveMouseX(double original) {
        return cca$effectiveX();
    }

    @ModifyVariable(method = "saveAndClose(DD)V", at = @At("HEAD"), ordinal = 1, argsOnly = true, remap = false)
    private double cca$saveMouseY(double original) {
        return cca$effectiveY();
    }

    @ModifyVariable(method = "mouseScrolled(DDDD)Z", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false)
    private double cca$scrollMouseX(double original) {
        // Off Wayland the event's own coordinates are kept unchanged.
        return cca$wayland ? cca$effectiveX() : original;
    }

    @ModifyVariable(method = "mouseScrolled(DDDD)Z", at = @At("HEAD"), ordinal = 1, argsOnly = true, remap = false)
    private double cca$scrollMouseY(double original) {
        return cca$wayland ? cca$effectiveY() : original;
    }
}
