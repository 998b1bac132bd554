/*
 * Converts between Java strings and NUL-terminated byte arrays in the platform default charset,
 * joins byte arrays with line separators, and converts drive capacities between gigabytes of 2^30
 * bytes and sector counts. cStringToJava relies on the private findNul scan to find where the text
 * ends. All methods are static and share no state.
 */
package com.telranex.common;

import java.math.BigDecimal;

public class StringUtil {
    public static byte[] javaToCString(String str) {
        if(null==str) return null;
        // getBytes uses the platform default charset, so the byte count can exceed the character
        // count for non-ASCII text.
        byte[] bytes = str.getBytes();
        byte[] cStr = new byte[bytes.length + 1];
        // the extra trailing byte stays 0 as the NUL terminator
        System.arraycopy(bytes, 0, cStr, 0, bytes.length);
        return cStr;
    }

    /**
     * Slot i starts at 128 * i, so 3 strings give 384 bytes. A string is cut to 127 bytes, and the
     * unused slot bytes stay 0, which terminates it.
     */
    public static byte[] javaArrayToCString(String[] strs){
        if (null==strs) return null;
        // each string occupies a fixed 128-byte slot
        byte[] cStrs = new byte[128 * strs.length];
        byte[] str;
        int i=0;
        for (String s: strs) {
            str = s.getBytes();
            System.arraycopy(str, 0, cStrs, 128 * i, Math.min(str.length, 127));
            i++;
        }
        return cStrs;
    }

    /**
     * count must not exceed src.length, or arraycopy throws IndexOutOfBoundsException.
     */
    public static byte[] createByteArrayByCount( byte[] src, int count ) {
        byte[] dest = new byte[count];

        System.arraycopy( src, 0, dest, 0, count );

        return dest;
    }

    public static byte[] createCombinedByteArrayByCount(
            byte[] firstDestArray,
            byte[] secondDestArray,
            byte[] firstSrcArray,
            byte[] secondSrcArray,
            int    firstSrcArrayCount,
            int    secondSrcArrayCount ) {

        // The separator's char count is used as its byte count, which holds for the ASCII
        // separators "\n" and "\r\n".
        String sEOL=System.getProperty("line.separator");

        // Combined buffer holds all four arrays, 3 end of lines and 3 spare bytes
        byte[] destArray = new byte[firstDestArray.length + secondDestArray.length +
                                     firstSrcArrayCount + secondSrcArrayCount +
                                     sEOL.length() + sEOL.length() + sEOL.length() + 3];

        int offset = 0;

        System.arraycopy( firstDestArray, 0, destArray, offset, firstDestArray.length );
        offset += firstDestArray.length;
        System.arraycopy( sEOL.getBytes(), 0, destArray, offset, sEOL.length() );
        offset += sEOL.length();

        System.arraycopy( firstSrcArray, 0, destArray, offset, firstSrcArrayCount );
        offset += firstSrcArrayCount;
        System.arraycopy( sEOL.getBytes(), 0, destArray, offset, sEOL.length() );
        offset += sEOL.length();

        System.arraycopy( secondDestArray, 0, destArray, offset, secondDestArray.length );
        offset += secondDestArray.length;
        System.arraycopy( sEOL.getBytes(), 0, destArray, offset, sEOL.length() );
        offset += sEOL.length();

        System.arraycopy( secondSrcArray, 0, destArray, offset, secondSrcArrayCount );

        return destArray;
    }

    public static String cleanStringWithNoNulls( byte[] arrayWithNulls ) {
        for ( int i = 0; i < arrayWithNulls.length; i++ ) {
            // The caller's array is changed in place; every zero byte becomes a space, so the
            // string keeps the array's full length.
            if (arrayWithNulls[i] == 0) arrayWithNulls[i] = ' ';
        }

        return new String( arrayWithNulls );
    }

     public static String cStringToJava(byte[] cStr) {
        if( null==cStr) return null;
        int n = findNul(cStr);
        // no terminator: use the whole array
        if( n < 0 ) n = cStr.length;
        byte[] bytes = new byte[n];
		System.arraycopy( cStr, 0, bytes, 0, n);
		return new String(bytes);
	}
    
	/**
	 * Returns the index of the first zero byte, or -1 if there is none; {'a','b',0,'c'} gives 2,
	 * so cStringToJava returns "ab".
	 */
	private static int findNul( byte[] cStr ) {
		int n = -1;
		for( int i = 0; i < cStr.length; ++i )
			if( cStr[i] == '\0' ) {
				n = i;
				break;
			}
		return n;
	}
    public static long calculateCapacityInSectors (int capacityInGB, int sectorSize) {
        BigDecimal gb1b = new BigDecimal(2).pow(30);
        // divide without a rounding mode throws ArithmeticException if the quotient has no exact
        // decimal form or sectorSize is 0; 1 GB with 512-byte sectors gives 2097152 sectors.
        BigDecimal total = new BigDecimal(capacityInGB).multiply(gb1b).divide(new BigDecimal(sectorSize));

        return total.longValue();
    }

    public static String driveSizeInGB(long capacity, int sectorSize) {
        BigDecimal gb1b = new BigDecimal(2).pow(30);

        BigDecimal bdCap = new BigDecimal(capacity);
        BigDecimal bdSec = new BigDecimal(sectorSize);

        // Dividing by a power of two is always exact; 2097152 sectors of 512 bytes give
        // 0.001953125 times 512 = 1, and toBigInteger drops any fraction.
        return "" + bdCap.divide(gb1b).multiply(bdSec).toBigInteger();
    }
}
