/*
 * Appends one JSON record holding a message, a time and a result code as a new line of a named
 * file in the "push_log" internal storage directory, and keeps only the newest 20 lines.
 * writeStringIntoFile reads the existing file into memory, adds the new line, trims the oldest
 * lines, then deletes and rewrites the whole file.
 */
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;

public class WebFileUtils {

	// 文件中最多保留的行数
	private static final int LOG_LIMIT_COUNT = 20;

	/**
	 * Returns the absolute path of the "push_log" directory, or an empty string when the storage
	 * helper gives null.
	 */
	public static String getDirPath(Context context) {
		File baseDir = StorageCheckor.getInternalStorageFilesDir(context, "push_log");
		if (baseDir == null) {
			return "";
		} else {
			return baseDir.getAbsolutePath();
		}
	}

	/**
	 * Builds the record as single-line JSON text; if a put fails, the error is logged and the keys
	 * set so far are still returned.
	 */
	@SuppressWarnings("unchecked")
	private static String getJSONString(String message, String time, String resultCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", message);
			jsonObject.put("time", time);
			jsonObject.put("result_code", resultCode);
		} catch (JSONException e) {
			ExceptionUtils.printStackTrace(e);
		}
		return jsonObject.toString();
	}

	public static void writeStringIntoFile(String message, String filename, Context context, String time, String resultCode) {
		// With a null context nothing is written and no error is reported.
		if (context == null) return;
		String dirPath = getDirPath(context);
		File dirFile = new File(dirPath);  //目录转化成文件夹
		if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
			dirFile.mkdir();
		}
		// A plain file standing where the directory should be is removed so the directory can be
		// created in its place.
		if (!dirFile.isDirectory()) {
			dirFile.delete();
			dirFile.mkdir();
		}
		File file = new File(dirPath + "/" + filename);
		ArrayList<String> list = new ArrayList<String>(); //逐行保存
		// A read error is logged and the method carries on with the lines read so far, so the
		// rewrite can drop the rest.
		if (file.exists()) {            //如果存在
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String line;
				while ((line = reader.readLine()) != null) {
					list.add(line);
				}
			} catch (FileNotFoundException e) {
				ExceptionUtils.printStackTrace(e);
			} catch (IOException e) {
				ExceptionUtils.printStackTrace(e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						ExceptionUtils.printStackTrace(e);
					}
				}
			}
		}
		list.add(getJSONString(message, time, resultCode));
		int listSize = list.size();
		ArrayList<String> keptLines = new ArrayList<String>();
		if (listSize > LOG_LIMIT_COUNT) {
			for (int i = listSize - LOG_LIMIT_COUNT; i < listSize; i++) {
				keptLines.add(list.get(i));
			}
		} else {
			keptLines.addAll(list);
		}
		// The file is deleted and recreated before writing, so the append-mode writer below starts
		// from an empty file and the result is exactly keptLines.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			ExceptionUtils.printStackTrace(e);
		}
		StringBuffer sb = new StringBuffer(); //逐行保存，在末尾添加 \n ，末尾行不添加
		int keptLineCount = keptLines.size();
		for (int i = 0; i < keptLineCount; i++) {
			sb.append(keptLines.get(i));
			if (i != keptLineCount - 1) {
				sb.append("\n");
			}
		}
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(dirPath + "/" + filename, true);
			fileWriter.write(sb.toString());
			fileWriter.close();
		} catch (IOException e) {
			ExceptionUtils.printStackTrace(e);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					ExceptionUtils.printStackTrace(e);
				}
			}
		}
	}
}
