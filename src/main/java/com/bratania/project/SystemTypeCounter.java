package com.bratania.project;

// Next free value after the last constructed CoordinateSystemType
final class SystemTypeCounter {
	static int nextId;
}
