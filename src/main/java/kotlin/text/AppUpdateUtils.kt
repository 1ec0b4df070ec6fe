// The functions stay in Kotlin package kotlin.text, but their JVM class is app.update.AppUpdateUtilsKt: Robolectric
// loads every class under kotlin.* outside its sandbox, where calls with android types fail to link.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:kotlin.jvm.JvmPackageName("app.update")
package kotlin.text

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.wifi.WifiInfo
import android.util.Log
import androidx.appcompat.widget.U0_2
import cache.CacheDelayedValueImp
import cache.CacheManager
import cache.CacheValueImp
import chars.CharUtils
import com.google.gson.internal.c_2
import config.AppConfig
import debug.DebugFlags
import functions.LineTransform
import java.io.IOException
import java.lang.reflect.Method
import java.util.Date
import java.util.concurrent.TimeUnit
import request.CacheParams

@JvmField
var systemPropertiesGetter: Method? = null

/**
 * Reads android.os.SystemProperties.get(key, "") through reflection; any failure leaves the
 * initial "" as the result.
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

private fun plus(appendable: Appendable, charSequence: CharSequence?): Appendable {
    appendable.append(charSequence)
    return appendable
}

private fun plus(appendable: Appendable, c: Char): Appendable {
    appendable.append(c)
    return appendable
}

@Throws(IOException::class)
fun <T> appendElement(
    sb: StringBuilder,
    t: T,
    lineTransform: LineTransform?
) {
    // A transform, when given, wins over every type check. Without one, a null element goes to
    // append(CharSequence?), which writes "null".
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

fun getCachedString(context: Context?, cacheParams: CacheParams?): String? {
    // When disabled, returns "" without consulting the cache.
    if (!AppConfig.get().isEnabled) {
        return ""
    }
    return CacheManager.fetch(
        1, 1, TimeUnit.DAYS, c_2(5), CacheValueImp(
            context?.applicationContext, 1
        ), true, 200, TimeUnit.MILLISECONDS, cacheParams, true
    ) as String?
}

fun getDelayedString(context: Context?, cacheParams: CacheParams?): String? {
    return CacheManager.fetch(
        3,
        1,
        TimeUnit.DAYS,
        c_2(6),
        CacheDelayedValueImp(
            context?.applicationContext, cacheParams
        ), true, 3, TimeUnit.SECONDS, cacheParams, false
    ) as String?
}

fun getCachedWifiInfo(context: Context?, cacheParams: CacheParams?): WifiInfo? {
    return CacheManager.fetch(
        5,
        10,
        TimeUnit.SECONDS,
        c_2(7),
        CacheValueImp(
            context?.applicationContext, 0
        ), false, 10, TimeUnit.SECONDS, cacheParams, false
    ) as WifiInfo?
}

fun isDebugMode(): Boolean {
    return DebugFlags.debug
}

private val identityLineTransform: LineTransform = object : LineTransform {
    override fun invoke(line: Any?): Any? = line
}

fun getIndentFunction(): LineTransform {
    return identityLineTransform
}

// Drops leading whitespace plus the "|" margin prefix from each line; blank first and last lines are removed
fun trimMarginPipes(str: String): String {
    if (j_2.B("|")) {
        throw IllegalArgumentException("marginPrefix must be non-blank string.")
    }
    // Fixes the last index up front so only the first and last lines can be dropped. Interior
    // lines are always kept.
    val lines = j_2.D(str)
    val length = str.length
    lines.size
    val indentFunction = getIndentFunction()
    val lastIndexOfFirst: Int = kotlin.collections.i_2.n(lines)
    val mapDestination = ArrayList<String>()
    val iterator = lines.iterator()
    var i = 0
    while (iterator.hasNext()) {
        val t = iterator.next()
        val i2 = i + 1
        var str3: String? = null
        if (i < 0) {
            kotlin.collections.i_2.q()
            throw NullPointerException()
        }
        val str2 = t as String
        // Interior lines are always processed. The first and last are processed only when j_2.B is
        // false for them; otherwise str3 stays null and the line is dropped.
        if (i != 0 && i != lastIndexOfFirst || !j_2.B(str2)) {
            val length2 = str2.length
            var i4 = 0
            while (true) {
                if (i4 >= length2) {
                    i4 = -1
                    break
                }
                if (!CharUtils.isWhitespace(str2.get(i4))) {
                    break
                }
                i4++
            }
            // Only a "|" right after the leading whitespace is a margin, e.g. "  |abc" becomes
            // "abc". Lines with no margin, and all-whitespace lines (i4 == -1), are kept
            // unchanged.
            if (i4 != -1 && str2.startsWithAt(i4, "|", false)) {
                str3 = str2.substring("|".length + i4)
            }
            str3 = str3?.let { indentFunction.invoke(it) as String? } ?: str2
        }
        if (str3 != null) {
            mapDestination.add(str3)
        }
        i = i2
    }
    // The input length is an upper bound, since lines only lose characters.
    val sb = StringBuilder(length)
    kotlin.collections.h_2.v(mapDestination, sb)
    val sb2 = sb.toString()
    return sb2
}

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
        // 0 from getLastUpdateTime means the lookup failed.
        if (lastUpdateTime == 0L) {
            return -1L
        }
        
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastUpdateTime
        // Whole days, rounded toward zero: 36 hours (129,600,000 ms) gives 1. A clock earlier than
        // the update time gives 0 or a negative count.
        timeDiff / (24 * 60 * 60 * 1000L) // 转换为天数
    } catch (e: Exception) {
        Log.e("AppUpdateChecker", "计算更新天数时出错: ${e.message}", e)
        -1L
    }
}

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
        
        // Strictly more than 864,000,000 ms. Exactly 10 days returns false, and so does any
        // failure.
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

fun getDrawableCompat(context: Context, resId: Int): Drawable? {
    return U0_2.d().f(context, resId)
}

fun   getStyledResourceId(context: Context,attr: Int): Int {
    val animationStyle =
            android.R.style.Animation_Activity
    val animationAttrs: IntArray = intArrayOf(attr)
    // Resolves attr against the Animation_Activity style. Returns -1 when the style does not
    // define it.
    val typedArray: TypedArray = context.obtainStyledAttributes(animationStyle, animationAttrs)
    val actionbarStyle = typedArray.getResourceId(0, -1)
    // The TypedArray must not be read after recycle, so the id is taken first.
    typedArray.recycle()
    return actionbarStyle
}
