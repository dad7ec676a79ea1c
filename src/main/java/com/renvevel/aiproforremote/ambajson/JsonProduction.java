/*
 * Builds the request strings sent to the device by joining "key":value pairs with commas and
 * wrapping them in braces, with no JSON library involved. The session token lives in the static
 * mTokenNumber, shared by every caller, and it is set by either constructor or by setJsonToken.
 * Every builder that embeds the token returns null and logs an error while the token is still
 * VALID_TOKENNUMBER (-1). The nested MD5 helper hashes a string's UTF-8 bytes to 32 lowercase hex
 * characters.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.Application;

import java.security.MessageDigest;

public class JsonProduction {
	
	private static final String TAG = "Aipro-AmbaJsonObject";

	private static void Loge(String s) {
		Application.Loge(TAG, s);
	}
	
	//用于json字符串创建的配置
	public static final String JSONINTERVAL= ",";
	public static final String JSONLINK= ":";
	public static final String JSONSHELLBEFOR = "{";
	public static final String JSONSHELLAFTER = "}";
	public static final String JSONSTRINGSYMBOL = "\"";
	//未建立session时的token编号
	public static final int VALID_TOKENNUMBER = -1;
	public static final int DEFAULT_TOKENNUMBER = 0;
	/**
	 * A return value of 0 is written as the rval of the reply built by getReplySessionHolder.
	 */
	public static final int SUCCESS_RETURNVALUE= DEFAULT_TOKENNUMBER;
	//存储token number
	public static int mTokenNumber;
	
	//初始化的时候首先设置token number，默认设为VALID_TOKENNUMBER
	public JsonProduction() {
		// Because mTokenNumber is static, creating any instance this way resets the token for all
		// callers to -1 and disables the session builders.
		mTokenNumber = VALID_TOKENNUMBER;
	}
	
	public JsonProduction(int tokenNumber) {
		mTokenNumber = tokenNumber;
	}
	
	static String addStringSymbol(String s ){
		// The text goes between the quotes verbatim.
		return JSONSTRINGSYMBOL + s +JSONSTRINGSYMBOL;
	}
	
	public static String getReplySessionHolder(){
		// With token 5 this yields {"rval":0,"msg_id":1793,"token":5}; it does not check for -1.
		String interpool = getKeyValue("rval", SUCCESS_RETURNVALUE) + JSONINTERVAL +
		getKeyValue("msg_id", 1793) + JSONINTERVAL +
			getKeyValue("token", mTokenNumber) ;
		return addJsonShell(interpool);
	}
	
	public static void setJsonToken(int n) {
		// Any value other than -1 lets the token-checked builders produce output.
		mTokenNumber = n;
	}
	
	/*set both addStringSymbol and addJsonShell
	 * for example
	  	{
	               "token":0,
	              "msg_id":257
	  	}*/
	public static String getSessionJsonContent(){
		// Always uses token 0 and skips the -1 check, so it can be built before any session token
		// is stored.
		String interpool = getKeyValue("token", 0) + JSONINTERVAL
		+ getKeyValue("msg_id", 257) ;
		return addJsonShell(interpool);
	}
	
	public static String getJsonContent(int msg_id, String type, String param, boolean bTypeFlag){
		if (mTokenNumber == VALID_TOKENNUMBER) {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}
		String interpool;
		// With bTypeFlag true, type goes under "type" and param under "param". With false the two
		// strings swap keys: msg_id 2, "a", "b", false gives
		// {"token":1,"msg_id":2,"param":"a","type":"b"}.
		if (bTypeFlag)
			interpool = getKeyValue("token", mTokenNumber) + JSONINTERVAL +
			 getKeyValue("msg_id", msg_id)+ JSONINTERVAL + getKeyValue("type", type) + JSONINTERVAL + getKeyValue("param", param);
		else
			interpool = getKeyValue("token", mTokenNumber) + JSONINTERVAL +
			getKeyValue("msg_id", msg_id)+ JSONINTERVAL + getKeyValue("param", type) + JSONINTERVAL + getKeyValue("type", param);
		return addJsonShell(interpool);
	}

	/*set both addStringSymbol and addJsonShell
	 * for example
	 	{
               "token":1,
              "msg_id":3,
               "param":"camera_clock"
	 	}*/
	public static String getJsonContent(int msg_id, String param, boolean bTypeFlag){
		if (mTokenNumber == VALID_TOKENNUMBER) {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}
		String interpool;
		// The flag only chooses whether the single string is sent under the key "type" or the key
		// "param".
		if (bTypeFlag)
			interpool = getKeyValue("token", mTokenNumber) + JSONINTERVAL +
			 getKeyValue("msg_id", msg_id)+ JSONINTERVAL + getKeyValue("type", param);
		else
			interpool = getKeyValue("token", mTokenNumber) + JSONINTERVAL +
			getKeyValue("msg_id", msg_id)+ JSONINTERVAL + getKeyValue("param", param);
		return addJsonShell(interpool);
	}
	
	public static String getJsonContent(int msg_id){
		if (mTokenNumber == VALID_TOKENNUMBER) {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}
		// Example with token 1 and msg_id 3: {"token":1,"msg_id":3}.
		String interpool = getKeyValue("token", mTokenNumber) + JSONINTERVAL + getKeyValue("msg_id", msg_id) ;
		return addJsonShell(interpool);
	}
	
	public static String getJsonContentGetFile(String strParam){
		if (mTokenNumber == VALID_TOKENNUMBER) {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}
		// fetch_size and offset are fixed at 0, and msg_id is fixed at 1285; the key order differs
		// from the other builders, which JSON objects permit.
		String interpool = getKeyValue("fetch_size", 0) + JSONINTERVAL
		 + getKeyValue("msg_id", 1285) + JSONINTERVAL
		 + getKeyValue("offset", 0) + JSONINTERVAL + getKeyValue("param", strParam) + JSONINTERVAL + getKeyValue("token", mTokenNumber) ;
		return addJsonShell(interpool);
	}
	
	public static String getJsonContentPutFile(String strMd5sum,String strParam, long longSize){
		if (mTokenNumber == VALID_TOKENNUMBER) {
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}
		// The size is a long, so file sizes beyond the int range are written without overflow.
		String interpool = getKeyValue("size", longSize) + JSONINTERVAL
		+ getKeyValue("msg_id", 1286)+ JSONINTERVAL
		+ getKeyValue("offset", 0)+ JSONINTERVAL + getKeyValue("param", strParam) + JSONINTERVAL 
		+ getKeyValue("token", mTokenNumber) + JSONINTERVAL 
		+ getKeyValue("md5sum", strMd5sum) ;
		return addJsonShell(interpool);
	}
	
	static String addJsonShell(String interpool){
		return JSONSHELLBEFOR + interpool +JSONSHELLAFTER;
	}
	
	public static String getKeyValue(String keyName, int value){
		// Numbers are not quoted: getKeyValue("msg_id", 257) gives "msg_id":257.
		return addStringSymbol(keyName) + JSONLINK + value;
	}
	
	public static String getKeyValue(String keyName, long value){
		return addStringSymbol(keyName) + JSONLINK + value;
	}
	
	static String getKeyValue(String keyName, String keyValue){
		// A null keyValue is concatenated as the text null, giving "key":"null" rather than a JSON
		// null.
		return addStringSymbol(keyName) + JSONLINK + addStringSymbol(keyValue) ;
	}
	
	
	public static class MD5 {
	    public static String ecodeByMD5(String str) {
	        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
	                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	        // A null input skips hashing and returns null.
	        if (str != null) {
	            try {
	                MessageDigest md = MessageDigest.getInstance("MD5");
	                // Any failure, including an unsupported charset or a missing MD5 provider,
	                // lands in the catch and the method returns null.
	                md.update(str.getBytes("utf-8"));
	                byte[] bytes = md.digest();
	                // An MD5 digest is 16 bytes, and each byte yields two hex characters, so 32
	                // characters fill the array exactly.
	                char[] temp = new char[32];
	                for (int i = 0, j = 0; j < bytes.length; j++) {
	                    byte b = bytes[j];
	                    // The byte is sign-extended to an int, and the mask keeps only the high
	                    // nibble. For (byte)0xA5 this gives 0xFFFFFFA5 >>> 4 = 0x0FFFFFFA, masked
	                    // to 0xA, which writes 'a'; the next line masks 0x5 and writes '5'.
	                    temp[i++] = hexDigits[b >>> 4 & 0xf];
	                    temp[i++] = hexDigits[b & 0xf];
	                }
	                return new String(temp);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
	        return null;
	    }
	}

}
