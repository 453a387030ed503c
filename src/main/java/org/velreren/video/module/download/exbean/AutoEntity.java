/*
 * Holds one automatic-download record for an album: switch and reservation flags, the last success
 * date, a variety name, the newest air date, the video ids of the newest episodes and a set of
 * reservation entries. The record round-trips through a JSON string (toJson and fromJson) and
 * through an Android Parcel (writeToParcel and the Parcel constructor), and each pair must handle
 * the fields in the same shape and order. In JSON, reserves is kept as a nested JSON array string,
 * which fromJson unpacks again. Identity in sets and maps follows the variety name when one is
 * set, else the album id.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class AutoEntity implements Parcelable
{
    public static final String TAG = "AutoEntity";
    public String albumId = "";
    public boolean isOpen = false;
    public boolean hasReserve = false;
    public String mSuccessDate = "";//成功下载后的日期
    public String mVariName = "";//综艺的名称
    public String mUpdateTime = "1970-01-01";//最新集上映时间
    /**
     * fromJson rebuilds this set from bracketed, comma-separated text, so an id must not contain a
     * comma or it comes back as two entries.
     */
    public Set<String> lastEpisode = new HashSet<String>();//最新集更新的视频tvid
    public Set<_SD> reserves = new HashSet<_SD>();//用于记录每个自动下载对应的预约信息

    public AutoEntity()
    {
    }

    /**
     * Copies every field, and both sets get new HashSets, so adding to or removing from the copy's
     * sets leaves the source alone; the _SD entries inside are shared. A null source leaves the
     * field defaults in place.
     */
    public AutoEntity(AutoEntity src)
    {
        if (null != src)
        {
            this.albumId = src.albumId;
            this.isOpen = src.isOpen;
            this.hasReserve = src.hasReserve;
            this.mSuccessDate = src.mSuccessDate;
            this.lastEpisode = new HashSet<String>(src.lastEpisode);
            this.mVariName = src.mVariName;
            this.mUpdateTime = src.mUpdateTime;
            this.reserves = new HashSet<_SD>(src.reserves);
        }
    }

    public AutoEntity(String albumId)
    {
        this.albumId = albumId;
    }

    public AutoEntity(String albumId, String variName)
    {
        this.albumId = albumId;
        this.mVariName = variName;
    }


    /**
     * 自定义解析json解析方法
     */
    public static AutoEntity fromJson(String value)
    {
        // Returns null for empty input or for text that is not a JSON object, otherwise a new
        // entity. Missing keys read as "" or false through optString and optBoolean, so a missing
        // mUpdateTime becomes "" rather than the field default.
        AutoEntity mVariScheduleBean = null;
        if (TextUtils.isEmpty(value))
        {
            DebugLog.log(TAG, "from Json use a empty str!");
        }
        else
        {
            try
            {
                mVariScheduleBean = new AutoEntity();
                JSONObject mJsonObject = new JSONObject(value);
                mVariScheduleBean.albumId = mJsonObject.optString("albumId");
                mVariScheduleBean.isOpen = mJsonObject.optBoolean("isOpen");
                mVariScheduleBean.hasReserve = mJsonObject.optBoolean("hasReserve");
                mVariScheduleBean.mSuccessDate = mJsonObject.optString("mSuccessDate");
                mVariScheduleBean.mVariName = mJsonObject.optString("mVariName");
                mVariScheduleBean.mUpdateTime = mJsonObject.optString("mUpdateTime");

                String mLastEpisodeStr = mJsonObject.optString("lastEpisode");

                // The length check skips "[]" and anything shorter. For "[101, 102]" the first and
                // last characters are cut, giving "101, 102", which splits on commas and trims to
                // 101 and 102.
                if (mLastEpisodeStr != null && mLastEpisodeStr.length() > 2)
                {
                    mLastEpisodeStr = mLastEpisodeStr.substring(1, mLastEpisodeStr.length() - 1);

                    if (!TextUtils.isEmpty(mLastEpisodeStr))
                    {
                        String[] strs = mLastEpisodeStr.split(",");
                        for (int i = 0; i < strs.length; i++)
                        {
                            mVariScheduleBean.lastEpisode.add(strs[i].trim());
                        }
                    }
                }
                // The reserves value is a JSON array held as a string; its entries are added to
                // the new entity's empty set.
                jsonToReverse(mJsonObject.optString("reserves"), mVariScheduleBean.reserves);
            }
            catch (JSONException mE)
            {
                DebugLog.log(TAG, "from Json Exception:", mE.getMessage());
                mVariScheduleBean = null;
            }

        }
        return mVariScheduleBean;
    }

    /**
     * Parses jsonValue as a JSON array of reservation objects and adds one _SD per element to
     * list. Empty input adds nothing, and a parse error is printed and also adds nothing, since
     * only the array constructor can throw here.
     */
    private static void jsonToReverse(String jsonValue, Set<_SD> list)
    {
        if (StringUtils.isEmpty(jsonValue))
        {
            return;
        }
        try
        {
            JSONArray jsonArray = new JSONArray(jsonValue);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject json = jsonArray.optJSONObject(i);
                _SD s = new _SD();
                s.aid = json.optString("aid");
                s.imgurl = json.optString("imgurl");
                s.order = json.optInt("order");
                s.title = json.optString("title");
                s.tvid = json.optString("tvid");
                s.variety_last_id = json.optString("variety_last_id");
                s.reserveType = json.optInt("reserveType");
                list.add(s);
            }
        }
        catch (JSONException mE)
        {
            ExceptionUtils.printStackTrace(mE);
        }
    }

    /**
     * Writes each reservation as a JSON object with the same seven keys jsonToReverse reads, and
     * returns the array text, or "" if a put fails. Element order follows the HashSet's iteration
     * order.
     */
    private String reservesToJson()
    {
        try
        {
            JSONArray arrays = new JSONArray();
            Iterator<_SD> ite = reserves.iterator();
            while (ite.hasNext())
            {
                JSONObject json = new JSONObject();
                _SD s = ite.next();
                json.put("aid", s.aid);
                json.put("imgurl", s.imgurl);
                json.put("order", s.order);
                json.put("title", s.title);
                json.put("tvid", s.tvid);
                json.put("variety_last_id", s.variety_last_id);
                json.put("reserveType", s.reserveType);
                arrays.put(json);
            }
            return arrays.toString();
        }
        catch (JSONException mE)
        {
            ExceptionUtils.printStackTrace(mE);
            return "";
        }

    }

    @Override
    public boolean equals(Object obj)
    {
        // Two entities match when they are the same object, when both have the same non-empty
        // variety name, or when their album ids are equal. The album-id test can override a name
        // mismatch: names "A" and "B" with album id "7" on both still compare equal.
        boolean isEquals = obj == this;
        if (!isEquals)
        {
            AutoEntity as = (AutoEntity) obj;
            isEquals = !TextUtils.isEmpty(this.mVariName) && !TextUtils.isEmpty(as.mVariName) && this.mVariName.equals(as.mVariName);

            if (as.albumId.equals(this.albumId))
            {
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // 如果mVariName不为空则返回其哈希值,否则返回albumId的哈希值
        if (TextUtils.isEmpty(mVariName))
        {
            hash = albumId.hashCode();
        }
        else
        {
            hash = mVariName.hashCode();
        }
        return hash;
    }

    public String toJson()
    {
        try
        {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("albumId", albumId);
            mJsonObject.put("isOpen", isOpen);
            mJsonObject.put("hasReserve", hasReserve);
            // The set is passed to put as it is, and fromJson expects this value back as
            // bracketed, comma-separated text.
            mJsonObject.put("lastEpisode", lastEpisode);
            mJsonObject.put("mSuccessDate", mSuccessDate);
            mJsonObject.put("mVariName", mVariName);
            mJsonObject.put("mUpdateTime", mUpdateTime);
            // Stored as a string that holds a JSON array, not as a nested array, so fromJson reads
            // it with optString and parses it again.
            mJsonObject.put("reserves", reservesToJson());
            return mJsonObject.toString();
        }
        catch (JSONException mE)
        {

        }
        // An empty string means a put failed; fromJson turns "" back into null.
        return "";
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("AutoEntity->");
        buf.append("albumid:").append(albumId);
        buf.append(" isOpen:").append(isOpen);
        buf.append(" hasReserve:").append(hasReserve);
        buf.append(" lastEpisode:").append(lastEpisode).append("mSuccessDate:").append(mSuccessDate);
        buf.append(" mVariName:").append(mVariName).append(" reserves:").append(reserves).append(" mUpdateTime:").append(mUpdateTime);
        return buf.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of the fields here must match the Parcel constructor exactly. The sets are
        // written as ArrayLists because a Parcel carries lists, not sets.
        dest.writeString(this.albumId);
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasReserve ? (byte) 1 : (byte) 0);
        dest.writeList(new ArrayList<String>(this.lastEpisode));
        dest.writeString(this.mSuccessDate);
        dest.writeString(this.mVariName);
        dest.writeString(this.mUpdateTime);
        dest.writeList(new ArrayList<_SD>(this.reserves));
    }

    protected AutoEntity(Parcel in)
    {
        this.albumId = in.readString();
        this.isOpen = in.readByte() != 0;
        this.hasReserve = in.readByte() != 0;
        // readArrayList may return null, which becomes an empty set so the field is not left null;
        // reserves is handled the same way below.
        ArrayList<String> lastEpisodeTemp = in.readArrayList(String.class.getClassLoader());
        this.lastEpisode = lastEpisodeTemp == null ? new HashSet<String>() : new HashSet<String>(lastEpisodeTemp);
        this.mSuccessDate = in.readString();
        this.mVariName = in.readString();
        this.mUpdateTime = in.readString();
        ArrayList<_SD> temp = in.readArrayList(_SD.class.getClassLoader());
        this.reserves = temp == null ? new HashSet<_SD>() : new HashSet<_SD>(temp);
    }

    public static final Parcelable.Creator<AutoEntity> CREATOR = new Parcelable.Creator<AutoEntity>()
    {
        @Override
        public AutoEntity createFromParcel(Parcel source)
        {
            return new AutoEntity(source);
        }

        @Override
        public AutoEntity[] newArray(int size)
        {
            return new AutoEntity[size];
        }
    };
}
