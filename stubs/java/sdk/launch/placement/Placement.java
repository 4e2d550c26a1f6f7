/*
 * Stand-in for the ad launch SDK's Placement: a placement's type and id, and whether its shows
 * are capped by count.
 */
package sdk.launch.placement;

public class Placement {
    public final String type;
    public final String id;
    private final boolean uncapped;

    public Placement(String type, String id, boolean uncapped) {
        this.type = type;
        this.id = id;
        this.uncapped = uncapped;
    }

    public boolean isUncapped() {
        return uncapped;
    }
}
