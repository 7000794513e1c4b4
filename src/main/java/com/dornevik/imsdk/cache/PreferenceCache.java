/*
 * Persists SDK state in the app's default SharedPreferences through one lazily created instance:
 * an int last-message id and a map of upload requests keyed by string. The map is stored as Java
 * serialization bytes turned into a Base64 string, and getUploadMessages reverses that chain
 * through deserialize and decodeBase64. Serialization and Base64 failures are caught and printed,
 * and yield an empty string, a null string or a null object instead of an exception.
 */
package com.dornevik.imsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.imsdk.model.RequestModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

/**
 * 基于SharedPreference的缓存工具
 */
public class PreferenceCache {

  private static PreferenceCache instance;

  private SharedPreferences preferences;

  private PreferenceCache(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * The first call's Context decides which preferences are used for the life of the instance;
   * later calls ignore their argument.
   */
  public static PreferenceCache getInstance(Context context) {
    if (instance == null) {
      instance = new PreferenceCache(context);
    }
    return instance;
  }

  /**
   * 保存最新一条消息的id
   *
   * @param messageId 最新上传的消息id
   */
  public void setLastMessageId(int messageId) {
    // commit writes synchronously, and its boolean result is dropped.
    preferences.edit().putInt("key_last_message_id", messageId)
        .commit();
  }

  /**
   * 提供最新的上传消息id
   *
   * @return 最新上传的消息id
   */
  public int getLastMessageId() {
    // Returns 0 when no id has been stored yet.
    return preferences.getInt("key_last_message_id", 0);
  }

  /**
   * If serialize fails, it returns an empty string, which is stored as is and later read back by
   * getUploadMessages as null.
   */
  public void saveUploadMessages(Map<String, RequestModel> map) {
    preferences.edit()
        .putString("key_upload_message_map", serialize(map))
        .commit();
  }

  @SuppressWarnings("unchecked")
  public Map<String, RequestModel> getUploadMessages() {
    // Returns null when nothing was saved, because the empty default skips deserialization, and
    // also when decoding fails. The unchecked cast assumes the stored object is the map written by
    // saveUploadMessages.
    return (Map<String, RequestModel>) deserialize(
        preferences.getString("key_upload_message_map", 
        ""));
  }

  /**
   * 序列化对象使用BASE64编码返回字符串
   *
   * @param object 待序列化对向
   * @return 序列作为字符串
   */
  public String serialize(Object object) {
    // Stays empty if writing throws, for example when the object or anything it references is not
    // Serializable.
    String serStr = "";
    ObjectOutputStream objectOutputStream = null;
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(object);
      serStr = encodeBase64(byteArrayOutputStream.toByteArray());
    } catch (IOException e) {
      ThrowableExtension.printStackTrace(e);
    }
    return serStr;
  }

  /**
   * 从Base64型字符串中恢复对象
   *
   * @param str base64编码字符串
   * @return 被序列化的对象
   */
  public Object deserialize(String str) {
    Object object = null;
    // Null or empty input returns null without calling the decoder.
    if (str != null && str.length() > 0) {
      ByteArrayInputStream inputStream;
      ObjectInputStream objectInputStream;
      try {
        byte[] bytes = decodeBase64(str);
        inputStream = new ByteArrayInputStream(bytes);
        objectInputStream = new ObjectInputStream(inputStream);
        object = objectInputStream.readObject();
      } catch (StreamCorruptedException e) {
        ThrowableExtension.printStackTrace(e);
      } catch (IOException e) {
        ThrowableExtension.printStackTrace(e);
      } catch (ClassNotFoundException e) {
        ThrowableExtension.printStackTrace(e);
      }
    }
    return object;
  }

  /**
   * Base64方式编码字节数组
   *
   * @param bytes 字节码
   * @return 字符串
   */
  public String encodeBase64(byte[] bytes) {
    String base64String = null;
    if (bytes != null) {
      try {
        // Base64.DEFAULT adds padding and line breaks to the output, and decodeBase64 uses the
        // same flag, so the text reads back to the same bytes.
        base64String = new String(Base64.encode(bytes, Base64.DEFAULT));
      } catch (Exception e) {
        base64String = null;
      }
    }
    return base64String;
  }

  /**
   * Base64解码字符串
   *
   * @param base64String base64编码字符串
   * @return 解码后的字节数组
   */
  public byte[] decodeBase64(String base64String) {
    byte[] base64ByteArray = null;
    if (base64String != null) {
      try {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which is caught here
        // so the method returns null.
        base64ByteArray = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
      } catch (Exception e) {
        base64ByteArray = null;
      }
    }
    return base64ByteArray;
  }

}
