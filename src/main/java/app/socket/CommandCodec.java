/*
 * Frames commands as a 20-byte header of five big-endian ints, followed by an optional body. The
 * ints are packet length including the header, header length, app id, op code and option bits.
 * encodeCommand writes UTF-8 content, compressed only when that makes it smaller. readCommand
 * parses a frame back into a CommandBean and inflates the body when the compress flag is set.
 */
package app.socket;

import com.melrevia.common.socket.entity.CommandBean;
import com.melrevia.common.socket.entity.enumerate.COMMAND_OPTIONS;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class CommandCodec {
  public static CommandBean readCommand(DataInputStream in) throws IOException {
    /**
     * 命令头部字节数
     */
    int headLen = 0;
    /**
     * 封包长度, 整个包的长度, 包括自身长度
     */
    int packLen = 0;

    int op;

    int options;

    int appId;
    /**
     * 命令
     */
    CommandBean command = new CommandBean();

    try {
      packLen = in.readInt();
      headLen = in.readInt();

      appId = in.readInt();
      op = in.readInt();
      options = in.readInt();

      command.setAppId(appId);
      command.setOp(op);
      command.setOptions(options);

      // Skips header bytes beyond the five known ints, so a 28-byte header has its last 8 bytes
      // passed over.
      if (20 < headLen){ // 如果大于当前协议版本的头部长度则补长
        in.skipBytes(headLen - 20);
      }
      // 读取数据节点中的每个字节
      byte[] data = null;
      byte[] datas = null;
      // The body length is packLen minus headLen. A negative length, or a packLen above 65535,
      // leaves data null and ends in an EOFException.
      if((packLen - headLen) >= 0 && packLen <= 65535){
        data = new byte[packLen - headLen];
        datas = new byte[packLen - headLen];
      }
      if(data != null) {
        int byteReaded = 0;

        int countlen = 0;
        // Loops because read may return fewer bytes than asked for, and throws EOFException if the
        // stream ends first.
        while (byteReaded < data.length) {
          byte[] datacopy = new byte[data.length - byteReaded];
          int readlen = in.read(datacopy);
          if (readlen < 0) {
            throw new EOFException();
          }
          byteReaded += readlen;
          // 将数据放入datas数组中
          if (countlen + datacopy.length <= datas.length) {
            System.arraycopy(datacopy, 0, datas, countlen, datacopy.length);
            countlen = readlen + countlen;
          } else {
            break;
          }
        }

        // An empty body leaves the content unset. Non-empty text is decoded with the platform
        // default charset.
        if (byteReaded > 0) {
          if (!COMMAND_OPTIONS.isField(command.getOptions(), COMMAND_OPTIONS.IS_COMPRESS)) {
            String s = new String(datas, 0, datas.length);
            command.setContent(s);
          } else {
            if (byteReaded > 0) {
              command.setContent(new String(CodecUtils.decompress(datas, 0, datas.length)));
            }
          }
        }
      }else{
        throw new EOFException();
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    return command;
  }



  public static byte[] encodeCommand(CommandBean command) {
    // 命令头部字节数
    int headLen = 20;
    // 包长度
    int packLen = headLen;

    byte[] commandBytes = null;
    byte[] zipData = null;

    try {
      // 判断是否存在命令正文
      if (command.getContent() != null) {
        commandBytes = command.getContent().getBytes("UTF-8");
        // 对命令正文进行压缩
        zipData = CodecUtils.compress(commandBytes);
        // 对压缩前和压缩后的字节数组长度进行判断,并标记对应选项
        if(zipData.length < commandBytes.length){
          // Sets the compress flag on the caller's own bean, so its options change as a side
          // effect.
          command.setOptions(COMMAND_OPTIONS.putField(command.getOptions(), COMMAND_OPTIONS.IS_COMPRESS));
          commandBytes = zipData;
        }
        // For example, 100 content bytes that compress to 60 give a packLen of 20 + 60 = 80.
        packLen += commandBytes.length;
      }
      ByteBuffer sendBuf = ByteBuffer.allocate(packLen);

      // 封包长度
      sendBuf.put(intToBytes(packLen));
      // 头部长度
      sendBuf.put(intToBytes(headLen));
      // 追加应用ID
      sendBuf.put(intToBytes(command.getAppId()));
      // 追加命令码
      sendBuf.put(intToBytes(command.getOp()));
      // 追加功能选项
      sendBuf.put(intToBytes(command.getOptions()));

      // 判断是否存在命令正文
      if (commandBytes != null) {
        sendBuf.put(commandBytes);
      }

      return sendBuf.array();

    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Reached only after an UnsupportedEncodingException, in which case the caller receives null.
    return null;
  }


  /**
   * Uses the same big-endian layout as CodecUtils.intToBytes, so 0x01020304 becomes {1, 2, 3, 4}.
   * Each left shift followed by an arithmetic right shift of 24 isolates one byte.
   */
  public static byte[] intToBytes(int value)
  {
    byte[] src = new byte[4];
    src[0] =  (byte) ((value>>24) & 0xFF);
    src[1] =  (byte) ((value<<8)>>24 & 0xFF);
    src[2] =  (byte) ((value<<16)>>24 & 0xFF);
    src[3] =  (byte) ((value<<24)>>24 & 0xFF);
    return src;
  }
}
