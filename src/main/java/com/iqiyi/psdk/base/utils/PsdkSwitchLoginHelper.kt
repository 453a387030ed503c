/*
 * Keeps a list of up to MAX_RECORD_COUNT logged-in accounts for switching, stored as one JSON
 * array string under PSDK_SWITCH_KEY in its own SharedPreferences file. Every change reads the
 * whole list through getAllRecordUserInfo, edits it in memory and writes the whole list back with
 * recordAllUserInfoToSp. addNewUserRecord drops any old record for the same uid and trims the
 * oldest by add time when the list is full. It then inserts the new record at the top for the
 * current login, or at the end otherwise. quitOldUserAndSaveOptKey logs the old account out and,
 * on success, saves it with the opt_key returned.
 */
package com.iqiyi.psdk.base.utils

import com.iqiyi.passportsdk.external.http.ICallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.register.INetReqCallback
import com.iqiyi.passportsdk.utils.JsonUtils2
import com.iqiyi.psdk.base.PsdkUtils
import com.iqiyi.psdk.base.bean.UserLoginRecord
import com.iqiyi.psdk.base.db.SharedPrefsHelper
import com.iqiyi.psdk.base.login.PBLoginMgr
import org.json.JSONArray
import org.json.JSONObject

//账号切换功能
class PsdkSwitchLoginHelper {

