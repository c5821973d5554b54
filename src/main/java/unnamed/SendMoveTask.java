package unnamed;

final class SendMoveTask implements Action {
   private final int mode;
   private final int row;
   private final int col;

   SendMoveTask(int mode, int row, int col) {
      this.mode = mode;
      this.row = row;
      this.col = col;
   }

   public final void perform() {
      ChatManager.getInstance().sendMove(this.mode, this.row, this.col);
   }
}
