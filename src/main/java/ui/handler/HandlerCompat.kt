/*
 * Builds main-thread Handlers that post asynchronous messages, which sync barriers do not hold
 * back. On API 28 and above, createHandler calls Handler.createAsync through reflection. Below API
 * 28, it tries the hidden (Looper, Callback, Boolean) constructor and falls back to a plain
 * synchronous Handler when that constructor is missing.
 */
package ui.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

// 创建主线程处理器的辅助类
object HandlerCompat {
    @Volatile
    // 缓存的 Choreographer 实例
    private var choreographer: Choreographer? = null


    /**
     * runCatching turns any reflection failure from createHandler into null, so the object's
     * initialization does not fail.
     */
    init {
        //使用runCatching来安全地执行创建Handler的过程
        val immediateHandler = runCatching {
            //使用主线程Looper创建immediateMainHandler
            ImmediateHandler(createHandler(Looper.getMainLooper()))
            //.getOrNull() 是一个处理结果的方法，它可以从 runCatching
            //块中提取结果。如果执行成功，返回结果（即 immediateMainHandler）；如果执行过程中发生异常，则返回
            //null，避免程序崩溃。
        }.getOrNull()
    }


    /**
     * 创建主线程处理器的辅助函数
     */
    fun createHandler(looper: Looper): Handler {
        // 如果运行在 API 28 或更高版本
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 使用反射调用 createAsync 方法
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            // createAsync is static, so the receiver is null. On this path, reflection exceptions
            // are not caught inside createHandler itself.
            method.invoke(null, looper) as Handler
        } else {
            // 如果运行在较低版本
            try {
                // 尝试获取构造函数，检查是否支持异步调用
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                // 使用异步配置创建 Handler
                constructor.newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) {
                // 忽略，如果没有找到该构造函数，则返回同步版本的 Handler
                Handler(looper)
            }
        }
    }
}
