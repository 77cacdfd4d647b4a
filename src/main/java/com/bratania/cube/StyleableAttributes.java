/*
 * Groups public static int arrays: the first two wrap R.attr constants by name, the rest hold
 * literal int values. Any code that indexes these arrays depends on their order, so inserting,
 * removing or reordering an entry changes which value a given index returns. Every array with more
 * than one entry is in ascending numeric order. The fields are final references, yet their
 * elements can still be written at run time.
 */
package com.bratania.cube;

public final class StyleableAttributes
{
  /**
   * One-entry array, so index 0 is its only valid position and holds R.attr.acadColorMode.
   */
  public static final int[] acadColorTable = {R.attr.acadColorMode};

  public static final int[] searchableSpinner = {R.attr.searchPrompt};

  public static final int[] attrSetA = {2130903143};

  /**
   * Zero-length array with no valid index; each {} initializer creates its own array object, so it
   * is not the same object as the other empty fields.
   */
  public static final int[] attrSetB = {};

  public static final int[] attrSetC = {16842931};

  public static final int[] attrSetD = {16843071};

  /**
   * new int[0] produces the same zero-length array as the {} initializers used for the other empty
   * fields.
   */
  public static final int[] attrSetE = new int[0];

  public static final int[] attrSetF = {2130903093, 2130903095, 2130903128, 2130903197, 2130903383, 2130903419};

  public static final int[] attrSetG = {2130903175, 2130903210};

  public static final int[] attrSetH = {};

  public static final int[] attrSetI = {16843033, 2130903374, 2130903408, 2130903409};

  public static final int[] attrSetJ = {16843074, 2130903405, 2130903406, 2130903407};

  public static final int[] attrSetK = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

  public static final int[] attrSetL = {};

  public static final int[] attrSetM = {};

  public static final int[] attrSetN = {2130903306, 2130903307};

  public static final int[] attrSetO = {2130903081};

  public static final int[] attrSetP = {16843173, 16843551, 2130903082};

  public static final int[] attrSetQ = {16843015, 2130903114, 2130903115};

  /**
   * Most of this array's tail is the same run of values that attrSetT ends with, but at different
   * positions: 2130903223 is at index 10 here and at index 23 in attrSetT.
   */
  public static final int[] attrSetR = {16842948, 16843039, 16843040, 16843071, 16843072, 2130903100, 2130903101, 2130903123, 2130903145, 2130903146, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 2130903248, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903275};

  public static final int[] attrSetS = {2130903147, 2130903174};

  /**
   * Its first entry is also the first entry of attrSetR and the only entry of attrSetUpperA; the
   * arrays are separate, so editing one leaves the others unchanged.
   */
  public static final int[] attrSetT = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 2130903248, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272};

  public static final int[] attrSetU = {2130903213, 2130903377};

  /**
   * Begins with the same value as attrSetC and attrSetUpperC, followed by entries of its own.
   */
  public static final int[] attrSetV = {16842931, 2130903220, 2130903221, 2130903222, 2130903264, 2130903273, 2130903274};

  public static final int[] attrSetW = {};

  public static final int[] attrSetX = {2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192};

  public static final int[] attrSetY = {16844082, 16844083, 16844095, 2130903185, 2130903193, 2130903194};

  public static final int[] attrSetZ = {};

  public static final int[] attrSetUpperA = {16842948};

  public static final int[] attrSetUpperB = {};

  public static final int[] attrSetUpperC = {16842931, 16842996, 16842997, 16843137};

  public static final int[] attrSetUpperD = {16843436, 16843437};

  public static final int[] attrSetUpperE = {2130903126, 2130903206, 2130903207};

  public static final int[] attrSetUpperF = {};

  /**
   * Its first two entries equal attrSetR's entries at indexes 3 and 4, and its first entry is also
   * attrSetD's only entry.
   */
  public static final int[] attrSetUpperG = {16843071, 16843072, 2130903176, 2130903295};

  public static final int[] attrSetUpperH = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

  public static final int[] attrSetUpperI = {};

  public static final int[] attrSetUpperJ = {};

  public static final int[] attrSetUpperK = {16843126, 16843465, 2130903313};

  public static final int[] attrSetUpperL = {2130903376};

  public static final int[] attrSetUpperM = {2130903315, 2130903318};

  public static final int[] attrSetUpperN = {};

  public static final int[] attrSetUpperO = {};

  public static final int[] attrSetUpperP = {2130903199};

  public static final int[] attrSetUpperQ = {2130903111, 2130903141, 2130903357};

  public static final int[] attrSetUpperR = {};

  public static final int[] attrSetUpperS = {16842930, 16843126, 16843131, 16843362, 2130903325};

  public static final int[] attrSetUpperT = {};

  public static final int[] attrSetUpperU = {};

  public static final int[] attrSetUpperV = {};

  public static final int[] attrSetUpperW = {16842752, 16842970, 2130903316, 2130903317, 2130903400};

  public static final int[] attrSetUpperX = {16842964, 2130903097, 2130903098};

  public static final int[] attrSetUpperY = {16842960, 16842994, 16842995};

  /**
   * Together with attrSetAa and attrSetAb, this array lists each value from 2130903450 to
   * 2130903458 exactly once, split across the three arrays.
   */
  public static final int[] attrSetUpperZ = {2130903450, 2130903451, 2130903453, 2130903456};

  public static final int[] attrSetAa = {2130903452, 2130903454, 2130903457, 2130903458};

  public static final int[] attrSetAb = {2130903455};
}
