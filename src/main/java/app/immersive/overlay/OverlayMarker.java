/*
 * Declares no members; it serves only as the parameter type of OverlayController.attach.
 */
package app.immersive.overlay;

public interface OverlayMarker {
}
