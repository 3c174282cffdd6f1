package net.lordavik.createcursoranchor.mixin;

import net.lordavik.createcursoranchor.CursorAnchorAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Replaces the mouse position passed to {@code saveAndClose} in Powergrid's
 * value-settings dialogs with the effective position provided by
 * {@link ValueSettingsScreenMixin} through {@link CursorAnchorAccess}.
 *
 * <p>{@code @Pseudo} lets the mixin be skipped when the Powergrid classes are
 * not present.
 */
@Pseudo
@Mixin(
    targets = {
        "org.patryk3211.powergrid.utility.CustomValueSettingsScreen",
        "org.patryk3211.powergrid.electricity.transformer.TransformerWindingScreen"
    },
    remap = false
)
public class PowergridValueSettingsMixin {

    // The cast holds because these dialogs extend Create's ValueSettingsScreen, which
    // ValueSettingsScreenMixin makes implement CursorAnchorAccess. They declare their own
    // saveAndClose, so the parent's argument rewrite does not reach them. Ordinal 0 is the first
    // double parameter (X) and ordinal 1 is Y. The incoming value is ignored.
    @ModifyVariable(method = "saveAndClose(DD)V", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false)
    private double cca$saveMouseX(double original) {
        return ((CursorAnchorAccess) this).cca$effectiveX();
    }

    @ModifyVariable(method = "saveAndClose(DD)V", at = @At("HEAD"), ordinal = 1, argsOnly = true, remap = false)
    private double cca$saveMouseY(double original) {
        return ((CursorAnchorAccess) this).cca$effectiveY();
    }
}
