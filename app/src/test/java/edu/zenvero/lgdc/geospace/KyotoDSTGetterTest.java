/*
 * Builds Kyoto-style monthly HTML pages in a temporary folder and serves them over a local HTTP
 * server for the whole class. Last year's January to June are served as final and July to December
 * as provisional; this year's months up to the current one are served as real-time. KyotoDSTGetter
 * must turn them into one dst<YYYY>.txt per year in a fixed-column layout. The dst formula that
 * fills the pages also gives the expected values, so each hour can be checked directly. The
 * kyoto.url property is set before any getter runs.
 */
package edu.zenvero.lgdc.geospace;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.HttpFolderServer;

/** KyotoDSTGetter -dst_path:DIR: the Kyoto WDC monthly pages become dst<YYYY>.txt files in NOAA layout. */
class KyotoDSTGetterTest {

    /** Hourly Dst the served pages hold; March 5, 03 UT of last year is missing (9999) on its page. */
    private static int dst(int year, int month, int day, int hour) {
        // (month × 7 + day × 3 + hour × 5) % 61 lies in 0..60, so values range from -45 to 15.
        // Hour index 2 on March 5 of last year returns NO_VALUE instead.
        return (year == YearMonth.now(ZoneOffset.UTC).getYear() - 1 && month == 3 && day == 5 && hour == 2)
                ? KyotoDSTParser.NO_VALUE : (month * 7 + day * 3 + hour * 5) % 61 - 45;
    }

    private static void page(Path root, String category, int year, int month) throws Exception {
        // Each page is a pre block with header lines, then one row per day.
        final StringBuilder page = new StringBuilder("<html><body><pre class=\"data\">\n      HOURLY EQUATORIAL Dst VALUES\n")
                .append("unit=nT UT\nDAY\n");
        for (int day = 1; day <= YearMonth.of(year, month).lengthOfMonth(); day++) {
            // Each row has the day in 2 columns, then 24 values 4 columns wide, with an extra
            // space before hours 0, 8 and 16. A blank line follows every fifth day, which the
            // parser has to pass over.
            page.append(String.format("%2d", day));
            for (int hour = 0; hour < 24; hour++)
                page.append(hour % 8 == 0 ? " " : "").append(String.format("%4d", dst(year, month, day, hour)));
            page.append(day % 5 == 0 ? "\n\n" : "\n");
        }
        // Pages are written to <category>/<YYYYMM>/index.html.
        final Path file = root.resolve(category + "/" + year + String.format("%02d", month) + "/index.html");
        Files.createDirectories(file.getParent());
        Files.writeString(file, page.append("<!-- end of data -->\n</pre></body></html>\n"));
        // The category index gains one link per month. CREATE and APPEND let it build up across
        // calls instead of keeping only the last month.
        Files.writeString(root.resolve(category + "/index.html"),
                "<a href=\"" + year + String.format("%02d", month) + "/index.html\">" + month + "</a>\n",
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    @TempDir
    static Path served;
    static HttpFolderServer server;

    /** The pages of last year (final, then provisional) and of this year (real-time) up to this month, served for the
     * whole class: the getter reads the Kyoto address once. */
    @BeforeAll
    static void serve() throws Exception {
        final YearMonth now = YearMonth.now(ZoneOffset.UTC);
        for (int month = 1; month <= 12; month++)
            page(served, month <= 6 ? "dst_final" : "dst_provisional", now.getYear() - 1, month);
        for (int month = 1; month <= now.getMonthValue(); month++)
            page(served, "dst_realtime", now.getYear(), month);
        // Port 0 takes a free port, which is read back with getPort to build the URL.
        server = new HttpFolderServer(served.toFile(), 0);
        System.setProperty("kyoto.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void writesCurrentAndPreviousYearFromServedPages(@TempDir Path dstDir) throws Exception {
        final YearMonth now = YearMonth.now(ZoneOffset.UTC);
        final int year = now.getYear();
        new KyotoDSTGetter(dstDir + File.separator, false, 1).getRecentData(dstDir + File.separator);

        for (int y = year - 1; y <= year; y++) {
            final List<String> lines = Files.readAllLines(dstDir.resolve("dst" + y + ".txt"));
            int i = 0;
            for (int month = 1; month <= (y == year ? now.getMonthValue() : 12); month++) {
                // The expected category letter is Q for real-time, * for final and P for
                // provisional; it sits between the month and the day in the 10-character prefix.
                final char category = y == year ? 'Q' : month <= 6 ? '*' : 'P';
                for (int day = 1; day <= YearMonth.of(y, month).lengthOfMonth(); day++) {
                    final String line = lines.get(i++);
                    assertEquals(String.format("DST%02d%02d%c%02d", y % 100, month, category, day), line.substring(0, 10));
                    int sum = 0;
                    for (int hour = 0; hour < 24; hour++) {
                        // A missing value is expected to be written as 0 and to count as 0 in the
                        // daily sum.
                        final int value = dst(y, month, day, hour) == KyotoDSTParser.NO_VALUE ? 0 : dst(y, month, day, hour);
                        sum += value;
                        // Hour h occupies columns 20 + 4h to 24 + 4h, so hour 0 is at 20..24 and
                        // hour 23 at 112..116.
                        assertEquals(value, Integer.parseInt(line.substring(20 + 4 * hour, 24 + 4 * hour).trim()), line);
                    }
                    // The daily mean follows hour 23 at columns 116..120. It is Java integer
                    // division, which truncates toward zero, so a sum of -50 gives -2.
                    assertEquals(sum / 24, Integer.parseInt(line.substring(116, 120).trim()), line);
                }
            }
            // Each file must hold exactly one line per day, with nothing extra.
            assertEquals(i, lines.size());
        }
        // Only the two yearly files are written.
        assertEquals(2, dstDir.toFile().list().length);
    }

    @Test
    void updateOnceWritesTheFilesBeforeMainReturns(@TempDir Path dstDir) throws Exception {
        // There is no wait here, so with -update_once both files must already exist when main
        // returns.
        KyotoDSTGetter.main(new String[]{"-dst_path:" + dstDir + File.separator, "-update_once"});
        final int year = YearMonth.now(ZoneOffset.UTC).getYear();
        // The names are sorted because File.list gives no fixed order.
        assertArrayEquals(new String[]{"dst" + (year - 1) + ".txt", "dst" + year + ".txt"},
                Stream.of(dstDir.toFile().list()).sorted().toArray());
    }
}
