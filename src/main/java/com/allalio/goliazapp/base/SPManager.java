/*
 * Stores app data in one private SharedPreferences file named by PREFS_NAME, as plain typed values
 * and as named collections of JSON strings looked up by id. Each collection writer reads the
 * current id set, edits a copy, and writes the entries and the new id set through one Editor
 * committed with apply(). The typed getters and setters go through getSharedPreferences(Context),
 * which returns null for a null context; the getters then return their default. Two readers decode
 * a JSON string stored under a key into integer-keyed maps with Gson.
 */
package com.allalio.goliazapp.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPManager {
    // Each named collection keeps its id set under name + KEY_IDS and every entry under name + KEY_SINGLE + id.
    private static final String KEY_IDS = "_Ids";
    private static final String KEY_SINGLE = "_id_";
    /**
     * Most methods use this one file, so plain keys and collection keys share one key space; a
     * plain key such as "x_Ids" would be read as the id set of collection "x".
     */
    private static final String PREFS_NAME = "MyPrefsFile";

    public static void addMultiple(Context context, String name, JSONArray jsonArray, String idFieldName) throws JSONException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        String idsKey = name+KEY_IDS;
        String entryPrefix = name+KEY_SINGLE;
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back under the same key.
        Set<String> set = new HashSet(sharedPreferences.getStringSet(idsKey, new HashSet()));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // getString throws JSONException when the id field is missing; apply() is then never
            // reached, so none of the array is stored. Duplicate ids keep the last object and one
            // set entry.
            String id = jsonObject.getString(idFieldName);
            edit.putString(entryPrefix + id, jsonObject.toString());
            set.add(id);
        }
        edit.putStringSet(idsKey, set);
        edit.apply();
    }

    /**
     * Stores value unchanged; an existing id is overwritten and the id set keeps one copy.
     */
    public static void addSingle(Context context, String name, String value, String id) throws JSONException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        String idsKey = name+KEY_IDS;
        String entryPrefix = name+KEY_SINGLE;
        Set<String> set = new HashSet(sharedPreferences.getStringSet(idsKey, new HashSet()));
        edit.putString(entryPrefix + id, value);
        set.add(id);
        edit.putStringSet(idsKey, set);
        edit.apply();
    }

    public static void clearAll(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        String idsKey = name+KEY_IDS;
        String entryPrefix = name+KEY_SINGLE;
        // Only ids listed in the set are removed; an entry stored without its id in the set stays
        // behind.
        for (String remove : sharedPreferences.getStringSet(idsKey, new HashSet<String>(0))) {
            edit.remove(entryPrefix + remove);
        }
        edit.remove(idsKey);
        edit.apply();
    }

    public static boolean deleteSharedPreferences(Context context, String name) {
        // Deletes the XML file for the given file name directly under the app data directory's
        // shared_prefs folder; returns false if it does not exist or cannot be deleted.
        File sharedPreferencesFile = new File(context.getFilesDir().getParentFile(), "shared_prefs/" + name + ".xml");
        return sharedPreferencesFile.delete();
    }

    public static Collection<String> getAll(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String idsKey = name+KEY_IDS;
        String entryPrefix = name+KEY_SINGLE;
        Set<String> set = new HashSet(sharedPreferences.getStringSet(idsKey, new HashSet()));
        // Order follows HashSet iteration, not insertion order.
        Collection<String> arrayList = new ArrayList(set.size());
        for (String string : set) {
            // An id listed in the set without a stored entry adds null to the result.
            arrayList.add(sharedPreferences.getString(entryPrefix + string, null));
        }
        return arrayList;
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Null only when context is null.
        if (sharedPreferences == null) {
            return defaultValue;
        } else {
            return sharedPreferences.getBoolean(key, defaultValue);
        }
    }

    public static HashMap<Integer, HashMap<Integer, String>> getChallengeAudiosHashMap(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A missing key reads as "", which Gson turns into null. Example: {"1":{"2":"a"}} gives
        // outer key 1 mapping to an inner map from 2 to "a", with the JSON string keys converted
        // to Integer by the TypeToken.
        return (HashMap) new Gson().fromJson(sharedPreferences.getString(key, ""), new TypeToken<HashMap<Integer, HashMap<Integer, String>>>() {
        }.getType());
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Set<String> getIds(Context context, String name) {
        // Returns the stored set itself, not a copy, so callers must not modify it.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getStringSet(name+KEY_IDS, new HashSet(0));
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return defaultValue;
        } else {
            return sharedPreferences.getInt(key, defaultValue);
        }
    }

    public static HashMap<Integer, String> getIntegerStringHashMap(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Same decoding as getChallengeAudiosHashMap with one level; a missing key yields null.
        return (HashMap) new Gson().fromJson(sharedPreferences.getString(key, ""), new TypeToken<HashMap<Integer, String>>() {
        }.getType());
    }

    // Returns null as soon as one of the requested entries is missing.
    public static Collection<String> getMultiple(Context context, String name, Collection<String> collection) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String entryPrefix =name+KEY_SINGLE;
        // Results follow the order of the given collection; an empty collection gives an empty
        // list.
        Collection<String> arrayList = new ArrayList(collection.size());
        for (String id : collection) {
            String value = sharedPreferences.getString(entryPrefix + id, null);
            if (value == null) {
                return null;
            }
            arrayList.add(value);
        }
        return arrayList;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        System.out.println("SP: "+context);
        // A null context gives null here, so the getters fall back to their defaults.
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getSingle(Context context, String name, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String entryPrefix = name+KEY_SINGLE;
        return sharedPreferences.getString(entryPrefix + id, null);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return defaultValue;
        } else {
            return sharedPreferences.getString(key, defaultValue);
        }
    }

    public static void removeBy(Context context, String key) {
        // Removes one raw key; used on a collection's id key it would drop the set and leave its
        // entries.
        Editor edit = getSharedPreferences(context).edit();
        edit.remove(key);
        edit.apply();
    }

    public static void removeMultiple(Context context, String name, Collection collection) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        String idsKey =name+KEY_IDS;
        String entryPrefix =name+KEY_SINGLE;
        Set<String> set = new HashSet(sharedPreferences.getStringSet(idsKey, new HashSet()));
        for (Object next : collection) {
            // Each element is turned into its id with toString, so an Integer 5 removes
            // "name_id_5"; ids not present are skipped.
            edit.remove(entryPrefix + next.toString());
            set.remove(next.toString());
        }
        edit.putStringSet(idsKey, set);
        edit.apply();
    }

    public static void removeSingle(Context context, String name, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        String idsKey =name+KEY_IDS;
        String entryPrefix = name+KEY_SINGLE;
        Set<String> set = new HashSet(sharedPreferences.getStringSet(idsKey, new HashSet()));
        edit.remove(entryPrefix + id);
        set.remove(id);
        edit.putStringSet(idsKey, set);
        edit.apply();
    }

    // Replaces every stored entry of the collection with the objects of the array.
    public static void saveAll(Context context, String name, JSONArray jsonArray, String idFieldName) throws JSONException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        String idsKey = name +KEY_IDS;
        String entryPrefix = name +KEY_SINGLE;
        // Every old entry is queued for removal before the new ones are written in the same
        // editor.
        for (String remove : sharedPreferences.getStringSet(idsKey, new HashSet<String>(0))) {
            edit.remove(entryPrefix + remove);
        }
        // The set starts empty, so ids not in the array drop out. Example: stored ids {a,b}, array
        // objects with ids b and c give entries b and c and the id set {b,c}.
        Set<String> set = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String id = jsonObject.getString(idFieldName);
            edit.putString(entryPrefix + id, jsonObject.toString());
            set.add(id);
        }
        edit.putStringSet(idsKey, set);
        edit.apply();
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        // The context must be non-null; getSharedPreferences returns null for null and edit()
        // would throw.
        Editor edit = getSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void setFloatValue(Context context, String key, float value) {
        Editor edit = getSharedPreferences(context).edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public static void setIntValue(Context context, String key, int value) {
        Editor edit = getSharedPreferences(context).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void setLongValue(Context context, String key, long value) {
        Editor edit = getSharedPreferences(context).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static void setStringSetValues(Context context, String key, Set<String> set) {
        Editor edit = getSharedPreferences(context).edit();
        edit.putStringSet(key, set);
        edit.apply();
    }

    public static void setStringValue(Context context, String key, String value) {
        Editor edit = getSharedPreferences(context).edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Dispatches on the runtime type, e.g. an Integer 3 is stored with putInt. Other types,
     * including null and Double, store nothing.
     */
    public static void setValue(Context context, String key, Object obj) {
        if (obj instanceof String) {
            setStringValue(context, key, (String) obj);
        } else if (obj instanceof Integer) {
            setIntValue(context, key, (int) obj);
        } else if (obj instanceof Boolean) {
            setBooleanValue(context, key, (boolean) obj);
        } else if (obj instanceof Long) {
            setLongValue(context, key, (long) obj);
        } else if (obj instanceof Float) {
            setFloatValue(context, key, (float) obj);
        } else if (obj instanceof Set) {
            // The cast is unchecked; the set's elements must be Strings for putStringSet.
            setStringSetValues(context, key, (Set) obj);
        }
    }
}
