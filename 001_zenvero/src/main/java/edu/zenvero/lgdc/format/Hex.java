package edu.zenvero.lgdc.format;

public class Hex {
    public static String addrDataPairs2Str(byte[] data, int offset, int numberOfPairs, int bytesPerAddr, int bytesPerData, boolean inverted) {
        // offset is the index of the first byte to analyse; always >= 0
        // numberOfPairs should be > 0
        // bytesPerAddr should be > 0 and <= 8 (1 Long)
        // bytesPerData should be >= 0 and <= 8 (1 Long)
        // if inverted == true, then use 0x1234 (hex) = 0x34 0x12 instead of 0x1234 = 0x12 0x34

        int bytesPerPair = bytesPerAddr + bytesPerData;
        String s = "";
        int pairsInLine;
        // The <= test below lets a line take maxPairsInLine + 1 pairs. For 2-byte addresses and
        // 1-byte data, 50/10 = 5, so 6 pairs fit on a line.
        int maxPairsInLine = 50/(2*bytesPerPair+1+3); // one pair costs 2*bytesPerPair+1 characters plus 3 separator characters


        // numberOfPairs <= 0 gives "". data must hold offset + numberOfPairs*bytesPerPair bytes.
        // There is no trailing newline.
        while (numberOfPairs > 0) {
            pairsInLine = 0;
            while (pairsInLine <= maxPairsInLine && numberOfPairs > 0) {
                if (pairsInLine > 0) s += "   ";
                s +=   FC.long2HexStr(
                           FC.unsignedBytes2Long(data, offset, bytesPerAddr, inverted),
                       2 * bytesPerAddr) +
                       " " +
                       FC.long2HexStr(
                           FC.unsignedBytes2Long(data, offset + bytesPerAddr, bytesPerData, inverted),
                       2 * bytesPerData);
                pairsInLine ++;
                numberOfPairs --;
                offset += bytesPerPair;
            }
            if (numberOfPairs > 0) s += "\n";
        }
        return s;
    }
}
