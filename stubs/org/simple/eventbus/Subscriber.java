package org.simple.eventbus;

import java.lang.annotation.*;

/** Stand-in for AndroidEventBus's Subscriber. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
  String tag();

  ThreadMode mode();
}
