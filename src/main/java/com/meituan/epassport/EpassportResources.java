/*
 * Holds Android resource ids as compile-time int constants, split into nested classes by resource
 * type: string, integer, id, drawable, dimen, color, bool and attr. The classes hold no methods
 * and no mutable state, and no call order applies; a reader simply gets a fixed int from a field.
 * Each field carries the support-library annotation for its type, so lint can flag a constant of
 * one type passed where a parameter expects another. Each name is res_ followed by the field's own
 * value in lowercase hex, so res_7f07000e holds 2131165198, which is 0x7f07000e. Any edit must
 * keep that name and value pairing intact.
 */
package com.meituan.epassport;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

/**
 * Resource ids of this module, grouped by resource type. Each field is named after its id.
 */
public final class EpassportResources {
    /**
     * Every string id here begins with 0x7f07, so each value lies between 2131165184 (0x7f070000)
     * and 2131165184 + 65535. The ids in use run from 0x7f070000 to 0x7f0700a7 (2131165351).
     * Because each field is a static final int set from a literal, Java copies the number into
     * every class that reads it when that class is compiled. Changing a value here therefore does
     * not reach already compiled callers until they are rebuilt as well.
     */
    public static final class string {
        /**
         * This field is declared first, but it is not the lowest id. Its value is 2131165184 +
         * 0x0e = 2131165184 + 14 = 2131165198. Declaration order has no effect on the values,
         * because each constant stands alone and refers to no other field.
         */
        @StringRes
        public static final int res_7f07000e = 2131165198;
        @StringRes
        public static final int res_7f07000f = 2131165199;
        @StringRes
        public static final int res_7f070010 = 2131165200;
        @StringRes
        public static final int res_7f070011 = 2131165201;
        @StringRes
        public static final int res_7f070012 = 2131165202;
        /**
         * The entry part jumps from 0x12 to 0x21 in declaration order here: 2131165184 + 33 =
         * 2131165217. The skipped entries 0x13 to 0x20 are declared further down the class rather
         * than being absent. Searching by the hex name is a more reliable way to find an id than
         * reading the list in order.
         */
        @StringRes
        public static final int res_7f070021 = 2131165217;
        @StringRes
        public static final int res_7f070022 = 2131165218;
        @StringRes
        public static final int res_7f070023 = 2131165219;
        @StringRes
        public static final int res_7f070024 = 2131165220;
        @StringRes
        public static final int res_7f070025 = 2131165221;
        @StringRes
        public static final int res_7f070026 = 2131165222;
        @StringRes
        public static final int res_7f070027 = 2131165223;
        @StringRes
        public static final int res_7f070028 = 2131165224;
        @StringRes
        public static final int res_7f070029 = 2131165225;
        @StringRes
        public static final int res_7f07002a = 2131165226;
        @StringRes
        public static final int res_7f07002b = 2131165227;
        @StringRes
        public static final int res_7f07002c = 2131165228;
        @StringRes
        public static final int res_7f07002d = 2131165229;
        @StringRes
        public static final int res_7f07002e = 2131165230;
        @StringRes
        public static final int res_7f07002f = 2131165231;
        @StringRes
        public static final int res_7f070030 = 2131165232;
        @StringRes
        public static final int res_7f070031 = 2131165233;
        @StringRes
        public static final int res_7f070032 = 2131165234;
        @StringRes
        public static final int res_7f070033 = 2131165235;
        @StringRes
        public static final int res_7f070034 = 2131165236;
        @StringRes
        public static final int res_7f070035 = 2131165237;
        /**
         * This is the lowest string id, 0x7f070000, which equals the base of 2131165184 itself.
         * Because the upper bytes 0x7f07 are always set, no string constant here is ever 0. So 0
         * can never be mistaken for one of these ids.
         */
        @StringRes
        public static final int res_7f070000 = 2131165184;
        /**
         * 0x50 is 80, giving 2131165184 + 80 = 2131165264. The following fields climb by one per
         * field up to 0x69 (2131165289). A slip in any single literal would break the hex name
         * match for that field only, not for its neighbours.
         */
        @StringRes
        public static final int res_7f070050 = 2131165264;
        @StringRes
        public static final int res_7f070051 = 2131165265;
        @StringRes
        public static final int res_7f070052 = 2131165266;
        @StringRes
        public static final int res_7f070053 = 2131165267;
        @StringRes
        public static final int res_7f070054 = 2131165268;
        @StringRes
        public static final int res_7f070055 = 2131165269;
        @StringRes
        public static final int res_7f070056 = 2131165270;
        @StringRes
        public static final int res_7f070057 = 2131165271;
        @StringRes
        public static final int res_7f070058 = 2131165272;
        @StringRes
        public static final int res_7f070059 = 2131165273;
        @StringRes
        public static final int res_7f07005a = 2131165274;
        @StringRes
        public static final int res_7f07005b = 2131165275;
        @StringRes
        public static final int res_7f07005c = 2131165276;
        @StringRes
        public static final int res_7f07005d = 2131165277;
        @StringRes
        public static final int res_7f07005e = 2131165278;
        @StringRes
        public static final int res_7f07005f = 2131165279;
        @StringRes
        public static final int res_7f070060 = 2131165280;
        @StringRes
        public static final int res_7f070061 = 2131165281;
        @StringRes
        public static final int res_7f070062 = 2131165282;
        @StringRes
        public static final int res_7f070063 = 2131165283;
        @StringRes
        public static final int res_7f070064 = 2131165284;
        @StringRes
        public static final int res_7f070065 = 2131165285;
        @StringRes
        public static final int res_7f070066 = 2131165286;
        @StringRes
        public static final int res_7f070067 = 2131165287;
        @StringRes
        public static final int res_7f070068 = 2131165288;
        @StringRes
        public static final int res_7f070069 = 2131165289;
        /**
         * 0x36 is 54, so the value is 2131165238. It continues the numbering just after 0x35, the
         * last field of the first run declared above, but only after the 0x00 and 0x50 to 0x69
         * entries have been interposed.
         */
        @StringRes
        public static final int res_7f070036 = 2131165238;
        @StringRes
        public static final int res_7f070037 = 2131165239;
        @StringRes
        public static final int res_7f070038 = 2131165240;
        @StringRes
        public static final int res_7f070039 = 2131165241;
        @StringRes
        public static final int res_7f07003a = 2131165242;
        @StringRes
        public static final int res_7f07003b = 2131165243;
        @StringRes
        public static final int res_7f07003c = 2131165244;
        @StringRes
        public static final int res_7f07003d = 2131165245;
        @StringRes
        public static final int res_7f07003e = 2131165246;
        @StringRes
        public static final int res_7f07003f = 2131165247;
        @StringRes
        public static final int res_7f070040 = 2131165248;
        @StringRes
        public static final int res_7f070041 = 2131165249;
        @StringRes
        public static final int res_7f070042 = 2131165250;
        @StringRes
        public static final int res_7f070043 = 2131165251;
        @StringRes
        public static final int res_7f070044 = 2131165252;
        @StringRes
        public static final int res_7f070045 = 2131165253;
        @StringRes
        public static final int res_7f070046 = 2131165254;
        @StringRes
        public static final int res_7f070047 = 2131165255;
        @StringRes
        public static final int res_7f070048 = 2131165256;
        @StringRes
        public static final int res_7f070049 = 2131165257;
        @StringRes
        public static final int res_7f07004a = 2131165258;
        @StringRes
        public static final int res_7f07004b = 2131165259;
        @StringRes
        public static final int res_7f07004c = 2131165260;
        @StringRes
        public static final int res_7f07004d = 2131165261;
        @StringRes
        public static final int res_7f07004e = 2131165262;
        @StringRes
        public static final int res_7f07004f = 2131165263;
        /**
         * Entry 0x01 gives 2131165184 + 1 = 2131165185. It is one of the low entries (0x00 to
         * 0x03) that are scattered singly between longer runs in this class.
         */
        @StringRes
        public static final int res_7f070001 = 2131165185;
        /**
         * 0x84 is 132, so the value is 2131165184 + 132 = 2131165316. From here the declarations
         * climb through 0x8b before the lone 0x13 entry breaks the run.
         */
        @StringRes
        public static final int res_7f070084 = 2131165316;
        @StringRes
        public static final int res_7f070085 = 2131165317;
        @StringRes
        public static final int res_7f070086 = 2131165318;
        @StringRes
        public static final int res_7f070087 = 2131165319;
        @StringRes
        public static final int res_7f070088 = 2131165320;
        @StringRes
        public static final int res_7f070089 = 2131165321;
        @StringRes
        public static final int res_7f07008a = 2131165322;
        @StringRes
        public static final int res_7f07008b = 2131165323;
        /**
         * 0x13 is 19, giving 2131165203. It sits between 0x8b and 0x8c in declaration order, which
         * is harmless because no field's initializer depends on another field's position.
         */
        @StringRes
        public static final int res_7f070013 = 2131165203;
        @StringRes
        public static final int res_7f07008c = 2131165324;
        @StringRes
        public static final int res_7f07008d = 2131165325;
        @StringRes
        public static final int res_7f07008e = 2131165326;
        /**
         * Entry 0x14 is 20, giving 2131165204. Together with 0x13 above, it fills two of the
         * entries that were skipped in the first run, which ended at 0x12.
         */
        @StringRes
        public static final int res_7f070014 = 2131165204;
        @StringRes
        public static final int res_7f07008f = 2131165327;
        @StringRes
        public static final int res_7f070090 = 2131165328;
        @StringRes
        public static final int res_7f070091 = 2131165329;
        @StringRes
        public static final int res_7f070092 = 2131165330;
        @StringRes
        public static final int res_7f070093 = 2131165331;
        @StringRes
        public static final int res_7f070094 = 2131165332;
        @StringRes
        public static final int res_7f070095 = 2131165333;
        @StringRes
        public static final int res_7f070096 = 2131165334;
        @StringRes
        public static final int res_7f070097 = 2131165335;
        @StringRes
        public static final int res_7f070098 = 2131165336;
        @StringRes
        public static final int res_7f070099 = 2131165337;
        @StringRes
        public static final int res_7f07009a = 2131165338;
        @StringRes
        public static final int res_7f07009b = 2131165339;
        /**
         * 0x6a is 106, so the value is 2131165184 + 106 = 2131165290. This run continues to 0x83
         * (2131165315), directly below the 0x84 run declared earlier.
         */
        @StringRes
        public static final int res_7f07006a = 2131165290;
        @StringRes
        public static final int res_7f07006b = 2131165291;
        @StringRes
        public static final int res_7f07006c = 2131165292;
        @StringRes
        public static final int res_7f07006d = 2131165293;
        @StringRes
        public static final int res_7f07006e = 2131165294;
        @StringRes
        public static final int res_7f07006f = 2131165295;
        @StringRes
        public static final int res_7f070070 = 2131165296;
        @StringRes
        public static final int res_7f070071 = 2131165297;
        @StringRes
        public static final int res_7f070072 = 2131165298;
        @StringRes
        public static final int res_7f070073 = 2131165299;
        @StringRes
        public static final int res_7f070074 = 2131165300;
        @StringRes
        public static final int res_7f070075 = 2131165301;
        @StringRes
        public static final int res_7f070076 = 2131165302;
        @StringRes
        public static final int res_7f070077 = 2131165303;
        @StringRes
        public static final int res_7f070078 = 2131165304;
        @StringRes
        public static final int res_7f070079 = 2131165305;
        @StringRes
        public static final int res_7f07007a = 2131165306;
        @StringRes
        public static final int res_7f07007b = 2131165307;
        @StringRes
        public static final int res_7f07007c = 2131165308;
        @StringRes
        public static final int res_7f07007d = 2131165309;
        @StringRes
        public static final int res_7f07007e = 2131165310;
        @StringRes
        public static final int res_7f07007f = 2131165311;
        @StringRes
        public static final int res_7f070080 = 2131165312;
        @StringRes
        public static final int res_7f070081 = 2131165313;
        @StringRes
        public static final int res_7f070082 = 2131165314;
        @StringRes
        public static final int res_7f070083 = 2131165315;
        /**
         * Entry 0x02 gives 2131165186. As with 0x00 and 0x01, the hex name carries a single
         * significant digit, yet it still encodes the full four-byte id.
         */
        @StringRes
        public static final int res_7f070002 = 2131165186;
        /**
         * 0x9c is 156, giving 2131165340. This last long run in the class goes up to 0xa7.
         */
        @StringRes
        public static final int res_7f07009c = 2131165340;
        @StringRes
        public static final int res_7f07009d = 2131165341;
        @StringRes
        public static final int res_7f07009e = 2131165342;
        @StringRes
        public static final int res_7f07009f = 2131165343;
        @StringRes
        public static final int res_7f0700a0 = 2131165344;
        @StringRes
        public static final int res_7f0700a1 = 2131165345;
        @StringRes
        public static final int res_7f0700a2 = 2131165346;
        @StringRes
        public static final int res_7f0700a3 = 2131165347;
        @StringRes
        public static final int res_7f0700a4 = 2131165348;
        @StringRes
        public static final int res_7f0700a5 = 2131165349;
        @StringRes
        public static final int res_7f0700a6 = 2131165350;
        /**
         * This is the highest string id in the class: 0xa7 is 167, and 2131165184 + 167 =
         * 2131165351. An entry of 0xa8 would come to 2131165352, still far below the 0xffff
         * ceiling of the low 16 bits.
         */
        @StringRes
        public static final int res_7f0700a7 = 2131165351;
        /**
         * Entries 0x03 through 0x09 follow one per field. For example, 0x07 gives 2131165191,
         * matching res_7f070007 a few fields below.
         */
        @StringRes
        public static final int res_7f070003 = 2131165187;
        @StringRes
        public static final int res_7f070004 = 2131165188;
        @StringRes
        public static final int res_7f070005 = 2131165189;
        @StringRes
        public static final int res_7f070006 = 2131165190;
        @StringRes
        public static final int res_7f070007 = 2131165191;
        @StringRes
        public static final int res_7f070008 = 2131165192;
        @StringRes
        public static final int res_7f070009 = 2131165193;
        /**
         * 0x15 is 21, so the value is 2131165205. The run continues to 0x20 (2131165216), which
         * closes the 0x13 to 0x20 gap left by the very first declarations.
         */
        @StringRes
        public static final int res_7f070015 = 2131165205;
        @StringRes
        public static final int res_7f070016 = 2131165206;
        @StringRes
        public static final int res_7f070017 = 2131165207;
        @StringRes
        public static final int res_7f070018 = 2131165208;
        @StringRes
        public static final int res_7f070019 = 2131165209;
        @StringRes
        public static final int res_7f07001a = 2131165210;
        @StringRes
        public static final int res_7f07001b = 2131165211;
        @StringRes
        public static final int res_7f07001c = 2131165212;
        @StringRes
        public static final int res_7f07001d = 2131165213;
        @StringRes
        public static final int res_7f07001e = 2131165214;
        @StringRes
        public static final int res_7f07001f = 2131165215;
        @StringRes
        public static final int res_7f070020 = 2131165216;
        /**
         * 0x0a is 10, giving 2131165194. Hex digits a to f in a name must be read as 10 to 15:
         * res_7f07000a is not 0x7f070000 plus ten in decimal notation written out.
         */
        @StringRes
        public static final int res_7f07000a = 2131165194;
        @StringRes
        public static final int res_7f07000b = 2131165195;
        @StringRes
        public static final int res_7f07000c = 2131165196;
        /**
         * This is the last string field, with entry 0x0d = 13, giving 2131165197. It sits just
         * below res_7f07000e, the field that opened the class.
         */
        @StringRes
        public static final int res_7f07000d = 2131165197;
    }

    /**
     * Integer ids share the upper bytes 0x7f0b, giving a base of 2131427328. This class has seven
     * fields, and they cover the entries 0x0000 through 0x0006 with no gap.
     */
    public static final class integer {
        /**
         * Entry 0x0001 gives 2131427328 + 1 = 2131427329. The 0x0b in the third byte keeps these
         * ids apart from every string id, whose third byte is 0x07.
         */
        @IntegerRes
        public static final int res_7f0b0001 = 2131427329;
        @IntegerRes
        public static final int res_7f0b0002 = 2131427330;
        @IntegerRes
        public static final int res_7f0b0003 = 2131427331;
        @IntegerRes
        public static final int res_7f0b0004 = 2131427332;
        @IntegerRes
        public static final int res_7f0b0005 = 2131427333;
        /**
         * 0x0000 equals the base value 2131427328. It is declared after 0x0005 rather than first,
         * which changes nothing, since each field is an independent constant.
         */
        @IntegerRes
        public static final int res_7f0b0000 = 2131427328;
        @IntegerRes
        public static final int res_7f0b0006 = 2131427334;
    }

