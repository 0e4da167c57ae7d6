package com.cyretix.anybox.base;

import android.text.TextUtils;

import com.cyretix.anybox.bean.DeviceInfo;
import com.cyretix.anybox.event.ConnectStatus;
import com.cyretix.anybox.http.Callback;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AccountManager {
	private int lanSuccess;
	private int wanSuccess;
	private int ipSuccess;
	private int proxySuccess;

	private long tabTime;

	public static String random_code;
	public static String uuid;

	private final int LAN = 1;
	private final int WAN = 2;
	private final int IP = 3;
	private final int PROXY = 4;

	public static String userName;
	public static String userImage;
	public static int userId;
	public static String mToken;
	/**
	 * The saved access token: read when the class initialises and again when the main screen
	 * starts after a sign-in; a consumer's is the one their device's hello gives (connectDevice).
	 */
	public static String token = mToken;
	public static String mCookie;

	public static String mConnectUrl;
	private String OTA_URL;
	private String connectUrl;
	private final int connectType = -1;

	private boolean isFinish;

	/** The storage device in use, for the screens of the consumer version. */
	public static DeviceInfo mDevice;
	/** True once the device has accepted the token; checkToken then answers at once. */
	public static boolean hasConnect;
	static Preference pref;

	static {
		// Runs on first use of AccountManager, so the application context must already be
		// available by then. mCookie keeps the cookie read at that moment.
		pref = DataManager.getInstance(BaseApplication.getAppContext()).getPreference();
		mCookie = pref.getCookie();
		token = mToken = pref.getToken();
		random_code = pref.getNASName();
	}

	public static int connectStatus = 0;


    /**
     * These getters read the preference on every call, not the static userId, userName or mToken
     * fields.
     */
    public static int getUserId() {
        return pref.getCurrentUserId();
    }

    public static String getToken() {
        return pref.getToken();
    }

	public static String getUserName() {
		return pref.getCurrentUserName();
	}

    public static String getConnectUrl() {
        return pref.getDeviceAddress();
    }


	public interface ITokenStatusListener {
		/**
		 * 出现连接错误
		 */
		void connectError(int code);

		/**
		 * 出现连接错误
		 */
		void connectError(int code, String ip);

		/**
		 * 当前网络正常
		 */
		void connectNormal();
	}

	private final Map<Object, ITokenStatusListener> listenerMap = new HashMap<>();

	public void clearQuote(Object source) {
		// The size check only skips the log when nothing is registered; removing an unknown source
		// just logs null.
		if (listenerMap.size() > 0) {
			LUtil.d("isRemove >> " + listenerMap.remove(source));
		}
	}

	/**
	 * Calls back connectNormal once the device has accepted the saved token, or connectError with
	 * the device's code (a negative or HTTP code when it could not be reached). One listener waits
	 * per source; clearQuote drops it.
	 */
	public void checkToken(Object source, ITokenStatusListener listener) {
		listenerMap.put(source, listener);
		if (hasConnect) {
			connectJudge(0);
		} else {
			connect();
		}
	}

	/** Like checkToken, but asks the device again even when it accepted the token before. */
	public void checkTokenNet(Object source, ITokenStatusListener listener) {
		hasConnect = false;
		checkToken(source, listener);
	}

	/**
	 * The holder is loaded on the first getInstance call, so the instance is created lazily and
	 * exactly once by class initialisation.
	 */
	private static class SingletonHolder {
		private final static AccountManager instance = new AccountManager();
	}

	public static AccountManager getInstance() {
		return SingletonHolder.instance;
	}

	private AccountManager() {
		// While the holder is building the instance, the field is still null; any later
		// construction, such as through reflection, throws.
		if (SingletonHolder.instance != null) {
			throw new IllegalStateException();
		}
	}

	/** Takes up the session cookie saved by the last sign-in (a consumer's "cookie" setting, else the staff one). */
	public void checkCookie() {
		String consumer = com.cyretix.anybox.util.SPUtil.getString(BaseApplication.getAppContext(), "cookie");
		mCookie = TextUtils.isEmpty(consumer) ? pref.getCookie() : consumer;
	}

	public void deleteTable() {
	}

	public void clear() {

	}

	private DeviceInfo connecting;
	private Object connectSource;
	private ITokenStatusListener connectListener;

	/**
	 * Connects to a device of the consumer version: its addresses (LAN, WAN, IP, then proxy) are
	 * probed with hello (the device's pin and the signed-in user), the first that answers becomes the
	 * connect address, and the token it gives the user is saved, with the user's id, and checked
	 * there. Once accepted, the device is the current one (connectStatus 2, ConnectStatus(2) posted, its bar code saved as
	 * "bar_code"). A hello answer other than 0 goes to connectError(code, data).
	 */
	public void connectDevice(Object source, DeviceInfo device, ITokenStatusListener listener) {
		connecting = device;
		connectSource = source;
		connectListener = new ITokenStatusListener() {
			@Override
			public void connectError(int code) {
				connectStatus = 0;
				listener.connectError(code);
			}

			@Override
			public void connectError(int code, String data) {
				connectStatus = 0;
				listener.connectError(code, data);
			}

			@Override
			public void connectNormal() {
				mDevice = device;
				com.cyretix.anybox.util.SPUtil.put(BaseApplication.getAppContext(), "bar_code", device.getBar_code());
				connectStatus = 2;
				EventBus.getDefault().post(new ConnectStatus(2));
				listener.connectNormal();
			}
		};
		connectStatus = 1;
		initHello(device.getPin(), device.getLan_ip(), device.getPort(), LAN);
	}

	/** Probes the address of the given type; when it can't be reached, the next type is tried. */
	private void initHello(String pin, final String ip, int port, final int type) {
		final DeviceInfo device = connecting;
		final String next = type == LAN ? device.getWan_ip() : type == WAN ? device.getIp() : device.getProxy();
		if (TextUtils.isEmpty(ip)) {
			if (type < PROXY) initHello(pin, next, port, type + 1);
			else connectListener.connectError(-1);
			return;
		}
		final String url = type == PROXY ? "http://" + pin + "." + ip + "/" : "http://" + ip + ":" + port + "/";
		OkHttpUtils.getInstance().get(this, url + "hello?pin=" + pin + "&admin_id=" + userId, null, new Callback() {
			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				int code = response.getInt("code");
				if (code != 0) {
					connectListener.connectError(code, response.optString("data"));
					return;
				}
				connectUrl = mConnectUrl = url;
				pref.setDeviceAddress(url);
				pref.setToken(token = mToken = response.getString("access_token"));
				pref.setCurrentUserId(userId);
				checkTokenNet(connectSource, connectListener);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (type < PROXY) initHello(pin, next, port, type + 1);
				else connectListener.connectError(errorCode);
			}
		});
	}

	/** Asks the device at the connect address whether the saved token is valid. */
	private void connect() {
		Map<String, String> params = new TreeMap<>();
		params.put("access_token", getToken());
		params.put("random_code", random_code);
		OkHttpUtils.getInstance().get(this, UrlUtil.getUrl("checkToken"), params, new Callback() {
			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				connectJudge(response.getInt("code"));
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				connectJudge(errorCode);
			}
		});
	}

	/** Hands the result of the check to every waiting listener: 0 is a valid token. */
	private void connectJudge(int code) {
		hasConnect = code == 0;
		for (ITokenStatusListener listener : new ArrayList<>(listenerMap.values())) {
			listenerMap.values().remove(listener);
			if (hasConnect) {
				listener.connectNormal();
			} else {
				listener.connectError(code);
			}
		}
	}

	private void upDeviceId() {
	}

}
