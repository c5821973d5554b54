package unnamed;

/**
 * Declares no members and behaves as Sprite3 under its own type name.
 */
public final class ItemScreen extends Sprite3 {
}
