/*
 * Process-wide singleton holding a token, which stays null until some caller sets it.
 */
package app.data.ads;

public final class SessionInfo {

	public static final SessionInfo instance = new SessionInfo();

	public String token;
}
