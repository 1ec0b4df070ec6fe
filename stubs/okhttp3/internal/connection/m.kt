package okhttp3.internal.connection

import java.util.concurrent.TimeUnit
import okhttp3.internal.concurrent.TaskRunner

/**
 * Stand-in for okhttp's ConnectionPool() default under its short name: made with a
 * task runner and a time unit (nothing here keeps connections, so it holds no pool).
 */
class m(taskRunner: TaskRunner, timeUnit: TimeUnit)
