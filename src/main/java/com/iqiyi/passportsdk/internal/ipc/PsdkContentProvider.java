/*
 * Shares the current login state between processes of the app through a ContentProvider. query
 * packs the UserInfo held by PassportManager into a single row whose cells follow the columns
 * array. loadUserInfo, which can run in any process, queries the provider URI built from the
 * package name and rebuilds a UserInfo from that row with cursorToUserInfo. The columns array is
 * the contract between writer and reader: query places each value at its column's index, while
 * cursorToUserInfo looks cells up by name, so reordering the array means moving query's indices
 * with it. Insert, update, delete and getType do nothing.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.ExceptionLog;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.storage.UserDataCodec;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecore.db.QiyiContentProvider;

public class PsdkContentProvider extends ContentProvider {
    /**
     * Index i here must match values[i] in query; for example values[6] carries cookie_qencry,
     * which cursorToUserInfo finds again through columns[6]. Cells query never assigns stay null
     * in the row.
     */
    protected final static String[] columns = new String[]{
            "id",
            "userAccount",
            "userPwd",
            "currentDayDownloadCount",
            "uid",
            "uname",
            "cookie_qencry",
            "deadline",
            "is_login",
            "update_time",
            "icon",
            "vip_code",
            "vip_type",
            "type",
            "vipstatus",
            "surplus",
            "etc1",
            "etc2",
            "phone",
            "activated",
            "mLastAreaCode",
            "mLastIcon",
            "vip_level",
            "bind_type",
            "birthday",
            "accountType",
            "city",
            "email",
            "gender",
            "province",
            "self_intro",
            "area_code",
            "tennis_vip_type",
            "tennis_type",
            "tennis_vip_status",
            "tennis_surplus",
            "tennis_vip_level",
            "tennis_vip_autoRenew",
            "tennis_vip_deadline",
            "tennis_vip_code",
            "tennisPwd",
            "fun_vip_type",
            "fun_type",
            "fun_vip_status",
            "fun_surplus",
            "fun_vip_level",
            "fun_vip_autoRenew",
            "fun_vip_deadline",
            "fun_vip_code",
            "funPwd",
            "sport_vip_type",
            "sport_type",
            "sport_vip_status",
            "sport_surplus",
            "sport_vip_level",
            "sport_vip_autoRenew",
            "sport_vip_deadline",
            "sport_vip_code",
            "sportsPwd",
            "new_vip_list",
            "user_ptid",
            "user_agenttype"
    };

    /**
     * SimpleDateFormat keeps mutable state and provider queries can run on several binder threads,
     * so query formats only while holding this instance's lock.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The cursor gets the full column list before any check, so the early return below still
        // yields known columns with zero rows; loadUserInfo then sees moveToNext return false and
        // keeps its empty UserInfo.
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // ensureInitialized gets one attempt; if the flag is still false afterwards, the empty
        // cursor goes back to the caller.
        if (!PassportBootstrap.initialized) {
            PassportBootstrap.ensureInitialized();
            if (!PassportBootstrap.initialized) {
                Log.e("PB--->", "no passport module");
                return matrixCursor;
            }
        }
        UserInfo info = PassportManager.getCurrentUserInfo();
        // one row, indexed like columns
        Object[] values = new Object[columns.length];
        values[0] = 1;
        // Values from UserInfo go in first; when a login response exists, some of them are
        // overwritten below, e.g. phone at index 18 and email at 27 take the response's copies
        // instead.
        values[1] = info.getUserAccount();
        values[2] = getUserPwd(info);
        values[3] = info.getCurrentDayDownloadCount();
        values[20] = info.getAreaCode();
        values[21] = info.getLastIcon();
        values[18] = info.getUserPhoneNum();
        values[27] = info.getUserEmail();
        UserInfo.LoginResponse response = info.getLoginResponse();
        // Without a login response, only indices 0 to 3, 8, 9, 18, 20, 21 and 27 get values.
        if (response != null) {
            values[4] = response.getUserId();
            values[5] = response.uname;
            values[6] = response.cookie_qencry;
            values[10] = response.icon;
            values[18] = response.phone;
            values[31] = response.area_code;
            values[19] = response.activated;
            values[23] = response.bind_type;
            values[24] = response.birthday;
            values[25] = response.accountType;
            values[26] = response.city;
            values[27] = response.email;
            values[28] = response.gender;
            values[29] = response.province;
            values[30] = response.self_intro;
            // Each membership block fills only its own indices and is skipped when that object is
            // null, leaving those cells null; on read, cursorToUserInfo still creates the object,
            // with null fields.
            if (response.vip != null) {
                values[7] = response.vip.deadline;
                values[11] = response.vip.code;
                values[12] = response.vip.vType;
                values[13] = response.vip.type;
                values[22] = response.vip.level;
            }

            if (response.tennisVip != null) {
                values[32] = response.tennisVip.vType;
                values[33] = response.tennisVip.type;
                values[36] = response.tennisVip.level;
                values[37] = response.tennisVip.autoRenew;
                values[38] = response.tennisVip.deadline;
                values[39] = response.tennisVip.code;
                // This cell comes from UserDataCodec.getTennisPwd; cursorToUserInfo stores it raw
                // as encodedPwd and, passed through decodePwd, as pwd.
                values[40] = getTennisPwd(info);
            }

            if (response.funVip != null) {
                values[41] = response.funVip.vType;
                values[42] = response.funVip.type;
                values[45] = response.funVip.level;
                values[46] = response.funVip.autoRenew;
                values[47] = response.funVip.deadline;
                values[48] = response.funVip.code;
                values[49] = getFunPwd(info);
            }

            if (response.sportVip != null) {
                values[50] = response.sportVip.vType;
                values[51] = response.sportVip.type;
                values[54] = response.sportVip.level;
                values[55] = response.sportVip.autoRenew;
                values[56] = response.sportVip.deadline;
                values[57] = response.sportVip.code;
                values[58] = getSportPwd(info);
            }
            // UserDataCodec.vipListToString flattens the list into one cell and parseVipList in
            // cursorToUserInfo reverses it, so the two must stay in step.
            values[59] = UserDataCodec.vipListToString(response.mVipList);
            values[60] = response.ptid;
            values[61] = response.agenttype;
        }
        // Stored as an ordinal that cursorToUserInfo uses to index USER_STATUS.values(), so
        // reordering the enum constants changes the status read back, and an ordinal out of range
        // throws on read.
        values[8] = info.getUserStatus().ordinal();
        synchronized (dateFormat) {
            // update_time records when this query ran, not when the user logged in.
            values[9] = dateFormat.format(new Date());
        }
        matrixCursor.addRow(values);
        return matrixCursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Always returns a non-null UserInfo. If the query throws SecurityException or
     * IllegalStateException, or returns null, the result is an empty UserInfo with an empty
     * LoginResponse; with a cursor but no row, or when reading the row throws, it is the empty
     * UserInfo created first, without a LoginResponse set here.
     */
    public static UserInfo loadUserInfo() {
        UserInfo info = new UserInfo();
        Uri uri = Uri.parse("content://" + PassportManager.getAppContext().getPackageName() + ".qypassportsdk");
        Cursor cursor = null;
        try {
            cursor = PassportManager.getAppContext().getContentResolver().query(uri, null, null, null, null);
        } catch (SecurityException e) {
            ExceptionLog.printStackTrace(e);
        } catch (IllegalStateException e) {
            ExceptionLog.printStackTrace(e);
        }
        // The process name only labels the error reports below.
        String current = PBUtils.getProcessName(PassportManager.getAppContext());
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    // Only the first row is read; query builds at most one.
                    info = cursorToUserInfo(cursor);
                }
            } catch (NullPointerException e) {
                ExceptionLog.printStackTrace(e);
                ErrorReporter.reportError(current, "NullPointerException");
            } catch (SecurityException e) {
                ExceptionLog.printStackTrace(e);
                ErrorReporter.reportError(current, "SecurityException");
            } catch (RuntimeException e) {
                ExceptionLog.printStackTrace(e);
                ErrorReporter.reportError(current, "RuntimeException");
            } finally {
                // Closed in finally so a failed read doesn't leave the cursor open.
                cursor.close();
            }
        } else {
            // For a null cursor, each check reports on its own, so one failed read may send both
            // reports.
            if (!QiyiContentProvider.isTableInited(uri)) {
                ErrorReporter.reportError(current, "isTableInited false");
            }
            if (!QiyiContentProvider.isQiyiContentProviderInited()) {
                ErrorReporter.reportError(current, "isQiyiContentProviderInited false");
            }
            // Only this path attaches an empty LoginResponse to the result.
            info.setLoginResponse(new UserInfo.LoginResponse());
        }


        return info;
    }

    /**
     * Looks each cell up by column name, so the cursor's column order doesn't matter. Unlike
     * query, it always creates Vip, TennisVip, FunVip and SportVip objects, so a round trip turns
     * a missing membership into one with all-null fields.
     */
    private static UserInfo cursorToUserInfo(Cursor cursor) {
        UserInfo info = new UserInfo();
        if (cursor != null) {
            // Auth is taken from the cookie_qencry cell, the same cell read into
            // response.cookie_qencry below.
            info.setAuth(cursor.getString(cursor.getColumnIndex(columns[6])));
            info.setAreaCode(cursor.getString(cursor.getColumnIndex(columns[20])));
            info.setUserPhoneNum(cursor.getString(cursor.getColumnIndex(columns[18])));
            info.setUserEmail(cursor.getString(cursor.getColumnIndex(columns[27])));
            info.setLastIcon(cursor.getString(cursor.getColumnIndex(columns[21])));
            info.setUserAccount(cursor.getString(cursor.getColumnIndex(columns[1])));
            info.setCurrentDayDownloadCount(cursor.getInt(cursor.getColumnIndex(columns[3])));
            info.setUserStatus(UserInfo.USER_STATUS.values()[cursor.getInt(cursor.getColumnIndex(columns[8]))]);

            UserInfo.LoginResponse response = new UserInfo.LoginResponse();
            info.setLoginResponse(response);
            response.setUserId(cursor.getString(cursor.getColumnIndex(columns[4])));
            response.uname = cursor.getString(cursor.getColumnIndex(columns[5]));
            response.cookie_qencry = cursor.getString(cursor.getColumnIndex(columns[6]));
            response.icon = cursor.getString(cursor.getColumnIndex(columns[10]));
            response.phone = cursor.getString(cursor.getColumnIndex(columns[18]));
            response.area_code = cursor.getString(cursor.getColumnIndex(columns[31]));
            response.activated = cursor.getString(cursor.getColumnIndex(columns[19]));
            response.bind_type = cursor.getString(cursor.getColumnIndex(columns[23]));
            response.birthday = cursor.getString(cursor.getColumnIndex(columns[24]));
            response.accountType = cursor.getString(cursor.getColumnIndex(columns[25]));
            response.city = cursor.getString(cursor.getColumnIndex(columns[26]));
            response.email = cursor.getString(cursor.getColumnIndex(columns[27]));
            response.gender = cursor.getString(cursor.getColumnIndex(columns[28]));
            response.province = cursor.getString(cursor.getColumnIndex(columns[29]));
            response.self_intro = cursor.getString(cursor.getColumnIndex(columns[30]));

            response.vip = new UserInfo.Vip();
            response.vip.deadline = cursor.getString(cursor.getColumnIndex(columns[7]));
            response.vip.code = cursor.getString(cursor.getColumnIndex(columns[11]));
            response.vip.vType = cursor.getString(cursor.getColumnIndex(columns[12]));
            response.vip.type = cursor.getString(cursor.getColumnIndex(columns[13]));
            // The userPwd cell is read twice: decoded into pwd and kept raw in encodedPwd; the
            // tennis, fun and sport cells below follow the same pattern.
            response.vip.pwd = decodePwd(cursor.getString(cursor.getColumnIndex(columns[2])));
            response.vip.encodedPwd = cursor.getString(cursor.getColumnIndex(columns[2]));
            response.vip.level = cursor.getString(cursor.getColumnIndex(columns[22]));

            response.tennisVip = new UserInfo.TennisVip();
            response.tennisVip.vType = cursor.getString(cursor.getColumnIndex(columns[32]));
            response.tennisVip.type = cursor.getString(cursor.getColumnIndex(columns[33]));
            response.tennisVip.pwd = decodePwd(cursor.getString(cursor.getColumnIndex(columns[40])));
            response.tennisVip.encodedPwd = cursor.getString(cursor.getColumnIndex(columns[40]));

            response.tennisVip.level = cursor.getString(cursor.getColumnIndex(columns[36]));
            response.tennisVip.autoRenew = cursor.getString(cursor.getColumnIndex(columns[37]));
            response.tennisVip.deadline = cursor.getString(cursor.getColumnIndex(columns[38]));
            response.tennisVip.code = cursor.getString(cursor.getColumnIndex(columns[39]));

            response.funVip = new UserInfo.FunVip();
            response.funVip.vType = cursor.getString(cursor.getColumnIndex(columns[41]));
            response.funVip.type = cursor.getString(cursor.getColumnIndex(columns[42]));
            response.funVip.pwd = decodePwd(cursor.getString(cursor.getColumnIndex(columns[49])));
            response.funVip.encodedPwd = cursor.getString(cursor.getColumnIndex(columns[49]));

            response.funVip.level = cursor.getString(cursor.getColumnIndex(columns[45]));
            response.funVip.autoRenew = cursor.getString(cursor.getColumnIndex(columns[46]));
            response.funVip.deadline = cursor.getString(cursor.getColumnIndex(columns[47]));
            response.funVip.code = cursor.getString(cursor.getColumnIndex(columns[48]));

            response.sportVip = new UserInfo.SportVip();
            response.sportVip.vType = cursor.getString(cursor.getColumnIndex(columns[50]));
            response.sportVip.type = cursor.getString(cursor.getColumnIndex(columns[51]));
            response.sportVip.pwd = decodePwd(cursor.getString(cursor.getColumnIndex(columns[58])));
            response.sportVip.encodedPwd = cursor.getString(cursor.getColumnIndex(columns[58]));

            response.sportVip.level = cursor.getString(cursor.getColumnIndex(columns[54]));
            response.sportVip.autoRenew = cursor.getString(cursor.getColumnIndex(columns[55]));
            response.sportVip.deadline = cursor.getString(cursor.getColumnIndex(columns[56]));
            response.sportVip.code = cursor.getString(cursor.getColumnIndex(columns[57]));
            response.mVipList = UserDataCodec.parseVipList(cursor.getString(cursor.getColumnIndex(columns[59])));
            response.ptid = cursor.getString(cursor.getColumnIndex(columns[60]));
            response.agenttype = cursor.getString(cursor.getColumnIndex(columns[61]));
        }

        return info;
    }

    /**
     * These helpers only delegate to UserDataCodec, so encoding and decoding of these cells is
     * defined there.
     */
    private static String getFunPwd(UserInfo info) {
        return UserDataCodec.getFunPwd(info);
    }

    private static String getSportPwd(UserInfo info) {
        return UserDataCodec.getSportPwd(info);
    }

    private static String getTennisPwd(UserInfo info) {
        return UserDataCodec.getTennisPwd(info);
    }

    private static String getUserPwd(UserInfo info) {
        return UserDataCodec.getUserPwd(info);
    }

    private static String decodePwd(String content) {
        return UserDataCodec.decodePwd(content);
    }

    private static String encodePwd(String content) {
        return UserDataCodec.encodePwd(content);
    }


}