    /**
     * Id resources share the upper bytes 0x7f0d, giving a base of 2131558400. The values here run
     * from 2131558400 (0x7f0d0000) to 2131558783 (0x7f0d017f). Because they are constant
     * variables, they can be used as case labels in a switch over an int.
     */
    public static final class id {
        /**
         * 0x36 is 54, so the value is 2131558400 + 54 = 2131558454. Ids in this class are declared
         * in no numeric order, so they should be looked up by name, not by position.
         */
        @IdRes
        public static final int res_7f0d0036 = 2131558454;
        /**
         * 0xb7 is 183, giving 2131558583. The same entry number under a different type byte, such
         * as 0x7f0200b7, would be a different id.
         */
        @IdRes
        public static final int res_7f0d00b7 = 2131558583;
        @IdRes
        public static final int res_7f0d0021 = 2131558433;
        @IdRes
        public static final int res_7f0d0034 = 2131558452;
        @IdRes
        public static final int res_7f0d0071 = 2131558513;
        @IdRes
        public static final int res_7f0d0082 = 2131558530;
        @IdRes
        public static final int res_7f0d00ad = 2131558573;
        @IdRes
        public static final int res_7f0d008f = 2131558543;
        @IdRes
        public static final int res_7f0d007e = 2131558526;
        @IdRes
        public static final int res_7f0d00bd = 2131558589;
        @IdRes
        public static final int res_7f0d00a2 = 2131558562;
        @IdRes
        public static final int res_7f0d007d = 2131558525;
        @IdRes
        public static final int res_7f0d009d = 2131558557;
        @IdRes
        public static final int res_7f0d009f = 2131558559;
        @IdRes
        public static final int res_7f0d00ae = 2131558574;
        @IdRes
        public static final int res_7f0d00a8 = 2131558568;
        @IdRes
        public static final int res_7f0d0078 = 2131558520;
        @IdRes
        public static final int res_7f0d006d = 2131558509;
        @IdRes
        public static final int res_7f0d0072 = 2131558514;
        @IdRes
        public static final int res_7f0d0096 = 2131558550;
        @IdRes
        public static final int res_7f0d00bc = 2131558588;
        @IdRes
        public static final int res_7f0d00b1 = 2131558577;
        @IdRes
        public static final int res_7f0d00ac = 2131558572;
        @IdRes
        public static final int res_7f0d00a6 = 2131558566;
        @IdRes
        public static final int res_7f0d009e = 2131558558;
        @IdRes
        public static final int res_7f0d0099 = 2131558553;
        @IdRes
        public static final int res_7f0d00c8 = 2131558600;
        @IdRes
        public static final int res_7f0d006f = 2131558511;
        @IdRes
        public static final int res_7f0d006e = 2131558510;
        @IdRes
        public static final int res_7f0d0074 = 2131558516;
        @IdRes
        public static final int res_7f0d0073 = 2131558515;
        @IdRes
        public static final int res_7f0d0080 = 2131558528;
        @IdRes
        public static final int res_7f0d0081 = 2131558529;
        @IdRes
        public static final int res_7f0d0022 = 2131558434;
        @IdRes
        public static final int res_7f0d0047 = 2131558471;
        /**
         * 0x115 is 277, giving 2131558677. Entry numbers above 0xff still fit within the low 16
         * bits, so the name simply gains a third significant hex digit.
         */
        @IdRes
        public static final int res_7f0d0115 = 2131558677;
        @IdRes
        public static final int res_7f0d00b8 = 2131558584;
        @IdRes
        public static final int res_7f0d00f9 = 2131558649;
        @IdRes
        public static final int res_7f0d0092 = 2131558546;
        @IdRes
        public static final int res_7f0d009a = 2131558554;
        @IdRes
        public static final int res_7f0d0098 = 2131558552;
        @IdRes
        public static final int res_7f0d0090 = 2131558544;
        @IdRes
        public static final int res_7f0d0091 = 2131558545;
        @IdRes
        public static final int res_7f0d0097 = 2131558551;
        @IdRes
        public static final int res_7f0d0023 = 2131558435;
        @IdRes
        public static final int res_7f0d0024 = 2131558436;
        @IdRes
        public static final int res_7f0d00e5 = 2131558629;
        @IdRes
        public static final int res_7f0d0025 = 2131558437;
        @IdRes
        public static final int res_7f0d0055 = 2131558485;
        @IdRes
        public static final int res_7f0d00c9 = 2131558601;
        @IdRes
        public static final int res_7f0d00ff = 2131558655;
        @IdRes
        public static final int res_7f0d00e8 = 2131558632;
        @IdRes
        public static final int res_7f0d00e1 = 2131558625;
        @IdRes
        public static final int res_7f0d00c0 = 2131558592;
        @IdRes
        public static final int res_7f0d007b = 2131558523;
        @IdRes
        public static final int res_7f0d00cb = 2131558603;
        @IdRes
        public static final int res_7f0d0070 = 2131558512;
        @IdRes
        public static final int res_7f0d00c6 = 2131558598;
        @IdRes
        public static final int res_7f0d00c3 = 2131558595;
        @IdRes
        public static final int res_7f0d0076 = 2131558518;
        @IdRes
        public static final int res_7f0d0077 = 2131558519;
        @IdRes
        public static final int res_7f0d00cc = 2131558604;
        @IdRes
        public static final int res_7f0d00cd = 2131558605;
        @IdRes
        public static final int res_7f0d007a = 2131558522;
        @IdRes
        public static final int res_7f0d00b0 = 2131558576;
        @IdRes
        public static final int res_7f0d00a0 = 2131558560;
        @IdRes
        public static final int res_7f0d00a1 = 2131558561;
        @IdRes
        public static final int res_7f0d00b2 = 2131558578;
        @IdRes
        public static final int res_7f0d00a7 = 2131558567;
        @IdRes
        public static final int res_7f0d007c = 2131558524;
        @IdRes
        public static final int res_7f0d00a4 = 2131558564;
        @IdRes
        public static final int res_7f0d00a3 = 2131558563;
        @IdRes
        public static final int res_7f0d007f = 2131558527;
        @IdRes
        public static final int res_7f0d00ab = 2131558571;
        @IdRes
        public static final int res_7f0d00af = 2131558575;
        @IdRes
        public static final int res_7f0d0075 = 2131558517;
        @IdRes
        public static final int res_7f0d0079 = 2131558521;
        @IdRes
        public static final int res_7f0d00aa = 2131558570;
        @IdRes
        public static final int res_7f0d00a9 = 2131558569;
        @IdRes
        public static final int res_7f0d0105 = 2131558661;
        @IdRes
        public static final int res_7f0d00f0 = 2131558640;
        /**
         * Entry 0x0e is 14, giving 2131558414. res_7f07000e in the string class also ends in 0e,
         * but its value is 2131165198 because of its 0x07 type byte. The two constants are never
         * equal.
         */
        @IdRes
        public static final int res_7f0d000e = 2131558414;
        @IdRes
        public static final int res_7f0d0122 = 2131558690;
        @IdRes
        public static final int res_7f0d0060 = 2131558496;
        @IdRes
        public static final int res_7f0d0026 = 2131558438;
        @IdRes
        public static final int res_7f0d0103 = 2131558659;
        @IdRes
        public static final int res_7f0d0015 = 2131558421;
        @IdRes
        public static final int res_7f0d0016 = 2131558422;
        @IdRes
        public static final int res_7f0d0017 = 2131558423;
        @IdRes
        public static final int res_7f0d0041 = 2131558465;
        @IdRes
        public static final int res_7f0d0054 = 2131558484;
        @IdRes
        public static final int res_7f0d0030 = 2131558448;
        @IdRes
        public static final int res_7f0d0031 = 2131558449;
        @IdRes
        public static final int res_7f0d0027 = 2131558439;
        @IdRes
        public static final int res_7f0d003b = 2131558459;
        /**
         * 0x10a is 266, giving 2131558666. The next field, 0x109, is declared directly after it in
         * descending order, which has no effect on either value.
         */
        @IdRes
        public static final int res_7f0d010a = 2131558666;
        /**
         * 0x109 is 265, giving 2131558665, one less than the field above. Swapping the literals of
         * these two neighbours would compile without error but leave each name describing the
         * wrong id.
         */
        @IdRes
        public static final int res_7f0d0109 = 2131558665;
        @IdRes
        public static final int res_7f0d00bb = 2131558587;
        @IdRes
        public static final int res_7f0d00ba = 2131558586;
        @IdRes
        public static final int res_7f0d00b9 = 2131558585;
        /**
         * Entry 0x04 gives 2131558404. As in every class here, the high byte 0x7f is at or below
         * 0x7f, so the value stays a positive Java int.
         */
        @IdRes
        public static final int res_7f0d0004 = 2131558404;
        @IdRes
        public static final int res_7f0d000f = 2131558415;
        @IdRes
        public static final int res_7f0d0045 = 2131558469;
        @IdRes
        public static final int res_7f0d0038 = 2131558456;
        @IdRes
        public static final int res_7f0d0042 = 2131558466;
        @IdRes
        public static final int res_7f0d00e2 = 2131558626;
        @IdRes
        public static final int res_7f0d00de = 2131558622;
        @IdRes
        public static final int res_7f0d00e4 = 2131558628;
        @IdRes
        public static final int res_7f0d00e0 = 2131558624;
        @IdRes
        public static final int res_7f0d002e = 2131558446;
        @IdRes
        public static final int res_7f0d002f = 2131558447;
        @IdRes
        public static final int res_7f0d00cf = 2131558607;
        @IdRes
        public static final int res_7f0d00c1 = 2131558593;
        @IdRes
        public static final int res_7f0d00bf = 2131558591;
        @IdRes
        public static final int res_7f0d00be = 2131558590;
        @IdRes
        public static final int res_7f0d0037 = 2131558455;
        @IdRes
        public static final int res_7f0d009b = 2131558555;
        @IdRes
        public static final int res_7f0d0087 = 2131558535;
        @IdRes
        public static final int res_7f0d0123 = 2131558691;
        @IdRes
        public static final int res_7f0d012d = 2131558701;
        @IdRes
        public static final int res_7f0d0093 = 2131558547;
        @IdRes
        public static final int res_7f0d004d = 2131558477;
        /**
         * 0x17b is 379, so the value is 2131558400 + 379 = 2131558779. It is one of the few ids
         * above 0x170 in this class.
         */
        @IdRes
        public static final int res_7f0d017b = 2131558779;
        @IdRes
        public static final int res_7f0d0119 = 2131558681;
        @IdRes
        public static final int res_7f0d0053 = 2131558483;
        @IdRes
        public static final int res_7f0d0052 = 2131558482;
        @IdRes
        public static final int res_7f0d005c = 2131558492;
        @IdRes
        public static final int res_7f0d0043 = 2131558467;
        @IdRes
        public static final int res_7f0d00ec = 2131558636;
        @IdRes
        public static final int res_7f0d00f3 = 2131558643;
        @IdRes
        public static final int res_7f0d00f2 = 2131558642;
        @IdRes
        public static final int res_7f0d00f1 = 2131558641;
        @IdRes
        public static final int res_7f0d00c2 = 2131558594;
        @IdRes
        public static final int res_7f0d00ef = 2131558639;
        @IdRes
        public static final int res_7f0d0039 = 2131558457;
        @IdRes
        public static final int res_7f0d00d2 = 2131558610;
        @IdRes
        public static final int res_7f0d00d1 = 2131558609;
        @IdRes
        public static final int res_7f0d00d4 = 2131558612;
        @IdRes
        public static final int res_7f0d00d3 = 2131558611;
        @IdRes
        public static final int res_7f0d00c4 = 2131558596;
        @IdRes
        public static final int res_7f0d00d0 = 2131558608;
        @IdRes
        public static final int res_7f0d008c = 2131558540;
        @IdRes
        public static final int res_7f0d008d = 2131558541;
        @IdRes
        public static final int res_7f0d008e = 2131558542;
        @IdRes
        public static final int res_7f0d0010 = 2131558416;
        @IdRes
        public static final int res_7f0d000c = 2131558412;
        @IdRes
        public static final int res_7f0d00d7 = 2131558615;
        @IdRes
        public static final int res_7f0d00d6 = 2131558614;
        @IdRes
        public static final int res_7f0d00d9 = 2131558617;
        @IdRes
        public static final int res_7f0d00d8 = 2131558616;
        @IdRes
        public static final int res_7f0d00d5 = 2131558613;
        @IdRes
        public static final int res_7f0d0084 = 2131558532;
        @IdRes
        public static final int res_7f0d0089 = 2131558537;
        @IdRes
        public static final int res_7f0d008a = 2131558538;
        @IdRes
        public static final int res_7f0d008b = 2131558539;
        @IdRes
        public static final int res_7f0d002c = 2131558444;
        @IdRes
        public static final int res_7f0d0049 = 2131558473;
        @IdRes
        public static final int res_7f0d011c = 2131558684;
        @IdRes
        public static final int res_7f0d00a5 = 2131558565;
        @IdRes
        public static final int res_7f0d0102 = 2131558658;
        @IdRes
        public static final int res_7f0d00ce = 2131558606;
        @IdRes
        public static final int res_7f0d011d = 2131558685;
        /**
         * 0x148 is 328, giving 2131558728. Most ids from 0x145 to 0x17f are declared together in
         * the later part of this class.
         */
        @IdRes
        public static final int res_7f0d0148 = 2131558728;
        @IdRes
        public static final int res_7f0d0005 = 2131558405;
        @IdRes
        public static final int res_7f0d0124 = 2131558692;
        @IdRes
        public static final int res_7f0d0028 = 2131558440;
        @IdRes
        public static final int res_7f0d0094 = 2131558548;
        @IdRes
        public static final int res_7f0d00e7 = 2131558631;
        @IdRes
        public static final int res_7f0d0120 = 2131558688;
        @IdRes
        public static final int res_7f0d00fd = 2131558653;
        @IdRes
        public static final int res_7f0d0101 = 2131558657;
        @IdRes
        public static final int res_7f0d000b = 2131558411;
        @IdRes
        public static final int res_7f0d0044 = 2131558468;
        @IdRes
        public static final int res_7f0d011a = 2131558682;
        @IdRes
        public static final int res_7f0d011b = 2131558683;
        @IdRes
        public static final int res_7f0d00f7 = 2131558647;
        @IdRes
        public static final int res_7f0d0108 = 2131558664;
        @IdRes
        public static final int res_7f0d0125 = 2131558693;
        @IdRes
        public static final int res_7f0d00b6 = 2131558582;
        @IdRes
        public static final int res_7f0d00fb = 2131558651;
        @IdRes
        public static final int res_7f0d0035 = 2131558453;
        @IdRes
        public static final int res_7f0d0033 = 2131558451;
        @IdRes
        public static final int res_7f0d011f = 2131558687;
        @IdRes
        public static final int res_7f0d00df = 2131558623;
        @IdRes
        public static final int res_7f0d001b = 2131558427;
        @IdRes
        public static final int res_7f0d00ca = 2131558602;
        @IdRes
        public static final int res_7f0d0095 = 2131558549;
        @IdRes
        public static final int res_7f0d00e9 = 2131558633;
        @IdRes
        public static final int res_7f0d0121 = 2131558689;
        @IdRes
        public static final int res_7f0d012c = 2131558700;
        @IdRes
        public static final int res_7f0d0106 = 2131558662;
        @IdRes
        public static final int res_7f0d009c = 2131558556;
        @IdRes
        public static final int res_7f0d001c = 2131558428;
        @IdRes
        public static final int res_7f0d0018 = 2131558424;
        @IdRes
        public static final int res_7f0d0051 = 2131558481;
        @IdRes
        public static final int res_7f0d004e = 2131558478;
        @IdRes
        public static final int res_7f0d004f = 2131558479;
        @IdRes
        public static final int res_7f0d003c = 2131558460;
        @IdRes
        public static final int res_7f0d0062 = 2131558498;
        @IdRes
        public static final int res_7f0d0061 = 2131558497;
        @IdRes
        public static final int res_7f0d0063 = 2131558499;
        @IdRes
        public static final int res_7f0d0068 = 2131558504;
        @IdRes
        public static final int res_7f0d0064 = 2131558500;
        @IdRes
        public static final int res_7f0d006a = 2131558506;
        @IdRes
        public static final int res_7f0d0065 = 2131558501;
        @IdRes
        public static final int res_7f0d0066 = 2131558502;
        @IdRes
        public static final int res_7f0d0067 = 2131558503;
        @IdRes
        public static final int res_7f0d006b = 2131558507;
        @IdRes
        public static final int res_7f0d006c = 2131558508;
        @IdRes
        public static final int res_7f0d0056 = 2131558486;
        @IdRes
        public static final int res_7f0d0011 = 2131558417;
        @IdRes
        public static final int res_7f0d0012 = 2131558418;
        @IdRes
        public static final int res_7f0d00e3 = 2131558627;
        @IdRes
        public static final int res_7f0d00c7 = 2131558599;
        @IdRes
        public static final int res_7f0d00dd = 2131558621;
        @IdRes
        public static final int res_7f0d011e = 2131558686;
        @IdRes
        public static final int res_7f0d002d = 2131558445;
        @IdRes
        public static final int res_7f0d00db = 2131558619;
        @IdRes
        public static final int res_7f0d0118 = 2131558680;
        @IdRes
        public static final int res_7f0d0116 = 2131558678;
        @IdRes
        public static final int res_7f0d0117 = 2131558679;
        @IdRes
        public static final int res_7f0d00dc = 2131558620;
        @IdRes
        public static final int res_7f0d0006 = 2131558406;
        @IdRes
        public static final int res_7f0d0007 = 2131558407;
        @IdRes
        public static final int res_7f0d00da = 2131558618;
        @IdRes
        public static final int res_7f0d0057 = 2131558487;
        /**
         * 0x179 is 377, giving 2131558777. It is declared well before the rest of the 0x170 group,
         * which further shows that placement does not follow the numbering.
         */
        @IdRes
        public static final int res_7f0d0179 = 2131558777;
        @IdRes
        public static final int res_7f0d0112 = 2131558674;
        @IdRes
        public static final int res_7f0d0111 = 2131558673;
        /**
         * 0x10f is 271, giving 2131558671. The neighbouring fields 0x112, 0x111, 0x113, 0x10e,
         * 0x10d, 0x10c, 0x110 and 0x10b mix the order of this cluster.
         */
        @IdRes
        public static final int res_7f0d010f = 2131558671;
        @IdRes
        public static final int res_7f0d0113 = 2131558675;
        @IdRes
        public static final int res_7f0d010e = 2131558670;
        @IdRes
        public static final int res_7f0d010d = 2131558669;
        @IdRes
        public static final int res_7f0d010c = 2131558668;
        @IdRes
        public static final int res_7f0d0110 = 2131558672;
        @IdRes
        public static final int res_7f0d010b = 2131558667;
        @IdRes
        public static final int res_7f0d00c5 = 2131558597;
        @IdRes
        public static final int res_7f0d0029 = 2131558441;
        @IdRes
        public static final int res_7f0d00b4 = 2131558580;
        @IdRes
        public static final int res_7f0d0100 = 2131558656;
        @IdRes
        public static final int res_7f0d0050 = 2131558480;
        /**
         * 0x170 is 368, giving 2131558768. For an id seen at run time in decimal,
         * Integer.toHexString(2131558768) returns "7f0d0170", which leads straight to this field's
         * name.
         */
        @IdRes
        public static final int res_7f0d0170 = 2131558768;
        @IdRes
        public static final int res_7f0d00f4 = 2131558644;
        @IdRes
        public static final int res_7f0d00fe = 2131558654;
        @IdRes
        public static final int res_7f0d0046 = 2131558470;
        @IdRes
        public static final int res_7f0d004b = 2131558475;
        @IdRes
        public static final int res_7f0d00e6 = 2131558630;
        @IdRes
        public static final int res_7f0d00f5 = 2131558645;
        @IdRes
        public static final int res_7f0d012e = 2131558702;
        @IdRes
        public static final int res_7f0d0107 = 2131558663;
        @IdRes
        public static final int res_7f0d0130 = 2131558704;
        @IdRes
        public static final int res_7f0d012f = 2131558703;
        @IdRes
        public static final int res_7f0d002b = 2131558443;
        @IdRes
        public static final int res_7f0d004a = 2131558474;
        @IdRes
        public static final int res_7f0d00eb = 2131558635;
        @IdRes
        public static final int res_7f0d0009 = 2131558409;
        @IdRes
        public static final int res_7f0d0014 = 2131558420;
        @IdRes
        public static final int res_7f0d0085 = 2131558533;
        @IdRes
        public static final int res_7f0d00f6 = 2131558646;
        @IdRes
        public static final int res_7f0d0086 = 2131558534;
        @IdRes
        public static final int res_7f0d012a = 2131558698;
        @IdRes
        public static final int res_7f0d0129 = 2131558697;
        @IdRes
        public static final int res_7f0d0128 = 2131558696;
        @IdRes
        public static final int res_7f0d000a = 2131558410;
        @IdRes
        public static final int res_7f0d0127 = 2131558695;
        @IdRes
        public static final int res_7f0d0013 = 2131558419;
        @IdRes
        public static final int res_7f0d0131 = 2131558705;
        @IdRes
        public static final int res_7f0d0132 = 2131558706;
        @IdRes
        public static final int res_7f0d0114 = 2131558676;
        @IdRes
        public static final int res_7f0d012b = 2131558699;
        @IdRes
        public static final int res_7f0d00ee = 2131558638;
        @IdRes
        public static final int res_7f0d00ed = 2131558637;
        @IdRes
        public static final int res_7f0d0019 = 2131558425;
        @IdRes
        public static final int res_7f0d0048 = 2131558472;
        @IdRes
        public static final int res_7f0d0008 = 2131558408;
        @IdRes
        public static final int res_7f0d001d = 2131558429;
        @IdRes
        public static final int res_7f0d001e = 2131558430;
        @IdRes
        public static final int res_7f0d001f = 2131558431;
        @IdRes
        public static final int res_7f0d002a = 2131558442;
        @IdRes
        public static final int res_7f0d00fa = 2131558650;
        @IdRes
        public static final int res_7f0d00b5 = 2131558581;
        @IdRes
        public static final int res_7f0d0058 = 2131558488;
        @IdRes
        public static final int res_7f0d0069 = 2131558505;
        @IdRes
        public static final int res_7f0d000d = 2131558413;
        @IdRes
        public static final int res_7f0d017e = 2131558782;
        @IdRes
        public static final int res_7f0d017a = 2131558778;
        @IdRes
        public static final int res_7f0d017c = 2131558780;
        @IdRes
        public static final int res_7f0d017d = 2131558781;
        /**
         * This is the highest id in the class: 0x17f is 383, and 2131558400 + 383 = 2131558783.
         * That is still 15924864 below Integer.MAX_VALUE (2147483647).
         */
        @IdRes
        public static final int res_7f0d017f = 2131558783;
        @IdRes
        public static final int res_7f0d0104 = 2131558660;
        @IdRes
        public static final int res_7f0d00ea = 2131558634;
        @IdRes
        public static final int res_7f0d00b3 = 2131558579;
        @IdRes
        public static final int res_7f0d014b = 2131558731;
        @IdRes
        public static final int res_7f0d014d = 2131558733;
        @IdRes
        public static final int res_7f0d014e = 2131558734;
        @IdRes
        public static final int res_7f0d014a = 2131558730;
        @IdRes
        public static final int res_7f0d0149 = 2131558729;
        @IdRes
        public static final int res_7f0d0147 = 2131558727;
        @IdRes
        public static final int res_7f0d0146 = 2131558726;
        /**
         * 0x156 is 342, giving 2131558742. It opens a cluster of fields between 0x155 and 0x16a,
         * each declared out of numeric order.
         */
        @IdRes
        public static final int res_7f0d0156 = 2131558742;
        @IdRes
        public static final int res_7f0d0157 = 2131558743;
        @IdRes
        public static final int res_7f0d0155 = 2131558741;
        @IdRes
        public static final int res_7f0d0161 = 2131558753;
        @IdRes
        public static final int res_7f0d0160 = 2131558752;
        @IdRes
        public static final int res_7f0d0162 = 2131558754;
        @IdRes
        public static final int res_7f0d015e = 2131558750;
        @IdRes
        public static final int res_7f0d015f = 2131558751;
        @IdRes
        public static final int res_7f0d015c = 2131558748;
        @IdRes
        public static final int res_7f0d015b = 2131558747;
        @IdRes
        public static final int res_7f0d015d = 2131558749;
        @IdRes
        public static final int res_7f0d0158 = 2131558744;
        @IdRes
        public static final int res_7f0d015a = 2131558746;
        @IdRes
        public static final int res_7f0d0159 = 2131558745;
        @IdRes
        public static final int res_7f0d0168 = 2131558760;
        @IdRes
        public static final int res_7f0d0165 = 2131558757;
        @IdRes
        public static final int res_7f0d0169 = 2131558761;
        @IdRes
        public static final int res_7f0d016a = 2131558762;
        @IdRes
        public static final int res_7f0d0167 = 2131558759;
        @IdRes
        public static final int res_7f0d0088 = 2131558536;
        @IdRes
        public static final int res_7f0d0126 = 2131558694;
        @IdRes
        public static final int res_7f0d003a = 2131558458;
        @IdRes
        public static final int res_7f0d0020 = 2131558432;
        /**
         * 0x145 is 325, giving 2131558725. It begins the run of 0x14x and 0x13x ids declared in
         * the final third of the class.
         */
        @IdRes
        public static final int res_7f0d0145 = 2131558725;
        @IdRes
        public static final int res_7f0d0151 = 2131558737;
        @IdRes
        public static final int res_7f0d0153 = 2131558739;
        @IdRes
        public static final int res_7f0d014f = 2131558735;
        @IdRes
        public static final int res_7f0d0152 = 2131558738;
        @IdRes
        public static final int res_7f0d014c = 2131558732;
        @IdRes
        public static final int res_7f0d0150 = 2131558736;
        @IdRes
        public static final int res_7f0d0141 = 2131558721;
        @IdRes
        public static final int res_7f0d0135 = 2131558709;
        @IdRes
        public static final int res_7f0d0136 = 2131558710;
        @IdRes
        public static final int res_7f0d0137 = 2131558711;
        @IdRes
        public static final int res_7f0d0134 = 2131558708;
        @IdRes
        public static final int res_7f0d0138 = 2131558712;
        @IdRes
        public static final int res_7f0d0133 = 2131558707;
        @IdRes
        public static final int res_7f0d013d = 2131558717;
        @IdRes
        public static final int res_7f0d013b = 2131558715;
        @IdRes
        public static final int res_7f0d013a = 2131558714;
        @IdRes
        public static final int res_7f0d013c = 2131558716;
        @IdRes
        public static final int res_7f0d0142 = 2131558722;
        @IdRes
        public static final int res_7f0d0140 = 2131558720;
        @IdRes
        public static final int res_7f0d013e = 2131558718;
        @IdRes
        public static final int res_7f0d013f = 2131558719;
        /**
         * 0xf8 is 248, giving 2131558648. It is declared among the 0x16x ids, far from the other
         * 0xf_ entries.
         */
        @IdRes
        public static final int res_7f0d00f8 = 2131558648;
        @IdRes
        public static final int res_7f0d0164 = 2131558756;
        @IdRes
        public static final int res_7f0d0166 = 2131558758;
        @IdRes
        public static final int res_7f0d0163 = 2131558755;
        @IdRes
        public static final int res_7f0d0143 = 2131558723;
        @IdRes
        public static final int res_7f0d0144 = 2131558724;
        @IdRes
        public static final int res_7f0d016f = 2131558767;
        @IdRes
        public static final int res_7f0d016d = 2131558765;
        @IdRes
        public static final int res_7f0d016c = 2131558764;
        @IdRes
        public static final int res_7f0d016b = 2131558763;
        @IdRes
        public static final int res_7f0d016e = 2131558766;
        /**
         * 0x176 is 374, giving 2131558774. Its immediate neighbours 0x177 and 0x139 show that
         * adjacent declarations need not have adjacent ids.
         */
        @IdRes
        public static final int res_7f0d0176 = 2131558774;
        @IdRes
        public static final int res_7f0d0177 = 2131558775;
        @IdRes
        public static final int res_7f0d0139 = 2131558713;
        @IdRes
        public static final int res_7f0d0175 = 2131558773;
        @IdRes
        public static final int res_7f0d0173 = 2131558771;
        @IdRes
        public static final int res_7f0d0174 = 2131558772;
        @IdRes
        public static final int res_7f0d0172 = 2131558770;
        @IdRes
        public static final int res_7f0d0171 = 2131558769;
        @IdRes
        public static final int res_7f0d0178 = 2131558776;
        @IdRes
        public static final int res_7f0d0154 = 2131558740;
        @IdRes
        public static final int res_7f0d005e = 2131558494;
        /**
         * This is the lowest id in the class, 0x0000, equal to the base of 2131558400. Like every
         * constant in this file, it is nonzero.
         */
        @IdRes
        public static final int res_7f0d0000 = 2131558400;
        @IdRes
        public static final int res_7f0d005d = 2131558493;
        @IdRes
        public static final int res_7f0d0059 = 2131558489;
        @IdRes
        public static final int res_7f0d0001 = 2131558401;
        @IdRes
        public static final int res_7f0d003e = 2131558462;
        @IdRes
        public static final int res_7f0d003d = 2131558461;
        @IdRes
        public static final int res_7f0d005f = 2131558495;
        @IdRes
        public static final int res_7f0d00fc = 2131558652;
        @IdRes
        public static final int res_7f0d0002 = 2131558402;
        @IdRes
        public static final int res_7f0d0003 = 2131558403;
        @IdRes
        public static final int res_7f0d005b = 2131558491;
        @IdRes
        public static final int res_7f0d005a = 2131558490;
        @IdRes
        public static final int res_7f0d003f = 2131558463;
        @IdRes
        public static final int res_7f0d0040 = 2131558464;
        @IdRes
        public static final int res_7f0d001a = 2131558426;
        @IdRes
        public static final int res_7f0d0083 = 2131558531;
        @IdRes
        public static final int res_7f0d004c = 2131558476;
        @IdRes
        public static final int res_7f0d0032 = 2131558450;
    }

