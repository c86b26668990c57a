package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public abstract class GameServiceClient extends LoaderRegistry
{
	// ---------------------------------------------------------------------------
	// Configuration keys
	// ---------------------------------------------------------------------------
	private static final byte[] KEY_PREFIX_BYTES = {};
	private static final String KEY_PREFIX = new String(KEY_PREFIX_BYTES);
	private static final String KEY_AUTH_USER = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_AUTH_PASS = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_CONTENT_URL = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_USERS_URL = new StringBuffer().append(KEY_PREFIX).append("url_users").toString();
	private static final String KEY_SESSION_URL = new StringBuffer().append(KEY_PREFIX).append("url_sess").toString();
	private static final String KEY_PRICING_URL = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_CONTACT_URL = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_LEADERBOARD_URL = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_CHANGE_LOGIN_URL = new StringBuffer().append(KEY_PREFIX).append("url_ch_login").toString();
	private static final String KEY_SYSTEM = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_INFO = new StringBuffer().append(KEY_PREFIX).append("info").toString();
	private static final String KEY_EDIT_PASSWORD = new StringBuffer().append(KEY_PREFIX).append("edpass").toString();
	private static final String KEY_FLAG_ACHIEVEMENTS = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_FLAG_SCORES = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_FLAG_DOWNLOAD = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_FLAG_UPLOAD = new StringBuffer().append(KEY_PREFIX).append("").toString();
	private static final String KEY_SMS = new StringBuffer().append(KEY_PREFIX).append("sms").toString();
	private static final String KEY_OLCRD = new StringBuffer().append(KEY_PREFIX).append("olcrd").toString();
	private static final String KEY_MODE = new StringBuffer().append(KEY_PREFIX).append("mode").toString();
	private static final String KEY_USE_GET = new StringBuffer().append(KEY_PREFIX).append("get").toString();
	private static final String KEY_ENABLED = new StringBuffer().append(KEY_PREFIX).append("").toString();

	// ---------------------------------------------------------------------------
	// Decoded preference keys
	// ---------------------------------------------------------------------------
	private static final String PREF_EMAIL =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_PHONE =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_LOGGED_IN =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_LOGIN =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_PASSWORD =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_NEW_ACCOUNT =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_INFO_SHOWN =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_ACCOUNT =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();
	private static final String PREF_USER_ID =
		new StringBuffer().append("").append(TextCodec.encode(new byte[] {}, true)).toString();

	// ---------------------------------------------------------------------------
	// Protocol action opcodes
	// ---------------------------------------------------------------------------
	private static final byte[] ACTION_LIST = {};
	private static final byte[] ACTION_DOWNLOAD = {};
	private static final byte[] ACTION_UPLOAD = {};
	private static final byte[] ACTION_GET_FILE = {};
	private static final byte[] ACTION_PUT_FILE = {};
	private static final byte[] ACTION_SUBMIT_SCORE = {};
	private static final byte[] ACTION_GET_SCORES = {};
	private static final byte[] ACTION_LEVEL = {};
	private static final byte[] ACTION_LEVEL_2 = {};
	private static final byte[] ACTION_PRICE = {};
	private static final byte[] ACTION_ACHIEVEMENTS = {};
	private static final byte[] ACTION_LOGIN = {};
	private static final byte[] ACTION_REGISTER = {};
	private static final byte[] ACTION_CHANGE_LOGIN = {};
	private static final byte[] ACTION_PING = {};
	private static final byte[] ACTION_REAUTH = {};

	// ---------------------------------------------------------------------------
	// HTTP / protocol state
	// ---------------------------------------------------------------------------
	private static boolean authReady = false;
	private static long featureFlags = 0L;
	private static byte connectionMode = 1;

	private static String contentUrl = null;
	private static String apiBase = null;
	private static String sessionUrl = null;
	private static String pricingUrl = null;
	private static String contactUrl = null;
	private static String leaderboardUrl = null;
	private static String changeLoginUrl = null;
	private static String systemId = null;
	private static boolean emailSignup = false;
	private static String httpMethod = "";
	private static String authUser = null;
	private static String authPass = null;
	private static String profileUrl = null;
	static String fallbackUrl = null;

	private boolean sessionChecked = false;
	private static final Object lock = new Object();
	static final Object requestLock = new Object();
	private static final byte[] emptyHash = new byte[] {};

	// ---------------------------------------------------------------------------
	// Dialog widgets
	// ---------------------------------------------------------------------------
	private volatile int dialogResult = 0;
	private Form authForm = null;
	private ChoiceGroup authChoice = null;
	private static TextField fieldUser = null;
	private static TextField fieldPass = null;
	private static TextField fieldEmail = null;
	private static TextField fieldPhone = null;
	private static TextField fieldExtra = null;
	private Command cmdConfirm = null;
	private Command cmdCancel = null;
	private volatile int authCaseType = 1;
	private boolean newSession = true;

	// =========================================================================
	// Lifecycle
	// =========================================================================

	/**
	 * Shows the login (type 1) or change-login (type 2) form and blocks until it is closed.
	 * Returns true when the user confirmed.
	 */
	private boolean openForm(byte type, boolean forceNew)
	{
		boolean confirmed;
		synchronized (Preferences.dialogLock)
		{
			try
			{
				TextCodec.setSyncing(true);

				String hintText = "";
				dialogResult = 0;
				authCaseType = type;

				String title = null;
				if (type == 1)
					title = Settings2.getString(!isLoggedIn() && !emailSignup ? "" : "");
				else if (type == 2)
					title = Settings2.getString("");

				authForm = new Form(title);
				boolean isReloginMode = type == 1 && (isLoggedIn() && !forceNew || connectionMode == 2);

				fieldUser = new TextField(
					new StringBuffer().append(Settings2.getString("")).append(hintText).toString(),
					getRawValue(PREF_LOGIN),
					25,
					0xc0000 | (isReloginMode ? 131072 : 0));
				fieldUser.setLayout(2049);
				authForm.append(fieldUser);

				if (type == 1)
				{
					fieldPass = new TextField(
						new StringBuffer().append(Settings2.getString("")).append(hintText).toString(),
						getRawValue(PREF_PASSWORD),
						25,
						851968);
					fieldPass.setLayout(2049);
					authForm.append(fieldPass);

					if (!isLoggedIn() && !emailSignup)
					{
						authChoice = new ChoiceGroup(null, 2,
							new String[] {Settings2.getString("")}, null);
						authChoice.setLayout(2049);
						authChoice.setSelectedIndex(0, getBoolean(PREF_NEW_ACCOUNT, true));
						authForm.append(authChoice);

						fieldEmail = new TextField(
							new StringBuffer().append(Settings2.getString("")).append(hintText).toString(),
							"",
							25,
							851968);
						fieldEmail.setLayout(2049);
						fieldPhone = new TextField(
							Settings2.getString(""),
							"",
							25,
							786433);
						fieldPhone.setLayout(2049);
						fieldExtra = new TextField(
							Settings2.getString(""),
							"",
							12,
							786435);
						fieldExtra.setLayout(2049);
					}
					else
					{
						putBoolean(PREF_NEW_ACCOUNT, false, false);
					}
				}
				else
				{
					fieldPhone = new TextField(
						Settings2.getString(""),
						"",
						25,
						786433);
					fieldPhone.setLayout(2049);
					authForm.append(fieldPhone);
				}

				cmdConfirm = new Command(Settings2.getString(""), 4, 1);
				cmdCancel = new Command(Settings2.getString(""), 3, 2);
				FormListener formListener = new FormListener(this);
				authForm.addCommand(cmdConfirm);
				authForm.addCommand(cmdCancel);
				authForm.setCommandListener(formListener);
				authForm.setItemStateListener(formListener);

				boolean savedChoice = getBoolean(PREF_NEW_ACCOUNT, true);
				if (type == 1 && !isLoggedIn() && !emailSignup)
				{
					appendRegisterFields();
					if (!getBoolean(PREF_NEW_ACCOUNT, true))
						formListener.itemStateChanged(authChoice);
				}

				Thread.yield();
				Displayable previous = GameCore.setDisplayable(authForm);
				while (dialogResult == 0)
					TextCodec.pause(20L);
				GameCore.setDisplayable(previous);

				if (dialogResult == 1)
				{
					putValue(PREF_LOGIN, fieldUser.getString(), false);
					if (type == 1)
					{
						putValue(PREF_PASSWORD, fieldPass.getString(), false);
						if (getBoolean(PREF_NEW_ACCOUNT, true))
						{
							putValue(PREF_EMAIL, fieldPhone.getString(), false);
							putValue(PREF_PHONE, fieldExtra.getString(), false);
						}
					}
					confirmed = true;
				}
				else
				{
					putBoolean(PREF_NEW_ACCOUNT, savedChoice, false);
					confirmed = false;
				}

				authForm = null;
				authChoice = null;
				fieldExtra = null;
				fieldPhone = null;
				fieldEmail = null;
				fieldPass = null;
				fieldUser = null;
				cmdCancel = null;
				cmdConfirm = null;
				TextCodec.clearState();
			}
			finally
			{
				TextCodec.setSyncing(false);
			}
		}
		return confirmed;
	}

	private final void appendRegisterFields()
	{
		authForm.setTitle(Settings2.getString(""));
		authForm.append(fieldEmail);
		authForm.append(fieldPhone);
		authForm.append(fieldExtra);
		fieldEmail.setString("");
		fieldPhone.setString("");
		fieldExtra.setString("");
	}

	private void persistQueue()
	{
		synchronized (lock)
		{
			byte[] sessionState = null;

			synchronized (Preferences.storeLock)
			{
				try
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					EncodedDataOutput out = new EncodedDataOutput(baos);
					out.writeInt(Preferences.version);
					writeValues(out, true);
					byte[] queueBytes = getBits();
					out.writeInt(queueBytes.length);
					out.write(queueBytes);
					writeState(out);
					TextCodec.close(out);
					sessionState = baos.toByteArray();
				}
				catch (Exception e)
				{
				}
			}

			if (sessionState != null)
			{
				uploadData(sessionState, -1);
				putRaw("", "1");
			}
			else
			{
				throwIfError(11);
			}
		}
	}

	private boolean loadQueue()
	{
		synchronized (lock)
		{
			byte[] stateBytes;
			if ((stateBytes = fetchBinary(-1)) != null && stateBytes.length >= 4)
			{
				synchronized (Preferences.storeLock)
				{
					try
					{
						ByteArrayInputStream bais = new ByteArrayInputStream(stateBytes);
						ScriptReader in = new ScriptReader(bais);
						// stored format version, not checked
						in.readInt();
						readValues(in);
						int queueLength = in.readInt();
						if (queueLength > stateBytes.length)
							throw new IOException();
						byte[] queueBytes = new byte[queueLength];
						in.readFully(queueBytes);
						mergeBits(queueBytes);
						readState(in);
						TextCodec.close(in);
					}
					catch (Exception e)
					{
						return false;
					}
				}
				return true;
			}
			return false;
		}
	}

	public final void refreshAuth()
	{
		if (isLoggedIn() && !hasFlag(64L))
			throwIfError(1002);
		request(null, ACTION_REAUTH, null, 1);
	}

	private void fetchSessionInfo()
	{
		if (openForm((byte) 2, false))
		{
			parseResponse(request(apiBase, ACTION_CHANGE_LOGIN, null, 2));
			return;
		}
		throwIfError(1001);
	}

	private String[] fetchRankedNames(String sortField, String sortOrder, int pageOffset, int pageSize)
	{
		if (!hasFlag(4L) && !hasFlag(8L))
			throwIfError(1002);

		String params = new StringBuffer().append("&fields=")
			.append(TextCodec.encodeUrl(sortField)).append("&sort=").append(sortOrder)
			.append(pageSize == 0 ? "" : new StringBuffer().append("&offset=").append(pageOffset).append("&count=").append(pageSize).toString())
			.toString();

		DataInputStream in = request(contentUrl, ACTION_LIST, params, 1);
		String[] rankNames = null;
		try
		{
			int count = readCount(in, 2);
			rankNames = new String[count];
			for (int i = 0; i < rankNames.length; i++)
			{
				rankNames[i] = in.readUTF();
			}
			parseResponse(in);
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
		return rankNames;
	}

	private byte[] fetchBlob(int rankId)
	{
		if (!hasFlag(4L))
			throwIfError(1002);

		DataInputStream in = request(contentUrl, ACTION_DOWNLOAD, new StringBuffer().append("").append(rankId).toString(), 1);
		byte[] blobData = null;
		try
		{
			blobData = new byte[readCount(in, 1)];
			in.readFully(blobData);
			parseResponse(in);
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
		return blobData;
	}

	private byte[] fetchBinary(int slotId)
	{
		DataInputStream in = request(apiBase, ACTION_GET_FILE, new StringBuffer().append("&index=").append(slotId).toString(), 1);
		byte[] data = new byte[0];
		try
		{
			data = new byte[readCount(in, 1)];
			in.readFully(data);
			parseResponse(in);
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
		return data;
	}

	private void uploadData(byte[] payload, int slotId)
	{
		if (payload == null)
			payload = new byte[0];

		parseResponse(request(apiBase, ACTION_PUT_FILE,
			new StringBuffer().append("&data=").append(TextCodec.encodeUrl(new String(TextCodec.encode(payload)))).append("&index=").append(slotId).toString(), 1));
	}

	// =========================================================================
	// Public API
	// =========================================================================

	/**
	 * Logs in with the stored credentials, sending the local achievement bits
	 * and merging the ones the server returns.
	 */
	private void syncAchievements(String sessionBlob)
	{
		String params = "";
		byte[] achieveBlob;
		if ((achieveBlob = getBits()) != null && achieveBlob.length > 0)
			params += "&achievements=" + TextCodec.encodeUrl(new String(TextCodec.encode(achieveBlob)));

		DataInputStream in = requestWithSession(apiBase, ACTION_LOGIN, params, 1, sessionBlob);

		try
		{
			int mergedSize;
			if ((mergedSize = readCount(in, 1)) > 0)
			{
				byte[] merged = new byte[mergedSize];
				for (int i = 0; i < mergedSize; i++)
					merged[i] = (byte) in.read();
				mergeBits(merged);
			}

			markSessionStarted();
			parseResponse(in);
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
	}

	/**
	 * Registers a new account with the stored credentials and contact data.
	 */
	private void sendContactInfo(String sessionBlob)
	{
		String email = getRawValue(PREF_EMAIL);
		String phone = getRawValue(PREF_PHONE);
		String params = new StringBuffer()
			.append(email != null && email.length() > 0 ?
				new StringBuffer().append("&email=").append(TextCodec.encodeUrl(email)).toString() : "")
			.append(phone != null && phone.length() > 0 ?
				new StringBuffer().append("&phone=").append(TextCodec.encodeUrl(phone)).toString() : "")
			.toString();

		byte[] achieveBlob;
		if ((achieveBlob = getBits()) != null && achieveBlob.length > 0)
			params += "&achievements=" + TextCodec.encodeUrl(new String(TextCodec.encode(achieveBlob)));

		DataInputStream in = requestWithSession(apiBase, ACTION_REGISTER, params, 0, sessionBlob);

		markSessionStarted();
		parseResponse(in);
	}

	// =========================================================================
	// Request building
	// =========================================================================

	private String buildRecord(boolean allowFail)
	{
		String sb;
		if ((sb = getValue("sess")) == null)
		{
			clearSession();
			byte[] response = buildRequestBody(sessionUrl, null, null, 2, null);
			sb = new String(response);
			putRaw("sess", sb);
		}
		return sb;
	}

	private String buildSessionId()
	{
		String result;
		if ((result = buildRecord(false)) != null)
			return Adler32Checksum.digest(TextCodec.encrypt(new StringBuffer().append(result).append(getRawValue(PREF_PASSWORD)).toString(), false));
		return null;
	}

	private final DataInputStream request(String endpoint, byte[] opCode, String queryString, int authCase)
	{
		try
		{
			return requestWithRetry(endpoint, opCode, queryString, 2, authCase);
		}
		catch (Exception e)
		{
			if (e instanceof ServiceException)
			{
				int errorCode = ((ServiceException) e).errorCode;
				if (errorCode != 1001 && errorCode != 1002)
					Preferences.showMessage(Settings2.getString(""), e.getMessage(), Settings2.getString(""));
			}
			throw rethrow(e);
		}
	}

	private final DataInputStream requestWithRetry(String endpoint, byte[] opCode, String queryString, int authRequirement, int cachedSessionKind)
	{
		if (!authReady && opCode != ACTION_GET_SCORES && opCode != ACTION_SUBMIT_SCORE)
			throwIfError(1002);

		boolean shouldRegenerate = ACTION_REAUTH.equals(opCode);
		boolean forceFullAuth = false;
		int lastError = -999;

		try
		{
			int retryCount = 0;
			while (lastError == -999 && retryCount++ < 50)
			{
				try
				{
					boolean regenerate = shouldRegenerate;
					boolean fullAuth = forceFullAuth;
					shouldRegenerate = false;
					forceFullAuth = false;

					if (regenerate || cachedSessionKind == 1 && !isLoggedIn())
					{
						boolean changePassword = fullAuth;
						boolean promptLogin = regenerate;

						if (!authReady)
							throwIfError(1002);

						if (!emailSignup) promptLogin = true;
						else newSession = false;

						if (hasFlag(512L) && !getBoolean(PREF_INFO_SHOWN, false))
						{
							if (Preferences.showAlert(Settings2.getString(""), Settings2.getString(""), Settings2.getString(""), Settings2.getString("")))
								putBoolean(PREF_INFO_SHOWN, true, false);
							else
								throwIfError(1001);
						}

						if (emailSignup && !isLoggedIn())
						{
							if (getRawValue(PREF_LOGIN) == null && getRawValue(PREF_PASSWORD) == null)
							{
								putValue(PREF_LOGIN, authUser, false);
								putValue(PREF_PASSWORD, authPass, false);
								putBoolean(PREF_NEW_ACCOUNT, false, false);
								if (getRawValue(PREF_LOGIN) != null && getRawValue(PREF_LOGIN).length() > 0 && getRawValue(PREF_PASSWORD) != null)
									getRawValue(PREF_PASSWORD).length();
							}
						}

						while (true)
						{
							if (promptLogin)
							{
								if (newSession && !emailSignup)
									Preferences.showMessage(Settings2.getString(""), Settings2.getString(""), Settings2.getString(""));
								newSession = false;
								if (!openForm((byte) 1, changePassword))
								{
									throwIfError(1001);
									continue;
								}
								if (getBoolean(PREF_NEW_ACCOUNT, true))
								{
									// login: 4..24 letters, digits, '.' or '_', not starting or ending with '.'
									String regUser = getRawValue(PREF_LOGIN);
									boolean validUser = regUser != null && regUser.length() >= 4 && regUser.length() <= 24
										&& !regUser.startsWith(".") && !regUser.endsWith(".");
									for (int i = 0; validUser && i < regUser.length(); i++)
									{
										char ch = regUser.charAt(i);
										validUser = TextCodec.isLowerCase(ch) || TextCodec.isUpperCase(ch) || TextCodec.isDigit(ch)
											|| ch == '.' || ch == '_';
									}
									if (!validUser)
									{
										newSession = true;
										continue;
									}
									// password: 4..50 letters, digits, '.', '_', '@' or '#'
									String regPass = getRawValue(PREF_PASSWORD);
									boolean validPass = regPass != null && regPass.length() >= 4 && regPass.length() <= 50;
									for (int i = 0; validPass && i < regPass.length(); i++)
									{
										char ch = regPass.charAt(i);
										validPass = TextCodec.isLowerCase(ch) || TextCodec.isUpperCase(ch) || TextCodec.isDigit(ch)
											|| ch == '.' || ch == '_' || ch == '@' || ch == '#';
									}
									if (!validPass)
									{
										newSession = true;
										continue;
									}
								}
							}

							String sess;
							if ((sess = buildRecord(false)) != null)
							{
								if (getBoolean(PREF_NEW_ACCOUNT, true))
								{
									sendContactInfo(sess);
									break;
								}
								syncAchievements(sess);
								break;
							}
							throw new Exception("sess err 22");
						}
					}

					String session = ensureSession(cachedSessionKind);
					if (endpoint == null)
						return null;
					return requestWithSession(endpoint, opCode, queryString, 2, session);
				}
				catch (Exception e)
				{
					if (!(e instanceof ServiceException))
						throw e;
					if ((lastError = ((ServiceException) e).errorCode) != -999)
					{
						switch (lastError)
						{
							case 2:
							case 3:
							case 10:
								clearSession();
								shouldRegenerate = true;
								if (retryCount < 5)
								{
									Preferences.showMessage(Settings2.getRaw(""), errorMessage(lastError), Settings2.getRaw(""));
									lastError = -999;
								}
								break;

							case 12:
							case 15:
								clearSession();
								if (retryCount < 5)
									lastError = -999;
								break;

							case 14:
								if (GameCore.isStarted())
									Settings2.putRaw(new String(GameCore.slotTable[4]), new StringBuffer().append("").append(Math.abs(GameCore.computeDelay() >> 1)).toString());
								lastError = 1;
								break;

							case 17:
								clearSession();
								shouldRegenerate = true;
								forceFullAuth = true;
								lastError = -999;
								if (changeLoginUrl != null && Preferences.showAlert(Settings2.getRaw(""), Settings2.getRaw(""), Settings2.getRaw(""), Settings2.getRaw("")))
									TextCodec.clearCache(changeLoginUrl);
								newSession = true;
								break;

							default:
								newSession = true;
								break;
						}
					}
					Thread.yield();
				}
			}
		}
		catch (Exception e)
		{
		}

		if (lastError == -999)
			lastError = -1;
		throwIfError(lastError);
		return null;
	}

	/**
	 * Sends one request with the given session and checks the status code
	 * the response starts with.
	 */
	private final DataInputStream requestWithSession(String endpoint, byte[] opCode, String queryString, int authRequirement, String sessionBlob)
	{
		DataInputStream in = null;
		int errorCode = 0;
		try
		{
			byte[] rawResponse = buildRequestBody(endpoint, opCode, queryString, authRequirement, sessionBlob);
			in = new DataInputStream(new ByteArrayInputStream(rawResponse));
		}
		catch (Exception e)
		{
			throwIfError(-1);
		}

		TextCodec.flush();
		try
		{
			errorCode = in.readInt();
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
		throwIfError(errorCode);
		return in;
	}

	private final String ensureSession(int authRequirement)
	{
		try
		{
			String sessBlob = null;

			// authRequirement == 2 means "skip session creation"
			if (authRequirement != 2 && (sessBlob = buildRecord(false)) == null)
				throw new Exception("nosses");

			// Session handshake: first call must authenticate
			if (authRequirement == 1 && !sessionChecked)
			{
				if (isLoggedIn())
					syncAchievements(sessBlob);
				else
					sendContactInfo(sessBlob);

				if (!sessionChecked)
					throw new Exception("noausses");
			}

			return sessBlob;
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	private byte[] buildRequestBody(String endpoint, byte[] opCode, String queryString, int authRequirement, String sessionBlob)
	{
		try
		{
			TextCodec.setBusy(true);

			String reqId = null;
			if (opCode == ACTION_LOGIN || opCode == ACTION_REGISTER || opCode == ACTION_CHANGE_LOGIN)
				reqId = TextCodec.encodeUrl(getRawValue(PREF_LOGIN));

			String sessionId = null;
			if (authRequirement == 0)
				sessionId = TextCodec.encodeUrl(getRawValue(PREF_PASSWORD));
			else if (authRequirement == 1 && (sessionId = buildSessionId()) == null)
				throw new Exception("p_err");

			String requestId = opCode == null ? "" :
				new StringBuffer().append("&action=").append(new String(opCode)).toString();
			String extraParams = "";

			if (endpoint == apiBase && (extraParams = checkHashValue(Settings2.getKey(), new String(GameCore.keyBytes), GameCore.counter.value())
				? new StringBuffer().append("").append(GameCore.pendingUrl).append("").append(GameCore.pendingName).toString() : "") == null)
				extraParams = "";

			String fullBody = new StringBuffer()
				.append(reqId != null && reqId.length() != 0 ?
					new StringBuffer().append("login=").append(reqId).toString() : "")
				.append(endpoint == sessionUrl ? "" :
					new StringBuffer().append("&app=")
						.append(TextCodec.encodeUrl(GameCore.getSessionName()))
						.append("&language=").append(GameCore.getErrorMessage())
						.append("&uid=")
						.append(GameCore.lock.value())
						.append("&game_id=").append(GameCore.getSessionId())
						.append(sessionId == null ? "" :
							new StringBuffer().append("&password=").append(sessionId).toString())
						.append(connectionMode == 1 ?
							new StringBuffer().append("").append(isLoggedIn() ? getSecretKey() : 0).toString() : "")
						.toString())
				.append(requestId).append(extraParams)
				.append(systemId == null ? "" : new StringBuffer().append("&system=").append(systemId).toString())
				.append(queryString == null ? "" : queryString).toString();

			String bodyWithSuffix = new StringBuffer().append(fullBody).append("").toString();
			String bodyWithVersion = new StringBuffer().append(bodyWithSuffix)
				.append("")
				.append(GameCore.getVersion()).append("&b_port=")
				.append(GameCore.getRecordCount()).append("&b_prod=")
				.append(GameCore.getRecordLimit()).toString();

			if (sessionBlob != null)
				bodyWithVersion += "&session=" + sessionBlob;

			if (bodyWithVersion.startsWith("&"))
				bodyWithVersion = bodyWithVersion.substring(1);

			byte[] httpBody = null;
			if (httpMethod == "GET")
			{
				endpoint = endpoint + (endpoint.indexOf("?") == -1
					? "?" : "&") + bodyWithVersion;
			}
			else
			{
				httpBody = bodyWithVersion.getBytes();
			}

			return TextCodec.send(endpoint, httpMethod, httpBody);
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
		finally
		{
			TextCodec.setBusy(false);
		}
	}

	// =========================================================================
	// Response parsing
	// =========================================================================

	private void parseResponse(DataInputStream in)
	{
		synchronized (lock)
		{
			try
			{
				String responseBody = in.readUTF();
				TextCodec.close(in);

				if (responseBody != null)
				{
					boolean dirty = false;
					String[] pairs = TextCodec.split(responseBody, ';');
					for (int i = 0; i < pairs.length; i++)
					{
						try
						{
							String[] kv;
							if ((kv = TextCodec.split(pairs[i], ':')) != null && kv.length == 2)
							{
								putRaw(kv[0] = kv[0].trim(), kv[1] = kv[1].trim());

								if (isLoggedIn())
								{
									if ("account".equals(kv[0]))
									{
										int keyVal;
										if ((keyVal = TextCodec.toInt(getValue("account"), 0)) != getSecretKey())
										{
											putIntValue(PREF_ACCOUNT, keyVal ^ 0xf75aca5a, false);
											dirty = true;
										}
									}
									else
									{
										int newUserId;
										if ("user_id".equals(kv[0]) && (newUserId = TextCodec.toInt(getValue("user_id"), 0)) != getUserId())
										{
											putIntValue(PREF_USER_ID, newUserId, false);
											dirty = true;
										}
									}
								}
							}
						}
						catch (Exception e)
						{
						}
					}
					if (dirty)
						save();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Reads a count of entries that follow in the response; a count that the
	 * remaining bytes cannot hold is rejected.
	 */
	private static int readCount(DataInputStream in, int minEntrySize) throws IOException
	{
		int count = in.readInt();
		if (count > in.available() / minEntrySize)
			throw new IOException();
		return count;
	}

	private static void throwIfError(int errorCode)
	{
		if (errorCode != 0)
			throw rethrow(new ServiceException(errorCode));
	}

	static final String errorMessage(int errorCode)
	{
		String result;
		if (errorCode <= 0)
			result = Settings2.getRaw("");
		else
			result = Settings2.getRaw(new StringBuffer().append("").append(errorCode).toString());
		if (result == null)
			result = new StringBuffer().append("").append(Settings2.getRaw("")).append(" ").append(errorCode).toString();
		return result;
	}

	// =========================================================================
	// Static state helpers
	// =========================================================================

	public static final boolean hasFlag(long flag)
	{
		return (featureFlags & flag) != 0L;
	}

	public static final byte getMode()
	{
		return connectionMode;
	}

	public static final boolean isAuthEnabled()
	{
		return authReady;
	}

	public static final void resetFlags()
	{
		featureFlags = 0L;
		authReady = false;
	}

	public final int getUserId()
	{
		if (isLoggedIn())
			return getIntOr(PREF_USER_ID, -1);
		return -1;
	}

	private boolean isLoggedIn()
	{
		return getBoolean(PREF_LOGGED_IN, false);
	}

	private int getSecretKey()
	{
		return getIntOr(PREF_ACCOUNT, -145044902) ^ 0xf75aca5a;
	}

	/**
	 * Stores an int value; a changed value clears its submitted flag.
	 */
	public final void putInt(String key, int value)
	{
		synchronized (Preferences.storeLock)
		{
			if (getInt(key) != value)
				putBoolean(new StringBuffer().append("").append(key).toString(), false, false);
			super.putInt(key, value);
		}
	}

	/**
	 * Merges achievement bits; bits that differ from the stored ones clear the synced flag.
	 */
	public byte[] mergeBits(byte[] bits)
	{
		byte[] merged;
		synchronized (Preferences.storeLock)
		{
			boolean changed = true;
			try
			{
				byte[] current;
				if ((current = getBits()).length == bits.length)
				{
					for (int i = 0; i < current.length; i++)
					{
						if (current[i] != bits[i])
							throw new Exception();
					}
					changed = false;
				}
			}
			catch (Exception e)
			{
			}
			if (changed)
				putBoolean("", false, false);
			merged = super.mergeBits(bits);
		}
		return merged;
	}

	public final boolean isSynced()
	{
		return getBoolean("", false);
	}

	// =========================================================================
	// Lifecycle — static init / shutdown
	// =========================================================================

	private static final String nullIfBlank(String str)
	{
		if (str != null && str.trim().length() == 0)
			str = null;
		return str;
	}

	private static final void setFlag(long flag, boolean set)
	{
		if (set)
		{
			featureFlags |= flag;
			return;
		}
		featureFlags &= ~flag;
	}

	private final void markSessionStarted()
	{
		putBoolean(PREF_LOGGED_IN, true, false);
		sessionChecked = true;
		putBoolean(PREF_NEW_ACCOUNT, false, false);
		save();
	}

	private final void clearSession()
	{
		putRaw("sess", null);
		sessionChecked = false;
	}

	static final void initialize(int newVersion, int toggle)
	{
		synchronized (lock)
		{
			resetFlags();
			Preferences.setVersion(newVersion, toggle);
			MenuListener table = Preferences.getListener();
			table.cells[2].setValue(GameCore.createSession(String.valueOf(TextCodec.toInt(GameCore.getSessionName(), 13)), ((byte[][]) Settings2.slotData)[3]));

			if (GameCore.isPaused())
			{
				try
				{
					String cachedRaw;
					if ((cachedRaw = TextCodec.loadData(new StringBuffer().append(new String(KEY_PREFIX_BYTES)).append(new String(new byte[] {})).toString())) != null)
					{
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(TextCodec.decodeBytes(cachedRaw)));
						try
						{
							for (;;)
								Settings2.putRaw(dis.readUTF(), dis.readUTF());
						}
						catch (Exception e)
						{
							TextCodec.close(dis);
						}
					}
				}
				catch (Exception e)
				{
				}

				contentUrl = nullIfBlank(Settings2.getRaw(KEY_CONTENT_URL));
				apiBase = nullIfBlank(Settings2.getRaw(KEY_USERS_URL));
				sessionUrl = nullIfBlank(Settings2.getRaw(KEY_SESSION_URL));
				pricingUrl = nullIfBlank(Settings2.getRaw(KEY_PRICING_URL));
				contactUrl = nullIfBlank(Settings2.getRaw(KEY_CONTACT_URL));
				leaderboardUrl = nullIfBlank(Settings2.getRaw(KEY_LEADERBOARD_URL));
				changeLoginUrl = nullIfBlank(Settings2.getRaw(KEY_CHANGE_LOGIN_URL));
				profileUrl = nullIfBlank(Settings2.getRaw(new String(new byte[] {})));
				fallbackUrl = nullIfBlank(Settings2.getRaw(new String(new byte[] {})));

				if (apiBase != null && apiBase.length() > 1)
				{
					httpMethod = Settings2.getBoolean(KEY_USE_GET, false) ? "GET" : "POST";
					if (authReady = Settings2.getBoolean(KEY_ENABLED, false))
					{
						connectionMode = (byte) Settings2.getInt(KEY_MODE, 1);
						setFlag(1L, Settings2.getBoolean(KEY_FLAG_ACHIEVEMENTS, false));
						setFlag(4L, Settings2.getBoolean(KEY_FLAG_DOWNLOAD, false));
						setFlag(8L, Settings2.getBoolean(KEY_FLAG_UPLOAD, false));
						setFlag(16L, nullIfBlank(Settings2.getRaw(KEY_SMS)) != null);
						setFlag(32L, Settings2.getBoolean(KEY_OLCRD, false));
						setFlag(128L, pricingUrl != null);
						setFlag(256L, contactUrl != null);
						setFlag(512L, Settings2.getBoolean(KEY_INFO, false));
						setFlag(64L, Settings2.getBoolean(KEY_EDIT_PASSWORD, false));
						authUser = nullIfBlank(Settings2.getRaw(KEY_AUTH_USER));
						authPass = nullIfBlank(Settings2.getRaw(KEY_AUTH_PASS));

						if (authUser != null && authPass != null)
						{
							emailSignup = true;
							setFlag(512L, false);
						}

						if (connectionMode == 2 && !emailSignup)
						{
							resetFlags();
						}
						else
						{
							setFlag(2L, Settings2.getBoolean(KEY_FLAG_SCORES, false));
							systemId = nullIfBlank(Settings2.getRaw(KEY_SYSTEM));
						}
					}
					else
					{
						setFlag(2L, Settings2.getBoolean(KEY_FLAG_SCORES, false));
						systemId = nullIfBlank(Settings2.getRaw(KEY_SYSTEM));
					}
				}
			}

			LoaderRegistry.showError();
			if (Settings2.getBoolean("", false))
				Messages.send((byte) 1, null);
		}
	}

	static final void shutdown()
	{
		resetFlags();
		LoaderRegistry.releaseAll();
	}

	// =========================================================================
	// Hash utility
	// =========================================================================

	private static boolean checkHashValue(Hashtable hash, String key, int params)
	{
		boolean result = false;
		try
		{
			String storedChecksum = (String) hash.get(key);
			result = new String(TextCodec.derive(storedChecksum, params, false)).equals(new String(emptyHash));
		}
		catch (Exception e)
		{
		}
		return result;
	}

	// =========================================================================
	// Remote logic
	// =========================================================================

	public final int[] fetchScores(String levelId)
	{
		if (!hasFlag(2L))
			throwIfError(1002);

		if (authReady)
			while (!isLoggedIn())
				refreshAuth();

		byte[] requestBlob = null;
		try
		{
			String sessBlob;
			if (isLoggedIn())
				sessBlob = getRawValue(PREF_LOGIN);
			else
				sessBlob = GameCore.nextSessionId();

			int bestLevelScore = getIntOr(new StringBuffer().append("").append(levelId).toString(), 0);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(4);
			dos.writeInt(GameCore.getSessionId());
			dos.writeUTF(levelId);
			dos.writeUTF(sessBlob);
			dos.writeInt(getInt(levelId));
			dos.writeInt(bestLevelScore);
			dos.writeUTF(Adler32Checksum.digest(TextCodec.encrypt(new StringBuffer().append(levelId).append(GameCore.getSessionId()).append(sessBlob).append(getInt(levelId))
				.append(bestLevelScore).toString(), false)));
			dos.close();
			requestBlob = baos.toByteArray();
		}
		catch (Exception e)
		{
			throwIfError(1980);
		}

		DataInputStream in = request(apiBase, ACTION_SUBMIT_SCORE, new StringBuffer().append("").append(TextCodec.encodeUrl(new String(TextCodec.encode(requestBlob)))).toString(),
			authReady ? 1 : 2);

		int[] result = null;
		try
		{
			String[] parts;
			if ((parts = TextCodec.split(in.readUTF(), '|')).length >= 4)
			{
				result = new int[4];
				for (int i = 0; i < 4; i++)
				{
					result[i] = Integer.parseInt(parts[i]);
				}
				if (result[0] > 0)
				{
					putIntValue(new StringBuffer().append("").append(levelId).toString(), result[0], false);
					save();
				}
			}
			else
			{
				throwIfError(9);
			}
			parseResponse(in);
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
		if (result != null)
			putBoolean(new StringBuffer().append("").append(levelId).toString(), true, false);

		return result;
	}

	public final String[][] fetchScoreRows(String levelId, int offset, int limit, int levelKey, int written)
	{
		if (!hasFlag(2L))
			throwIfError(1002);

		int bestLevelScore = getIntOr(new StringBuffer().append("").append(levelId).toString(), 0);
		DataInputStream in = request(apiBase, ACTION_GET_SCORES,
			new StringBuffer().append("&table_id=").append(levelId)
				.append("&top_offset=").append(offset)
				.append("&top_count=").append(limit)
				.append(bestLevelScore > 0 ? new StringBuffer().append("&record_id=").append(bestLevelScore).toString() : "")
				.append("&above_count=").append(levelKey)
				.append("&below_count=").append(written).toString(), authReady ? 1 : 2);
		String[][] results = null;
		try
		{
			int count;
			results = new String[count = readCount(in, 2)][];
			for (int i = 0; i < count; i++)
			{
				String[] parts;
				if ((parts = TextCodec.split(TextCodec.replace(in.readUTF(), "", ""), '|')).length >= 4)
				{
					results[i] = new String[4];
					for (int j = 0; j < 4; j++)
					{
						results[i][j] = parts[j];
					}
				}
				else
				{
					throwIfError(9);
				}
			}
			parseResponse(in);
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
		return results;
	}

	private final String resolveUrl(String str)
	{
		if (str == null)
			return null;

		String url = new String(str);
		String login;
		if (isLoggedIn())
			login = TextCodec.encodeUrl(getRawValue(PREF_LOGIN));
		else
			login = "";

		String resolved;
		if ((resolved = TextCodec.replace(TextCodec.replace(url, "", login), "", isLoggedIn() ?
			TextCodec.encodeUrl(getRawValue(PREF_PASSWORD)) : "")) != null && resolved.indexOf("") >= 0)
		{
			String sess = "";
			try
			{
				if (isLoggedIn())
					sess = buildSessionId();
			}
			catch (Exception e)
			{
			}
			resolved = TextCodec.replace(resolved, "", sess);
		}

		if (resolved != null && resolved.indexOf("") >= 0)
		{
			String pass = "";
			try
			{
				if (isLoggedIn())
				{
					if (!sessionChecked)
						requestWithRetry(null, null, null, 2, 1);
					pass = ensureSession(1);
				}
			}
			catch (Exception e)
			{
			}
			resolved = TextCodec.replace(resolved, "", pass);
		}

		return resolved;
	}

	private int fetchPrice(int modeId)
	{
		parseResponse(request(apiBase, ACTION_PRICE, new StringBuffer().append("").append(modeId).toString(), 1));
		int price = 0;
		try
		{
			price = Integer.parseInt(getValue("price"));
		}
		catch (Exception e)
		{
		}
		return price;
	}

	/**
	 * Sends the local achievement bits to the server and merges the bits it returns.
	 */
	public final byte[] syncAchievements()
	{
		if (!hasFlag(1L))
			throwIfError(1002);

		byte[] localBlob = getBits();
		DataInputStream in = request(apiBase, ACTION_ACHIEVEMENTS, new StringBuffer().append("&achievements=").append(TextCodec.encodeUrl(new String(TextCodec.encode(localBlob)))).toString(), 1);

		try
		{
			byte[] merged = new byte[readCount(in, 1)];
			for (int i = 0; i < merged.length; i++)
				merged[i] = (byte) in.read();
			mergeBits(merged);
			parseResponse(in);
		}
		catch (Exception e)
		{
			throwIfError(9);
		}
		putBoolean("", true, false);
		return getBits();
	}

	private boolean hasValidCache()
	{
		boolean result;
		synchronized (lock)
		{
			int cached;
			boolean valid;
			if ((cached = TextCodec.toInt(getValue(""), -1)) == -1)
			{
				byte[] remoteFile;
				valid = (remoteFile = fetchBinary(-1)) != null && remoteFile.length >= 4;
				putRaw("", valid ? "1" : "0");
			}
			else
			{
				valid = cached == 1;
			}
			result = valid;
		}
		return result;
	}

	/**
	 * Loads the state stored on the server into a fresh client, merges it with
	 * the local one and uploads the result.
	 */
	public final void fetchDashboard()
	{
		while (!isLoggedIn())
			refreshAuth();

		synchronized (lock)
		{
			GameServiceClient previous;
			synchronized (Preferences.storeLock)
			{
				save();
				(previous = SaveSlots.newSlot()).setRecord(toRecord());
				if (sessionChecked)
				{
					previous.sessionChecked = true;
					previous.putRaw("sess", getValue("sess"));
				}
			}

			if (previous.loadQueue())
			{
				mergeBits(previous.getBits());
				synchronized (Preferences.storeLock)
				{
					onSessionChanged(previous);
					save();
				}
			}
			persistQueue();

			try
			{
				if (hasFlag(1L) && !getBoolean("", false))
				{
					syncAchievements();
					save();
				}
				if (hasFlag(2L))
				{
					String[] tables = getKeys();
					for (int i = 0; i < tables.length; i++)
					{
						String tableId = tables[i];
						if (!getBoolean(new StringBuffer().append("").append(tableId).toString(), false)
							&& getInt(tables[i]) > 0)
						{
							fetchScores(tables[i]);
						}
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	public final String getProfileName()
	{
		if (!GameCore.isPaused())
			return null;
		if (GameCore.hasMarker())
			return getFallbackName();
		if (profileUrl != null && profileUrl.length() != 0)
			return resolveUrl(profileUrl);
		return null;
	}

	final String getFallbackName()
	{
		if (fallbackUrl != null && fallbackUrl.length() != 0)
			return resolveUrl(fallbackUrl);
		return null;
	}

	public final String buildScoreUrl(String levelId, int topOffset, int topCount, int aboveCount, int belowCount)
	{
		if (hasFlag(2L) && connectionMode != 1)
		{
			String resolvedUrl;
			if ((resolvedUrl = resolveUrl(leaderboardUrl)) != null)
			{
				String querySep = resolvedUrl.indexOf("?") == -1 ? "?" : "&";

				String sb = new StringBuffer().append(resolvedUrl).append(querySep).toString();
				sb += "game_id=" + GameCore.getSessionId();
				sb += "&top_offset=" + 0;
				sb += "&top_count=" + topCount;
				sb += "&above_count=" + aboveCount;
				sb += "&below_count=" + belowCount;
				sb += "&record_id=" + getIntOr(new StringBuffer().append("").append(levelId).toString(), 0);
				sb += "&table=" + levelId;
				sb += "&type=global";
				sb += systemId == null ? "" : "&system=" + systemId;
				resolvedUrl = sb;
			}
			return resolvedUrl;
		}
		return null;
	}

	final Object dispatch(int selectKey, Object unused, Object unused_ec)
	{
		Object ret = null;
		Object[] params = null;
		try
		{
			params = (Object[]) unused;
		}
		catch (Exception e)
		{
		}

		try
		{
			switch (selectKey)
			{
				case 1:
					refreshAuth();
					break;
				case 2:
					synchronized (lock)
					{
						putRaw("", null);
						uploadData((byte[]) null, -1);
						putRaw("", "0");
					}
					break;
				case 3:
					ret = fetchBlob(((Integer) unused).intValue());
					break;
				case 5:
					ret = fetchBinary(((Integer) unused).intValue());
					break;
				case 6:
					{
						DataInputStream in = request(apiBase, ACTION_PING, null, 1);
						try
						{
							in.readInt();
							parseResponse(in);
						}
						catch (Exception e)
						{
							throwIfError(9);
						}
						break;
					}
				case 7:
					ret = new Integer(fetchPrice(((Integer) unused).intValue()));
					break;
				case 9:
					ret = fetchScoreRows((String) params[0], ((Integer) params[1]).intValue(), ((Integer) params[2]).intValue(),
						((Integer) params[3]).intValue(), ((Integer) params[4]).intValue());
					break;
				case 10:
					ret = new Boolean(hasValidCache());
					break;
				case 11:
					ret = fetchRankedNames((String) params[0], (String) params[1], ((Integer) params[2]).intValue(),
						((Integer) params[3]).intValue());
					break;
				case 12:
					ret = new Boolean(loadQueue());
					break;
				case 13:
					{
						int lev = ((Integer) params[0]).intValue();
						int zoneId = ((Integer) params[1]).intValue();
						parseResponse(request(apiBase, lev == 2 ? ACTION_LEVEL_2 : ACTION_LEVEL,
							new StringBuffer().append("").append(lev)
								.append(lev == 2 ? new StringBuffer().append("&level_id=").append(zoneId).toString() : "").toString(), 1));
						break;
					}
				case 14:
					fetchSessionInfo();
					break;
				case 16:
					persistQueue();
					break;
				case 17:
					uploadData((byte[]) params[0], ((Integer) params[1]).intValue());
					break;
				case 19:
					ret = fetchScores((String) unused);
					break;
				case 20:
					ret = syncAchievements();
					break;
				case 21:
					fetchDashboard();
					break;
				case 22:
					{
						String title = (String) params[0];
						String description = (String) params[1];
						byte[] achieveBlob = (byte[]) params[2];
						if (!hasFlag(8L))
							throwIfError(1002);
						parseResponse(request(apiBase, ACTION_UPLOAD,
							new StringBuffer().append("&name=").append(TextCodec.encodeUrl(title))
								.append("&description=").append(TextCodec.encodeUrl(description))
								.append("&data=").append(TextCodec.encodeUrl(new String(TextCodec.encode(achieveBlob)))).toString(), 1));
						break;
					}
				default:
					throw new IllegalArgumentException(new StringBuffer().append(new String(new byte[] {})).append(selectKey).toString());
			}
		}
		catch (Exception e)
		{
			if (!(e instanceof ServiceException))
				throw rethrow(e);
			ret = null;
		}

		// the typed actions unbox their result
		switch (selectKey)
		{
			case 7:
				((Integer) ret).intValue();
				break;
			case 10:
				((Boolean) ret).booleanValue();
				break;
			case 12:
				((Boolean) ret).booleanValue();
				break;
			default:
				break;
		}
		return ret;
	}

	// =========================================================================
	// Dialog handling
	// =========================================================================

	protected abstract void onSessionChanged(GameServiceClient paramGameServiceClient);

	protected abstract void onDataReady(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);

	static Form getForm(GameServiceClient client)
	{
		return client.authForm;
	}

	static Command getConfirmCommand(GameServiceClient client)
	{
		return client.cmdConfirm;
	}

	static TextField getUserField()
	{
		return fieldUser;
	}

	static int getFormType(GameServiceClient client)
	{
		return client.authCaseType;
	}

	static TextField getPassField()
	{
		return fieldPass;
	}

	static String getNewAccountKey()
	{
		return PREF_NEW_ACCOUNT;
	}

	static TextField getEmailField()
	{
		return fieldEmail;
	}

	static int setDialogResult(GameServiceClient client, int result)
	{
		client.dialogResult = result;
		return result;
	}

	static Command getCancelCommand(GameServiceClient client)
	{
		return client.cmdCancel;
	}

	static ChoiceGroup getChoice(GameServiceClient client)
	{
		return client.authChoice;
	}

	static void showRegisterFields(GameServiceClient client)
	{
		client.appendRegisterFields();
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
