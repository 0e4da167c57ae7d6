package com.cyretix.anybox.base;

import com.cyretix.anybox.util.LUtil;
import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.data.prefer.Preference;

import java.util.HashMap;
import java.util.Map;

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
	 * Assigned once when the class initialises, while mToken is still null; later writes to mToken
	 * do not change token.
	 */
	public static String token = mToken;
	public static String mCookie;

	public static String mConnectUrl;
	private String OTA_URL;
	private String connectUrl;
	private final int connectType = -1;

	private boolean isFinish;

	public static boolean hasConnect;
	static Preference pref;

	static {
		// Runs on first use of AccountManager, so the application context must already be
		// available by then. mCookie keeps the cookie read at that moment.
		pref = DataManager.getInstance(BaseApplication.getAppContext()).getPreference();
		mCookie = pref.getCookie();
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

	public void checkToken(Object source, ITokenStatusListener listener) {
	}

	public void checkTokenNet(Object source, ITokenStatusListener listener) {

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

	public void checkCookie() {
	}

	public void deleteTable() {
	}

	public void clear() {

	}

	private void initHello(String pin, final String ip, int port, final int type) {

	}

	private void connect() {
	}

	private void connectJudge() {
	}

	private void upDeviceId() {
	}

}
