/*
 * Reorders entries, assumed to be listed best first, into bracket order for a knockout draw of 4
 * to 256. The first quarter of entries get a seed number under "s". The list is folded into two
 * halves that pair entries from the top and the bottom. A table for the draw size then picks
 * entries from both halves into two sequences, and the second sequence is appended in reverse. A
 * draw of 2 is returned unchanged.
 */
package veltavo.tennis.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Seeding {

    /**
     * Each table has draw size / 4 rows; a row "a_b" names 1-based positions a and b in each half,
     * and each row places four entries.
     */
    String[] draw_size_4 = {"1_2"};
    String[] draw_size_8 = {"1_2" , "4_3"};
    String[] draw_size_16 = {"1_2" , "8_7" , "4_3" , "5_6"};
    String[] draw_size_32 = {"1_2" , "16_15" , "9_10" , "8_7" , "4_3" , "13_14" , "12_11" , "5_6"};
    String[] draw_size_64 = {"1_2" , "32_31" , "17_18" , "16_15" , "9_10" , "24_23" , "25_26" , "8_7" , "4_3" , "29_30" , "20_19" , "13_14" , "12_11" , "21_22" , "28_27" , "5_6"};
    String[] draw_size_128 = {"1_2" , "64_63" , "32_31" , "33_34" , "16_15" , "49_50" , "17_18" , "48_47" , "8_7" , "57_58" , "25_26" , "40_39" , "9_10" , "56_55" , "24_23" , "41_42" ,
                              "4_3" , "61_62" , "29_30" , "36_35" , "13_14" , "52_51" , "20_19" , "45_46" , "5_6" , "60_59" , "28_27" , "37_38" , "12_11" , "53_54" , "21_22" , "44_43"};


    String[] draw_size_256 = {"1_2" , "128_127" , "64_63" , "65_66" , "32_31" , "97_98" , "33_34" , "96_95" , "16_15" , "113_114" , "49_50" , "80_79" , "17_18" , "112_111" , "48_47" , "81_82" ,
                                 "8_7" , "121_122" , "57_58" , "72_71" , "25_26" , "104_103" , "40_39" , "89_90" , "9_10" ,  "120_119" , "56_55" , "73_74" , "24_23" , "105_106" , "41_42" , "88_87" ,
                                 "4_3" , "125_126" , "61_62" , "68_67" , "29_30" , "100_99" , "36_35" , "93_94" , "13_14" , "116_115" , "52_51" , "77_78" , "20_19" , "109_110" , "45_46" , "84_83" ,
                                 "5_6" ,  "124_123" , "60_59" , "69_70" , "28_27" , "101_102" , "37_38" , "92_91" , "12_11" , "117_118" , "53_54" , "76_75" , "21_22" , "108_107" , "44_43" , "85_86" };


    public JSONArray arrange_seeding(JSONArray data){
        int draw_size = data.length();
        String[] selected_draw = new String[0];

        // a draw of two is returned unchanged
        if (draw_size != 2) {
            // Any other size leaves the table empty, so the method returns an empty array, though
            // the seed numbers are still written.
            if (draw_size ==  4)
                selected_draw = draw_size_4;
            else if (draw_size ==  8)
                selected_draw = draw_size_8;
            else if (draw_size ==  16)
                selected_draw = draw_size_16;
            else if (draw_size ==  32)
                selected_draw = draw_size_32;
            else if (draw_size ==  64)
                selected_draw = draw_size_64;
            else if (draw_size ==  128)
                selected_draw = draw_size_128;
            else if (draw_size ==  256)
                selected_draw = draw_size_256;

            // Halving twice gives a quarter of the draw, e.g. 32 entries give 8 seeds; below 4
            // entries it is 0 and no seeds are written.
            int seedin_space = draw_size;
            for (int i = 0; i < 2 ; i++) {
                seedin_space = seedin_space/2;
            }

            for (int i = 0; i < seedin_space; i++) {         // number the seeds in the top quarter of the entries
                JSONObject object = (JSONObject) JsonCreator.getFromArray(data,i);
                // The seed is stored as a string on the caller's own objects, so the input entries
                // change even though a new array is returned.
                JsonCreator.putJsonObject(object,"s",(i+1) + "");
            }
            int size = data.length();
            int half_size = size/2;
            JSONArray first_half = new JSONArray();
            JSONArray second_half = new JSONArray();
            JsonCreator arrayCreator = new JsonCreator(data);

            // first_half holds entries 1..n/2 in order and second_half holds n down to n/2+1, so
            // position k in the halves holds entries k and n+1-k.
            for (int i = 0; i < half_size; i++) {
                first_half.put(arrayCreator.getArrayValue(i));
                second_half.put(arrayCreator.getArrayValue(size - (i+1)));
            }

            JSONArray seeded_first_half = new JSONArray();
            JSONArray seeded_second_half = new JSONArray();

            int bracket_1;
            int bracket_2;
            JSONObject data1;
            JSONObject data2;
            JSONObject data11;
            JSONObject data21;


            // Example with 8 entries e1..e8: rows "1_2" and "4_3" build [e1,e8,e4,e5] and
            // [e2,e7,e3,e6], and the reversed append gives e1-e8, e4-e5, e6-e3, e7-e2.
            for (String row : selected_draw) {
                String[] split = row.split("_");
                bracket_1 = Integer.parseInt(split[0]);
                bracket_2 = Integer.parseInt(split[1]);
                data1 = (JSONObject) JsonCreator.getFromArray(first_half, bracket_1 - 1);
                data2 = (JSONObject) JsonCreator.getFromArray(first_half, bracket_2 - 1);

                seeded_first_half.put(data1);
                seeded_second_half.put(data2);

                data11 = (JSONObject) JsonCreator.getFromArray(second_half, bracket_1 - 1);
                data21 = (JSONObject) JsonCreator.getFromArray(second_half, bracket_2 - 1);

                seeded_first_half.put(data11);
                seeded_second_half.put(data21);
            }
            // Reversing the second sequence puts its first entry, seed 2, at the very end, in the
            // opposite half from seed 1.
            for (int i = 0; i < seeded_second_half.length(); i++) {
                seeded_first_half.put(JsonCreator.getFromArray(seeded_second_half,seeded_second_half.length() - (i+1)));
            }

            data = seeded_first_half;
        }

        return data;
    }
}
