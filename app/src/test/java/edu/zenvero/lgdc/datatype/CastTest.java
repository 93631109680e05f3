/*
 * Checks that a Setting bounded to 0..10 clamps a Double above its maximum and ignores values of
 * another class.
 */
package edu.zenvero.lgdc.datatype;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.project.Setting.SettingAttributes;
import org.junit.jupiter.api.Test;

class CastTest {

    @Test
    void settingTakesOnlyValuesOfItsClass() {
        Setting<Double> s = new Setting<>(5.0, true,
                new SettingAttributes<>("l", Double.class, "d", true, true, 0.0, 10.0));
        // 20.0 is above the maximum 10.0 given in the attributes, so the value becomes 10.0.
        s.setVal_o(20.0);
        assertEquals(10.0, s.getVal());
        // An Integer 3 and a String "3" are not Double, so neither changes the value left at 10.0.
        s.setVal_o(3);
        s.setVal_o("3");
        assertEquals(10.0, s.getVal());
    }
}
