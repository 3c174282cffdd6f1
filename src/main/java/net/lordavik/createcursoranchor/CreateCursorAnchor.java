package net.lordavik.createcursoranchor;

import net.neoforged.fml.common.Mod;

/**
 * NeoForge entry point. All of the mod's behaviour lives in its mixins.
 */
@Mod(CreateCursorAnchor.MOD_ID)
public final class CreateCursorAnchor {

    public static final String MOD_ID = "createcursoranchor";

    public CreateCursorAnchor() {
    }
}
