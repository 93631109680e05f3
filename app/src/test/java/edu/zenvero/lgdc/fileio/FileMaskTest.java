/*
 * Checks that dated directories are removed only when their names parse as dates inside the
 * period. It also checks that a file mask with wildcards, a repeated group, a date field and
 * extension alternatives accepts only names that match in full, with the date no earlier than the
 * start time.
 */
package edu.zenvero.lgdc.fileio;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.time.TimeScale;
import java.io.File;
import java.nio.file.Path;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMaskTest {

    @Test
    void removeDatedDirRemovesOnlyDirsNamedByDateInPeriod(@TempDir Path root) {
        File dir = root.toFile();
        // Two names in the period, one after it, one with month 13, one a digit short and one with
        // a prefix.
        for (String name : new String[] {"20170101", "20170131", "20170201", "20171301", "2017010", "x20170102"}) {
            assertTrue(new File(dir, name).mkdir());
        }
        // TimeScale months count from zero here, so the period runs from January 1 to January 31,
        // 12:00; only the first two directories are removed.
        assertTrue(FileUtils.removeDatedDir(dir, "yyyyMMdd",
                new TimeScale(2017, 0, 1, 0, 0, 0), new TimeScale(2017, 0, 31, 12, 0, 0)));
        assertEquals(Set.of("20170201", "2017010", "20171301", "x20170102"), Set.of(dir.list()));
    }

    @Test
    void pathMaskWithWildcardsAlternativesAndDate() {
        // Day 032 is accepted. Day 009 comes before the start day 10, "abc" does not match the
        // group, and day 400 is not a valid day of the year.
        FiledescFilter filter = FilerWithMask.createFiledescFilterByMask("ST*(ab)_<yyyyDDD>*[.txt,.dat]",
                new TimeScale(2017, 0, 10, 0, 0, 0), null, false);
        FileDesc desc = new FileDesc();
        desc.name = "STabab_2017032_x.dat";
        assertTrue(filter.accept(desc));
        desc.name = "STab_2017009.txt"; // before the start time
        assertFalse(filter.accept(desc));
        desc.name = "STabc_2017032.txt";
        assertFalse(filter.accept(desc));
        desc.name = "ST_2017400.txt"; // day of year out of range
        assertFalse(filter.accept(desc));

        // Matching ignores case and ? stands for exactly one character, so RSF1.x has too few
        // characters after RSF.
        InsensitiveFilenameFilter names = new InsensitiveFilenameFilter(new String[] {"*.sao", "RSF??.*"});
        assertTrue(names.accept(null, "AB123.SAO"));
        assertTrue(names.accept(null, "rsf01.x"));
        assertFalse(names.accept(null, "RSF1.x"));
    }
}
