package com.bratania.mapoverlay;

import static org.junit.Assert.assertEquals;

import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;

/** Area and perimeter of the tools' polygon, worked out by hand. */
public class AreaCalculatorTest {
    static xyhCoord p(double n, double e) {
        xyhCoord c = new xyhCoord();
        c.setDx(n);
        c.setDy(e);
        return c;
    }

    @Test
    public void polygonAreaAndPerimeter() {
        AreaCalculator calc = new AreaCalculator();
        // Right triangle 30 x 40 (hypotenuse 50), then a square 100 x 100 taken either way round.
        calc.addPoint(p(1000, 2000));
        calc.addPoint(p(1030, 2000));
        calc.addPoint(p(1000, 2040));
        assertEquals(600.0, calc.getArea(), 1e-9);
        assertEquals(120.0, calc.getPerimeter(), 1e-9);
        AreaCalculator square = new AreaCalculator();
        square.addPoint(p(0, 0));
        square.addPoint(p(0, 100));
        square.addPoint(p(100, 100));
        square.addPoint(p(100, 0));
        assertEquals(10000.0, square.getArea(), 1e-9);
        assertEquals(400.0, square.getPerimeter(), 1e-9);
    }
}
