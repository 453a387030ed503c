/*
 * Parses the server's player-kernel config into a kernel id, a timestamp and a list of LibraryItem
 * download entries. The outer JSON carries a "kernel" field whose value is itself a JSON string,
 * which is decoded in a second pass. Each object in that string's "zip" array becomes one item
 * tagged with use_kernel_id. isValidate accepts the result only when every item had a download URL
 * and both the id and the list are non-empty.
 */
package org.velreren.android.coreplayer.bigcore;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

public class PlayerCoreConfigFromServer {
	public String mKernelIdFromServer;//内核版本
	public List<LibraryItem> mLibSoListFromServer;
	public long timeStamp;
	private boolean mHasEmptyUrl;


	/**
	 * Empty or malformed text leaves every field at its default, so isValidate returns false.
	 */
	public PlayerCoreConfigFromServer(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				init(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public PlayerCoreConfigFromServer(@NonNull JSONObject jsonObj) {
		init(jsonObj);
	}


	private void init(@NonNull JSONObject jsonObj) {
		if (jsonObj.has("kernel")) {
			String kernelStr = jsonObj.optString("kernel", "");
			DebugLog.d("PLAY_SDK_LOADLIB","kernelStr" , kernelStr);
			if (!TextUtils.isEmpty(kernelStr)) {
				JSONObject kernelObj = null;
				try {
					kernelObj = new JSONObject(kernelStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (kernelObj != null) {
					String kernelId = kernelObj.optString("use_kernel_id", "");
					timeStamp = kernelObj.optLong("timeStamp");
					JSONArray jsonArray = kernelObj.optJSONArray("zip");
					if (jsonArray != null) {
						ArrayList<LibraryItem> libraryItems = new ArrayList<>();
						// Array elements that are not objects are skipped, so a zip array of
						// [{...}, 5, {...}] yields two items.
						for (int i = 0; i < jsonArray.length(); i++) {
							LibraryItem libraryItem = new LibraryItem();
							JSONObject itemObj = jsonArray.optJSONObject(i);
							if (itemObj != null) {
								libraryItem.kernelId = kernelId;
								libraryItem.zipId = itemObj.optString("id", "");
								libraryItem.downloadUrl = itemObj.optString("download", "");
								// An item without a download URL stops the parse before the kernel
								// id and list are assigned, so no partial list is ever published.
								if(TextUtils.isEmpty(libraryItem.downloadUrl)){
									mHasEmptyUrl = true;
									return;
								}
								libraryItem.md5Value = itemObj.optString("md5", "");
								libraryItem.fileSize = itemObj.optInt("size", 0);
								libraryItem.version = itemObj.optString("version", "");
								libraryItems.add(libraryItem);
							}
						}
							mKernelIdFromServer = kernelId;
							mLibSoListFromServer = libraryItems;
					}
				}
			}
		}
	}

	boolean isValidate() {
		return !mHasEmptyUrl
				&& !TextUtils.isEmpty(mKernelIdFromServer)
				&& !StringUtils.isEmptyList(mLibSoListFromServer);
	}
}
