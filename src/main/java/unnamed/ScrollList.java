/*
 * Single popup menu of MenuItems, shown either as a vertical text list (setListItems) or a
 * horizontal strip of icon cells (setGridItems). Both setters register the list as
 * GameCanvas.currentList. Activating an item or cancelling clears it again. Each frame, update
 * turns keys and pointer drags into selected and scrollPos, applyScrollPhysics eases scrollTarget
 * and the slide-in offsetY toward their goals, and paint draws using scrollTarget. A cancel runs
 * pendingCallback, which both setters reset to null, so callers must set it afterwards.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollList extends BaseScreen {
   private static ScrollList instance;
   private Vector items;
   private int selected;
   public int listX;
   public int listY;
   public int listWidth;
   public int listHeight;
   private int scrollBaseY;
   public int rowHeight;
   public static TileSheet palette;
   private boolean gridMode = false;
   /**
    * scrollPos is where input wants the view. scrollTarget is what is actually drawn and trails it
    * through the spring in applyScrollPhysics.
    */
   private int scrollPos;
   private int scrollTarget;
   private int scrollVel;
   private int scrollDiff;
   /**
    * The largest in-range scroll. Values outside 0..maxScroll are rubber-band overscroll.
    */
   private int maxScroll;
   /**
    * Vertical slide-in offset. It starts at screen height and halves toward 0 each physics step.
    */
   private int offsetY;
   private int itemCount = 0;
   public static Action pendingCallback;
   /**
    * Optional per-row icon ids for the list mode, indexed by row.
    */
   public static short[] rowFlags;
   private int flingSpeed;
   /**
    * Overscroll during a fling is limited to half of this extent.
    */
   private int contentSize;
   private int startScroll = 0;
   /**
    * Holds pointerY, sampled every third canvas frame together with touchFrame, to measure fling
    * speed on release.
    */
   private int touchX;
   private boolean touchActive = false;
   private long touchStartTime;
   private long frameCount;
   private long touchFrame;

   public static ScrollList getInstance() {
      if(instance == null) {
         return instance = new ScrollList();
      } else {
         return instance;
      }
   }

   public ScrollList() {
      this.loadIcons();
   }

   /**
    * Command 0 activates the selection. Command 1 closes the list and runs pendingCallback if one
    * is set.
    */
   public final void onPointerReleased(int command, int arg) {
      switch(command) {
      case 0:
         this.activateSelected();
         return;
      case 1:
         this.gridMode = false;
         GameCanvas.currentList = null;
         if(pendingCallback != null) {
            pendingCallback.perform();
            return;
         }
      default:
      }
   }

   public final void loadIcons() {
      if(GameCanvas.layoutMode == 0) {
         this.firstItem = new MenuItem(Strings.softLeft, 0);
      }

      this.thirdItem = new MenuItem(Strings.softRight, 1);
   }

   public final void setGridItems(Vector items, int centerX, int cellWidth, int cellSize) {
      // An empty vector leaves the previous list and registration unchanged.
      if(items.size() == 0) {
         return;
      }
      if(GameCanvas.layoutMode > 0) {
         this.active = true;
      }
      this.itemCount = items.size();
      this.offsetY = GameCanvas.screenHeight;
      this.gridMode = true;
      // Example: 6 cells of 40 with padding 4 give 240 + 8 + 4 = 252, capped at screen width.
      this.listWidth = this.itemCount * cellWidth + (MainMenuScreen.layoutPadding << 1) + 4;
      if(this.listWidth > GameCanvas.screenWidth) {
         this.listWidth = GameCanvas.screenWidth;
      }

      this.listX = centerX - this.listWidth / 2;
      this.listHeight = cellSize + (MainMenuScreen.layoutPadding << 1) + 4;
      if(this.listX < 0) {
         this.listX = 0;
      }

      this.listY = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - this.listHeight - (MainMenuScreen.layoutPadding << 1);
      this.scrollBaseY = this.listY;
      // cellSize doubles as the horizontal step between cells, so update, paint and the physics
      // treat "rows" as columns here.
      this.rowHeight = cellSize;
      this.items = items;
      // Keeps the previous selection if it is still in range, otherwise starts at 0.
      this.clampSelection();
      // Scroll range is the strip length minus the inner width. On a 200-wide screen with 6 cells
      // of 40 and padding 4, that is 240 - 188 = 52.
      this.maxScroll = this.itemCount * this.rowHeight - (this.listWidth - (MainMenuScreen.layoutPadding << 1) - 4);
      if(this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.contentSize = this.listWidth;
      pendingCallback = null;
      rowFlags = null;
      GameCanvas.currentList = this;
   }

   private void clampSelection() {
      if(this.selected < 0) {
         this.selected = 0;
      }

      if(this.selected >= this.itemCount) {
         this.selected = 0;
      }

   }

   public final void setListItems(Vector items, int align) {
      if(items.size() == 0) {
         return;
      }
      if(GameCanvas.layoutMode > 0) {
         this.active = true;
      }
      this.rowHeight = GameScreen.originY;
      rowFlags = null;
      this.offsetY = GameCanvas.screenHeight;
      this.items = items;
      this.itemCount = this.items.size();
      this.listWidth = 0;
      this.listHeight = 0;
      for(int index = 0; index < this.itemCount; ++index) {
         MenuItem item = (MenuItem)this.items.elementAt(index);
         int width;
         // The width comes from the widest label plus 20, then is clamped between a third of the
         // screen and screen width minus 4.
         if((width = GameCanvas.font.measureWidth(item.label) + 20) > this.listWidth) {
            this.listWidth = width;
         }

         this.listHeight += this.rowHeight;
      }

      if(this.listWidth < GameCanvas.screenWidth / 3) {
         this.listWidth = GameCanvas.screenWidth / 3;
      }

      if(this.listWidth > GameCanvas.screenWidth - 4) {
         this.listWidth = GameCanvas.screenWidth - 4;
      }

      this.listHeight += 4;
      if(align == 0) {
         // align 0 is left, 1 is right, and any other value centres the panel.
         this.listX = 2 * (GameCanvas.layoutMode != 0?2:1);
      } else if(align == 1) {
         this.listX = GameCanvas.screenWidth - this.listWidth - 2;
      } else {
         this.listX = (GameCanvas.screenWidth >> 1) - (this.listWidth >> 1);
      }

      // At most 5 rows are visible, and the rest are reached by scrolling.
      if(this.itemCount > 5) {
         this.listHeight = GameScreen.originY * 5 + 4;
      }

      this.listY = GameCanvas.screenHeight - this.listHeight - MainMenuScreen.layoutPadding - GameCanvas.bottomBarHeight;
      if(GameMenu.active3) {
         this.listY = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - this.listHeight - 5;
      }

      if(GameCanvas.screenHeight < 200) {
         this.listY += 10;
      }

      // The panel origin starts near the screen bottom, and applyScrollPhysics brings scrollBaseY
      // to listY.
      this.scrollBaseY = GameCanvas.screenHeight - this.rowHeight;
      if(GameCanvas.layoutMode > 0) {
         this.listY = GameCanvas.screenHeight - this.listHeight - MainMenuScreen.layoutPadding - 3;
         if(GameCanvas.layoutMode == 1) {
            this.listY -= 7;
         }

         this.firstItem = null;
      }

      this.gridMode = false;
      this.selected = 0;
      // Example: 8 rows of 20 give (8 - 5) * 20 = 60.
      this.maxScroll = (this.itemCount - 5) * this.rowHeight;
      if(this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.scrollPos = 0;
      this.scrollTarget = 0;
      if(GameCanvas.needsLayout) {
         GameCanvas.instance.refreshLayout();
      }

      pendingCallback = null;
      this.contentSize = this.listHeight;
      GameCanvas.currentList = this;
   }

   private void activateSelected() {
      this.gridMode = false;
      GameCanvas.currentList = null;
      MenuItem item;
      // The item's target takes priority, then its handler, then the current screen's
      // onItemSelected. The list is closed first, so the callee may open a new one.
      if((item = (MenuItem)this.items.elementAt(this.selected)).target != null) {
         item.target.onPointerMoved(item.kind);
         return;
      }

      if(item.handler != null) {
         item.handler.perform();
         return;
      }

      GameCanvas.currentScreen.onItemSelected(item.kind, item.param);
   }

   public final void update() {
      super.update();
      ScrollList list = this;
      ++this.frameCount;
      int keyMoved = 0;

      // Keys 2/4 move the selection up and keys 8/6 move it down, wrapping at both ends. Key input
      // also clears active, which shows the highlight again.
      if(!GameCanvas.isKeyPressed(2) && !GameCanvas.isKeyPressed(4)) {
         if(GameCanvas.isKeyPressed(8) || GameCanvas.isKeyPressed(6)) {
            keyMoved = 1;
            ++list.selected;
            if(list.selected > list.itemCount - 1) {
               list.selected = 0;
            }

            ((MainMenuScreen)list).active = false;
         }
      } else {
         keyMoved = 1;
         --list.selected;
         if(list.selected < 0) {
            list.selected = list.itemCount - 1;
         }

         ((MainMenuScreen)list).active = false;
      }

      // This is the same rectangle that paint uses for the panel. A press inside it starts a drag
      // from the current scrollTarget.
      if(GameCanvas.pointerPressed && GameCanvas.hitTest(list.listX - 2, list.scrollBaseY - 7, list.listWidth + 4, list.listHeight + 15)) {
         GameCanvas.pointerPressed = false;
         list.startScroll = list.scrollTarget;
         list.touchStartTime = System.currentTimeMillis() / 10L;
         list.touchActive = true;
      }

      if(list.touchActive) {
         // The grid strip drags horizontally, the list vertically.
         int drag = GameCanvas.dragDeltaY();
         if(list.gridMode) {
            drag = GameCanvas.dragDeltaX();
         }

         long elapsed = System.currentTimeMillis() / 10L - list.touchStartTime;
         if(GameCanvas.pointerHeld) {
            if(GameCanvas.frameCount % 3 == 0) {
               list.touchX = GameCanvas.pointerY;
               list.touchFrame = list.frameCount;
            }

            list.flingSpeed = 0;
            // Small drags make the selection follow the pointer: row = (scrollPos + pointer -
            // origin) / rowHeight. For example, (20 + 150 - 100) / 20 = 3.
            if(Math.abs(drag) < 20 * MainMenuScreen.uiScale) {
               int baseY = list.scrollBaseY;
               int offset = list.scrollPos + GameCanvas.pointerY - baseY;
               int row = offset / list.rowHeight;
               if(list.gridMode) {
                  offset = list.scrollPos + GameCanvas.pointerX - list.listX;
                  row = offset / list.rowHeight;
               }

               list.selected = row;
               list.clampSelection();
            }

            // A drag past the threshold sets active, which hides the highlight while scrolling.
            if(MathUtil.abs(drag) >= 20 * MainMenuScreen.uiScale) {
               ((MainMenuScreen)list).active = true;
            } else if(elapsed > 10L && elapsed < 20L) {
               ((MainMenuScreen)list).active = false;
            }

            list.scrollPos = list.startScroll + drag;
            // Past either bound the drag counts only a third, which gives a rubber-band feel.
            if(list.scrollPos < 0 || list.scrollPos > list.maxScroll) {
               list.scrollPos = list.startScroll + drag / 3;
            }

            list.scrollTarget = list.scrollPos;
         }

         if(GameCanvas.pointerReleased && GameCanvas.hitTest(list.listX - 2, list.scrollBaseY - 7, list.listWidth + 4, list.listHeight + 15)) {
            int frames = (int)(list.frameCount - list.touchFrame);
            int delta;
            // A fling needs more than 40 pixels of travel since the last sample, in under 10
            // frames, with scrollPos strictly inside the range. For example, 60 pixels in 3 frames
            // gives 60 / 3 * 10 = 200.
            if(MathUtil.abs(delta = list.touchX - GameCanvas.pointerY) > 40 && frames < 10 && list.scrollPos > 0 && list.scrollPos < list.maxScroll) {
               list.flingSpeed = delta / frames * 10;
            }

            list.touchFrame = -1L;
            // A tap, meaning a small drag that left active cleared, activates the row under the
            // pointer.
            if(Math.abs(drag) < 20 * MainMenuScreen.uiScale) {
               if(elapsed <= 10L) {
                  ((MainMenuScreen)list).active = false;
               }

               if(!((MainMenuScreen)list).active) {
                  int baseY = list.scrollBaseY;
                  int offset = list.scrollPos + GameCanvas.pointerY - baseY;
                  int row = offset / list.rowHeight;
                  if(list.gridMode) {
                     offset = list.scrollPos + GameCanvas.pointerX - list.listX;
                     row = offset / list.rowHeight;
                  }

                  list.selected = row;
                  list.clampSelection();
                  list.activateSelected();
               }
            }

            GameCanvas.pointerReleased = false;
         }
      }

      if(GameCanvas.pointerReleased) {
         // A release with no drag started inside the panel cancels, the same as command 1.
         if(!list.touchActive) {
            list.gridMode = false;
            GameCanvas.currentList = null;
            if(pendingCallback != null) {
               pendingCallback.perform();
            }
         }

         list.touchActive = false;
         GameCanvas.pointerReleased = false;
      }

      if(keyMoved != 0) {
         // Places the middle of the selected cell at half of the view (the grid's listWidth, the
         // list's listHeight), clamped to [0, maxScroll]. With rowHeight 40, selected 5 and
         // listWidth 200, that is 200 - 100 + 20 = 120.
         list.scrollPos = list.selected * list.rowHeight - (list.gridMode ? list.listWidth : list.listHeight) / 2 + list.rowHeight / 2;
         if(list.scrollPos > list.maxScroll) {
            list.scrollPos = list.maxScroll;
            return;
         }

         if(list.scrollPos < 0) {
            list.scrollPos = 0;
         }
      }

   }

   public final void paint(Graphics g) {
      g.translate(0, this.offsetY);
      if(this.gridMode) {
         ScrollList list = this;
         int first;
         int last;

         GameCanvas.paintOverlay(g);
         GameCanvas.painter.drawPanel(g, list.listX, list.listY, list.listWidth, list.listHeight, 0);
         g.translate(list.listX + MainMenuScreen.layoutPadding + 2, list.listY + MainMenuScreen.layoutPadding + 2);
         // Clip to the inner strip, one cell high.
         g.setClip(0, 0, list.listWidth - (MainMenuScreen.layoutPadding << 1) - 4, list.rowHeight);
         g.translate(-list.scrollTarget, 0);
         // Only the cells that can be visible are drawn. With scrollTarget 90 and cells of 40,
         // drawing starts at cell 2.
         if((first = list.scrollTarget / list.rowHeight) < 0) {
            first = 0;
         }

         if((last = first + list.listWidth / list.rowHeight + 2) > list.itemCount) {
            last = list.itemCount;
         }

         if(!list.active) {
            ItemList.drawFrame(g, list.selected * list.rowHeight, 0, list.rowHeight, list.rowHeight);
         }

         int itemY;
         for(int index = first; index < last; ++index) {
            MenuItem item = (MenuItem)list.items.elementAt(index);
            int itemX = index * list.rowHeight + list.rowHeight / 2;
            itemY = list.rowHeight / 2;
            item.draw(g, itemX, itemY);
         }

         if(list.selected >= 0 && list.selected < list.items.size()) {
            MenuItem selectedItem = (MenuItem)list.items.elementAt(list.selected);
            // The clip is widened so the caption above the strip is not cut off.
            g.setClip(list.scrollTarget - 50, -100, list.scrollTarget + GameCanvas.screenWidth + 100, list.listHeight + 200);
            int labelX = list.selected * list.rowHeight + list.rowHeight / 2;
            // keep the caption of the selected cell inside the visible screen width
            if(list.itemCount * list.rowHeight + (MainMenuScreen.layoutPadding << 1) + 10 > GameCanvas.screenWidth) {
               int halfWidth = GameCanvas.font.measureWidth(selectedItem.label) / 2;
               if(labelX - halfWidth < list.scrollTarget) {
                  labelX = list.scrollTarget + halfWidth;
               } else if(labelX + halfWidth > GameCanvas.screenWidth + list.scrollTarget - 15) {
                  labelX = GameCanvas.screenWidth + list.scrollTarget - halfWidth - 15;
               }
            }

            GameCanvas.font.drawText(g, selectedItem.label, labelX, -MainMenuScreen.iconSize - MainMenuScreen.layoutPadding - 6 - (MainMenuScreen.uiScale == 2?15:0), 2);
         }

         GameCanvas.paintOverlay(g);
      } else {
         ScrollList list = this;

         if(list.itemCount != 0) {
            // Translation is reset to the origin, so the list is drawn without the offsetY slide.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            GameCanvas.paintOverlay(g);
            if(GameMenu.active3) {
               GameCanvas.painter.drawPanel(g, list.listX - 2, list.scrollBaseY - 7, list.listWidth + 4, list.listHeight + 15, 1);
            } else {
               GameCanvas.painter.drawPanel(g, list.listX - 2, list.scrollBaseY - 7, list.listWidth + 4, list.listHeight + 15, 0);
            }

            g.setClip(list.listX, list.scrollBaseY, list.listWidth, list.listHeight);
            g.translate(list.listX + 3, list.scrollBaseY + 1);
            g.translate(0, -list.scrollTarget);
            int textOffset = (list.rowHeight - MainMenuScreen.lineHeight) / 2;

            for(int row = 0; row < list.itemCount; ++row) {
               g.setColor(0);
               // The highlight shows only while active is false, meaning no drag is in progress.
               if(!list.active && row == list.selected) {
                  if(GameMenu.active3) {
                     g.setColor(35217);
                     g.fillRect(0, row * list.rowHeight, list.listWidth - 6, list.rowHeight);
                  } else {
                     GameCanvas.painter.drawHighlight(g, 0, row * list.rowHeight, list.listWidth - 6, list.rowHeight);
                  }
               }

               short indent = 0;
               // A rowFlags entry of -1, a missing record or a row past the array's end draws no
               // icon; otherwise the icon's width indents the text.
               if(rowFlags != null && row < rowFlags.length && rowFlags[row] != -1 && Database.getFrame(rowFlags[row]) != null) {
                  indent = Database.getFrame(rowFlags[row]).width;
                  Database.drawIcon(g, rowFlags[row], 3, row * list.rowHeight + textOffset + 1, 0);
               }

               if(GameMenu.active3) {
                  GameCanvas.font.drawText(g, ((MenuItem)list.items.elementAt(row)).label, indent + 5, row * list.rowHeight + textOffset, 0);
               } else {
                  GameCanvas.font.drawText(g, ((MenuItem)list.items.elementAt(row)).label, indent + 5, row * list.rowHeight + textOffset, 0);
               }
            }
         }
      }

      super.paint(g);
   }

   public final void applyScrollPhysics() {
      if(this.offsetY != 0) {
         // Halves the offset each call: 320, 160, ... 2, 1, 0. A negative offset sticks at -1
         // because of the arithmetic shift, which the next check clears.
         this.offsetY += -this.offsetY >> 1;
      }

      if(this.offsetY == -1) {
         this.offsetY = 0;
      }

      ScrollList list = this;
      if(this.flingSpeed != 0) {
         // In overscroll the fling brakes by a quarter per step and moves by only a twentieth of
         // its speed.
         if(list.scrollTarget < 0 || list.scrollTarget > list.maxScroll) {
            list.flingSpeed -= list.flingSpeed / 4;
            list.scrollTarget += list.flingSpeed / 20;
            if(list.flingSpeed / 10 <= 1) {
               list.flingSpeed = 0;
            }
         }

         if(list.scrollTarget < 0) {
            // Overscroll stops at half the content size, and the fling ends there with scrollPos
            // snapped to the boundary.
            if(list.scrollTarget < -list.contentSize / 2) {
               list.scrollTarget = -list.contentSize / 2;
               list.scrollPos = 0;
               list.flingSpeed = 0;
            }
         } else if(list.scrollTarget > list.maxScroll) {
            if(list.scrollTarget > list.maxScroll + list.contentSize / 2) {
               list.scrollTarget = list.maxScroll + list.contentSize / 2;
               list.scrollPos = list.maxScroll;
               list.flingSpeed = 0;
            }
         } else {
            list.scrollTarget += list.flingSpeed / 10;
         }

         list.scrollPos = list.scrollTarget;
         // The fling decays by a tenth per step and ends once speed / 10 reaches 0.
         list.flingSpeed -= list.flingSpeed / 10;
         if(list.flingSpeed / 10 == 0) {
            list.flingSpeed = 0;
         }
      } else if(list.scrollTarget < 0) {
         list.scrollPos = 0;
      } else if(list.scrollTarget > list.maxScroll) {
         list.scrollPos = list.maxScroll;
      }

      int delta;
      // Spring step: the velocity gains 4 times the gap, the target moves by velocity / 16, and
      // the low 4 bits carry over as a fraction. For example, a gap of 40 gives 160, a move of 10,
      // and a carry of 0.
      if(list.scrollTarget != list.scrollPos) {
         delta = list.scrollPos - list.scrollTarget;
         list.scrollDiff = delta << 2;
         list.scrollVel += list.scrollDiff;
         list.scrollTarget += list.scrollVel >> 4;
         list.scrollVel &= 15;
      }

      list = this;
      if(this.scrollBaseY > list.listY) {
         delta = list.scrollBaseY - list.listY;
         delta >>= 2;
         if(delta <= 0) {
            delta = 1;
         }

         list.scrollBaseY -= delta;
      }

      list.scrollBaseY = list.listY;
   }
}
