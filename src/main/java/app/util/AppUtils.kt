/*
 * Collects shared helpers for typeface loading through a temporary file, picking the closest font
 * by weight and italic, a size-capped text log, login and profile persistence in the "auth_prefs"
 * preferences, Material theme and motion-easing resolution, and tint and clickability updates for
 * a TextInputLayout end icon. Subclasses supply the two abstract typeface builders, while every
 * companion member is static and callable from Java. Log output stays off until setLogConfig sets
 * a non-blank file name and tag. saveLoginState, saveUserProfile and restoreLoginState keep the
 * static login fields in step with the stored preferences.
 */
package app.util

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ImageView

import androidx.annotation.AttrRes

import app.animation.InterpolatorFactory
import androidx.core.content.res.FontResourcesParserCompat
import app.compat2.CommonUtils
import app.compat2.PlayerUtils
import app.compat2.SecurityUtils
import app.core.AppContextHolder
import androidx.core.graphics.drawable.DrawableCompat
import app.fonts.FontStyleEntry
import androidx.core.graphics.PathParser
import app.pool.ObjectPool
import com.google.android.material.resources.MaterialAttributes

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.hy.video.MainActivity

import java.io.File
import java.io.FileWriter
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

import kotlin.math.abs

import org.json.JSONObject

/**
 * Base for typeface creation: subclasses turn a font family entry or a set of style entries into a
 * Typeface and can reuse the stream, resource and best-match helpers below.
 */
abstract class AppUtils {

    private val configCache = ConcurrentHashMap<String, Any?>()

    abstract fun createTypeface(
        context: Context,
        request: FontResourcesParserCompat.FontFamilyFilesResourceEntry,
        res: Resources,
        style: Int
    ): Typeface?

    abstract fun createTypefaceFromFonts(
        context: Context,
        fonts: Array<FontStyleEntry>,
        style: Int
    ): Typeface?

    open fun createTypefaceFromStream(context: Context, stream: InputStream): Typeface? {
        // Typeface.createFromFile needs a path, so the stream is first copied into a temporary
        // font file; if no file can be made, the result is null.
        val tempFile: File = SecurityUtils.createTempFontFile(context) ?: return null
        return try {
            // A failed copy returns null without trying to load a partial file.
            if (SecurityUtils.copyStreamToFile(tempFile, stream)) {
                Typeface.createFromFile(tempFile.path)
            } else null
        } catch (e: RuntimeException) {
            // A RuntimeException from loading unreadable font data becomes a null result, and the
            // finally block still deletes the file.
            null
        } finally {
            // Clean up temp file
            tempFile.delete()
        }
    }

    open fun createTypefaceFromResource(
        context: Context,
        res: Resources,
        resId: Int,
        path: String?,
        style: Int
    ): Typeface? {
        // Takes the same temporary-file route as createTypefaceFromStream, but the bytes come from
        // the raw resource resId.
        val tempFile: File = SecurityUtils.createTempFontFile(context) ?: return null
        return try {
            if (SecurityUtils.copyRawResourceToFile(tempFile, res, resId)) {
                Typeface.createFromFile(tempFile.path)
            } else null
        } catch (e: RuntimeException) {
            null
        } finally {
            // Clean up temp file
            tempFile.delete()
        }
    }

