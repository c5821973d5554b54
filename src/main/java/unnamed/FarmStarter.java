package unnamed;

/**
 * "Auto farm": starts the auto-farm worker (AutoFarmer), which does nothing when one is running;
 * its address and texts are read first (MenuBuilder.getTitle), as CityScreen's start reads them.
 */
final class FarmStarter implements Action {
    public final void perform() {
        // Called before the worker is created, as CityScreen's start does.
        MenuBuilder.getTitle();
        new AutoFarmer(true).perform();
    }
}
