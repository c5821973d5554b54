/*
 * Remaps Effects.direction by the held key, checking keys 8, 2, 6 and 4 in that order, so only the
 * first held key applies. Each branch is a fixed table from old to new direction, and directions
 * without an entry stay the same. Any of the four keys sets Effects.changed.
 */
package unnamed;

final class RotateDirectionAction implements Action {
    public final void perform() {
        int dir = Effects.getInstance().direction;
        // Key 8: 0 to 5, 1 to 4, 2 to 7, 3 to 6, 4 to 7; 5, 6 and 7 stay.
        if (GameCanvas.isKeyHeld(8)) {
            if (dir == 0) {
                dir = 5;
            } else if (dir == 1) {
                dir = 4;
            } else if (dir == 3) {
                dir = 6;
            } else if (dir == 2) {
                dir = 7;
            } else if (dir == 4) {
                dir = 7;
            }
            Effects.getInstance().changed = true;
        } else if (GameCanvas.isKeyHeld(2)) {
            if (dir == 4) {
                dir = 1;
            } else if (dir == 5) {
                dir = 0;
            } else if (dir == 6) {
                dir = 3;
            } else if (dir == 7) {
                dir = 4;
            } else if (dir == 3) {
                dir = 0;
            }
            Effects.getInstance().changed = true;
        } else if (GameCanvas.isKeyHeld(6)) {
            if (dir == 0) {
                dir = 3;
            } else if (dir == 1) {
                dir = 2;
            } else if (dir == 3) {
                dir = 4;
            } else if (dir == 4) {
                dir = 2;
            } else if (dir == 6) {
                dir = 7;
            } else if (dir == 5) {
                dir = 3;
            }
            Effects.getInstance().changed = true;
        } else if (GameCanvas.isKeyHeld(4)) {
            if (dir == 1) {
                dir = 3;
            } else if (dir == 2) {
                dir = 1;
            } else if (dir == 3) {
                dir = 0;
            } else if (dir == 6) {
                dir = 5;
            } else if (dir == 7) {
                dir = 6;
            } else if (dir == 4) {
                dir = 3;
            }
            Effects.getInstance().changed = true;
        }
        // changed is only set here, never cleared, so a flag left true writes dir back even when
        // no key is held, and then dir equals the old value.
        if (Effects.getInstance().changed) {
            Effects.getInstance().direction = dir;
        }
    }
}
