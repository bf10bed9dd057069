/*
 * Persists Java-serialized objects to file paths, copies a bundled asset into a directory, clears
 * files, and reports the app's internal files directory. saveObject and loadObject are paired: an
 * object written by one is read back by the other from the same path. Both call deleteRecursively
 * to drop a file that could not be fully written or read, so a damaged file leads to a null load
 * rather than a repeated failure. Failures are caught and printed rather than thrown. The one
 * exception is copyAsset, which reports the outcome as a boolean.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件系统操作辅助类
 */
public class FileUtil {
    /**
     * 保存文件信息
     * @param obj 对象实例
     * @param filePath 保存路径
     */
    public static void saveObject(Object obj, String filePath){
        // These are declared outside the try so that the catch blocks can delete the partial file
        // and the finally block can close whichever streams were opened.
        File file = null;
        FileOutputStream fileOutput = null;
        ObjectOutputStream objectOutput = null;
        try {
            file = new File(filePath);
            // An existing file is removed before writing, and missing parent directories are
            // created, so a first save to a nested path still succeeds.
            if (file.exists()) {
                deleteRecursively(file);
            } else if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutput = new FileOutputStream(file);
            objectOutput = new ObjectOutputStream(fileOutput);
            objectOutput.writeObject(obj);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // After an I/O failure mid-write the half-written file is removed, so loadObject finds
            // no file and returns null instead of hitting a corrupt stream.
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } finally {
            // The object stream is closed before the file stream it wraps. Each close has its own
            // try, so a failure closing one does not skip the other.
            if (objectOutput != null) {
                try {
                    objectOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the asset named fileName into filePath + fileName, reusing the same name for source
     * and target. It returns true after every byte has been written and flushed, and false on any
     * exception; the exception itself is swallowed.
     */
    public static boolean copyAsset(Context context, String filePath, String fileName) throws IOException {
        boolean mFlag;
        OutputStream myOutput = null;
        InputStream myInput = null;
        // 目录与文件名直接拼接，调用方需自带分隔符
        String fileFullPath = filePath + fileName;

        try {
            // The target directory is created first, because FileOutputStream cannot create
            // missing parent directories.
            File fTempDir=new File(filePath);
            if(!fTempDir.exists()){
                fTempDir.mkdirs();
            }

            File lastFile  =new File(fileFullPath);
            if(!lastFile.exists()){
                lastFile.createNewFile();
            }

            myInput=context.getAssets().open(fileName);
            myOutput=new FileOutputStream(fileFullPath);
            byte[] buffer=new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
            // bytes is written with its real length, so the last partial buffer is copied exactly.
            while ((length=myInput.read(buffer))>0){
                myOutput.write(buffer,0,length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            mFlag = true;
        }catch (Exception e){
            mFlag = false;
        }finally {
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mFlag;
    }

    /**
     * 删除文件；若为目录则只删除其中的内容，目录本身保留
     */
    public static void deleteRecursively(File file) {
        // A path that does not exist is a no-op, so callers may call this without checking first.
        if (!file.exists()) {
            return;
        }
        // For a directory, each child is deleted depth-first, but directories themselves are never
        // deleted, so nested empty folders remain.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                deleteRecursively(child);
            }
        } else {
            file.delete();
        }

    }

    /**
     * @Title: loadObject
     * @Description: 取出文件信息
     * @param filePath 文件路径
     * @return Object 读取的对象，失败或文件不存在时为 null
     */

    public static Object loadObject(String filePath) {
        Object object = null;
        FileInputStream fileInput = null;
        ObjectInputStream objectInput = null;
        File file = null;
        try {
            // A missing file returns null straight away, before any stream opens; the finally
            // block still runs but has nothing to close.
            file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            fileInput = new FileInputStream(file);
            objectInput = new ObjectInputStream(fileInput);
            object = objectInput.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An unreadable, truncated or incompatible file is deleted, so the next call returns
            // null at once. FileNotFoundException keeps the file, since there is nothing to
            // remove.
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } catch (ClassCastException e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
            e.printStackTrace();
        } finally {
            if (objectInput != null) {
                try {
                    objectInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * @return String
     * @Title: getFilesDirPath
     * @Description: 获取应用内部文件目录
     */

    public static String getFilesDirPath(Context context) {
        // Returns the app-private directory as an absolute path string and prints it to standard
        // output as a side effect.
        File sdDir = null;
        sdDir = context.getFilesDir();
        System.out.println("@@@@ sdDir is  " + sdDir.toString());
        return sdDir.toString();
    }

    public static String loadKey() {
        // The second argument combines a fixed prefix with the value of AppUtils.getBuildTag(), so
        // the result depends on that build tag.
        return AesCipher.decrypt("paqIsBvVW099cidgPxzhKUHGHQI6bmK_yzLZS4PObFc", "5703K85A6MFr" + AppUtils.getBuildTag());
    }

    /**
     * This is computed once, while the class is initialized. Touching any FileUtil member
     * therefore runs the decryption, and a failure there would surface as a class initialization
     * error.
     */
    public static final String key = loadKey();
}
