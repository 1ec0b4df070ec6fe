package okhttp3.internal.connection

import java.util.concurrent.TimeUnit
import okhttp3.internal.concurrent.TaskRunner

/**
 * Stand-in for okhttp's ConnectionPool() default under the shortened name R8 gave it: a
 * RealConnectionPool on the given task runner keeping at most 5 idle connections for 5 time units.
 */
class m(taskRunner: TaskRunner, timeUnit: TimeUnit) {
    @JvmField
    val delegate = RealConnectionPool(taskRunner, 5, 5L, timeUnit)
}
