/*
 * Downloads files over HTTP with HttpURLConnection, resuming a partly written file by asking for
 * the byte range that starts at the file's current length. downloadFile opens the connection with
 * redirects turned off and maps the response code to an error code on the bean and an integer
 * result. It follows 301, 302, 303 and 416 by calling itself again, and counts those calls in one
 * instance field capped at 20. On 200 or 206 it hands the open connection to
 * downloadFileByUrlConnection, which appends the body to the downloading file in 16 KB chunks and
 * reports size and speed through the callback at a throttled interval. getInputStream,
 * getByteStream and getFileSize are standalone GET helpers that let the connection follow
 * redirects and accept only 200 or 206.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.helper.DebugLogger;
import com.iqiyi.video.download.filedownload.helper.ExceptionPrinter;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 使用urlconnection下载文件
 */
public class UrlConnectionFileDownload<B extends XTaskBean>
	implements IFileDownloadInterface<B> {

	private static final String TAG = "CdnDownloadFileTask_UrlConnection";
	/**
	 * Volatile so a setRunning call from another thread is seen by the copy loop, which checks it
	 * before every read; false makes the loop exit and the download end with 1001 and error code
	 * 10017.
	 */
	private volatile boolean isRunning = true;
	/**
	 * Set at the start of each downloadFile call, including each redirect or 416 retry, and used
	 * only for the elapsed times in the debug logs.
	 */
	private long startTime = 0l;

	// 记录是否是第一次回调onDataChanged接口
	private boolean isFirstCallback = true;
	
	// 最大回调302的次数, 避免死循环
	private static final int MAX_RECURSIVE_TIMES = 20;

	// 302 recursive times
	private int recursiveTime = 0;

	// download buffer size = 16k
	private static final int DOWNLOAD_BUFFER_SIZE = 1024 * 16;

	/**
	 * Passed to the id, network-type and traffic-header helpers for every request, and to the
	 * event report in deliverException.
	 */
	private Context mContext;

	public UrlConnectionFileDownload(Context context) {
		this.mContext = context;
	}

	
	/**
	 * 从url get数据
	 * 
	 * @param urlString
	 * @param from
	 * @param to
	 * @return InputStream
	 * @throws IOException
	 */
	@Override
	public InputStream getInputStream(String urlString, long from, long to)
			throws IOException {

		// A malformed URL yields null rather than an exception; IOExceptions from connecting
		// propagate to the caller.
		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			return null;
		}

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.addRequestProperty("Connection", "Keep-Alive");

		// Builds the Range value: from=1000, to=-1 gives bytes=1000-; from=0, to=1023 gives
		// bytes=0-1023; a to not above from is dropped, so from=500, to=500 gives bytes=500-;
		// from=-1 leaves the value empty.
		StringBuilder rangs = new StringBuilder();
		if (from != -1) {
			rangs.append("bytes=" + from + "-");
			if (to != -1 && to > from) {
				rangs.append(to);
			}
		}

		// The header is added even when the value is empty.
		conn.addRequestProperty("Range", rangs.toString());
		// set User-Agent
		conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
	
		// set connection timeout
		conn.setConnectTimeout(30000);

		// set read timeout
		conn.setReadTimeout(30000);

		// Unlike downloadFile, the connection follows redirects itself here, and they are not
		// counted.
		conn.setInstanceFollowRedirects(true);

		conn.addRequestProperty("qyid",
				QyContext.getQiyiId(mContext));


		conn.addRequestProperty("NetType",
				FileDownloadHelper.getNetworkTypeName(mContext));

		// add headers
		FileDownloadHelper.addTrafficHeaders(mContext, conn);

		// getResponseCode sends the request, so every header must be set before this line.
		int responseCode = conn.getResponseCode();

		DebugLogger.log(TAG, "connection url:", urlString);
		DebugLogger.log(TAG, "response code:", responseCode);

		// On success the connection stays open behind the returned stream and the caller must
		// close it; any other code disconnects and gives null.
		if (responseCode == HttpURLConnection.HTTP_OK
				|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
			return conn.getInputStream();
		} else {
			conn.disconnect();
			return null;
		}
	}

	/**
	 * get byte array
	 * 
	 * @param url
	 * @return byte array
	 */
	@Override
	public byte[] getByteStream(String url) {

		// Same request as getInputStream without a Range header; returns the body read by
		// readStream, or null for a malformed URL, a code other than 200 or 206, or an
		// IOException, which is only logged.
		URL urlObj;
		try {
			urlObj = new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}

		byte[] buffer = null;

		try {
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Connection", "Keep-Alive");
			// set User-Agent
			conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			conn.addRequestProperty("qyid",
					QyContext.getQiyiId(mContext));
			conn.addRequestProperty("NetType",
					FileDownloadHelper.getNetworkTypeName(mContext));
			FileDownloadHelper.addTrafficHeaders(mContext, conn);

			int responseCode = conn.getResponseCode();
			DebugLogger.log(TAG, "get byte stream,url:", url);
			DebugLogger.log(TAG, "get byte stream,response code:", responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				buffer = FileDownloadHelper.readStream(conn.getInputStream());
				return buffer;
			}

		} catch (IOException e) {
			DebugLogger.log(TAG, "get byte stream exception:",
							   e.getMessage());
		}

		return null;
	}

	/**
	 * Returns 1000 only through downloadFileByUrlConnection; each failure path also sets an error
	 * code on the bean. Redirects and 416 call this method again on the same instance, so the
	 * bean, the counter and startTime carry across those calls.
	 */
	@Override
	public int downloadFile(B fileBean, long callbackIntervalMillis,
							DownloadProgressCallback<B> callback) {

		startTime = System.currentTimeMillis();

		// get download url
		String downloadUrl = null;
		URL url = null;
		try {
			DebugLog.log(TAG, "[", fileBean.getFileName(), "]",
                         " orignal url："
						 + fileBean.getDownloadUrl());
			// The formatted URL is written back to the bean before parsing, so the redirect and
			// 416 retries start from the bean's current URL.
			downloadUrl = FileDownloadHelper.formatUrl(fileBean
					.getDownloadUrl());
 			fileBean.setDownloadUrl(downloadUrl);
 			DebugLog.log(TAG, "[", fileBean.getFileName(), "]",
                         " compat url:" + fileBean.getDownloadUrl());
 			url = new URL(downloadUrl);
		} catch (MalformedURLException e) {

			// A URL that cannot be parsed ends the download before any connection, with 1001 and
			// 10006.
			fileBean.setErrorCode("10006");
			return 1001;
		}

		// prepare file
		File fileObj = new File(fileBean.getDownloadingPath());
		// The bytes already on disk decide where to resume: a missing file has length 0, so the
		// request asks for bytes=0-; a 4000-byte file asks for bytes=4000-.
		long downloadStartPos = fileObj.length();

		HttpURLConnection conn = null;
		try {

			// prepare headers
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Connection", "Keep-Alive");
			// set User-Agent
			conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
			conn.addRequestProperty("Range", "bytes="
					+ downloadStartPos + "-");
			conn.addRequestProperty("qyid",
					QyContext.getQiyiId(mContext));

			conn.addRequestProperty("NetType",
					FileDownloadHelper.getNetworkTypeName(mContext));


			// set connect timeout
			conn.setConnectTimeout(30000);

			// set read timeout
			conn.setReadTimeout(30000);

			// Redirects are handled by hand below so each hop can be counted, capped and recorded;
			// with automatic following the 3xx cases would never reach the switch.
			conn.setInstanceFollowRedirects(false);

			// add headers
			FileDownloadHelper.addTrafficHeaders(mContext, conn);

			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
					" construct http header(+"
							+ (System.currentTimeMillis() - startTime), ")");

			// get response code
			int responseCode = conn.getResponseCode();

			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                               " download url:", url);
			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                               " filepath:", fileBean.getDownloadPath());
			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                               " response code:", responseCode);
			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
					" http response(+"
							+ (System.currentTimeMillis() - startTime), ")");

			// Each case sets an error code and returns a result; only 200 and 206 go on to read
			// the body.
			switch (responseCode) {

				// -1: no valid http response
				case -1: {
					DebugLogger.log(TAG, fileBean.getFileName(),
                                       " download file return code:-1");
					fileBean.setErrorCode("10020");
					return 1003;
				}

			// 408: connection timeout from server
				case HttpURLConnection.HTTP_CLIENT_TIMEOUT: {
					DebugLogger.log(TAG, fileBean.getFileName(),
                                       " download file return code:408");
					fileBean.setErrorCode("10021");
					return 1003;
				}

				// 200\206: it is same to download a file
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_PARTIAL: {

					// A 200 to a ranged request carries the whole file, not the rest, so the
					// partial file is deleted and progress zeroed; appending would duplicate the
					// start. Example: 4000 bytes on disk and a 200 reply restart the file from 0.
					if (responseCode == HttpURLConnection.HTTP_OK && downloadStartPos > 0) {
						fileBean.setCompleteSize(0l);
						FileDownloadHelper.deleteFile(fileObj.getAbsolutePath());
					}
					// 该操作发生在更新下载速度之前
					fileBean.setFileSize(conn.getContentLength());
					statisticConnectTime(fileBean);
					// The connection is still open here; the finally block disconnects it only
					// after the body has been copied, because the copy runs inside the return
					// expression.
					return downloadFileByUrlConnection(conn, fileBean,
							callbackIntervalMillis, callback);
				}

				// 1,301, permanently moved. the target resource has been
				// assigned
				// a new permanent

				// 2,302, temporarily moved. the target server has assigned a
				// new
				// url for access
				// 3,303, (redirection) the target resource can be found through
				// a
				// different url
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
				case HttpURLConnection.HTTP_SEE_OTHER: {
					DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                                       " download file return code:302");
					// The Location value replaces the bean's URL; the recursive call formats it
					// again before parsing.
					String location = conn.getHeaderField("Location");
					if (!TextUtils.isEmpty(location)) {

						// redirect at most MAX_RECURSIVE_TIMES times
						if (recursiveTime >= MAX_RECURSIVE_TIMES) {
							DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                                               " download file 302 redirect exceed max times");
							// The counter has reached 20, through redirects, 416 retries or both,
							// so this hop is refused with 1002 and 10013.
							fileBean.setErrorCode("10013");
							statisticRedirectNum(fileBean, recursiveTime);
							return 1002;
						}

						fileBean.setDownloadUrl(location);
						// Pre-increment so the first redirect is recorded as 1; the follow-up
						// entry, with its lookup of the new host's address, is made before the
						// next request is sent.
						statisticRedirectNum(fileBean, ++recursiveTime);
						statisticRedirectTimeAndNum(fileBean, recursiveTime);
						DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                                           " recursive time:", recursiveTime);
						// Disconnected before recursing so the old connection is not held through
						// the next attempt; the finally block's second disconnect runs after the
						// recursive call returns.
						conn.disconnect();
						return downloadFile(fileBean, callbackIntervalMillis,
								callback);
					} else {
						// A 3xx without a Location gives 1002 and 10014.
						fileBean.setErrorCode("10014");
						statisticRedirectNum(fileBean, recursiveTime);
						return 1002;
					}
				}

				// 416: invalid range
				case 416: {
					DebugLogger.log(TAG, fileBean.getFileName(),
                                       " download file return code:416");
					// 416 means the Range start is past the end of the server's file, so the local
					// file is deleted and progress zeroed; the retry then finds length 0 and asks
					// for bytes=0-.
					fileBean.setErrorCode("10015");
					fileBean.setCompleteSize(0l);
					FileDownloadHelper.deleteFile(fileObj.getAbsolutePath());
					// Shares the counter with redirects; past the cap the result is 1001, with the
					// file already deleted.
					if (recursiveTime >= MAX_RECURSIVE_TIMES) {
						DebugLogger.log(TAG, fileBean.getFileName(),
                                           " download file 416 exceed max times");
						return 1001;
					} else {
						DebugLogger.log(TAG, fileBean.getFileName(),
                                           " recursive time: = ",
										   ++recursiveTime);
						conn.disconnect();
						return downloadFile(fileBean, callbackIntervalMillis,
								callback);
					}
				}

				// unknow error code
				default: {
					// Unlisted codes keep the HTTP code in the error string, e.g. 404 gives
					// 10016-404.
					String errorMsg = "10016-" + responseCode;
					fileBean.setErrorCode(errorMsg);

					return 1001;
				}
			}

		}  catch(SocketTimeoutException e) {
			// The catches run from narrow to wide: SocketTimeoutException, SocketException and
			// SSLException are all IOExceptions, so each must precede the IOException catch or
			// Java rejects the code. Timeouts and socket errors give 1003, SSL errors 1004, other
			// IO errors 1002, anything else 1001.
			DebugLogger.log(TAG, fileBean.getFileName(),
                               " get response code failed for:",
					e.getMessage());
			fileBean.setErrorCode("10010");
			fileBean.setErrorInfo(e.getMessage());
			return 1003;
		}  catch(SocketException e) {
			DebugLogger.log(TAG, fileBean.getFileName(),
					" get response code failed for:",
					e.getMessage());
			fileBean.setErrorCode("10019");
			fileBean.setErrorInfo(e.getMessage());
			return 1003;
		} catch (SSLException e) {
			DebugLogger.log(TAG, fileBean.getFileName(),
                               " get response code failed for:",
					e.getMessage());
			fileBean.setErrorCode("10012");
			fileBean.setErrorInfo(e.getMessage());
			return 1004;
		} catch (IOException e) {
			DebugLogger.log(TAG, fileBean.getFileName(),
                               " get response code failed for:",
					e.getMessage());
			fileBean.setErrorCode("10007");
			fileBean.setErrorInfo(e.getMessage());
			return 1002;
		}  catch (Exception e) {
			DebugLogger.log(TAG, fileBean.getFileName(),
					" get response code failed for:",
					e.getMessage());
			fileBean.setErrorCode("10022");
			fileBean.setErrorInfo(e.getMessage());
			return 1001;
		} finally {
			// Runs after every return above, including the one that streams the body.
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * write the response body of the connection to the downloading file
	 * @param conn
	 * @return result code
	 */
	private int downloadFileByUrlConnection(HttpURLConnection conn,
											B fileBean, long callbackIntervalMillis,
											DownloadProgressCallback<B> callback) {


			// Clears any error code set earlier on the bean before streaming starts.
			fileBean.setErrorCode("");

			OutputStream outStream = null;
			InputStream inputStream = null;
			File file = null;
			byte[] buffer = null;
			BufferedInputStream bis = null;

			try {

				// url
				URL url = conn.getURL();
				if (url != null) {
					// Stores the URL the connection used back on the bean.
					fileBean.setDownloadUrl(conn.getURL().toString());
					DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                                       " connection URL = "+ conn.getURL().toString());
				}

				// input stream
				inputStream = conn.getInputStream();
				if (inputStream == null) {
					DebugLogger.log(TAG, fileBean.getFileName(),
                                       " input stream is null");
					// A null stream ends with 1002 and 10005.
					fileBean.setErrorCode("10005");
					return 1002;
				}

				buffer = new byte[DOWNLOAD_BUFFER_SIZE];

				// Reads the response's content length stored in downloadFile, not yet the full
				// file size.
				long totalSize = fileBean.getFileSzie();

				// The on-disk length is read again because downloadFile may have deleted the file
				// after a 200 or 416.
				long originalCompleteSize = new File(fileBean.getDownloadingPath()).length();

				file = new File(fileBean.getDownloadingPath());

				DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                                   " content length:", totalSize);
				DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                                   " complete size:", originalCompleteSize);

				// A length of zero or less, including -1 for an unknown length, is reported as an
				// event through deliverException but does not stop the download; the stored size
				// is then left as is.
				if (totalSize <= 0) {
					DebugLogger.e(TAG, fileBean.getFileName(),
									" error content length:"	, totalSize);
					deliverException(fileBean);
				} else {

					if (originalCompleteSize < 0) {
						originalCompleteSize = 0l;
					}

					// Full size is what is on disk plus what this response carries: 4000 + 6000
					// gives 10000, stored only when it differs from the current value.
					long updatedTotalSize = originalCompleteSize + totalSize;
					if (updatedTotalSize >0 && updatedTotalSize != fileBean.getFileSzie() ) {
						DebugLogger.log(TAG, fileBean.getFileName(),
                                           " update total size:",
										updatedTotalSize);
						fileBean.setFileSize(updatedTotalSize);
					}

				}

				bis = new BufferedInputStream(inputStream);

				// Append mode puts the new bytes after the existing partial content, matching the
				// Range start sent in downloadFile.
				outStream = new FileOutputStream(file, true);

				// init callback timestamp
				long statiticTime = System.currentTimeMillis();

				DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
								   " get input stream(+"
                                + (System.currentTimeMillis() - startTime), ")");

				// downloadingFileLen counts bytes received, whether on disk or still in the
				// buffer; originalCompleteSize is reused as the length at the last callback, so
				// their difference is the bytes since then.
				long downloadingFileLen = originalCompleteSize;
				int bytesReadTotal = 0;
				int bytesReadOnce = 0;

				// Each pass fills the buffer from offset bytesReadTotal, so one 16 KB buffer
				// collects several short reads and is written to disk only when full; the
				// remainder goes out after the stream ends.
				while (isRunning()) {

					// The time is taken before the blocking read, so that read's wait is not part
					// of this pass's elapsed time.
					long nowTime = System.currentTimeMillis();
					bytesReadOnce = bis.read(buffer, bytesReadTotal,
							DOWNLOAD_BUFFER_SIZE - bytesReadTotal);
					if (bytesReadOnce == -1) {
						break;
					}

					bytesReadTotal += bytesReadOnce;
					downloadingFileLen += bytesReadOnce;
					long elapsed = nowTime - statiticTime;

					// callback only after the interval, except for the first time
					if (elapsed < callbackIntervalMillis && !isFirstCallback) {
						// write to file
						if (bytesReadTotal == DOWNLOAD_BUFFER_SIZE) {
							// A full buffer is flushed even when no callback is due, so the next
							// read's offset never passes the buffer's end.
							outStream.write(buffer, 0, bytesReadTotal);
							bytesReadTotal = 0;
						}
						continue;
					}

					// isFirstCallback is an instance field, so only the first pass of the first
					// download on this instance skips the interval check.
					if (isFirstCallback) {
						isFirstCallback = false;

						DebugLogger.log(TAG, "[", fileBean.getFileName(),
                                           "]", " first callback(+"
										+ (System.currentTimeMillis() - startTime), ")");
					}

					// update download speed
					long speed = 0;
					// elapsed is 0 when a callback falls in the same millisecond as the last one,
					// and the speed then stays 0.
					if (elapsed != 0) {
						// Bytes since the last callback scaled to per second, then divided by
						// elapsed milliseconds; the multiply runs first, so 800 bytes over 1000 ms
						// gives 800, and 48000 bytes over 1500 ms gives 32000.
						speed = (downloadingFileLen - originalCompleteSize) * 1000 / elapsed;
					}
					// The interval start moves only when a callback fires.
					statiticTime = nowTime;

					fileBean.setSpeed(speed);
					// The reported size includes bytes still in the buffer and not yet written to
					// disk.
					fileBean.setCompleteSize(downloadingFileLen);
					if (callback != null) {
						callback.onDataChanged(fileBean);
					}
					originalCompleteSize = downloadingFileLen;

					if (bytesReadTotal == DOWNLOAD_BUFFER_SIZE) {
						outStream.write(buffer, 0, bytesReadTotal);
						bytesReadTotal = 0;
					}

					continue;
				}

				// stopped before reaching the end of the stream
				if (bytesReadOnce != -1) {

					DebugLogger.log(TAG, fileBean.getFileName(),
                                       " is abort while write stream to file");

					// Leaving the loop without reading -1 means isRunning went false; the result
					// is 1001 with 10017, and the download time is still recorded.
					fileBean.setErrorCode("10017");

					statisticDownloadTime(fileBean);

					return 1001;
				}

				// write left
				if (bytesReadTotal > 0) {
					// Writes the partial last chunk; without this the final bytes below 16 KB
					// would never reach the file.
					outStream.write(buffer, 0, bytesReadTotal);
				}

				// callback
				if (callback != null) {
					// The final callback and the download-time statistic run only when a callback
					// is given.
					fileBean.setCompleteSize(downloadingFileLen);
					callback.onDataChanged(fileBean);
					statisticDownloadTime(fileBean);

				}

				// 1000 is the only success result in this class.
				return 1000;
			} catch(SocketTimeoutException e) {
				// Same mapping as in downloadFile, without the SSL and general cases; the finally
				// block closes the buffered stream, the raw stream and the file in that order.
				DebugLogger.log(TAG, fileBean.getFileName(),
								   " download failed for:",
						e.getMessage());
				fileBean.setErrorCode("10010");
				fileBean.setErrorInfo(e.getMessage());
				return 1003;
			}  catch(SocketException e) {
				DebugLogger.log(TAG, fileBean.getFileName(),
								   " download failed for:",
						e.getMessage());
				fileBean.setErrorCode("10019");
				fileBean.setErrorInfo(e.getMessage());
				return 1003;
			}  catch(IOException e) {
				DebugLogger.log(TAG, fileBean.getFileName(),
								   " download failed for:",
						e.getMessage());
				fileBean.setErrorCode("10007");
				fileBean.setErrorInfo(e.getMessage());
				return 1002;
			} finally {

			/*
			 * must close
			 */

			FileUtils.silentlyCloseCloseable(bis);
			FileUtils.silentlyCloseCloseable(inputStream);
			FileUtils.silentlyCloseCloseable(outStream);
		}

	}

	/**
	 * Sends a full GET, not HEAD, and returns the Content-Length, which is -1 for a malformed URL,
	 * a code other than 200 or 206, a missing length or a caught failure; once opened, the
	 * connection is always disconnected.
	 */
	@Override
	public long getFileSize(String url) {

		URL urlObj;
		try {
			urlObj = new URL(url);
		} catch (MalformedURLException e) {
			return -1;
		}

		long contentLen = -1;
		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Connection", "Keep-Alive");
			// set User-Agent
			conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			conn.addRequestProperty("qyid",
					QyContext.getQiyiId(mContext));
			conn.addRequestProperty("NetType",
					FileDownloadHelper.getNetworkTypeName(mContext));
			FileDownloadHelper.addTrafficHeaders(mContext, conn);

			int responseCode = conn.getResponseCode();
			DebugLogger.log(TAG, "get file size,url:", url);
			DebugLogger.log(TAG, "get file size,response code:", responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				contentLen = conn.getContentLength();
			}
		} catch (IOException e) {
			ExceptionPrinter.printStackTrace(e);
			return -1;
		} catch (StackOverflowError e) {
			// StackOverflowError and OutOfMemoryError are caught as well and also give -1.
			ExceptionPrinter.printStackTrace(e);
			return -1;
		} catch (OutOfMemoryError e) {
			ExceptionPrinter.printStackTrace(e);
			return -1;
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}

		return contentLen;
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Clearing the flag stops a running copy loop before its next read; only this method changes
	 * it after construction.
	 */
	@Override
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}


	/**
	 * statistic how much time download cost
	 */
	private void statisticDownloadTime(B fileBean) {

		// Adds the time since the bean's own start time to its accumulated download time; the
		// local startTime hides this class's field. Example: a start 1000 ms ago and 5000 ms
		// stored give 6000.
		if(fileBean instanceof FileDownloadObject) {

			FileDownloadObject downloadObject = (FileDownloadObject) fileBean;

			long startTime = downloadObject.getDownloadStartTime();
			long now = System.currentTimeMillis();

			long currentTime = now - startTime;
			downloadObject.setDownloadTime(downloadObject.getDownloadTime() + currentTime);
			downloadObject.setDownloadStartTime(startTime);

			long downloadTime = downloadObject.getDownloadTime();
			// getAvgSpeed is read only for the log.
			long avgspeed = downloadObject.getAvgSpeed();

			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]", " avg speed:", avgspeed, " KB/s");
			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]", " download time:", downloadTime, " ms");

		}
	}

	/**
	 * statistic how much time connect cost
	 */
	private void statisticConnectTime(B fileBean) {

		// Stores the time from the bean's start to the 200 or 206 response through
		// setRedirectTime, so it includes any redirect hops before it.
		if (fileBean instanceof FileDownloadObject) {

			FileDownloadObject downloadObject = (FileDownloadObject) fileBean;
			long startTime = downloadObject.getDownloadStartTime();
			long time = System.currentTimeMillis() - startTime;
			downloadObject.setRedirectTime(time);
			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]", " connect time:", time, " ms");
		}
	}

	/**
	 * statistic redirect number
     * 按照从服务器获取到结果的顺序进行累计, 即.服务器获取->统计该次重定向->继续向服务器发送请求
	 */
	private void statisticRedirectNum(B fileBean, int redirectNum) {
		// Overwrites rather than adds: the value passed is the running count, or the count reached
		// when an error path ends the redirects.
		if (fileBean instanceof FileDownloadObject) {
			FileDownloadObject downloadObject = (FileDownloadObject) fileBean;
			downloadObject.setRedirectNum(redirectNum);
			DebugLogger.log(TAG, "[", fileBean.getFileName(), "]",
                               " redirect num:", redirectNum);
		}
	}



	private void statisticRedirectTimeAndNum(B fileBean, int order) {

		// Resolving the host does a DNS lookup on the calling thread before the next request; a
		// failed lookup or a bad URI is only printed, and no entry is added.
		try {
			if (fileBean instanceof FileDownloadObject) {

				String url = fileBean.getDownloadUrl();
				URI uri = new URI(url);
				String ip = InetAddress.getByName(uri.getHost())
						.getHostAddress();

				FollowUpBean followUpBean = new FollowUpBean();
				followUpBean.setUrl(fileBean.getDownloadUrl());
				followUpBean.setServerIP(ip);
				followUpBean.setTimestamp(System.currentTimeMillis());
				followUpBean.setRedirectOrder(order);

				DebugLogger.log(TAG, "302 redirect info:" + followUpBean.toString());

				// The list is created on the first entry and appended to afterwards, so entries
				// stay in redirect order.
				if (((FileDownloadObject) fileBean).getFollowUpBeanList() == null) {
					List<FollowUpBean> list = new ArrayList<FollowUpBean>();
					list.add(followUpBean);
					((FileDownloadObject) fileBean).setFollowUpBeanList(list);
				} else {
					((FileDownloadObject) fileBean).getFollowUpBeanList()
							.add(followUpBean);
				}

			}

		} catch (IOException e) {
			ExceptionPrinter.printStackTrace(e);
		} catch (URISyntaxException e) {
			ExceptionPrinter.printStackTrace(e);
		}
	}

	private void deliverException(B fileBean) {

		// A clone carries the 7000 code so the caller's bean keeps its own error code; only
		// FileDownloadObject beans are reported, and a clone failure is logged and dropped.
		if (fileBean instanceof FileDownloadObject) {
			try {
				FileDownloadObject clone = ((FileDownloadObject) fileBean).clone();
				clone.errorCode = "7000";
				FileDownloadHelper.reportDownloadEvent(mContext, clone, 6);
			} catch (CloneNotSupportedException e) {
				DebugLogger.log(TAG, "deliver exception:" + e.getMessage());
			}
		}
	}

}
