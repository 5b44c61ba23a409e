/*
 * Provides stateless helpers except for a shared Random used for ids: byte-to-text conversion,
 * zlib compress and decompress that return their input on failure, reading a whole stream into
 * text, big-endian int packing, and a percent-escape codec with a %u form. CommandCodec uses
 * compress and decompress for packet bodies.
 */
package app.socket;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CodecUtils {

  public CodecUtils() {
    super();
  }


  /**
   * Writes each byte as a signed decimal followed by a comma, so {1, -1} becomes "1,-1," with a
   * trailing comma.
   */
  public static String bytesToCsv(byte[] data) {
    StringBuilder sb = new StringBuilder();  
    for (byte b : data) {
      sb.append(b +",");  
    }
    return sb.toString();
  }

  
  public static String bytesToString(byte[] data) {
    return new String(data);
  } 
  
  
  public static String bytesToHex(byte[] bytes) {
    StringBuilder stringBuilder = new StringBuilder("");
    // Returns null, not an empty string, when the input is null or empty.
    if (bytes == null || bytes.length <= 0) {
      return null;
    }
    for (int i = 0; i < bytes.length; i++) {
      // Masking with 0xFF makes each byte unsigned, and a leading zero pads single digits, so -1
      // becomes "ff" and 10 becomes "0a".
      int v = bytes[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv);
    }
    return stringBuilder.toString();
  }
  

  // 压缩失败时返回原数据
  public static byte[] compress(byte[] data)
  {
    // Stays as the input if deflation throws. The output can be longer than the input when the
    // data is small or does not compress.
    byte[] output = data;

    Deflater compresser = new Deflater();

    compresser.reset();
    compresser.setInput(data);
    compresser.finish();
    ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
    try
    {
      byte[] buf = new byte[1024];
      while (!compresser.finished()) {
        int i = compresser.deflate(buf);
        bos.write(buf, 0, i);
      }
      output = bos.toByteArray(); 
    }catch(Exception e){
      e.printStackTrace();
    }finally{
      try{
        bos.close();
      }catch(IOException e){
        e.printStackTrace();
      }
    }
    compresser.end();
    return output;
  }
  
  /**
   * Reads the whole stream as text in the platform default charset and closes the stream
   * afterwards. Returns null if a read fails.
   */
  public static String readStream(InputStream inS){  
    
    try {  
      inS.available();
    } catch (IOException e1) {  
      e1.printStackTrace();  
    }  
    BufferedReader in = new BufferedReader(new InputStreamReader(inS));  
  
    StringBuilder sb = new StringBuilder();  
    try {  
      char[] buf = new char[1024];
      int n;
      while((n = in.read(buf)) != -1){  
        sb.append(buf, 0, n);  
      }
      return sb.toString();
    } catch (IOException e) {  
      e.printStackTrace(); 
      return null;
    } finally {  
      if (inS != null) {  
        try{  
          inS.close();  
        } catch (IOException e) {  
        }  
      }  
    }
    
  }



  /**
   * Packs the int big-endian, so 258 becomes {0, 0, 1, 2}.
   */
  public static byte[] intToBytes(int value)
  {
    byte[] src = new byte[4];
    src[0] = ((byte) (value >> 24 & 0xFF));
    src[1] = ((byte) (value >> 16 & 0xFF));
    src[2] = ((byte) (value >> 8 & 0xFF));
    src[3] = ((byte) (value & 0xFF));
    return src;
  }

  private static final Random RANDOM = new Random();

  public static String randomId() {
    Random r = RANDOM;
    int i = 0;
    for (;;) {
      // nextInt returns 0 to 999999999, and negating gives -999999999 to 0. The loop retries on
      // zero, so every id is negative.
      i = r.nextInt(1000000000) * (-1);//负数
      if (i != 0) {
        break;
      }
    }
    return ("" + i);
  }
  
  // 解压失败时返回原数据
  public static byte[] decompress(byte[] data, int off, int len)
  {
    // Starts as the whole input array, not the off/len slice, and is returned unchanged if
    // inflation fails.
    byte[] output = data;

    Inflater decompresser = new Inflater();
    decompresser.reset();
    decompresser.setInput(data, off, len);
    ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
    try {
      byte[] buf = new byte[1024];
      while (!decompresser.finished()) {
        int i = decompresser.inflate(buf);
        // Zero output while the inflater still needs input or a dictionary means the data is
        // truncated. Throwing here stops the loop, and the catch then returns the original bytes.
        if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
          throw new DataFormatException("incomplete compressed data");
        }
        o.write(buf, 0, i);
      }
      output = o.toByteArray(); 
    } catch (Exception e) {
      try{
        o.close();
      }catch(IOException ioe){
        ioe.printStackTrace();
      }
    }finally{
      try{
        o.close();
      }catch(IOException e){
        e.printStackTrace();
      }
      decompresser.end();
    }
    return output;
  }
  
  /**
   * Digits and letters pass through unchanged. Other characters up to 255 become % plus two hex
   * digits, and higher ones become %u plus four, so a space gives "%20" and U+4E2D gives "%u4e2d".
   */
  public static String urlEncode(String s)
  {
    StringBuffer sb = new StringBuffer();
    sb.ensureCapacity(s.length() * 6);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((Character.isDigit(c)) || (Character.isLowerCase(c)) || (Character.isUpperCase(c))) {
        sb.append(c);
      } else if (c < 256) {
        sb.append("%");
        if (c < 16)
          sb.append("0");
        sb.append(Integer.toString(c, 16));
      } else {
        sb.append("%u");
        if (c < 0x1000)
          sb.append("0");
        sb.append(Integer.toString(c, 16));
      }
    }
    return sb.toString();
  }

  /**
   * Reverses urlEncode, so "a%20b" becomes "a b". A % followed by u uses six characters, any other
   * % uses three, and text between escapes is copied unchanged.
   */
  public static String urlDecode(String s) {
    StringBuffer sb = new StringBuffer();
    sb.ensureCapacity(s.length());
    int i = 0;
    for (;;) {
      if (i >= s.length())
        break;
      int j = s.indexOf("%", i);
      if (j == i) {
        if (s.charAt(j + 1) == 'u') {
          char ch;
          ch = (char) Integer.parseInt(s.substring(j + 2, j + 6), 16);
          sb.append(ch);
          i = j + 6;
        } else {
          char ch;
          ch = (char) Integer.parseInt(s.substring(j + 1, j + 3), 16);
          sb.append(ch);
          i = j + 3;
        }
      } else if (j == -1) {
        sb.append(s.substring(i));
        i = s.length();
      } else {
        sb.append(s.substring(i, j));
        i = j;
      }
    }
    return sb.toString();
  }
}
