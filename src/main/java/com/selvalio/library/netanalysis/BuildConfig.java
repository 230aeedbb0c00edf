package com.selvalio.library.netanalysis;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.selvalio.library.netanalysis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.3.0";
  // fields from default config.
  public static final String UCLOUD_API_IPIP = new Object() {
    int t;
    public String toString() {
      byte[] buf = new byte[40];
      t = -159158179; buf[0] = (byte) (t >>> 20);
      t = 1469818710; buf[1] = (byte) (t >>> 11);
      t = 979297022; buf[2] = (byte) (t >>> 23);
      t = 1890294642; buf[3] = (byte) (t >>> 24);
      t = -969282016; buf[4] = (byte) (t >>> 15);
      t = 987229846; buf[5] = (byte) (t >>> 24);
      t = 1232309215; buf[6] = (byte) (t >>> 6);
      t = 1172782931; buf[7] = (byte) (t >>> 21);
      t = -841324528; buf[8] = (byte) (t >>> 21);
      t = -1299986824; buf[9] = (byte) (t >>> 23);
      t = -588665503; buf[10] = (byte) (t >>> 17);
      t = -1958520101; buf[11] = (byte) (t >>> 22);
      t = 598632270; buf[12] = (byte) (t >>> 4);
      t = -713038392; buf[13] = (byte) (t >>> 2);
      t = -1866912714; buf[14] = (byte) (t >>> 5);
      t = -2054385382; buf[15] = (byte) (t >>> 18);
      t = 166057566; buf[16] = (byte) (t >>> 4);
      t = -131187687; buf[17] = (byte) (t >>> 16);
      t = 626878517; buf[18] = (byte) (t >>> 14);
      t = 1696132067; buf[19] = (byte) (t >>> 14);
      t = -1246626168; buf[20] = (byte) (t >>> 18);
      t = 1958202014; buf[21] = (byte) (t >>> 15);
      t = 627481943; buf[22] = (byte) (t >>> 6);
      t = 271677004; buf[23] = (byte) (t >>> 4);
      t = -1977066439; buf[24] = (byte) (t >>> 9);
      t = 1556511824; buf[25] = (byte) (t >>> 17);
      t = -538065988; buf[26] = (byte) (t >>> 13);
      t = 835896114; buf[27] = (byte) (t >>> 19);
      t = 383531216; buf[28] = (byte) (t >>> 8);
      t = -1858431904; buf[29] = (byte) (t >>> 1);
      t = 1284192612; buf[30] = (byte) (t >>> 8);
      t = -602287230; buf[31] = (byte) (t >>> 4);
      t = 1210724177; buf[32] = (byte) (t >>> 8);
      t = -1702088999; buf[33] = (byte) (t >>> 5);
      t = 1986200343; buf[34] = (byte) (t >>> 4);
      t = -1752444833; buf[35] = (byte) (t >>> 1);
      t = -1664270555; buf[36] = (byte) (t >>> 13);
      t = -1478786604; buf[37] = (byte) (t >>> 11);
      t = 646501310; buf[38] = (byte) (t >>> 9);
      t = -599810474; buf[39] = (byte) (t >>> 22);
      return new String(buf);
    }
  }.toString();
  public static final String UCLOUD_API_IP_LIST = new Object() {
    int t;
    public String toString() {
      byte[] buf = new byte[37];
      t = 122003608; buf[0] = (byte) (t >>> 10);
      t = -495407478; buf[1] = (byte) (t >>> 5);
      t = -1290999513; buf[2] = (byte) (t >>> 9);
      t = -500842358; buf[3] = (byte) (t >>> 10);
      t = -826688678; buf[4] = (byte) (t >>> 15);
      t = 689511799; buf[5] = (byte) (t >>> 7);
      t = 795461956; buf[6] = (byte) (t >>> 24);
      t = 918748031; buf[7] = (byte) (t >>> 12);
      t = -689435393; buf[8] = (byte) (t >>> 20);
      t = -323690178; buf[9] = (byte) (t >>> 21);
      t = 1164682957; buf[10] = (byte) (t >>> 11);
      t = 1915492006; buf[11] = (byte) (t >>> 7);
      t = 839806623; buf[12] = (byte) (t >>> 5);
      t = 1925501186; buf[13] = (byte) (t >>> 24);
      t = 1796045081; buf[14] = (byte) (t >>> 19);
      t = 1666474679; buf[15] = (byte) (t >>> 24);
      t = 1824054198; buf[16] = (byte) (t >>> 21);
      t = 391141837; buf[17] = (byte) (t >>> 23);
      t = 204909803; buf[18] = (byte) (t >>> 1);
      t = -1270060755; buf[19] = (byte) (t >>> 13);
      t = 1272367589; buf[20] = (byte) (t >>> 12);
      t = 879739180; buf[21] = (byte) (t >>> 16);
      t = 1203825566; buf[22] = (byte) (t >>> 9);
      t = 657233351; buf[23] = (byte) (t >>> 13);
      t = 861070895; buf[24] = (byte) (t >>> 12);
      t = -1506518800; buf[25] = (byte) (t >>> 6);
      t = 1155370558; buf[26] = (byte) (t >>> 17);
      t = -1742765143; buf[27] = (byte) (t >>> 4);
      t = 120964893; buf[28] = (byte) (t >>> 5);
      t = 758669550; buf[29] = (byte) (t >>> 9);
      t = -2093960333; buf[30] = (byte) (t >>> 16);
      t = 1168147993; buf[31] = (byte) (t >>> 5);
      t = 1368117275; buf[32] = (byte) (t >>> 14);
      t = -1011478272; buf[33] = (byte) (t >>> 12);
      t = 131129675; buf[34] = (byte) (t >>> 9);
      t = 845750114; buf[35] = (byte) (t >>> 16);
      t = -119148040; buf[36] = (byte) (t >>> 13);
      return new String(buf);
    }
  }.toString();
}
