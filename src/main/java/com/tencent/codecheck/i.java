package com.tencent.codecheck;

/**
 * Alphabet, checksum table and format checks of the activation-code check ({@link a_2}).
 */
final class i
{
    // the 32 characters that a key and an activation code are written in
    static final String a = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";

    // table of the reflected CRC-16 (polynomial 0xA001), one entry per byte value
    static final int[] b = new int[256];

    // an activation code holds 29 characters: 27 of content, 2 of checksum
    static final int CODE_LENGTH = 29;

    static
    {
        for ( int n = 0 ; n < 256 ; n++ )
        {
            int crc = n;
            for ( int bit = 0 ; bit < 8 ; bit++ )
            {
                crc = ( crc & 1 ) != 0 ? ( crc >>> 1 ) ^ 0xA001 : crc >>> 1;
            }
            b[n] = crc;
        }
    }

    private i()
    {

    }

    // the position of a character in the alphabet, -1 for one outside it
    static int a( char c )
    {
        return a.indexOf ( c );
    }

    // a key: one or more characters of the alphabet
    static boolean a( String key )
    {
        return null != key && key.length() > 0 && written ( key );
    }

    // an activation code: exactly 29 characters of the alphabet
    static boolean b( String activeCode )
    {
        return null != activeCode && activeCode.length() == CODE_LENGTH && written ( activeCode );
    }

    private static boolean written( String text )
    {
        for ( int pos = 0 ; pos < text.length() ; pos++ )
        {
            if ( a ( text.charAt(pos) ) < 0 )
            {
                return false;
            }
        }
        return true;
    }
}
