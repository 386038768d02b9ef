// A stand-in for the IntelliJ Platform.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The application or a project: holds the services that META-INF/plugin.xml declares for its level, a message bus
 * and a coroutine scope that ends with it.
 */
public abstract class ComponentManager implements Disposable {
  private final Map<String, String> implementations = new HashMap<>();
  private final Map<Class<?>, Object> services = new LinkedHashMap<>();
  private final MessageBus messageBus = new MessageBus();
  private final CompletableJob job = SupervisorKt.SupervisorJob(null);
  private volatile boolean disposed;

  /** Reads the services declared as &lt;level + "Service"&gt;, e.g. applicationService or projectService. */
  protected ComponentManager(String level) {
    for (Element service : pluginXml(level + "Service")) {
      // Only serviceInterface and serviceImplementation are read here; the platform also honours
      // testServiceImplementation, headlessImplementation and overrides.
      String implementation = service.getAttribute("serviceImplementation");
      String serviceInterface = service.getAttribute("serviceInterface");
      implementations.put(serviceInterface.isEmpty() ? implementation : serviceInterface, implementation);
    }
  }

  /**
   * The service of this type, created on first request from the declared implementation, or from the type itself
   * when it is a class that plugin.xml does not name; null for an interface or abstract class without one.
   */
  public <T> T getService(Class<T> type) {
    synchronized (services) {
      Object service = services.get(type);
      if (service == null && !disposed) {
        String implementation = implementations.get(type.getName());
        if (implementation != null) {
          service = instantiate(loadClass(implementation));
        } else if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
          service = instantiate(type);
        } else {
          return null;
        }
        services.put(type, service);
      }
      return type.cast(service);
    }
  }

  public MessageBus getMessageBus() {
    return messageBus;
  }

  public boolean isDisposed() {
    return disposed;
  }

  /** Cancels the coroutine scope of the services and disposes those that are Disposable, the last created first. */
  @Override
  public void dispose() {
    List<Object> created;
    synchronized (services) {
      disposed = true;
      created = new ArrayList<>(services.values());
      services.clear();
    }
    job.cancel((CancellationException) null);
    Collections.reverse(created);
    for (Object service : created) {
      if (service instanceof Disposable disposable) {
        disposable.dispose();
      }
    }
  }

  /** Creates type through a constructor that takes nothing but this container and coroutine scopes. */
  protected Object instantiate(Class<?> type) {
    for (Constructor<?> constructor : type.getDeclaredConstructors()) {
      Class<?>[] parameters = constructor.getParameterTypes();
      if (Arrays.stream(parameters).allMatch(p -> p == CoroutineScope.class || p.isInstance(this))) {
        Object[] arguments = Arrays.stream(parameters).map(p -> p == CoroutineScope.class ? childScope() : this).toArray();
        try {
          constructor.setAccessible(true);
          return constructor.newInstance(arguments);
        } catch (InvocationTargetException e) {
          throw new IllegalStateException("Cannot create " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
      }
    }
    throw new IllegalStateException(type.getName() + " has no constructor taking only " + getClass().getSimpleName()
      + " and CoroutineScope");
  }

  private CoroutineScope childScope() {
    return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(job).plus(Dispatchers.getDefault()));
  }

  /** Subscribes the listeners declared under &lt;tag&gt;, e.g. projectListeners, to this container's message bus. */
  protected void subscribeListeners(String tag) {
    MessageBusConnection connection = messageBus.connect();
    for (Element listener : pluginXml("listener")) {
      // Attributes such as activeInTestMode or os are not read here; the platform honours them.
      if (listener.getParentNode().getNodeName().equals(tag)) {
        Class<?> listenerClass = loadClass(listener.getAttribute("topic"));
        // Listeners are created at once here; the platform creates each on its topic's first
        // message.
        subscribe(connection, topicOf(listenerClass), instantiate(loadClass(listener.getAttribute("class"))));
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static <L> void subscribe(MessageBusConnection connection, Topic<L> topic, Object handler) {
    connection.subscribe(topic, (L) handler);
  }

  /** The topic in a public static field of listenerClass. */
  private static Topic<?> topicOf(Class<?> listenerClass) {
    for (Field field : listenerClass.getFields()) {
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == Topic.class) {
        try {
          Topic<?> topic = (Topic<?>) field.get(null);
          if (topic.getListenerClass() == listenerClass) {
            return topic;
          }
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    throw new IllegalStateException("No topic in " + listenerClass.getName());
  }

  protected static Class<?> loadClass(String name) {
    try {
      return Class.forName(name, true, classLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Class of plugin.xml not found: " + name, e);
    }
  }

  /** The elements named tag in every META-INF/plugin.xml of the host's class path (the thread's context loader). */
  protected static List<Element> pluginXml(String tag) {
    List<Element> elements = new ArrayList<>();
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Enumeration<URL> descriptors = classLoader().getResources("META-INF/plugin.xml");
      while (descriptors.hasMoreElements()) {
        try (InputStream in = descriptors.nextElement().openStream()) {
          NodeList nodes = builder.parse(in).getElementsByTagName(tag);
          for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read META-INF/plugin.xml", e);
    }
    return elements;
  }

  private static ClassLoader classLoader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : ComponentManager.class.getClassLoader();
  }
}
