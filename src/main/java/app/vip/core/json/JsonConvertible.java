package app.vip.core.json;

/** Something that writes itself as a JSON text. */
public interface JsonConvertible {
    /**
     * VipOrder writes every field through Gson under its field name.
     */
    String toJsonString();
}
