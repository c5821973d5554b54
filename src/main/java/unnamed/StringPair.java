/*
 * A mutable holder for a public key string and its value string.
 */
package unnamed;

final class StringPair
{
  public String key;
  public String value;
  
  public StringPair(String key, String value)
  {
    this.key = key;
    this.value = value;
  }
}
