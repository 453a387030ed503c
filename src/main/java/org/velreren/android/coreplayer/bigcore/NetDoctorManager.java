/*
 * Holds one process-wide SolleTorConnector, built lazily from a native library path, and
 * configures it with device, user and app identifiers before starting its network diagnosis.
 * Callers run initNetDoctor first. getConnector and getSolleTorConnector return the same field,
 * which stays null until a construction has succeeded.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;
import android.os.Build;

import com.solletor.SolleTorConnector;
import com.velreren.baselib.utils.app.PackageUtils;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

public class NetDoctorManager {
	public final static String TAG = "NetDoctorManager";
	static private volatile NetDoctorManager _instance;
	private boolean isLoadSuccess=false;
	private NetDoctorManager() {

	}

	/**
	 * Double-checked locking: the volatile field ensures a second thread sees a fully built
	 * instance and not a half-constructed one.
	 */
	static public NetDoctorManager getInstance() {

		if (_instance == null) {
			synchronized (NetDoctorManager.class) {
				if (_instance == null)
					_instance = new NetDoctorManager();
			}
		}

		return _instance;
	}

	private SolleTorConnector connector;

	public SolleTorConnector getConnector() {
		return connector;
	}


	/**
	 * Builds the connector only while it is null, so a construction that threw is tried again on
	 * the next call. After a success, later calls skip construction and only re-send the settings
	 * to the existing connector. A logged-out user is sent an empty user id.
	 */
	public void initNetDoctor(String libPath,Context mContext) {
		DebugLog.v(TAG, "initNetDoctor method : ");

		if (connector == null) {
			try {
				connector = new SolleTorConnector(libPath);
				isLoadSuccess = true;
				DebugLog.v(TAG, "initNetDoctor method : success");
			} catch (Exception e) {
				isLoadSuccess = false;
				DebugLog.v(TAG, "initNetDoctor method : fail");
			}
		}
		String userId = "";
		if (PlayerPassportUtils.isLogin()) {
			userId = PlayerPassportUtils.getUserId();
		}
		if (isLoadSuccess) {
			connector.setNetDoctor(0, QyContext.getQiyiId(mContext));
			connector.setNetDoctor(1, QyContext.getQiyiIdV2(mContext));
			connector.setNetDoctor(3, 4);
			connector.setNetDoctor(2, userId);
			connector.setNetDoctor(6, PackageUtils.getVersionName(mContext));
			connector.setNetDoctor(8, Build.MODEL);
			connector.initNetDoctor(PlayerSettings.appContext);
		}
	}

	public SolleTorConnector getSolleTorConnector() {
		return connector;
	}
}
