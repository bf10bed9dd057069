/*
 * Estimates how wide a string shows and cuts it down to a width. A char whose hex code has exactly
 * four digits (0x1000 to 0xFFFF) counts 2 and any other char counts 1. truncateToWidth walks the
 * same count to decide where to stop and add an ellipsis.
 */
package app.calendar;

public class TextLengthUtils {

    // 获取文本显示长度
    public static  int getDisplayLength(String text){
        int len = 0;
        for(int i=0;i<text.length();i++){
            // Example: "ab中" counts 1 + 1 + 2 = 4.
            if(Integer.toHexString(text.charAt(i)).length()==4){
                //宽字符（如中文）
                len=len+2;
            }else{
                //其他字符
                len++;
            }
        }
        return len;
    }


    public static  String truncateToWidth(String name,int nameLength) {
        StringBuffer nameBuffer=new StringBuffer();
        if (getDisplayLength(name) > nameLength) {
            int j=0;
            for (int i = 0; i < name.length(); i++) {
                char c=name.charAt(i);
                if(Integer.toHexString(c).length()==4){
                    //宽字符（如中文）
                    j=j+2;
                }else{
                    //其他字符
                    j++;
                }

                // Chars are kept while the running width stays under nameLength - 1. A char
                // landing exactly on it is kept, while one that passes it is replaced by a space,
                // and then "…" is added. Example: "中文名字" (width 8) with nameLength 5 keeps 中 and 文
                // and gives "中文…".
                if (j<nameLength-1){
                    nameBuffer.append(c);
                }
                if (j==nameLength-1){
                    nameBuffer.append(c);
                    break;
                }else if (j>nameLength-1){
                    nameBuffer.append(" ");
                    break;
                }


            }
            nameBuffer.append("…");
        } else {
            nameBuffer.append(name);
        }
        return nameBuffer.toString();
    }
}
