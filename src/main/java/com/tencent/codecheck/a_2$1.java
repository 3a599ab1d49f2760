/*
 * Checks that an activation code is consistent with a key. It sums i.a(c) over the key's
 * characters and XORs in a value built from the key length. Seven indices are derived from that
 * result, each masked to 0..31. The characters of i.a at those indices must equal the code's
 * characters at positions 4, 7, 12, 14, 19, 21 and 26, and the first mismatch returns false. A
 * table-driven checksum over the key must then match code positions 0 and 1.
 */
package com.tencent.codecheck;

class a_2$1
{
    final a_2 this$0;
    
    a_2$1( a_2 owner )
    {
        this.this$0 = owner;
    }
    public boolean a( String key , String activeCode )
    {
        boolean isValid = false;
        int index = 0;
        int length = key.length();
        for ( int j = 0 ; j < length ; j++ )
        {
            index += i.a ( key.charAt(j) );
        }

        // Example: a 3-character key gives (3 << 7) + 3 = 387, which is XORed into the sum.
        index ^= ( length << 7 ) + length;

        // Example with index 0: (10 + 0) / 3 = 3, 36 + 3 = 39, and 39 & 31 = 7. The code must be
        // at least 27 characters long, or charAt throws.
        int checkIndex = ( 36 + ( 0x0a + 9 * index ) / 3 ) & 0x1f;
        
        if ( activeCode.charAt(4) != i.a.charAt (checkIndex)  )
        {
            return isValid;
        }

        checkIndex = ( ( 0x0b + 5 * index ) / 5 )  & 0x1f;         
        if ( activeCode.charAt(7) != i.a.charAt (checkIndex)  )
        {
            return isValid;
        }

        // << binds tighter than &, so the quotient is shifted before masking. The result is always
        // 0, 8, 16 or 24.
        checkIndex = ( ( 0x0a + index ) / 3 )  << 3 & 0x1f;

        if ( activeCode.charAt(12) != i.a.charAt (checkIndex)  )
        {
            return isValid;
        }  

        checkIndex = ( ( 0x13 + 3 * index ) / 9 )  & 0x1f;
        
        if ( activeCode.charAt(14) != i.a.charAt (checkIndex)  )
        {
            return isValid;
        }         

        checkIndex = ( ( 0x27 + 3 * index ) / 8 )  & 0x1f;
        
        if ( activeCode.charAt(19) != i.a.charAt (checkIndex)  )
        {
            return isValid;
        }        

        // index / 0x17 is computed first, then 0x43 is added and the sum is divided by 7.
        checkIndex = ( 0x43 + index / 0x17 ) / 7 & 0x1f;

        if ( activeCode.charAt(21) != i.a.charAt (checkIndex)  )
        {
            return isValid;
        }

        checkIndex = ( 7 * ( 3 + ( 0x17 + index ) / 6 ) )  & 0x1f;

        if ( activeCode.charAt(26) != i.a.charAt (checkIndex)  )
        {
            return isValid;
        }

        // checksum over the key, stored in characters 0 and 1 of the code
        int crc = 0;
        
        for( int pos = 0 ; pos < key.length() ; pos++ )
        {
            // The low byte of crc, XORed with the character's i.a value, selects an entry of i.b.
            // That entry is XORed with crc's next byte.
            crc = i.b[ ( crc ^ i.a ( key.charAt(pos) ) ) & 0xff] ^( 0xff & ( crc >> 8 ) );
        }


        boolean crc1Check = false;
        boolean crc2Check= false;
        
        // The low 5 bits of the checksum pick the expected character 0, and bits 5 to 9 pick
        // character 1.
        if ( activeCode.charAt(0) == i.a.charAt( crc & 0x1f ) )
        {
            crc1Check = true;
        }
        if ( activeCode.charAt(1) == i.a.charAt( 0x1f & ( crc >> 5 ) ) )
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
