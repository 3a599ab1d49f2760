/*
 * Lazily created singleton. Its a(key, activeCode) accepts a code only if both inputs pass the i.a
 * and i.b checks, a_2$1 finds the code consistent with the key, and a checksum over the code's
 * first 27 characters matches its characters 27 and 28.
 */
package com.tencent.codecheck;

public final class a_2
{
    private static a_2 a = null;

    private a_2()
    {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized a_2 a()
    {
        if ( null == a )
        {
            a = new a_2();
        }
        
        return a;
    }

    public final boolean a(String key , String activeCode)
    {
        boolean isValid = false;

        if ( !i.a(key) || !i.b(activeCode) )
        {
            return isValid;
        }
        
        a_2$1 formatChecker = new a_2$1(this);
        if ( !formatChecker.a(key, activeCode))
        {
            return isValid;
        }
  
        // checksum over the first 27 characters, stored in characters 27 and 28
        int crc = 0;
        // Uses the same update as the key checksum in a_2$1, here over code characters 0 to 26.
        // The code therefore needs at least 29 characters.
        for( int pos = 0 ; pos < 27 ; pos++ )
        {
            crc = i.b[ ( crc ^ i.a ( activeCode.charAt(pos) ) ) & 0xff] ^ 0xff & ( crc >> 8 );
        }

        boolean crc1Check = false;
        boolean crc2Check= false;
        // Bits 0 to 4 of crc select character 27, and bits 5 to 9 select character 28.
        if ( activeCode.charAt(27) == i.a.charAt( crc & 0x1f ) )
        {
            crc1Check = true;
        }
        if ( activeCode.charAt(28) == i.a.charAt( 0x1f & ( crc >> 5 ) ) )
        {
            crc2Check = true;
        }
        if ( crc1Check && crc2Check )
        {
            isValid = true;
        }
        
        return isValid;
    }
}
