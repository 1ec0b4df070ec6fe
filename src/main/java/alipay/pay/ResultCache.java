/*
 * A single process-wide concurrent map, reachable through one static field and declared without
 * key or value types.
 */
package alipay.pay;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ResultCache {
  public static final ConcurrentHashMap CACHE = new ConcurrentHashMap<>();
}
