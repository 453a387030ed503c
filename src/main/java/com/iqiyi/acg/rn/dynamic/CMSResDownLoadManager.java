/*
 * Downloads a zip for a cms id, unpacks it into a per-id folder under the app's external cache,
 * and reports the unpacked files to a caller as a list of file URIs. retrieveAndUnzip stores the
 * caller's callback under the id and calls download, which resolves the paths and hands off to
 * realDownload. realDownload streams the zip and unpacks it with upZipFile on an IO thread; then,
 * on the main thread, it records the folder in SettingsStore and fires the callback. getResult
 * later rebuilds the same URI list from the stored folder, and trigDownloadEnergyStation uses it
 * as a cache before downloading. One shared instance holds the context, the callbacks and the
 * in-flight download handle.
 */
package com.iqiyi.acg.rn.dynamic;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMSResDownLoadManager {
	private String TAG = CMSResDownLoadManager.class.getSimpleName();
	static CMSResDownLoadManager mIns;
	Context mContext;
	private Disposable mDisposable;
	//HashMap,按cmsid保存各模块的回调
	private HashMap<String, Callback> mCallbacks = new HashMap<>();

	static String downloadUrl = "";
	/**
	 * Handle of the running download; while it is non-null and not disposed, realDownload ignores
	 * new requests.
	 */
	private Disposable mDownloadDisposable;

	/**
	 * Receives the string built from getJsonResult: the unpacked entries' URIs as an array of
	 * {"uri": ...} objects.
	 */
	public interface Callback {
		void onResule(String result);
	}

	/**
	 * If the stored folder already yields a non-empty list, the callback gets it at once;
	 * otherwise the zip is fetched and unpacked, and the callback fires on the main thread from
	 * onComplete.
	 */
	public static void trigDownloadEnergyStation(Context context, final Callback callback){
		String eggUrl = "https://static-s.example/ext/common/energystation.zip";
		String eggCmsId = "energy_station";

		String energyResultCache = CMSResDownLoadManager.get().getResult(eggCmsId).trim();
		if(energyResultCache != null && !energyResultCache.isEmpty() && !energyResultCache.equals("[]")){
			callback.onResule(energyResultCache);
		}else {
			CMSResDownLoadManager.get().retrieveAndUnzip(context
					, eggCmsId, eggUrl, new Callback() {
						@Override
						public void onResule(String result) {
							callback.onResule(result);
							LogUtils2.printLog(Log.VERBOSE, eggCmsId, result);
						}
					});
		}
	}

	/**
	 * Lazily creates the single shared instance on first call; every caller shares its context,
	 * callbacks and download handle.
	 */
	public static CMSResDownLoadManager get() {
		if (mIns == null) {
			mIns = new CMSResDownLoadManager();
		}
		return mIns;
	}

	private CMSResDownLoadManager() {
	}

	/**
	 * Deletes children first, because File.delete does not remove a non-empty directory; a missing
	 * path is a no-op.
	 */
	private void deleteDir(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteDir(files[i]);
			}
		}
		file.delete();
	}

	/**
	 * Keeps the context for later path and settings lookups, then returns early if the URL or save
	 * path is empty; in that case the registered callback never fires.
	 */
	private void download(final Context context, String cmsid, String downloadUrl) {
		mContext = context;
		if (TextUtils.isEmpty(downloadUrl)) {
			logPrintW("download , downloadUrl is empty !!!");
			return;
		}

		final String downloadPath = getSavePath(cmsid);
		if (TextUtils.isEmpty(downloadPath)) {
			logPrintW("download , downloadPath is empty !!!");
			return;
		}
		logPrintI("download , download start!!!");
		realDownload(downloadUrl, downloadPath, cmsid);
	}

	/**
	 * The URL is unused; returns the unpack folder that onComplete stored under cmsid.
	 */
	private String getDownloadPath(String cmsid, String downloadUrl) {
		return SettingsStore.getInstance(mContext).getString(cmsid);
	}

	/**
	 * Lists only the top-level entries of the stored folder, files and subfolders alike, as file
	 * URIs; the list is empty when no path is stored or the folder is gone.
	 */
	private ArrayList<Uri> getDownloadResult(String cmsid, String downloadUrl) {
		ArrayList<Uri> downloadResult = new ArrayList<>();
		String result = getDownloadPath(cmsid, downloadUrl);
		String path = result;
		if (null != path && !path.isEmpty()) {
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					Uri itemUri = Uri.fromFile(f);
					downloadResult.add(itemUri);
				}
				logPrintI("getDownloadResult ----  = " + downloadResult.size());
			}
		}
		return downloadResult;
	}

	private JSONArray getJsonResult(String cmsid, String downloadUrl) {
		ArrayList<Uri> downloadResult3 = getDownloadResult(cmsid, downloadUrl);

		JSONArray jsonArray = new JSONArray();
		try {
			for (Uri uri : downloadResult3) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uri", uri.toString());
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 获取ZIP包里面文件的真实文件名称
	 */
	private File getRealFileName(String outputDir, String zipEntryName) {

		// Joins the entry's '/'-separated segments under outputDir and creates the parent folders;
		// for example, "img/a.png" gives outputDir/img/a.png, and img is created.
		String[] nameStr = zipEntryName.split("/");
		File file = new File(outputDir);
		if (nameStr.length > 1) {
			for (int i = 0; i < nameStr.length - 1; i++) {
				String name = nameStr[i];
				try {
					name = new String(name.getBytes("GBK"), "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				file = new File(file, name);
			}

			if (!file.exists()) file.mkdirs();
			String name = nameStr[nameStr.length - 1];
			try {
				name = new String(name.getBytes("GBK"), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return new File(file, name);
		} else {
			return new File(file, zipEntryName);
		}
	}

	/**
	 * Unpack folder for an id, for example <external cache>/cms/energy_station/, ending in a
	 * separator; it sits beside the zip from getZipath, so clearing it before unpacking leaves the
	 * zip intact.
	 */
	private String getSavePath(String cmsid) {
		// 首先检查SD卡
		String sepreator = File.separator;
		String path;
		if (Environment.isExternalStorageEmulated()) {
			path = mContext.getExternalCacheDir() + sepreator + "cms" + sepreator + cmsid + sepreator;
		} else {
			path = mContext.getExternalCacheDir() + sepreator + "cms" + sepreator + cmsid + sepreator;
		}
		return path;
	}

	/**
	 * Zip location for an id, for example <external cache>/cms/energy_station.zip.
	 */
	private String getZipath(String cmsId) {
		String sepreator = File.separator;
		String path;
		if (Environment.isExternalStorageEmulated()) {
			path = mContext.getExternalCacheDir() + sepreator + "cms" + sepreator + cmsId + ".zip";
		} else {
			path = mContext.getExternalCacheDir() + sepreator + "cms" + sepreator + cmsId + ".zip";
		}
		return path;
	}

	private void logPrintI(String text) {
		LogUtils2.printLog(Log.DEBUG, TAG, text);
	}

	private void logPrintW(String text) {
		LogUtils2.printLog(Log.INFO, TAG, text);
	}

	private void realDownload(final String url, final String unzipPath, final String cmsId) {
		// Only one download runs at a time; later requests return here, and their callbacks,
		// already stored by retrieveAndUnzip, fire only when a download for the same cmsid
		// completes.
		if (null != mDownloadDisposable && !mDownloadDisposable.isDisposed()) {
			return;
		}
		logPrintI("download , realDownload start!!!");
		Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				InputStream inputSteam = null;

				FileOutputStream fileOutputStream = null;
				// Each id writes its zip to a fixed path, so a new download overwrites the
				// previous zip.
				File zipPath = new File(getZipath(cmsId));
				if (!zipPath.getParentFile().exists()) {
					zipPath.getParentFile().mkdirs();
					zipPath.createNewFile();
				}
				long currentTimeMillis = -1;
				try {
					HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
					httpUrlConnection.connect();
					inputSteam = null;

					fileOutputStream = null;

					try {
						long totalLen = httpUrlConnection.getContentLength();
						inputSteam = httpUrlConnection.getInputStream();
						fileOutputStream = new FileOutputStream(zipPath);

						long currentLen = 0;

						byte[] tmp = new byte[1024];
						int len;
						int currentProgress = 0;
						// 最后一次读取(len <= 0)也会上报进度,随后解压并结束
						while (true) {
							len = inputSteam.read(tmp);
							currentLen += len;
							// Share of bytes read so far as a percentage; with totalLen 2048, the
							// first 1024-byte read gives 50.
							currentProgress = (int) ((float) currentLen / (float) totalLen * 100);
							// Progress is emitted at most once per 30 ms; the first read always
							// emits because currentTimeMillis starts at -1.
							if (currentTimeMillis == -1 || (System.currentTimeMillis() - currentTimeMillis) >= 30) {
								emitter.onNext(currentProgress);
								currentTimeMillis = System.currentTimeMillis();
							}
							if (len <= 0) {
								// Unpacking runs on the IO thread before onComplete, so the
								// observer sees completion only once the files are in place; an
								// unzip exception is caught below and reported through onError.
								upZipFile(zipPath, getSavePath(cmsId));


								emitter.onComplete();
								break;
							}
							fileOutputStream.write(tmp, 0, len);
						}
					} catch (Exception e) {
						emitter.onError(e);
					} finally {
						if (null != inputSteam) {
							try {
								inputSteam.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (null != fileOutputStream) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					emitter.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Integer>() {
					@Override
					public void onNext(Integer value) {
						logPrintI("realDownload , onNext = " + value);

					}

					@Override
					public void onError(Throwable throwable) {

						// On failure the unpack folder is only marked for deletion at VM exit, and
						// the handle is cleared so the next request can start a download.
						File deleteFile = new File(unzipPath);
						if (deleteFile.exists()) {
							deleteFile.deleteOnExit();
						}

						mDownloadDisposable.dispose();
						mDownloadDisposable = null;

						throwable.printStackTrace();

						logPrintW("realDownload , onError = " + throwable.getMessage());

					}

					@Override
					public void onComplete() {
						// The handle is cleared first, so a callback that starts another download
						// is not turned away by the in-flight check.
						mDownloadDisposable.dispose();
						mDownloadDisposable = null;

						// The folder must be stored before getJsonResult runs, because
						// getDownloadPath reads it back from SettingsStore to list the files.
						SettingsStore.getInstance(mContext).putString(cmsId, unzipPath);

						// The callback stays in mCallbacks after firing and is called again by any
						// later successful download for this id.
						if (mCallbacks.get(cmsId) != null) {
							mCallbacks.get(cmsId).onResule(HrnRnUtil.jsonArray2WritableArray(getJsonResult(cmsId,"")).toString());
						}

						logPrintI("realDownload , onComplete !!!");

					}

					@Override
					public void onSubscribe(Disposable disposable) {
						// Runs when subscribe is called, before the IO work starts, so the check
						// in realDownload sees this handle at once.
						mDownloadDisposable = disposable;

						logPrintI("realDownload , onSubscribe !!!");
					}
				});
	}

	private void upZipFile(File zipFile, String savePath) throws IOException {
		// Clears any earlier unpack for this id so stale files do not mix with the new ones.
		File saveDirFile = new File(savePath);
		if (saveDirFile.exists()) {
			deleteDir(saveDirFile);
		}
		saveDirFile.mkdir();


		ZipFile zip = new ZipFile(zipFile);
		int total = 0, unzipSuccess = 0;
		try {
		Enumeration zList = zip.entries();
		if (null == zList) {
			logPrintW("upZipFile start, zList is null !!!");
			return;
		}
		byte[] buf = new byte[1024];
		ZipEntry entry = null;

		logPrintI("upZipFile start --- ");

		while (zList.hasMoreElements()) {
			total ++;
			entry = (ZipEntry) zList.nextElement();
			// 跳过解压后会落在目标目录之外的条目
			String entryPath = new File(saveDirFile, entry.getName()).getCanonicalPath();
			// For example, an entry named ../x.js resolves to the cms folder, lacks the required
			// prefix, and is skipped; it still counts in total.
			if (!entryPath.startsWith(saveDirFile.getCanonicalPath() + File.separator)) {
				continue;
			}
			if (entry.isDirectory()) {
				getRealFileName(savePath, entry.getName()).mkdirs();
				continue;
			}
			// The folder was emptied above, so an existing file here means the archive repeats a
			// name; the first copy is kept.
			if (getRealFileName(savePath, entry.getName()).exists()) {
				continue;
			}
			OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(savePath, entry.getName())));
			InputStream is = null;
			try {
				is = new BufferedInputStream(zip.getInputStream(entry));
				int readLen = 0;
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
			} finally {
				if (is != null) {
					is.close();
				}
				os.close();
			}
			// Only written files count here; skipped entries and directory entries count in total
			// only.
			unzipSuccess ++;
		}
		} finally {
			zip.close();
		}

		logPrintI("upZipFile complete, total = " + total + ", unzipTotal = " + unzipSuccess);
		// The zip is deleted only after a full unpack; if an entry throws, the exception leaves
		// the zip in place and surfaces as onError.
		deleteDir(zipFile);
	}

	/**
	 * Rebuilds the URI list from the stored folder without downloading; an id with no stored
	 * folder gives an empty array.
	 */
	public String getResult(String cmsid) {
		return HrnRnUtil.jsonArray2WritableArray(getJsonResult(cmsid, "")).toString();
	}

	/**
	 * Registers the callback under cmsid, replacing any earlier one for that id, then starts the
	 * download; the callback fires only on success.
	 */
	public void retrieveAndUnzip(Context context, String cmsid, String egg_url, Callback callback) {
		mCallbacks.put(cmsid, callback);
		download(context, cmsid, egg_url);
	}
}
