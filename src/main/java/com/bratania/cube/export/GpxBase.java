package com.bratania.cube.export;

/** Common base of the GPX writers. */
public class GpxBase {
}
