package unnamed;

final class ItemRemoveAction implements Action {
   private final ItemPart item;

   ItemRemoveAction(ActionIds owner, ItemPart item) {
      this.item = item;
   }

   public final void perform() {
      ActionIds.openCategory(this.item.kind);
   }
}
