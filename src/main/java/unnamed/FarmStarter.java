package unnamed;

/**
 * "Auto farm": starts the auto-farm worker (AutoFarmer), which does nothing when one is running.
 */
final class FarmStarter implements Action {
    public final void perform() {
        new AutoFarmer(true).perform();
    }
}
