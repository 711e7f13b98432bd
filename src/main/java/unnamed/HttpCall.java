/*
 * Describes one HTTP exchange, run synchronously or queued with a callback, cancellable and
 * clonable.
 */
package unnamed;

import java.io.IOException;

public interface HttpCall<T> extends Cloneable {
  HttpRequest request();
  HttpResponse<T> execute() throws IOException;
  void enqueue(HttpCallback<T> callback);
  boolean isExecuted();
  void cancel();
  HttpCall<T> clone();
}
