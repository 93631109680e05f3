/*
 * Lays out a folder tree like the NOAA FTP server, with DST and KP_AP under
 * STP/GEOMAGNETIC_DATA/INDICES, serves it over a local FTP server, and runs NOAAIndexesGetter
 * twice. The -update_once run must replace the stale local 2015 files. The second run, without
 * that flag, fetches the previous and current years on a timer that keeps running after main
 * returns, so the test polls until each file appears. The 2015 DST file is then read back through
 * GeoMagIndexesManager.
 */
package edu.zenvero.lgdc.geospace;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.zenvero.lgdc.time.TimeScale;
import standin.FtpFolderServer;

/**
 * NOAAIndexesGetter -dst_path -kpap_path -update_once: the files kept locally are refreshed from the NOAA FTP server;
 * without -update_once this and the previous year's files are fetched (then 4 times a day).
 */
class NOAAIndexesGetterTest {

    /**
     * A 20-character prefix is followed by 25 values 4 columns wide: base, base - 1, …, base - 24.
     * The 25th value sits at columns 116..120, after the 24 hourly ones.
     */
    private static String dstLine(int day, int base) {
        final StringBuilder line = new StringBuilder(String.format("DST1501*%02d  X219   0", day));
        for (int hour = 0; hour < 25; hour++)
            line.append(String.format("%4d", base - hour));
        return line.toString();
    }

    @Test
    void mirrorsDstAndKpApFiles(@TempDir Path served, @TempDir Path dst, @TempDir Path kpap) throws Exception {
        // KP_AP is created first, and resolveSibling gives the DST folder beside it.
        final Path noaa = Files.createDirectories(served.resolve("STP/GEOMAGNETIC_DATA/INDICES/KP_AP"))
                .resolveSibling("DST");
        Files.createDirectories(noaa);
        // the short second line is one the DST reader checks for and skips
        final String dstFile = dstLine(1, 10) + "\nDST1501*02  X219\n" + dstLine(2, -20) + "\n";
        final String kpapFile = "1501012457 7 3 3 7 3 7 3 7 3 43  3  3  3  3  3  3  3  3  3 0.1 0   0\n";
        Files.writeString(noaa.resolve("dst2015.txt"), dstFile);
        Files.writeString(noaa.resolveSibling("KP_AP").resolve("2015"), kpapFile);
        // Stale local copies are seeded so that the update run can be seen replacing them.
        Files.writeString(dst.resolve("dst2015.txt"), "stale");
        Files.writeString(kpap.resolve("2015"), "stale");
        final int year = new TimeScale().get(Calendar.YEAR);
        for (int y = year - 1; y <= year; y++) {
            // The previous-year and current-year files differ through y % 100, so a mix-up between
            // years would fail the byte comparison.
            Files.writeString(noaa.resolve("dst" + y + ".txt"), dstLine(1, y % 100) + "\n");
            // The Kp/Ap line has its first two characters replaced by the year's last two digits.
            Files.writeString(noaa.resolveSibling("KP_AP").resolve("" + y), y % 100 + kpapFile.substring(2));
        }

        final FtpFolderServer server = new FtpFolderServer(served.toFile(), 0);
        try {
            System.setProperty("noaa.url", "ftp://127.0.0.1:" + server.getPort() + "/");
            NOAAIndexesGetter.main(new String[]{"-dst_path:" + dst, "-kpap_path:" + kpap, "-update_once"});
            // The paths here end in a slash, unlike the first run.
            NOAAIndexesGetter.main(new String[]{"-dst_path:" + dst + "/", "-kpap_path:" + kpap + "/"}); // its timer runs on
            for (String name : new String[]{"DST/dst" + year + ".txt", "DST/dst" + (year - 1) + ".txt", "KP_AP/" + year,
                    "KP_AP/" + (year - 1)}) {
                final Path written = (name.startsWith("DST") ? dst : kpap).resolve(Path.of(name).getFileName());
                // Polls up to 600 × 100 ms = 60 s for each file written by the timer.
                for (int wait = 0; wait < 600 && !Files.exists(written); wait++)
                    Thread.sleep(100);
                // The local copy must match the served file byte for byte.
                assertArrayEquals(Files.readAllBytes(noaa.resolveSibling(name)), Files.readAllBytes(written), name);
            }
        } finally {
            server.stop();
        }

        assertEquals(dstFile, Files.readString(dst.resolve("dst2015.txt")));
        assertEquals(kpapFile, Files.readString(kpap.resolve("2015")));
        // Month 0 is January, and the range runs from 2015 day 1 00:00 to day 2 00:00. The result
        // has 48 hourly values: 10 down to -13 for day 1 and -20 down to -43 for day 2. The short
        // line and the 25th column add nothing to it.
        final int[] hourly = GeoMagIndexesManager.getDST(new TimeScale(2015, 0, 1, 0, 0, 0), new TimeScale(2015, 0, 2, 0, 0, 0),
                null, dst + "/");
        final int[] expected = new int[48];
        for (int hour = 0; hour < 24; hour++) {
            expected[hour] = 10 - hour;
            expected[24 + hour] = -20 - hour;
        }
        assertArrayEquals(expected, hourly);
    }
}
