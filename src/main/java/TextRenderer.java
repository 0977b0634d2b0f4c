/*
 * Draws text in one stored RGB colour using the device's small proportional font, in plain and
 * bold styles. drawText centres a single string on a point, and drawLines draws a clipped block of
 * lines, bolding the leading ones, and stops once lines pass the bottom margin. The width helpers
 * measure strings in either style.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	public int[] colors = new int[3];
	public Font font;
	public Font boldFont;
	
	public TextRenderer( int[] fontColor )
	{
		colors[0] = fontColor[0];
		colors[1] = fontColor[1];
		colors[2] = fontColor[2];
		
		this.font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		this.boldFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
	}	
	
	public final int lineHeight()
	{
		return this.font.getHeight();
	}	
	
	public final void drawText( Graphics g, String text, int x, int y )
	{		
		g.setFont( this.font );
		g.setColor( colors[0], colors[1], colors[2] );
		// A BOTTOM anchor at half a font height below y centres the text vertically on y. The
		// colour is then left set to red for later drawing.
		g.drawString( text, x, y + font.getHeight() / 2 , Graphics.BOTTOM | Graphics.HCENTER );
		g.setColor( 255, 0, 0 );
	}
	
	public final void drawLines( Graphics g, StringBuffer[] buffers, int totalLines, int boldLine, int drawX, 
									int startY,	int clipWidth, int clipHeight, int clipPosX, int clipPosY,
									int bottomMargin )
	{
		g.setColor( colors[0], colors[1], colors[2] );
		int lineY = 0;
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.setClip( clipPosX, clipPosY, clipWidth, clipHeight );
		
		for ( int i = 0; i < totalLines; i++ )
		{
			if ( i <= boldLine ) g.setFont( this.boldFont );
			else g.setFont( this.font );
			
			int charCount;
			
			int totalY = startY + lineY;
			
			// Lines more than half a font height above the clip top are skipped, and empty buffers
			// draw nothing. The first line below screenHeight minus bottomMargin ends the loop,
			// before the old clip is restored.
			if ( ( totalY ) >= clipPosY - ( font.getHeight() / 2 ) && ( totalY <= GameCanvas.screenHeight - bottomMargin ) )
			{
				if ( ( charCount = buffers[i].length() ) > 0 )
					g.drawChars( buffers[i].toString().toCharArray(), 0, charCount, drawX, startY + lineY, Graphics.HCENTER | Graphics.TOP );
			}
			else if ( totalY > GameCanvas.screenHeight - bottomMargin )
				break;
			
			lineY += this.font.getHeight() + 2;
		}
		
		g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
	}	
	
	public final int textWidth( String text )
	{
		return this.font.stringWidth( text );
	}
	
	public final int boldTextWidth( String text )
	{
		return this.boldFont.stringWidth( text );
	}
	
}