    public static final class drawable {
        /**
         * 0x1a is 26, so the value is 2130837504 + 26 = 2130837530. The run that starts here
         * climbs to 0x33 (2130837555) one step at a time.
         */
        @DrawableRes
        public static final int res_7f02001a = 2130837530;
        @DrawableRes
        public static final int res_7f02001b = 2130837531;
        @DrawableRes
        public static final int res_7f02001c = 2130837532;
        @DrawableRes
        public static final int res_7f02001d = 2130837533;
        @DrawableRes
        public static final int res_7f02001e = 2130837534;
        @DrawableRes
        public static final int res_7f02001f = 2130837535;
        @DrawableRes
        public static final int res_7f020020 = 2130837536;
        @DrawableRes
        public static final int res_7f020021 = 2130837537;
        @DrawableRes
        public static final int res_7f020022 = 2130837538;
        @DrawableRes
        public static final int res_7f020023 = 2130837539;
        @DrawableRes
        public static final int res_7f020024 = 2130837540;
        @DrawableRes
        public static final int res_7f020025 = 2130837541;
        @DrawableRes
        public static final int res_7f020026 = 2130837542;
        @DrawableRes
        public static final int res_7f020027 = 2130837543;
        @DrawableRes
        public static final int res_7f020028 = 2130837544;
        @DrawableRes
        public static final int res_7f020029 = 2130837545;
        @DrawableRes
        public static final int res_7f02002a = 2130837546;
        @DrawableRes
        public static final int res_7f02002b = 2130837547;
        @DrawableRes
        public static final int res_7f02002c = 2130837548;
        @DrawableRes
        public static final int res_7f02002d = 2130837549;
        @DrawableRes
        public static final int res_7f02002e = 2130837550;
        @DrawableRes
        public static final int res_7f02002f = 2130837551;
        @DrawableRes
        public static final int res_7f020030 = 2130837552;
        @DrawableRes
        public static final int res_7f020031 = 2130837553;
        @DrawableRes
        public static final int res_7f020032 = 2130837554;
        @DrawableRes
        public static final int res_7f020033 = 2130837555;
        /**
         * 0x00 is the lowest drawable id, equal to the base of 2130837504. It sits between the
         * 0x33 and 0x4e runs in declaration order.
         */
        @DrawableRes
        public static final int res_7f020000 = 2130837504;
        /**
         * 0x4e is 78, giving 2130837582. The run continues through 0x67 (2130837607).
         */
        @DrawableRes
        public static final int res_7f02004e = 2130837582;
        @DrawableRes
        public static final int res_7f02004f = 2130837583;
        @DrawableRes
        public static final int res_7f020050 = 2130837584;
        @DrawableRes
        public static final int res_7f020051 = 2130837585;
        @DrawableRes
        public static final int res_7f020052 = 2130837586;
        @DrawableRes
        public static final int res_7f020053 = 2130837587;
        @DrawableRes
        public static final int res_7f020054 = 2130837588;
        @DrawableRes
        public static final int res_7f020055 = 2130837589;
        @DrawableRes
        public static final int res_7f020056 = 2130837590;
        @DrawableRes
        public static final int res_7f020057 = 2130837591;
        @DrawableRes
        public static final int res_7f020058 = 2130837592;
        @DrawableRes
        public static final int res_7f020059 = 2130837593;
        @DrawableRes
        public static final int res_7f02005a = 2130837594;
        @DrawableRes
        public static final int res_7f02005b = 2130837595;
        @DrawableRes
        public static final int res_7f02005c = 2130837596;
        @DrawableRes
        public static final int res_7f02005d = 2130837597;
        @DrawableRes
        public static final int res_7f02005e = 2130837598;
        @DrawableRes
        public static final int res_7f02005f = 2130837599;
        @DrawableRes
        public static final int res_7f020060 = 2130837600;
        @DrawableRes
        public static final int res_7f020061 = 2130837601;
        @DrawableRes
        public static final int res_7f020062 = 2130837602;
        @DrawableRes
        public static final int res_7f020063 = 2130837603;
        @DrawableRes
        public static final int res_7f020064 = 2130837604;
        @DrawableRes
        public static final int res_7f020065 = 2130837605;
        @DrawableRes
        public static final int res_7f020066 = 2130837606;
        @DrawableRes
        public static final int res_7f020067 = 2130837607;
        /**
         * 0x34 is 52, giving 2130837556. It resumes directly after 0x33, where the first run
         * stopped, and carries on to 0x4d.
         */
        @DrawableRes
        public static final int res_7f020034 = 2130837556;
        @DrawableRes
        public static final int res_7f020035 = 2130837557;
        @DrawableRes
        public static final int res_7f020036 = 2130837558;
        @DrawableRes
        public static final int res_7f020037 = 2130837559;
        @DrawableRes
        public static final int res_7f020038 = 2130837560;
        @DrawableRes
        public static final int res_7f020039 = 2130837561;
        @DrawableRes
        public static final int res_7f02003a = 2130837562;
        @DrawableRes
        public static final int res_7f02003b = 2130837563;
        @DrawableRes
        public static final int res_7f02003c = 2130837564;
        @DrawableRes
        public static final int res_7f02003d = 2130837565;
        @DrawableRes
        public static final int res_7f02003e = 2130837566;
        @DrawableRes
        public static final int res_7f02003f = 2130837567;
        @DrawableRes
        public static final int res_7f020040 = 2130837568;
        @DrawableRes
        public static final int res_7f020041 = 2130837569;
        @DrawableRes
        public static final int res_7f020042 = 2130837570;
        @DrawableRes
        public static final int res_7f020043 = 2130837571;
        @DrawableRes
        public static final int res_7f020044 = 2130837572;
        @DrawableRes
        public static final int res_7f020045 = 2130837573;
        @DrawableRes
        public static final int res_7f020046 = 2130837574;
        @DrawableRes
        public static final int res_7f020047 = 2130837575;
        @DrawableRes
        public static final int res_7f020048 = 2130837576;
        @DrawableRes
        public static final int res_7f020049 = 2130837577;
        @DrawableRes
        public static final int res_7f02004a = 2130837578;
        @DrawableRes
        public static final int res_7f02004b = 2130837579;
        @DrawableRes
        public static final int res_7f02004c = 2130837580;
        @DrawableRes
        public static final int res_7f02004d = 2130837581;
        /**
         * Entry 0x01 gives 2130837505. Like the other low entries in this class, it stands alone
         * between two longer runs.
         */
        @DrawableRes
        public static final int res_7f020001 = 2130837505;
        /**
         * 0x81 is 129, giving 2130837633. The run continues to 0x98 (2130837656).
         */
        @DrawableRes
        public static final int res_7f020081 = 2130837633;
        @DrawableRes
        public static final int res_7f020082 = 2130837634;
        @DrawableRes
        public static final int res_7f020083 = 2130837635;
        @DrawableRes
        public static final int res_7f020084 = 2130837636;
        @DrawableRes
        public static final int res_7f020085 = 2130837637;
        @DrawableRes
        public static final int res_7f020086 = 2130837638;
        @DrawableRes
        public static final int res_7f020087 = 2130837639;
        @DrawableRes
        public static final int res_7f020088 = 2130837640;
        @DrawableRes
        public static final int res_7f020089 = 2130837641;
        @DrawableRes
        public static final int res_7f02008a = 2130837642;
        @DrawableRes
        public static final int res_7f02008b = 2130837643;
        @DrawableRes
        public static final int res_7f02008c = 2130837644;
        @DrawableRes
        public static final int res_7f02008d = 2130837645;
        @DrawableRes
        public static final int res_7f02008e = 2130837646;
        @DrawableRes
        public static final int res_7f02008f = 2130837647;
        @DrawableRes
        public static final int res_7f020090 = 2130837648;
        @DrawableRes
        public static final int res_7f020091 = 2130837649;
        @DrawableRes
        public static final int res_7f020092 = 2130837650;
        @DrawableRes
        public static final int res_7f020093 = 2130837651;
        @DrawableRes
        public static final int res_7f020094 = 2130837652;
        @DrawableRes
        public static final int res_7f020095 = 2130837653;
        @DrawableRes
        public static final int res_7f020096 = 2130837654;
        @DrawableRes
        public static final int res_7f020097 = 2130837655;
        @DrawableRes
        public static final int res_7f020098 = 2130837656;
        /**
         * 0x68 is 104, giving 2130837608. It follows directly from 0x67, the end of the 0x4e run
         * declared above.
         */
        @DrawableRes
        public static final int res_7f020068 = 2130837608;
        @DrawableRes
        public static final int res_7f020069 = 2130837609;
        @DrawableRes
        public static final int res_7f02006a = 2130837610;
        @DrawableRes
        public static final int res_7f02006b = 2130837611;
        @DrawableRes
        public static final int res_7f02006c = 2130837612;
        @DrawableRes
        public static final int res_7f02006d = 2130837613;
        @DrawableRes
        public static final int res_7f02006e = 2130837614;
        @DrawableRes
        public static final int res_7f02006f = 2130837615;
        @DrawableRes
        public static final int res_7f020070 = 2130837616;
        @DrawableRes
        public static final int res_7f020071 = 2130837617;
        @DrawableRes
        public static final int res_7f020072 = 2130837618;
        @DrawableRes
        public static final int res_7f020073 = 2130837619;
        @DrawableRes
        public static final int res_7f020074 = 2130837620;
        @DrawableRes
        public static final int res_7f020075 = 2130837621;
        @DrawableRes
        public static final int res_7f020076 = 2130837622;
        @DrawableRes
        public static final int res_7f020077 = 2130837623;
        @DrawableRes
        public static final int res_7f020078 = 2130837624;
        @DrawableRes
        public static final int res_7f020079 = 2130837625;
        @DrawableRes
        public static final int res_7f02007a = 2130837626;
        @DrawableRes
        public static final int res_7f02007b = 2130837627;
        @DrawableRes
        public static final int res_7f02007c = 2130837628;
        /**
         * 0x99 is 153, giving 2130837657, the highest drawable id here. It is declared in the
         * middle of the 0x68 to 0x80 run, between 0x7c and 0x7d.
         */
        @DrawableRes
        public static final int res_7f020099 = 2130837657;
        /**
         * 0x7d is 125, giving 2130837629. It picks up the run that the 0x99 field interrupted.
         */
        @DrawableRes
        public static final int res_7f02007d = 2130837629;
        @DrawableRes
        public static final int res_7f02007e = 2130837630;
        @DrawableRes
        public static final int res_7f02007f = 2130837631;
        @DrawableRes
        public static final int res_7f020080 = 2130837632;
        /**
         * Entry 0x02 gives 2130837506. The fields from here through 0x19 climb one per field.
         */
        @DrawableRes
        public static final int res_7f020002 = 2130837506;
        @DrawableRes
        public static final int res_7f020003 = 2130837507;
        @DrawableRes
        public static final int res_7f020004 = 2130837508;
        @DrawableRes
        public static final int res_7f020005 = 2130837509;
        @DrawableRes
        public static final int res_7f020006 = 2130837510;
        @DrawableRes
        public static final int res_7f020007 = 2130837511;
        @DrawableRes
        public static final int res_7f020008 = 2130837512;
        @DrawableRes
        public static final int res_7f020009 = 2130837513;
        @DrawableRes
        public static final int res_7f02000a = 2130837514;
        @DrawableRes
        public static final int res_7f02000b = 2130837515;
        @DrawableRes
        public static final int res_7f02000c = 2130837516;
        @DrawableRes
        public static final int res_7f02000d = 2130837517;
        @DrawableRes
        public static final int res_7f02000e = 2130837518;
        @DrawableRes
        public static final int res_7f02000f = 2130837519;
        @DrawableRes
        public static final int res_7f020010 = 2130837520;
        @DrawableRes
        public static final int res_7f020011 = 2130837521;
        @DrawableRes
        public static final int res_7f020012 = 2130837522;
        @DrawableRes
        public static final int res_7f020013 = 2130837523;
        @DrawableRes
        public static final int res_7f020014 = 2130837524;
        @DrawableRes
        public static final int res_7f020015 = 2130837525;
        @DrawableRes
        public static final int res_7f020016 = 2130837526;
        @DrawableRes
        public static final int res_7f020017 = 2130837527;
        @DrawableRes
        public static final int res_7f020018 = 2130837528;
        /**
         * This is the last drawable field: 0x19 is 25, giving 2130837529. It sits one below
         * res_7f02001a, which opened the class.
         */
        @DrawableRes
        public static final int res_7f020019 = 2130837529;
    }

