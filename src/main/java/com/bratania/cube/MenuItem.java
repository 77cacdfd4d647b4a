/*
 * Plain data holder for one menu row, with text, iconId and type defaulting to an empty string, 0
 * and MENU_TYPE_NULL.
 */
package com.bratania.cube;

public class MenuItem
{
  public String text = "";
  public int iconId = 0;
  public MenuType type = MenuType.MENU_TYPE_NULL;
}
