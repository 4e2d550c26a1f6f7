/*
 * Stand-in for a text helper library: "Name{key=value, ...}" builders.
 */
package tools.text.format.core;

public final class ObjectStrings {

    private ObjectStrings() {
    }

    public static ToStringBuilder toStringBuilder(String name) {
        return new ToStringBuilder(name);
    }

    public static final class ToStringBuilder {
        private final StringBuilder text;
        private boolean first = true;

        ToStringBuilder(String name) {
            text = new StringBuilder(name).append('{');
        }

        public ToStringBuilder add(String key, Object value) {
            if (!first) {
                text.append(", ");
            }
            first = false;
            text.append(key).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return text + "}";
        }
    }
}
