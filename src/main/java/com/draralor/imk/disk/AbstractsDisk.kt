/*
 * Wraps one SharedPreferences file per subclass, with typed setters and getters for it. The
 * subclass picks the file through getPreferencesName. Strings and string sets pass through Encrypt
 * when written and back through it when read, while numbers, booleans and JSON lists are stored as
 * they are. Each call looks up the preferences again, and every write goes through an editor
 * finished with apply. Most getters catch a type mismatch, log it and return the caller's default.
 */
package com.draralor.imk.disk

import android.content.Context
import android.content.SharedPreferences

import com.alrarix.common.utils.GeneralLog
import com.newrelic.com.google.gson.Gson
import com.draralor.imk.utils.Encrypt

/**
 * Subclasses only supply the file name; every other member works on that file.
 */
abstract class AbstractsDisk {

    abstract fun getPreferencesName(context: Context): String

    fun getEditor(context: Context): SharedPreferences.Editor {
        return getSharedPreference(context).edit()
    }

    fun getSharedPreference(context: Context): SharedPreferences {
        // The application context opens the file and is also what getPreferencesName receives,
        // whatever context the caller passed.
        val context = context.applicationContext

        return context.getSharedPreferences(getPreferencesName(context), Context.MODE_PRIVATE)
    }

    fun encryptValue(value: String?): String? {
        // Null and empty strings map to null rather than being encrypted.
        return if(value.isNullOrEmpty()) null else Encrypt.encryptMessage(value)
    }

    fun decryptValue(value: String?): String? {
        return Encrypt.decryptMessage(value)
    }

    fun setValueDataStorage(context: Context, key: String, value: String?) {
        // A null or empty value deletes the key instead of storing an encrypted empty string.
        if(value == null || value.isEmpty()) removeValueDataStorage(context, key)
        else getEditor(context).putString(key, encryptValue(value)).apply()
    }

    fun setValueDataStorage(context: Context, key: String, value: Boolean) {
        getEditor(context).putBoolean(key, value).apply()
    }

    fun setValueDataStorage(context: Context, key: String, value: Int) {
        getEditor(context).putInt(key, value).apply()
    }

    fun setValueDataStorage(context: Context, key: String, value: Long) {
        getEditor(context).putLong(key, value).apply()
    }

    fun setValueDataStorage(context: Context, key: String, value: Float) {
        getEditor(context).putFloat(key, value).apply()
    }

    fun <T> setValueDataStorage(context: Context, key: String?, list: List<T>?) {
        // The list is kept as Gson JSON text and does not go through encryptValue.
        val json = Gson().toJson(list)
        getEditor(context).putString(key, json).apply()
    }

    fun getEncryptedSetString(originalValue: Set<String>): Set<String> {
        val encrypted = mutableSetOf<String>()

        originalValue.forEach {
            // Empty elements give null from encryptValue and are dropped, so {"a", ""} stores one
            // element.
            encryptValue(it)?.let { encrypted.add(it) }
        }

        return encrypted
    }

    fun setValueDataStorage(context: Context, key: String, value: Set<String>) {
        // An empty set removes the key, so a later getValueDataStorageSet returns its default.
        if(value.isEmpty()) getEditor(context).remove(key).apply()
        else getEditor(context).putStringSet(key, getEncryptedSetString(value)).apply()
    }

    /**
     * Java callers also get a two-argument form whose default is null.
     */
    @JvmOverloads
    fun getValueDataStorage(context: Context, key: String, defaultVal: String? = null): String? {
        var result: String? = defaultVal
        try {
            // Decrypts only a non-empty stored string, so a missing or empty entry returns
            // defaultVal as given. A value stored with another type makes getString throw, which
            // is caught below.
            if(getSharedPreference(context).getString(key, null).isNullOrEmpty().not()) {
                result = decryptValue(getSharedPreference(context).getString(key, defaultVal))
            }
        } catch (e: Exception) {
            GeneralLog.e("the key requested is not a String")
        }

        return result
    }

    fun getBooleanValueDataStorage(context: Context, key: String): Boolean {
        // A missing key reads as false.
        return getValueDataStorage(context, key, false)
    }

    fun getValueDataStorage(context: Context, key: String, defaultVal: Boolean): Boolean {
        var result = defaultVal
        try {
            result = getSharedPreference(context).getBoolean(key, defaultVal)
        } catch (e: Exception) {
            GeneralLog.e("the key requested is not a boolean")
        }

        return result
    }

    fun getValueDataStorage(context: Context, key: String, defaultVal: Int): Int {
        var result = defaultVal
        try {
            result = getSharedPreference(context).getInt(key, defaultVal)
        } catch (e: Exception) {
            GeneralLog.e("the key requested is not a int")
        }

        return result
    }

    fun getLongValueDataStorage(context: Context, key: String?, defaultVal: Long): Long {
        // This getter has no try/catch, so a key stored with another type throws to the caller.
        return getSharedPreference(context).getLong(key, defaultVal)
    }

    fun getValueDataStorage(context: Context, key: String, defaultVal: Long): Long {
        var result = defaultVal
        try {
            result = getSharedPreference(context).getLong(key, defaultVal)
        } catch (e: Exception) {
            GeneralLog.e("the key requested is not a long")
        }

        return result
    }

    fun getValueDataStorage(context: Context, key: String, defaultVal: Float): Float {
        var result = defaultVal
        try {
            result = getSharedPreference(context).getFloat(key, defaultVal)
        } catch (e: Exception) {
            GeneralLog.e("the key requested is not a float")
        }

        return result
    }

    fun getValueDataStorageSet(context: Context, key: String, defaultVal: Set<String>): Set<String> {
        val preference = getSharedPreference(context).getStringSet(key, null)

        // A missing or empty stored set returns defaultVal. Elements that decrypt to null are
        // dropped, so the result can hold fewer items than were stored.
        return preference?.takeIf { it.isNotEmpty() }?.mapNotNull { decryptValue(it) }?.toSet() ?: defaultVal
    }

    /**
     * @param hashMap This map only allows String, Integer, Long, Boolean and Set values.
     */
    fun setValueDataStorage(context: Context, hashMap: HashMap<String, Any>) {
        if (hashMap.isEmpty()) {
            return
        }

        // All entries share one editor and are written together by the single apply at the end.
        val edit = getEditor(context)

        // A value of any type without a branch below, such as Float, matches nothing and is
        // skipped.
        hashMap.forEach { (key, value) ->
            when (value) {
                is String -> {
                    // An empty string encrypts to null, and putString with null removes the key.
                    edit.putString(key, encryptValue(value))
                }

                is Int -> {
                    edit.putInt(key, value)
                }

                is Long -> {
                    edit.putLong(key, value)
                }

                is Boolean -> {
                    edit.putBoolean(key, value)
                }

                is Set<*> -> {
                    // The cast assumes every element is a String.
                    @Suppress("UNCHECKED_CAST")
                    edit.putStringSet(key, getEncryptedSetString(value as Set<String>))
                }
            }
        }
        // apply changes the in-memory copy at once and writes to disk in the background.
        edit.apply()
    }

    fun removeValueDataStorage(context: Context, key: String?) {
        // Null or empty keys are ignored and nothing is edited.
        if (key.isNullOrEmpty()) {
            return
        }

        val editor = getEditor(context)
        editor.remove(key).apply()
    }

    fun contains(context: Context, key: String): Boolean {
        return getSharedPreference(context).contains(key)
    }

    fun clearDisk(context: Context) {
        val editor = getEditor(context)
        // Empties only this subclass's preferences file.
        editor.clear().apply()
    }

}
