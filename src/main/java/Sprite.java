/*
 * Wraps a PNG sprite sheet whose frames are laid out in a grid with a fixed number of columns, and
 * draws one frame at a time by clipping to the frame box. The frame size comes from dividing the
 * image by the column count and by the row count implied by the frame count. A missing file leaves
 * the image null and the frame size 0, and draw then paints nothing. scale rebuilds the image at a
 * new size, and loadImage or reload replace the image and keep the grid layout.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	public Image image;
	public int offsetX;
	public int offsetY;
	public int frameWidth;
	public int frameHeight;

	public int originalWidth;
	
	public int originalHeight;
	private int columns;
	public int frameCount;
	public byte currentFrame;
	private boolean visible;
	private String fileName = "";
	
	private Image maskImage = null;
		
	public Sprite( String pFileName, int pFrameCount, int pColumns )
	{		
		String name = pFileName + ".png"; 
		
		fileName = name;
		
		try
		{	
			this.image = Image.createImage( name );
			System.out.println( "Sprite " + name +  " cargada" );
		}
		catch ( java.io.IOException pEx )
		{
			System.out.println( "Sprite " + name +  " no cargada" );
		}
		
		this.frameCount = pFrameCount;
		
		this.columns = pColumns;
		this.offsetX = 0;
		this.offsetY = 0;
		
		// Rows round up: 5 frames in 2 columns give 3 rows, so a 60x90 image yields 30x30 frames.
		int rows = pFrameCount / pColumns;
		
		if ( pFrameCount % pColumns > 0 )
			rows++;
		
		if ( this.image != null )
		{
			this.frameWidth = this.image.getWidth() / pColumns;
			this.frameHeight = this.image.getHeight() / rows;
		}
		else
		{
			this.frameWidth = 0;
			this.frameHeight = 0;
		}
		
		this.originalWidth = this.frameWidth;
		this.originalHeight = this.frameHeight;
		
		this.visible = true;
		this.currentFrame = 0;
	}
	
	/**
	 * fileName already carries the .png suffix added by the constructor.
	 */
	public final void reload() {
		try {
			this.image = Image.createImage( fileName );
			System.out.println( "Sprite " + fileName +  " cargada" );
		} catch ( java.io.IOException pEx ) {
			System.out.println( "Sprite " + fileName +  " no cargada" );
		}		
	}
	
	/**
	 * Keeps the frame count and column count of the old sheet and recomputes the frame size from
	 * the new image. originalWidth and originalHeight are not touched.
	 */
	public final void loadImage( String pFileName ) {
		
		String name = pFileName + ".png";
		
		try {	
			image = Image.createImage(  name );
			System.out.println( "Sprite " + name +  " cargada" );
		}
		catch ( java.io.IOException pEx ) {
			System.out.println( "Sprite " + name +  " no cargada" );
		}
		
		offsetX = 0;
		offsetY = 0;
		
		int rows = frameCount / columns;
		
		if ( frameCount % columns > 0 )
			rows++;
		
		if ( image != null )
		{
			frameWidth = image.getWidth() / columns;
			frameHeight = image.getHeight() / rows;
		}
		else
		{
			frameWidth = 0;
			frameHeight = 0;
		}
		
		visible = true;
		currentFrame = 0;
	}
		
	public final void unload()
	{
	
		
		image = null;
		
		System.out.println( "Borradas Imagenes " + fileName );
	}
	
	public final void enable() { this.visible = true; }
	
	public final void disable() { this.visible = false; }
	
	/**
	 * An out-of-range frame is reported and ignored, and the previous frame stays shown.
	 */
	public final void setFrame( byte frame )
	{
		if ( frame < 0 || frame >= frameCount	) {
			System.out.println();
			System.out.println( "ERROR -> NUM. FRAME NO EXISTE. FRAME: " + frame );
			System.out.println();
			return;
		}
			
		
		this.currentFrame = frame;		
	}

	
	public final void draw( Graphics g, int x, int y )
	{		
		if ( !this.visible || image == null ) return;
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.clipRect( x, y, this.frameWidth, this.frameHeight );

		int clipX;
		int clipY;

		// The image is shifted so the chosen frame lands at (x, y) inside the clip. With 3 columns
		// and 30x20 frames, frame 4 starts at (30, 20).
		clipX = ( this.currentFrame % this.columns ) * this.frameWidth;
		clipY = ( this.currentFrame / this.columns ) * this.frameHeight;

		g.drawImage( this.image, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP );

		g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
	}
	
	public final void drawMask( Graphics g, int x, int y )
	{		
		if ( !this.visible || maskImage == null ) return;
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		// The clip uses the whole mask image size, while the frame offset comes from the colour
		// sheet's frame size.
		g.clipRect( x, y, maskImage.getWidth(), maskImage.getHeight() );

		int clipX;
		int clipY;

		clipX = ( this.currentFrame % this.columns ) * this.frameWidth;
		clipY = ( this.currentFrame / this.columns ) * this.frameHeight;

		g.drawImage( this.maskImage, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP );

		g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
	}
	
	/**
	 * Draws the whole image at offsetX and offsetY, and uses x and y only for the clip box.
	 */
	public final void drawWithOffset( Graphics g, int x, int y, int w, int h )
	{
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.clipRect( x, y, w, h );

		g.drawImage( this.image, this.offsetX, this.offsetY, Graphics.LEFT | Graphics.TOP );

		g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
	}
	
	// Nearest-neighbour resize: columns first, then rows, stepping in 16.16 fixed point
	public final void scale( int width, int height )
	{
			
			int imgWidth, imgHeight;
			
				imgWidth = this.frameWidth;
			
				imgHeight = this.frameHeight;

			Image destImage = Image.createImage( width, imgHeight );
			
			Graphics g = destImage.getGraphics();

			// The step is the source width per destination pixel in 16.16 fixed point. Scaling 30
			// to 60 gives 32768, half a pixel, so each source column is copied twice. Only the
			// area one frame wide from the image's left edge is sampled.
			int xInc = (imgWidth << 16) / width;
			int xError = 0;
			for ( int x = 0; x < width; x++ )
			{
				int clipOffsetX = (xError >> 16);
				g.setClip( x, 0, 1, imgHeight );
				g.drawImage( this.image, x - clipOffsetX, 0, Graphics.LEFT | Graphics.TOP );
				xError += xInc;
			}

			Image finalImage = Image.createImage( width, height );

			g = finalImage.getGraphics();

			int yInc = ( imgHeight << 16 ) / height;
			int yError = 0;
			for ( int y = 0; y < height; y++ )
			{
				int clipOffsetY = yError >> 16;
				g.setClip( 0, y, width, 1 );
				g.drawImage( destImage, 0, y - clipOffsetY, Graphics.LEFT | Graphics.TOP );
				yError += yInc;
			}

			// The scaled result becomes an immutable image, and the frame size becomes the whole
			// new image, so later draws treat it as a single frame.
			this.image = Image.createImage( finalImage );
			
			this.frameWidth = this.image.getWidth();
			this.frameHeight = this.image.getHeight();
	}
	
	
	public final void releaseMask()
	{
		
		maskImage = null;
		System.gc();		
	}
	
}
