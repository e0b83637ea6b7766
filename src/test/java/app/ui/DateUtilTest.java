package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    // Mask bits pick the defaults (the history list passes 6); a clear bit keeps the passed value.
    @Test
    public void formatsInTokyoTimeWithTheGivenOrDefaultFormat() {
        assertEquals("1970/01/01 09:00", DateUtil.formatTokyoTime(DateUtil.instance, "0", null, null, 6));
        assertEquals("1970-01-01", DateUtil.formatTokyoTime(DateUtil.instance, "0", "yyyy-MM-dd", "-", 0));
        assertEquals("-", DateUtil.formatTokyoTime(DateUtil.instance, "1.5", "yyyy-MM-dd", "-", 0));
    }
}
