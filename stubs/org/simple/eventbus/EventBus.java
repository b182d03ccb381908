package org.simple.eventbus;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for AndroidEventBus's EventBus: a post goes to the registered @Subscriber methods of its tag. */
public class EventBus {
  private static final EventBus sDefault = new EventBus();
  private final CopyOnWriteArrayList<Object> mSubscribers = new CopyOnWriteArrayList<>();

  public static EventBus getDefault() {
    return sDefault;
  }

  public void register(Object subscriber) {
    mSubscribers.addIfAbsent(subscriber);
  }

  public void unregister(Object subscriber) {
    mSubscribers.remove(subscriber);
  }

  /** Delivered at once: the app posts on the main thread only. */
  public void post(Object event, String tag) {
    for (Object subscriber : mSubscribers) {
      for (Method method : subscriber.getClass().getDeclaredMethods()) {
        Subscriber annotation = method.getAnnotation(Subscriber.class);
        if (annotation != null && annotation.tag().equals(tag)) {
          method.setAccessible(true);
          try {
            method.invoke(subscriber, event);
          } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
  }
}
