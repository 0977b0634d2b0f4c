import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextPanel 
{
    // < private variables >
    private Sprite overlay = null;		// Background image
    private int overlayX = 0;			// Background x position
    private int overlayY = 0;			//     "       y  "
    private int scrollLimit = 0;		// Upper bound of the scroll position
  	private int minScroll = 0;			// Lower bound of the scroll position
    private int scrollOffset = 0;
    private int maxOffset = 0;
    private int centerX = 0;
    private int scrollPos = 0;		
    private int scrollStep = 8;
    private boolean scrollingUp = false;
    private boolean scrollingDown = false;
    private String title;				// Title shown at the top
    private int scrollSpeed = 4;		// Amount to scroll
    private int contentHeight = 0;	
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int scrollRange = 0;		// Range between top limit and current scroll position
    private String[] lines = null;		// All the lines of text to display
	
    // < public variables >
    public boolean hasHeader = true;	// Tells whether the title header is drawn
    /**
     * Nothing here clears it; the owner must reset it after handling.
     */
    public boolean selectPressed = false;		// Set when the select key is pressed
    public StringBuffer wordBuffer = new StringBuffer();
    public Vector words = new Vector();
    public StringBuffer[] wrappedLines = new StringBuffer[50];
    public int lineCount = 0;
    public int boldLine = 0;
    public byte scrollPercent = 0;		// Percent of text that has been scrolled
    public byte mode = 0;
    
    // < constructor >
    public TextPanel(String[] allStrings, String title) 
    {
    	lines = allStrings;

    	// Set the title displayed at the top of the screen
    	this.title = title;

	    this.centerX = GameCanvas.halfWidth;
	
	    // Set screen height
	    this.maxOffset = GameCanvas.screenHeight;
    }
	
    public final void setBounds(int marginLeft, int marginRight, int marginTop, int marginBottom) 
    {
		// Scrolling starts at the top margin, which is also the highest position allowed.
		this.scrollPos = marginTop;
		this.scrollLimit = marginTop;
		
		// Set the margins
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
    }
	
    public final void handleKeyPress(int gameAction, int keyCode) 
    {
		// Down / "8"
		if (gameAction == Canvas.DOWN || keyCode == '8') 
		{
			scrollingDown = true;
			scrollStep = scrollSpeed;
			return;
		}
		
		// Up / "2"
		if (gameAction == Canvas.UP || keyCode == '2') 
		{
			// Up only starts while the text is scrolled below the top limit.
			if (scrollPos < scrollLimit) 
			{
				scrollingUp = true;
				scrollStep = -scrollSpeed;
			} 
			else 
			{
				scrollingUp = false;
				scrollStep = 0;
			}
	
			if (scrollPos >= maxOffset) 
			{
				scrollPos -= scrollSpeed;
			}
	
			return;
		}
		
		// Fire / "5"
		if (gameAction == Canvas.FIRE || keyCode == '5') 
		{
			selectPressed = true;
			return;
		}

    }

    public final void handleKeyRelease(int gameAction, int keyCode) 
    {
		// Down / "8"
		if (gameAction == Canvas.DOWN || keyCode == '8') 
		{
		    scrollingDown = false;
		    scrollStep = 0;
		    minScroll = scrollOffset;
		    return;
		}

		// Up / "2"
		if (gameAction == Canvas.UP || keyCode == '2') 
		{
		    scrollingUp = false;
		    scrollStep = 0;
		    minScroll = scrollOffset;
		}
    }

    // Splits the lines into words, with "\n" marking the end of each line
	private void splitWords() 
	{
		// StringBuffer.delete clamps the end to the length, so passing the capacity clears the
		// whole buffer.
		wordBuffer.delete(0, wordBuffer.capacity());
		words.removeAllElements();
	
		for (int i = 0; i < lines.length; i++) 
		{
		    int j = lines[i].length();
		    for (int k = 0; k < j; k++) 
		    {
				// Every space ends a word, so two spaces in a row give an empty word, e.g. "a  b"
				// gives "a", "", "b".
				if (lines[i].charAt(k) != ' ') 
				{
				    wordBuffer.append(lines[i].charAt(k));
				    if (k == lines[i].length() - 1) 
				    {
				    	words.addElement(wordBuffer.toString());
						wordBuffer.delete(0, wordBuffer.capacity());
				    }
				} 
				else 
				{
				    words.addElement(wordBuffer.toString());
				    wordBuffer.delete(0, wordBuffer.capacity());
				}
		    } //end k for
		    // Added after every source line, the last one too, to force a line break in wrapText.
		    words.addElement("\n");
		}
	}
	
    // Empty the wrapped lines
    public final void clearLines() 
    {
		// Needs wrapText to have created all the buffers first.
		for (int i = 0; i < wrappedLines.length; i++) 
		{
		    wrappedLines[i].delete(0, wrappedLines[i].capacity());
		}
	
		words.removeAllElements();
	
		if (overlay != null) 
		{
		    overlay.unload();
		    overlay = null;
		}
    }

    public final void wrapText(int lastBoldWord) 
    {
		// Reset the selected line
		boldLine = -1;
	
		// Split all the words and store
		splitWords();
	
		// Initialize the string buffers; each word ends at most one line, so a text of more words
		// than buffers gets one buffer a word.
		if (wrappedLines.length <= words.size())
		{
		    wrappedLines = new StringBuffer[words.size() + 1];
		}
		for (int b = 0; b < wrappedLines.length; b++) 
		{
		    wrappedLines[b] = new StringBuffer();
		}
	
		int textWidth = 0;
		int lineIndex = 0;
		int maxWidth = GameCanvas.screenWidth - (marginLeft + marginRight);
		int wordCount = words.size();

		for (int i = 0; i < wordCount; i++) 
		{
			// lastBoldWord is a word index; boldLine becomes the wrapped line holding that word,
			// or stays -1 if there are fewer words.
			if (i <= lastBoldWord) 
			{
			    textWidth += GameCanvas.boldTextWidth(words.elementAt(i) + " ");
			    if (i == lastBoldWord) 
			    {
			    	boldLine = lineIndex;
			    }
			} 
			else 
			{
			    textWidth += GameCanvas.textWidth(words.elementAt(i) + " ");
			}
		
			// A word wider than the whole line stands alone on a line of its own.
			if ((textWidth <= maxWidth || wrappedLines[lineIndex].length() == 0) && (words.elementAt(i).toString() != "\n")) 
			{
			    wrappedLines[lineIndex].append(words.elementAt(i) + " ");
			} 
			else 
			{
	    		// Drop the trailing space, if the line has any text
	    		if (wrappedLines[lineIndex].length() > 0)
	    		{
	    			wrappedLines[lineIndex].deleteCharAt(wrappedLines[lineIndex].length() - 1);
	    		}
				lineIndex++;
			    textWidth = 0;
			    if (words.elementAt(i).toString() != "\n")
			    {
			    	// Stepping back retries the word that did not fit, now at the start of the
			    	// next line with textWidth 0.
			    	i--;
			    	continue;
			    }
			}
		}
	
		// Set the last line count
		lineCount = lineIndex;
    }
		
	public final void updateScroll()
	{
		// Each line takes its font height plus 2 pixels of spacing, e.g. 10 lines of 12 give 140.
		contentHeight = lineCount * GameCanvas.font.lineHeight() + lineCount * 2;
	
		if (contentHeight < GameCanvas.screenHeight - (marginTop + marginBottom)) 
		{
		    scrollOffset = -marginTop;
		} 
		else 
		{
			// Overflow beyond the visible area, e.g. contentHeight 140, screenHeight 120, margins
			// 10 and 10: 140 - 10 - 100 = 30, so minScroll becomes -30.
			scrollOffset = contentHeight - marginTop - (GameCanvas.screenHeight - (marginTop + marginBottom));
		}
	
		minScroll = -scrollOffset;
	
		if (scrollingUp || scrollingDown) 
		{
			// Down subtracts the step and up adds it; scrollPos is never allowed above
			// scrollLimit, the top.
			scrollPos = ((scrollPos - scrollStep > scrollLimit) ? scrollLimit : scrollPos - scrollStep);
		}
	
		if (scrollPos >= maxOffset) 
		{
			scrollPos = maxOffset;
		}
	
		if (scrollingUp && scrollPos >= scrollLimit) 
		{
			scrollStep = 0;
		}
	
		// minScroll is recomputed from scrollOffset every update, so this is the bottom limit.
		if (scrollPos < minScroll) 
		{
		    scrollPos = minScroll;
		}
	
		int scrollHeight = GameCanvas.screenHeight - marginBottom - marginTop;
		scrollRange = marginTop - scrollPos;
		// The 0 branch avoids dividing by zero when the content fits. With marginTop 10, scrollPos
		// -30, contentHeight 140 and scrollHeight 100, the range is 40 of 40, giving 100.
		scrollPercent = (byte) (contentHeight - scrollHeight - 1 <= 0 ? 0 : scrollRange * 100 / (contentHeight - scrollHeight));
    }	

    // < paint method >
    public final void paint(Graphics graphics) 
    {
		// Background picture
		switch(mode)
		{
			// Any mode other than 0 or 1 draws nothing behind the text.
			case 0: if (overlay != null) 
					{
					    overlay.draw(graphics, overlayX, overlayY);
					}
					break;
			case 1: Menu.paintBackground(graphics);
					break;
		}			
	
		if (hasHeader) 
		{
		    Menu.drawGround(graphics, 0, 0, marginTop - TextResources.textTitleGap / 2 - (GameCanvas.fontHeight >> 2));
		    GameCanvas.font.drawText(graphics, title, GameCanvas.halfWidth, marginTop - TextResources.textTitleGap / 2);
		    Menu.drawTitledBox(graphics, TextResources.keyLabels[2], (byte) 0, -1);
		}
	
		GameCanvas.font.drawLines(graphics, wrappedLines, lineCount, boldLine, centerX, scrollPos, GameCanvas.screenWidth - (marginLeft + marginRight), GameCanvas.screenHeight - (marginTop + marginBottom), marginLeft, marginTop, marginBottom);
    }

}