    // Lowest score wins: weight distance counts double, an italic mismatch adds one
    open fun findBestFont(style: Int, fonts: Array<FontStyleEntry>): FontStyleEntry? {
        ObjectPool(2)
        // Bit 0 of style selects bold: clear targets the regular weight 400, set targets 700.
        val targetWeight = if (style and 0b1 == 0) 400 else 700
        val isItalic = style and 0b10 != 0
        var bestMatch: FontStyleEntry? = null
        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            // Example: style 3 targets 700 italic; a 600 italic font scores 200 and a 700 upright
            // font scores 1, so the upright bold wins.
            var score = abs(font.weight - targetWeight) * 2 + (if (font.italic == isItalic) 0 else 1)
            // The null check takes the first entry, and strict > keeps the earlier font on ties;
            // an empty array returns null.
            if (bestMatch == null || bestScore > score) {
                bestMatch = font
                bestScore = score
            }
        }
        return bestMatch
    }

    companion object {

        // Simple file logger
        @JvmField
        var logDir: String = ""
        @JvmField
        var logFileName: String = ""
        @JvmField
        var logTag: String = ""

        /**
         * Mirrors of the stored login state, set by saveLoginState, saveUserProfile and
         * restoreLoginState.
         */
        @JvmField
        var loggedIn: Boolean = false
        @JvmField
        var username: String? = ""
        @JvmField
        var authToken: String? = ""
        @JvmField
        var userId: String? = ""
        @JvmField
        var userProfileJson: String? = ""

        // Package name padded with zeros and cut to 24 characters
        @JvmStatic
        fun getPackageKey(): String {
            // If reading the context throws, the stack trace is logged and an empty name is used.
            val packageName = try {
                AppContextHolder.context.applicationContext.packageName
            } catch (t: Throwable) {
                PlayerUtils.logStackTrace(t)
                ""
            }
            // The appended zeros are longer than 24 characters, so substring always has enough
            // text: a 30-character package name keeps its first 24 characters, and an 11-character
            // one gets 13 zeros added.
            return (packageName + "0000000000000000000000000000").substring(0, 24)
        }

        /**
         * Synchronized on the companion like the writers, so a settings change cannot land in the
         * middle of a write.
         */
        @JvmStatic
        @Synchronized
        fun setLogConfig(dir: String, fileName: String, tag: String) {
            logDir = dir
            logFileName = fileName
            logTag = tag
        }

        @JvmStatic
        @Synchronized
        fun writeLog(message: String) {
            // Wraps one message in a single-entry list so it goes through the formatting and size
            // cap in writeLogEntries.
            val messages = ArrayList<String>()
            messages.add(message)
            writeLogEntries(messages)
        }

        @JvmStatic
        @Synchronized
        fun logThrowable(throwable: Throwable?) {
            val messages = ArrayList<String>()
            // A null throwable logs an empty entry; otherwise the whole printed stack trace, line
            // breaks included, becomes one entry.
            val text = if (throwable == null) "" else StringWriter().let { writer ->
                throwable.printStackTrace(PrintWriter(writer))
                writer.toString()
            }
            messages.add(text)
            writeLogEntries(messages)
        }

        @JvmStatic
        @Synchronized
        fun writeLogEntries(entries: ArrayList<String>) {
            if (CommonUtils.isBlank(logFileName) || CommonUtils.isBlank(logTag)) {
                return
            }
            // Each call writes one line: the tag, then each entry after a comma and space, then a
            // newline; tag "APP" with entries a and b gives "APP, a, b".
            val sb = StringBuffer()
            sb.append(logTag)
            val iterator = entries.iterator()
            while (iterator.hasNext()) {
                sb.append(", " + iterator.next())
            }
            sb.append("\n")
            try {
                val folder = File(logDir)
                // Missing parent folders are created before the file itself.
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                val logFile = File(logDir, logFileName)
                if (!logFile.exists()) {
                    logFile.createNewFile()
                }
                // The cap compares the line's character count with the file's byte length; with a
                // 51,200 limit, 50,000 bytes plus a 300-character line appends, but 51,000 bytes
                // plus that line truncates the file to just the new line.
                val size = logFile.length()
                // Append while the file stays within 50 KB, otherwise start it over
                val fileWriter = if (size + sb.length <= 1024 * 50) {
                    FileWriter(logFile, true)
                } else {
                    FileWriter(logFile)
                }
                // use closes the writer even if write throws, and I/O exceptions stop at the empty
                // catch instead of reaching the caller.
                fileWriter.use {
                    it.write(sb.toString())
                    it.flush()
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun buildRandomRangeError(startFrom: Number, endTo: Number): String {
            // The message describes a half-open range: start included, end excluded.
            return "Random range is empty: [$startFrom, $endTo)."
        }

        @JvmStatic
        fun toScaleType(scaleTypeId: Int): ImageView.ScaleType {
            // Id 4 and any unlisted id fall through to CENTER; for example, 5 gives CENTER_CROP.
            return when (scaleTypeId) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }
        }

        @JvmStatic
        fun saveLoginState(activity: Activity, username: String?, authToken: String?, userId: String?, phone: String?) {
            try {
                // Saved to the private auth_prefs file with apply(), so the disk write is
                // asynchronous while the static fields change at once; restoreLoginState reads the
                // same keys.
                val prefs = activity.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
                prefs.edit().apply {
                    putBoolean("is_logged_in", true)
                    putString("username", username)
                    putString("auth_token", authToken)
                    putString("user_id", userId)
                    putString("user_phone", phone)
                    apply()
                }
                // The static fields are set only after the edit is queued, so an earlier exception
                // leaves them as they were; the phone number is stored but has no static copy.
                loggedIn = true
                AppUtils.username = username
                AppUtils.authToken = authToken
                AppUtils.userId = userId
            } catch (e: Exception) {
                android.util.Log.e("AuthManager", "Error saving user data: ", e)
            }
        }

        @JvmStatic
        fun resolveIntAttr(context: Context, @AttrRes attrResId: Int, defaultValue: Int): Int {
            val typedValue = MaterialAttributes.resolve(
                context,
                attrResId
            )
            // Only a decimal integer attribute is accepted; a missing attribute or any other type,
            // hex integers included, returns defaultValue.
            return if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC) typedValue.data else defaultValue
        }

        @JvmStatic
        fun resolveMotionEasing(context: Context, @AttrRes attrResId: Int, defaultEasing: Interpolator?): TimeInterpolator? {
            val typedValue = TypedValue()
            // An attribute the theme does not define yields the caller's default.
            if (!context.theme.resolveAttribute(attrResId, typedValue, true)) {
                return defaultEasing
            }
            // With references resolved, both accepted forms arrive as strings: an @interpolator
            // reference as its resource path with resourceId set, and an easing value as its own
            // text.
            if (typedValue.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
            }
            val easingType = (typedValue.string as Any?).toString()
            // Only cubic-bezier(...) and path(...) strings are parsed here; any other string is
            // loaded as an interpolator resource below.
            if (isFunctionCall(easingType, "cubic-bezier") || isFunctionCall(easingType, "path")) {
                return if (isFunctionCall(easingType, "cubic-bezier")) {
                    // Removes the function name and the brackets; "cubic-bezier(0.2,0,0,1)" splits
                    // into "0.2", "0", "0" and "1".
                    val points = Pattern.compile(",").split(easingType.substring("cubic-bezier".length + 1, easingType.length - 1))
                    if (points.size != 4) {
                        throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + points.size)
                    }
                    InterpolatorFactory.createCubicBezier(
                        parseControlPoint(points, 0),
                        parseControlPoint(points, 1),
                        parseControlPoint(points, 2),
                        parseControlPoint(points, 3)
                    )
                } else if (isFunctionCall(easingType, "path")) {
                    // The text inside the brackets is SVG-style path data that PathParser turns
                    // into a Path.
                    InterpolatorFactory.createFromPath(PathParser.createPathFromPathData(easingType.substring("path".length + 1, easingType.length - 1)))
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: $easingType")
                }
            }
            // Relies on the resourceId filled in when the attribute pointed at an interpolator
            // resource.
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
        }

        @JvmStatic
        fun parseControlPoint(points: Array<String>, index: Int): Float {
            // toFloat throws NumberFormatException for non-numeric text, and it accepts
            // surrounding spaces, so "0.2, 0" style lists still parse.
            val point = points[index].toFloat()
            // The bounds are inclusive: 0 and 1 pass, -0.1 and 1.5 throw.
            if (point < 0.0f || point > 1.0f) {
                throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $point")
            }
            return point
        }

        @JvmStatic
        fun isFunctionCall(value: String, functionName: String): Boolean {
            // "path(M0,0 L1,1)" matches "path"; plain "path" and "paths(x)" do not.
            return value.startsWith("$functionName(") && value.endsWith(")")
        }

        @JvmStatic
        fun applyIconTint(iconLayout: TextInputLayout, icon: CheckableImageButton, iconTintList: ColorStateList?, mode: PorterDuff.Mode?) {
            var iconDrawable: Drawable? = icon.drawable
            if (iconDrawable != null) {
                // Wrapping and then calling mutate give this button its own drawable state, so the
                // tint does not spread to other users of the same drawable.
                iconDrawable = CommonUtils.wrapForLegacyTint(iconDrawable).mutate()
                // For a stateful list, the colour is chosen for the layout's states followed by
                // the button's states, so layout states such as focus and button states such as
                // checked both count; that colour is then set as a single-colour list and stays
                // fixed until this runs again.
                if (iconTintList != null && iconTintList.isStateful()) {
                    val inputLayoutState = iconLayout.drawableState
                    val buttonState = icon.drawableState
                    val outerStateLength = inputLayoutState.size
                    val combinedState = Arrays.copyOf(inputLayoutState, inputLayoutState.size + buttonState.size)
                    System.arraycopy(buttonState, 0, combinedState, outerStateLength, buttonState.size)
                    DrawableCompat.setTintList(iconDrawable, ColorStateList.valueOf(iconTintList.getColorForState(combinedState, iconTintList.defaultColor)))
                } else {
                    // A stateless list is set directly; null clears the tint.
                    DrawableCompat.setTintList(iconDrawable, iconTintList)
                }
                if (mode != null) {
                    DrawableCompat.setTintMode(iconDrawable, mode)
                }
            }
            // The image is replaced only when wrapping produced a different object, by identity.
            if (icon.getDrawable() !== iconDrawable) {
                icon.setImageDrawable(iconDrawable)
            }
        }

        @JvmStatic
        fun applyStatefulIconTint(iconLayout: TextInputLayout, icon: CheckableImageButton, iconTintList: ColorStateList?) {
            val iconDrawable = icon.drawable
            // Does nothing without a drawable or a stateful tint list; unlike applyIconTint it
            // never sets a tint mode, and it always replaces the image.
            if (icon.drawable != null && iconTintList != null && iconTintList.isStateful()) {
                val inputLayoutState = iconLayout.drawableState
                val buttonState = icon.drawableState
                val outerStateLength = inputLayoutState.size
                val combinedState = Arrays.copyOf(inputLayoutState, inputLayoutState.size + buttonState.size)
                System.arraycopy(buttonState, 0, combinedState, outerStateLength, buttonState.size)
                val color = iconTintList.getColorForState(combinedState, iconTintList.defaultColor)
                val wrappedDrawable = CommonUtils.wrapForLegacyTint(iconDrawable).mutate()
                DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color))
                icon.setImageDrawable(wrappedDrawable)
            }
        }

        @JvmStatic
        fun getBiometricErrorMessage(context: Context?, errorCode: Int): String {
            if (context == null) {
                // A null context returns an empty string.
                return ""
            }
            var errorMessage = ""
            // Codes 7 and 9 share one message; any code not listed is logged and gets a fallback
            // string.
            when (errorCode) {
                1 -> errorMessage = context.getString(2131886360)
                7, 9 -> errorMessage = context.getString(2131886362)
                10 -> errorMessage = context.getString(2131886364)
                11 -> errorMessage = context.getString(2131886363)
                12 -> errorMessage = context.getString(2131886361)
                else -> {
                    Log.e("BiometricUtils", "Unknown error code: $errorCode")
                    errorMessage = context.getString(2131886258)
                }
            }
            return errorMessage
        }

        @JvmStatic
        fun updateClickableState(button: CheckableImageButton, onLongClickListener: View.OnLongClickListener?) {
            val hasOnClickListeners = button.hasOnClickListeners()
            val hasOnLongClick = onLongClickListener != null
            // Focusability and accessibility follow either kind of listener, clicking and pressing
            // follow only click listeners, and long-clicking follows only the given long-click
            // listener.
            val hasClickableAction = hasOnClickListeners || hasOnLongClick
            val clickable = hasClickableAction
            button.setFocusable(clickable)
            button.setClickable(hasOnClickListeners)
            button.setPressable(hasOnClickListeners)
            button.setLongClickable(hasOnLongClick)
            // 1 and 2 are View.IMPORTANT_FOR_ACCESSIBILITY_YES and IMPORTANT_FOR_ACCESSIBILITY_NO.
            button.setImportantForAccessibility(if (clickable) 1 else 2)
        }

        @JvmStatic
        fun isSocketNameError(e: AssertionError): Boolean {
            // True only for an AssertionError that has a cause and a message containing
            // "getsockname failed".
            return e.cause != null && e.message != null && e.message!!.contains("getsockname failed")
        }

        @JvmStatic
        fun restoreLoginState(activity: MainActivity?) {
            try {
                // A null activity throws here, and the catch below then resets everything to
                // logged out.
                val prefs = activity!!.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
                loggedIn = prefs.getBoolean("is_logged_in", false)
                if (loggedIn) {
                    // Null strings from the preferences become empty strings.
                    username = prefs.getString("username", "") ?: ""
                    authToken = prefs.getString("auth_token", "") ?: ""
                    userId = prefs.getString("user_id", "") ?: ""
                    val phone = prefs.getString("user_phone", "")
                    userProfileJson = prefs.getString("user_profile_json", "") ?: ""
                    val points = prefs.getInt("user_points", 0)
                } else {
                    // When logged out, every mirrored field is cleared so values from an earlier
                    // session do not remain.
                    loggedIn = false
                    username = ""
                    authToken = ""
                    userId = ""
                    userProfileJson = ""
                }
            } catch (e: Exception) {
                android.util.Log.e("AuthManager", "Error updating login state: ", e)
                // Any error while reading leaves the state logged out with empty fields.
                loggedIn = false
                username = ""
                authToken = ""
                userId = ""
                userProfileJson = ""
            }
        }

        @JvmStatic
        fun saveUserProfile(activity: Activity, profile: JSONObject?) {
            try {
                // A null profile throws here and is only logged, so both the stored profile and
                // the static profile stay unchanged.
                val profileJson = profile!!.toString()
                val prefs = activity.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
                prefs.edit().apply {
                    putString("user_profile_json", profileJson)
                    apply()
                }
                // The static copy is set right after the asynchronous apply and holds the same
                // text restoreLoginState later reads.
                userProfileJson = profileJson
            } catch (e: Exception) {
                android.util.Log.e("AuthManager", "Error saving user profile: ", e)
            }
        }
    }
}
