// The functions stay in Kotlin package kotlin.text, but their JVM class is app.update.AppUpdateUtilsKt: Robolectric
// loads every class under kotlin.* outside its sandbox, where calls with android types fail to link.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:kotlin.jvm.JvmPackageName("app.update")
package kotlin.text

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.util.Log
import java.io.IOException
import java.lang.reflect.Method
import java.util.Date

@JvmField
var systemPropertiesGetter: Method? = null

/**
 * Looks up android.os.SystemProperties by reflection and calls its static get(key, default) with
 * the given key and an empty default. If the class or method is missing, or the call throws, the
 * exception is swallowed and the initial value is returned.
 */
fun getSystemProperty(str: String): String? {
    var componentAdapterString: String? = ""
    try {
        val cls: Class<*> = Class.forName("android.os.SystemProperties")
        componentAdapterString = cls.getMethod("get", String::class.java, String::class.java)
            .invoke(cls, str, "") as String?
    } catch (e2: Exception) {
    }
    return componentAdapterString
}

/**
 * Both plus overloads append and then return the same Appendable, so calls can be chained.
 */
private fun plus(appendable: Appendable, charSequence: CharSequence?): Appendable {
    appendable.append(charSequence)
    return appendable
}

private fun plus(appendable: Appendable, c: Char): Appendable {
    appendable.append(c)
    return appendable
}

/**
 * A given lineTransform takes precedence, and its result must be a CharSequence or null, or the
 * cast throws. Without a transform, null and CharSequence values are appended directly, a Char
 * goes in as a single character, and anything else goes through toString().
 */
@Throws(IOException::class)
fun <T> appendElement(
    sb: StringBuilder,
    t: T,
    lineTransform: ((Any?) -> Any?)?
) {
    if (lineTransform != null) {
        sb.append(lineTransform.invoke(t) as CharSequence?)
    } else if (t == null || t is CharSequence) {
        plus(sb, t as CharSequence?)
    } else if (t is Char) {
        plus(sb, (t as Char?)!!.toChar())
    } else {
        sb.append(t.toString())
    }
}

/**
 * Returns its argument unchanged; getIndentFunction hands out this same instance on every call.
 */
private val identityLineTransform: (Any?) -> Any? = object : (Any?) -> Any? {
    override fun invoke(line: Any?): Any? = line
}

fun getIndentFunction(): (Any?) -> Any? {
    return identityLineTransform
}

/**
 * Reads this app's own PackageInfo.lastUpdateTime in epoch milliseconds. 0L marks a failed package
 * lookup, and both callers below test for it.
 */
fun getLastUpdateTime(context: Context): Long {
    return try {
        val info: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val lastUpdateTime: Long = info.lastUpdateTime
        Log.d(
            "AppUpdateChecker",
            "应用最后更新时间: $lastUpdateTime (${Date(lastUpdateTime)})"
        )
        lastUpdateTime
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("AppUpdateChecker", "获取应用更新时间失败: ${e.message}", e)
        0L
    }
}

/**
 * 获取应用更新的天数
 * @return 更新天数，如果获取失败返回-1
 */
fun getDaysSinceUpdate(context: Context): Long {
    return try {
        val lastUpdateTime = getLastUpdateTime(context)
        if (lastUpdateTime == 0L) {
            return -1L
        }
        
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastUpdateTime
        // Integer division truncates toward zero, so a 36-hour gap of 129,600,000 ms gives 1 day.
        timeDiff / (24 * 60 * 60 * 1000L) // 转换为天数
    } catch (e: Exception) {
        Log.e("AppUpdateChecker", "计算更新天数时出错: ${e.message}", e)
        -1L
    }
}

/**
 * Returns true only when more than ten days have passed since the last update. An unknown update
 * time, or any exception, gives false.
 */
fun shouldInitAdMob(context: Context): Boolean {
    return try {
        val lastUpdateTime = getLastUpdateTime(context)
        if (lastUpdateTime == 0L) {
            Log.w("AppUpdateChecker", "无法获取应用更新时间，默认不初始化AdMob")
            return false
        }
        
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastUpdateTime
        val tenDaysInMillis = 10 * 24 * 60 * 60 * 1000L // 10天的毫秒数
        
        // The test is strictly greater, so exactly 864,000,000 ms (ten days) still gives false.
        val shouldInit = timeDiff > tenDaysInMillis
        Log.d("AppUpdateChecker", "应用更新时间检查:")
        Log.d("AppUpdateChecker", "  最后更新时间: ${java.util.Date(lastUpdateTime)}")
        Log.d("AppUpdateChecker", "  当前时间: ${java.util.Date(currentTime)}")
        Log.d("AppUpdateChecker", "  时间差: ${timeDiff / (24 * 60 * 60 * 1000L)} 天")
        Log.d("AppUpdateChecker", "  是否应该初始化AdMob: $shouldInit")
        
        shouldInit
    } catch (e: Exception) {
        Log.e("AppUpdateChecker", "检查AdMob初始化条件时出错: ${e.message}", e)
        false
    }
}

/**
 * Reads attr from the platform Animation_Activity style and returns its resource id, or -1 when
 * that style does not set it. The TypedArray is recycled only after the value has been read.
 */
fun   getStyledResourceId(context: Context,attr: Int): Int {
    val animationStyle =
            android.R.style.Animation_Activity
    val animationAttrs: IntArray = intArrayOf(attr)
    val typedArray: TypedArray = context.obtainStyledAttributes(animationStyle, animationAttrs)
    val actionbarStyle = typedArray.getResourceId(0, -1)
    typedArray.recycle()
    return actionbarStyle
}
