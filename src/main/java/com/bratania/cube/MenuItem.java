package com.bratania.cube;

public class MenuItem
{
  public String text = "";
  public int count = 0;
  public MenuType type = MenuType.MENU_TYPE_NULL;
}
