/*
 * Stores values in the app context's "walk" SharedPreferences, with typed getters and setters and
 * String-key extensions that keep lists and objects as Gson JSON. The prefs getter looks the file
 * up on every access. Writes use apply, so they reach disk later but are seen at once by readers
 * in the same process.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garrilix.common.app.AppConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The app's one preferences file. */
private val prefs: SharedPreferences
    get() = AppConstants.context.getSharedPreferences("walk", Context.MODE_PRIVATE)

private val gson = Gson()

object SpUtils {
    // Falls back to def if the platform call yields null.
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}

object SpHelper {
    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}

/** Stores a Long as it is, a String as it is, anything else as JSON. */
fun String.putValue(value: Any?) {
    // An Int or a Boolean falls to the else branch and is stored as JSON text, so it must be read
    // back with getString, not getInt or getBoolean.
    when (value) {
        is Long -> SpHelper.putLong(this, value)
        is String -> SpUtils.putString(this, value)
        else -> SpUtils.putString(this, gson.toJson(value))
    }
}

fun String.getLongValue(): Long = SpHelper.getLong(this)

/** The list stored as JSON under this key; empty when nothing or "" is stored. */
fun <T> String.getListValue(clazz: Class<T>): List<T> {
    val json = SpUtils.getString(this, "")
    if (json.isEmpty()) return emptyList()
    // getParameterized makes Gson build items of clazz rather than generic maps; JSON that is not
    // valid makes fromJson throw.
    return gson.fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
