package com.bratania.draw;

//包外部不可见
class PlaceholderClass 
{
}
