/*
 * Buys a house object at the editor's cursor. The cursor cell is turned into pixels by multiplying
 * by 24, so cell (3,5) becomes (72,120). The object also carries the target's minDamage, and after
 * sending, the editor's object list is reopened, filtered by template.
 */
package unnamed;

final class MoveOrderAction implements Action {
    private AvatarMapEditor screen;
    private final ShopItem target;
    private final String template;

    MoveOrderAction(AvatarMapEditor screen, ShopItem target, String template) {
        this.screen = screen;
        this.target = target;
        this.template = template;
    }

    public final void perform() {
        MapObject obj = new MapObject(2, AvatarMapEditor.getCursorX(this.screen) * 24, AvatarMapEditor.getCursorY(this.screen) * 24, 1, this.target.minDamage);
        HouseMessageWriter.getInstance().sendHouseBuy(obj);
        AvatarMapEditor.openObjectsMatching(this.screen, this.template);
    }
}