    public static final class dimen {
        /**
         * 0x262 is 2·256 + 6·16 + 2 = 610, so the value is 2131230720 + 610 = 2131231330. This is
         * one of the ids above 0x240, many of which are interleaved with the long runs below.
         */
        @DimenRes
        public static final int res_7f080262 = 2131231330;
        /**
         * Entry 0x006 gives 2131230726. The next few fields step through 0x009 before 0x263
         * appears.
         */
        @DimenRes
        public static final int res_7f080006 = 2131230726;
        @DimenRes
        public static final int res_7f080007 = 2131230727;
        @DimenRes
        public static final int res_7f080008 = 2131230728;
        @DimenRes
        public static final int res_7f080009 = 2131230729;
        @DimenRes
        public static final int res_7f080263 = 2131231331;
        @DimenRes
        public static final int res_7f08000a = 2131230730;
        @DimenRes
        public static final int res_7f08000b = 2131230731;
        @DimenRes
        public static final int res_7f080264 = 2131231332;
        @DimenRes
        public static final int res_7f080265 = 2131231333;
        @DimenRes
        public static final int res_7f080266 = 2131231334;
        @DimenRes
        public static final int res_7f080267 = 2131231335;
        @DimenRes
        public static final int res_7f080268 = 2131231336;
        @DimenRes
        public static final int res_7f080269 = 2131231337;
        @DimenRes
        public static final int res_7f08026a = 2131231338;
        @DimenRes
        public static final int res_7f08026b = 2131231339;
        @DimenRes
        public static final int res_7f08026c = 2131231340;
        @DimenRes
        public static final int res_7f08026d = 2131231341;
        @DimenRes
        public static final int res_7f08026e = 2131231342;
        @DimenRes
        public static final int res_7f08026f = 2131231343;
        @DimenRes
        public static final int res_7f080270 = 2131231344;
        @DimenRes
        public static final int res_7f080271 = 2131231345;
        @DimenRes
        public static final int res_7f080272 = 2131231346;
        @DimenRes
        public static final int res_7f080273 = 2131231347;
        @DimenRes
        public static final int res_7f080274 = 2131231348;
        @DimenRes
        public static final int res_7f080275 = 2131231349;
        /**
         * 0x243 is 579, giving 2131231299. Single ids from the 0x243 to 0x25f range show up
         * between the regular runs of this class.
         */
        @DimenRes
        public static final int res_7f080243 = 2131231299;
        /**
         * 0x28d is 653, giving 2131231373. The run that starts here goes to 0x298, with single
         * fields from other ranges placed between some of its members.
         */
        @DimenRes
        public static final int res_7f08028d = 2131231373;
        @DimenRes
        public static final int res_7f08028e = 2131231374;
        @DimenRes
        public static final int res_7f08028f = 2131231375;
        @DimenRes
        public static final int res_7f080290 = 2131231376;
        @DimenRes
        public static final int res_7f080291 = 2131231377;
        @DimenRes
        public static final int res_7f080292 = 2131231378;
        @DimenRes
        public static final int res_7f080293 = 2131231379;
        @DimenRes
        public static final int res_7f080294 = 2131231380;
        @DimenRes
        public static final int res_7f080295 = 2131231381;
        @DimenRes
        public static final int res_7f080296 = 2131231382;
        @DimenRes
        public static final int res_7f080297 = 2131231383;
        @DimenRes
        public static final int res_7f080298 = 2131231384;
        @DimenRes
        public static final int res_7f080247 = 2131231303;
        @DimenRes
        public static final int res_7f080299 = 2131231385;
        @DimenRes
        public static final int res_7f08029a = 2131231386;
        @DimenRes
        public static final int res_7f080248 = 2131231304;
        @DimenRes
        public static final int res_7f080249 = 2131231305;
        @DimenRes
        public static final int res_7f08029b = 2131231387;
        @DimenRes
        public static final int res_7f08024a = 2131231306;
        @DimenRes
        public static final int res_7f08024b = 2131231307;
        @DimenRes
        public static final int res_7f08024c = 2131231308;
        @DimenRes
        public static final int res_7f08029c = 2131231388;
        @DimenRes
        public static final int res_7f08029d = 2131231389;
        @DimenRes
        public static final int res_7f08024d = 2131231309;
        @DimenRes
        public static final int res_7f08029e = 2131231390;
        @DimenRes
        public static final int res_7f08029f = 2131231391;
        @DimenRes
        public static final int res_7f080276 = 2131231350;
        @DimenRes
        public static final int res_7f08024f = 2131231311;
        @DimenRes
        public static final int res_7f080277 = 2131231351;
        @DimenRes
        public static final int res_7f080278 = 2131231352;
        @DimenRes
        public static final int res_7f080279 = 2131231353;
        @DimenRes
        public static final int res_7f08027a = 2131231354;
        @DimenRes
        public static final int res_7f08027b = 2131231355;
        @DimenRes
        public static final int res_7f08027c = 2131231356;
        @DimenRes
        public static final int res_7f08027d = 2131231357;
        @DimenRes
        public static final int res_7f08027e = 2131231358;
        @DimenRes
        public static final int res_7f08027f = 2131231359;
        @DimenRes
        public static final int res_7f080280 = 2131231360;
        @DimenRes
        public static final int res_7f080281 = 2131231361;
        @DimenRes
        public static final int res_7f080282 = 2131231362;
        @DimenRes
        public static final int res_7f080283 = 2131231363;
        @DimenRes
        public static final int res_7f080284 = 2131231364;
        @DimenRes
        public static final int res_7f080285 = 2131231365;
        /**
         * Entry 0x003 gives 2131230723. Here it is declared between 0x285 and 0x286, which has no
         * effect on either value.
         */
        @DimenRes
        public static final int res_7f080003 = 2131230723;
        @DimenRes
        public static final int res_7f080286 = 2131231366;
        @DimenRes
        public static final int res_7f080004 = 2131230724;
        @DimenRes
        public static final int res_7f080287 = 2131231367;
        @DimenRes
        public static final int res_7f080288 = 2131231368;
        @DimenRes
        public static final int res_7f080289 = 2131231369;
        @DimenRes
        public static final int res_7f08028a = 2131231370;
        @DimenRes
        public static final int res_7f08028b = 2131231371;
        @DimenRes
        public static final int res_7f08028c = 2131231372;
        @DimenRes
        public static final int res_7f080244 = 2131231300;
        /**
         * 0x021 is 33, giving 2131230753. Twenty-six consecutive ids follow, ending at 0x03a (58,
         * or 2131230778).
         */
        @DimenRes
        public static final int res_7f080021 = 2131230753;
        @DimenRes
        public static final int res_7f080022 = 2131230754;
        @DimenRes
        public static final int res_7f080023 = 2131230755;
        @DimenRes
        public static final int res_7f080024 = 2131230756;
        @DimenRes
        public static final int res_7f080025 = 2131230757;
        @DimenRes
        public static final int res_7f080026 = 2131230758;
        @DimenRes
        public static final int res_7f080027 = 2131230759;
        @DimenRes
        public static final int res_7f080028 = 2131230760;
        @DimenRes
        public static final int res_7f080029 = 2131230761;
        @DimenRes
        public static final int res_7f08002a = 2131230762;
        @DimenRes
        public static final int res_7f08002b = 2131230763;
        @DimenRes
        public static final int res_7f08002c = 2131230764;
        @DimenRes
        public static final int res_7f08002d = 2131230765;
        @DimenRes
        public static final int res_7f08002e = 2131230766;
        @DimenRes
        public static final int res_7f08002f = 2131230767;
        @DimenRes
        public static final int res_7f080030 = 2131230768;
        @DimenRes
        public static final int res_7f080031 = 2131230769;
        @DimenRes
        public static final int res_7f080032 = 2131230770;
        @DimenRes
        public static final int res_7f080033 = 2131230771;
        @DimenRes
        public static final int res_7f080034 = 2131230772;
        @DimenRes
        public static final int res_7f080035 = 2131230773;
        @DimenRes
        public static final int res_7f080036 = 2131230774;
        @DimenRes
        public static final int res_7f080037 = 2131230775;
        @DimenRes
        public static final int res_7f080038 = 2131230776;
        @DimenRes
        public static final int res_7f080039 = 2131230777;
        @DimenRes
        public static final int res_7f08003a = 2131230778;
        @DimenRes
        public static final int res_7f08024e = 2131231310;
        /**
         * 0x2a0 is 672, giving 2131231392. It starts a short run that ends at 0x2a3 (2131231395).
         */
        @DimenRes
        public static final int res_7f0802a0 = 2131231392;
        @DimenRes
        public static final int res_7f0802a1 = 2131231393;
        @DimenRes
        public static final int res_7f0802a2 = 2131231394;
        @DimenRes
        public static final int res_7f0802a3 = 2131231395;
        @DimenRes
        public static final int res_7f08000c = 2131230732;
        @DimenRes
        public static final int res_7f08000d = 2131230733;
        @DimenRes
        public static final int res_7f08000e = 2131230734;
        @DimenRes
        public static final int res_7f08000f = 2131230735;
        @DimenRes
        public static final int res_7f080010 = 2131230736;
        @DimenRes
        public static final int res_7f080011 = 2131230737;
        @DimenRes
        public static final int res_7f080012 = 2131230738;
        @DimenRes
        public static final int res_7f080013 = 2131230739;
        @DimenRes
        public static final int res_7f080014 = 2131230740;
        @DimenRes
        public static final int res_7f080015 = 2131230741;
        @DimenRes
        public static final int res_7f080016 = 2131230742;
        @DimenRes
        public static final int res_7f080017 = 2131230743;
        @DimenRes
        public static final int res_7f080018 = 2131230744;
        @DimenRes
        public static final int res_7f080019 = 2131230745;
        @DimenRes
        public static final int res_7f08001a = 2131230746;
        @DimenRes
        public static final int res_7f08001b = 2131230747;
        @DimenRes
        public static final int res_7f08001c = 2131230748;
        @DimenRes
        public static final int res_7f08001d = 2131230749;
        @DimenRes
        public static final int res_7f08001e = 2131230750;
        @DimenRes
        public static final int res_7f08001f = 2131230751;
        @DimenRes
        public static final int res_7f080020 = 2131230752;
        /**
         * Entry 0x001 gives 2131230721. It divides the 0x00c to 0x020 run from the 26-field run
         * that starts at 0x055.
         */
        @DimenRes
        public static final int res_7f080001 = 2131230721;
        /**
         * 0x055 is 85, giving 2131230805. Twenty-six consecutive ids follow, through 0x06e (110,
         * or 2131230830).
         */
        @DimenRes
        public static final int res_7f080055 = 2131230805;
        @DimenRes
        public static final int res_7f080056 = 2131230806;
        @DimenRes
        public static final int res_7f080057 = 2131230807;
        @DimenRes
        public static final int res_7f080058 = 2131230808;
        @DimenRes
        public static final int res_7f080059 = 2131230809;
        @DimenRes
        public static final int res_7f08005a = 2131230810;
        @DimenRes
        public static final int res_7f08005b = 2131230811;
        @DimenRes
        public static final int res_7f08005c = 2131230812;
        @DimenRes
        public static final int res_7f08005d = 2131230813;
        @DimenRes
        public static final int res_7f08005e = 2131230814;
        @DimenRes
        public static final int res_7f08005f = 2131230815;
        @DimenRes
        public static final int res_7f080060 = 2131230816;
        @DimenRes
        public static final int res_7f080061 = 2131230817;
        @DimenRes
        public static final int res_7f080062 = 2131230818;
        @DimenRes
        public static final int res_7f080063 = 2131230819;
        @DimenRes
        public static final int res_7f080064 = 2131230820;
        @DimenRes
        public static final int res_7f080065 = 2131230821;
        @DimenRes
        public static final int res_7f080066 = 2131230822;
        @DimenRes
        public static final int res_7f080067 = 2131230823;
        @DimenRes
        public static final int res_7f080068 = 2131230824;
        @DimenRes
        public static final int res_7f080069 = 2131230825;
        @DimenRes
        public static final int res_7f08006a = 2131230826;
        @DimenRes
        public static final int res_7f08006b = 2131230827;
        @DimenRes
        public static final int res_7f08006c = 2131230828;
        @DimenRes
        public static final int res_7f08006d = 2131230829;
        @DimenRes
        public static final int res_7f08006e = 2131230830;
        /**
         * 0x03b is 59, giving 2131230779. Its run of 26 goes up to 0x054 (84), filling the space
         * between the 0x021 run and the 0x055 run.
         */
        @DimenRes
        public static final int res_7f08003b = 2131230779;
        @DimenRes
        public static final int res_7f08003c = 2131230780;
        @DimenRes
        public static final int res_7f08003d = 2131230781;
        @DimenRes
        public static final int res_7f08003e = 2131230782;
        @DimenRes
        public static final int res_7f08003f = 2131230783;
        @DimenRes
        public static final int res_7f080040 = 2131230784;
        @DimenRes
        public static final int res_7f080041 = 2131230785;
        @DimenRes
        public static final int res_7f080042 = 2131230786;
        @DimenRes
        public static final int res_7f080043 = 2131230787;
        @DimenRes
        public static final int res_7f080044 = 2131230788;
        @DimenRes
        public static final int res_7f080045 = 2131230789;
        @DimenRes
        public static final int res_7f080046 = 2131230790;
        @DimenRes
        public static final int res_7f080047 = 2131230791;
        @DimenRes
        public static final int res_7f080048 = 2131230792;
        @DimenRes
        public static final int res_7f080049 = 2131230793;
        @DimenRes
        public static final int res_7f08004a = 2131230794;
        @DimenRes
        public static final int res_7f08004b = 2131230795;
        @DimenRes
        public static final int res_7f08004c = 2131230796;
        @DimenRes
        public static final int res_7f08004d = 2131230797;
        @DimenRes
        public static final int res_7f08004e = 2131230798;
        @DimenRes
        public static final int res_7f08004f = 2131230799;
        @DimenRes
        public static final int res_7f080050 = 2131230800;
        @DimenRes
        public static final int res_7f080051 = 2131230801;
        @DimenRes
        public static final int res_7f080052 = 2131230802;
        @DimenRes
        public static final int res_7f080053 = 2131230803;
        @DimenRes
        public static final int res_7f080054 = 2131230804;
        @DimenRes
        public static final int res_7f080245 = 2131231301;
        /**
         * 0x089 is 137, giving 2131230857. Its run of 26 ends at 0x0a2 (162, or 2131230882).
         */
        @DimenRes
        public static final int res_7f080089 = 2131230857;
        @DimenRes
        public static final int res_7f08008a = 2131230858;
        @DimenRes
        public static final int res_7f08008b = 2131230859;
        @DimenRes
        public static final int res_7f08008c = 2131230860;
        @DimenRes
        public static final int res_7f08008d = 2131230861;
        @DimenRes
        public static final int res_7f08008e = 2131230862;
        @DimenRes
        public static final int res_7f08008f = 2131230863;
        @DimenRes
        public static final int res_7f080090 = 2131230864;
        @DimenRes
        public static final int res_7f080091 = 2131230865;
        @DimenRes
        public static final int res_7f080092 = 2131230866;
        @DimenRes
        public static final int res_7f080093 = 2131230867;
        @DimenRes
        public static final int res_7f080094 = 2131230868;
        @DimenRes
        public static final int res_7f080095 = 2131230869;
        @DimenRes
        public static final int res_7f080096 = 2131230870;
        @DimenRes
        public static final int res_7f080097 = 2131230871;
        @DimenRes
        public static final int res_7f080098 = 2131230872;
        @DimenRes
        public static final int res_7f080099 = 2131230873;
        @DimenRes
        public static final int res_7f08009a = 2131230874;
        @DimenRes
        public static final int res_7f08009b = 2131230875;
        @DimenRes
        public static final int res_7f08009c = 2131230876;
        @DimenRes
        public static final int res_7f08009d = 2131230877;
        @DimenRes
        public static final int res_7f08009e = 2131230878;
        @DimenRes
        public static final int res_7f08009f = 2131230879;
        @DimenRes
        public static final int res_7f0800a0 = 2131230880;
        @DimenRes
        public static final int res_7f0800a1 = 2131230881;
        @DimenRes
        public static final int res_7f0800a2 = 2131230882;
        /**
         * 0x06f is 111, giving 2131230831. It continues directly from 0x06e and runs on to 0x088.
         */
        @DimenRes
        public static final int res_7f08006f = 2131230831;
        @DimenRes
        public static final int res_7f080070 = 2131230832;
        @DimenRes
        public static final int res_7f080071 = 2131230833;
        @DimenRes
        public static final int res_7f080072 = 2131230834;
        @DimenRes
        public static final int res_7f080073 = 2131230835;
        @DimenRes
        public static final int res_7f080074 = 2131230836;
        @DimenRes
        public static final int res_7f080075 = 2131230837;
        @DimenRes
        public static final int res_7f080076 = 2131230838;
        @DimenRes
        public static final int res_7f080077 = 2131230839;
        @DimenRes
        public static final int res_7f080078 = 2131230840;
        @DimenRes
        public static final int res_7f080079 = 2131230841;
        @DimenRes
        public static final int res_7f08007a = 2131230842;
        @DimenRes
        public static final int res_7f08007b = 2131230843;
        @DimenRes
        public static final int res_7f08007c = 2131230844;
        @DimenRes
        public static final int res_7f08007d = 2131230845;
        @DimenRes
        public static final int res_7f08007e = 2131230846;
        @DimenRes
        public static final int res_7f08007f = 2131230847;
        @DimenRes
        public static final int res_7f080080 = 2131230848;
        @DimenRes
        public static final int res_7f080081 = 2131230849;
        @DimenRes
        public static final int res_7f080082 = 2131230850;
        @DimenRes
        public static final int res_7f080083 = 2131230851;
        @DimenRes
        public static final int res_7f080084 = 2131230852;
        @DimenRes
        public static final int res_7f080085 = 2131230853;
        @DimenRes
        public static final int res_7f080086 = 2131230854;
        @DimenRes
        public static final int res_7f080087 = 2131230855;
        @DimenRes
        public static final int res_7f080088 = 2131230856;
        @DimenRes
        public static final int res_7f080246 = 2131231302;
        /**
         * 0x0bd is 189, giving 2131230909. From here to 0x0d6 (2131230934), the values go up by
         * one per field.
         */
        @DimenRes
        public static final int res_7f0800bd = 2131230909;
        @DimenRes
        public static final int res_7f0800be = 2131230910;
        @DimenRes
        public static final int res_7f0800bf = 2131230911;
        @DimenRes
        public static final int res_7f0800c0 = 2131230912;
        @DimenRes
        public static final int res_7f0800c1 = 2131230913;
        @DimenRes
        public static final int res_7f0800c2 = 2131230914;
        @DimenRes
        public static final int res_7f0800c3 = 2131230915;
        @DimenRes
        public static final int res_7f0800c4 = 2131230916;
        @DimenRes
        public static final int res_7f0800c5 = 2131230917;
        @DimenRes
        public static final int res_7f0800c6 = 2131230918;
        @DimenRes
        public static final int res_7f0800c7 = 2131230919;
        @DimenRes
        public static final int res_7f0800c8 = 2131230920;
        @DimenRes
        public static final int res_7f0800c9 = 2131230921;
        @DimenRes
        public static final int res_7f0800ca = 2131230922;
        @DimenRes
        public static final int res_7f0800cb = 2131230923;
        @DimenRes
        public static final int res_7f0800cc = 2131230924;
        @DimenRes
        public static final int res_7f0800cd = 2131230925;
        @DimenRes
        public static final int res_7f0800ce = 2131230926;
        @DimenRes
        public static final int res_7f0800cf = 2131230927;
        @DimenRes
        public static final int res_7f0800d0 = 2131230928;
        @DimenRes
        public static final int res_7f0800d1 = 2131230929;
        @DimenRes
        public static final int res_7f0800d2 = 2131230930;
        @DimenRes
        public static final int res_7f0800d3 = 2131230931;
        @DimenRes
        public static final int res_7f0800d4 = 2131230932;
        @DimenRes
        public static final int res_7f0800d5 = 2131230933;
        @DimenRes
        public static final int res_7f0800d6 = 2131230934;
        /**
         * 0x0a3 is 163, giving 2131230883. It follows 0x0a2, the end of the run declared further
         * up.
         */
        @DimenRes
        public static final int res_7f0800a3 = 2131230883;
        @DimenRes
        public static final int res_7f0800a4 = 2131230884;
        @DimenRes
        public static final int res_7f0800a5 = 2131230885;
        @DimenRes
        public static final int res_7f0800a6 = 2131230886;
        @DimenRes
        public static final int res_7f0800a7 = 2131230887;
        @DimenRes
        public static final int res_7f0800a8 = 2131230888;
        @DimenRes
        public static final int res_7f0800a9 = 2131230889;
        @DimenRes
        public static final int res_7f0800aa = 2131230890;
        @DimenRes
        public static final int res_7f0800ab = 2131230891;
        @DimenRes
        public static final int res_7f0800ac = 2131230892;
        @DimenRes
        public static final int res_7f0800ad = 2131230893;
        @DimenRes
        public static final int res_7f0800ae = 2131230894;
        @DimenRes
        public static final int res_7f0800af = 2131230895;
        @DimenRes
        public static final int res_7f0800b0 = 2131230896;
        @DimenRes
        public static final int res_7f0800b1 = 2131230897;
        @DimenRes
        public static final int res_7f0800b2 = 2131230898;
        @DimenRes
        public static final int res_7f0800b3 = 2131230899;
        @DimenRes
        public static final int res_7f0800b4 = 2131230900;
        @DimenRes
        public static final int res_7f0800b5 = 2131230901;
        @DimenRes
        public static final int res_7f0800b6 = 2131230902;
        @DimenRes
        public static final int res_7f0800b7 = 2131230903;
        @DimenRes
        public static final int res_7f0800b8 = 2131230904;
        @DimenRes
        public static final int res_7f0800b9 = 2131230905;
        @DimenRes
        public static final int res_7f0800ba = 2131230906;
        @DimenRes
        public static final int res_7f0800bb = 2131230907;
        @DimenRes
        public static final int res_7f0800bc = 2131230908;
        @DimenRes
        public static final int res_7f080250 = 2131231312;
        /**
         * 0x0f1 is 241, giving 2131230961. This run goes up to 0x10a (266, or 2131230986).
         */
        @DimenRes
        public static final int res_7f0800f1 = 2131230961;
        @DimenRes
        public static final int res_7f0800f2 = 2131230962;
        @DimenRes
        public static final int res_7f0800f3 = 2131230963;
        @DimenRes
        public static final int res_7f0800f4 = 2131230964;
        @DimenRes
        public static final int res_7f0800f5 = 2131230965;
        @DimenRes
        public static final int res_7f0800f6 = 2131230966;
        @DimenRes
        public static final int res_7f0800f7 = 2131230967;
        @DimenRes
        public static final int res_7f0800f8 = 2131230968;
        @DimenRes
        public static final int res_7f0800f9 = 2131230969;
        @DimenRes
        public static final int res_7f0800fa = 2131230970;
        @DimenRes
        public static final int res_7f0800fb = 2131230971;
        @DimenRes
        public static final int res_7f0800fc = 2131230972;
        @DimenRes
        public static final int res_7f0800fd = 2131230973;
        @DimenRes
        public static final int res_7f0800fe = 2131230974;
        @DimenRes
        public static final int res_7f0800ff = 2131230975;
        @DimenRes
        public static final int res_7f080100 = 2131230976;
        @DimenRes
        public static final int res_7f080101 = 2131230977;
        @DimenRes
        public static final int res_7f080102 = 2131230978;
        @DimenRes
        public static final int res_7f080103 = 2131230979;
        @DimenRes
        public static final int res_7f080104 = 2131230980;
        @DimenRes
        public static final int res_7f080105 = 2131230981;
        @DimenRes
        public static final int res_7f080106 = 2131230982;
        @DimenRes
        public static final int res_7f080107 = 2131230983;
        @DimenRes
        public static final int res_7f080108 = 2131230984;
        @DimenRes
        public static final int res_7f080109 = 2131230985;
        @DimenRes
        public static final int res_7f08010a = 2131230986;
        /**
         * 0x0d7 is 215, giving 2131230935. It continues directly from 0x0d6.
         */
        @DimenRes
        public static final int res_7f0800d7 = 2131230935;
        @DimenRes
        public static final int res_7f0800d8 = 2131230936;
        @DimenRes
        public static final int res_7f0800d9 = 2131230937;
        @DimenRes
        public static final int res_7f0800da = 2131230938;
        @DimenRes
        public static final int res_7f0800db = 2131230939;
        @DimenRes
        public static final int res_7f0800dc = 2131230940;
        @DimenRes
        public static final int res_7f0800dd = 2131230941;
        @DimenRes
        public static final int res_7f0800de = 2131230942;
        @DimenRes
        public static final int res_7f0800df = 2131230943;
        @DimenRes
        public static final int res_7f0800e0 = 2131230944;
        @DimenRes
        public static final int res_7f0800e1 = 2131230945;
        @DimenRes
        public static final int res_7f0800e2 = 2131230946;
        @DimenRes
        public static final int res_7f0800e3 = 2131230947;
        @DimenRes
        public static final int res_7f0800e4 = 2131230948;
        @DimenRes
        public static final int res_7f0800e5 = 2131230949;
        @DimenRes
        public static final int res_7f0800e6 = 2131230950;
        @DimenRes
        public static final int res_7f0800e7 = 2131230951;
        @DimenRes
        public static final int res_7f0800e8 = 2131230952;
        @DimenRes
        public static final int res_7f0800e9 = 2131230953;
        @DimenRes
        public static final int res_7f0800ea = 2131230954;
        @DimenRes
        public static final int res_7f0800eb = 2131230955;
        @DimenRes
        public static final int res_7f0800ec = 2131230956;
        @DimenRes
        public static final int res_7f0800ed = 2131230957;
        @DimenRes
        public static final int res_7f0800ee = 2131230958;
        @DimenRes
        public static final int res_7f0800ef = 2131230959;
        @DimenRes
        public static final int res_7f0800f0 = 2131230960;
        @DimenRes
        public static final int res_7f080251 = 2131231313;
        /**
         * 0x125 is 293, giving 2131231013. The run goes on to 0x13e (2131231038).
         */
        @DimenRes
        public static final int res_7f080125 = 2131231013;
        @DimenRes
        public static final int res_7f080126 = 2131231014;
        @DimenRes
        public static final int res_7f080127 = 2131231015;
        @DimenRes
        public static final int res_7f080128 = 2131231016;
        @DimenRes
        public static final int res_7f080129 = 2131231017;
        @DimenRes
        public static final int res_7f08012a = 2131231018;
        @DimenRes
        public static final int res_7f08012b = 2131231019;
        @DimenRes
        public static final int res_7f08012c = 2131231020;
        @DimenRes
        public static final int res_7f08012d = 2131231021;
        @DimenRes
        public static final int res_7f08012e = 2131231022;
        @DimenRes
        public static final int res_7f08012f = 2131231023;
        @DimenRes
        public static final int res_7f080130 = 2131231024;
        @DimenRes
        public static final int res_7f080131 = 2131231025;
        @DimenRes
        public static final int res_7f080132 = 2131231026;
        @DimenRes
        public static final int res_7f080133 = 2131231027;
        @DimenRes
        public static final int res_7f080134 = 2131231028;
        @DimenRes
        public static final int res_7f080135 = 2131231029;
        @DimenRes
        public static final int res_7f080136 = 2131231030;
        @DimenRes
        public static final int res_7f080137 = 2131231031;
        @DimenRes
        public static final int res_7f080138 = 2131231032;
        @DimenRes
        public static final int res_7f080139 = 2131231033;
        @DimenRes
        public static final int res_7f08013a = 2131231034;
        @DimenRes
        public static final int res_7f08013b = 2131231035;
        @DimenRes
        public static final int res_7f08013c = 2131231036;
        @DimenRes
        public static final int res_7f08013d = 2131231037;
        @DimenRes
        public static final int res_7f08013e = 2131231038;
        /**
         * 0x10b is 267, giving 2131230987. It follows on from 0x10a.
         */
        @DimenRes
        public static final int res_7f08010b = 2131230987;
        @DimenRes
        public static final int res_7f08010c = 2131230988;
        @DimenRes
        public static final int res_7f08010d = 2131230989;
        @DimenRes
        public static final int res_7f08010e = 2131230990;
        @DimenRes
        public static final int res_7f08010f = 2131230991;
        @DimenRes
        public static final int res_7f080110 = 2131230992;
        @DimenRes
        public static final int res_7f080111 = 2131230993;
        @DimenRes
        public static final int res_7f080112 = 2131230994;
        @DimenRes
        public static final int res_7f080113 = 2131230995;
        @DimenRes
        public static final int res_7f080114 = 2131230996;
        @DimenRes
        public static final int res_7f080115 = 2131230997;
        @DimenRes
        public static final int res_7f080116 = 2131230998;
        @DimenRes
        public static final int res_7f080117 = 2131230999;
        @DimenRes
        public static final int res_7f080118 = 2131231000;
        @DimenRes
        public static final int res_7f080119 = 2131231001;
        @DimenRes
        public static final int res_7f08011a = 2131231002;
        @DimenRes
        public static final int res_7f08011b = 2131231003;
        @DimenRes
        public static final int res_7f08011c = 2131231004;
        @DimenRes
        public static final int res_7f08011d = 2131231005;
        @DimenRes
        public static final int res_7f08011e = 2131231006;
        @DimenRes
        public static final int res_7f08011f = 2131231007;
        @DimenRes
        public static final int res_7f080120 = 2131231008;
        @DimenRes
        public static final int res_7f080121 = 2131231009;
        @DimenRes
        public static final int res_7f080122 = 2131231010;
        @DimenRes
        public static final int res_7f080123 = 2131231011;
        @DimenRes
        public static final int res_7f080124 = 2131231012;
        @DimenRes
        public static final int res_7f080252 = 2131231314;
        /**
         * 0x159 is 345, giving 2131231065. The run continues to 0x172 (2131231090).
         */
        @DimenRes
        public static final int res_7f080159 = 2131231065;
        @DimenRes
        public static final int res_7f08015a = 2131231066;
        @DimenRes
        public static final int res_7f08015b = 2131231067;
        @DimenRes
        public static final int res_7f08015c = 2131231068;
        @DimenRes
        public static final int res_7f08015d = 2131231069;
        @DimenRes
        public static final int res_7f08015e = 2131231070;
        @DimenRes
        public static final int res_7f08015f = 2131231071;
        @DimenRes
        public static final int res_7f080160 = 2131231072;
        @DimenRes
        public static final int res_7f080161 = 2131231073;
        @DimenRes
        public static final int res_7f080162 = 2131231074;
        @DimenRes
        public static final int res_7f080163 = 2131231075;
        @DimenRes
        public static final int res_7f080164 = 2131231076;
        @DimenRes
        public static final int res_7f080165 = 2131231077;
        @DimenRes
        public static final int res_7f080166 = 2131231078;
        @DimenRes
        public static final int res_7f080167 = 2131231079;
        @DimenRes
        public static final int res_7f080168 = 2131231080;
        @DimenRes
        public static final int res_7f080169 = 2131231081;
        @DimenRes
        public static final int res_7f08016a = 2131231082;
        @DimenRes
        public static final int res_7f08016b = 2131231083;
        @DimenRes
        public static final int res_7f08016c = 2131231084;
        @DimenRes
        public static final int res_7f08016d = 2131231085;
        @DimenRes
        public static final int res_7f08016e = 2131231086;
        @DimenRes
        public static final int res_7f08016f = 2131231087;
        @DimenRes
        public static final int res_7f080170 = 2131231088;
        @DimenRes
        public static final int res_7f080171 = 2131231089;
        @DimenRes
        public static final int res_7f080172 = 2131231090;
        /**
         * 0x13f is 319, giving 2131231039. It continues from 0x13e, the end of the 0x125 run.
         */
        @DimenRes
        public static final int res_7f08013f = 2131231039;
        @DimenRes
        public static final int res_7f080140 = 2131231040;
        @DimenRes
        public static final int res_7f080141 = 2131231041;
        @DimenRes
        public static final int res_7f080142 = 2131231042;
        @DimenRes
        public static final int res_7f080143 = 2131231043;
        @DimenRes
        public static final int res_7f080144 = 2131231044;
        @DimenRes
        public static final int res_7f080145 = 2131231045;
        @DimenRes
        public static final int res_7f080146 = 2131231046;
        @DimenRes
        public static final int res_7f080147 = 2131231047;
        @DimenRes
        public static final int res_7f080148 = 2131231048;
        @DimenRes
        public static final int res_7f080149 = 2131231049;
        @DimenRes
        public static final int res_7f08014a = 2131231050;
        @DimenRes
        public static final int res_7f08014b = 2131231051;
        @DimenRes
        public static final int res_7f08014c = 2131231052;
        @DimenRes
        public static final int res_7f08014d = 2131231053;
        @DimenRes
        public static final int res_7f08014e = 2131231054;
        @DimenRes
        public static final int res_7f08014f = 2131231055;
        @DimenRes
        public static final int res_7f080150 = 2131231056;
        @DimenRes
        public static final int res_7f080151 = 2131231057;
        @DimenRes
        public static final int res_7f080152 = 2131231058;
        @DimenRes
        public static final int res_7f080153 = 2131231059;
        @DimenRes
        public static final int res_7f080154 = 2131231060;
        @DimenRes
        public static final int res_7f080155 = 2131231061;
        @DimenRes
        public static final int res_7f080156 = 2131231062;
        @DimenRes
        public static final int res_7f080157 = 2131231063;
        @DimenRes
        public static final int res_7f080158 = 2131231064;
        @DimenRes
        public static final int res_7f080253 = 2131231315;
        /**
         * 0x18d is 397, giving 2131231117. This run climbs to 0x1a6 (2131231142).
         */
        @DimenRes
        public static final int res_7f08018d = 2131231117;
        @DimenRes
        public static final int res_7f08018e = 2131231118;
        @DimenRes
        public static final int res_7f08018f = 2131231119;
        @DimenRes
        public static final int res_7f080190 = 2131231120;
        @DimenRes
        public static final int res_7f080191 = 2131231121;
        @DimenRes
        public static final int res_7f080192 = 2131231122;
        @DimenRes
        public static final int res_7f080193 = 2131231123;
        @DimenRes
        public static final int res_7f080194 = 2131231124;
        @DimenRes
        public static final int res_7f080195 = 2131231125;
        @DimenRes
        public static final int res_7f080196 = 2131231126;
        @DimenRes
        public static final int res_7f080197 = 2131231127;
        @DimenRes
        public static final int res_7f080198 = 2131231128;
        @DimenRes
        public static final int res_7f080199 = 2131231129;
        @DimenRes
        public static final int res_7f08019a = 2131231130;
        @DimenRes
        public static final int res_7f08019b = 2131231131;
        @DimenRes
        public static final int res_7f08019c = 2131231132;
        @DimenRes
        public static final int res_7f08019d = 2131231133;
        @DimenRes
        public static final int res_7f08019e = 2131231134;
        @DimenRes
        public static final int res_7f08019f = 2131231135;
        @DimenRes
        public static final int res_7f0801a0 = 2131231136;
        @DimenRes
        public static final int res_7f0801a1 = 2131231137;
        @DimenRes
        public static final int res_7f0801a2 = 2131231138;
        @DimenRes
        public static final int res_7f0801a3 = 2131231139;
        @DimenRes
        public static final int res_7f0801a4 = 2131231140;
        @DimenRes
        public static final int res_7f0801a5 = 2131231141;
        @DimenRes
        public static final int res_7f0801a6 = 2131231142;
        /**
         * 0x173 is 371, giving 2131231091. It follows 0x172 and runs to 0x18c.
         */
        @DimenRes
        public static final int res_7f080173 = 2131231091;
        @DimenRes
        public static final int res_7f080174 = 2131231092;
        @DimenRes
        public static final int res_7f080175 = 2131231093;
        @DimenRes
        public static final int res_7f080176 = 2131231094;
        @DimenRes
        public static final int res_7f080177 = 2131231095;
        @DimenRes
        public static final int res_7f080178 = 2131231096;
        @DimenRes
        public static final int res_7f080179 = 2131231097;
        @DimenRes
        public static final int res_7f08017a = 2131231098;
        @DimenRes
        public static final int res_7f08017b = 2131231099;
        @DimenRes
        public static final int res_7f08017c = 2131231100;
        @DimenRes
        public static final int res_7f08017d = 2131231101;
        @DimenRes
        public static final int res_7f08017e = 2131231102;
        @DimenRes
        public static final int res_7f08017f = 2131231103;
        @DimenRes
        public static final int res_7f080180 = 2131231104;
        @DimenRes
        public static final int res_7f080181 = 2131231105;
        @DimenRes
        public static final int res_7f080182 = 2131231106;
        @DimenRes
        public static final int res_7f080183 = 2131231107;
        @DimenRes
        public static final int res_7f080184 = 2131231108;
        @DimenRes
        public static final int res_7f080185 = 2131231109;
        @DimenRes
        public static final int res_7f080186 = 2131231110;
        @DimenRes
        public static final int res_7f080187 = 2131231111;
        @DimenRes
        public static final int res_7f080188 = 2131231112;
        @DimenRes
        public static final int res_7f080189 = 2131231113;
        @DimenRes
        public static final int res_7f08018a = 2131231114;
        @DimenRes
        public static final int res_7f08018b = 2131231115;
        @DimenRes
        public static final int res_7f08018c = 2131231116;
        /**
         * Entry 0x002 gives 2131230722. It is declared much later than 0x001 and 0x003, yet is
         * still exactly one above 0x001.
         */
        @DimenRes
        public static final int res_7f080002 = 2131230722;
        /**
         * 0x1c1 is 449, giving 2131231169. This run goes up to 0x1da (2131231194).
         */
        @DimenRes
        public static final int res_7f0801c1 = 2131231169;
        @DimenRes
        public static final int res_7f0801c2 = 2131231170;
        @DimenRes
        public static final int res_7f0801c3 = 2131231171;
        @DimenRes
        public static final int res_7f0801c4 = 2131231172;
        @DimenRes
        public static final int res_7f0801c5 = 2131231173;
        @DimenRes
        public static final int res_7f0801c6 = 2131231174;
        @DimenRes
        public static final int res_7f0801c7 = 2131231175;
        @DimenRes
        public static final int res_7f0801c8 = 2131231176;
        @DimenRes
        public static final int res_7f0801c9 = 2131231177;
        @DimenRes
        public static final int res_7f0801ca = 2131231178;
        @DimenRes
        public static final int res_7f0801cb = 2131231179;
        @DimenRes
        public static final int res_7f0801cc = 2131231180;
        @DimenRes
        public static final int res_7f0801cd = 2131231181;
        @DimenRes
        public static final int res_7f0801ce = 2131231182;
        @DimenRes
        public static final int res_7f0801cf = 2131231183;
        @DimenRes
        public static final int res_7f0801d0 = 2131231184;
        @DimenRes
        public static final int res_7f0801d1 = 2131231185;
        @DimenRes
        public static final int res_7f0801d2 = 2131231186;
        @DimenRes
        public static final int res_7f0801d3 = 2131231187;
        @DimenRes
        public static final int res_7f0801d4 = 2131231188;
        @DimenRes
        public static final int res_7f0801d5 = 2131231189;
        @DimenRes
        public static final int res_7f0801d6 = 2131231190;
        @DimenRes
        public static final int res_7f0801d7 = 2131231191;
        @DimenRes
        public static final int res_7f0801d8 = 2131231192;
        @DimenRes
        public static final int res_7f0801d9 = 2131231193;
        @DimenRes
        public static final int res_7f0801da = 2131231194;
        /**
         * 0x1a7 is 423, giving 2131231143. It continues from 0x1a6 and ends at 0x1c0.
         */
        @DimenRes
        public static final int res_7f0801a7 = 2131231143;
        @DimenRes
        public static final int res_7f0801a8 = 2131231144;
        @DimenRes
        public static final int res_7f0801a9 = 2131231145;
        @DimenRes
        public static final int res_7f0801aa = 2131231146;
        @DimenRes
        public static final int res_7f0801ab = 2131231147;
        @DimenRes
        public static final int res_7f0801ac = 2131231148;
        @DimenRes
        public static final int res_7f0801ad = 2131231149;
        @DimenRes
        public static final int res_7f0801ae = 2131231150;
        @DimenRes
        public static final int res_7f0801af = 2131231151;
        @DimenRes
        public static final int res_7f0801b0 = 2131231152;
        @DimenRes
        public static final int res_7f0801b1 = 2131231153;
        @DimenRes
        public static final int res_7f0801b2 = 2131231154;
        @DimenRes
        public static final int res_7f0801b3 = 2131231155;
        @DimenRes
        public static final int res_7f0801b4 = 2131231156;
        @DimenRes
        public static final int res_7f0801b5 = 2131231157;
        @DimenRes
        public static final int res_7f0801b6 = 2131231158;
        @DimenRes
        public static final int res_7f0801b7 = 2131231159;
        @DimenRes
        public static final int res_7f0801b8 = 2131231160;
        @DimenRes
        public static final int res_7f0801b9 = 2131231161;
        @DimenRes
        public static final int res_7f0801ba = 2131231162;
        @DimenRes
        public static final int res_7f0801bb = 2131231163;
        @DimenRes
        public static final int res_7f0801bc = 2131231164;
        @DimenRes
        public static final int res_7f0801bd = 2131231165;
        @DimenRes
        public static final int res_7f0801be = 2131231166;
        @DimenRes
        public static final int res_7f0801bf = 2131231167;
        @DimenRes
        public static final int res_7f0801c0 = 2131231168;
        @DimenRes
        public static final int res_7f080254 = 2131231316;
        /**
         * 0x1f5 is 501, giving 2131231221. The run climbs to 0x20e (2131231246).
         */
        @DimenRes
        public static final int res_7f0801f5 = 2131231221;
        @DimenRes
        public static final int res_7f0801f6 = 2131231222;
        @DimenRes
        public static final int res_7f0801f7 = 2131231223;
        @DimenRes
        public static final int res_7f0801f8 = 2131231224;
        @DimenRes
        public static final int res_7f0801f9 = 2131231225;
        @DimenRes
        public static final int res_7f0801fa = 2131231226;
        @DimenRes
        public static final int res_7f0801fb = 2131231227;
        @DimenRes
        public static final int res_7f0801fc = 2131231228;
        @DimenRes
        public static final int res_7f0801fd = 2131231229;
        @DimenRes
        public static final int res_7f0801fe = 2131231230;
        @DimenRes
        public static final int res_7f0801ff = 2131231231;
        @DimenRes
        public static final int res_7f080200 = 2131231232;
        @DimenRes
        public static final int res_7f080201 = 2131231233;
        @DimenRes
        public static final int res_7f080202 = 2131231234;
        @DimenRes
        public static final int res_7f080203 = 2131231235;
        @DimenRes
        public static final int res_7f080204 = 2131231236;
        @DimenRes
        public static final int res_7f080205 = 2131231237;
        @DimenRes
        public static final int res_7f080206 = 2131231238;
        @DimenRes
        public static final int res_7f080207 = 2131231239;
        @DimenRes
        public static final int res_7f080208 = 2131231240;
        @DimenRes
        public static final int res_7f080209 = 2131231241;
        @DimenRes
        public static final int res_7f08020a = 2131231242;
        @DimenRes
        public static final int res_7f08020b = 2131231243;
        @DimenRes
        public static final int res_7f08020c = 2131231244;
        @DimenRes
        public static final int res_7f08020d = 2131231245;
        @DimenRes
        public static final int res_7f08020e = 2131231246;
        /**
         * 0x1db is 475, giving 2131231195. It follows 0x1da and runs to 0x1f4.
         */
        @DimenRes
        public static final int res_7f0801db = 2131231195;
        @DimenRes
        public static final int res_7f0801dc = 2131231196;
        @DimenRes
        public static final int res_7f0801dd = 2131231197;
        @DimenRes
        public static final int res_7f0801de = 2131231198;
        @DimenRes
        public static final int res_7f0801df = 2131231199;
        @DimenRes
        public static final int res_7f0801e0 = 2131231200;
        @DimenRes
        public static final int res_7f0801e1 = 2131231201;
        @DimenRes
        public static final int res_7f0801e2 = 2131231202;
        @DimenRes
        public static final int res_7f0801e3 = 2131231203;
        @DimenRes
        public static final int res_7f0801e4 = 2131231204;
        @DimenRes
        public static final int res_7f0801e5 = 2131231205;
        @DimenRes
        public static final int res_7f0801e6 = 2131231206;
        @DimenRes
        public static final int res_7f0801e7 = 2131231207;
        @DimenRes
        public static final int res_7f0801e8 = 2131231208;
        @DimenRes
        public static final int res_7f0801e9 = 2131231209;
        @DimenRes
        public static final int res_7f0801ea = 2131231210;
        @DimenRes
        public static final int res_7f0801eb = 2131231211;
        @DimenRes
        public static final int res_7f0801ec = 2131231212;
        @DimenRes
        public static final int res_7f0801ed = 2131231213;
        @DimenRes
        public static final int res_7f0801ee = 2131231214;
        @DimenRes
        public static final int res_7f0801ef = 2131231215;
        @DimenRes
        public static final int res_7f0801f0 = 2131231216;
        @DimenRes
        public static final int res_7f0801f1 = 2131231217;
        @DimenRes
        public static final int res_7f0801f2 = 2131231218;
        @DimenRes
        public static final int res_7f0801f3 = 2131231219;
        @DimenRes
        public static final int res_7f0801f4 = 2131231220;
        @DimenRes
        public static final int res_7f080255 = 2131231317;
        /**
         * 0x215 is 533, giving 2131231253. The run continues through 0x22e (2131231278).
         */
        @DimenRes
        public static final int res_7f080215 = 2131231253;
        @DimenRes
        public static final int res_7f080216 = 2131231254;
        @DimenRes
        public static final int res_7f080217 = 2131231255;
        @DimenRes
        public static final int res_7f080218 = 2131231256;
        @DimenRes
        public static final int res_7f080219 = 2131231257;
        @DimenRes
        public static final int res_7f08021a = 2131231258;
        @DimenRes
        public static final int res_7f08021b = 2131231259;
        @DimenRes
        public static final int res_7f08021c = 2131231260;
        @DimenRes
        public static final int res_7f08021d = 2131231261;
        @DimenRes
        public static final int res_7f08021e = 2131231262;
        @DimenRes
        public static final int res_7f08021f = 2131231263;
        @DimenRes
        public static final int res_7f080220 = 2131231264;
        @DimenRes
        public static final int res_7f080221 = 2131231265;
        @DimenRes
        public static final int res_7f080222 = 2131231266;
        @DimenRes
        public static final int res_7f080223 = 2131231267;
        @DimenRes
        public static final int res_7f080224 = 2131231268;
        @DimenRes
        public static final int res_7f080225 = 2131231269;
        @DimenRes
        public static final int res_7f080226 = 2131231270;
        @DimenRes
        public static final int res_7f080227 = 2131231271;
        @DimenRes
        public static final int res_7f080228 = 2131231272;
        @DimenRes
        public static final int res_7f080229 = 2131231273;
        @DimenRes
        public static final int res_7f08022a = 2131231274;
        @DimenRes
        public static final int res_7f08022b = 2131231275;
        @DimenRes
        public static final int res_7f08022c = 2131231276;
        @DimenRes
        public static final int res_7f08022d = 2131231277;
        @DimenRes
        public static final int res_7f08022e = 2131231278;
        /**
         * 0x20f is 527, giving 2131231247. It follows 0x20e and stops at 0x214, just below 0x215.
         */
        @DimenRes
        public static final int res_7f08020f = 2131231247;
        @DimenRes
        public static final int res_7f080210 = 2131231248;
        @DimenRes
        public static final int res_7f080211 = 2131231249;
        @DimenRes
        public static final int res_7f080212 = 2131231250;
        @DimenRes
        public static final int res_7f080213 = 2131231251;
        @DimenRes
        public static final int res_7f080214 = 2131231252;
        /**
         * 0x2a4 is 676, giving 2131231396. It continues from 0x2a3 and runs to 0x2b7.
         */
        @DimenRes
        public static final int res_7f0802a4 = 2131231396;
        @DimenRes
        public static final int res_7f0802a5 = 2131231397;
        @DimenRes
        public static final int res_7f0802a6 = 2131231398;
        @DimenRes
        public static final int res_7f0802a7 = 2131231399;
        @DimenRes
        public static final int res_7f0802a8 = 2131231400;
        @DimenRes
        public static final int res_7f0802a9 = 2131231401;
        @DimenRes
        public static final int res_7f0802aa = 2131231402;
        @DimenRes
        public static final int res_7f0802ab = 2131231403;
        @DimenRes
        public static final int res_7f0802ac = 2131231404;
        @DimenRes
        public static final int res_7f0802ad = 2131231405;
        @DimenRes
        public static final int res_7f0802ae = 2131231406;
        @DimenRes
        public static final int res_7f0802af = 2131231407;
        @DimenRes
        public static final int res_7f0802b0 = 2131231408;
        @DimenRes
        public static final int res_7f0802b1 = 2131231409;
        @DimenRes
        public static final int res_7f0802b2 = 2131231410;
        @DimenRes
        public static final int res_7f0802b3 = 2131231411;
        @DimenRes
        public static final int res_7f0802b4 = 2131231412;
        @DimenRes
        public static final int res_7f0802b5 = 2131231413;
        @DimenRes
        public static final int res_7f0802b6 = 2131231414;
        @DimenRes
        public static final int res_7f0802b7 = 2131231415;
        @DimenRes
        public static final int res_7f080256 = 2131231318;
        /**
         * 0x22f is 559, giving 2131231279. It continues from 0x22e and goes up to 0x242, just
         * below the 0x243 field near the top of the class.
         */
        @DimenRes
        public static final int res_7f08022f = 2131231279;
        @DimenRes
        public static final int res_7f080230 = 2131231280;
        @DimenRes
        public static final int res_7f080231 = 2131231281;
        @DimenRes
        public static final int res_7f080232 = 2131231282;
        @DimenRes
        public static final int res_7f080233 = 2131231283;
        @DimenRes
        public static final int res_7f080234 = 2131231284;
        @DimenRes
        public static final int res_7f080235 = 2131231285;
        @DimenRes
        public static final int res_7f080236 = 2131231286;
        @DimenRes
        public static final int res_7f080237 = 2131231287;
        @DimenRes
        public static final int res_7f080238 = 2131231288;
        @DimenRes
        public static final int res_7f080239 = 2131231289;
        @DimenRes
        public static final int res_7f08023a = 2131231290;
        @DimenRes
        public static final int res_7f08023b = 2131231291;
        @DimenRes
        public static final int res_7f08023c = 2131231292;
        @DimenRes
        public static final int res_7f08023d = 2131231293;
        @DimenRes
        public static final int res_7f08023e = 2131231294;
        @DimenRes
        public static final int res_7f08023f = 2131231295;
        @DimenRes
        public static final int res_7f080240 = 2131231296;
        @DimenRes
        public static final int res_7f080241 = 2131231297;
        @DimenRes
        public static final int res_7f080242 = 2131231298;
        /**
         * 0x2b8 is 696, giving 2131231416. This short run ends at the highest dimen id in the
         * class.
         */
        @DimenRes
        public static final int res_7f0802b8 = 2131231416;
        @DimenRes
        public static final int res_7f0802b9 = 2131231417;
        @DimenRes
        public static final int res_7f0802ba = 2131231418;
        /**
         * This is the highest dimen id: 0x2bb is 699, and 2131230720 + 699 = 2131231419.
         */
        @DimenRes
        public static final int res_7f0802bb = 2131231419;
        @DimenRes
        public static final int res_7f080257 = 2131231319;
        @DimenRes
        public static final int res_7f080258 = 2131231320;
        @DimenRes
        public static final int res_7f080259 = 2131231321;
        @DimenRes
        public static final int res_7f08025a = 2131231322;
        /**
         * 0x000 is the lowest dimen id, equal to the base of 2131230720. It is declared near the
         * end, between 0x25a and 0x25b.
         */
        @DimenRes
        public static final int res_7f080000 = 2131230720;
        @DimenRes
        public static final int res_7f08025b = 2131231323;
        @DimenRes
        public static final int res_7f08025c = 2131231324;
        @DimenRes
        public static final int res_7f08025d = 2131231325;
        @DimenRes
        public static final int res_7f08025e = 2131231326;
        @DimenRes
        public static final int res_7f08025f = 2131231327;
        @DimenRes
        public static final int res_7f080005 = 2131230725;
        @DimenRes
        public static final int res_7f080260 = 2131231328;
        /**
         * This is the last dimen field: 0x261 is 609, giving 2131231329. It sits one below
         * res_7f080262, which opened the class.
         */
        @DimenRes
        public static final int res_7f080261 = 2131231329;
    }

