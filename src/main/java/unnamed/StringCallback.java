package unnamed;

/**
 * Callback interface for handling string values.
 */
public interface StringCallback {
	/**
	 * Receives one string value from whoever holds this callback.
	 */
	void accept(String value);
}
