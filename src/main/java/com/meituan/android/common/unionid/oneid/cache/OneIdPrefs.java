/*
 * Persists identifier strings, timestamps and a new-user flag in one private SharedPreferences
 * file through a process-wide singleton. Each setter writes a single key with apply(), which
 * updates the in-memory map at once and writes to disk in the background, so a later getter in the
 * same process sees the new value. Getters return "" for a missing string and -1 for a missing
 * timestamp, which lets callers tell a value that was never recorded from a real time.
 */
package com.meituan.android.common.unionid.oneid.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class OneIdPrefs {
   private static final String PREF_NAME = "shared_oneid";
   private static final String ONEID_KEY = "oneid";
   private static final String LAST_TIME_KEY = "lastTime";
   private static final String DPID_LAST_TIME_KEY = "dpid_lastTime";
   private static final String UUID_LAST_TIME_KEY = "uuid_lastTime";
   private static final String LOCAL_ID_KEY = "local_id";
   private static final String SIMULATED_DEVICE_ID_KEY = "simulated_device_id";
   private static final String DPID_KEY = "dpid";
   private static final String NEW_USER_KEY = "new_user";

   private SharedPreferences prefs;

   /**
    * Created on first use by getInstance; the Context passed on that first call decides which
    * preferences file is used for the rest of the process.
    */
   private static OneIdPrefs instance;

   private OneIdPrefs(Context context) {
      prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
   }

   /**
    * Synchronized so two threads calling at the same moment cannot both see null and build two
    * instances; Context arguments on later calls are ignored.
    */
   public static synchronized OneIdPrefs getInstance(Context context) {
      if (instance == null) {
         instance = new OneIdPrefs(context);
      }
      return instance;
   }

   /**
    * Tests whether the key exists, not its value, so an id stored as "" still counts as present.
    */
   protected boolean hasOneId() {
      return prefs == null ? false : prefs.contains(ONEID_KEY);
   }

   public String getOneId() {
      return prefs.getString(ONEID_KEY, "");
   }

   public void setOneId(String oneId) {
      prefs.edit().putString(ONEID_KEY, oneId).apply();
   }

   public void setDpid(String dpid) {
      prefs.edit().putString(DPID_KEY, dpid).apply();
   }

   public String getDpid() {
      return prefs.getString(DPID_KEY, "");
   }

   public long getLastTime() {
      return prefs.getLong(LAST_TIME_KEY, -1L);
   }

   public void setLastTime(long lastTime) {
      prefs.edit().putLong(LAST_TIME_KEY, lastTime).apply();
   }

   public long getDpidLastTime() {
      return prefs.getLong(DPID_LAST_TIME_KEY, -1L);
   }

   public void setDpidLastTime(long lastTime) {
      prefs.edit().putLong(DPID_LAST_TIME_KEY, lastTime).apply();
   }

   public void setUuidLastTime(long lastTime) {
      prefs.edit().putLong(UUID_LAST_TIME_KEY, lastTime).apply();
   }

   public long getUuidLastTime() {
      return prefs.getLong(UUID_LAST_TIME_KEY, -1L);
   }

   /**
    * Removes the key entirely, so hasOneId returns false afterwards, unlike setOneId("") which
    * keeps the key.
    */
   void clearOneId() {
      prefs.edit().remove(ONEID_KEY).apply();
   }

   public void setLocalId(String localId) {
      prefs.edit().putString(LOCAL_ID_KEY, localId).apply();
   }

   public String getLocalId() {
      return prefs.getString(LOCAL_ID_KEY, "");
   }

   public void setNewUser(boolean isNewUser) {
      prefs.edit().putBoolean(NEW_USER_KEY, isNewUser).apply();
   }

   public void checkNewUser() {
     prefs.getBoolean(NEW_USER_KEY, true);
   }

   public void setSimulatedDeviceId(String simulatedDeviceId) {
      prefs.edit().putString(SIMULATED_DEVICE_ID_KEY, simulatedDeviceId).apply();
   }

   public String getSimulatedDeviceId() {
      return prefs.getString(SIMULATED_DEVICE_ID_KEY, "");
   }
}
