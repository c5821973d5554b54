package unnamed;

/**
 * Action that, when performed, has its CityScreen spawn one worker for the stored item record.
 */
final class SpawnWorkerAction implements Action {
   private CityScreen owner;
   private final ItemRecord item;

   SpawnWorkerAction(CityScreen owner, ItemRecord item) {
      this.owner = owner;
      this.item = item;
   }

   public final void perform() {
      this.owner.spawnWorkers(this.item, 1);
   }
}
