/*
 * A singleton screen that lists groups for the category in choices[4] of the avatar panel;
 * expanding the selected group shows its sub-entries as extra rows, and choosing a sub-entry sends
 * a request through the message event. Soft command 0 selects or expands, 1 reloads the category
 * from its sources into the shared GameMidlet name, key and value tables, and 2 resets and returns
 * to the message event screen. Scroll state is static: update moves the selection and targetY from
 * keys and drags, onHide eases scrollY toward targetY with fling and bounded overscroll, and
 * render draws rows offset by scrollY. computeLayout must run after the data or the expansion
 * changes, because it recomputes maxScroll from the row counts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class ScrollListScreen extends GameScreen
{
	public static ScrollListScreen instance;
	
	private Image iconImage2;
	/**
	 * Index of the selected group in the current category's itemNames table.
	 */
	public int selectedIndex;
	/**
	 * When true, the selected group's sub-entries take extra rows under it, and key or pointer
	 * moves change tickCount instead of selectedIndex.
	 */
	private boolean expanded;
	/**
	 * Scroll position that scrollY eases toward; computeLayout resets it to 0.
	 */
	private static int targetY;
	/**
	 * Vertical scroll offset in pixels used by render; during overscroll it may go below 0 or
	 * above maxScroll.
	 */
	private static int scrollY;
	/**
	 * Accumulator for the easing step in onHide; only its low four bits are carried to the next
	 * frame.
	 */
	private static int scrollVelocity;
	private static int scrollDelta;
	/**
	 * Largest valid scroll offset: total row height minus the view height, floored at 0.
	 */
	private static int maxScroll;
	private static int viewHeight;
	private static int viewX;
	private static int viewY;
	/**
	 * Index of the next source to try on reload; reset to 0 on activation and after every source
	 * has failed.
	 */
	private int refreshCount;
	/**
	 * Time the current press began, in hundredths of a second.
	 */
	private long touchStartTime;
	/**
	 * Momentum left by a quick swipe and used up in onHide; 0 means no fling.
	 */
	private int flingVelocity;
	private boolean dragging;
	/**
	 * scrollY when the press began; drag offsets are added to it.
	 */
	private int dragStartY;
	private long frameCounter;
	private long lastTouchFrame;
	/**
	 * Pointer y sampled every third canvas frame during a drag, used to measure swipe speed on
	 * release.
	 */
	private int touchStartPos;
	
	public static ScrollListScreen getInstance()
	{
		if ( instance == null ) {
			instance = new ScrollListScreen();
		}
		return instance;
	}
	
	public final void activate() {
		super.activate();
		// computeLayout resets scrolling to the top, so clampScroll runs afterwards to bring the
		// selected row back into view.
		this.computeLayout();
		this.refreshCount = 0;
		// In touch mode firstItem is never set, so onShow runs on every activation.
		if ( this.firstItem == null ) {
			this.onShow();
		}
		this.clampScroll();
	}

	public ScrollListScreen() {
		this.expanded = false;
		this.refreshCount = 0;
		// The archive stays loaded only long enough to take out the icon drawn beside expanded
		// sub-entries.
		ResourceArchive.load( Strings.archiveName );
		this.iconImage2 = ResourceArchive.loadImage( "tp" );
		ResourceArchive.release();
		this.onShow();
		MathUtil.init();
	}

	public final void onPointerReleased( final int command, final int unused ) {
		String text;
		String[] parts;
		switch ( command ) {
			case 0:
				
				// In an expanded group, tickCount 0 means the title row is highlighted, so that
				// case collapses the group, while a sub-entry (tickCount above 0) is sent as a
				// request.
				if ( this.expanded && this.tickCount > 0 ) {
					GameCanvas.showStatus( Strings.pleaseWait );
					MessageEvent.getInstance().requestTime = System.currentTimeMillis();
					MessageEvent.getInstance().sendRequest();
				}
				else if ( !this.expanded ) {
					this.expanded = true;
					this.computeLayout();
					// The starting sub-entry is 1 plus a MathUtil.random offset bounded by the
					// group's name count minus 1, since index 0 of each group's names is its
					// title.
					this.tickCount = 1 + MathUtil.random( GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ this.selectedIndex ].length - 1 );
					// Layout is recomputed first so maxScroll includes the expanded rows before
					// the view is recentered.
					this.clampScroll();
				}
				else {
					this.expanded = false;
				}
				
				break;
			
			case 1:
				// Try each source in turn until one returns data
				while ( true ) {
					GameCanvas.showStatus( Strings.loading );
					// Every source has been tried: the failure is reported, and the next reload
					// starts from the first source.
					if ( this.refreshCount >= GameMidlet.sources[ AvatarPanel.getInstance().choices[ 4 ] ].length ) {
						GameCanvas.showMessage( Strings.loadFailed );
						this.refreshCount = 0;
						return;
					}					
					
					// A null result moves on to the next source, and the loop shows the loading
					// status again.
					if ( ( text = GameMidlet.loadText( GameMidlet.sources[ AvatarPanel.getInstance().choices[ 4 ] ][ this.refreshCount ] ) ) == null ) {
						++this.refreshCount;
					} else {
						// Groups are separated by '*'; a group's first line is its title, the rest are name:key:value lines
						parts = GameCanvas.font.splitByToken( text, "*" );
						// parts[0], the text before the first '*', is skipped, so there are
						// parts.length - 1 groups.
						GameMidlet.itemValues[ AvatarPanel.getInstance().choices[ 4 ] ] = new int[ parts.length - 1 ][];
						GameMidlet.itemKeys[ AvatarPanel.getInstance().choices[ 4 ] ] = new String[ parts.length - 1 ][];
						GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ] = new String[ parts.length - 1 ][];
						
						String[] lines;
						for ( int group = 1; group < parts.length; ++group ) {
							lines = GameCanvas.font.splitByToken( parts[ group ], "\n" );
							// Names hold the title plus one name per entry line, and keys and
							// values have one slot per entry line; the last line of each group is
							// never read, so a group split into 5 lines gives 4 names and 3 keys
							// and values.
							GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ group - 1 ] = new String[ lines.length - 1 ];
							GameMidlet.itemKeys[ AvatarPanel.getInstance().choices[ 4 ] ][ group - 1 ] = new String[ lines.length - 2 ];
							GameMidlet.itemValues[ AvatarPanel.getInstance().choices[ 4 ] ][ group - 1 ] = new int[ lines.length - 2 ];
							GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ group - 1 ][ 0 ] = lines[ 0 ];
							for ( int line = 1; line < lines.length - 1; ++line ) {
								String[] fields = GameCanvas.font.splitByToken( lines[ line ], ":" );
								// Entry line number `line` fills names[line] but keys and
								// values[line - 1], because slot 0 of names holds the title.
								GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ group - 1 ][ line ] = fields[ 0 ];
								GameMidlet.itemKeys[ AvatarPanel.getInstance().choices[ 4 ] ][ group - 1 ][ line - 1 ] = fields[ 1 ];
								// drop the trailing character before parsing the number
								fields[ 2 ] = fields[ 2 ].substring( 0, fields[ 2 ].length() - 1 );
								GameMidlet.itemValues[ AvatarPanel.getInstance().choices[ 4 ] ][ group - 1 ][ line - 1 ] = Integer.parseInt( fields[ 2 ] );
							}
						}
						Database.flush();
						GameCanvas.closeDialog();
						// The layout is recomputed so maxScroll matches the newly loaded group
						// count.
						this.computeLayout();
						return;
					}
				}
			
			case 2:
				// Back clears the selection and expansion so the next visit starts at the top,
				// then hands control to the message event screen.
				this.expanded = false;
				this.selectedIndex = 0;
				this.tickCount = 0;
				MessageEvent.getInstance().activate();
				break;
		}
	}
	
	/**
	 * Builds the soft items with command ids that match the cases of onPointerReleased: select
	 * only in layoutMode 0, update only in mode 0, and back always. Nothing is set while
	 * selectLabel is null.
	 */
	public final void onShow() {
		if ( Strings.selectLabel != null ) {
			if ( GameCanvas.layoutMode == 0 ) {
				super.firstItem = new MenuItem( Strings.selectLabel, 0 );
			}
			if ( GameMidlet.mode == 0 ) {
				super.secondItem = new MenuItem( Strings.updateLabel, 1 );
			}
			super.thirdItem = new MenuItem( Strings.backLabel, 2 );
		} 
	}
	
	public final void computeLayout() {
		// In touch layouts active starts out true, which hides the highlight until a tap clears
		// it.
		if ( GameCanvas.layoutMode > 0 ) {
			this.active = true;
		}
		
		// The panel is at most 176 px wide before scaling by uiScale, or narrower when the screen
		// is narrower.
		int width = 176;
		
		if ( 176 > GameCanvas.screenWidth ) {
			width = GameCanvas.screenWidth;
		}
		
		ItemList.getInstance().init( Strings.listTitle, width * MainMenuScreen.uiScale, GameScreen.originY * 6, 1 );
		
		viewX = ItemList.getInstance().x + 4;
		viewY = ItemList.getInstance().y + ItemList.cursorColor + MainMenuScreen.layoutPadding;
		viewHeight = ItemList.getInstance().height - ( ItemList.cursorColor + ( MainMenuScreen.layoutPadding << 1 ) );
		// Example: 10 groups with row height 20, the selected group holding 4 names and expanded,
		// and viewHeight 150 give 200 + 80 - 150 = 130.
		maxScroll = GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ].length * GameScreen.originY + ( this.expanded ? ( GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ this.selectedIndex ].length * GameScreen.originY ) : 0 ) - viewHeight;
		targetY = 0;
		scrollY = 0;
		
		if ( maxScroll < 0 ) {
			maxScroll = 0;
		}		
	}
	
	public final void onHide() {
		// Fling with limited overscroll, then ease scrollY toward targetY
		if ( this.flingVelocity != 0 ) {
			
			// While overscrolled, the fling loses a quarter of its speed each frame and moves at
			// only a twentieth of it, so it dies out faster than in range.
			if ( scrollY < 0 || scrollY > maxScroll ) {
				this.flingVelocity -= this.flingVelocity / 4;
				scrollY += this.flingVelocity / 20;
				
				if ( this.flingVelocity / 10 <= 1 ) {
					this.flingVelocity = 0;
				}
			}
			
			if ( scrollY < 0 ) {
				// Overscroll is capped at half the view height past either edge, and reaching the
				// cap ends the fling.
				if ( scrollY < -viewHeight / 2 ) {
					scrollY = -viewHeight / 2;
					targetY = 0;
					this.flingVelocity = 0;
				}
			}
			else if ( scrollY > maxScroll ) {
				if ( scrollY > maxScroll + viewHeight / 2 ) {
					scrollY = maxScroll + viewHeight / 2;
					targetY = maxScroll;
					this.flingVelocity = 0;
				}
			}
			else {
				// In range the fling moves scrollY by a tenth of its value per frame; for example,
				// velocity 200 moves 20 px and then decays to 180.
				scrollY += this.flingVelocity / 10;
			}
			
			// Keeping targetY equal to scrollY stops the easing step below from pulling against
			// the fling.
			targetY = scrollY;
			this.flingVelocity -= this.flingVelocity / 10;
			
			if ( this.flingVelocity / 10 == 0 ) {
				this.flingVelocity = 0;
			}
		}
		else if ( scrollY < 0 ) {
			targetY = 0;
		}
		else if ( scrollY > maxScroll ) {
			targetY = maxScroll;
		}
		
		if ( scrollY != targetY ) {
			// The gap times 4 is added to the accumulator and whole sixteenths move scrollY, so
			// each frame covers about a quarter of the gap; for example, a gap of 40 adds 160,
			// moves 10 px and keeps 0.
			scrollVelocity += ( scrollDelta = targetY - scrollY << 2 );
			scrollY += scrollVelocity >> 4;
			scrollVelocity &= 0xF;
		}
		
		GameCanvas.backdrop.onHide();
	}
	
	/**
	 * Wraps the selection: past the last group goes to 0, and below 0 goes to the last group; with
	 * 5 groups, -1 becomes 4.
	 */
	private void setSelected(int index) {
		this.selectedIndex = index;
		if (this.selectedIndex >= GameMidlet.itemNames[AvatarPanel.getInstance().choices[4]].length) {
			this.selectedIndex = 0;
		}
		
		if ( this.selectedIndex < 0 ) {
			this.selectedIndex = GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ].length - 1;
		}
	}
	
	/**
	 * Leaving the range 1 to n - 1, where n counts the title plus entries, sets the title row (0);
	 * with collapse set, it also closes the group and recomputes the layout. With 4 names,
	 * stepping from 3 to 4 collapses the group.
	 */
	public final void setTickCount( final int tickCount, final boolean collapse ) {
		this.tickCount = tickCount;
		
		if ( this.tickCount >= GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ this.selectedIndex ].length || this.tickCount <= 0 ) {
			this.tickCount = 0;
			if ( collapse ) {
				this.expanded = false;
				this.computeLayout();
			}
		}
	}
	
	public final void update()
	{
		++this.frameCounter;
		boolean moved = false;
		
		// Key 8 moves one row forward and key 2 one row back; in an expanded group they step
		// through the sub-entries.
		if ( GameCanvas.isKeyPressed( 8 ) ) {
			
				moved = true;
				
				if ( !this.expanded ) {
					this.setSelected( this.selectedIndex + 1 );
				} else {
					this.setTickCount( this.tickCount + 1, true );
				}
		}
		
		else if ( GameCanvas.isKeyPressed( 2 ) ) {	

				moved = true;

				if ( !this.expanded ) {
					this.setSelected( this.selectedIndex - 1 );
					
				} else {
					this.setTickCount( this.tickCount - 1, true );
				}
		}
		// A press inside the list area starts a drag, and the press flag is cleared once it has
		// been taken.
		if ( GameCanvas.pointerPressed && GameCanvas.hitTest( viewX, viewY, ItemList.getInstance().width, viewHeight ) ) {
			GameCanvas.pointerPressed = false;
			this.dragStartY = scrollY;
			this.dragging = true;
			this.touchStartTime = System.currentTimeMillis() / 10L;
		}
		
		if ( this.dragging ) {
			final long heldTime = System.currentTimeMillis() / 10L - this.touchStartTime;
			final int dragOffset = GameCanvas.dragDeltaY();
			
			if ( GameCanvas.pointerDragged ) {
				
				// Every third canvas frame the pointer y and frame number are sampled, giving a
				// recent reference point for swipe speed at release.
				if ( GameCanvas.frameCount % 3 == 0 ) {
					this.touchStartPos = GameCanvas.pointerY;
					this.lastTouchFrame = this.frameCounter;
				}
				
				this.flingVelocity = 0;
				// row is the content row under the pointer; in an expanded group, subtracting
				// selectedIndex turns it into a sub-entry index.
				final int row = ( targetY + GameCanvas.pointerY - viewY ) / GameScreen.originY;
				
				if ( this.expanded ) {
					this.tickCount = row - this.selectedIndex;
				}
				else if ( row >= 0 && row < GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ].length ) {
					this.selectedIndex = row;
				}
				
				// Moving at least 20 px (scaled) marks the gesture as a scroll and hides the
				// highlight; a hold of 0.1 to 0.2 s with less movement shows it again.
				if ( MathUtil.abs( dragOffset ) >= 20 * MainMenuScreen.uiScale ) {
					this.active = true;
				}
				else if ( heldTime > 10L && heldTime < 20L ) {
					this.active = false;
				}
				
				// Past either end the list follows only half the finger distance, which gives
				// resistance in overscroll.
				if ( ( targetY = this.dragStartY + dragOffset ) < 0 || targetY > maxScroll ) {
					targetY = this.dragStartY + dragOffset / 2;
				}
				
				scrollY = targetY;
			}
			
			if ( GameCanvas.pointerReleased && GameCanvas.hitTest( viewX, viewY, ItemList.getInstance().width, viewHeight ) ) {
				final int elapsedFrames = (int) ( this.frameCounter - this.lastTouchFrame );
				final int distance = this.touchStartPos - GameCanvas.pointerY;
				
				// A release at least 40 px from the last sample within 10 frames starts a fling,
				// but not at an edge; for example, 60 px over 3 frames gives 60 / 3 * 10 = 200.
				if ( MathUtil.abs( distance ) > 40 && elapsedFrames < 10 && targetY > 0 && targetY < maxScroll ) {
					this.flingVelocity = distance / elapsedFrames * 10;
				}
				
				this.lastTouchFrame = -1L;
				
				// Small movement counts as a tap, and a tap of at most 0.1 s clears active so that
				// it selects.
				if ( Math.abs( dragOffset ) < 20 * MainMenuScreen.uiScale ) {
					if ( heldTime <= 10L ) {
						this.active = false;
					}
					if ( !this.active ) {
						final int touchedRow = ( targetY + GameCanvas.pointerY - viewY ) / GameScreen.originY;
						
						if ( this.expanded ) {
							// In an expanded group, a tap on a sub-entry row selects it and sends
							// it through command 0. A tap at or above the title collapses the
							// group and selects the group under it. A tap below the sub-entries
							// collapses the group and maps the row back to a group index.
							if ( touchedRow - this.selectedIndex > 0 && touchedRow - this.selectedIndex < GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ this.selectedIndex ].length ) {
								this.tickCount = touchedRow - this.selectedIndex;
								// tickCount is above 0 here, so command 0 sends the request
								// instead of collapsing.
								this.onPointerReleased( 0, -1 );
							}
							else {
								if ( touchedRow - this.selectedIndex <= 0 ) {
									this.expanded = false;
									this.tickCount = 0;
									this.selectedIndex = touchedRow;
									moved = true;
								}
								else if ( touchedRow >= GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ this.selectedIndex ].length + this.selectedIndex && touchedRow < GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ this.selectedIndex ].length - 1 + GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ].length ) {
									this.expanded = false;
									this.tickCount = 0;
									this.selectedIndex = touchedRow - GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ this.selectedIndex ].length + 1;
									moved = true;
								}
							}
						}
						else if ( touchedRow >= 0 && touchedRow < GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ].length ) {
							this.selectedIndex = touchedRow;
							this.onPointerReleased( 0, -1 );
						}
					}
				}
			}
		}
		
		// Any release ends the drag, even one outside the list.
		if ( GameCanvas.pointerReleased ) {
			this.dragging = false;
		}
		
		// Only key or tap selection changes recenter the view; a drag keeps the scroll position
		// the finger set.
		if ( moved ) {
			this.clampScroll();
		}
		
		super.update();
	}
	
	private void clampScroll() {
		// Aims to centre the highlighted row, counting expanded rows; row 5 with row height 20 and
		// viewHeight 100 gives 100 - 50 + 10 = 60, clamped to 0..maxScroll. Only targetY changes,
		// and onHide eases scrollY toward it.
		if ( ( targetY = ( this.selectedIndex + ( this.expanded ? this.tickCount : 0 ) ) * GameScreen.originY - viewHeight / 2 + GameScreen.originY / 2 ) < 0 ) {
			targetY = 0;
		}
		
		if ( targetY > maxScroll ) {
			targetY = maxScroll;
		}		
	}
	
	public final void render( final Graphics graphics ) {
		GameCanvas.backdrop.paintBackground( graphics );
		GameCanvas.backdrop.paintForeground( graphics );
		GameCanvas.paintOverlay( graphics );
		ItemList.getInstance().paint( graphics );
		GameCanvas.titleFont.drawText( graphics, String.valueOf( Strings.headerLabel ) + ", " +
		MessageEvent.getInstance().account.getText(), ItemList.getInstance().x +
		ItemList.getInstance().width / 2, ItemList.getInstance().y -
		MainMenuScreen.iconSize, 2 );
		// After these translations and the clip, row y is index times originY in content
		// coordinates, with any expanded sub-entries inserted after their group.
		graphics.translate( viewX, viewY );
		graphics.setClip( 0, 0, ItemList.getInstance().width - 9, ItemList.getInstance().height - ( ItemList.cursorColor + ( MainMenuScreen.layoutPadding << 1 ) ) );
		graphics.translate( 0, -scrollY );
		
		if ( !this.active ) {
			
			final int x = 2 * MainMenuScreen.uiScale;
			// The highlight's y counts the rows the same way clampScroll does, so the centred row
			// and the highlighted row match.
			final int y = ( this.selectedIndex ) * GameScreen.originY + ( this.expanded ? ( this.tickCount * GameScreen.originY ) : 0 );
			final int width = ItemList.getInstance().width - 8 - 4 * MainMenuScreen.uiScale;
			
			GameCanvas.painter.drawHighlight( graphics, x, y, width, GameScreen.originY );
		}
		
		// Starts the text vertically centred within the first originY-tall row.
		int rowY = ( GameScreen.originY - MainMenuScreen.lineHeight ) / 2;
		
		for ( int i = 0; i < GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ].length; ++i ) {
			
			GameCanvas.font.drawText( graphics, GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ i ][ 0 ], 24 * MainMenuScreen.uiScale, rowY, 0 );
			
			ItemList.frames.drawTile( 0, 14 * MainMenuScreen.uiScale, rowY + MainMenuScreen.lineHeight / 2, 5, 3, graphics );
			rowY += GameScreen.originY;
			
			// Only the selected group, when expanded, draws its entries from index 1, indented
			// further and marked with the icon.
			if ( this.expanded && this.selectedIndex == i ) {
				
				for ( int j = 1; j < GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ i ].length; ++j ) {
					
					GameCanvas.font.drawText( graphics, GameMidlet.itemNames[ AvatarPanel.getInstance().choices[ 4 ] ][ i ][ j ], 36 * MainMenuScreen.uiScale, rowY, 0 );
					
					graphics.drawImage( this.iconImage2, 24 * MainMenuScreen.uiScale, rowY + MainMenuScreen.lineHeight / 2, 3 );
					
					rowY += GameScreen.originY;
				}
			}
		}
		
		super.render( graphics );
	}
}
