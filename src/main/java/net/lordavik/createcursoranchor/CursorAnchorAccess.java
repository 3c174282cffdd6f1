package net.lordavik.createcursoranchor;

/**
 * Exposes the value-settings dialog's effective (anchored) cursor position in
 * GUI coordinates, so other mixins targeting dialog subclasses can read it.
 */
public interface CursorAnchorAccess {

    /**
     * GUI-scaled X; on Wayland before anchoring this is the warp target.
     */
    double cca$effectiveX();

    double cca$effectiveY();
}
