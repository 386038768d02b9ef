// A stand-in for the IntelliJ Platform.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A subscriber's link to a message bus; disposing it ends its subscriptions. */
public final class MessageBusConnection implements Disposable {
  private final MessageBus bus;
  final List<Map.Entry<Topic<?>, Object>> subscriptions = new CopyOnWriteArrayList<>();

  MessageBusConnection(MessageBus bus) {
    this.bus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    subscriptions.add(Map.entry(topic, handler));
  }

  @Override
  public void dispose() {
    bus.connections.remove(this);
  }
}
