/*
 * Reads a text file from the app's assets into one string, joining its lines with no separator. On
 * an I/O error it logs the trace and returns whatever was read before the error, which is an empty
 * string if opening failed.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public  String readAssetFile(Context context,String fileName) {
        StringBuilder text = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
