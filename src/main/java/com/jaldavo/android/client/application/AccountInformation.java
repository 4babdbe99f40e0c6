/*
 * Provides one process-wide identifier for the device/user, created eagerly when the class loads.
 * The constructor first reads a UTF string from the private file uniqueid.dat. If that read fails,
 * it builds a new ID and writes it back so later runs reuse it. The ID is an uppercase hex MD5 of
 * "IMEI#:" plus the telephony device ID, or a random UUID when the service, device ID or MD5 is
 * unavailable.
 */
package com.jaldavo.android.client.application;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class AccountInformation {

	/**
	 * Built during class initialization, so the file read and any write happen on whichever thread
	 * first touches the class.
	 */
	private static AccountInformation gInstance = new AccountInformation();
	
	public static AccountInformation getInstance() {
		return gInstance;
	}
	
	private String fUniqueID;							///< Unique ID identifying the device/user
	
	private AccountInformation() {
		InputStream fis=null;

        try {
        	fis = iTourSeoulApplication.sharedApplication().openFileInput("uniqueid.dat");
        	DataInputStream dis=new DataInputStream(fis);
        	
        	fUniqueID = dis.readUTF();
        	
        	// The finally block still closes the stream after this return.
        	return;
        }
        catch (IOException e) {
        	
        }
        finally {
        	if (fis != null) {
        		try {
					fis.close();
				}
        		catch (IOException e) {
				}
        	}
        }
        
        // Any IOException from the read, including a missing file, falls through to here.
        generateUniqueID();
        
        OutputStream fos;
		try {
			fos = iTourSeoulApplication.sharedApplication().openFileOutput("uniqueid.dat", Context.MODE_PRIVATE);
			DataOutputStream dos=new DataOutputStream(fos);
			
            // Write failures are swallowed, so the ID works for this run but a new one is
            // generated on the next launch.
            dos.writeUTF(fUniqueID);
            dos.close();
		}
		catch (IOException e) {
		}
	}
	
	
	/**
	 * Convert a number in the range [0, 15] to a character in [0-9A-F]
	 * 
	 * @param value	A value in the range [0, 15]
	 * @return		Corresponding character
	 */
	private char toHexChar(int value) {
		// Masking handles sign-extended bytes: byte 0xA7 is -89, -89>>4 is -6, and -6&0x0F is 10,
		// giving 'A'.
		value &= 0x0F;
		if (value >= 0 && value <= 9)
			return (char)('0' + value);
		else if (value >= 10 && value <= 15)
			return (char)('A' + (value-10));
		return '?';
	}
	
	private void generateUniqueID() {
		TelephonyManager mgr = (TelephonyManager)iTourSeoulApplication.sharedApplication().getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr == null) {
			fUniqueID = UUID.randomUUID().toString();
		}
		else {
			try {
				String deviceId = mgr.getDeviceId();
				if (deviceId == null) {
					fUniqueID = UUID.randomUUID().toString();
					return;
				}
				String encrypted = "IMEI#:" + deviceId;
				
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(encrypted.getBytes());
				
				StringBuffer sbuffer = new StringBuffer();
				byte[] b = digest.digest();
				// Each byte becomes two characters, high nibble first, so the 16-byte MD5 yields
				// 32 characters.
				for (int i = 0; i < b.length; i++)
					sbuffer.append(toHexChar(b[i]>>4)).append(toHexChar(b[i]));
				fUniqueID = sbuffer.toString();
			}
			catch (NoSuchAlgorithmException e) {
				fUniqueID = UUID.randomUUID().toString();
			}
		}
	}
	
	/**
	 * Get the unique ID for this device that is a unique identifier for the device/user
	 * 
	 * @return	A unique ID that identifies the device/user
	 */
	public String getUniqueID() {
		return fUniqueID;
	}

}
