/*
 * Plain holder grouping a token, a host and a path.
 */
package unnamed;

public final class AccountInfo {
	public String token;
	public String host;
	public String path;
}
