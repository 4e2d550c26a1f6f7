/*
 * Collects optional details of a show event through public fields and chainable setters, and
 * toBundle writes only the ones that are set. The inherited createReporter takes that Bundle and
 * reports it under the fixed id and name below.
 */
package org.synovan.alex.show;

import android.text.TextUtils;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShowEventBuilder extends EventBuilder {

  /**
   * All fields are public, so style, text and interval, which have no setter here, are assigned
   * directly.
   */
  @Nullable public String fromSource;
  @Nullable public String type;
  @Nullable public String name;
  @Nullable public String container;
  @Nullable public String flag;
  @Nullable public String style;
  @Nullable public String text;
  @Nullable public String animation;
  @Nullable public Integer duration;
  @Nullable public Integer interval;


  @Override
  public int getEventId() {
    return 67240565;
  }

  @Override
  @NonNull
  public String getEventName() {
    return "XALEX_SHOW";
  }

  @Override
  @NonNull
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // TextUtils.isEmpty treats null and "" alike, so an empty string is skipped just like an unset
    // field and is never sent as a blank value.
    if (!TextUtils.isEmpty(flag)) {
      bundle.putString("flag_s", flag);
    }
    if (!TextUtils.isEmpty(text)) {
      bundle.putString("text_s", text);
    }
    if (!TextUtils.isEmpty(fromSource)) {
      bundle.putString("from_source_s", fromSource);
    }
    if (!TextUtils.isEmpty(type)) {
      bundle.putString("type_s", type);
    }
    if (!TextUtils.isEmpty(name)) {
      bundle.putString("name_s", name);
    }
    if (!TextUtils.isEmpty(animation)) {
      bundle.putString("animation_s", animation);
    }
    if (!TextUtils.isEmpty(container)) {
      bundle.putString("container_s", container);
    }
    if (!TextUtils.isEmpty(style)) {
      bundle.putString("style_s", style);
    }
    // Numeric fields need only a null check, so a duration of 0 is still written, as an int.
    if (duration != null) {
      bundle.putInt("duration_l", duration);
    }
    if (interval != null) {
      bundle.putInt("interval_l", interval);
    }

    return bundle;
  }

  /**
   * Each setter returns this so calls can chain: new
   * ShowEventBuilder().setFlag("a").setDuration(5) yields a Bundle holding only flag_s and
   * duration_l.
   */
  public ShowEventBuilder setFlag(@Nullable final String flag) {
    this.flag = flag;
    return this;
  }

  public ShowEventBuilder setDuration(@Nullable final Integer duration) {
    this.duration = duration;
    return this;
  }

  public ShowEventBuilder setContainer(@Nullable final String container) {
    this.container = container;
    return this;
  }


  public ShowEventBuilder setAnimation(@Nullable final String animation) {
    this.animation = animation;
    return this;
  }

  public ShowEventBuilder setType(@Nullable final String type) {
    this.type = type;
    return this;
  }

  public ShowEventBuilder setName(@Nullable final String name) {
    this.name = name;
    return this;
  }
}
