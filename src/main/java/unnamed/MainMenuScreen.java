/*
 * Base screen that owns three soft-key menu items, draws the overlay and soft-key bar, and turns
 * touches and keys into item activations. Each frame, update first checks pointer touches on the
 * bottom bar and on two top-left corner buttons, then checks keys 5, 12 and 13. Chosen items go
 * through activateItem, which prefers an item's handler, then its target screen, then the current
 * chat input or this screen's own onPointerReleased. The static layout sizes are shared by all
 * screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public class MainMenuScreen
{

	/**
	 * Layout sizes shared by every screen; uiScale multiplies pixel offsets and hit areas.
	 */
	public static int uiScale = 1, layoutPadding,gapSize;
    public MenuItem firstItem, secondItem, thirdItem;
    public static byte buttonSize;
    public static byte iconSize;
    public static byte lineHeight;
    /** Height of the small font; set by GameCanvas.refreshLayout. */
    public static byte fontHeight;
    /** Inner margin of boxes that hold text; set by GameCanvas.refreshLayout. */
    public static int padding;
    public static byte borderSize;
    public boolean active;
    /**
     * Remembers that the corner toggle hid Panel, so the next toggle shows it again.
     */
    public static boolean soundWasOn = false;

	public void onShow() {
		
	}

	/** Marks whether the screen's selection highlight is hidden (while dragging). */
	public void setDirty(boolean dirty) {
		this.active = dirty;
	}

    public void onKey(int action)
    {
      
    }

    public void render(Graphics depth)
    {
		GameCanvas.paintOverlay(depth);
        GameCanvas.painter.drawSoftKeys(depth, this.firstItem, this.secondItem, this.thirdItem);
    }

    public void onPointerPressed(int x, int y)
    {
        
    }

    public void onPointerMoved(int x)
    {
       
    }

    public void onPointerReleased(int x, int y)
    {
        
    }

    /**
     * A chosen list item that has neither an Action nor a target. By default it goes where the
     * soft keys go; a screen whose list kinds differ from its soft-key kinds overrides this.
     */
    public void onItemSelected(int kind, int param)
    {
        // Reuses the soft-key path, so subclasses that handle onPointerReleased also get list
        // selections.
        onPointerReleased(kind, param);
    }

    /**
     * Clears menu, pointer and key state before activating, so the same touch is not seen again by
     * the checks later in update.
     */
    private void selectItem(MenuItem item)
    {
		if(item != null) {
			GameCanvas.menuActive = false;
			GameCanvas.pointerPressed = false;
			GameCanvas.clearInput();
			activateItem(item);
		}
	}

	public void onHide() {
		
	}
	public void update() {
        if (GameCanvas.pointerPressed)
        {
            // touch on the soft-key bar at the bottom of the screen
            if (GameCanvas.hitTest(0, GameCanvas.barSlots[0].y, GameCanvas.screenWidth - 1, GameCanvas.bottomBarHeight))
            {
                // Which of the three soft keys is chosen comes from the painter, not from the
                // touch position.
                switch (GameCanvas.painter.getSelectedIndex())
                {
                    case 0:
                        // Soft-key bar touches select an item only when GameCanvas.layoutMode is 0.
                        if (GameCanvas.layoutMode == 0)
                        {
                            selectItem(this.firstItem);
                        }

                        break;

                    case 1:
                        if (GameCanvas.layoutMode == 0)
                        {
                            selectItem(this.secondItem);
                        }

                        break;

                    case 2:
                        if (GameCanvas.layoutMode == 0)
                        {
                            selectItem(this.thirdItem);
                        }

                        break;
                }
            }        

            // Checked again because selectItem clears pointerPressed once an item is chosen.
            if (GameCanvas.pointerPressed)
            {
                // Top-left 50 by 50 (scaled) corner flips AvatarPanel.dirty; hiding it also hides
                // Panel if visible, and showing it again restores Panel only when soundWasOn is
                // set.
                if (GameCanvas.hitTest(0, 0, 50 * uiScale, 50 * uiScale))
                {
                    if (!AvatarPanel.dirty)
                    {
                        if (Panel.visible)
                        {
							soundWasOn = true;
                            Panel.visible = false;
                        }
                        
                    }
                    else if(soundWasOn) 
                    {
                        Panel.visible=true;
                    }

					AvatarPanel.dirty = !AvatarPanel.dirty;
                    // Layout is rebuilt after each flip; the press is then consumed so the next
                    // check does not also fire.
                    GameCanvas.instance.sizeChanged(0, 0);

                    GameCanvas.pointerPressed = false;
                }

                // Only on map 9: a second corner button opens or closes the avatar panel and sets
                // choice slot 4 to 1 or 0 to match.
                if (GameState.mapId == 9 && GameCanvas.hitTest(50, 0, 50 * uiScale, 50 * uiScale))
                {
                    if (!AvatarPanel.dirty)
                    {
                        AvatarPanel.dirty=true;
                        AvatarPanel.getInstance().choices[4] = 1;                       
                        GameCanvas.instance.refreshLayout();
                        AvatarPanel.getInstance().open = true;  

						
                        // While the action screen is current, opening the panel routes chat input
                        // to it; closing it stops chat input.
                        if (GameCanvas.currentScreen == ActionIds.getInstance())
                        {
                            ChatInputScreen.getInstance().callback = ActionIds.getInstance();
                            ChatInputScreen.inputActive = true;
                        }
                    }
                    else
                    {
                        AvatarPanel.dirty=false;
                        AvatarPanel.getInstance().choices[4] = 0;                        
                        GameCanvas.instance.refreshLayout();
						
                        if (GameCanvas.currentScreen == ActionIds.getInstance())
                        {
                            ChatInputScreen.inputActive = false;
                        }
                    }                    
                  
                    GameCanvas.pointerPressed = false;
                }
            }
        }

        // Key 5 activates the second item; without one, it falls back to the first item, but only
        // when this screen is the current one.
        if(GameCanvas.isKeyPressed(5))
        {
            if (this.secondItem != null)
            {
                GameCanvas.clearInput();
                activateItem(secondItem);
                return;
            }
            else if (GameCanvas.currentScreen == this) // same screen
            {
                activateItem(firstItem);
                return;
            }
        }
        else if(GameCanvas.isKeyPressed(12))
        {
            activateItem(firstItem);
            return;
        }
        else
        {  
             // In repeat mode a held key 13 also counts; clearing the held flag makes it fire once
             // per hold.
             if (GameCanvas.repeatMode)
             {
				 if (GameCanvas.isKeyPressed(13) || GameCanvas.keyHeld[13])
				 {
					 GameCanvas.keyHeld[13] = false;
					 activateItem(thirdItem);
					 return;
				 }
            }
            else if (GameCanvas.isKeyPressed(13))
            {
                activateItem(thirdItem);
            }
        }
    }   
		
	/**
	 * Null items are ignored. A target screen receives the item's kind through onPointerMoved;
	 * items with neither handler nor target go to the chat input while it is active, else to this
	 * screen.
	 */
	public final void activateItem(MenuItem item){
		
		if (item!=null)
		{
			if (item.handler!=null)
			{
				item.handler.perform();
			}
			else if (item.target!=null)
			{
				item.target.onPointerMoved(item.kind);
			}
			else
			{
				if (ChatInputScreen.inputActive)
				ChatInputScreen.getInstance().onPointerReleased(item.kind, item.param);
			    else
			    onPointerReleased(item.kind, item.param);
			}
		}
		
	} 
}