    companion object {

        private const val TAG = "PsdkSwitchLoginHelper: "

        /**
         * Held in the companion object, so one value is shared by all callers in the process until
         * setFromSwitchStuff changes it; it is not persisted.
         */
        private var fromSwitchStuff: Boolean = false

        private const val MAX_RECORD_COUNT = 3

        //SharedPreferences文件名
        private const val PSDK_SWITCH_SP_NAME = "com.velreren.video.psdk.switch"
        //SharedPreferences存储Key,整体的JsonArray字符串, jsonArrayStr
        private const val PSDK_SWITCH_KEY = "psdk_switch_key"
        //循环使用的UserInfo JsonObj , user_icon
        private const val USER_ICON_KEY = "user_icon"
        /**
         * Each key names one field of a stored record; getAllRecordUserInfo and
         * recordAllUserInfoToSp must use the same set or values are lost on the next read.
         */
        private const val USER_NAME_KEY = "user_name"
        private const val USER_VIP_LEVEL_KEY = "user_vip_level"
        private const val USER_PHONE_KEY = "user_phone_num"
        private const val USER_ID_KEY = "user_id"
        private const val USER_TOKEN_KEY = "user_token"
        private const val USER_TOEKN_ADD_TIME_KEY = "user_add_time"
        private const val USER_TOKEN_EXPIRE_TIME_KEY = "user_expire_time"

        fun setFromSwitchStuff(isFromSwitch: Boolean) {
            fromSwitchStuff = isFromSwitch
        }

        fun isFromSwitchStuff() = fromSwitchStuff

        //获取所有已经登录的账号详细信息
        fun getAllRecordUserInfo(): MutableList<UserLoginRecord> {
            val recordUsersString = getAllCacheUserInfo()
            val userInfoList = mutableListOf<UserLoginRecord>()
            // Empty text gives an empty list. If parsing throws, the error is reported and any
            // records already added are returned.
            if (StringUtils2.isEmpty(recordUsersString)) {
                return userInfoList
            } else try {
                val jsonArray = JSONArray(recordUsersString)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val jsonObj = JsonUtils2.getJsonObject(jsonArray, i)
                    val icon = JsonUtils2.getString(jsonObj, USER_ICON_KEY)
                    val userName = JsonUtils2.getString(jsonObj, USER_NAME_KEY)
                    val vipLevel = JsonUtils2.getString(jsonObj, USER_VIP_LEVEL_KEY)
                    val phone = JsonUtils2.getString(jsonObj, USER_PHONE_KEY)
                    val userId = JsonUtils2.getString(jsonObj, USER_ID_KEY)
                    val token = JsonUtils2.getString(jsonObj, USER_TOKEN_KEY)
                    val addTime = JsonUtils2.getLong(jsonObj, USER_TOEKN_ADD_TIME_KEY)
                    val expireTime = JsonUtils2.getLong(jsonObj, USER_TOKEN_EXPIRE_TIME_KEY)
                    val loginUserInfoBean = UserLoginRecord(
                        icon,
                        userName,
                        phone,
                        vipLevel,
                        userId,
                        token,
                        addTime,
                        expireTime
                    )
                    userInfoList.add(loginUserInfoBean)
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
            return userInfoList
        }

        //添加一个已经登录的账号详细信息，已存在的记录会被替换，当前登录的账号插入到顶部
        fun addNewUserRecord(
            userInfo: UserInfo, token: String, expireTime: Long, isCurrentLogin: Boolean = false
        ) {
            val dataList = getAllRecordUserInfo()
            // An empty list skips the uid check and dedupe; with a null loginResponse,
            // buildCurrentLoginUserInfoBean returns null and nothing is saved.
            if(dataList.isEmpty()) {
                saveCurrentLoginInfo(dataList, userInfo, token, expireTime, isCurrentLogin)
                LogUtils2.log(TAG, " dataList is empty , so add current userInfo")
                return
            }
            val uid = userInfo.loginResponse?.userId ?: return

            // Defaults to now; a non-current re-add keeps the add time of the matching stored
            // record, so its age for the trimming below is unchanged.
            var originUserFoundTime = System.currentTimeMillis()
            val iterator = dataList.iterator()
            //遍历列表，移除当前用户已有的记录，非当前登录时沿用原记录的添加时间
            while (iterator.hasNext()) {
                val next = iterator.next()
                if(next.userId == uid) {
                    if (!isCurrentLogin) {
                        originUserFoundTime = next.addTime
                    }
                    iterator.remove()
                }
            }

            // After dedupe, a full list is sorted newest first by add time and its oldest record
            // dropped to make room. For example, add times 500, 300, 400 become 500, 400, 300,
            // then 300 is removed and the new record makes three again. The sort also changes the
            // stored order of the remaining records.
            if(dataList.size >= MAX_RECORD_COUNT) {
                if(dataList.size > 1) {
                    dataList.sortByDescending {
                        it.addTime
                    }
                }
                dataList.removeAt(dataList.size -1)
                LogUtils2.log(TAG, " dataList exceed MAX_RECORD_COUNT , so remove last one")
            }
            saveCurrentLoginInfo(dataList, userInfo, token, expireTime, isCurrentLogin, originUserFoundTime)
        }

        private fun saveCurrentLoginInfo(
            dataList: MutableList<UserLoginRecord>,
            user: UserInfo,
            token: String,
            expireTime: Long,
            isCurrentLogin: Boolean = false,
            originUserFoundTime: Long = System.currentTimeMillis()
        ) {
            // The given time becomes the record's add time; a null loginResponse returns without
            // writing anything.
            val currentBean = buildCurrentLoginUserInfoBean(
                user,
                token,
                expireTime,
                originUserFoundTime
            ) ?: return
            // Index 0 puts the current login first; other accounts go to the end.
            if (isCurrentLogin) {
                dataList.add(0, currentBean)
            } else {
                dataList.add(currentBean)
            }
            recordAllUserInfoToSp(dataList)
        }

        fun recordAllUserInfoToSp(
            dataList: List<UserLoginRecord>
        ) {
            // Rebuilds the full array and replaces the stored string, so the list passed in
            // becomes the whole stored state.
            val jsonArray = JSONArray()
            for (loginData in dataList) {
                val jsonObject = JSONObject()
                JsonUtils2.put(jsonObject, USER_ICON_KEY, loginData.icon)
                JsonUtils2.put(jsonObject, USER_NAME_KEY, loginData.userName)
                JsonUtils2.put(jsonObject, USER_VIP_LEVEL_KEY, loginData.vipLevel)
                JsonUtils2.put(jsonObject, USER_PHONE_KEY, loginData.phone)
                JsonUtils2.put(jsonObject, USER_ID_KEY, loginData.userId)
                JsonUtils2.put(jsonObject, USER_TOKEN_KEY, loginData.token)
                JsonUtils2.put(jsonObject, USER_TOEKN_ADD_TIME_KEY, loginData.addTime)
                JsonUtils2.put(jsonObject, USER_TOKEN_EXPIRE_TIME_KEY, loginData.expireTime)
                jsonArray.put(jsonObject)
            }
            SharedPrefsHelper.setValue(PSDK_SWITCH_KEY, jsonArray.toString(), PSDK_SWITCH_SP_NAME)
        }

        //清空所有登录信息
        fun clearAllLoginUserInfo() {
            // Stores empty text rather than removing the key; getAllRecordUserInfo reads that as
            // no records.
            SharedPrefsHelper.setValue(PSDK_SWITCH_KEY, "", PSDK_SWITCH_SP_NAME)
        }

        //清空当前账户的信息
        fun clearCurrentUserInfo(userInfo: UserInfo) {
            // Does nothing when the account has no uid or nothing is stored; otherwise removes
            // every record with that uid and writes the rest back.
            val currentUid = userInfo.loginResponse?.userId ?: return
            val cachedUserInfo = getAllRecordUserInfo()
            if (cachedUserInfo.isEmpty()) return
            val iterator = cachedUserInfo.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().userId == currentUid) {
                    iterator.remove()
                }
            }
            recordAllUserInfoToSp(cachedUserInfo)
        }

