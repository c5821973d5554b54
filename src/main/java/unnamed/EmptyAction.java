package unnamed;

/**
 * Action that does nothing.
 */
final class EmptyAction implements Action {
    /**
     * Deliberately empty, so performing it has no effect.
     */
    public final void perform() {}
}
