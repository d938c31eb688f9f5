/*
 * Persists pen strokes with Java serialization under a cache directory, one file per key. Save
 * methods get the path from getCachePath, which hashes the key with Md5Utils.md5String.
 * writeObjectToFile then serializes to a side file and swaps it into place. Load methods read the
 * object back through readObjectFromFile and cast it. All public methods are static synchronized
 * on the class, so saves and loads through it never interleave within one process. A stroke map
 * and a stroke list saved under the same key share one file, so the later save replaces the
 * earlier one.
 */
package com.dorvador.ofdview.tools;

import android.content.Context;

import com.dorvador.ofdview.models.EbenStroke;
import com.dorvador.ofdview.pen.OneStroke;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PenStrokeCache {

    //将traceMap，存储到本地cache目录下
    public static synchronized void saveStrokeMap(Context context, String key, Map<Integer, List<EbenStroke>> traceMap) {
        String path = getCachePath(context, key);
        writeObjectToFile(path, traceMap);
    }

    //将strokeList，存储到本地cache目录下
    public static synchronized void saveStrokeList(Context context, String key, ArrayList<OneStroke> strokeList) {
        String path = getCachePath(context, key);
        writeObjectToFile(path, strokeList);
    }

    //读取本地存储的traceMap
    public static synchronized Map<Integer, List<EbenStroke>> loadStrokeMap(Context context, String key) {
        try {
            String path = getCachePath(context, key);
            // A missing or unreadable file yields null from readObjectFromFile. A file holding an
            // object that is not a Map fails the cast, and that exception is caught here and also
            // gives null.
            return (Map<Integer, List<EbenStroke>>) readObjectFromFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //读取本地存储的strokeList
    public static synchronized ArrayList<OneStroke> loadStrokeList(Context context, String key) {
        try {
            String path = getCachePath(context, key);
            // Null likewise when the file is missing, unreadable or holds an object that is not an
            // ArrayList.
            return (ArrayList<OneStroke>) readObjectFromFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //将目标对象写入文件
    private static void writeObjectToFile(String path, Object obj) {
        File file;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            file = new File(path);
            // Creates the cache directory on the first save.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            //先生成一个缓存文件
            File fileCache = new File(file.getAbsolutePath() + "cache");
            if (fileCache.exists()) {
                fileCache.delete();
            }
            fileCache.createNewFile();

            fos = new FileOutputStream(fileCache);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);

            oos.flush();

            //再将缓存文件替换为真实的文件
            if (file.exists()) {
                file.delete();
            }

            fileCache.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //从文件里读取目标对象
    private static Object readObjectFromFile(String path) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            // Null is returned for a missing file, a stream that is not valid serialization, or a
            // class that cannot be found.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getCachePath(Context context, String key) {
        // Falls back to internal cache storage when there is no external cache directory. The file
        // name is the MD5 of the key, so any key maps to a fixed-length name of hex characters. A
        // null key hashes to an empty string, so the path ends at the directory itself.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath() + "/dorvadorPenCache/" + Md5Utils.md5String(key);
    }

}
