package unnamed;

/**
 * "Xóa bộ nhớ đệm": forgets the loaded images, which load again when needed, and frees the memory.
 */
final class ClearCacheAction implements Action {
    public final void perform() {
        // The images are dropped before flush so that its collection can reclaim them.
        ImageCache.clear();
        Database.flush();
        GameCanvas.showMessage("Đã xóa bộ nhớ đệm.");
    }
}
