/*
 * Mutable pair of an integer id and a name.
 */
package unnamed;

final class AccountEntry {
    public int id;
    public String name;
    public AccountEntry(final int id, final String name) {
        this.id = id;
        this.name = name;
    }
}