        private fun getAllCacheUserInfo(): String = SharedPrefsHelper.getValue(PSDK_SWITCH_KEY, "", PSDK_SWITCH_SP_NAME)

        //构建当前登录用户的数据bean类
        private fun buildCurrentLoginUserInfoBean(
            user: UserInfo?,
            token: String,
            expireTime: Long,
            addTime: Long = System.currentTimeMillis()
        ): UserLoginRecord?{
            val login = user?.loginResponse ?: return null
            // Ends with the level of the last VIP entry whose type passes PsdkUtils.checkValid and
            // whose status parses above zero; with no such entry the level stays empty.
            var currentVipName = ""
            val vipList: List<UserInfo.VipListBean>? = login.mVipList
            if(vipList != null) {
                for (vipListBean in vipList) {
                    if(PsdkUtils.checkValid(vipListBean.vipType) && StringUtils2.parseInt(vipListBean.status) > 0) {
                        currentVipName = vipListBean.level
                    }
                }
            }
            return UserLoginRecord(
                login.icon, login.uname, login.phone, currentVipName,  login.getUserId(), token, addTime, expireTime
            )
        }

        fun quitOldUserAndSaveOptKey(lastUserInfo: UserInfo, callback: ICallback<String>? = null) {
            // Logs the old account out with its cookie_qencry; both failure paths call
            // onFailed(null) and save nothing.
            PBLoginMgr.getInstance().logoutWithCallback(lastUserInfo.loginResponse.cookie_qencry, object : INetReqCallback<JSONObject> {
                override fun onFailed(code: String?, msg: String?) {
                    LogUtils2.log(TAG, "quitOldUserAndSaveOptKey failed : $msg")
                    callback?.onFailed(null)
                }

                override fun onNetworkError(throwable: Throwable?) {
                    LogUtils2.log(TAG, "quitOldUserAndSaveOptKey on net error")
                    callback?.onFailed(null)
                }

                // The response's opt_key and expire are stored as a non-current record, so it is
                // appended and keeps any earlier add time, then onSuccess gets an empty string.
                override fun onSuccess(resp: JSONObject?) {
                    val newToken2 = JsonUtils2.getString(resp, "opt_key")
                    val expireTime = JsonUtils2.getLong(resp, "expire")
                    addNewUserRecord(lastUserInfo, newToken2, expireTime)
                    callback?.onSuccess("")
                }
            })
        }
    }

}
