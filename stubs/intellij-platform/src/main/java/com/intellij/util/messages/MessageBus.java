// A stand-in for the IntelliJ Platform.
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers messages to the subscribers of a topic, in the publisher's thread, in the order they subscribed. */
public final class MessageBus {
  final List<MessageBusConnection> connections = new CopyOnWriteArrayList<>();

  public MessageBusConnection connect() {
    MessageBusConnection connection = new MessageBusConnection(this);
    connections.add(connection);
    return connection;
  }

  /** A listener whose every call reaches each handler subscribed to topic at the time of the call. */
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> type = topic.getListenerClass();
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return switch (method.getName()) {
          case "equals" -> proxy == args[0];
          case "hashCode" -> System.identityHashCode(proxy);
          default -> "Publisher(" + topic + ")";
        };
      }
      for (MessageBusConnection connection : connections) {
        for (Map.Entry<Topic<?>, Object> subscription : connection.subscriptions) {
          if (subscription.getKey() == topic) {
            try {
              method.invoke(subscription.getValue(), args);
            } catch (InvocationTargetException e) {
              throw e.getCause();
            }
          }
        }
      }
      return null;
    }));
  }
}
