package unnamed;

final class ItemDropAction implements Action {
   private final ItemPart item;

   ItemDropAction(ActionIds owner, ItemPart item) {
      this.item = item;
   }

   public final void perform() {
      ActionIds.openCategory(this.item.kind);
   }
}
