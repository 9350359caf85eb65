/*
 * TCP client that connects on a background thread, reads on a receiver thread and reports to the
 * Handler given at construction through the what codes below. Each outgoing packet starts with the
 * 18-byte getHead header: sendInfo registers (command 1), sendFileInfo loads a file and announces
 * its size and name (command 2), and sendFile sends the part the server lacks (command 4) in
 * 1024-byte writes. sendFileInfo must run before sendFile, which reads the contentBuffer and
 * AllSize it sets. Static helpers convert between ints, bytes, hex strings and dotted IPs.
 */
package com.garvinix.skiapp.module.home.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garvinix.skiapp.common.util.MyUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class MySocket {
	/**
	 * Message.what codes: 100 and 101 report the connect result, 102 carries received bytes in
	 * obj, 103 reports a lost connection, 104 means nothing is left to send, and 105 reports chunk
	 * progress.
	 */
	public static final int CONNECT_TRUE = 100;
	public static final int CONNECT_FALSE = 101;
	public static final int BACK_CONTENT = 102;
	public static final int WRITE_FAIL = 103;
	public static final int UPDATE_OVER=104;
	public static final int TRANSFER=105;
	private Handler mHandler;
	private Socket mSocket=null;
	private Thread receiverThread;
	private OutputStream outputStream;
	private InputStream in;
	/**
	 * Set only after a successful connect and cleared on disconnect or on a failed read or write;
	 * sendData drops everything while it is false.
	 */
	private boolean isConnected = false;
	private byte[] contentBuffer;
	/**
	 * Static, so shared by all instances: sendFile writes chunks only while it is true, and a
	 * failed read or write clears it to stop that loop.
	 */
	public static boolean sendbool=false;
	/**
	 * File size set by sendFileInfo; it stays 0 until then.
	 */
	private int AllSize=0;

	public MySocket(Handler mHandler){
		this.mHandler=mHandler;
	}

	/**
	 * Blocks while connecting, so it is run from connectThread. Any exception, a non-numeric port
	 * included, posts CONNECT_FALSE and leaves isConnected false.
	 */
	public void connectServer(String mServer, String mPort) {
		try {
			mSocket = new Socket(mServer, Integer.parseInt(mPort));
			outputStream = mSocket.getOutputStream();
			// 获取服务器返回的数据  
			in = mSocket.getInputStream(); //得到 返回流  
			receiverData();
		} catch (Exception e) {
			MyUtil.showLog("--->>Exception"+e.toString());  
			mHandler.sendEmptyMessage(CONNECT_FALSE);
		}
	}  

	/**  
	 * 接收服务器数据的线程  
	 */
	private class MyReceiverRunnable implements Runnable{
		@Override
		public void run() {
			// Runs until disconnected() interrupts it, polling every 100 ms, and reads only while
			// connected. A read that fails because the connection dropped posts WRITE_FAIL.
			while (true) {
				if(isConnected&&mSocket!=null&&mSocket.isConnected()){
					byte[] result = readFromInputStream(in);
					try {
						if (result == null) {
							throw new IOException("connection lost");
						}
						Message msg = new Message();
						msg.what = BACK_CONTENT;
						msg.obj = result;
						//把从服务器获得的内容交给Handler处理
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						// Nothing to report once disconnected() has closed the socket or a failed
						// write has reported the connection lost.
						if (Thread.currentThread().isInterrupted() || !isConnected) {
							return;
						}
						MyUtil.showLog("--->>read failure!"+e.toString());
						isConnected=false;
						sendbool=false;
						mHandler.sendEmptyMessage(WRITE_FAIL);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}

		}
	}

	/**  
	 * 查询服务器是否有信息传回来  
	 */
	public byte[] readFromInputStream(InputStream in) {
		byte[] inDatas = null;
		try {
			// Waits until bytes come. It returns what has come at that moment, not one framed
			// message, and null once the server has closed the connection or it broke.
			byte[] buffer = new byte[4096];
			int count = in.read(buffer);
			if (count < 0) {
				throw new EOFException();
			}
			inDatas = Arrays.copyOf(buffer, count);
		} catch (Exception e) {
			e.printStackTrace();
			inDatas = null;
		}
		return inDatas;
	}  

	/**  
	 * 开启接收线程  
	 */
	public void receiverData(){
		// The thread starts before isConnected is set, but it polls every 100 ms, so it begins
		// reading once the flag is true.
		receiverThread = new Thread(new MyReceiverRunnable());
		receiverThread.start();
		MyUtil.showLog("--->>socket 连接成功!");
		mHandler.sendEmptyMessage(CONNECT_TRUE);
		isConnected = true;
	}

	/**  
	 * 断开server连接  
	 */
	public void disconnected() {
		// Ends the receiving thread, so a new connection is read by its own thread alone.
		if(receiverThread!=null){
			// Interrupting before closing lets the receiver, woken from read by the closed socket,
			// see the interrupt and exit without posting WRITE_FAIL.
			receiverThread.interrupt();
		}
		try{
			if(mSocket!=null){
				mSocket.close();
				mSocket=null;
				MyUtil.showLog("--->>取消server.");

				if(outputStream != null){
					outputStream.close();
				}

				if(in != null){
					in.close();
				}

			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		isConnected = false;
	}

	/**  
	 * 发送数据  
	 */
	public void sendData(byte[] content) {
		if (isConnected) {
			try {
				if ((outputStream != null) && (content != null)) {
					MyUtil.showLog(bytesToHexString(content, 0, content.length));
					outputStream.write(content);
					outputStream.flush();
				} else if ((outputStream != null) && (content != null)) {
					outputStream.write(content);
				}
			} catch (Exception e) {
				// Marks the connection lost, stops a running sendFile loop through sendbool, and
				// posts WRITE_FAIL.
				MyUtil.showLog("--->> send failure!"+e.toString());
				isConnected=false;
				sendbool=false;
				mHandler.sendEmptyMessage(WRITE_FAIL);
			}
		}
	}  

	/**
	 * int转byte数组
	 */
	public static byte[] intToBytes( int value ){
		int b = value>=0?value:~value;
		// Writes big-endian only the n low bytes the bit length needs, and the rest stay 0. For
		// 300, numberOfLeadingZeros is 23, so n = (40-23)/8 = 2, giving {0, 0, 1, 0x2C}.
		int n =(40-Integer.numberOfLeadingZeros(b))/8;
		byte[] result = new byte[4];
		for(int i = 0; i < n; i++)
			result[3-i] = (byte)(value >>> (i*8));
		return result;
	}

	/**
	 * byte数组转int
	 */
	public static int byteArrayToInt(byte[] b,int start) {
		// Big-endian read of four bytes from start, each masked to 0..255, so {0, 0, 1, 0x2C}
		// gives 300.
		int result = 0;
		for (int i = 0; i < 4; i++) {
			int s = (3-i) * 8;
			result += (b[i+start] & 0xFF) << s;  
		}
		return result;
	}

	/**
	 *把byte数组转换成16进制字符串的表现形式
	 */
	public static String bytesToHexString(byte[] src,int start,int length) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null. Otherwise each byte becomes two lowercase hex digits
		// and a space, so {0x0A, 0xFF} gives "0a ff ".
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = start; i < start+length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv+" ");
		}
		return stringBuilder.toString();
	}

	/**
	 * byte数组转成字符串
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		// Same digits without separators: {0x0A, 0xFF} gives "0aff".
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 4字节byte变成大端int
	 */
	public static final int itou(byte[] b, int p) {
		// btou maps each byte to 0..255, so {0, 0, 1, 0x2C} gives 1*256 + 44 = 300; a first byte
		// of 0x80 or more overflows into a negative int.
		return (((btou(b[p]) * 256 + btou(b[p + 1])) * 256 + btou(b[p + 2])) * 256 + btou(b[p + 3]));
	}

	/**
	 * byte 变成 int
	 */
	public static final int btou(byte b) {
		return (b >= 0) ? (b + 0) : (b + 256);
	}

	/**
	 * byte 变成 ip字符串
	 */
	public static String bytesToIp(byte[] src) {
		return ( src[0] & 0xFF )+"."+
				( src[1] & 0xFF )+"."+
				( src[2] & 0xFF )+"."+
				( src[3] & 0xFF );
	}

	/**
	 * 将字节数组转换为int int类型最多只能接收4个字节长度
	 */
	public static final int getInt( byte[] buf, boolean asc,int len ){
		if( buf == null ){
			throw new IllegalArgumentException( "byte array is null!" );
		}
		if( len > 4 ){
			throw new IllegalArgumentException( "byte array size > 4 !" );
		}
		// asc=true takes buf[0] as the lowest byte and asc=false takes it as the highest. With len
		// 2, {0x01, 0x2C} gives 11265 and 300 respectively.
		int r = 0;
		if( asc ){
			for( int i = len-1; i >= 0; i-- ){r <<= 8; r |= ( buf[i] & 0x000000ff );
			}
		} else{
			for( int i = 0; i < len; i++ ){
				r <<= 8; r |= ( buf[i] & 0x000000ff );
			}
		}
		return r;
	}

	//获取包头  
	public byte[] getHead(int msgCmdID,int codeLength){
		/* 消息头 */
		byte[] head = new byte[18];
		String top="EWIN";
		byte[] chMsgFlag=top.getBytes();
		MyUtil.showLog(chMsgFlag.length+"=====");
		// codeLength, stored at bytes 9-12, is the whole packet size: callers pass the body length
		// plus 18.
		byte[] dwCmdID=MySocket.intToBytes(msgCmdID);
		MyUtil.showLog(dwCmdID[3]+"@@@@");
		byte byErrorCode=0x00;
		byte[] dwLength=MySocket.intToBytes(codeLength);
		//创建消息发送包
		for (int i = 0; i < head.length; i++) {
			if(i<4){//设置标识
				head[i]=chMsgFlag[i];
			}else if(i>=4&&i<8){//设置消息ID
				head[i]=dwCmdID[i-4];
			}else if(i==8){//错误码
				head[i]=byErrorCode;
			}else if(i>8&&i<13){//长度
				head[i]=dwLength[i-9];
			}else if(i==13){
				head[i]=0x00;//保留字段
			}else{
				head[i]=0x00;//保留字段
			}
		}
		return head;
	}

	/* 消息头 18字节
	 * 4字节标识消息, 4字节消息id, 1字节错误码
	 * 4字节数据长度,5字节保留
	 */
	//注册包  
	public void sendInfo( String CHDeviceID, String CHUserID,int uFileNum,String CHCountryCode){
		/* 消息包 51 字节(20+20+4+1+6)*/
		byte[] body = new byte[51];
		byte[] chDeviceID = new byte[20];
		byte[] device = CHDeviceID.getBytes();
		// Each text field is zero-padded to its slot or cut off, so a 25-byte device id keeps only
		// its first 20 bytes.
		for (int i = 0; i < chDeviceID.length; i++) {
			if(i<device.length){
				chDeviceID[i]=device[i];
			}else{
				chDeviceID[i]=0x00;
			}
		}
		byte[] chUserID = new byte[20];
		byte[] userid = CHUserID.getBytes();
		for (int i = 0; i < chUserID.length; i++) {
			if(i<userid.length){
				chUserID[i]=userid[i];
			}else{
				chUserID[i]=0x00;
			}
		}
		byte[] dwVersion=new byte[]{0x00,0x00,0x00,0x00}; 
		// Only the low 8 bits survive the cast, so 300 files is sent as 44.
		byte byFileNum=(byte) uFileNum;
		byte[] chCountryCode = new byte[6];
		byte[] country = CHCountryCode.getBytes();
		for (int i = 0; i < chCountryCode.length; i++) {
			if(i<country.length){
				chCountryCode[i]=country[i];
			}else{
				chCountryCode[i]=0x00;
			}
		}
		for (int i = 0; i < body.length; i++) {
			if(i<20){
				body[i]=chDeviceID[i]; 
			}else if(i>=20&&i<40){
				body[i]=chUserID[i-20];
			}else if(i>=40&&i<44){
				body[i]=dwVersion[i-40];
			}else if(i==44){
				body[i]=byFileNum;
			}else{
				body[i]=chCountryCode[i-45];
			}
		}

		//获取包头  
		byte[] head = this.getHead(1, body.length+18);
		//创建消息发送包
		byte[] all = new byte[head.length + body.length];
		for (int i = 0; i < all.length; i++) {
			if(i<head.length){
				all[i]=head[i];
			}else{
				all[i]=body[i-head.length];
			}
		}
		MyUtil.showLog(bytesToHexString(all,0,all.length));
		this.sendData(all);
	}
	
	//发送文件信息
	public void sendFileInfo(String path,String url){
		contentBuffer = ParserUtils.getFileContent(path);
		AllSize = contentBuffer.length;
		byte[] dwFileSize=MySocket.intToBytes(contentBuffer.length);
		// This length counts the bytes of url in the default charset, not url.length(), and the
		// two differ for non-ASCII names.
		byte[] dwFileNameLength=MySocket.intToBytes(url.getBytes().length);

		MyUtil.showLog(url.length()+"=====文件名长度"+dwFileNameLength.length);
		byte[] strFileName=url.getBytes();
		MyUtil.showLog(url.length()+"=====文件名字长度"+strFileName.length);
		byte[] body =new byte[dwFileSize.length+dwFileNameLength.length+strFileName.length];
		// The body holds file size, then name length, then the name; a 9-byte name gives a 17-byte
		// body and a 35-byte packet.
		for (int j = 0; j < body.length; j++) {
			if(j<4){//
				body[j]=dwFileSize[j];
			}else if(j>=4&&j<8){//
				body[j]=dwFileNameLength[j-4];
			}else{
				body[j]=strFileName[j-8];
			}
		}
		byte[] head = this.getHead(2, body.length+18);
		//创建消息发送包
		byte[] all = new byte[head.length + body.length];
		for (int k = 0; k < all.length; k++) {
			if(k<head.length){
				all[k]=head[k];
			}else{
				all[k]=body[k-head.length];
			}
		}
		MyUtil.showLog(bytesToHexString(all,0,all.length));
		this.sendData(all);
	}

	//发送文件
	public void sendFile(byte[] result){
		// result is the server's reply, and bytes 18-21 hold, big-endian, how much of the file it
		// already has; that count is used as the resume offset. Replies shorter than 22 bytes and
		// offsets outside 0..AllSize send nothing.
		if (result == null || result.length < 22) {
			return;
		}
		byte[] dwDataOffset=new byte[4];
		for (int i = 0; i < dwDataOffset.length; i++) {
			dwDataOffset[i]=result[i+18];
		}
		int pianNum=MySocket.getInt(dwDataOffset, false, 4);
		if (pianNum < 0 || pianNum > AllSize) {
			return;
		}

		byte[] body =new byte[12];
		byte[] dwFileSize=MySocket.intToBytes(AllSize);
		dwDataOffset=MySocket.intToBytes(pianNum);
		byte[] dwDataSize=MySocket.intToBytes(AllSize-pianNum);
		// UPDATE_OVER is posted when nothing is left, yet the header and body below still go out
		// with a data size of 0.
		if(AllSize-pianNum==0){
			mHandler.sendEmptyMessage(UPDATE_OVER);
		}
		for (int j = 0; j < body.length; j++) {
			if(j<4){//发送文件大小
				body[j]=dwFileSize[j];
			}else if(j>=4&&j<8){//本方上次接收的长度
				body[j]=dwDataOffset[j-4];
			}else{//本次发送大小
				body[j]=dwDataSize[j-8];

			}
		}
		// The length also counts the file bytes written afterwards in separate chunks.
		byte[] head = this.getHead(4, body.length+18+AllSize-pianNum);
		//创建消息发送包
		byte[] all = new byte[head.length + body.length];
		for (int k = 0; k < all.length; k++) {
			if(k<head.length){
				all[k]=head[k];
			}else{
				all[k]=body[k-head.length];
			}
		}
		this.sendData(all);

		int nowsize=AllSize-pianNum;
		// Rounds up: AllSize 5000 and offset 1000 give nowsize 4000 and 4 chunks. The last chunk
		// holds 4000 - 3072 = 928 bytes, from contentBuffer[4072] to [4999].
		int baonum=nowsize/1024;
		if(nowsize%1024>0){
			baonum++;
		}
		int mg=0;
		sendbool=true;
		// Runs on the caller's thread and blocks on each write.
		while(sendbool&&mg<baonum){
			byte[] bao=null;
			if(1024*(mg+1)>(nowsize)){
				// 最后一包只发送剩余的字节
				int lastSize=nowsize-mg*1024;
				bao=new byte[lastSize];
				for (int j = 0; j < lastSize; j++) {
					bao[j]=contentBuffer[mg*1024+j+pianNum];
				}
			}else{
				bao=new byte[1024];
				for (int j = 0; j < 1024; j++) {
					bao[j]=contentBuffer[mg*1024+j+pianNum];
				}
			}
			this.sendData(bao);
			Message msg=new Message();
			msg.what=TRANSFER;
			Bundle mBundle=new Bundle();
			// fen is the zero-based chunk index and mu is the total, so the last message has fen =
			// mu - 1.
			mBundle.putInt("fen", mg);
			mBundle.putInt("mu", baonum);
			msg.setData(mBundle);
			mHandler.sendMessage(msg);
			mg++;
		}
	}

	/**
	 * 获取连接状态  
	 */
	public boolean getWifiConnectState() {
		return isConnected;
	}

	public void connectSocket(String ip,String port){
		// Clears isConnected so that connectThread's guard lets the new attempt start.
		disconnected();
		connectThread(ip, port);
	}

	/**  
	 * 开启connect/close server线程  
	 */
	public void connectThread(final String myIp,final String myPort) {
		// Does nothing while connected; otherwise a new thread waits one second, then connects.
		if(!isConnected){
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MyUtil.showLog("---->> connect/close server!");
					connectServer(myIp,myPort);
				}
			}).start();
		}
	}
}