    public static final class color {
        /**
         * Entry 0x08 gives 2131492864 + 8 = 2131492872. The run continues through 0x20, with 0x94
         * placed inside it.
         */
        @ColorRes
        public static final int res_7f0c0008 = 2131492872;
        @ColorRes
        public static final int res_7f0c0009 = 2131492873;
        /**
         * 0x94 is 148, giving 2131493012. It is declared between 0x09 and 0x0a, out of numeric
         * order.
         */
        @ColorRes
        public static final int res_7f0c0094 = 2131493012;
        @ColorRes
        public static final int res_7f0c000a = 2131492874;
        @ColorRes
        public static final int res_7f0c000b = 2131492875;
        @ColorRes
        public static final int res_7f0c000c = 2131492876;
        @ColorRes
        public static final int res_7f0c000d = 2131492877;
        @ColorRes
        public static final int res_7f0c000e = 2131492878;
        @ColorRes
        public static final int res_7f0c000f = 2131492879;
        @ColorRes
        public static final int res_7f0c0010 = 2131492880;
        @ColorRes
        public static final int res_7f0c0011 = 2131492881;
        @ColorRes
        public static final int res_7f0c0012 = 2131492882;
        @ColorRes
        public static final int res_7f0c0013 = 2131492883;
        @ColorRes
        public static final int res_7f0c0014 = 2131492884;
        @ColorRes
        public static final int res_7f0c0015 = 2131492885;
        @ColorRes
        public static final int res_7f0c0016 = 2131492886;
        @ColorRes
        public static final int res_7f0c0017 = 2131492887;
        @ColorRes
        public static final int res_7f0c0018 = 2131492888;
        @ColorRes
        public static final int res_7f0c0019 = 2131492889;
        @ColorRes
        public static final int res_7f0c001a = 2131492890;
        @ColorRes
        public static final int res_7f0c001b = 2131492891;
        @ColorRes
        public static final int res_7f0c001c = 2131492892;
        @ColorRes
        public static final int res_7f0c001d = 2131492893;
        @ColorRes
        public static final int res_7f0c001e = 2131492894;
        @ColorRes
        public static final int res_7f0c001f = 2131492895;
        @ColorRes
        public static final int res_7f0c0020 = 2131492896;
        /**
         * 0x82 is 130, giving 2131492994. It separates the run ending at 0x20 from the run
         * starting at 0x39.
         */
        @ColorRes
        public static final int res_7f0c0082 = 2131492994;
        @ColorRes
        public static final int res_7f0c0039 = 2131492921;
        /**
         * 0x97 is 151, giving 2131493015. It is another high entry placed among the low ones.
         */
        @ColorRes
        public static final int res_7f0c0097 = 2131493015;
        @ColorRes
        public static final int res_7f0c003a = 2131492922;
        @ColorRes
        public static final int res_7f0c003b = 2131492923;
        @ColorRes
        public static final int res_7f0c003c = 2131492924;
        @ColorRes
        public static final int res_7f0c003d = 2131492925;
        @ColorRes
        public static final int res_7f0c003e = 2131492926;
        @ColorRes
        public static final int res_7f0c003f = 2131492927;
        @ColorRes
        public static final int res_7f0c0040 = 2131492928;
        @ColorRes
        public static final int res_7f0c0041 = 2131492929;
        @ColorRes
        public static final int res_7f0c0042 = 2131492930;
        @ColorRes
        public static final int res_7f0c0043 = 2131492931;
        @ColorRes
        public static final int res_7f0c0098 = 2131493016;
        @ColorRes
        public static final int res_7f0c0044 = 2131492932;
        @ColorRes
        public static final int res_7f0c0045 = 2131492933;
        @ColorRes
        public static final int res_7f0c0046 = 2131492934;
        @ColorRes
        public static final int res_7f0c0047 = 2131492935;
        @ColorRes
        public static final int res_7f0c0048 = 2131492936;
        @ColorRes
        public static final int res_7f0c0049 = 2131492937;
        @ColorRes
        public static final int res_7f0c004a = 2131492938;
        @ColorRes
        public static final int res_7f0c004b = 2131492939;
        @ColorRes
        public static final int res_7f0c004c = 2131492940;
        @ColorRes
        public static final int res_7f0c004d = 2131492941;
        @ColorRes
        public static final int res_7f0c004e = 2131492942;
        @ColorRes
        public static final int res_7f0c004f = 2131492943;
        @ColorRes
        public static final int res_7f0c0050 = 2131492944;
        /**
         * 0x21 is 33, giving 2131492897. It continues from 0x20 and runs to 0x38, with 0x95 and
         * 0x96 in between.
         */
        @ColorRes
        public static final int res_7f0c0021 = 2131492897;
        @ColorRes
        public static final int res_7f0c0022 = 2131492898;
        @ColorRes
        public static final int res_7f0c0095 = 2131493013;
        @ColorRes
        public static final int res_7f0c0096 = 2131493014;
        @ColorRes
        public static final int res_7f0c0023 = 2131492899;
        @ColorRes
        public static final int res_7f0c0024 = 2131492900;
        @ColorRes
        public static final int res_7f0c0025 = 2131492901;
        @ColorRes
        public static final int res_7f0c0026 = 2131492902;
        @ColorRes
        public static final int res_7f0c0027 = 2131492903;
        @ColorRes
        public static final int res_7f0c0028 = 2131492904;
        @ColorRes
        public static final int res_7f0c0029 = 2131492905;
        @ColorRes
        public static final int res_7f0c002a = 2131492906;
        @ColorRes
        public static final int res_7f0c002b = 2131492907;
        @ColorRes
        public static final int res_7f0c002c = 2131492908;
        @ColorRes
        public static final int res_7f0c002d = 2131492909;
        @ColorRes
        public static final int res_7f0c002e = 2131492910;
        @ColorRes
        public static final int res_7f0c002f = 2131492911;
        @ColorRes
        public static final int res_7f0c0030 = 2131492912;
        @ColorRes
        public static final int res_7f0c0031 = 2131492913;
        @ColorRes
        public static final int res_7f0c0032 = 2131492914;
        @ColorRes
        public static final int res_7f0c0033 = 2131492915;
        @ColorRes
        public static final int res_7f0c0034 = 2131492916;
        @ColorRes
        public static final int res_7f0c0035 = 2131492917;
        @ColorRes
        public static final int res_7f0c0036 = 2131492918;
        @ColorRes
        public static final int res_7f0c0037 = 2131492919;
        @ColorRes
        public static final int res_7f0c0038 = 2131492920;
        @ColorRes
        public static final int res_7f0c0083 = 2131492995;
        /**
         * 0x6b is 107, giving 2131492971. The run continues to 0x81 (2131492993), with 0x99 and
         * 0x9a placed among its first fields.
         */
        @ColorRes
        public static final int res_7f0c006b = 2131492971;
        @ColorRes
        public static final int res_7f0c0099 = 2131493017;
        /**
         * This is the highest color id: 0x9a is 154, and 2131492864 + 154 = 2131493018.
         */
        @ColorRes
        public static final int res_7f0c009a = 2131493018;
        @ColorRes
        public static final int res_7f0c006c = 2131492972;
        @ColorRes
        public static final int res_7f0c006d = 2131492973;
        @ColorRes
        public static final int res_7f0c006e = 2131492974;
        @ColorRes
        public static final int res_7f0c006f = 2131492975;
        @ColorRes
        public static final int res_7f0c0070 = 2131492976;
        @ColorRes
        public static final int res_7f0c0071 = 2131492977;
        @ColorRes
        public static final int res_7f0c0072 = 2131492978;
        @ColorRes
        public static final int res_7f0c0073 = 2131492979;
        @ColorRes
        public static final int res_7f0c0074 = 2131492980;
        @ColorRes
        public static final int res_7f0c0075 = 2131492981;
        @ColorRes
        public static final int res_7f0c0076 = 2131492982;
        @ColorRes
        public static final int res_7f0c0077 = 2131492983;
        @ColorRes
        public static final int res_7f0c0078 = 2131492984;
        @ColorRes
        public static final int res_7f0c0079 = 2131492985;
        @ColorRes
        public static final int res_7f0c007a = 2131492986;
        @ColorRes
        public static final int res_7f0c007b = 2131492987;
        @ColorRes
        public static final int res_7f0c007c = 2131492988;
        @ColorRes
        public static final int res_7f0c007d = 2131492989;
        @ColorRes
        public static final int res_7f0c007e = 2131492990;
        @ColorRes
        public static final int res_7f0c007f = 2131492991;
        @ColorRes
        public static final int res_7f0c0080 = 2131492992;
        @ColorRes
        public static final int res_7f0c0081 = 2131492993;
        /**
         * 0x51 is 81, giving 2131492945. It follows 0x50 and runs up to 0x6a, directly below 0x6b.
         */
        @ColorRes
        public static final int res_7f0c0051 = 2131492945;
        @ColorRes
        public static final int res_7f0c0052 = 2131492946;
        @ColorRes
        public static final int res_7f0c0053 = 2131492947;
        @ColorRes
        public static final int res_7f0c0054 = 2131492948;
        @ColorRes
        public static final int res_7f0c0055 = 2131492949;
        @ColorRes
        public static final int res_7f0c0056 = 2131492950;
        @ColorRes
        public static final int res_7f0c0057 = 2131492951;
        @ColorRes
        public static final int res_7f0c0058 = 2131492952;
        @ColorRes
        public static final int res_7f0c0059 = 2131492953;
        @ColorRes
        public static final int res_7f0c005a = 2131492954;
        @ColorRes
        public static final int res_7f0c005b = 2131492955;
        @ColorRes
        public static final int res_7f0c005c = 2131492956;
        @ColorRes
        public static final int res_7f0c005d = 2131492957;
        @ColorRes
        public static final int res_7f0c005e = 2131492958;
        @ColorRes
        public static final int res_7f0c005f = 2131492959;
        @ColorRes
        public static final int res_7f0c0060 = 2131492960;
        @ColorRes
        public static final int res_7f0c0061 = 2131492961;
        @ColorRes
        public static final int res_7f0c0062 = 2131492962;
        @ColorRes
        public static final int res_7f0c0063 = 2131492963;
        @ColorRes
        public static final int res_7f0c0064 = 2131492964;
        @ColorRes
        public static final int res_7f0c0065 = 2131492965;
        @ColorRes
        public static final int res_7f0c0066 = 2131492966;
        @ColorRes
        public static final int res_7f0c0067 = 2131492967;
        @ColorRes
        public static final int res_7f0c0068 = 2131492968;
        @ColorRes
        public static final int res_7f0c0069 = 2131492969;
        @ColorRes
        public static final int res_7f0c006a = 2131492970;
        @ColorRes
        public static final int res_7f0c0084 = 2131492996;
        @ColorRes
        public static final int res_7f0c0085 = 2131492997;
        /**
         * 0x00 is the lowest color id, equal to the base of 2131492864. It is declared between
         * 0x85 and 0x86.
         */
        @ColorRes
        public static final int res_7f0c0000 = 2131492864;
        @ColorRes
        public static final int res_7f0c0086 = 2131492998;
        @ColorRes
        public static final int res_7f0c0087 = 2131492999;
        @ColorRes
        public static final int res_7f0c0088 = 2131493000;
        @ColorRes
        public static final int res_7f0c0089 = 2131493001;
        @ColorRes
        public static final int res_7f0c008a = 2131493002;
        @ColorRes
        public static final int res_7f0c0001 = 2131492865;
        @ColorRes
        public static final int res_7f0c0002 = 2131492866;
        @ColorRes
        public static final int res_7f0c0003 = 2131492867;
        @ColorRes
        public static final int res_7f0c008b = 2131493003;
        @ColorRes
        public static final int res_7f0c008c = 2131493004;
        @ColorRes
        public static final int res_7f0c008d = 2131493005;
        @ColorRes
        public static final int res_7f0c008e = 2131493006;
        @ColorRes
        public static final int res_7f0c008f = 2131493007;
        @ColorRes
        public static final int res_7f0c0090 = 2131493008;
        @ColorRes
        public static final int res_7f0c0091 = 2131493009;
        @ColorRes
        public static final int res_7f0c0092 = 2131493010;
        @ColorRes
        public static final int res_7f0c0093 = 2131493011;
        @ColorRes
        public static final int res_7f0c0004 = 2131492868;
        @ColorRes
        public static final int res_7f0c0005 = 2131492869;
        @ColorRes
        public static final int res_7f0c0006 = 2131492870;
        /**
         * This is the last color field: 0x07 gives 2131492871. It sits one below 0x08, which
         * opened the class.
         */
        @ColorRes
        public static final int res_7f0c0007 = 2131492871;
    }

