/*
 * Modal list of option panels, each drawn with one or two lines of label text on its left, over
 * the current screen. open sizes the box and places the panels; update moves focus up and down
 * with wraparound, and the focused panel supplies the third soft-key item. The first soft key
 * closes the box by clearing GameCanvas.activeScreen; other soft-key kinds are passed to the
 * current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionListScreen extends ActivatableBase
{
	public static OptionListScreen instance;

    private Panel[] items;
	private String title;
	private int left,top;
	/**
	 * 200 pixels, plus 88 for each layout mode step: mode 1 gives 288.
	 */
	private int width = 200 + GameCanvas.layoutMode * 88;
    private int height;

	private int selectedIndex;
	private int titleWidth;
	private String[][] rows;	

	public static OptionListScreen getInstance()
	{
		if (instance==null)
		{
			instance = new OptionListScreen();
		}
		return instance;
	}

	public final void onPointerReleased(int x, int y)
	{
		switch (x)
		{
			case 0:
				
				GameCanvas.activeScreen = null;
				break;

			default:
				GameCanvas.currentScreen.onPointerReleased(x, y);
				
				break;
		}
	}

	public OptionListScreen(){
		// The field initializer has already set width, so the box is centred horizontally.
		this.left = (GameCanvas.screenWidth - width) / 2;
        
    }

	public final void open(Panel[] items, String text, String[][] rows, MenuItem cancel)
	{
		// Kind 0 is handled in onPointerReleased as the close action.
		firstItem = new MenuItem(Strings.defaultLabel, 0);
		this.secondItem = cancel;
		this.title = text;
		this.items = items;
		this.rows = rows;
		// Each panel takes twice its height, so n panels add 2 * height * n below the title and
		// first line.
		height = GameCanvas.titleHeight + MainMenuScreen.layoutPadding + MainMenuScreen.lineHeight + items[0].height * 2 * items.length + 12 * GameCanvas.layoutMode;

		this.top = (GameCanvas.screenHeight - GameCanvas.bottomBarHeight - this.height) / 2;

		for( int i = 0; i<items.length; i++)
		{
			// Panels share one width: box width minus a margin minus the first row's label width,
			// e.g. 200 - 40 - 60 = 100 in mode 0; x then sits 10 pixels from the right edge, at
			// left + 90.
			items[i].width = width - 40 * (GameCanvas.layoutMode + 1) - GameCanvas.font.measureWidth(rows[0][0]) ;
			items[i].x = left+width - items[i].width - 10 * (GameCanvas.layoutMode + 1);
			items[i].y = top + ItemList.cursorColor + MainMenuScreen.layoutPadding + MainMenuScreen.lineHeight + items[0].height * i * 2 ;
		}
		this.titleWidth = GameCanvas.font.measureWidth(text) + 20 * MainMenuScreen.uiScale;
		if(this.titleWidth < 50 + 20 * MainMenuScreen.uiScale)
		{
			this.titleWidth = 50 + 20 * MainMenuScreen.uiScale;
		}
        
	    // The previous selection survives reopening unless the new list is too short.
	    if (selectedIndex > items.length - 1)
	    {
	        selectedIndex = 0;
	    }
	    updateSelection();
	}

	public final void update()
	{
        for( int i = 0; i<items.length; i++)
        {
        items[i].tick();
        }

		boolean updated = false;

		// Key 2 moves up and key 8 moves down, each wrapping at the ends.
		if (GameCanvas.isKeyPressed(2))
		{
			selectedIndex--;
			if (selectedIndex < 0)
			{
				selectedIndex = items.length - 1;
			}
			updated = true;
		}

		else if (GameCanvas.isKeyPressed(8))
		{
			selectedIndex++;
			if (selectedIndex > items.length - 1)
			{
				selectedIndex = 0;
			}
			updated = true;
		}

		if (updated)
		{
			updateSelection();
		}

		super.update();
	}

	/**
	 * Exactly one panel is focused after this, and its item becomes the third soft key.
	 */
	private void updateSelection()
	{
		for( int i = 0; i<items.length; i++)
		{
			items[i].setFocused(false);
		}
		items[selectedIndex].setFocused(true);
		thirdItem = items[selectedIndex].getItem();

	}

	public final void onKey(int action)
	{
		for( int i = 0; i<items.length;i++)
		{
			// Keys reach only the focused panel before the base soft-key handling.
			if (items[i].isFocused())
			items[i].handleKey(action);
		}
		
		super.onKey(action);
	}

	public final void render(Graphics canvas)
	{
		GameCanvas.paintOverlay(canvas);		
		
		GameCanvas.painter.drawItemList(canvas, left, top, 
		this.height, width, 0, 0, ItemList.getInstance().itemHeight, this.titleWidth, 
        ItemList.cursorColor, 1, 1, ItemList.getInstance().itemValues, ItemList.getInstance().itemIds, 
        title);


		for( int i = 0; i < items.length; i++)
		{ 
			canvas.setClip(left+4*MainMenuScreen.uiScale, top, width-8*MainMenuScreen.uiScale, height);		
			int textX = items[i].x -  GameCanvas.font.measureWidth(rows[i][0])-5;		
					
			// Labels are placed right-aligned 5 pixels before their panel, but never further right
			// than 5 pixels inside the left margin.
			if(textX>(left+4*MainMenuScreen.uiScale+5))
			{
				textX = left+4*MainMenuScreen.uiScale+5;
			}
					
			int ll=2;
			// An empty second string draws a single line.
			if (rows[i][1].equals("")) ll=1;
					
			for( int j=0; j< ll; j++)
			{
			// Lines are centred on the panel: with height 20, lineHeight 10 and two lines, they
			// start at y+0 and y+10.
			GameCanvas.font.drawText(canvas, rows[i][j], textX, items[i].y +items[i].height/2- MainMenuScreen.lineHeight*ll/2+ MainMenuScreen.lineHeight * j, 0);
			}
			items[i].paint(canvas);
				
		}

		super.render(canvas);

	}

}
