package org.simple.eventbus;

/** Stand-in for AndroidEventBus's ThreadMode. */
public enum ThreadMode {
  MAIN
}
