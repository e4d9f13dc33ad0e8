/*
 * Wraps a SecureSession that reports its events back to this adapter, and forwards each event to
 * an optional listener. The constructor resets every session setting to a default while the
 * session's configuring flag is set, then clears the flag. The execute and query methods pass
 * script text or SQL to the session and turn a ParseException into an unchecked
 * RuntimeScriptException, so callers need no checked handling.
 */
package NordaLin;

/**
 * Owns a session object and forwards its events to an optional listener.
 */

public class EncryptionSessionAdapter implements SessionEvents {
	private SecureSession session = null;
	/**
	 * May stay null; every event method checks it before forwarding, so events are dropped when no
	 * listener is set.
	 */
	private SessionListener listener = null;

	public EncryptionSessionAdapter() {
		this(null);
	}

	public EncryptionSessionAdapter(SessionListener listener) {
		this(listener, null);
	}

	public EncryptionSessionAdapter(SessionListener listener, Object owner) {
		this.listener = listener;

		try {
			// When no owner is given, this adapter is passed in its place.
			this.session = new SecureSession(this, (owner == null ? this : owner));

			this.session.configuring = true;

			// Strings default to empty, flags to false and ports to 0; the only other fixed values
			// are the cipher, the hash algorithm and a timeout of 60.
			this.session.setSecure(false);
			this.session.setHost("");
			this.session.setCompress(false);
			this.session.setUser("");
			this.session.setPassword("");
			this.session.setCertStore("");
			this.session.setCertStorePassword("");
			this.session.setCipher("3DES");
			this.session.setCertSubject("");
			this.session.setCertStoreType("");
			this.session.setPort(0);
			this.session.setProxyHost("");
			this.session.setProxyUser("");
			this.session.setProxyPassword("");
			this.session.setFirewallHost("");
			this.session.setFirewallUser("");
			this.session.setFirewallPassword("");
			this.session.setLocalHost("");
			this.session.setLocalAddress("");
			this.session.setRemoteAddress("");
			this.session.setBindAddress("");
			this.session.setCommand("");
			this.session.setKeepAlive(false);
			this.session.setShell("");
			this.session.setTerminalType("");
			this.session.setEncoding("");
			this.session.setKeyFile("");
			this.session.setKeyPassword("");
			this.session.setKeyType("");
			this.session.setServerKey("");
			this.session.setAgentForwarding(false);
			this.session.setTcpNoDelay(false);
			this.session.setDomain("");
			this.session.setAccount("");
			this.session.setHostKeyFingerprint("");
			this.session.setUseAgent(false);
			this.session.setKexAlgorithms("");
			this.session.setHashAlgorithm("sha-256");
			this.session.setFirewallPort(0);
			this.session.setMacAlgorithms("");
			this.session.setCompressionAlgorithms("");
			this.session.setTimeout(60);
			this.session.setLogFile("");
			this.session.setLogMode("");
			this.session.setConfig("");
		} catch (ParseException ex) {
		}

		// Cleared even when a setter threw ParseException, which the empty catch above drops; in
		// that case the setters after the failing one are not applied.
		this.session.configuring = false;
	}

	public void execute(String script) {
		try {
			this.session.execute(new TextCommand(script));
		} catch (ParseException ex) {
			throw new RuntimeScriptException(ex);
		}
	}

	/**
	 * Builds the TextCommand from an id, a cursor, SQL text and a command string instead of from a
	 * single script.
	 */
	public void execute(int id, String cursor, String sql, String command) {
		try {
			this.session.execute(new TextCommand(id, cursor, sql, command));
		} catch (ParseException ex) {
			throw new RuntimeScriptException(ex);
		}
	}

	public String query(String sql) {
		try {
			return this.session.evaluate(sql);
		} catch (ParseException ex) {
			throw new RuntimeScriptException(ex);
		}
	}

	// Session events, forwarded to the listener when one is set
	// --------------------------------------------------------------

	@Override
	public void onLog(int event, String message) {
		if (listener != null)
			listener.onLog(event, message);
	}

	@Override
	public void onError(int id, String message) {
		if (listener != null)
			listener.onError(id, message);
	}

	@Override
	public void onStatus(int id, String message) {
		if (listener != null)
			listener.onStatus(id, message);
	}

	@Override
	public void onPrompt(String message, boolean[] cancel) {
		// The cancel array is passed on as is, so an element the listener sets is visible to
		// whoever holds the same array.
		if (listener != null)
			listener.onPrompt(message, cancel);
	}

	@Override
	public void onConnected(String address, String localId, String localName, String sshId, String compression,
			boolean known) {
		if (listener != null)
			listener.onConnected(address, localId, localName, sshId, compression, known);
	}

	@Override
	public void onAuthRequest(byte[] authMethods, String method, String message, String instruction,
			boolean[] echo) {
		// The echo array is shared with the listener the same way, so the listener's writes reach
		// the caller.
		if (listener != null)
			listener.onAuthRequest(authMethods, method, message, instruction, echo);
	}

	@Override
	public void onMessage(String message) {
		if (listener != null)
			listener.onMessage(message);
	}

	@Override
	public void onData(int id, long bytes, int status, byte[] payload) {
		if (listener != null)
			listener.onData(id, bytes, status, payload);
	}
}
