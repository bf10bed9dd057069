/*
 * Turns URL-safe, unpadded Base64 text holding gzip data back into a String. Null or empty input
 * is returned unchanged, and an IOException is printed and yields an empty string.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipStrings
{

    public static String decompress(String gzipedStr){

        if(gzipedStr==null||gzipedStr.length()==0){
            return gzipedStr;
        }
        String unGZipString="";
        GZIPInputStream gzIn=null;
        ByteArrayInputStream is=null;
        ByteArrayOutputStream baos=null;
        try {
            // The flags are distinct bits, so adding them equals OR-ing them; input uses '-' and
            // '_' and may omit trailing '='.
            byte[] byte_gzipedStr = Base64.decode(gzipedStr, Base64.NO_PADDING +Base64.NO_WRAP +Base64.URL_SAFE );
            baos = new ByteArrayOutputStream();
            is = new ByteArrayInputStream(byte_gzipedStr);
            gzIn = new GZIPInputStream(is);
            byte[] buffer=new byte[1024*1024];
            int n;
            // read returns -1 only at end of stream, which ends the loop.
            while((n=gzIn.read(buffer)) >=0){
                baos.write(buffer, 0, n);
            }
            gzIn.close();
            is.close();
            // Bytes become text with the platform default charset.
            unGZipString = baos.toString();
            baos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                if(gzIn!=null)
                    gzIn.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return unGZipString;
    }


}
