/*
 * Describes one operation analytics event whose optional fields are set by chained setters and
 * flattened by toBundle into a Bundle. EventBase.toDispatchable wraps that Bundle with the fixed
 * id and name, so dispatch sends it to the tracker. Fields left null, and text fields left empty,
 * are not written, so the Bundle holds only the values that were given.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OperationEvent extends EventBase {

    /**
     * The same numeric id is returned for every instance and is what the tracker receives with the
     * Bundle.
     */
    @Override
    public int getId() {
        return 67244405;
    }

    /**
     * Constant event name, separate from the name field set by setName, which travels in the
     * Bundle as name_s.
     */
    @NonNull
    @Override
    public String getName() {
        return "XALEX_OPERATION";
    }

    /**
     * Each field stays null until set and is then copied into the Bundle under a key ending in _s
     * for text or _l for numbers.
     */
    @Nullable private Integer moduleId;
    @Nullable private String moduleName;
    @Nullable private String packageName;
    @Nullable private String name;
    @Nullable private String action;
    @Nullable private Integer fromPositionX;
    @Nullable private Integer fromPositionY;
    @Nullable private String fromPosition;
    @Nullable private String fromSource;
    @Nullable private String container;
    @Nullable private String type;
    @Nullable private String trigger;
    @Nullable private String url;
    @Nullable private String resultCode;
    @Nullable private String category;
    @Nullable private String style;
    @Nullable private Long duration;
    @Nullable private String toDestination;
    @Nullable private Integer toPositionX;
    @Nullable private String toPosition;
    @Nullable private Integer toPositionY;

    /**
     * A new Bundle is built on each call, so setter calls made after toDispatchable do not reach a
     * Dispatchable already created. Integer fields are written with putInt and duration with
     * putLong, so a reader must fetch each _l key with the matching getter. Example:
     * setType("tap").setName("").setDuration(120L) gives type_s="tap" and duration_l=120, with no
     * name_s.
     */
    @Override
    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        if (action != null && !action.isEmpty()) {
            bundle.putString("action_s", action);
        }
        if (category != null && !category.isEmpty()) {
            bundle.putString("category_s", category);
        }
        if (fromSource != null && !fromSource.isEmpty()) {
            bundle.putString("from_source_s", fromSource);
        }
        if (fromPosition != null && !fromPosition.isEmpty()) {
            bundle.putString("from_position_s", fromPosition);
        }
        if (fromPositionX != null) {
            bundle.putInt("from_position_x_l", fromPositionX);
        }
        if (fromPositionY != null) {
            bundle.putInt("from_position_y_l", fromPositionY);
        }
        if (container != null && !container.isEmpty()) {
            bundle.putString("container_s", container);
        }
        if (moduleId != null) {
            bundle.putInt("module_id_l", moduleId);
        }
        if (moduleName != null && !moduleName.isEmpty()) {
            bundle.putString("module_name_s", moduleName);
        }
        if (name != null && !name.isEmpty()) {
            bundle.putString("name_s", name);
        }
        if (packageName != null && !packageName.isEmpty()) {
            bundle.putString("package_s", packageName);
        }
        if (resultCode != null && !resultCode.isEmpty()) {
            bundle.putString("result_code_s", resultCode);
        }
        if (toDestination != null && !toDestination.isEmpty()) {
            bundle.putString("to_destination_s", toDestination);
        }
        if (toPosition != null && !toPosition.isEmpty()) {
            bundle.putString("to_position_s", toPosition);
        }
        if (toPositionX != null) {
            bundle.putInt("to_position_x_l", toPositionX);
        }
        if (toPositionY != null) {
            bundle.putInt("to_position_y_l", toPositionY);
        }
        if (trigger != null && !trigger.isEmpty()) {
            bundle.putString("trigger_s", trigger);
        }
        if (type != null && !type.isEmpty()) {
            bundle.putString("type_s", type);
        }
        if (url != null && !url.isEmpty()) {
            bundle.putString("url_s", url);
        }
        if (style != null && !style.isEmpty()) {
            bundle.putString("style_s", style);
        }
        if (duration != null) {
            bundle.putLong("duration_l", duration);
        }

        return bundle;
    }

    /**
     * Setters return this so calls can be chained; passing null, or an empty string for text,
     * leaves the key out of the Bundle.
     */
    @NonNull
    public OperationEvent setType(@Nullable String type) {
        this.type = type;
        return this;
    }

    @NonNull
    public OperationEvent setName(@Nullable String name) {
        this.name = name;
        return this;
    }

    /**
     * A null duration drops duration_l, while zero is still written.
     */
    @NonNull
    public OperationEvent setDuration(@Nullable Long duration) {
        this.duration = duration;
        return this;
    }

    @NonNull
    public OperationEvent setCategory(@Nullable String category) {
        this.category = category;
        return this;
    }
}
