package com.galnevia.lazy;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    
    /**
     * Copies until end of stream in 32 KB chunks and closes neither stream. A read or write error
     * stops the copy partway; it is logged and thrown on, so the caller can drop the partial output.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        try
        {
            final int buffer_size=32*1024;
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              // -1 marks end of stream. A read may fill less than the buffer, so only count bytes
              // are written.
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
        	Log.e("ImageLoader1", (ex == null?"  Exception" : ex.getMessage()));
        	throw ex;
        }
    }
}
