/*
 * Keeps a small local cache of user info for accounts that log out, readable later by uid.
 * recordLogoutUserInfo first updates a JSON array of uid and time records in the SP_NAME store,
 * then writes the user's converted map as a JSON string under the uid itself as key, through calls
 * that do not pass SP_NAME. The record array holds at most MAX_RECORD_NUM entries. When it is
 * full, the entry with the oldest time is evicted, its user data removed, and its slot reused for
 * the new uid.
 */
package com.iqiyi.psdk.base.db

import androidx.annotation.WorkerThread
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonUtils2
import com.iqiyi.psdk.base.utils.ErrorReporter
import com.iqiyi.psdk.base.utils.LogUtils2
import com.iqiyi.psdk.base.utils.StringUtils2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PbLogoutCacheInfo {

    companion object{
        private const val TAG = "PbLogoutCacheInfo: "
        private const val SP_NAME = "com.velreren.passport.logout.cache"
        //存储账户和操作时间的Key
        private const val KEY_RECORD_TIME_AND_UID = "key_record_time_and_uid"
        //用户id
        private const val KEY_UID = "key_uid"
        //操作时间
        private const val KEY_RECORD_TIME = "key_record_time"
        //支持缓存最大条目数量
        private const val MAX_RECORD_NUM = 3
    }

    /**
     * 添加新的用户id和其退出的时间
     */
    private fun addNewUidAndTimeToLocal(uids: JSONArray, uid: String, updateIndex: Int? = null) {
        try {
            val newRecord = JSONObject()
            newRecord.put(KEY_RECORD_TIME, System.currentTimeMillis())
            newRecord.put(KEY_UID, uid)

            // With an index, JSONArray.put(index, value) overwrites that slot, so the length stays
            // the same; without one the record is appended.
            if (updateIndex != null) {
                uids.put(updateIndex, newRecord)
            }else {
                uids.put(newRecord)
            }
            // The whole array is written back, so callers must pass the array they read from
            // storage.
            saveRecordTimesAndUid(uids)
        } catch (e: JSONException) {
            ErrorReporter.report(e)
        }
    }

    /**
     * Returns the uid with the smallest time; for times 300, 100, 200 it picks index 1. Ties keep
     * the earlier index because the comparison is strict, and an empty array returns an empty
     * string.
     */
    private fun getRecordUidToDelete(uids: JSONArray): String {
        var oldestUid: String = ""
        var oldestTime: Long = 0
        val length = uids.length()
        for (i in 0 until length) {
            val jsonRecord = JsonUtils2.getJsonObject(uids, i)
            val logoutTime = JsonUtils2.getLong(jsonRecord, KEY_RECORD_TIME)
            val uid = JsonUtils2.getString(jsonRecord, KEY_UID)
            if (i == 0 || logoutTime < oldestTime) {
                oldestUid = uid
                oldestTime = logoutTime
            }
        }
        return oldestUid
    }

    /**
     * 如果数目超限  需要淘汰最早的数据，那么就根据最早的id去删除，在本地用来记录的集合里面，那个id就会变成新的id，这个时候就需要替换原来的id，而不是只添加新的id
     */
    private fun updateLocalUidRecordToNew(uids: JSONArray, oldUid: String, newUid: String) {
        val length = uids.length()
        var oldUidIndex: Int? = null
        for (index in 0 until length) {
            val jsonRecord = JsonUtils2.getJsonObject(uids, index)
            val thisUid = JsonUtils2.getString(jsonRecord, KEY_UID)
            if (oldUid == thisUid) {
                oldUidIndex = index
                break
            }
        }
        // Only the first record with oldUid is replaced; if none matches, nothing is changed or
        // saved.
        oldUidIndex?.let {
            addNewUidAndTimeToLocal(uids, newUid, it)
        }
    }

    private fun checkUidInLocalRecord(uids: JSONArray, uid: String): Boolean {
        var findUid = false
        val length = uids.length()
        for (i in 0 until length) {
            val jsonUid = JsonUtils2.getJsonObject(uids, i)
            val thisUid = JsonUtils2.getString(jsonUid, KEY_UID)
            //如果之前有记录过
            if (uid == thisUid) {
                findUid = true
                break
            }
        }
        return findUid
    }

    private fun saveRecordTimesAndUid(uids: JSONArray) {
        //存储账户和操作时间的JSONArray
        //将存储了账户和操作时间等json array存入指定的sp
        SharedPrefsHelper.setValue(KEY_RECORD_TIME_AND_UID, uids.toString(), SP_NAME)
    }

    private fun removeOldestUserInfo(deleteUid: String) {
        // Deletes the user data stored under the evicted uid, the same key saveLogoutUserInfoByUid
        // writes; the caller then reuses that uid's slot in the array.
        SharedPrefsHelper.removeValue(deleteUid)
    }

    /**
     * 获取需要记录用户操作时间和用户id的数组
     */
    private fun getRecordTimesAndUid(): JSONArray {
        val recordUidsString = SharedPrefsHelper.getValue(KEY_RECORD_TIME_AND_UID, "", SP_NAME)
        // Missing, empty or unparsable stored text all give a new empty array, so a corrupt value
        // is dropped on the next save.
        return if (StringUtils2.isEmpty(recordUidsString)) {
            JSONArray()
        } else try {
            JSONArray(recordUidsString)
        } catch (e: JSONException) {
            JSONArray()
        }
    }

    /**
     * 保存每次新的用户id和操作时间，如果已经存在则更新其记录
     */
    private fun addRecordTimeAndUid(newUid: String) {
        //从sp中获取的uidRecord list
        val recordUids = getRecordTimesAndUid()
        // A known uid keeps its slot and only gets a fresh time, since old and new uid are the
        // same. With three uids stored, a fourth evicts the one with the oldest time and takes its
        // index.
        if (checkUidInLocalRecord(recordUids, newUid)) {
            updateLocalUidRecordToNew(recordUids, newUid, newUid)
        } else if (recordUids.length() < MAX_RECORD_NUM) {
            //如果当前本地持久化未超过指定的长度，那么就可以直接进行添加操作
            addNewUidAndTimeToLocal(recordUids, newUid)
        }else {
            //如果超过了持久化的最大长度，那么就要先删除离当前时间最久的
            val availableForDeleteUid = getRecordUidToDelete(recordUids)
            //先删除被覆盖的
            removeOldestUserInfo(availableForDeleteUid)
            //再存储新的
            updateLocalUidRecordToNew(recordUids, availableForDeleteUid, newUid)
        }
    }

    private fun saveLogoutUserInfoByUid(uid: String, userInfoMap: Map<String, String>) {
        try {
            val userInfo = JSONObject(userInfoMap)
            SharedPrefsHelper.putValue(uid, userInfo.toString())
        } catch (e: NullPointerException) {
            ErrorReporter.report(e)
        }
    }

    fun getCacheUserInfoByUid(uid: String?): UserInfo? {
        if (StringUtils2.isEmpty(uid)) return null
        val value = SharedPrefsHelper.getValue(uid, "")
        // Missing data returns null; text that is not valid JSON is reported and also returns
        // null.
        return if (StringUtils2.isEmpty(value)) null else {
            try {
                val userInfoJson = JSONObject(value)
                UserInfoConverter.fromJson(userInfoJson)
            } catch (e: JSONException) {
                ErrorReporter.report(e)
                null
            }
        }
    }

    @WorkerThread
    fun recordLogoutUserInfo(userInfo: UserInfo) {
        val uid = userInfo.loginResponse?.userId
        if (StringUtils2.isEmpty(uid)) {
            LogUtils2.log(TAG, "uid is empty, so return")
            return
        }
        // This check only lets the compiler treat uid as non-null; the empty check above has
        // already returned.
        if (uid != null) {
            //先记录操作时间和用户id
            addRecordTimeAndUid(uid)
            //再保存用户数据
            val map = UserInfoConverter.toMap(userInfo)
            saveLogoutUserInfoByUid(uid, map)
        }
    }

}
