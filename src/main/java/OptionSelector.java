/*
 * Runs a menu of labelled options that the player steps through with the keys, with optional left
 * and right arrow sprites beside the current choice. The constructor or reset stores the labels,
 * sprites and origin; layout must then run before painting or key handling, because it computes
 * each option's screen position, builds the AnimatedLabel objects and activates the default
 * choice. handleKey moves the selection one step at a time, or reports a result through
 * resultValue with selectionChanged set for the caller to poll. paint draws an optional
 * background, the attached Menu items, the title, the options and the arrows.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionSelector {
	/**
	 * One AnimatedLabel per label, created lazily by layout and only while this is null, so reset
	 * nulls it to force a rebuild.
	 */
	private AnimatedLabel[] options = null;
	private Sprite[] sprites = null;
	
	private int spacingY = 0;
	private int spacingX = 0;
	/**
	 * Screen position per option as {x, y}, computed once by layout from the origin and the
	 * spacing.
	 */
	private int[][] optionPositions = null;
	
	private byte optionCount;
	private byte selectedIndex;
	/**
	 * Set when the player accepts or cancels, so the caller knows resultValue is ready to read.
	 */
	public boolean selectionChanged;
	
	/**
	 * Nothing shown here changes this from 0, so layout zeroes spacingX and the options stack
	 * vertically.
	 */
	private byte alignMode = 0;
	
	/**
	 * Mode 0 puts every option at the origin, paints a full-screen background and sets the arrow
	 * frames; mode 2 paints only the active option; other modes paint all options.
	 */
	private byte layoutMode;
	
	private int originX;
	private int originY;
	
	private String[] labels = null;
	
	public byte cancelValue = -10;
	public byte resultValue = -1;
	
	private Vector items = null;
	
	private String title = null;
	private int titleX = 0, titleY = 0;
	
	private boolean hasArrows = false;
	
	public boolean visible = true;
	
    private String rightArrowName = "/FlechaDer";
    private String leftArrowName = "/FlechaIzq";
    
    private Sprite leftArrow = null;
    private Sprite rightArrow = null;
    
    private int leftArrowX = 0, leftArrowY = 0;
    private int rightArrowX = 0, rightArrowY = 0;
    
    private boolean animated = false;
	
	/**
	 * A spriteNames of null leaves the sprites and the origin unset, and layout then needs
	 * sprites[0] whenever labels were given.
	 */
	public OptionSelector(int x, int y, final String title, final String[] labels, byte defaultValue, byte mode, final String[] spriteNames,
			int numFrames, int numColumns, boolean hasArrows)
	{
		
		optionCount = 0;
		items = new Vector();
		this.labels = null;
		
		selectedIndex = defaultValue;
		layoutMode = mode;
		
		this.title = title;
		
		this.hasArrows = hasArrows;
		
		if ( spriteNames != null )
		{
		sprites = new Sprite[ spriteNames.length ];
			
			for ( int i = 0; i < spriteNames.length; i++ )
				sprites[i] = new Sprite( spriteNames[i], numFrames, numColumns );
				
			// An argument of -1 centres the first sprite horizontally, or places the options at
			// half the screen height plus the menu offset.
			originX = ( x == -1 ) ? ( GameCanvas.halfWidth - sprites[0].frameWidth / 2 ) : x;
			originY = ( y == -1 ) ? ( GameCanvas.halfHeight + Config.menuOffsetY ) : y;
		}
		
		if ( hasArrows ) {
			leftArrow = new Sprite( leftArrowName, 2, 2 );
			rightArrow = new Sprite( rightArrowName, 2, 2 );
			leftArrow.setFrame( (byte) 0 );
			rightArrow.setFrame( (byte) 0 );
		}
		
		if ( layoutMode == 1 && hasArrows ) {
			leftArrow.setFrame( (byte) 0 );
			rightArrow.setFrame( (byte) 0 );
		}
			
		spacingY = Config.optionSpacingY; 
		spacingX = Config.optionSpacingX; 
		
		if( labels != null )
		{		
			optionCount = (byte) labels.length;			
			
			this.labels = new String[ optionCount  ];
			
			for ( int i = 0; i < optionCount; i++ )
				this.labels[i] = labels[i];				
		}
	}
	
	/**
	 * Reuses this instance for a new menu by clearing the built labels and positions so the next
	 * layout rebuilds them. Arrow sprites loaded earlier are kept, not reloaded.
	 */
	public final void reset( int x, int y, final String title, final String[] labels, byte defaultValue, byte mode, final String[] spriteNames,
			int numFrames, int numColumns, boolean hasArrows ) {
		
		optionCount = 0;
		items.removeAllElements();
		options = null;
		this.labels = null;
		optionPositions = null;
		
		selectionChanged = false;
		
		selectedIndex = defaultValue;
		layoutMode = mode;
		
		this.title = title;
		this.hasArrows = hasArrows;
		
		spacingY = Config.optionSpacingY; 
		spacingX = Config.optionSpacingX; 
		
		if( labels != null )
		{		
			optionCount = (byte) labels.length;			
			
			this.labels = new String[ optionCount  ];
			
			for ( int i = 0; i < optionCount; i++ )
				this.labels[i] = labels[i];				
		}
		
		// This runs before the arrows are created below, so arrows that do not exist yet are left
		// to that step, which sets their first frame too.
		if ( layoutMode == 1 && hasArrows && leftArrow != null ) {
			leftArrow.setFrame( (byte) 0 );
			rightArrow.setFrame( (byte) 0 );
		}
		
		sprites = null;		
		
		if ( spriteNames != null )
		{
		sprites = new Sprite[ spriteNames.length ];
			
			for ( int i = 0; i < spriteNames.length; i++ )
				sprites[i] = new Sprite( spriteNames[i], numFrames, numColumns );
				
			originX = ( x == -1 ) ? ( GameCanvas.halfWidth - sprites[0].frameWidth / 2 ) : x;
			originY = ( y == -1 ) ? ( GameCanvas.halfHeight + Config.menuOffsetY ) : y;
		}
		
		if ( hasArrows && leftArrow == null ) {
			leftArrow = new Sprite( leftArrowName, 2, 2 );
			rightArrow = new Sprite( rightArrowName, 2, 2 );
			leftArrow.setFrame( (byte) 0 );
			rightArrow.setFrame( (byte) 0 );
		}
	}
	
	public final void setPosition( int x, int y ) {
		titleX = x;
		titleY = y;	
	}
	
	public final void addItem( Menu pMenu ) { items.addElement( pMenu ); }
	
	/**
	 * Alignment and layoutMode may zero the spacing. For example, with originY 100 and spacingY 30
	 * in a vertical layout, option 2 lands at y = 100 + 30 * 2 = 160, and in mode 0 every option
	 * sits at the origin.
	 */
	public final void layout( )
	{
		switch ( alignMode )
		{
			case 0:
				spacingX = 0;
				break;
			case 1:
				spacingY = 0;
				break;
			default:
				break;
		}
		
		if ( layoutMode == 0 ) {
			spacingX = 0;
			spacingY = 0;			
		}
		
		if ( optionPositions == null  )
		{
			optionPositions = new int[ optionCount ][ 2 ];
		
			for ( int i = 0; i < optionCount; i++ ) {
				optionPositions[i][0] = originX + ( spacingX * i );
				optionPositions[i][1] = originY + ( spacingY * i );
			}
		}

		// The arrows first flank option 0, with the left arrow ending where the option starts and
		// the right arrow starting one sprite width to its right.
		if ( optionCount != 0 && hasArrows ) {
			leftArrowX = optionPositions[0][0] - leftArrow.frameWidth;
			rightArrowX = optionPositions[0][0] + sprites[0].frameWidth;
			
			leftArrowY = optionPositions[0][1];
			rightArrowY = optionPositions[0][1];
		}
				
		if ( options == null && labels != null )
		{
			options = new AnimatedLabel[ optionCount ];
		
			for ( int i = 0; i < optionCount; i++ )  {				
				// With several sprites each label gets its own sprite, which needs at least as
				// many sprites as labels. Otherwise all labels share sprites[0] and pass mode 1
				// instead of 0.
				if ( sprites.length > 1 )
					options[i] = new AnimatedLabel( sprites[i], labels[ i ], (byte) 0 );				
				else
					options[i] = new AnimatedLabel( sprites[0], labels[ i ], (byte) 1 );
					
				options[i].setPosition( optionPositions[i] );
			}
		}
		
		// Deactivates the current entry, then activates it again, so the default choice starts out
		// active.
		selectOption( selectedIndex );
	}
	
	/**
	 * Drops the built options, positions and labels and frees the arrow images. The option sprites
	 * in sprites are left loaded.
	 */
	public final void release()
	{
		options = null;
		optionPositions = null;
		labels = null;
		
		if ( leftArrow != null ) {
			leftArrow.unload();
			leftArrow = null;
		}
		
		if ( rightArrow != null ) {
			rightArrow.unload();
			rightArrow = null;
		}
		
		System.gc();
	}
	
	/**
	 * Moves both arrows to flank the given option, using the width of sprites[0] for the
	 * right-hand offset.
	 */
	private void updateArrows( byte index ) {
		if ( hasArrows ) {
			leftArrowX = optionPositions[index][0] - leftArrow.frameWidth;
			rightArrowX = optionPositions[index][0] + sprites[0].frameWidth;
		
			leftArrowY = optionPositions[index][1];
			rightArrowY = optionPositions[index][1];
		}
	}
	
	/**
	 * Cancel and accept write resultValue and leave the index alone. The movement keys clamp at
	 * both ends with no wrap-around: with three options, pressing down on index 2 keeps index 2.
	 */
	public final void handleKey( int gameAction, int keyCode )
	{		
		byte direction;
		
		// A direction of -1 is the cancel case. selectionChanged stays false when cancelValue is
		// -1, so that setting makes cancel silent.
		if ( ( direction = GameCanvas.keyDirection( gameAction, keyCode ) ) == -1 ) {
			if ( cancelValue != -1 )
				selectionChanged = true;
				
			resultValue = cancelValue;
			return;
		}
		
		// Direction 1 accepts the current option.
		if ( direction == 1 ) {
			selectionChanged = true;		
			resultValue = selectedIndex;
		}
		
		// keys 2/4 and UP/LEFT go back, keys 8/6 and DOWN/RIGHT go forward, key 5 and FIRE accept
		if ( keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4 ||
				gameAction == Canvas.UP || gameAction == Canvas.LEFT ) {			
			if ( selectedIndex - 1 >= 0 ) {
				selectOption( (byte) ( selectedIndex - 1 ) );	
				updateArrows( selectedIndex );			
			}
		}
		else if ( keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM6  || 
				gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT ) {
			if ( selectedIndex + 1 < optionCount ) {
				selectOption( (byte) ( selectedIndex + 1 ) );
				updateArrows( selectedIndex );
			}			
		}
		else if ( keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE ) {
			selectionChanged = true;
			resultValue = selectedIndex;
		}
	}
	
	/**
	 * Deactivates the old label before activating the new one, so only one option is active at a
	 * time.
	 */
	private void selectOption( byte newIndex )
	{
		if ( newIndex >= 0 && options != null )
			options[ selectedIndex ].deactivate();
		
		selectedIndex = newIndex;
		
		if ( options != null )
			options[ selectedIndex ].activate();
		
		// Mode 0 dereferences both arrows, so it needs hasArrows. The first option gives left
		// frame 0 and right frame 1, the last gives the reverse, and any middle option gives both
		// frame 1. A single option matches the first case.
		if ( layoutMode == 0 ) {
			if ( selectedIndex == 0 || selectedIndex == optionCount - 1 ) {
				if ( selectedIndex == 0 ) {
					leftArrow.setFrame( (byte) 0 );
					rightArrow.setFrame( (byte) 1 );
				} else if ( selectedIndex == optionCount - 1 ){
					leftArrow.setFrame( (byte) 1 );
					rightArrow.setFrame( (byte) 0 );
				}
			} else {
				leftArrow.setFrame( (byte) 1 );
				rightArrow.setFrame( (byte) 1 );	
			}
		}
	}
	
	public final void updateItems()	{
		Menu dialogItem;

		if ( animated )
		{
			for ( byte j = 0; j < items.size(); ++j )
			{
				dialogItem = (Menu)items.elementAt( j );
			}
		}
	}
	
	public final void paint( Graphics g )
	{
		Menu dialogItem;		
		
		// The full-screen fill also runs whenever the selector is hidden, so it hides whatever was
		// drawn beneath.
		if ( layoutMode == 0 || !visible )	{
			g.setColor( 103, 0, 53 );
			g.fillRect( GameCanvas.offsetX, GameCanvas.offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight  );
		}
		
		for ( int i = 0; i < items.size(); i++ ) {
			dialogItem = (Menu)items.elementAt( i );
			dialogItem.paint( g );
		}

		// Draws a ground band starting a quarter of a font height above titleY before the title,
		// skipped when the title is empty.
		if ( title.compareTo( "" ) != 0 ) {
			Menu.drawGround( g, 0, 0, titleY - (GameCanvas.fontHeight >> 2) );
			GameCanvas.font.drawText( g, title, titleX, titleY );
		}
		
		byte finalIndex = 0;
		
		if ( options != null ) {		
			if ( layoutMode == 2 ) {
				for ( int i = 0; i < optionCount; i++ ) {
					if ( options[ i ].active )
						options[ i ].paint( g );
				}
			} else {
				// Inactive options are drawn first and the active one last, so it appears on top.
				// If none is active, finalIndex stays 0 and option 0 is drawn twice.
				for ( int i = 0; i < optionCount; i++)
				{					
					if ( !options[ i ].active )
						options[ i ].paint( g );
					else
						finalIndex = (byte) i;
						
				}
				options[ finalIndex ].paint( g );
			}
		}
		
		if( options != null && hasArrows ) {
			leftArrow.draw( g, leftArrowX , leftArrowY );
			rightArrow.draw( g, rightArrowX , rightArrowY );
		}
	}
}
