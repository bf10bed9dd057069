/*
 * Installs the bundled city lookup database into the app's database directory. initCityDatabase
 * copies the city.zip asset into the directory that holds the database path for "city", and unzip
 * then writes the archive's contents to that "city" file. After that the stored search-city
 * version is raised to 2. The install runs again whenever the file is missing or the stored
 * version is below 2. The version is saved only after unzip returns without throwing, so a failed
 * attempt is retried on the next call.
 */
package app.weather;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import app.util.FileUtil;
import settings.WeatherPreferences;

public class CityDbLoader {
    /**
     * Asset name of the archive, and also the name of the copied file that the unzip step reads.
     */
    public static String cityZipName = "city.zip";

    /**
     * 初始化城市数据库
     */
    public static void initCityDatabase(Context context) {
        WeatherPreferences weatherPreferences = new WeatherPreferences(context);
        File f = new File("city");
        // Resolves "city" inside the app's database directory, so f.getParent() is that directory
        // and f is the target database file.
        f = context.getApplicationContext().getDatabasePath(f.getName());
        if (!new File(f.getPath()).exists() || weatherPreferences.getSearchCityVersion() < 2) {
            try {
                // A failed copy is only logged; if no archive is present, the ZipFile in unzip
                // throws and the version is left unchanged.
                FileUtil.copyAsset(context, f.getParent()+"/", CityDbLoader.cityZipName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = new File(f.getParent()+"/" + CityDbLoader.cityZipName);
            try {
                CityDbLoader.unzip(file, f.getParent() + "/");
                weatherPreferences.setSearchCityVersion(2);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压缩City.zip文件
     *
     * @param zipFile 要解压的文件
     * @param descDir 要解压的路径
     */
    public static void unzip(File zipFile, String descDir) throws IOException {
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // Each entry is written to this one path, descDir + "city", whatever the entry's own name
        // is, replacing the file's earlier content.
        String finalDescDir = descDir + "city";
        String outPathString = finalDescDir;
        ZipFile zip = new ZipFile(zipFile);
        InputStream in = null;
        OutputStream out = null;
        try {
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();
            in = zip.getInputStream(entry);
            outPathString = new String(outPathString.getBytes("8859_1"), "GB2312");

            File desFile = new File(outPathString);
            if (!desFile.exists()) {
                File fileParentDir = desFile.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }
                desFile.createNewFile();
            }
            out = new FileOutputStream(desFile);

            // Copies in 1 KB chunks until read stops returning a positive count at the end of the
            // entry.
            byte buffer[] = new byte[1024];
            int realLength;
            while ((realLength = in.read(buffer)) > 0) {
                out.write(buffer, 0, realLength);
            }
            in.close();
            out.close();
        }
        } finally {
            // Closes out first and then the archive, even when an entry copy threw.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                // Closing the zip file also closes any entry stream still open.
                zip.close();
            }
        }
    }
}
