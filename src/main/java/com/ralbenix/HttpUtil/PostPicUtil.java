/*
 * Converts between images and bytes: it decodes a Bitmap from a byte array, drains an InputStream
 * into a byte array, and encodes a Bitmap as Base64 JPEG text.
 */
package com.ralbenix.HttpUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PostPicUtil {
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		// Null bytes give null; null opts falls back to the default decode.
		if (bytes != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return null;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, and the finally block closes inStream even
	 * if a read throws.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			while((len=inStream.read(buffer))!=-1){
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		return data;
	}
	public static String Bitmap2StrByBase64(Bitmap bit,int size){  
        ByteArrayOutputStream bos=new ByteArrayOutputStream();  
        // size is the JPEG quality from 0 to 100; Base64.DEFAULT inserts line breaks into the
        // encoded text.
        bit.compress(Bitmap.CompressFormat.JPEG,size, bos);
        byte[] bytes=bos.toByteArray();  
        return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
}
