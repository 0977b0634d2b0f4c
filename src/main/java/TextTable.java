import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class TextTable {

	// < private variables >
    private String[]	 strings;

    // < public variables >
    public int		count				= 0;	// Number of strings in file

    // Loads the strings from the plain file, or from the packed file of comma separated UTF-8 bytes when there is none
	public final boolean load( InputStream rawFile, InputStream packedFile, int bufferSize, int count ) 
	{
	  	Reader reader;
	  	char[] buffer;
	  	boolean status = true;

		this.count = count;

		if ( rawFile != null ) 
		{
		  	reader = new InputStreamReader(rawFile);
		  	buffer = new char[bufferSize];
  			strings = new String[count];
		  	try 
		  	{

			    for (int i = 0; i < count; ++i) 
			    {
			    	strings[i] = readLine(reader, buffer);
			    }				
	
		  	} 
		  	catch (IOException exception) 
		  	{
		    	status = false;
		  	} 
		  	finally 
		  	{
			    try 
			    {
			    	reader.close();
			    } 
			    catch (Exception exception) { }
		  	}
		} 
	  	else 
	  	{
		  	reader = new InputStreamReader(packedFile);
		  	buffer = new char[bufferSize];
    		// Sized on the rule that each packed byte but the last takes at least one digit and one
    		// comma in the line.
    		byte[] rawString = new byte[(bufferSize + 1) / 2]; 
    		byte[] finalString;
  			strings = new String[count];

		  	try 
		  	{
			    for (int i = 0; i < count; ++i) 
			    {
			      	String packedString = readLine(reader, buffer);	// load the next line
			      	if (packedString != null) 
			      	{
			      		boolean lastChar = false;
			      		int j = -1, k = 0;
						while (!lastChar) 
						{
		  					if (k > 0) 
		  					{
		  						// On the first pass j stays -1 so parsing starts at index 0; after
		  						// that j moves to the comma that ended the previous value, e.g.
		  						// "72,-61" gives 72 then -61.
		  						j = packedString.indexOf(',', j + 1);
		  					}

		  					int k1 = packedString.indexOf(',', j + 1);
		  					String charString;
		  					if (k1 == -1) 
		  					{
		  						lastChar = true;
		  						charString = packedString.substring(j + 1, packedString.length());
		  					}
		  					else 
		  					{
		  						charString = packedString.substring(j + 1, k1);
		  					}

		  					// Byte.parseByte only takes -128 to 127, so UTF-8 bytes above 127 must
		  					// be written as negatives; any other text throws
		  					// NumberFormatException, which is not caught here.
		  					rawString[k++] = Byte.parseByte(charString);
						} // end while

			      		finalString = new byte[k];
			      		System.arraycopy(rawString, 0, finalString, 0, k);

			      		strings[i] = new String(finalString, "UTF-8");
			      	} // end if
			      	else 
			      	{
			      		strings[i] = null;
			      	}
			    } // end for

		  	} 
		  	catch (IOException exception) 
		  	{
		    	status = false;
		  	} 
		  	finally 
		  	{
			    try 
			    {
			      reader.close();
			    } 
			    catch (Exception exception) { }
		  	}
	  	}

	  	return status;
	}	
	
	private static String readLine(Reader reader, char[] buffer) throws IOException 
	{
	  	try 
	  	{
	  		boolean reading = true;
	  		int i = 0;
	  		while (reading)
	  		{
	  			int j = reader.read();
	  			// 10 is a line feed; carriage returns (13) are dropped so CRLF files read the
	  			// same. What does not fit the buffer is skipped, up to the end of the line.
	  			if (j == -1 || j == 10) 
	  			{
	  				reading = false;
	  			}
	  			else if (j != 13 && i < buffer.length)	// Ignore carriage returns
    			{
	  				buffer[i++] = (char) j;
    			}
	  		}

	  		if (i == 0) 
    		{
    			// A blank line and end of stream both give null, so such entries hold null.
    			return null;
    		}
	    	return new String(buffer, 0, i);
	  	} 
	  	catch (RuntimeException exception) 
		{
	  	}
	  	// Read errors reach load, which then reports failure.
	  	return null;
	} // end method readLine
	
	public final String getString(int index) 
	{
		String result = null;

		// A negative or past-end index gives null rather than an exception; load must run first.
		if (index > -1) 
		{
			if (index < strings.length) 
			{
		  		result = strings[index];
			}
		}

	    return result;
	}

} // end TextTable class
