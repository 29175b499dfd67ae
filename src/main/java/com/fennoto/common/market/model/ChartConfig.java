package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: K线设置</p>
 */
public class ChartConfig extends BaseModel implements Serializable {
    public float value54, value55, value56, value57, value58, value59, value60, value61, value62, value63;
    public float value64, value65, value66;
    public float value1, value2, value3, value4, value5, value6, value7;
    public float value8, value9, value10, value11, value12;
    public float value13, value14, value15, value16, value17, value18;
    public float value19, value20, value21, value22, value23;
    public float value24, value25, value26, value27, value28;
    public int value29, value31, value32, value33, value34, value35;
    public int value36, value37;
    public int value49, value50;
    public int value30, value38, value39, value40, value41;
    public int value42, value43, value44, value45, value46, value47, value48;
    public int value51, value52, value53;

    /**
     * 复制设置；islMake 为 false 时只复制每组的前五项
     */
    public static boolean copy(ChartConfig config, ChartConfig saveConfig, boolean islMake) {
        if (config != null && saveConfig != null) {
            config.value54 = saveConfig.value54;
            config.value55 = saveConfig.value55;
            config.value56 = saveConfig.value56;
            config.value57 = saveConfig.value57;
            config.value58 = saveConfig.value58;
            // This block is copied only when islMake is true.
            if (islMake) {
                config.value59 = saveConfig.value59;
                config.value60 = saveConfig.value60;
                config.value61 = saveConfig.value61;
                config.value62 = saveConfig.value62;
                config.value63 = saveConfig.value63;
            }
            config.value64 = saveConfig.value64;
            config.value65 = saveConfig.value65;
            config.value66 = saveConfig.value66;
            config.value1 = saveConfig.value1;
            config.value2 = saveConfig.value2;
            if (islMake) {
                config.value3 = saveConfig.value3;
                config.value4 = saveConfig.value4;
                config.value5 = saveConfig.value5;
                config.value6 = saveConfig.value6;
                config.value7 = saveConfig.value7;
            }
            config.value8 = saveConfig.value8;
            config.value9 = saveConfig.value9;
            config.value10 = saveConfig.value10;
            config.value11 = saveConfig.value11;
            config.value12 = saveConfig.value12;
            if (islMake) {
                config.value13 = saveConfig.value13;
                config.value14 = saveConfig.value14;
                config.value15 = saveConfig.value15;
                config.value16 = saveConfig.value16;
                config.value17 = saveConfig.value17;
            }
            config.value18 = saveConfig.value18;
            config.value19 = saveConfig.value19;
            config.value20 = saveConfig.value20;
            config.value21 = saveConfig.value21;
            config.value22 = saveConfig.value22;
            if (islMake) {
                config.value23 = saveConfig.value23;
                config.value24 = saveConfig.value24;
                config.value25 = saveConfig.value25;
                config.value26 = saveConfig.value26;
                config.value28 = saveConfig.value28;
            }
            // The int settings follow the same five-always, five-only-when-islMake pattern as the
            // float settings.
            config.value31 = saveConfig.value31;
            config.value32 = saveConfig.value32;
            config.value33 = saveConfig.value33;
            config.value34 = saveConfig.value34;
            config.value35 = saveConfig.value35;
            if (islMake) {
                config.value36 = saveConfig.value36;
                config.value37 = saveConfig.value37;
                config.value38 = saveConfig.value38;
                config.value39 = saveConfig.value39;
                config.value40 = saveConfig.value40;
            }
            config.value41 = saveConfig.value41;
            config.value42 = saveConfig.value42;
            config.value43 = saveConfig.value43;
            config.value44 = saveConfig.value44;
            config.value45 = saveConfig.value45;
            if (islMake) {
                config.value46 = saveConfig.value46;
                config.value47 = saveConfig.value47;
                config.value48 = saveConfig.value48;
                config.value49 = saveConfig.value49;
                config.value50 = saveConfig.value50;
            }

            // A true result means both objects were present and the copy was made.
            return true;
        } else {
            return false;
        }
    }

}