    /**
     * Bool ids share the upper bytes 0x7f0a, giving a base of 2131361792. This class has five
     * fields, covering 0x0000 to 0x0004 without a gap. BoolRes is not among the imports, so it is
     * written with its full package name, which has the same effect as an import.
     */
    public static final class bool {
        @android.support.annotation.BoolRes
        public static final int res_7f0a0000 = 2131361792;
        @android.support.annotation.BoolRes
        public static final int res_7f0a0001 = 2131361793;
        @android.support.annotation.BoolRes
        public static final int res_7f0a0002 = 2131361794;
        @android.support.annotation.BoolRes
        public static final int res_7f0a0003 = 2131361795;
        /**
         * This is the highest bool id: 0x0004 gives 2131361796. None of these values can equal an
         * integer id, because the third byte is 0x0a here and 0x0b in the integer class.
         */
        @android.support.annotation.BoolRes
        public static final int res_7f0a0004 = 2131361796;
    }

    /**
     * Attr ids share the upper bytes 0x7f01, giving a base of 2130771968. The values run from
     * 0x7f010000 to 0x7f010161 (2130772321). AttrRes, like BoolRes, is written fully qualified
     * because it is not imported.
     */
    public static final class attr {
        /**
         * 0x4c is 76, giving 2130771968 + 76 = 2130772044. Attr ids are the smallest values in the
         * file, because their type byte, 0x01, is the lowest one used.
         */
        @android.support.annotation.AttrRes
        public static final int res_7f01004c = 2130772044;
        @android.support.annotation.AttrRes
        public static final int res_7f010049 = 2130772041;
        @android.support.annotation.AttrRes
        public static final int res_7f010054 = 2130772052;
        @android.support.annotation.AttrRes
        public static final int res_7f01003d = 2130772029;
        @android.support.annotation.AttrRes
        public static final int res_7f01003e = 2130772030;
        /**
         * 0xe7 is 231, giving 2130772199. It is declared right before 0xe6, one below it.
         */
        @android.support.annotation.AttrRes
        public static final int res_7f0100e7 = 2130772199;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e6 = 2130772198;
        @android.support.annotation.AttrRes
        public static final int res_7f010068 = 2130772072;
        @android.support.annotation.AttrRes
        public static final int res_7f01008c = 2130772108;
        @android.support.annotation.AttrRes
        public static final int res_7f01008d = 2130772109;
        @android.support.annotation.AttrRes
        public static final int res_7f01008b = 2130772107;
        @android.support.annotation.AttrRes
        public static final int res_7f01008e = 2130772110;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ae = 2130772142;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c0 = 2130772160;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d6 = 2130772182;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d7 = 2130772183;
        @android.support.annotation.AttrRes
        public static final int res_7f010093 = 2130772115;
        @android.support.annotation.AttrRes
        public static final int res_7f01000c = 2130771980;
        @android.support.annotation.AttrRes
        public static final int res_7f01000e = 2130771982;
        @android.support.annotation.AttrRes
        public static final int res_7f01000d = 2130771981;
        /**
         * 0x14d is 333, giving 2130772301. It belongs to the few attr ids above 0x140, spread
         * through the class.
         */
        @android.support.annotation.AttrRes
        public static final int res_7f01014d = 2130772301;
        @android.support.annotation.AttrRes
        public static final int res_7f01014e = 2130772302;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d8 = 2130772184;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f2 = 2130772210;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f0 = 2130772208;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f4 = 2130772212;
        @android.support.annotation.AttrRes
        public static final int res_7f010045 = 2130772037;
        @android.support.annotation.AttrRes
        public static final int res_7f01010a = 2130772234;
        @android.support.annotation.AttrRes
        public static final int res_7f01010b = 2130772235;
        @android.support.annotation.AttrRes
        public static final int res_7f01010c = 2130772236;
        @android.support.annotation.AttrRes
        public static final int res_7f010097 = 2130772119;
        @android.support.annotation.AttrRes
        public static final int res_7f010101 = 2130772225;
        @android.support.annotation.AttrRes
        public static final int res_7f01001e = 2130771998;
        @android.support.annotation.AttrRes
        public static final int res_7f010144 = 2130772292;
        @android.support.annotation.AttrRes
        public static final int res_7f010143 = 2130772291;
        @android.support.annotation.AttrRes
        public static final int res_7f0100bb = 2130772155;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b5 = 2130772149;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d2 = 2130772178;
        @android.support.annotation.AttrRes
        public static final int res_7f010083 = 2130772099;
        @android.support.annotation.AttrRes
        public static final int res_7f01008a = 2130772106;
        @android.support.annotation.AttrRes
        public static final int res_7f010087 = 2130772103;
        @android.support.annotation.AttrRes
        public static final int res_7f010085 = 2130772101;
        @android.support.annotation.AttrRes
        public static final int res_7f010086 = 2130772102;
        @android.support.annotation.AttrRes
        public static final int res_7f010084 = 2130772100;
        @android.support.annotation.AttrRes
        public static final int res_7f010081 = 2130772097;
        @android.support.annotation.AttrRes
        public static final int res_7f010082 = 2130772098;
        @android.support.annotation.AttrRes
        public static final int res_7f010088 = 2130772104;
        @android.support.annotation.AttrRes
        public static final int res_7f010106 = 2130772230;
        @android.support.annotation.AttrRes
        public static final int res_7f010017 = 2130771991;
        @android.support.annotation.AttrRes
        public static final int res_7f01001b = 2130771995;
        @android.support.annotation.AttrRes
        public static final int res_7f010018 = 2130771992;
        @android.support.annotation.AttrRes
        public static final int res_7f010019 = 2130771993;
        @android.support.annotation.AttrRes
        public static final int res_7f010016 = 2130771990;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f1 = 2130772209;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f3 = 2130772211;
        @android.support.annotation.AttrRes
        public static final int res_7f0100df = 2130772191;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ac = 2130772140;
        @android.support.annotation.AttrRes
        public static final int res_7f0100fc = 2130772220;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ab = 2130772139;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ad = 2130772141;
        @android.support.annotation.AttrRes
        public static final int res_7f0100dd = 2130772189;
        @android.support.annotation.AttrRes
        public static final int res_7f010065 = 2130772069;
        @android.support.annotation.AttrRes
        public static final int res_7f0100cf = 2130772175;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d0 = 2130772176;
        @android.support.annotation.AttrRes
        public static final int res_7f0100aa = 2130772138;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a8 = 2130772136;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a7 = 2130772135;
        @android.support.annotation.AttrRes
        public static final int res_7f010062 = 2130772066;
        @android.support.annotation.AttrRes
        public static final int res_7f010091 = 2130772113;
        @android.support.annotation.AttrRes
        public static final int res_7f010092 = 2130772114;
        @android.support.annotation.AttrRes
        public static final int res_7f010090 = 2130772112;
        @android.support.annotation.AttrRes
        public static final int res_7f010061 = 2130772065;
        @android.support.annotation.AttrRes
        public static final int res_7f010142 = 2130772290;
        @android.support.annotation.AttrRes
        public static final int res_7f010021 = 2130772001;
        @android.support.annotation.AttrRes
        public static final int res_7f010094 = 2130772116;
        @android.support.annotation.AttrRes
        public static final int res_7f010095 = 2130772117;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c1 = 2130772161;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c2 = 2130772162;
        @android.support.annotation.AttrRes
        public static final int res_7f010096 = 2130772118;
        @android.support.annotation.AttrRes
        public static final int res_7f010046 = 2130772038;
        @android.support.annotation.AttrRes
        public static final int res_7f01012c = 2130772268;
        @android.support.annotation.AttrRes
        public static final int res_7f010020 = 2130772000;
        @android.support.annotation.AttrRes
        public static final int res_7f010026 = 2130772006;
        @android.support.annotation.AttrRes
        public static final int res_7f0100bc = 2130772156;
        @android.support.annotation.AttrRes
        public static final int res_7f0100af = 2130772143;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b3 = 2130772147;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b2 = 2130772146;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b0 = 2130772144;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b1 = 2130772145;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b4 = 2130772148;
        @android.support.annotation.AttrRes
        public static final int res_7f0100db = 2130772187;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e0 = 2130772192;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d5 = 2130772181;
        @android.support.annotation.AttrRes
        public static final int res_7f010102 = 2130772226;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a9 = 2130772137;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ef = 2130772207;
        /**
         * Entry 0x001 gives 2130771969, one above the base. It is declared far from 0x000, which
         * appears further down.
         */
        @android.support.annotation.AttrRes
        public static final int res_7f010001 = 2130771969;
        @android.support.annotation.AttrRes
        public static final int res_7f010015 = 2130771989;
        @android.support.annotation.AttrRes
        public static final int res_7f010131 = 2130772273;
        @android.support.annotation.AttrRes
        public static final int res_7f01012a = 2130772266;
        @android.support.annotation.AttrRes
        public static final int res_7f010129 = 2130772265;
        @android.support.annotation.AttrRes
        public static final int res_7f01005f = 2130772063;
        @android.support.annotation.AttrRes
        public static final int res_7f010010 = 2130771984;
        @android.support.annotation.AttrRes
        public static final int res_7f010009 = 2130771977;
        @android.support.annotation.AttrRes
        public static final int res_7f0100fe = 2130772222;
        @android.support.annotation.AttrRes
        public static final int res_7f01006f = 2130772079;
        @android.support.annotation.AttrRes
        public static final int res_7f01001a = 2130771994;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b6 = 2130772150;
        @android.support.annotation.AttrRes
        public static final int res_7f010089 = 2130772105;
        @android.support.annotation.AttrRes
        public static final int res_7f01012d = 2130772269;
        @android.support.annotation.AttrRes
        public static final int res_7f01012e = 2130772270;
        @android.support.annotation.AttrRes
        public static final int res_7f010130 = 2130772272;
        @android.support.annotation.AttrRes
        public static final int res_7f01012f = 2130772271;
        @android.support.annotation.AttrRes
        public static final int res_7f01000f = 2130771983;
        @android.support.annotation.AttrRes
        public static final int res_7f010100 = 2130772224;
        @android.support.annotation.AttrRes
        public static final int res_7f01005a = 2130772058;
        @android.support.annotation.AttrRes
        public static final int res_7f010059 = 2130772057;
        @android.support.annotation.AttrRes
        public static final int res_7f010005 = 2130771973;
        @android.support.annotation.AttrRes
        public static final int res_7f01000b = 2130771979;
        @android.support.annotation.AttrRes
        public static final int res_7f010067 = 2130772071;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e3 = 2130772195;
        @android.support.annotation.AttrRes
        public static final int res_7f010066 = 2130772070;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d4 = 2130772180;
        /**
         * 0x000 is the lowest attr id, equal to the base of 2130771968.
         */
        @android.support.annotation.AttrRes
        public static final int res_7f010000 = 2130771968;
        @android.support.annotation.AttrRes
        public static final int res_7f010079 = 2130772089;
        @android.support.annotation.AttrRes
        public static final int res_7f01005d = 2130772061;
        @android.support.annotation.AttrRes
        public static final int res_7f01006e = 2130772078;
        @android.support.annotation.AttrRes
        public static final int res_7f01006d = 2130772077;
        @android.support.annotation.AttrRes
        public static final int res_7f010098 = 2130772120;
        @android.support.annotation.AttrRes
        public static final int res_7f01001c = 2130771996;
        @android.support.annotation.AttrRes
        public static final int res_7f0100cb = 2130772171;
        @android.support.annotation.AttrRes
        public static final int res_7f01012b = 2130772267;
        @android.support.annotation.AttrRes
        public static final int res_7f01003f = 2130772031;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a3 = 2130772131;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a5 = 2130772133;
        @android.support.annotation.AttrRes
        public static final int res_7f010080 = 2130772096;
        @android.support.annotation.AttrRes
        public static final int res_7f01005b = 2130772059;
        @android.support.annotation.AttrRes
        public static final int res_7f010025 = 2130772005;
        @android.support.annotation.AttrRes
        public static final int res_7f010022 = 2130772002;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a0 = 2130772128;
        @android.support.annotation.AttrRes
        public static final int res_7f01007a = 2130772090;
        @android.support.annotation.AttrRes
        public static final int res_7f010074 = 2130772084;
        @android.support.annotation.AttrRes
        public static final int res_7f010076 = 2130772086;
        @android.support.annotation.AttrRes
        public static final int res_7f010075 = 2130772085;
        @android.support.annotation.AttrRes
        public static final int res_7f010077 = 2130772087;
        @android.support.annotation.AttrRes
        public static final int res_7f010078 = 2130772088;
        @android.support.annotation.AttrRes
        public static final int res_7f01000a = 2130771978;
        @android.support.annotation.AttrRes
        public static final int res_7f010147 = 2130772295;
        @android.support.annotation.AttrRes
        public static final int res_7f01010d = 2130772237;
        @android.support.annotation.AttrRes
        public static final int res_7f010141 = 2130772289;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e1 = 2130772193;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ea = 2130772202;
        @android.support.annotation.AttrRes
        public static final int res_7f010023 = 2130772003;
        @android.support.annotation.AttrRes
        public static final int res_7f010146 = 2130772294;
        @android.support.annotation.AttrRes
        public static final int res_7f010145 = 2130772293;
        @android.support.annotation.AttrRes
        public static final int res_7f010004 = 2130771972;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ce = 2130772174;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f5 = 2130772213;
        @android.support.annotation.AttrRes
        public static final int res_7f01014b = 2130772299;
        @android.support.annotation.AttrRes
        public static final int res_7f010012 = 2130771986;
        @android.support.annotation.AttrRes
        public static final int res_7f01001f = 2130771999;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a1 = 2130772129;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a2 = 2130772130;
        @android.support.annotation.AttrRes
        public static final int res_7f010137 = 2130772279;
        @android.support.annotation.AttrRes
        public static final int res_7f010138 = 2130772280;
        @android.support.annotation.AttrRes
        public static final int res_7f0100fb = 2130772219;
        @android.support.annotation.AttrRes
        public static final int res_7f010002 = 2130771970;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ed = 2130772205;
        @android.support.annotation.AttrRes
        public static final int res_7f0100eb = 2130772203;
        @android.support.annotation.AttrRes
        public static final int res_7f010014 = 2130771988;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ee = 2130772206;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ec = 2130772204;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c3 = 2130772163;
        @android.support.annotation.AttrRes
        public static final int res_7f0100fd = 2130772221;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f7 = 2130772215;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c6 = 2130772166;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c8 = 2130772168;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c5 = 2130772165;
        @android.support.annotation.AttrRes
        public static final int res_7f0100be = 2130772158;
        @android.support.annotation.AttrRes
        public static final int res_7f0100bf = 2130772159;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ca = 2130772170;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c9 = 2130772169;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c7 = 2130772167;
        @android.support.annotation.AttrRes
        public static final int res_7f010029 = 2130772009;
        @android.support.annotation.AttrRes
        public static final int res_7f01002a = 2130772010;
        @android.support.annotation.AttrRes
        public static final int res_7f010044 = 2130772036;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ba = 2130772154;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b9 = 2130772153;
        @android.support.annotation.AttrRes
        public static final int res_7f010104 = 2130772228;
        @android.support.annotation.AttrRes
        public static final int res_7f010103 = 2130772227;
        @android.support.annotation.AttrRes
        public static final int res_7f010073 = 2130772083;
        @android.support.annotation.AttrRes
        public static final int res_7f01009d = 2130772125;
        @android.support.annotation.AttrRes
        public static final int res_7f010063 = 2130772067;
        @android.support.annotation.AttrRes
        public static final int res_7f010064 = 2130772068;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e4 = 2130772196;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e2 = 2130772194;
        @android.support.annotation.AttrRes
        public static final int res_7f010118 = 2130772248;
        @android.support.annotation.AttrRes
        public static final int res_7f010024 = 2130772004;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f8 = 2130772216;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d3 = 2130772179;
        @android.support.annotation.AttrRes
        public static final int res_7f01005e = 2130772062;
        @android.support.annotation.AttrRes
        public static final int res_7f01009e = 2130772126;
        @android.support.annotation.AttrRes
        public static final int res_7f010117 = 2130772247;
        @android.support.annotation.AttrRes
        public static final int res_7f01002b = 2130772011;
        @android.support.annotation.AttrRes
        public static final int res_7f0100fa = 2130772218;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f6 = 2130772214;
        @android.support.annotation.AttrRes
        public static final int res_7f010027 = 2130772007;
        @android.support.annotation.AttrRes
        public static final int res_7f010028 = 2130772008;
        @android.support.annotation.AttrRes
        public static final int res_7f0100c4 = 2130772164;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b7 = 2130772151;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e9 = 2130772201;
        @android.support.annotation.AttrRes
        public static final int res_7f010109 = 2130772233;
        @android.support.annotation.AttrRes
        public static final int res_7f01014a = 2130772298;
        @android.support.annotation.AttrRes
        public static final int res_7f01007d = 2130772093;
        @android.support.annotation.AttrRes
        public static final int res_7f01007f = 2130772095;
        @android.support.annotation.AttrRes
        public static final int res_7f01007e = 2130772094;
        @android.support.annotation.AttrRes
        public static final int res_7f010134 = 2130772276;
        @android.support.annotation.AttrRes
        public static final int res_7f010133 = 2130772275;
        @android.support.annotation.AttrRes
        public static final int res_7f010132 = 2130772274;
        @android.support.annotation.AttrRes
        public static final int res_7f010135 = 2130772277;
        @android.support.annotation.AttrRes
        public static final int res_7f010136 = 2130772278;
        @android.support.annotation.AttrRes
        public static final int res_7f01006b = 2130772075;
        @android.support.annotation.AttrRes
        public static final int res_7f01001d = 2130771997;
        @android.support.annotation.AttrRes
        public static final int res_7f01006c = 2130772076;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e8 = 2130772200;
        @android.support.annotation.AttrRes
        public static final int res_7f0100dc = 2130772188;
        @android.support.annotation.AttrRes
        public static final int res_7f010013 = 2130771987;
        @android.support.annotation.AttrRes
        public static final int res_7f010011 = 2130771985;
        @android.support.annotation.AttrRes
        public static final int res_7f010108 = 2130772232;
        @android.support.annotation.AttrRes
        public static final int res_7f0100ff = 2130772223;
        @android.support.annotation.AttrRes
        public static final int res_7f010099 = 2130772121;
        @android.support.annotation.AttrRes
        public static final int res_7f01009a = 2130772122;
        @android.support.annotation.AttrRes
        public static final int res_7f01009b = 2130772123;
        @android.support.annotation.AttrRes
        public static final int res_7f01009c = 2130772124;
        @android.support.annotation.AttrRes
        public static final int res_7f0100f9 = 2130772217;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a4 = 2130772132;
        @android.support.annotation.AttrRes
        public static final int res_7f0100a6 = 2130772134;
        @android.support.annotation.AttrRes
        public static final int res_7f0100da = 2130772186;
        @android.support.annotation.AttrRes
        public static final int res_7f010041 = 2130772033;
        @android.support.annotation.AttrRes
        public static final int res_7f010056 = 2130772054;
        @android.support.annotation.AttrRes
        public static final int res_7f01007b = 2130772091;
        @android.support.annotation.AttrRes
        public static final int res_7f01007c = 2130772092;
        @android.support.annotation.AttrRes
        public static final int res_7f010058 = 2130772056;
        @android.support.annotation.AttrRes
        public static final int res_7f010071 = 2130772081;
        @android.support.annotation.AttrRes
        public static final int res_7f010070 = 2130772080;
        @android.support.annotation.AttrRes
        public static final int res_7f010057 = 2130772055;
        @android.support.annotation.AttrRes
        public static final int res_7f01008f = 2130772111;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d1 = 2130772177;
        @android.support.annotation.AttrRes
        public static final int res_7f010072 = 2130772082;
        @android.support.annotation.AttrRes
        public static final int res_7f01014c = 2130772300;
        @android.support.annotation.AttrRes
        public static final int res_7f0100d9 = 2130772185;
        @android.support.annotation.AttrRes
        public static final int res_7f010113 = 2130772243;
        @android.support.annotation.AttrRes
        public static final int res_7f01010e = 2130772238;
        @android.support.annotation.AttrRes
        public static final int res_7f01010f = 2130772239;
        @android.support.annotation.AttrRes
        public static final int res_7f01002c = 2130772012;
        @android.support.annotation.AttrRes
        public static final int res_7f01002d = 2130772013;
        @android.support.annotation.AttrRes
        public static final int res_7f01002e = 2130772014;
        @android.support.annotation.AttrRes
        public static final int res_7f010003 = 2130771971;
        @android.support.annotation.AttrRes
        public static final int res_7f0100bd = 2130772157;
        @android.support.annotation.AttrRes
        public static final int res_7f01013b = 2130772283;
        @android.support.annotation.AttrRes
        public static final int res_7f01013f = 2130772287;
        @android.support.annotation.AttrRes
        public static final int res_7f01013d = 2130772285;
        @android.support.annotation.AttrRes
        public static final int res_7f01013c = 2130772284;
        @android.support.annotation.AttrRes
        public static final int res_7f01013e = 2130772286;
        @android.support.annotation.AttrRes
        public static final int res_7f010140 = 2130772288;
        @android.support.annotation.AttrRes
        public static final int res_7f010006 = 2130771974;
        @android.support.annotation.AttrRes
        public static final int res_7f01013a = 2130772282;
        @android.support.annotation.AttrRes
        public static final int res_7f010149 = 2130772297;
        @android.support.annotation.AttrRes
        public static final int res_7f010008 = 2130771976;
        @android.support.annotation.AttrRes
        public static final int res_7f010107 = 2130772231;
        @android.support.annotation.AttrRes
        public static final int res_7f010115 = 2130772245;
        @android.support.annotation.AttrRes
        public static final int res_7f010116 = 2130772246;
        @android.support.annotation.AttrRes
        public static final int res_7f01009f = 2130772127;
        @android.support.annotation.AttrRes
        public static final int res_7f010114 = 2130772244;
        @android.support.annotation.AttrRes
        public static final int res_7f01011c = 2130772252;
        @android.support.annotation.AttrRes
        public static final int res_7f01011b = 2130772251;
        @android.support.annotation.AttrRes
        public static final int res_7f01011e = 2130772254;
        @android.support.annotation.AttrRes
        public static final int res_7f010119 = 2130772249;
        @android.support.annotation.AttrRes
        public static final int res_7f01011a = 2130772250;
        @android.support.annotation.AttrRes
        public static final int res_7f010120 = 2130772256;
        @android.support.annotation.AttrRes
        public static final int res_7f01011f = 2130772255;
        @android.support.annotation.AttrRes
        public static final int res_7f01011d = 2130772253;
        @android.support.annotation.AttrRes
        public static final int res_7f010128 = 2130772264;
        @android.support.annotation.AttrRes
        public static final int res_7f010127 = 2130772263;
        @android.support.annotation.AttrRes
        public static final int res_7f010126 = 2130772262;
        @android.support.annotation.AttrRes
        public static final int res_7f010124 = 2130772260;
        @android.support.annotation.AttrRes
        public static final int res_7f010125 = 2130772261;
        @android.support.annotation.AttrRes
        public static final int res_7f010123 = 2130772259;
        @android.support.annotation.AttrRes
        public static final int res_7f010121 = 2130772257;
        @android.support.annotation.AttrRes
        public static final int res_7f010122 = 2130772258;
        @android.support.annotation.AttrRes
        public static final int res_7f01002f = 2130772015;
        @android.support.annotation.AttrRes
        public static final int res_7f010040 = 2130772032;
        @android.support.annotation.AttrRes
        public static final int res_7f010159 = 2130772313;
        @android.support.annotation.AttrRes
        public static final int res_7f01015b = 2130772315;
        @android.support.annotation.AttrRes
        public static final int res_7f010156 = 2130772310;
        @android.support.annotation.AttrRes
        public static final int res_7f010155 = 2130772309;
        @android.support.annotation.AttrRes
        public static final int res_7f01014f = 2130772303;
        /**
         * 0x160 is 352, giving 2130772320. It is declared directly before the highest attr id.
         */
        @android.support.annotation.AttrRes
        public static final int res_7f010160 = 2130772320;
        /**
         * This is the highest attr id: 0x161 is 353, and 2130771968 + 353 = 2130772321.
         */
        @android.support.annotation.AttrRes
        public static final int res_7f010161 = 2130772321;
        @android.support.annotation.AttrRes
        public static final int res_7f01015d = 2130772317;
        @android.support.annotation.AttrRes
        public static final int res_7f010152 = 2130772306;
        @android.support.annotation.AttrRes
        public static final int res_7f010151 = 2130772305;
        @android.support.annotation.AttrRes
        public static final int res_7f010153 = 2130772307;
        @android.support.annotation.AttrRes
        public static final int res_7f010154 = 2130772308;
        @android.support.annotation.AttrRes
        public static final int res_7f01015c = 2130772316;
        @android.support.annotation.AttrRes
        public static final int res_7f010150 = 2130772304;
        @android.support.annotation.AttrRes
        public static final int res_7f010157 = 2130772311;
        @android.support.annotation.AttrRes
        public static final int res_7f01015f = 2130772319;
        @android.support.annotation.AttrRes
        public static final int res_7f010139 = 2130772281;
        @android.support.annotation.AttrRes
        public static final int res_7f010148 = 2130772296;
        @android.support.annotation.AttrRes
        public static final int res_7f010007 = 2130771975;
        @android.support.annotation.AttrRes
        public static final int res_7f0100b8 = 2130772152;
        @android.support.annotation.AttrRes
        public static final int res_7f01006a = 2130772074;
        @android.support.annotation.AttrRes
        public static final int res_7f010069 = 2130772073;
        @android.support.annotation.AttrRes
        public static final int res_7f010110 = 2130772240;
        @android.support.annotation.AttrRes
        public static final int res_7f010111 = 2130772241;
        @android.support.annotation.AttrRes
        public static final int res_7f010112 = 2130772242;
        @android.support.annotation.AttrRes
        public static final int res_7f0100cc = 2130772172;
        @android.support.annotation.AttrRes
        public static final int res_7f0100cd = 2130772173;
        @android.support.annotation.AttrRes
        public static final int res_7f0100de = 2130772190;
        @android.support.annotation.AttrRes
        public static final int res_7f010105 = 2130772229;
        @android.support.annotation.AttrRes
        public static final int res_7f010030 = 2130772016;
        @android.support.annotation.AttrRes
        public static final int res_7f010032 = 2130772018;
        @android.support.annotation.AttrRes
        public static final int res_7f010033 = 2130772019;
        @android.support.annotation.AttrRes
        public static final int res_7f010037 = 2130772023;
        @android.support.annotation.AttrRes
        public static final int res_7f010035 = 2130772021;
        @android.support.annotation.AttrRes
        public static final int res_7f010034 = 2130772020;
        @android.support.annotation.AttrRes
        public static final int res_7f010036 = 2130772022;
        @android.support.annotation.AttrRes
        public static final int res_7f010038 = 2130772024;
        @android.support.annotation.AttrRes
        public static final int res_7f010039 = 2130772025;
        @android.support.annotation.AttrRes
        public static final int res_7f010031 = 2130772017;
        @android.support.annotation.AttrRes
        public static final int res_7f01015e = 2130772318;
        @android.support.annotation.AttrRes
        public static final int res_7f010158 = 2130772312;
        @android.support.annotation.AttrRes
        public static final int res_7f01015a = 2130772314;
        @android.support.annotation.AttrRes
        public static final int res_7f01003b = 2130772027;
        @android.support.annotation.AttrRes
        public static final int res_7f01003a = 2130772026;
        @android.support.annotation.AttrRes
        public static final int res_7f01003c = 2130772028;
        @android.support.annotation.AttrRes
        public static final int res_7f010042 = 2130772034;
        @android.support.annotation.AttrRes
        public static final int res_7f010043 = 2130772035;
        @android.support.annotation.AttrRes
        public static final int res_7f010060 = 2130772064;
        @android.support.annotation.AttrRes
        public static final int res_7f01005c = 2130772060;
        @android.support.annotation.AttrRes
        public static final int res_7f0100e5 = 2130772197;
        @android.support.annotation.AttrRes
        public static final int res_7f010047 = 2130772039;
        @android.support.annotation.AttrRes
        public static final int res_7f010048 = 2130772040;
        @android.support.annotation.AttrRes
        public static final int res_7f01004b = 2130772043;
        @android.support.annotation.AttrRes
        public static final int res_7f01004a = 2130772042;
        @android.support.annotation.AttrRes
        public static final int res_7f01004d = 2130772045;
        @android.support.annotation.AttrRes
        public static final int res_7f01004f = 2130772047;
        @android.support.annotation.AttrRes
        public static final int res_7f01004e = 2130772046;
        @android.support.annotation.AttrRes
        public static final int res_7f010053 = 2130772051;
        @android.support.annotation.AttrRes
        public static final int res_7f010050 = 2130772048;
        @android.support.annotation.AttrRes
        public static final int res_7f010055 = 2130772053;
        @android.support.annotation.AttrRes
        public static final int res_7f010051 = 2130772049;
        /**
         * This is the last field in the file: 0x52 is 82, giving 2130772050. It is declared just
         * after 0x51 (2130772049).
         */
        @android.support.annotation.AttrRes
        public static final int res_7f010052 = 2130772050;
    }
}
