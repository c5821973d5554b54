package unnamed;

/**
 * Declares no members and behaves as ItemPart under its own type name.
 */
public final class ItemScreen extends ItemPart {
}
