/*
 * Wraps one private SharedPreferences file behind null- and empty-key guards: reads with such a
 * key return the default, and most writes ignore it. getInstance keeps one store per application
 * context and replaces it when a different application is passed. Each write applies its own edit,
 * which updates memory at once and writes to disk in the background.
 */
package com.iqiyi.acg.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SettingsStore {

	private SharedPreferences prefs;
	/** The application whose preferences these are. */
	private Context app;
	
	private static SettingsStore instance;
	
	/** One store an application: another Application (the host starts one for each test) gets its own. */
	public static synchronized SettingsStore getInstance(Context context) {
		// A null context returns the current instance. If none exists yet, the constructor
		// dereferences null and throws NullPointerException.
		if (instance == null || context != null && instance.app != appOf(context)) {
			instance = new SettingsStore(context);
		}
		return instance;
	}
	
	/**
	 * This public constructor bypasses getInstance and creates an extra wrapper over the same
	 * preferences file.
	 */
	public SettingsStore(Context context) {
		app = appOf(context);
		prefs = context.getSharedPreferences("Pure_Comic_Settings", Context.MODE_PRIVATE);
	}

	private static Context appOf(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}
	
	public boolean contains(String key) {
		return prefs.contains(key);
	}
	
	public int getInt(String key) {
		// A missing, null or empty key gives 0 here; the matching String getter gives null.
		return !(key==null || key.equals("")) ? prefs.getInt(key, 0) : 0;
	}

	public int getInt(String key, int defValue) {
		return !(key==null || key.equals("")) ? prefs.getInt(key, defValue) : defValue;
	}
	
	public long getLong(String key) {
		return !(key==null || key.equals("")) ? prefs.getLong(key, 0) : 0;
	}

	public long getLong(String key, long defValue) {
		return !(key==null || key.equals("")) ? prefs.getLong(key, defValue) : defValue;
	}
	
	public String getString(String key) {
		return !(key==null || key.equals("")) ? prefs.getString(key, null) : null;
	}

	public String getString(String key, String defValue) {
		return !(key==null || key.equals("")) ? prefs.getString(key, defValue) : defValue;
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return !(key==null || key.equals("")) ? prefs.getBoolean(key, defValue) : defValue;
	}

	public Set<String> getStringSet(String key,Set<String> defValue) {
		Set<String> set = null;
		if(!(key==null || key.equals(""))) {
			set = prefs.getStringSet(key, defValue);
		}
		// Also falls back to defValue when the stored set reads as null.
		return set == null ? defValue : set;
	}

	public void addToStringSet(String key,String value) {
		if(key==null || key.equals("")) {
			return;
		}
		Set<String> strings = this.getStringSet(key,new HashSet<String>());
		if(strings == null) {
			strings = new HashSet<>();
		}
		// the set handed out by SharedPreferences must not be changed in place
		strings = new HashSet<>(strings);
		strings.add(value);
		prefs.edit().putStringSet(key,strings).apply();
	}
	
	public void putInt(String key, int value) {
		if (key==null || key.equals("")) {
			return;
		}
		prefs.edit().putInt(key, value).apply();
	}
	
	public void putLong(String key, long value) {
		if (key==null || key.equals("")) {
			return;
		}
		prefs.edit().putLong(key, value).apply();
	}
	
	public void putString(String key, String value) {
		if (key==null || key.equals("")) {
			return;
		}
		prefs.edit().putString(key, value).apply();
	}
	
	public void putBoolean(String key, boolean value) {
		if (key==null || key.equals("")) {
			return;
		}
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putStringSet(String key,Set<String> values) {
		// Only a null key is refused here, so an empty key is written, unlike in the other
		// setters.
		if(key == null) {
			return;
		}
		prefs.edit().putStringSet(key,values).apply();
	}
	
	/**
	 * Does nothing; each write already applies its own edit.
	 */
	public void flush() {
		
	}

	public void remove(String key) {
		if (key == null) {
			return;
		}
		// Edits only when the key exists; an empty key is not refused here.
		if (prefs.contains(key)) {
			prefs.edit().remove(key).apply();
		}
	}

}
