/*
 * Binds the native library named hdm through JNA into one shared instance of the ISdmLibrary
 * methods.
 */
package alsavex;

import com.sun.jna.Native;

public interface ISdmNativeLibrary extends ISdmLibrary {
	public static ISdmNativeLibrary INSTANCE = 
			Native.loadLibrary("hdm", ISdmNativeLibrary.class);

}
