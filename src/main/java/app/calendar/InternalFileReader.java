/*
 * Builds a path under a fixed package's files directory for a relative name, then reads that file
 * back as one string. readFileText resolves the name through getFilePath, which only forwards to
 * getInternalFilePath, and then reads the file line by line.
 */
package app.calendar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class InternalFileReader {

    public static String getFilePath(String filePath) {
        return getInternalFilePath(filePath);
    }

    public static String getInternalFilePath(String filePath) {
        String packName = "com.example.calendarapp";
        return "data/data/" + packName + "/files/" + filePath;
    }

    public static String readFileText(String filePath) {
        String fileContent="";
        try {
            String path=getFilePath(filePath);
            File file =new File(path);
            FileInputStream instream =new FileInputStream(file);
            InputStreamReader inputreader 
            = new InputStreamReader(instream); 
            BufferedReader buffreader = new BufferedReader(inputreader); 
            String line=""; 
            //分行读取
            while (( line= buffreader.readLine()) != null) { 
                fileContent += line ; 
            } 
            buffreader.close();
            inputreader.close();
            instream.close(); 
        } catch (FileNotFoundException e) { 
            e.printStackTrace();
        } catch (Exception e) { 
            e.printStackTrace();
        } 
        return fileContent;
    }
}
