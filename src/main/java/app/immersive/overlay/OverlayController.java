/*
 * Declares two operations: release, and attach taking an OverlayMarker.
 */
package app.immersive.overlay;

public interface OverlayController {

    void release();

    void attach(OverlayMarker marker);
}
