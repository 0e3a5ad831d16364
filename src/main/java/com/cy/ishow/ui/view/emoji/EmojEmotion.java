/*
 * Builds a fixed table of 108 emoji entries, one for each code string in
 * EmojIconHandler.emojiCodes and in the same index order. The array is filled once, when this
 * class is first initialized. The first read of EmojIconHandler.emojiCodes here makes the JVM run
 * EmojIconHandler's static initialization, which also fills that class's code-to-drawable map.
 * Every entry comes from EmojIcon.fromCodeStr, so it carries only a code string, and its icon
 * field stays 0. The drawable for a code is found by looking up that string in
 * EmojIconHandler.sEmojisMap, as EmojIconHandler's own methods do.
 */
package com.cy.ishow.ui.view.emoji;

/**
 * Declares no constructor, so Java supplies a public no-argument one. Instances hold no state, and
 * all use goes through the static DATA field. If EmojIconHandler's static initialization throws,
 * the first use of this class also fails, with an ExceptionInInitializerError.
 */
public class EmojEmotion {

    /**
     * Index i holds the code at emojiCodes[i] for i from 0 to 107, so DATA[0] wraps "[smile]" and
     * DATA[107] wraps "[pray]". The indexes are written out one by one. If emojiCodes drops below
     * 108 entries, initialization throws ArrayIndexOutOfBoundsException, which callers see as
     * ExceptionInInitializerError; entries added past 107 never appear here. Each EmojIcon keeps
     * the string it read at that moment, so later changes to emojiCodes leave DATA as it was. The
     * final keyword only fixes the reference: the array's slots stay writable by any code, for
     * every user.
     */
    public static final EmojIcon[] DATA = new EmojIcon[]{

            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[0]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[1]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[2]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[3]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[4]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[5]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[6]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[7]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[8]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[9]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[10]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[11]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[12]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[13]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[14]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[15]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[16]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[17]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[18]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[19]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[20]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[21]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[22]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[23]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[24]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[25]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[26]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[27]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[28]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[29]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[30]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[31]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[32]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[33]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[34]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[35]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[36]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[37]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[38]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[39]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[40]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[41]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[42]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[43]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[44]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[45]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[46]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[47]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[48]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[49]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[50]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[51]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[52]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[53]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[54]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[55]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[56]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[57]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[58]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[59]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[60]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[61]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[62]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[63]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[64]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[65]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[66]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[67]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[68]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[69]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[70]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[71]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[72]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[73]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[74]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[75]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[76]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[77]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[78]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[79]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[80]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[81]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[82]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[83]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[84]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[85]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[86]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[87]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[88]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[89]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[90]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[91]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[92]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[93]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[94]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[95]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[96]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[97]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[98]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[99]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[100]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[101]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[102]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[103]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[104]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[105]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[106]),
            EmojIcon.fromCodeStr(EmojIconHandler.emojiCodes[107]),

    };

}
