package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.format.StrUtil;

import java.util.ArrayList;
import java.util.List;

/*------------------------------------------------------------------------------
*
*                               CStyleFormat
*
* This class implements common format as it is understood in C-type 
* encodings:
*      printf(stdio.h)     - C/C++ style format
*      Format(Visual Basic)
* Only integer types (d, x, X) are supported, and flags might differ
* from official requirements.
*
*------------------------------------------------------------------------------
*/
public class CStyleFormat
{
    //--- Public constants ---
    public static final String PLACE_HOLDER_TERMINATORS_INT = "dxX";

    //--- Private data ---
    private String lastErrorText;

    
    
    /*---- encode ----------------------------------------------------------------
    *  Description:  Encodes Integers and Integers Array to String
    * --------------------------------------------------------------------------*/
    public String encode(String format, int[] values)
    // The format should be consistent with the list of PLACE_HOLDER_TERMINATORS
    {
        String   encodedStr = ""; 
        lastErrorText = null;
        // Each entry is an inclusive {start, end} pair for one placeholder, in order of
        // appearance. The text between placeholders is copied unchanged.
        int[][] infoPlaceHolders = getInfoPlaceHoldersPositions(format, PLACE_HOLDER_TERMINATORS_INT);
        // Every placeholder needs exactly one value. On a mismatch the result is null and
        // getLastError() gives the counts.
        if (values.length != infoPlaceHolders.length) {
            lastErrorText = 
                    "Number of items, " + values.length  
                    + ", not equal to number of place holders, " + infoPlaceHolders.length;
            return null;
        }
        if (values.length != 0) {
            // Literal text before the first placeholder, e.g. "N=" in "N=%3d".
            encodedStr = format.substring(0,infoPlaceHolders[0][0]);
        } else {
            // With no placeholders the format is returned as is, even if it holds a '%' that has
            // no terminator after it.
            encodedStr = format;
            return encodedStr;
        }
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                // Literal text from just after the previous placeholder's end up to this
                // placeholder's start.
                encodedStr += format.substring(infoPlaceHolders[i-1][1]+1, infoPlaceHolders[i][0]);
            } 
            // The whole placeholder, '%' and terminator included, is passed on, e.g. "%05d".
            String valStr = encode(format.substring(infoPlaceHolders[i][0], infoPlaceHolders[i][1]+1), values[i]);
            if (valStr == null) {
                // The single-value encode has already set lastErrorText, so null is passed
                // straight up.
                return null;
            }
            encodedStr += valStr;
        }            
        // Literal text after the last placeholder, possibly empty.
        encodedStr += format.substring(infoPlaceHolders[values.length - 1][1]+1);
        return encodedStr;
    }
    
    
    
    /*---- encode ----------------------------------------------------------------
    *  Description:  Encodes single value of integer type to string
    * --------------------------------------------------------------------------*/
    private String encode(String placeHolder, int value)
    /*
        null will be returned if something is wrong with format,
        and lastErrorText will tell what exactly is wrong.
        placeHolder is: %width type,    for example:
        %5d  - number will be padded with spaces
        %05d - number will be printed with leading zeros
        %X, %x - symbolical HEX-representation, it can be prepended
        by leading zeros
    */
    {
        String   encodedValue = "";
        //----- Step 1: parse format and check it -------------------------------
        // 1-a: check type
        char type = placeHolder.charAt(placeHolder.length()-1);
        // 1-b: check and extract width (already without '%')     
        placeHolder = placeHolder.substring(1,placeHolder.length()-1);
        // Only digits may sit between '%' and the type, so "%-5d" or "%5.2d" is rejected here.
        if (!StrUtil.isOnlyDigits(placeHolder)) {
            lastErrorText = "non-digit encountered in width-part of format, " + placeHolder;
            return null;
        }
        // 1-c: check type
        if (PLACE_HOLDER_TERMINATORS_INT.indexOf(type) < 0) {
            lastErrorText = "illegal format symbol, " + type;
            return null;
        } 
            
        //----- Step 2: see what we have and build encoded value ----------------
        int length = 0;
        if (placeHolder.length() > 0) {
            // A leading zero only selects the pad character, so "05" gives width 5. A width beyond
            // int range makes parseInt throw NumberFormatException.
            length = Integer.parseInt(placeHolder);
        }
        // check for leading zeros
        boolean leadingZeroes = false;
        // "%05d" pads with '0', while "%5d" pads with spaces.
        if (placeHolder.length() > 0 && placeHolder.charAt(0) == '0') {
           leadingZeroes = true;
        }

        char leadingSymbol = leadingZeroes?'0':' ';
        switch (type)
        {
        case 'd' :
            // Special consideration for zero-length integer: print it as normal
            if (length == 0) {
                encodedValue = "" + value;
                break;
            }
            // length is > 0 and leading "0" are OK
            encodedValue = "" + value;
            // The sign must stay in front of the zeros. For -42 with "%05d", the digits "42" are
            // padded to 4 as "0042", giving "-0042". With spaces the result is "  -42".
            if (leadingZeroes && value < 0) {
                encodedValue = "-" + Formatter.padLeft(encodedValue.substring(1), length - 1, leadingSymbol);
            } else {
                encodedValue = Formatter.padLeft(encodedValue, length, leadingSymbol);
            }
            break;
        case 'x' :
        case 'X' :
            // Negative values come out as the unsigned two's-complement form, so -1 gives
            // "ffffffff" with no sign.
            encodedValue = Integer.toHexString(value);
            if (length > 0) {
                encodedValue = Formatter.padLeft(encodedValue, length, leadingSymbol);
            }
            if (type == 'X') {
                // Upper-casing after padding leaves the '0' or ' ' pad characters unchanged.
                encodedValue = encodedValue.toUpperCase();                
            }
            break;
        default:
            // Reached only if this switch and PLACE_HOLDER_TERMINATORS_INT disagree.
            Console.showError("encode: method *encode* is not consistent with PLACE_HOLDERS_TERMINATORS");
            break;
        }        

        return encodedValue;
    }
    
   
    
    /*---- getInfoPlaceHoldersPositions ------------------------------------------
    *  Description:   static function for several specific place holder types
    *
    * static int[][] getInfoPlaceHoldersPositions(String pattern, 
    *       String placeHolderTerminators)
    *
    *       pattern         - pattern
    *       placeHolderTerminators - symbols to watch for as ending place holders.
    *
    * Returns: int[][2] where { { first_found_start_position, 
    *                   first_found_end_position} , {...} ... }
    *  positions are inclusive, thus, 
    *  pattern.substring( first_found_start_position, first_found_end_position + 1)
    *  will give you a found place holder
    *
    * All other symbols are treated as normal symbols. First point of branching is
    * '%' symbol. If it isn't found, the rest of pattern is considered to be string
    * only and no place holders is reported.
    * If correct placeholderTerminator symbol is found, the process continues to
    *  search for next placeholder
    * --------------------------------------------------------------------------*/
    public static int[][] getInfoPlaceHoldersPositions(String pattern, 
        String placeHolderTerminators)
    {
        List<int[]>  lstPositions = new ArrayList<int[]>();
        int startPos = -1;
        int endPos   = -1;
        // A placeholder needs at least '%' plus a terminator, so scanning stops once fewer than
        // two characters remain after the last one found.
        while (endPos < pattern.length() - 2) {
            // The search resumes just after the previous placeholder, so placeholders never
            // overlap.
            startPos = pattern.indexOf('%',endPos + 1);
            if (startPos < 0) {
                // no more place holders
                break;
            }
            endPos = startPos + 1;
            // Everything up to the first terminator character belongs to the placeholder, even
            // ordinary text. In "%s and", the placeholder ends at the 'd' of "and", and "%%d"
            // yields one placeholder.
            while (endPos < pattern.length()) {
                char c = pattern.charAt(endPos);
                if (placeHolderTerminators.indexOf(c) >= 0)  {
                    // place holder terminator
                    break;
                }
                endPos++;
            }
            if (endPos >= pattern.length()) {
                // A '%' with no terminator after it ends the search, and the rest counts as
                // literal text.
                break;
            }
            lstPositions.add(new int[]{startPos, endPos});
        }
        // Returns an empty array when no placeholder is found.
        return lstPositions.toArray(new int[lstPositions.size()][]);        
    }
    
    
    
    public String getLastError()
    {
        return lastErrorText;
    }
}
