/*
 * Small text helpers: pixel width of a string at an sp size, a blank test, whitespace removal, and
 * cutting out delimited spans.
 */
package app.util;

import android.content.Context;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

public class StringUtils {

  public static  float measureTextWidth(Context context,String text,int textSizeSP)
  {
    TextPaint paint=new TextPaint();
    DisplayMetrics m = context.getResources().getDisplayMetrics();
    // scaledDensity turns sp into pixels, so 14 sp at scaledDensity 2.0 gives a 28 px text size.
    float value= m.scaledDensity;
    paint.setTextSize(value*textSizeSP);
    return paint.measureText(text);

  }


  public static boolean isBlank(String string){
    if(string==null){
      return true;
    }else if(string.trim().equals("")){
      return true;
    }else if(string.trim().equals("null")){
      return true;
    }else{
      return false;
    }
  }


  public static String removeWhitespace(String data) {
    if(data != null) {
      // Every whitespace character is removed; null input gives "".
      data = Pattern.compile("\t|\r|\n|\\s*").matcher(data).replaceAll("");
      return data;
    }
    return "";
  }


  public static String removeBetween(String source,String startString,String endString) {

    while(true) {

      int startPosition = source.indexOf(startString);
      if(startPosition == -1) {
        return source;
      }
      // The end is searched from the start position; "a<b>c<d>e" with "<" and ">" becomes
      // "ac<d>e", then "ace".
      int endPosition = source.indexOf(endString,startPosition);
      if(endPosition == -1) {
        // A start with no end after it stays in the result.
        break;
      }
      source = source.substring(0, startPosition) +  source.substring(endPosition+endString.length(),source.length());


    }

    return source;
  }


}
