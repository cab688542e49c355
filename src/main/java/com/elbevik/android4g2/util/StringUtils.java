package com.elbevik.android4g2.util;

import com.zalvelio.sportwatch.http.encypt.Md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Text helpers and the small object files the app caches (login entity, weather).
 */
public class StringUtils {

    /** Letters, digits, underscores and Chinese characters. */
    private static final Pattern NICK_NAME = Pattern.compile("^[\\w\\u4e00-\\u9fa5]+$");

    /**
     * Each value with at least two digits, the results joined: (17, 3, 1) gives "170301", 9 gives
     * "09".
     */
    public static String fillLeftZeroString(int... values) {
        StringBuilder sb = new StringBuilder();
        for (int value : values) {
            if (value >= 0 && value < 10) {
                sb.append('0');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /** The password as the server keeps it: the MD5 hex of its bytes, as login and registration send it. */
    public static String md5Password(String password) {
        return Md5.getMD5CodeHex(password.getBytes());
    }

    public static boolean validNickName(String nickName) {
        return nickName != null && NICK_NAME.matcher(nickName).matches();
    }

    /** Writes the entity to the file, creating its folders; false when it can't be written. */
    public static boolean saveSerializableEntity(String fileName, Serializable entity) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(entity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The entity saved in the file, or null when there is none or it can't be read. */
    public static Object getSerializableEntity(String fileName) {
        File file = new File(fileName);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
