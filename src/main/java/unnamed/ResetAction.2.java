package unnamed;

/**
 * Hands a new ResetStateCommand to GameCanvas.show under the shop title.
 */
final class ResetAction implements Action
{
    @Override
    public final void perform() {
        GameCanvas.show(Strings.shopTitle, new ResetStateCommand());
    }
}
